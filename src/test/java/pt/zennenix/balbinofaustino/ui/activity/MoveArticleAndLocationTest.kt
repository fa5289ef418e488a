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
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.datalogic.decode.BarcodeManager
import org.junit.After
import org.junit.Assert.assertEquals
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
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.TestErp
import pt.zennenix.balbinofaustino.entity.Armazem
import pt.zennenix.balbinofaustino.ui.fragment.ArtigosFragment
import pt.zennenix.balbinofaustino.ui.fragment.EncomendaFragment
import java.time.Duration

/** Stock moves by article (LeituraArtigo) and by location (Leitura_Localizacao) through LocalizacaoActivity's cart. */
@RunWith(RobolectricTestRunner::class)
class MoveArticleAndLocationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private val transfers get() = TestErp.server.requests().count { it == "run ZWSCHGSTK" }

    @Before
    fun setUp() = TestErp.reset()

    @After
    fun tearDown() = controllers.forEach { runCatching { it.pause().stop().destroy() } }

    @Test
    fun moveStockOfOneArticleToAScannedLocation() {
        val dialog = cartOfMdf19(20)
        scan("A02-01")
        assertEquals("A02-01", dialog.view<EditText>(R.id.tx_local_destino).text.toString())
        confirm(dialog)
        waitFor { message() == "Transferencia finalizada com sucesso!" }
        assertEquals(30.0, TestErp.server.stock("MDF19", "101", "A01-01", null, "LOT2024A", null), 0.0)
        assertEquals(20.0, TestErp.server.stock("MDF19", "101", "A02-01", null, "LOT2024A", null), 0.0)
    }

    @Test
    fun moveEverythingAtALocationToAChosenLocation() {
        val loc = readInto(Leitura_Localizacao::class.java, 3, "A02-01", Duration.ofSeconds(3))
        waitFor { list(loc, ArtigosFragment::class.java).adapter!!.itemCount == 2 }
        // The lot is scanned, given 7, then scanned again and given all of it.
        for (quantity in listOf("7", "60")) {
            scan("LOT2024C%S1")
            save(fragment(loc, "ARTIGO_BUNDLE"), quantity)
        }
        tapRow(list(loc, ArtigosFragment::class.java), 0)  // PIN22, bundle BUN0002
        save(fragment(loc.supportFragmentManager.fragments.first { it is ArtigosFragment }, "ARTIGO_BUNDLE"), "25")
        val dialog = finalizar(loc, 2)
        pick(dialog.view(R.id.sp_local_destino1), "B01-01")
        confirm(dialog)
        waitFor { transfers == 2 && message() == "Transferencia finalizada com sucesso!" }
        assertEquals(0.0, TestErp.server.stock(null, "101", "A02-01", null, null, null), 0.0)
        assertEquals(60.0, TestErp.server.stock("CONT10", "101", "B01-01", null, "LOT2024C", "S1"), 0.0)
        assertEquals(25.0, TestErp.server.stock("PIN22", "101", "B01-01", "BUN0002", null, null), 0.0)
    }

    @Test
    fun quantityAboveTheFreeStockOrZeroIsRefused() {
        val loc = readInto(LeituraArtigo::class.java, 1, "PIN22", Duration.ofMillis(100))
        val artigos = list(loc, ArtigosFragment::class.java)
        waitFor { artigos.adapter!!.itemCount == 3 }
        val row = (0 until 3).first { artigos.findViewHolderForAdapterPosition(it).text(R.id.localizacao) == "Localização: A01-01" }
        tapRow(artigos, row)
        val dialog = fragment(loc.supportFragmentManager.fragments.first { it is ArtigosFragment }, "ARTIGO_BUNDLE")
        assertEquals("100.0 M3", dialog.view<TextView>(R.id.txt_qtd_totaQuantidadeSTK).text.toString())
        for ((quantity, refusal) in listOf("100.5" to "Não pode transferir mais do que têm em stock!",
                "0" to "A quantidade a trasnferir terá de ser maior que 0!")) {
            dialog.view<EditText>(R.id.QUANTIDADETR).setText(quantity)
            dialog.view<Button>(R.id.gravar_local_optn).performClick()
            idle()
            assertEquals(refusal, snackbar(dialog))
        }
        assertEquals(true, dialog.isAdded)
        assertEquals(0, list(loc, EncomendaFragment::class.java).adapter!!.itemCount)
    }

    @Test
    fun destinationEqualToTheOriginOrUnknownIsRefused() {
        val dialog = cartOfMdf19(20)
        for ((typed, refusal) in listOf("Z99" to "A localização Z99 não existe!",
                "A01-01" to "Tem de indicar uma localização de destino diferente da atual!")) {
            dialog.view<EditText>(R.id.tx_local_destino).setText(typed)
            dialog.view<Button>(R.id.positive_btn_mudaa_local).performClick()
            idle()
            assertEquals(refusal, ShadowToast.getTextOfLatestToast())
        }
        assertEquals(0, transfers)
    }

    @Test
    fun transferRefusedByTheServerShowsTheErrorAndMovesNothing() {
        val dialog = cartOfMdf19(20)
        // Meanwhile the whole bundle was allocated on the server.
        TestErp.server.stockRows().first { it["ZBUN"].asString == "BUN0001" }.addProperty("ZQTYALOC", 50)
        dialog.view<EditText>(R.id.tx_local_destino).setText("A02-01")
        confirm(dialog)
        waitFor { message() == "Erro a registar Transferência." }
        assertEquals(1, transfers)
        assertEquals(50.0, TestErp.server.stock("MDF19", "101", "A01-01", null, null, null), 0.0)
        assertEquals(0.0, TestErp.server.stock("MDF19", "101", "A02-01", null, null, null), 0.0)
    }

    // ---- helpers

    /** Reads article MDF19, puts [quantity] of it in the cart and opens the destination dialog. */
    private fun cartOfMdf19(quantity: Int): Fragment {
        val loc = readInto(LeituraArtigo::class.java, 1, "MDF19", Duration.ofMillis(100))
        val artigos = list(loc, ArtigosFragment::class.java)
        waitFor { artigos.adapter!!.itemCount == 1 }
        tapRow(artigos, 0)
        save(fragment(loc.supportFragmentManager.fragments.first { it is ArtigosFragment }, "ARTIGO_BUNDLE"), "$quantity")
        return finalizar(loc, 1)
    }

    /** Starts [reader] as its stock-menu card does (after a login, with the warehouse's locations loaded), reads [code]. */
    private fun readInto(reader: Class<out Activity>, tipo: Int, code: String, delay: Duration): LocalizacaoActivity {
        TestErp.signIn(app)
        loadLocations()
        val leitura = start(reader, Intent(app, reader).putExtra("TIPO", tipo))
        scan(code)
        shadowOf(Looper.getMainLooper()).idleFor(delay)
        waitFor { shadowOf(leitura).peekNextStartedActivity() != null }
        val next = shadowOf(leitura).nextStartedActivity
        assertEquals(LocalizacaoActivity::class.java.name, next.component!!.className)
        assertEquals(code, next.getStringExtra("LEITURA"))
        controllers.last().pause()
        return start(LocalizacaoActivity::class.java, next)
    }

    private fun loadLocations() {
        val url = TestErp.server.url() + erp.ErpServer.SOAP_PATH
        val vm = pt.zennenix.balbinofaustino.Injection.provideRececaoViewModelFactory(app, url)
            .create(pt.zennenix.balbinofaustino.view_model.RececaoViewModel::class.java)
        vm.getLocalizacoesArmazem(url, "101", "Facho")
        waitFor { vm.getArmazem("101").size == 6 }
    }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    private fun scan(text: String) {
        BarcodeManager.scan(text)
        idle()
    }

    private fun list(activity: FragmentActivity, tab: Class<out Fragment>): RecyclerView =
        activity.supportFragmentManager.fragments.first { tab.isInstance(it) }.requireView()
            .findViewById<RecyclerView>(R.id.artigos_encomenda_recyclerview).also {
                it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                it.layout(0, 0, 1080, 1920)
            }

    private fun RecyclerView.ViewHolder?.text(id: Int) = this!!.itemView.findViewById<TextView>(id).text.toString()

    private fun tapRow(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun fragment(host: FragmentActivity, tag: String) = fragmentIn({ host.supportFragmentManager.findFragmentByTag(tag) })

    private fun fragment(host: Fragment, tag: String) = fragmentIn({ host.childFragmentManager.findFragmentByTag(tag) })

    private fun fragmentIn(find: () -> Fragment?): Fragment {
        waitFor { find()?.view != null }
        return find()!!
    }

    private fun <V : View> Fragment.view(id: Int): V = requireView().findViewById(id)

    /** Sets the quantity in DialogMudaLocal and saves it. */
    private fun save(dialog: Fragment, quantity: String) {
        dialog.view<EditText>(R.id.QUANTIDADETR).setText(quantity)
        dialog.view<Button>(R.id.gravar_local_optn).performClick()
        waitFor { !dialog.isAdded }
    }

    /** Waits for [lines] lines in the cart tab, presses its "finalizar" and returns the destination dialog. */
    private fun finalizar(loc: LocalizacaoActivity, lines: Int): Fragment {
        val cart = list(loc, EncomendaFragment::class.java)
        waitFor { cart.adapter!!.itemCount == lines }
        loc.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        loc.invalidateOptionsMenu()
        idle()
        loc.findViewById<View>(R.id.validate_menu_button).performClick()
        return fragment(loc, "ARTIGOLOCALIZACAO")
    }

    private fun pick(spinner: Spinner, zloc: String) {
        spinner.setSelection((0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as Armazem).ZLOC == zloc })
        idle()
    }

    /** Presses the destination dialog's confirm button, then "Finalizar" in the question it asks. */
    private fun confirm(dialog: Fragment) {
        dialog.view<Button>(R.id.positive_btn_mudaa_local).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun message(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Text of the last snackbar shown in [dialog]'s window. */
    private fun snackbar(dialog: Fragment): String? {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v.id == com.google.android.material.R.id.snackbar_text) texts.add((v as TextView).text.toString())
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk((dialog as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView)
        return texts.lastOrNull()
    }
}
