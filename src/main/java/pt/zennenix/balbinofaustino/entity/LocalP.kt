/*
 * Holds a location code (ZFCY) and its description (ZFCYDES), and can travel in an Android Parcel.
 * The companion acts as the Parcelable creator and also builds instances from a JSON object or
 * from plain strings.
 */
package pt.zennenix.balbinofaustino.entity

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

data class LocalP (val ZFCY: String, val ZFCYDES: String): Parcelable {
    /**
     * Reads the two strings in the same order writeToParcel writes them. Swapping either side
     * would exchange code and description.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ZFCY)
        parcel.writeString(ZFCYDES)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalP> {
        override fun createFromParcel(parcel: Parcel): LocalP {
            return LocalP(parcel)
        }

        override fun newArray(size: Int): Array<LocalP?> {
            return arrayOfNulls(size)
        }

        // Uses ZLOC as the description when present, otherwise the given one
        fun getFromJson(jsonObject: JSONObject, ZFCY: String, ZFCYDES: String): LocalP {
            // If ZLOC is "A1", the description becomes "A1". If ZLOC is "", the ZFCYDES argument
            // is used. A missing ZLOC key throws instead of falling back.
            val ZFCYD = if(jsonObject.getString("ZLOC")!="") jsonObject.getString("ZLOC") else ZFCYDES
            return LocalP(ZFCY,ZFCYD)
        }

        fun getFrom(ZFCY: String, ZFCYDES: String): LocalP {
            return LocalP(ZFCY,ZFCYDES)
        }
    }
}
