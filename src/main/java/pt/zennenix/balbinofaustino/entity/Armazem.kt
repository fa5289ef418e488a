/*
 * Warehouse-location row stored in Armazens under the composite key ZFCY plus ZLOC, and passed
 * between Android components as a Parcelable. The Parcel constructor reads the four strings in
 * exactly the order writeToParcel writes them, so the two must change together. getFromJson builds
 * a row from a JSON object's ZLOC and ZDES, with ZFCY and ZFCYDES supplied by the caller.
 */
package pt.zennenix.balbinofaustino.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import com.google.gson.JsonObject
import org.json.JSONObject

@Entity(tableName = "Armazens", primaryKeys = ["ZFCY", "ZLOC"])
data class Armazem (
    val ZFCY : String,
    val ZFCYDES : String,
    val ZLOC : String,
    val ZDES : String
) : Parcelable {

    /**
     * The !! throws NullPointerException if a null string was read back at any position.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    fun toJson(): JsonObject {

        val json = JsonObject()

        return json
    }

    fun toJsonLotes(lote : String, validade : String, quantidadeLote : Double, qualidade : String): JsonObject {

        val json = JsonObject()

        return json
    }

    /**
     * Write order must stay ZFCY, ZFCYDES, ZLOC, ZDES to match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(ZFCY)
        parcel.writeString(ZFCYDES)
        parcel.writeString(ZLOC)
        parcel.writeString(ZDES)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Armazem> {

        override fun createFromParcel(parcel: Parcel): Armazem {
            return Armazem(parcel)
        }

        override fun newArray(size: Int): Array<Armazem?> {
            return arrayOfNulls(size)
        }

        /**
         * getString throws JSONException when ZLOC or ZDES is missing from the object.
         */
        fun getFromJson(jsonObject: JSONObject, ZFCY : String, ZFCYDES : String) : Armazem {

            if (jsonObject.getString("ZLOC") != "") {
                jsonObject.getString("ZLOC")
            }

            val zloc = jsonObject.getString("ZLOC")
            val zdes = jsonObject.getString("ZDES")

            return Armazem(ZFCY, ZFCYDES, zloc, zdes)
        }
    }
}
