/*
 * Checks the stock lookup: a read code on Leitura_Aritgo_Consulta_Stock fires an intent, and the
 * test starts ConsutaStockArtigo with it by hand. The class keeps its own controller list and
 * start, layout and text helpers instead of MoveScreens. The checks cover rows across warehouses
 * 101 and 102, SearchView filtering and the no-results case, both from the reader and on the stock
 * screen itself.
 */
package pt.zennenix.balbinofaustino.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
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
import org.robolectric.shadows.ShadowToast
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.TestErp
import java.time.Duration
import pt.zennenix.balbinofaustino.TestErp.waitUntil

/** Stock lookup: Leitura_Aritgo_Consulta_Stock reads an article code, ConsutaStockArtigo lists its stock. */
@RunWith(RobolectricTestRunner::class)
class StockLookupTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every activity started here, so tearDown can pause, stop and destroy each one, ignoring
     * failures.
     */
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        TestErp.reset()
        TestErp.signIn(app)
    }

    @After
    fun tearDown() = controllers.forEach { runCatching { it.pause().stop().destroy() } }

    @Test
    fun articleStockOfEveryWarehouseIsListedAndFiltered() {
        val leitura = read("MDF19")
        waitUntil { shadowOf(leitura).peekNextStartedActivity() != null }
        // Robolectric only records the started intent, so the stock screen is built from it here.
        val consulta = start(ConsutaStockArtigo::class.java, shadowOf(leitura).nextStartedActivity)
        // The first page title is the code and description joined by " - ".
        assertEquals("MDF19 - Painel MDF 19mm 2440x1220",
            consulta.findViewById<ViewPager>(R.id.viewpager).adapter!!.getPageTitle(0))
        val list = consulta.findViewById<RecyclerView>(R.id.consulta_stock_recyclerview)
        waitUntil { list.adapter!!.itemCount == 2 }
        layout(list)
        // Rows are sorted before comparison, so their order in the list does not matter.
        val rows = (0..1).map { text(list, it, R.id.armazem) + " " + text(list, it, R.id.localizacao) + " " + text(list, it, R.id.txt_tipo_codigo) }
        assertEquals(listOf("Armazém: 101 - Facho Localização: A01-01 Bundle: BUN0001",
            "Armazém: 102 - Casal da Areia Localização: B10-01 Bundle: BUN0003"), rows.sorted())

        val search = consulta.findViewById<SearchView>(R.id.search_view)
        // "pinho" matches neither row; "mdf painel" matches both, even though the description
        // reads "Painel MDF".
        search.setQuery("pinho", false)
        waitUntil { list.adapter!!.itemCount == 0 }
        search.setQuery("mdf painel", false)
        waitUntil { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun unknownCodeEndsInNoResults() {
        val leitura = read("XPTO99")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Sem Registos" }
        // An unknown code starts no stock screen.
        assertNull(shadowOf(leitura).peekNextStartedActivity())

        // The stock screen itself, opened for a code with no stored line, shows no results.
        val consulta = start(ConsutaStockArtigo::class.java, Intent(app, ConsutaStockArtigo::class.java).putExtra("LEITURA", "XPTO99"))
        waitUntil { consulta.findViewById<View>(R.id.sem_resultados_tv).visibility == View.VISIBLE }
        // With no stored line the description is empty, leaving "XPTO99 - ".
        assertEquals("XPTO99 - ", consulta.findViewById<ViewPager>(R.id.viewpager).adapter!!.getPageTitle(0))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    private fun read(code: String): Leitura_Aritgo_Consulta_Stock {
        val leitura = start(Leitura_Aritgo_Consulta_Stock::class.java, Intent(app, Leitura_Aritgo_Consulta_Stock::class.java))
        BarcodeManager.scan(code)
        idle()
        // After the plain idle, the clock is moved 100 ms on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return leitura
    }

    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /**
     * Without a measure and layout pass the RecyclerView binds no rows, and
     * findViewHolderForAdapterPosition returns null.
     */
    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    /**
     * Needs layout first; a row not bound makes !! throw.
     */
    private fun text(list: RecyclerView, position: Int, id: Int): String =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
}
