/*
 * Exercises EncomendaActivity for a customer flagged isEncomenda: its two tabs, a cart moved to a
 * warehouse location, and articles added through QuantidadeDialog from three scan sources
 * (BarcodeReader, BarcodeManager and a camera scan result). setUp resets TestErp, signs in,
 * inserts the customer, builds the activity and waits for its view pager. Scans open the dialog
 * tagged "quantidadeDialog", whose confirm writes or grows an artigosEncomenda row with
 * encomendado = 1, read back by line(); the snackbar's Anular action takes back the last add. Two
 * tests recreate the activity with TestErp.reopenInNewProcess and check that the restored cart
 * dialogs are closed.
 */
package pt.zennenix.balbinofaustino.ui.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.datalogic.decode.BarcodeManager
import com.honeywell.aidc.BarcodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pt.zennenix.balbinofaustino.Database
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.TestErp
import pt.zennenix.balbinofaustino.entity.Armazem
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda
import pt.zennenix.balbinofaustino.entity.Cliente
import pt.zennenix.balbinofaustino.entity.CorTamanho
import pt.zennenix.balbinofaustino.entity.Stock
import pt.zennenix.balbinofaustino.ui.dialog.QuantidadeDialog
import pt.zennenix.balbinofaustino.ui.fragment.EncomendaFragment
import java.time.Duration
import pt.zennenix.balbinofaustino.TestErp.waitUntil

/** The order screen of a pending customer order: its tabs, and articles added by barcode through QuantidadeDialog. */
@RunWith(RobolectricTestRunner::class)
class EncomendaActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val db get() = Database.getInstance(app)
    /**
     * Replaced after TestErp.reopenInNewProcess, so helpers read controller and order at call
     * time.
     */
    private lateinit var controller: ActivityController<EncomendaActivity>
    private lateinit var order: EncomendaActivity

    @Before
    fun setUp() {
        TestErp.reset()
        TestErp.signIn(app)
        // The one customer, flagged isEncomenda, whose order the activity opens; its name is
        // checked as the action bar subtitle.
        db.clientesDao().insertClientes(listOf(Cliente("Carpintaria Silva & Filhos", "C100", "0", "1", "Norte", "Rui Costa", "7").apply { isEncomenda = true }))
        controller = Robolectric.buildActivity(EncomendaActivity::class.java).setup()
        order = controller.get()
        // The view pager turns visible once the order has loaded; tests start only after that.
        waitUntil { order.findViewById<View>(R.id.viewpager).visibility == View.VISIBLE }
    }


    /** Quantity of the order line (artigosEncomenda, encomendado = 1), or null without one. */
    private fun line(ref: String, cor: String = "", tamanho: String = ""): Double? =
        db.query("SELECT quantidade FROM artigosEncomenda WHERE ref = ? AND cor = ? AND tamanho = ? AND encomendado = 1", arrayOf(ref, cor, tamanho))
            .use { if (it.moveToFirst()) it.getDouble(0) else null }

    private fun scan(code: String): View {
        // Feeds the code through BarcodeReader, then waits for the quantity dialog it should open.
        BarcodeReader.scan(code)
        return quantityDialog()
    }

    private fun quantityDialog(): View {
        // Waits for both the fragment and its view, since show() commits the fragment
        // asynchronously.
        waitUntil { (order.supportFragmentManager.findFragmentByTag("quantidadeDialog") as QuantidadeDialog?)?.view != null }
        return order.supportFragmentManager.findFragmentByTag("quantidadeDialog")!!.requireView()
    }

    private fun confirm(dialog: View, quantity: String) {
        dialog.findViewById<EditText>(R.id.quantidade_et).setText(quantity)
        dialog.findViewById<Button>(R.id.alterar_button).performClick()
        // Idles the main looper so the work posted by the click runs before the caller checks the
        // database.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun canAdd(dialog: View, quantity: String): Boolean {
        dialog.findViewById<EditText>(R.id.quantidade_et).setText(quantity)
        // Relies on the dialog updating the button's enabled state as the text changes; nothing is
        // clicked.
        return dialog.findViewById<Button>(R.id.alterar_button).isEnabled
    }

    private fun select(dialog: View, spinnerId: Int, position: Int) {
        dialog.findViewById<Spinner>(spinnerId).setSelection(position)
        // Idles so that what the selection posts, such as refilling the size spinner, runs before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun anular() {
        // The snackbar is found in the window's decor view, and its action must read "Anular"
        // before it is tapped.
        val action = order.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action)
        assertEquals("Anular", (action as TextView).text.toString())
        action.performClick()
    }

    /** Lets the last "artigo adicionado" message time out, so the next one is the only one on screen. */
    private fun snackbarGone() {
        // Moves the looper clock forward 3 seconds so the snackbar can time out, then waits until
        // its action view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil { order.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action) == null }
    }

    private fun cartList(): RecyclerView {
        val cart = order.supportFragmentManager.fragments.first { it is EncomendaFragment }
        val rv = cart.requireView().findViewById<RecyclerView>(R.id.artigos_encomenda_recyclerview)
        // Measured and laid out by hand so view holders exist and findViewHolderForAdapterPosition
        // can return one.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        return rv
    }

    /** Types [code] in the "validate read" box; its stock goes to the cart as one line. */
    private fun typeIntoTheCart(code: String) {
        waitUntil { order.window.decorView.findViewById<View>(R.id.validate_read_button) != null }
        order.window.decorView.findViewById<View>(R.id.validate_read_button).performClick()
        // The latest AlertDialog is the one opened by the validate-read button; its custom view is
        // the EditText.
        val typed = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(typed).view as EditText).setText(code)
        typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Done only once the cart holds exactly one line.
        waitUntil { db.artigosEncomendaDao().getArtigosLocalTR().blockingFirst().size == 1 }
    }

    /** Opens the cart tab and taps its one line, which opens the quantity dialog (tag "ARTIGO_BUNDLE"). */
    private fun tapTheCartLine() {
        // Page 1 is the Carrinho tab.
        order.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        waitUntil { cartList().adapter!!.itemCount == 1 }
        cartList().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun orderScreen_typedCodeGoesToTheCart_quantityChangedThere_finalizarMovesTheCart() {
        val tabs = order.findViewById<TabLayout>(R.id.tab_layout)
        // The pager's two tab titles, in order.
        assertEquals(listOf("Artigos", "Carrinho"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("Carpintaria Silva & Filhos", order.supportActionBar!!.subtitle)

        typeIntoTheCart("BUN0001")
        val cartLine = db.artigosEncomendaDao().getArtigosLocalTR().blockingFirst()[0]
        // The typed code becomes a cart line for MDF19 holding 50.
        assertEquals("MDF19" to "50", cartLine.ZITM to cartLine.QUANTIDADE_DESTINO)

        tapTheCartLine()
        // The quantity dialog lives in EncomendaFragment's child fragment manager, not the
        // activity's.
        val change = order.supportFragmentManager.fragments.first { it is EncomendaFragment }.childFragmentManager.findFragmentByTag("ARTIGO_BUNDLE")!!.requireView()
        change.findViewById<EditText>(R.id.QUANTIDADETR).setText("9")
        change.findViewById<View>(R.id.gravar_local_optn).performClick()
        // 9 of 50 in the cart: the rest stays in the articles tab (50 > 9 as numbers)
        waitUntil { db.artigosEncomendaDao().getArtigosLocal().blockingFirst().size == 1 }
        assertEquals("9", db.artigosEncomendaDao().getArtigosLocalTR().blockingFirst()[0].QUANTIDADE_DESTINO)

        // finalizar: the cart goes to a destination location of the warehouse
        db.armazemDao().insertArmazem(listOf(Armazem("101", "Facho", "A02-01", "Corredor A estante 3")))
        waitUntil { order.window.decorView.findViewById<View>(R.id.validate_menu_button)?.isShown == true }
        order.window.decorView.findViewById<View>(R.id.validate_menu_button).performClick()
        waitUntil { order.supportFragmentManager.findFragmentByTag("ARTIGOLOCALIZACAO")?.view != null }
        val destination = order.supportFragmentManager.findFragmentByTag("ARTIGOLOCALIZACAO")!!.requireView()
        // The destination is set by writing the text view directly rather than by scanning.
        destination.findViewById<TextView>(R.id.tx_local_destino).text = "A02-01"
        destination.findViewById<View>(R.id.positive_btn_mudaa_local).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Of the 50 at A01-01, 9 go to A02-01 and 41 stay: 50 - 9 = 41.
        waitUntil { TestErp.server.stock("MDF19", "101", "A02-01", null, null, null) == 9.0 }
        assertEquals(41.0, TestErp.server.stock("MDF19", "101", "A01-01", null, null, null), 0.0)
    }

    @Test
    fun reopenedInANewProcess_theCartDialogsCloseInsteadOfCrashing() {
        typeIntoTheCart("BUN0001")
        tapTheCartLine()
        // A lambda, so each call reads the current order after the activity is recreated.
        val cart = { order.supportFragmentManager.fragments.first { it is EncomendaFragment }.childFragmentManager }
        assertTrue(cart().findFragmentByTag("ARTIGO_BUNDLE") != null)
        controller = TestErp.reopenInNewProcess(controller)
        order = controller.get()
        // After the new process the restored ARTIGO_BUNDLE dialog must be closed, not shown again.
        waitUntil { cart().findFragmentByTag("ARTIGO_BUNDLE") == null }

        db.armazemDao().insertArmazem(listOf(Armazem("101", "Facho", "A02-01", "Corredor A estante 3")))
        order.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        waitUntil { order.window.decorView.findViewById<View>(R.id.validate_menu_button)?.isShown == true }
        order.window.decorView.findViewById<View>(R.id.validate_menu_button).performClick()
        waitUntil { order.supportFragmentManager.findFragmentByTag("ARTIGOLOCALIZACAO")?.view != null }
        // The location dialog must close too, and the cart line keeps its 50 because nothing was
        // moved.
        order = TestErp.reopenInNewProcess(controller).get()
        waitUntil { order.supportFragmentManager.findFragmentByTag("ARTIGOLOCALIZACAO") == null }
        assertEquals("50", db.artigosEncomendaDao().getArtigosLocalTR().blockingFirst()[0].QUANTIDADE_DESTINO)
    }

    @Test
    fun honeywellScan_addsTheArticleThroughQuantidadeDialog_anularUndoesIt() {
        val dialog = scan("5601234000019")
        assertEquals("Painel MDF 19mm 2440x1220", dialog.findViewById<TextView>(R.id.title_tv).text.toString())
        // The dialog shows the article's title and its total stock as "130.0".
        assertEquals("130.0", dialog.findViewById<TextView>(R.id.stock_total_value_tv).text.toString())
        confirm(dialog, "3")
        waitUntil { line("MDF19") == 3.0 }

        // Anular removes the line that this single add created.
        anular()
        waitUntil { line("MDF19") == null }
    }

    @Test
    fun datalogicScan_looksTheArticleUp() {
        // The same code through BarcodeManager opens the same article.
        BarcodeManager.scan("5601234000019")
        assertEquals("Painel MDF 19mm 2440x1220", quantityDialog().findViewById<TextView>(R.id.title_tv).text.toString())
    }

    @Test
    fun cameraScan_looksTheArticleUp_andAnUnknownCodeIsNotFound() {
        order.findViewById<View>(R.id.careraButton).performClick()
        val camera = shadowOf(order).nextStartedActivityForResult
        // The camera scan result comes back in the SCAN_RESULT extra.
        shadowOf(order).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "5601234000057"))
        val dialog = quantityDialog()
        assertEquals("Melamina 18mm", dialog.findViewById<TextView>(R.id.title_tv).text.toString())
        // Position 0 of each spinner selects no variant, so position 1 picks the first colour,
        // then its first size.
        select(dialog, R.id.cor_spinner, 1)
        select(dialog, R.id.desc_spinner, 1)
        confirm(dialog, "2")
        waitUntil { line("MEL18", "BR", "2800") == 2.0 }

        // A code the server does not know gives the "Código não encontrado." toast and opens no
        // dialog.
        BarcodeReader.scan("0000000000000")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Código não encontrado." }
        assertNull(order.supportFragmentManager.findFragmentByTag("quantidadeDialog"))
    }

    @Test
    fun quantidadeDialog_quantityMustBeNonZeroAndWithinTheStock() {
        val plain = scan("5601234000019")
        // Zero, empty and 130.5 are refused; 130, exactly the stock, is accepted.
        assertFalse(canAdd(plain, "0"))
        assertFalse(canAdd(plain, ""))
        assertFalse(canAdd(plain, "130.5"))
        assertTrue(canAdd(plain, "130"))
        plain.findViewById<View>(R.id.cancelar_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val variants = scan("5601234000057")
        // With variants, a quantity is refused until both a colour and a size are chosen.
        assertFalse(canAdd(variants, "5"))
        select(variants, R.id.cor_spinner, 1)
        assertFalse(canAdd(variants, "5"))
        select(variants, R.id.desc_spinner, 1)
        // The chosen variant allows 12 but not 13.
        assertTrue(canAdd(variants, "12"))
        assertFalse(canAdd(variants, "13"))
        select(variants, R.id.cor_spinner, 2)
        select(variants, R.id.desc_spinner, 1)
        // The variant at colour position 2 and size position 1 refuses even 1.
        assertFalse(canAdd(variants, "1"))
    }

    @Test
    fun quantidadeDialog_theColourPickedIsTheOneAdded() {
        val artigo = ArtigoEncomenda("TAMP", "Tampo", "UN").apply {
            // Colour A has two sizes and colour B one, each variant with 5.0 in stock.
            coresTamanhos = listOf(
                CorTamanho("A", "Azul", "1", "Pequeno", listOf(Stock(5.0, 101)), 10.0, 12.3),
                CorTamanho("A", "Azul", "2", "Grande", listOf(Stock(5.0, 101)), 20.0, 24.6),
                CorTamanho("B", "Branco", "1", "Pequeno", listOf(Stock(5.0, 101)), 10.0, 12.3))
        }
        QuantidadeDialog.newInstance(artigo, true).show(order.supportFragmentManager, "quantidadeDialog")
        val dialog = quantityDialog()
        select(dialog, R.id.cor_spinner, 2)
        // Picking B leaves the size spinner with two entries, the no-choice entry and B's single
        // size, so sizes are filtered by colour.
        assertEquals(2, dialog.findViewById<Spinner>(R.id.desc_spinner).adapter.count)
        select(dialog, R.id.desc_spinner, 1)
        confirm(dialog, "1")
        // The row is written for colour B, size 1, and none exists for A, size 2.
        waitUntil { line("TAMP", "B", "1") != null }
        assertNull(line("TAMP", "A", "2"))
    }

    @Test
    fun sameArticleAddedTwiceIsOneLine_anularTakesBackOnlyTheLastAdd() {
        confirm(scan("5601234000019"), "2")
        waitUntil { line("MDF19") == 2.0 }
        // The first snackbar times out, so Anular below acts on the second add.
        snackbarGone()
        confirm(scan("5601234000019"), "3")
        waitUntil { line("MDF19") == 5.0 }
        // The second add grows the existing row to 2 + 3 = 5; the table still holds one row.
        assertEquals(1, db.query("SELECT * FROM artigosEncomenda", null).use { it.count })

        anular()
        // Anular subtracts only the 3 of the last add.
        waitUntil { line("MDF19") == 2.0 }
    }

    @Test
    fun anularFindsTheLineByColourAndSize() {
        // A lambda, so each dialog gets a new list of variants.
        val variants = { listOf(CorTamanho("A", "Azul", "1", "Pequeno", listOf(Stock(5.0, 101)), 10.0, 12.3),
            CorTamanho("B", "Branco", "1", "Pequeno", listOf(Stock(5.0, 101)), 10.0, 12.3)) }
        // Colour position 1 (A) gets 2, then colour position 2 (B) gets 1.
        for ((colour, quantity) in listOf(1 to "2", 2 to "1")) {
            QuantidadeDialog.newInstance(ArtigoEncomenda("TAMP", "Tampo", "UN").apply { coresTamanhos = variants() }, true)
                .show(order.supportFragmentManager, "quantidadeDialog")
            val dialog = quantityDialog()
            select(dialog, R.id.cor_spinner, colour)
            select(dialog, R.id.desc_spinner, 1)
            confirm(dialog, quantity)
            waitUntil { line("TAMP", if (colour == 1) "A" else "B", "1") != null }
            // Only the first snackbar is let expire, so the second add's Anular stays on screen.
            if (colour == 1) snackbarGone()
        }

        anular()
        // Anular removes only the B line and leaves A at 2.
        waitUntil { line("TAMP", "B", "1") == null }
        assertEquals(2.0, line("TAMP", "A", "1"))
    }
}
