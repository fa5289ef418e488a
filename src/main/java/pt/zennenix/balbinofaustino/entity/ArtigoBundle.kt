/*
 * ArtigoBundle carries one item record as strings, built from JSON and passed between Android
 * components as a Parcelable. The two companion factories read almost every field from the item
 * object `jsonObject`. They differ only in where bundle and lot come from: `getFromJson` takes
 * them from `json1`, while `getFromJsonLote` takes them from its arguments, with `jsonObject` able
 * to override the lot. Both factories start the destination location at "" and the destination
 * quantity at "0". `writeToParcel` and the parcel constructor must handle the int id and the 21
 * strings in exactly the same order.
 */
package pt.zennenix.balbinofaustino.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import org.json.JSONException
import org.json.JSONObject

/**
 * Everything except `id` is a non-null String, including quantities and measurements. The
 * destination fields and the dimension and allocation fields are `var`, so they can change after
 * creation.
 */
data class ArtigoBundle(
        val id : Int,
        val ZFCY : String,
        val ZFCYDES : String,
        val ZITM : String,
        val ZITMDES : String,
        val ZQTY : String,
        val ZQTYUN : String,
        val ZUOM : String,
        val ZSTU : String,
        val ZLOC : String,
        val ZDES : String,
        val LEITURA : String,
        val BUNDLE : String,
        val LOTE : String,
        val SUB_LOTE : String,
        var LOCALIZACO_DESTINO : String,
        var QUANTIDADE_DESTINO : String,
        var ZLAR : String,
        var ZCOM : String,
        var ZESP : String,
        var ZTA : String,
        var ZQTYALOC: String

) : Parcelable {

    /**
     * Reads the id and then the 21 strings in the order `writeToParcel` writes them. Each `!!`
     * holds because every field written is a non-null String.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
    )

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
     * Parcelable reading looks for.
     */
    companion object CREATOR : Parcelable.Creator<ArtigoBundle> {
        override fun createFromParcel(parcel: Parcel): ArtigoBundle {
            return ArtigoBundle(parcel)
        }

        // The array starts full of nulls, as `Parcelable.Creator` expects, and has length `size`.
        override fun newArray(size: Int): Array<ArtigoBundle?> {
            return arrayOfNulls(size)
        }

        // Throws JSONException when `jsonObject` lacks any required key read below. The `bundle`
        // argument is stored as LEITURA, not as BUNDLE.
        @Throws(JSONException::class)
        fun getFromJson(
                json1: JSONObject,
                jsonObject: JSONObject,
                bundle: String,
                id: Int,

        ): ArtigoBundle{
            var bundle_a : String = ""
            var lote_a : String = ""
            var s_lote : String = ""
            var larg : String = ""
            var comp : String = ""
            var esp : String = ""
            // A bundle key wins over a lot key, so the lot is only read when ZBUN is absent. For
            // example, json1 {"ZBUN":"B7","ZLOT":"L1"} gives BUNDLE "B7" and LOTE "".
            if (json1.has("ZBUN")) {
                bundle_a = json1.getString("ZBUN")
            } else if (json1.has("ZLOT")) {
                lote_a = json1.getString("ZLOT")
            }

            if (jsonObject.has("ZSLO")) {
                s_lote = jsonObject.getString("ZSLO")
            }

            // Each dimension prefers its named key and then falls back to a ZMED key. Width uses
            // ZLAR or ZMED1, length ZCOM or ZMED2, and thickness ZESP or ZMED3. If neither key is
            // present, the dimension stays "".
            if (jsonObject.has("ZLAR")) {
                larg = jsonObject.getString("ZLAR")
            }  else if (jsonObject.has("ZMED1")) {
                larg = jsonObject.getString("ZMED1")
            }

            if (jsonObject.has("ZCOM")) {
                comp = jsonObject.getString("ZCOM")
            } else if (jsonObject.has("ZMED2")) {
                comp = jsonObject.getString("ZMED2")
            }

            if (jsonObject.has("ZESP")) {
                esp = jsonObject.getString("ZESP")
            } else if (jsonObject.has("ZMED3")) {
                esp = jsonObject.getString("ZMED3")
            }

            val alocada : String

            // A missing allocated quantity is stored as "0" rather than "".
            if (jsonObject.has("ZQTYALOC")) {
                alocada = jsonObject.getString("ZQTYALOC")
            } else {
                alocada = "0"
            }

            // These keys are required. `getString` throws JSONException for any that are absent,
            // so no object is built.
            val zfcy = jsonObject.getString("ZFCY")
            val zfcyDes = jsonObject.getString("ZFCYDES")
            val zitm = jsonObject.getString("ZITM")
            val zitmDes = jsonObject.getString("ZITMDES")
            val zqty = jsonObject.getString("ZQTY")
            val zqtyUn = jsonObject.getString("ZQTYUN")
            val zqtyUom = jsonObject.getString("ZQTYUOM")
            val zstu = jsonObject.getString("ZSTU")
            val zloc = jsonObject.getString("ZLOC")
            val zdes = jsonObject.getString("ZDES")
            val zsta = jsonObject.getString("ZSTA")

            // Values map by position. `zqtyUom` fills ZUOM, `zsta` fills ZTA, `bundle` fills
            // LEITURA and `bundle_a` fills BUNDLE. The destination location starts as "" and the
            // destination quantity as "0".
            return ArtigoBundle(id, zfcy, zfcyDes, zitm, zitmDes,
                    zqty, zqtyUn, zqtyUom, zstu, zloc, zdes,bundle,
                    bundle_a, lote_a, s_lote, "","0",
                    larg, comp, esp, zsta, alocada)

        }

        // Builds a lot-based record. `lote` and `slote` are defaults, and ZLOT or ZSLO in
        // `jsonObject` replaces them. For example, `lote` "L1" with jsonObject {"ZLOT":"L9",...}
        // gives LOTE "L9". The required keys and the JSONException behaviour are the same as in
        // `getFromJson`.
        @Throws(JSONException::class)
        fun getFromJsonLote(
                json1: JSONObject,
                jsonObject: JSONObject,
                bundle: String,
                lote : String,
                slote : String,
                id : Int,

        ) : ArtigoBundle{
            var larg : String = ""
            var comp : String = ""
            var esp : String = ""
            var lote_a : String = lote
            var s_lote : String = slote
            val alocada : String

            // As in `getFromJson`, a missing ZQTYALOC becomes "0".
            if (jsonObject.has("ZQTYALOC")) {
                alocada = jsonObject.getString("ZQTYALOC")
            } else {
                alocada = "0"
            }

            if (jsonObject.has("ZLAR")) {
                larg = jsonObject.getString("ZLAR")
            }  else if (jsonObject.has("ZMED1")) {
                larg = jsonObject.getString("ZMED1")
            }

            if (jsonObject.has("ZCOM")) {
                comp = jsonObject.getString("ZCOM")
            } else if (jsonObject.has("ZMED2")) {
                comp = jsonObject.getString("ZMED2")
            }

            if (jsonObject.has("ZESP")) {
                esp = jsonObject.getString("ZESP")
            } else if (jsonObject.has("ZMED3")) {
                esp = jsonObject.getString("ZMED3")
            }

            // Unlike `getFromJson`, the lot here comes from the item object and not from `json1`.
            if (jsonObject.has("ZLOT")) {
                lote_a = jsonObject.getString("ZLOT")
            }

            if (jsonObject.has("ZSLO")) {
                s_lote = jsonObject.getString("ZSLO")
            }

            val zfcy = jsonObject.getString("ZFCY")
            val zfcyDes = jsonObject.getString("ZFCYDES")
            val zitm = jsonObject.getString("ZITM")
            val zitmDes = jsonObject.getString("ZITMDES")
            val zqty = jsonObject.getString("ZQTY")
            val zqtyUn = jsonObject.getString("ZQTYUN")
            val zqtyUom = jsonObject.getString("ZQTYUOM")
            val zstu = jsonObject.getString("ZSTU")
            val zloc = jsonObject.getString("ZLOC")
            val zdes = jsonObject.getString("ZDES")
            val zsta = jsonObject.getString("ZSTA")


            // BUNDLE is always "" here, while LEITURA still receives the `bundle` argument. The
            // destination values start as "" and "0".
            return ArtigoBundle(id, zfcy, zfcyDes, zitm, zitmDes,
                    zqty, zqtyUn, zqtyUom, zstu, zloc, zdes,bundle,
                    "", lote_a, s_lote, "","0",
                    larg, comp, esp, zsta, alocada)

        }
    }


    fun toJson(): JsonObject {
        val json = JsonObject()

        return json
    }

    fun toJsonLotes(
        lote: String,
        validade: String,
        quantidadeLote: Double,
        qualidade: String
    ) : JsonObject {

        val json = JsonObject()

        return json

    }

    /**
     * Writes the int id first and then the 21 strings. Adding, removing or reordering a field
     * requires the same change in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(ZFCY)
        parcel.writeString(ZFCYDES)
        parcel.writeString(ZITM)
        parcel.writeString(ZITMDES)
        parcel.writeString(ZQTY)
        parcel.writeString(ZQTYUN)
        parcel.writeString(ZUOM)
        parcel.writeString(ZSTU)
        parcel.writeString(ZLOC)
        parcel.writeString(ZDES)
        // LEITURA through ZESP, in constructor order
        parcel.writeString(LEITURA)
        parcel.writeString(BUNDLE)
        parcel.writeString(LOTE)
        parcel.writeString(SUB_LOTE)
        parcel.writeString(LOCALIZACO_DESTINO)
        parcel.writeString(QUANTIDADE_DESTINO)
        parcel.writeString(ZLAR)
        parcel.writeString(ZCOM)
        parcel.writeString(ZESP)
        parcel.writeString(ZTA)
        parcel.writeString(ZQTYALOC)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
