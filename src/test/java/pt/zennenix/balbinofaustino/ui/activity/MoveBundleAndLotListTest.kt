/*
 * Drives transfers from ListaBundlesActivity and ListaLotesActivity, reusing MoveScreens for
 * start, scan, tap, save and confirm. A scanned bundle goes straight into the cart tab. A scanned
 * lot first shows its rows in ArtigosLotesFragment, where a tapped row's dialog sets the quantity.
 * The cart is also read from the local database through artigoCartDao. Checks cover server stock
 * after a transfer, the count of ZLOCBUN requests and the toasts for refused reads.
 */
package pt.zennenix.balbinofaustino.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pt.zennenix.balbinofaustino.Database
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.TestErp
import pt.zennenix.balbinofaustino.ui.fragment.ArtigosLotesFragment
import pt.zennenix.balbinofaustino.ui.fragment.EncomendaFragment
import pt.zennenix.balbinofaustino.TestErp.waitUntil

/** Stock moves by a list of bundles (ListaBundlesActivity) and by a list of lots (ListaLotesActivity). */
@RunWith(RobolectricTestRunner::class)
class MoveBundleAndLotListTest {
    private val s = MoveScreens()
    /**
     * A getter, so each read queries the DAO again and waitUntil sees new rows.
     */
    private val cart get() = Database.getInstance(s.app).artigoCartDao().getArtigosBundle1()

    @Before
    fun setUp() = s.signIn()

    @After
    fun tearDown() = s.close()

    @Test
    fun moveAListOfBundlesWithAChangedQuantity() {
        val lista = s.fromMenu(R.id.btn_muda_list_b, ListaBundlesActivity::class.java)
        // The title names the source warehouse 101.
        assertEquals("De : 101 | Lista Bundles", lista.supportActionBar!!.title)
        s.scan("BUN0001")
        waitUntil { ShadowToast.getTextOfLatestToast() == "LIDO COM SUCESSO" }
        val carrinho = s.list(lista, EncomendaFragment::class.java)
        waitUntil { carrinho.adapter!!.itemCount == 1 }
        // The line is tapped in the cart itself, and its quantity is changed to 30 of the bundle's
        // 50.
        s.tapRow(carrinho, 0)
        s.save(s.fragment(s.tab(lista, EncomendaFragment::class.java), "ARTIGO_BUNDLE"), "30")
        val dialog = s.finalizar(lista, EncomendaFragment::class.java, 1)
        s.scan("B01-01")
        s.confirm(dialog)
        waitUntil { s.message() == "Transferencia finalizada com sucesso!" }
        // 50 minus 30 leaves 20 of BUN0001 at A01-01, and 30 arrives at B01-01.
        assertEquals(20.0, TestErp.server.stock("MDF19", "101", "A01-01", "BUN0001", null, null), 0.0)
        assertEquals(30.0, TestErp.server.stock("MDF19", "101", "B01-01", "BUN0001", null, null), 0.0)
    }

    @Test
    fun aBundleScannedTwiceIsOfferedForRemoval() {
        // Started directly, with the LEITURA extra that sets the title.
        s.start(ListaBundlesActivity::class.java, Intent(s.app, ListaBundlesActivity::class.java).putExtra("LEITURA", "Lista Bundles"))
        s.scan("BUN0001")
        waitUntil { cart.size == 1 }
        s.scan("BUN0001")
        // The second scan of the same bundle asks to delete it instead of adding it again.
        waitUntil { s.message() == "Bundle já picado, pretende apagar o Bundle?" }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { cart.isEmpty() }
        // Two scans but only one ZLOCBUN request, so the repeat was spotted without asking the
        // server again.
        assertEquals(1, TestErp.server.requests().count { it == "run ZLOCBUN" })
    }

    @Test
    fun aBundleInSeveralLocationsOrAnUnknownCodeIsNotAdded() {
        val lista = s.start(ListaBundlesActivity::class.java, Intent(s.app, ListaBundlesActivity::class.java).putExtra("LEITURA", "Lista Bundles"))
        s.scan("BUN0002")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Produto em mais que uma localização." }
        // The unknown code is typed through the "code_manual" menu of the "Leitura de Bundle" tab.
        lista.invalidateOptionsMenu()
        s.idle()
        lista.findViewById<View>(R.id.validate_read_button).performClick()
        val typed = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        editText(typed.window!!.decorView).setText("XPTO")
        typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Sem Registos" }
        assertEquals(0, cart.size)
    }

    /**
     * Depth-first search for the first EditText; runCatching turns the cast failure on leaves and
     * first() on empty groups into null, and the outer first() throws if none is found.
     */
    private fun editText(v: View): EditText =
        if (v is EditText) v else (0 until (v as ViewGroup).childCount).mapNotNull { runCatching { editText(v.getChildAt(it)) }.getOrNull() }.first()

    @Test
    fun moveAListOfLots() {
        // Opened from the btn_muda_list_l card of the stock menu.
        val lista = s.fromMenu(R.id.btn_muda_list_l, ListaLotesActivity::class.java)
        assertEquals("De : 101 | Lista Lotes", lista.supportActionBar!!.title)
        for ((lot, quantity) in listOf("LOT2024C%S1" to "60", "LOT2024A" to "20")) {
            s.scan(lot)
            val lotes = s.list(lista, ArtigosLotesFragment::class.java)
            // One row each time, so after the second scan the list shows only that lot.
            waitUntil { lotes.adapter!!.itemCount == 1 }
            s.tapRow(lotes, 0)
            s.save(s.fragment(s.tab(lista, ArtigosLotesFragment::class.java), "ARTIGO_BUNDLE"), quantity)
        }
        val dialog = s.finalizar(lista, EncomendaFragment::class.java, 2)
        s.scan("B01-01")
        s.confirm(dialog)
        waitUntil { s.transfers == 2 && s.message() == "Transferencia finalizada com sucesso!" }
        assertEquals(60.0, TestErp.server.stock("CONT10", "101", "B01-01", null, "LOT2024C", "S1"), 0.0)
        assertEquals(20.0, TestErp.server.stock("MDF19", "101", "B01-01", null, "LOT2024A", null), 0.0)
        // LOT2024A had 50 at A01-01, and 20 moved leaves 30.
        assertEquals(30.0, TestErp.server.stock("MDF19", "101", "A01-01", null, "LOT2024A", null), 0.0)
    }
}
