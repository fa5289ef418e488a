/*
 * Pairs a stock quantity with a warehouse number and a mutable used quantity. The data can be
 * passed as an Android Parcel or, through StockConverter, as JSON.
 */
package pt.zennenix.balbinofaustino.entity

import android.os.Parcel
import android.os.Parcelable

data class Stock(val stock: Double, val armazem: Int, var qttUsada : Double = 0.0) : Parcelable {
    /**
     * Reads Double, Int, Double in the order writeToParcel writes stock, armazem and qttUsada.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readDouble()
    ) {
    }

    /**
     * qttUsada is included, so an amount changed before parceling survives the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(stock)
        parcel.writeInt(armazem)
        parcel.writeDouble(qttUsada)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Stock> {
        override fun createFromParcel(parcel: Parcel): Stock {
            return Stock(parcel)
        }

        override fun newArray(size: Int): Array<Stock?> {
            return arrayOfNulls(size)
        }
    }
}
