/*
 * Immutable wrapper around a single file path string, with no behavior.
 */
package pt.zennenix.balbinofaustino.entity

class Photo(val path: String) {
}
