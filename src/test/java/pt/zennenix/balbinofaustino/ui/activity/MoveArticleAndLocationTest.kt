/*
 * Drives stock transfers end to end under Robolectric against the TestErp fake server. Each test
 * reads an article or location code into LocalizacaoActivity and saves quantities from the
 * ARTIGO_BUNDLE dialog into the cart tab. Most then open the ARTIGOLOCALIZACAO destination dialog
 * and either confirm, checking the server's stock per article, warehouse, location, bundle, lot
 * and sub-lot, or expect a refusal. All screen work goes through one MoveScreens: signIn resets
 * the fake server before each test, and close tears down every activity it started.
 */
package pt.zennenix.balbinofaustino.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.TestErp
import pt.zennenix.balbinofaustino.ui.fragment.ArtigosFragment
import pt.zennenix.balbinofaustino.ui.fragment.EncomendaFragment
import java.time.Duration
import pt.zennenix.balbinofaustino.TestErp.waitUntil

/** Stock moves by article (LeituraArtigo) and by location (Leitura_Localizacao) through LocalizacaoActivity's cart. */
@RunWith(RobolectricTestRunner::class)
class MoveArticleAndLocationTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own MoveScreens and controller
     * list.
     */
    private val s = MoveScreens()

    @Before
    fun setUp() = s.signIn()

    @After
    fun tearDown() = s.close()

    @Test
    fun moveStockOfOneArticleToAScannedLocation() {
        // Going through MainActivity's menu waits for the six locations of warehouse 101 to load,
        // so A02-01 is a known destination.
        val dialog = cartOfMdf19(fromMenu = true)
        // With the destination dialog open, a scan fills tx_local_destino, as the next assertion
        // checks.
        s.scan("A02-01")
        assertEquals("A02-01", dialog.view<EditText>(R.id.tx_local_destino).text.toString())
        s.confirm(dialog)
        waitUntil { s.message() == "Transferencia finalizada com sucesso!" }
        // 50 at A01-01 minus the 20 put in the cart leaves 30 there, and 20 arrives at A02-01,
        // both still under lot LOT2024A.
        assertEquals(30.0, TestErp.server.stock("MDF19", "101", "A01-01", null, "LOT2024A", null), 0.0)
        assertEquals(20.0, TestErp.server.stock("MDF19", "101", "A02-01", null, "LOT2024A", null), 0.0)
    }

    @Test
    fun moveEverythingAtALocationToAChosenLocation() {
        // Tipo 3 picks the btn_muda_local card, and the main looper's clock is moved 3 seconds on
        // after the scan.
        val loc = readInto(Leitura_Localizacao::class.java, 3, "A02-01", Duration.ofSeconds(3), fromMenu = true)
        waitUntil { s.list(loc, ArtigosFragment::class.java).adapter!!.itemCount == 2 }
        // The lot is scanned and given 7, then scanned again and given all of it.
        for (quantity in listOf("7", "60")) {
            // The text before % is the lot and the text after it the sub-lot, matching lot
            // LOT2024C, sub-lot S1 checked below.
            s.scan("LOT2024C%S1")
            s.save(s.fragment(loc, "ARTIGO_BUNDLE"), quantity)
        }
        s.tapRow(s.list(loc, ArtigosFragment::class.java), 0)  // PIN22, bundle BUN0002
        // A tapped row's dialog is a child of the ArtigosFragment tab, while a scanned lot's
        // dialog is found on the activity.
        s.save(s.fragment(s.tab(loc, ArtigosFragment::class.java), "ARTIGO_BUNDLE"), "25")
        // Two lines: the lot saved twice still counts once, next to PIN22.
        val dialog = s.finalizar(loc, EncomendaFragment::class.java, 2)
        // The destination is chosen here from the sp_local_destino1 spinner instead of a scan.
        s.pick(dialog.view(R.id.sp_local_destino1), "B01-01")
        s.confirm(dialog)
        // Each of the two cart lines yields its own ZWSCHGSTK request.
        waitUntil { s.transfers == 2 && s.message() == "Transferencia finalizada com sucesso!" }
        // With only warehouse and location given, A02-01 must hold nothing: 60 of the lot and 25
        // of PIN22 now sit at B01-01.
        assertEquals(0.0, TestErp.server.stock(null, "101", "A02-01", null, null, null), 0.0)
        assertEquals(60.0, TestErp.server.stock("CONT10", "101", "B01-01", null, "LOT2024C", "S1"), 0.0)
        assertEquals(25.0, TestErp.server.stock("PIN22", "101", "B01-01", "BUN0002", null, null), 0.0)
    }

    @Test
    fun aLotScannedWithAnEmptySubLotGoesToTheCart() {
        // Started directly with TIPO 1, so readInto loads the locations itself.
        val loc = readInto(LeituraArtigo::class.java, 1, "MDF19", Duration.ofMillis(100))
        waitUntil { s.list(loc, ArtigosFragment::class.java).adapter!!.itemCount == 1 }
        // Lot with an empty sub-lot after the separator.
        s.scan("LOT2024A%")
        s.save(s.fragment(loc, "ARTIGO_BUNDLE"), "20")
        // The only check is that finalizar sees one cart line.
        s.finalizar(loc, EncomendaFragment::class.java, 1)
    }

    @Test
    fun quantityAboveTheFreeStockOrZeroIsRefused() {
        val loc = readInto(LeituraArtigo::class.java, 1, "PIN22", Duration.ofMillis(100))
        val artigos = s.list(loc, ArtigosFragment::class.java)
        waitUntil { artigos.adapter!!.itemCount == 3 }
        // PIN22 has three rows, so the one at A01-01 is found by its text rather than its
        // position.
        s.tapRow(artigos, (0 until 3).first { s.rowText(artigos, it, R.id.localizacao) == "Localização: A01-01" })
        val dialog = s.fragment(s.tab(loc, ArtigosFragment::class.java), "ARTIGO_BUNDLE")
        // The free stock is 100.0: 100.5 is above it, and 0 is not greater than 0.
        assertEquals("100.0 M3", dialog.view<TextView>(R.id.txt_qtd_totaQuantidadeSTK).text.toString())
        for ((quantity, refusal) in listOf("100.5" to "Não pode transferir mais do que têm em stock!",
                "0" to "A quantidade a trasnferir terá de ser maior que 0!")) {
            dialog.view<EditText>(R.id.QUANTIDADETR).setText(quantity)
            dialog.view<Button>(R.id.gravar_local_optn).performClick()
            // idle rather than save, because save waits for the dialog to close, which a refused
            // quantity does not do.
            s.idle()
            assertEquals(refusal, s.snackbar(dialog))
        }
        // After both refusals the dialog stays open and nothing reached the cart.
        assertTrue(dialog.isAdded)
        assertEquals(0, s.list(loc, EncomendaFragment::class.java).adapter!!.itemCount)
    }

    @Test
    fun destinationEqualToTheOriginOrUnknownIsRefused() {
        val dialog = cartOfMdf19()
        for ((typed, refusal) in listOf("Z99" to "A localização Z99 não existe!",
                "A01-01" to "Tem de indicar uma localização de destino diferente da atual!")) {
            dialog.view<EditText>(R.id.tx_local_destino).setText(typed)
            // The button is pressed directly instead of through confirm, because the refusal comes
            // as a toast before any question dialog.
            dialog.view<Button>(R.id.positive_btn_mudaa_local).performClick()
            s.idle()
            assertEquals(refusal, ShadowToast.getTextOfLatestToast())
        }
        // Neither refusal sent a transfer to the server.
        assertEquals(0, s.transfers)
    }

    @Test
    fun transferRefusedByTheServerShowsTheErrorAndMovesNothing() {
        val dialog = cartOfMdf19()
        // Meanwhile the whole bundle is allocated on the server.
        TestErp.server.stockRows().first { it["ZBUN"].asString == "BUN0001" }.addProperty("ZQTYALOC", 50)
        // After the server marks all 50 of BUN0001 as allocated.
        dialog.view<EditText>(R.id.tx_local_destino).setText("A02-01")
        s.confirm(dialog)
        waitUntil { s.message() == "Erro a registar Transferência." }
        // The request reached the server once, yet stock is unchanged: 50 stays at A01-01 and 0 at
        // A02-01.
        assertEquals(1, s.transfers)
        assertEquals(50.0, TestErp.server.stock("MDF19", "101", "A01-01", null, null, null), 0.0)
        assertEquals(0.0, TestErp.server.stock("MDF19", "101", "A02-01", null, null, null), 0.0)
    }

    /** Reads article MDF19 (50 at A01-01), puts 20 of it in the cart and opens the destination dialog. */
    private fun cartOfMdf19(fromMenu: Boolean = false): Fragment {
        val loc = readInto(LeituraArtigo::class.java, 1, "MDF19", Duration.ofMillis(100), fromMenu)
        val artigos = s.list(loc, ArtigosFragment::class.java)
        waitUntil { artigos.adapter!!.itemCount == 1 }
        s.tapRow(artigos, 0)
        // 20 of the 50 available.
        s.save(s.fragment(s.tab(loc, ArtigosFragment::class.java), "ARTIGO_BUNDLE"), "20")
        return s.finalizar(loc, EncomendaFragment::class.java, 1)
    }

    /**
     * Opens [reader] from its stock-menu card (or, not [fromMenu], as the card starts it) and reads [code];
     * returns the LocalizacaoActivity it opens.
     */
    private fun readInto(reader: Class<out Activity>, tipo: Int, code: String, delay: Duration, fromMenu: Boolean = false): LocalizacaoActivity {
        // Tipo 3 opens the btn_muda_local card and any other tipo the btn_muda_artigo card; a
        // direct start passes TIPO and loads locations, since no MainActivity did.
        val leitura = if (fromMenu) s.fromMenu(if (tipo == 3) R.id.btn_muda_local else R.id.btn_muda_artigo, reader)
            else s.start(reader, Intent(s.app, reader).putExtra("TIPO", tipo)).also { s.loadLocations() }
        s.scan(code)
        // Beyond the idle inside scan, the clock is moved on by delay before the next started
        // screen is taken.
        shadowOf(Looper.getMainLooper()).idleFor(delay)
        val loc = s.next(leitura, LocalizacaoActivity::class.java)
        // The read code is passed on as the LEITURA extra.
        assertEquals(code, loc.intent.getStringExtra("LEITURA"))
        return loc
    }
}
