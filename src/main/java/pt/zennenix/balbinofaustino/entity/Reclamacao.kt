/*
 * Mutable record: design and no are given, single starts at 1.
 */
package pt.zennenix.balbinofaustino.entity

class Reclamacao (var design: String?, var no: String?) {
    var estab: String? = null
    var single = 1
    var descricao = ""
}
