/*
 * Drives supplier receptions end to end: choosing a supplier and an order in RececoesFragment,
 * recording lots and pallets per line in PickingActivity, and registering the reception with the
 * test ERP server. Lines and lots live in the app database, so several tests seed a pending line
 * straight through the DAOs and open PickingActivity directly. openPicking builds that activity by
 * hand, because Robolectric only records the start that the orders dialog requests. The helpers
 * drive the quantity dialog by view id and read back the stored lines and lots. Every activity
 * built goes into controllers so that tearDown closes them in reverse order.
 */
package pt.zennenix.balbinofaustino.ui

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.datalogic.decode.BarcodeManager
import com.google.android.material.navigation.NavigationView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import pt.zennenix.balbinofaustino.MainActivity
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.TestErp
import pt.zennenix.balbinofaustino.adapter.LinhaEncomendaFornecedorAdapter
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.Lote
import pt.zennenix.balbinofaustino.ui.activity.PickingActivity
import pt.zennenix.balbinofaustino.ui.fragment.RececoesFragment
import pt.zennenix.balbinofaustino.TestErp.waitUntil

/** Supplier receptions (drawer nav_rececoes → orders dialog → PickingActivity) against the replacement ERP. */
@RunWith(RobolectricTestRunner::class)
class RececoesTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val db get() = Database.getInstance(app)
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        TestErp.reset()
        TestErp.signIn(app)
    }

    /** The scanner stand-in keeps its listeners across tests: close every screen opened. */
    @After
    fun tearDown() = controllers.reversed().forEach { it.pause().stop().destroy() }

    /**
     * Runs only what is already due on the main looper, without moving its clock on.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    private fun openReceptions(): RececoesFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { controllers += it }.setup().get()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_rececoes, 0)
        idle()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // Expects the nav host to hold just the receptions fragment after one idle, and single
        // fails otherwise.
        return host.childFragmentManager.fragments.single() as RececoesFragment
    }

    private fun openPicking(): PickingActivity =
        Robolectric.buildActivity(PickingActivity::class.java).also { controllers += it }.setup().get()

    private fun RecyclerView.clickRow(position: Int) {
        // A RecyclerView that has never been laid out has no view holders, so it is measured and
        // laid out at a fixed 480 by 2000 before the row is looked up.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 2000)
        // A position with no bound holder gives null here, and the line throws.
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun PickingActivity.lines() =
        (findViewById<RecyclerView>(R.id.linhas_documentos_recyclerview).adapter as LinhaEncomendaFornecedorAdapter).getLinhasEncomenda()

    /**
     * If no line has the reference, indexOfFirst gives -1 and clickRow fails on the missing
     * holder.
     */
    private fun PickingActivity.tapLine(ref: String) =
        findViewById<RecyclerView>(R.id.linhas_documentos_recyclerview).clickRow(lines().indexOfFirst { it.ref == ref })

    private fun PickingActivity.dialog(): View {
        idle()
        // The one tag serves whichever quantity dialog is open, so each call finds the current one
        // after idling.
        return (supportFragmentManager.findFragmentByTag("quantidadeDialog") as DialogFragment).requireView()
    }

    /** In the open PedeLoteDialog, once its lots are listed: "Adicionar lote" and save one lot. */
    private fun PickingActivity.addLot(lot: String, qty: String) {
        // Waits until the lot list has an adapter before pressing the dialog's buttons.
        waitUntil("the lots of the line") { dialog().findViewById<ListView>(R.id.lista_lotes).adapter != null }
        dialog().findViewById<View>(R.id.add_lote).performClick()
        saveLot(lot, qty)
    }

    private fun PickingActivity.saveLot(lot: String, qty: String) {
        val d = dialog()
        d.findViewById<EditText>(R.id.lote_edit).setText(lot)
        d.findViewById<EditText>(R.id.quantidade_edit).setText(qty)
        d.findViewById<View>(R.id.positive_btn).performClick()
        idle()
    }

    private fun PickingActivity.addPallets(pallets: String, qty: String) {
        waitUntil("the lots of the line") { dialog().findViewById<ListView>(R.id.lista_lotes).adapter != null }
        // negative_btn1 switches the dialog to the pallet form, and positive_btn2 saves its pallet
        // count and total quantity.
        dialog().findViewById<View>(R.id.negative_btn1).performClick()
        val d = dialog()
        d.findViewById<EditText>(R.id.edt_paletes).setText(pallets)
        d.findViewById<EditText>(R.id.edt_quantidade).setText(qty)
        d.findViewById<View>(R.id.positive_btn2).performClick()
        idle()
    }

    private fun PickingActivity.finalizar() {
        // Validating asks for confirmation, and the latest dialog's positive button confirms it.
        findViewById<View>(R.id.validate_menu_button).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * blockingFirst takes the first value the DAO's stream emits, which is the table's current
     * contents.
     */
    private fun storedLines() = db.linhaEncomendaFornecedorDao().getLinhasEncomendasFornecedor().blockingFirst()
    /**
     * Lots are looked up by reference, document and line stamp.
     */
    private fun storedLots(line: LinhaEncomendaFornecedor) = db.loteDao().getLoteLinhaEncomendaAdapter(line.ref, line.documento, line.stamplinha)
    private fun storedLine(ref: String) = storedLines().single { it.ref == ref }

    /**
     * Seeds one MDF19 line of document doc for supplier F0001 in warehouse 101, stamped 1000 as
     * the lot queries expect, with qtt ordered and qttusada already recorded.
     */
    private fun pendingLine(doc: String, qtt: Double, qttusada: Double = 0.0) = LinhaEncomendaFornecedor(
        doc, doc, doc, "MDF19", "MDF19", "Painel MDF 19mm 2440x1220", "UN", qtt, 1, 0, qttusada,
        "F0001", 101, 101, "1000", "F0001", 0, "", "", "", "1220", "2440", "19")

    @Test
    fun receivesASupplierOrderWithLotsAndPallets() {
        val fragment = openReceptions()
        val suppliers = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the suppliers") { suppliers.adapter?.itemCount == 3 }
        fragment.requireView().findViewById<EditText>(R.id.search_edit_text).setText("madeiras")
        // Typing filters the supplier list down to one match before its row is tapped.
        waitUntil("the search") { suppliers.adapter?.itemCount == 1 }
        suppliers.clickRow(0)

        val orders = fragment.childFragmentManager.findFragmentByTag("EncomendasFornecedorDialog")!!.requireView()
        val ordersList = orders.findViewById<RecyclerView>(R.id.documentos_recyclerview)
        waitUntil("the open orders") { ordersList.adapter?.itemCount == 2 }
        ordersList.clickRow(0)
        assertEquals("POH24-0001", ordersList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.nome_tv).text)
        orders.findViewById<View>(R.id.continuar_button).performClick()
        // Moves the main looper's clock on by one second so that work scheduled after the continue
        // click can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil("the picking screen") { shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null }
        // Robolectric only records the started intent, so the next line builds PickingActivity
        // itself, and that activity shows the order lines the app stored.
        assertEquals(PickingActivity::class.java.name, shadowOf(fragment.requireActivity()).nextStartedActivity.component!!.className)

        val picking = openPicking()
        waitUntil("the order lines") { picking.lines().size == 2 }
        // The subtitle shows the supplier of the chosen order.
        assertEquals("F0001", picking.supportActionBar!!.subtitle)

        picking.tapLine("MDF19")
        picking.addLot("L-MDF-1", "60")
        waitUntil("the first lot") { storedLine("MDF19").qttusada == 60.0 }
        // Scanning MDF19 opens its dialog again in place of a tap, and the second lot then covers
        // the remaining 40.
        BarcodeManager.scan("MDF19")
        picking.addLot("L-MDF-2", "40")
        picking.tapLine("PIN22")
        picking.addPallets("2", "12.5")
        // MDF19's two lots total 60 + 40 = 100, and PIN22 gets one lot per pallet.
        waitUntil("the lots and pallets") { storedLine("PIN22").qttusada == 12.5 && storedLots(storedLine("PIN22")).size == 2 && storedLine("MDF19").qttusada == 100.0 }

        picking.finalizar()
        waitUntil("the reception") { picking.isFinishing }
        assertEquals("Receção registada.", ShadowToast.getTextOfLatestToast())
        // Registering empties both the stored lines and their lots.
        waitUntil("the lines and lots cleared") { storedLines().isEmpty() && db.loteDao().getLoteLinhaEncomendaAdapter("MDF19", "POH24-0001", "1000").isEmpty() }

        val mdf = TestErp.server.orderLine("POH24-0001", "1000")
        assertEquals(100.0, mdf.get("RCPQTYSTU").asDouble, 0.0)
        assertEquals(listOf("L-MDF-1" to 60.0, "L-MDF-2" to 40.0), mdf.getAsJsonArray("lots").map { it.asJsonObject.let { l -> l.get("BPSLOT").asString to l.get("QTY").asDouble } })
        assertEquals(2, mdf.get("WSOLDE").asInt)
        // Received stock lands in location CAISREC under each lot.
        assertEquals(60.0, TestErp.server.stock("MDF19", "101", "CAISREC", null, "L-MDF-1", null), 0.0)
        val pin = TestErp.server.orderLine("POH24-0001", "2000")
        // The 12.5 spread over two pallets becomes two lots of 12.5 / 2 = 6.25.
        assertEquals(listOf(6.25, 6.25), pin.getAsJsonArray("lots").map { it.asJsonObject.get("QTY").asDouble })
        assertEquals(12.5, TestErp.server.stock("PIN22", "101", "CAISREC", null, null, null), 0.0)
    }

    @Test
    fun pendingReceptionIsResumedOrDiscarded() {
        // A stored line with 5 already received, together with its lot, makes the fragment show
        // the pending banner instead of the supplier list.
        db.linhaEncomendaFornecedorDao().insertLinhasEncomendasFornecedor(listOf(pendingLine("POH24-0001", 100.0, 5.0)))
        db.loteDao().insertLoteLinhasEncomendasFornecedor(Lote(0, "1000", "POH24-0001", "MDF19", "L1", "2030-01-01", "UN", 5.0, "A"))
        val fragment = openReceptions()
        val view = fragment.requireView()
        waitUntil("the pending banner") { view.findViewById<View>(R.id.rececao_pendente_layout).visibility == View.VISIBLE }
        assertEquals("Receção de F0001 pendente", view.findViewById<TextView>(R.id.rececao_pendente_tv).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.fornecedores_layout).visibility)

        view.findViewById<View>(R.id.continuar_recacao_btn).performClick()
        // Continuing the pending reception starts PickingActivity directly.
        assertEquals(PickingActivity::class.java.name, shadowOf(fragment.requireActivity()).nextStartedActivity.component!!.className)

        // A new reception asks for confirmation, and confirming it discards the stored line and
        // its lot.
        view.findViewById<View>(R.id.nova_rececao_btn).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val suppliers = view.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the supplier list") { view.findViewById<View>(R.id.fornecedores_layout).visibility == View.VISIBLE && suppliers.adapter?.itemCount == 3 }
        assertEquals(View.GONE, view.findViewById<View>(R.id.rececao_pendente_layout).visibility)
        assertTrue(storedLines().isEmpty())
        // The lines are checked as empty at once, while the lots are only checked with a wait.
        waitUntil("the lots cleared") { db.loteDao().getLoteLinhaEncomendaAdapter("MDF19", "POH24-0001", "1000").isEmpty() }
    }

    @Test
    fun lotTotalSetsTheReceivedQuantityAndClosesTheLine() {
        db.linhaEncomendaFornecedorDao().insertLinhasEncomendasFornecedor(listOf(pendingLine("POH24-0001", 100.0)))
        val picking = openPicking()
        waitUntil("the line") { picking.lines().size == 1 }
        picking.tapLine("MDF19")
        picking.addLot("L1", "60")
        waitUntil("the lot") { storedLine("MDF19").qttusada == 60.0 && storedLots(storedLine("MDF19")).size == 1 }
        // 60 of the 100 ordered leaves saldada at 0.
        assertEquals(0, storedLine("MDF19").saldada)

        // Edit the lot: renamed, and its quantity raised to the ordered 100.
        picking.tapLine("MDF19")
        waitUntil("the lots of the line") { picking.dialog().findViewById<ListView>(R.id.lista_lotes).adapter?.count == 1 }
        // The dialog shows the line's lot total with four decimals.
        assertEquals("60.0000", picking.dialog().findViewById<TextView>(R.id.txt_qtd_total).text.toString())
        val lots = picking.dialog().findViewById<ListView>(R.id.lista_lotes)
        // Clicking the lot's row opens it for editing in the same dialog, so saveLot then renames
        // it and changes its quantity rather than adding a lot.
        lots.adapter.getView(0, null, lots).performClick()
        picking.saveLot("L2", "100")
        waitUntil("the edited lot") { storedLots(storedLine("MDF19")).map { it.Lote to it.quantidade } == listOf("L2" to 100.0) }
        assertEquals(100.0, storedLine("MDF19").qttusada, 0.0)
        // With the single lot at the full 100 ordered, qttusada follows the lot total and saldada
        // becomes 2.
        assertEquals(2, storedLine("MDF19").saldada)
    }

    @Test
    fun answeringNoToDeletingALotKeepsTheLotOpen() {
        db.linhaEncomendaFornecedorDao().insertLinhasEncomendasFornecedor(listOf(pendingLine("POH24-0001", 100.0, 5.0)))
        db.loteDao().insertLoteLinhasEncomendasFornecedor(Lote(0, "1000", "POH24-0001", "MDF19", "L1", "2030-01-01", "UN", 5.0, "A"))
        val picking = openPicking()
        waitUntil("the line") { picking.lines().size == 1 }
        picking.tapLine("MDF19")
        waitUntil("the lots of the line") { picking.dialog().findViewById<ListView>(R.id.lista_lotes).adapter?.count == 1 }
        val lots = picking.dialog().findViewById<ListView>(R.id.lista_lotes)
        lots.adapter.getView(0, null, lots).performClick()
        // Delete asks for confirmation, and the negative answer below must leave the lot both in
        // the dialog's form and in the database.
        picking.dialog().findViewById<View>(R.id.eliminarLote).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals("L1", picking.dialog().findViewById<EditText>(R.id.lote_edit).text.toString())
        assertEquals(1, storedLots(storedLine("MDF19")).size)
    }

    @Test
    fun palletsSplitTheQuantityIntoEqualLots() {
        db.linhaEncomendaFornecedorDao().insertLinhasEncomendasFornecedor(listOf(pendingLine("POH24-0001", 30.0)))
        val picking = openPicking()
        waitUntil("the line") { picking.lines().size == 1 }
        picking.tapLine("MDF19")
        // Four pallets over a total of 10 give 10 / 4 = 2.5 per lot.
        picking.addPallets("4", "10")
        waitUntil("the pallets") { storedLots(storedLine("MDF19")).size == 4 }
        assertEquals(listOf(2.5, 2.5, 2.5, 2.5), storedLots(storedLine("MDF19")).map { it.quantidade })
        assertEquals(10.0, storedLine("MDF19").qttusada, 0.0)
        // 10 of the 30 ordered leaves saldada at 0.
        assertEquals(0, storedLine("MDF19").saldada)
    }

    @Test
    fun refusedReceptionKeepsTheLines() {
        // The line is fully received at 10 of 10, on a document the server refuses.
        db.linhaEncomendaFornecedorDao().insertLinhasEncomendasFornecedor(listOf(pendingLine("POH99-0001", 10.0, 10.0)))
        val picking = openPicking()
        waitUntil("the line") { picking.lines().size == 1 }
        picking.finalizar()
        // The refusal is visible only through the toast text, so the test waits on it before
        // checking what remained.
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Erro a registar receção." }
        assertFalse(picking.isFinishing)
        assertEquals(1, storedLines().size)
        assertTrue(TestErp.server.receptions().isEmpty())
    }
}
