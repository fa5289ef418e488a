/*
 * Holds one colour and size pairing with its stock entries and two prices, and can be passed in an
 * Android Parcel; the parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package pt.zennenix.balbinofaustino.entity

import android.os.Parcel
import android.os.Parcelable

data class CorTamanho(
    val corId: String,
    val corDesc: String,
    val tamanhoId: String,
    val tamanhoDesc: String,
    val stocks: List<Stock>,
    val preco: Double,
    val precoComIva: Double
): Parcelable {
    /**
     * Reads the seven values in writeToParcel's order; a null string or list from the parcel
     * throws at the !! checks.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createTypedArrayList(Stock.CREATOR)!!,
        parcel.readDouble(),
        parcel.readDouble()
    ) {
    }
    /**
     * Summed again on each access, so an empty list gives 0.0 and stocks of 3.0 and 2.5 give 5.5.
     */
    val stockTotal: Double
        get() {
            var total = 0.0
            for (stock in stocks)
                total += stock.stock

            return total
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(corId)
        parcel.writeString(corDesc)
        parcel.writeString(tamanhoId)
        parcel.writeString(tamanhoDesc)
        parcel.writeTypedList(stocks)
        parcel.writeDouble(preco)
        parcel.writeDouble(precoComIva)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CorTamanho> {
        override fun createFromParcel(parcel: Parcel): CorTamanho {
            return CorTamanho(parcel)
        }

        override fun newArray(size: Int): Array<CorTamanho?> {
            return arrayOfNulls(size)
        }
    }

}
