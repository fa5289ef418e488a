/*
 * Barcode record built from JSON, not a Room entity. The descricao, ref and barcode keys fill
 * nome, no and codigo, in that order.
 */
package pt.zennenix.balbinofaustino.entity

import org.json.JSONObject

data class ArtigoCodigoBarras (val nome : String, val no : String, val codigo : String) {

    companion object {
        /**
         * Throws JSONException when any of the three keys is missing.
         */
        fun getFromJsonArtigo(jsonObject: JSONObject): ArtigoCodigoBarras {

            val descricao = jsonObject.getString("descricao")
            val referencia = jsonObject.getString("ref")
            val barcode = jsonObject.getString("barcode")

            return ArtigoCodigoBarras(descricao, referencia, barcode)
        }
    }
}
