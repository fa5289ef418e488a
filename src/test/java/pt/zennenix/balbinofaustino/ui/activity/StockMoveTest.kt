/*
 * Tests the stock-move flow under Robolectric. setUp resets the test ERP, signs in and waits until
 * the warehouse locations are stored. Each test then opens a reading screen, feeds it a barcode
 * and works the move dialog of the ProductActivity that screen starts. Scans travel through
 * BarcodeManager.scan and only reach the app once the main looper is idled, so the helpers idle
 * after every action. Results are checked against the test server's stock per location, bundle,
 * lot and sub-lot, and against the number of transfer requests it received.
 */
package pt.zennenix.balbinofaustino.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.datalogic.decode.BarcodeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pt.zennenix.balbinofaustino.Database
import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.TestErp
import pt.zennenix.balbinofaustino.entity.Armazem
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel
import java.time.Duration
import pt.zennenix.balbinofaustino.TestErp.waitUntil

/** Stock moves by bundle label (Leitura_Etiqueta) and by lot (Leitura_Lote) through ProductActivity. */
@RunWith(RobolectricTestRunner::class)
class StockMoveTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every activity built by start() is recorded here so tearDown can close it;
     * reopenInNewProcess swaps the last entry for the reopened controller.
     */
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    /**
     * Counted afresh on each read from the server's request log, so an assertion of 0 proves a
     * refused move sent nothing to the ERP.
     */
    private val transfers get() = TestErp.server.requests().count { it == "run ZWSCHGSTK" }

    @Before
    fun setUp() {
        // Reset must come before signIn so the session is created against a fresh server state.
        TestErp.reset()
        TestErp.signIn(app)
        // Locations of the default warehouse, loaded as MainActivity loads them at start.
        val url = TestErp.server.url() + erp.ErpServer.SOAP_PATH
        val vm = Injection.provideRececaoViewModelFactory(app, url).create(RececaoViewModel::class.java)
        vm.getLocalizacoesArmazem(url, "101", "Facho")
        // The tests pick or scan A01-01, A01-02 and A02-01 from these six stored locations, so the
        // move dialogs need them in place before any screen opens.
        waitUntil { vm.getArmazem("101").size == 6 }
    }

    @After
    fun tearDown() = controllers.forEach { runCatching { it.pause().stop().destroy() } }

    @Test
    fun moveBundleToScannedLocation() {
        val product = scanInto(Leitura_Etiqueta::class.java, 1, "BUN0001", Duration.ofSeconds(3))
        val dialog = tapRow(product, 0, "ARTIGO_BUNDLE")
        dialog.view<EditText>(R.id.quantidade_mudaa_edit).setText("20")
        scan("A02-01")
        assertEquals("A02-01", dialog.view<TextView>(R.id.txt_barcode).text.toString())
        confirm(dialog, R.id.positive_btn_mudaa)
        waitUntil { message() == "Transferência registada!" }
        assertEquals(30.0, TestErp.server.stock("MDF19", "101", "A01-01", "BUN0001", null, null), 0.0)
        assertEquals(20.0, TestErp.server.stock("MDF19", "101", "A02-01", "BUN0001", null, null), 0.0)
    }

    @Test
    fun moveLotAndSubLotToChosenLocation() {
        // The scanned code carries lot LOT2024C and sub-lot S1 joined by '%'. The dialog prefills
        // the row's whole 60, and all 60 leave A02-01.
        val product = scanInto(Leitura_Lote::class.java, 2, "LOT2024C%S1", Duration.ofMillis(10))
        val dialog = tapRow(product, 0, "ARTIGO_BUNDLE")
        assertEquals("60.0", dialog.view<EditText>(R.id.quantidade_mudaa_edit).text.toString())
        pick(dialog.view(R.id.sp_local_destino), "A01-02")
        confirm(dialog, R.id.positive_btn_mudaa)
        waitUntil { message() == "Transferência registada!" }
        assertEquals(0.0, TestErp.server.stock("CONT10", "101", "A02-01", null, "LOT2024C", "S1"), 0.0)
        assertEquals(60.0, TestErp.server.stock("CONT10", "101", "A01-02", null, "LOT2024C", "S1"), 0.0)
    }

    @Test
    fun quantityAboveFreeAndSameLocationAreRefused() {
        val product = scanInto(Leitura_Etiqueta::class.java, 1, "BUN0001", Duration.ofSeconds(3))
        val dialog = tapRow(product, 0, "ARTIGO_BUNDLE")
        // Three refusals in turn: 50.5 against 50.0 free, "." parsed as no positive quantity, and
        // a destination equal to the source A01-01.
        dialog.view<EditText>(R.id.quantidade_mudaa_edit).setText("50.5")
        dialog.view<Button>(R.id.positive_btn_mudaa).performClick()
        assertEquals("A quantidade a transferir não pode ser superior à quantidade disponível!\nQuantidade Disponível: 50.0",
            ShadowToast.getTextOfLatestToast())
        dialog.view<EditText>(R.id.quantidade_mudaa_edit).setText(".")
        dialog.view<Button>(R.id.positive_btn_mudaa).performClick()
        assertEquals("A quantidade a transferir tem de ser maior que 0!", ShadowToast.getTextOfLatestToast())
        dialog.view<EditText>(R.id.quantidade_mudaa_edit).setText("10")
        pick(dialog.view(R.id.sp_local_destino), "A01-01")
        dialog.view<Button>(R.id.positive_btn_mudaa).performClick()
        assertEquals("Não pode utilizar a mesma localização!", ShadowToast.getTextOfLatestToast())
        assertEquals(0, transfers)
    }

    @Test
    fun allFreeRowsOfALotMoveTogether() {
        // Scanning the lot without a sub-lot: the row tap asks a question first, and only its
        // positive button opens the ARTIGOLOCALIZACAO fragment.
        val product = scanInto(Leitura_Lote::class.java, 2, "LOT2024C", Duration.ofMillis(10))
        tapRow(product, 0, null)
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val dialog = fragment(product, "ARTIGOLOCALIZACAO")
        scan("A01-02")
        confirm(dialog, R.id.positive_btn_mudaa_local)
        // Waiting for two transfer requests, not just the message, so both rows are sent before
        // stock is read; the B01-01 S2 row keeps its 5.
        waitUntil { transfers == 2 && message() == "Transferência registada!" }
        assertEquals(70.0, TestErp.server.stock("CONT10", "101", "A01-02", null, "LOT2024C", null), 0.0)
        assertEquals(5.0, TestErp.server.stock("CONT10", "101", "B01-01", null, "LOT2024C", "S2"), 0.0)
    }

    @Test
    fun noLocationsLoaded_movingAllRowsAsksForADestination() {
        // Clears the locations setUp loaded, so the dialog has no destination until one is
        // scanned.
        Database.getInstance(app).armazemDao().deleteArmazem()
        val product = scanInto(Leitura_Lote::class.java, 2, "LOT2024C", Duration.ofMillis(10))
        tapRow(product, 0, null)
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val dialog = fragment(product, "ARTIGOLOCALIZACAO")
        dialog.view<Button>(R.id.positive_btn_mudaa_local).performClick()
        assertEquals("Tem de indicar uma localização de destino!", ShadowToast.getTextOfLatestToast())
        assertEquals(0, transfers)
    }

    @Test
    fun fullyAllocatedLotOpensNoDialog() {
        // A lot with nothing free answers the tap with a toast, and no bundle dialog is added.
        val product = scanInto(Leitura_Lote::class.java, 2, "L-AGL-01", Duration.ofMillis(10))
        tapRow(product, 0, null)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Lote totalmente alocado!" }
        assertNull(product.supportFragmentManager.findFragmentByTag("ARTIGO_BUNDLE"))
    }

    @Test
    fun reopenedInANewProcess_theMoveDialogsCloseInsteadOfCrashing() {
        val bundle = scanInto(Leitura_Etiqueta::class.java, 1, "BUN0001", Duration.ofSeconds(3))
        tapRow(bundle, 0, "ARTIGO_BUNDLE")
        val reopened = reopenInNewProcess()
        waitUntil { reopened.supportFragmentManager.findFragmentByTag("ARTIGO_BUNDLE") == null }

        val lot = scanInto(Leitura_Lote::class.java, 2, "LOT2024C", Duration.ofMillis(10))
        tapRow(lot, 0, null)
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        fragment(lot, "ARTIGOLOCALIZACAO")
        val again = reopenInNewProcess()
        waitUntil { again.supportFragmentManager.findFragmentByTag("ARTIGOLOCALIZACAO") == null }
        assertEquals(0, transfers)
    }

    // ---- helpers

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    /**
     * BarcodeManager.scan only posts to the main looper; idling delivers the read to the listeners
     * registered at that moment.
     */
    private fun scan(text: String) {
        BarcodeManager.scan(text)
        idle()
    }

    /** Reads [code] on the reading screen started as its menu card starts it; returns the ProductActivity it opens. */
    private fun scanInto(reader: Class<out Activity>, tipo: Int, code: String, delay: Duration): ProductActivity {
        // TIPO is 1 for the label reader and 2 for the lot reader, as the tests pass it.
        val leitura = start(reader, Intent(app, reader).putExtra("TIPO", tipo))
        scan(code)
        // Advances the looper clock by delay so work the reading screen posted with a delay runs;
        // callers pass 3 s for labels and 10 ms for lots.
        shadowOf(Looper.getMainLooper()).idleFor(delay)
        waitUntil { shadowOf(leitura).peekNextStartedActivity() != null }
        val next = shadowOf(leitura).nextStartedActivity
        // Checks the started Intent only; the ProductActivity is built from it below, because
        // Robolectric does not launch it on its own.
        assertEquals(ProductActivity::class.java.name, next.component!!.className)
        controllers.last().pause()  // its scanner listener is released, as when ProductActivity covers it
        return start(ProductActivity::class.java, next)
    }

    /** The last screen started (a ProductActivity), killed in the background and reopened. */
    private fun reopenInNewProcess(): ProductActivity =
        TestErp.reopenInNewProcess(controllers.removeAt(controllers.lastIndex)).also { controllers.add(it) }.get() as ProductActivity

    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T {
        // setup() takes the activity through create, start and resume, so its views and scanner
        // listeners exist on return.
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** Taps row [position]; returns the dialog fragment it opens under [tag] (tag null: none awaited). */
    private fun tapRow(product: ProductActivity, position: Int, tag: String?): Fragment {
        val list = product.findViewById<RecyclerView>(R.id.linhas_documentos_recyclerview)
        waitUntil { (list.adapter?.itemCount ?: 0) > position }
        // A RecyclerView creates no view holders without a measure and layout pass; without this,
        // findViewHolderForAdapterPosition returns null at the 1080x1920 size given.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // With a null tag the returned Fragment is a detached placeholder that callers ignore.
        return if (tag == null) Fragment() else fragment(product, tag)
    }

    private fun fragment(product: ProductActivity, tag: String): Fragment {
        // Dialog fragments are added asynchronously and view() needs requireView, so waiting for
        // the view, not just the fragment, avoids an IllegalStateException.
        waitUntil { product.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return product.supportFragmentManager.findFragmentByTag(tag)!!
    }

    private fun <V : View> Fragment.view(id: Int): V = requireView().findViewById(id)

    private fun pick(spinner: Spinner, zloc: String) {
        // The adapter items are Armazem rows; first() throws NoSuchElementException when zloc is
        // not among them, failing the test at this point.
        val position = (0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as Armazem).ZLOC == zloc }
        spinner.setSelection(position)
        // Idling lets the spinner's selection listener run before the next step reads the dialog.
        idle()
    }

    /** Presses the dialog's confirm button, then "Finalizar" in the question it asks. */
    private fun confirm(dialog: Fragment, button: Int) {
        dialog.view<Button>(button).performClick()
        // The click only queues the question dialog; idling shows it so getLatestDialog returns
        // it.
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun message(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}
