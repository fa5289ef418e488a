/*
 * Declares an empty class with no members, constructor parameters or behavior.
 */
package pt.zennenix.balbinofaustino.view_model

class ArtigoBundleModel
