/*
 * Carries one lot line: its document, reference, lot, expiry, unit, quantity and quality. The data
 * can be passed between Android components as a Parcel. writeToParcel and the Parcel constructor
 * must keep exactly the same field order and types, because a Parcel is read back sequentially
 * with no field names.
 */
package pt.zennenix.balbinofaustino.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * id and quantidade default to 0 and 0.0. Every other field must be given.
 */
data class Lote(
    var id: Int = 0,
    var poplin: String,
    var documento: String,
    var referencia: String,
    var Lote: String,
    var validade: String,
    var unidade: String,
    var quantidade: Double = 0.0,
    var qualidade: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is Int, seven Strings with a Double between unidade and qualidade; the Parcel
     * constructor mirrors this.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(poplin)
        parcel.writeString(documento)
        parcel.writeString(referencia)
        parcel.writeString(Lote)
        parcel.writeString(validade)
        parcel.writeString(unidade)
        parcel.writeDouble(quantidade)
        parcel.writeString(qualidade)
    }

    companion object CREATOR : Parcelable.Creator<Lote> {
        override fun createFromParcel(parcel: Parcel): Lote {
            return Lote(parcel)
        }

        override fun newArray(size: Int): Array<Lote?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Named arguments are still evaluated top to bottom, so each read consumes the next value
     * written by writeToParcel.
     */
    constructor(parcel: Parcel):this(
        id = parcel.readInt(),
        poplin = parcel.readString()!!,
        documento = parcel.readString()!!,
        referencia = parcel.readString()!!,
        Lote = parcel.readString()!!,
        validade = parcel.readString()!!,
        unidade = parcel.readString()!!,
        quantidade = parcel.readDouble(),
        qualidade = parcel.readString()!!
    )
}
