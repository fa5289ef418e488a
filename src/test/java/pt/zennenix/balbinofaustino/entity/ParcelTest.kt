/*
 * Round-trips cart lines, bundle lines and an order article through an Android Parcel and checks
 * that each comes back equal. The copy helper writes the value, rewinds the parcel and reads it
 * back with the type's CREATOR, so a field read in a different order than it was written makes the
 * equality checks fail.
 */
package pt.zennenix.balbinofaustino.entity

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Cart lines, bundle lines and order articles reach their dialogs as parcels (fragment arguments, saved state). */
@RunWith(RobolectricTestRunner::class)
class ParcelTest {

    private fun <T> copy(value: Parcelable, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the data, so reading without rewinding would
        // start past it.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun linesAndArticlesComeBackWhole() {
        val cart = ArtigoCart(7, "101", "Facho", "MDF19", "Painel MDF 19mm", "50", "50", "UN", "UN", "A01-01", "Corredor A",
            "MDF19", "BUN0001", "LOT2024A", "S1", "A02-01", "20", "1220", "2440", "19", "A", "5")
        assertEquals(cart, copy(cart, ArtigoCart.CREATOR))
        val bundle = ArtigoBundle(7, "101", "Facho", "MDF19", "Painel MDF 19mm", "50", "50", "UN", "UN", "A01-01", "Corredor A",
            "BUN0001", "BUN0001", "LOT2024A", "S1", "A02-01", "20", "1220", "2440", "19", "A", "5")
        assertEquals(bundle, copy(bundle, ArtigoBundle.CREATOR))

        val artigo = ArtigoEncomenda("MDF19", "Painel MDF 19mm", "UN")
        // The stocks and the warehouse are set after construction, so these checks cover fields
        // the constructor does not take.
        artigo.stocks = listOf(Stock(5.0, 101), Stock(2.5, 102))
        artigo.armazem = 102
        val back = copy(artigo, ArtigoEncomenda.CREATOR)
        assertEquals(listOf(Stock(5.0, 101), Stock(2.5, 102)), back.stocks)
        assertEquals(102, back.armazem)
    }
}
