/*
 * Holds one supplier order row and maps it between org.json input and Gson output; getFromJson
 * builds it from nine string keys, while toJson sends back only four of its fields.
 */
package pt.zennenix.balbinofaustino.entity

import com.google.gson.JsonObject

import org.json.JSONException
import org.json.JSONObject

data class EncomendaFornecedor(
    val ORDDATA: String,
    val POHNUM: String,
    val POHFCY: String,
    val BPSNUM: String,
    val ORDREF: String,
    val CLEFLG: String,
    val CLEFLG_LBL: String,
    val RCPFLG: String,
    var RCPFLG_LBL: String,
    var checked: Boolean = false
) {

    /**
     * Only ORDDATA, POHNUM, POHFCY and BPSNUM are written; ORDREF, the flag fields and checked
     * stay out.
     */
    fun toJson(): JsonObject {
        val json = JsonObject()
        json.addProperty("ORDDATA", this.ORDDATA)
        json.addProperty("POHNUM", this.POHNUM)
        json.addProperty("POHFCY", this.POHFCY)
        json.addProperty("BPSNUM", this.BPSNUM)
        return json
    }

    companion object {

        /**
         * Each getString throws JSONException when its key is absent, and checked always starts
         * false.
         */
        @Throws(JSONException::class)
        fun getFromJson(jsonObject: JSONObject) = EncomendaFornecedor(
            jsonObject.getString("ORDDAT"),
            jsonObject.getString("POHNUM"),
            jsonObject.getString("POHFCY"),
            jsonObject.getString("BPSNUM"),
            jsonObject.getString("ORDREF"),
            jsonObject.getString("CLEFLG"),
            jsonObject.getString("CLEFLG_LBL"),
            jsonObject.getString("RCPFLG"),
            jsonObject.getString("RCPFLG_LBL")
        )
    }

}
