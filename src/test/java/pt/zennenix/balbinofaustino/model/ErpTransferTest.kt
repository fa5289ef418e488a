/*
 * Drives RececaoViewModel through a bundle read and a stock transfer against the test ERP server,
 * then checks the server's stock per location. setUp resets the server and database, signs in on
 * warehouse 101 and subscribes to the view model's state before any call is made. The calls finish
 * off the test thread, so awaitState polls the recorded codes. Each test first runs
 * bundleLineAtA0102, because the transfer works from a line that the read stored in the database.
 */
package pt.zennenix.balbinofaustino.model

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pt.zennenix.balbinofaustino.Database
import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.TestErp
import pt.zennenix.balbinofaustino.entity.ArtigoBundle
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel
import java.util.Collections

/** Bundle transfer as Leitura_Etiqueta + Dialog_Muda_Armazem run it: read the bundle (ZLOCBUN), move part of it (ZWSCHGSTK). */
@RunWith(RobolectricTestRunner::class)
class ErpTransferTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The list is synchronized because the subscription adds to it from outside the test thread
     * while awaitState reads it.
     */
    private val states: MutableList<Int> = Collections.synchronizedList(mutableListOf())
    private lateinit var viewModel: RececaoViewModel
    private lateinit var url: String

    @Before
    fun setUp() {
        TestErp.reset()
        TestErp.signIn(context, "101")
        url = TestErp.server.url() + erp.ErpServer.SOAP_PATH
        viewModel = Injection.provideRececaoViewModelFactory(context, url).create(RececaoViewModel::class.java)
        viewModel.state.subscribe { states.add(it) }
    }

    private fun awaitState(vararg codes: Int): Int {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Takes the latest matching code and ignores earlier ones, holding the list's lock
            // while it iterates.
            synchronized(states) { states.lastOrNull { it in codes } }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no state in ${codes.toList()}; got $states")
    }

    /** Reads bundle BUN0002 (in A01-02 and A02-01 of 101) into the DB and returns its line in A01-02. */
    private fun bundleLineAtA0102(): ArtigoBundle {
        viewModel.getItemBundle(url, "BUN0002", "101")
        assertEquals(RececaoModel.REGISTER_SUCCESS_TR_BUNDLE, awaitState(RececaoModel.REGISTER_SUCCESS_TR_BUNDLE))
        // Clearing the list makes the later awaitState see only the transfer's codes, not the
        // read's success.
        states.clear()
        val lines = Database.getInstance(context).artigoBundleDao().getArtigosBundle1()
        assertEquals(2, lines.size)
        return lines.single { it.ZLOC == "A01-02" }
    }

    private fun stock(loc: String) = TestErp.server.stock("PIN22", "101", loc, "BUN0002", null, null)

    @Test
    fun transferMovesStock() {
        val line = bundleLineAtA0102()
        assertEquals("40", line.ZQTY)
        line.LOCALIZACO_DESTINO = "B01-01"
        line.QUANTIDADE_DESTINO = "15"
        viewModel.postTranferencia(context, line, url)
        assertEquals(RececaoModel.REGISTER_TR_SUCCESS, awaitState(RececaoModel.REGISTER_TR_SUCCESS, RececaoModel.REGISTER_TR_FAILURE))
        // Of the 40 in A01-02, 15 move to B01-01, which leaves 40 - 15 = 25.
        assertEquals(25.0, stock("A01-02"), 0.0)
        assertEquals(15.0, stock("B01-01"), 0.0)
    }

    @Test
    fun transferOfMoreThanIsThereIsRefused() {
        val line = bundleLineAtA0102()
        line.LOCALIZACO_DESTINO = "B01-01"
        line.QUANTIDADE_DESTINO = "41"
        viewModel.postTranferencia(context, line, url)
        assertEquals(RececaoModel.REGISTER_TR_FAILURE, awaitState(RececaoModel.REGISTER_TR_SUCCESS, RececaoModel.REGISTER_TR_FAILURE))
        assertEquals(40.0, stock("A01-02"), 0.0)
        // Asking for 41 of 40 fails, yet the change request still reaches the server, so the
        // refusal comes back from the server and no stock moves.
        assertEquals(0.0, stock("B01-01"), 0.0)
        assertTrue(TestErp.server.requests().contains("run ZWSCHGSTK"))
    }
}
