/*
 * Builds a Fornecedor name and number pair from a JSON object, reading either the BPSNAM and
 * BPSNUM keys or the descricao and ref keys. getString throws JSONException when a key is missing.
 */
package pt.zennenix.balbinofaustino.entity

import org.json.JSONObject

data class Fornecedor(val nome: String, val no: String) {
    companion object {
        fun getFromJson(jsonObject: JSONObject): Fornecedor {
            return Fornecedor(
                jsonObject.getString("BPSNAM"),
                jsonObject.getString("BPSNUM")
            )
        }

        fun getFromJsonArtigo(jsonObject: JSONObject): Fornecedor {
            return Fornecedor(
                jsonObject.getString("descricao"),
                jsonObject.getString("ref")
            )
        }
    }
}
