/*
 * Exercises the barcode change from MainActivity's drawer through its dialog against the test ERP
 * server, with the server reset and a user signed in before each test. waitFor moves the main
 * looper's clock on by 20 ms per poll, so the screen's delayed work and the server's replies both
 * get a chance to land. The tests cover a saved change that shows in the refetched list, a refused
 * change that shows no success toast, and the retry button after the server was down.
 */
package pt.zennenix.balbinofaustino.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pt.zennenix.balbinofaustino.MainActivity
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.TestErp
import pt.zennenix.balbinofaustino.ui.dialog.CodigoBarrasDialog
import pt.zennenix.balbinofaustino.ui.fragment.CodigoBarrasFragment
import java.net.URI
import pt.zennenix.balbinofaustino.TestErp.waitUntil

/** Barcode change: CodigoBarrasFragment (drawer nav_cod_barras) and CodigoBarrasDialog against the ERP stand-in. */
@RunWith(RobolectricTestRunner::class)
class CodigoBarrasTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestErp.reset()
        TestErp.signIn(app)
    }

    private fun waitFor(what: String, cond: () -> Boolean) = waitUntil(what, stepMs = 20, condition = cond)

    /** Opens the screen from MainActivity's drawer and returns its fragment. */
    private fun fromDrawer(): CodigoBarrasFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The screen is reached through the drawer's menu item, and the fragment then sits in the
        // nav host's child fragment manager as its primary navigation fragment.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_cod_barras, 0)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        waitFor("the screen") { host.childFragmentManager.primaryNavigationFragment is CodigoBarrasFragment }
        return host.childFragmentManager.primaryNavigationFragment as CodigoBarrasFragment
    }

    /**
     * Reads only the children already laid out, not the whole adapter, and joins each row's name,
     * number and code texts with " | ".
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { i ->
        val row = list.getChildAt(i)
        listOf(R.id.nome_tv, R.id.numero_tv, R.id.cod_tv).joinToString(" | ") { row.findViewById<TextView>(it).text }
    }

    @Test
    fun changeAnArticlesBarcodeTypedOrScanned() {
        val screen = fromDrawer()
        val main = screen.requireActivity()
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the articles") { list.adapter?.itemCount == 5 }
        screen.requireView().findViewById<EditText>(R.id.search_edit_text).setText("pinho 22")
        // Both counts are checked so that the single remaining row is also laid out before rows()
        // reads it.
        waitFor("the filter") { list.adapter?.itemCount == 1 && list.childCount == 1 }
        assertEquals(listOf("Tábua pinho 22mm | Ref:  PIN22 | Cod. Barras:  5601234000026"), rows(list))
        list.getChildAt(0).performClick()

        waitFor("the dialog") { screen.childFragmentManager.findFragmentByTag(CodigoBarrasDialog.TAG)?.view != null }
        val view = screen.childFragmentManager.findFragmentByTag(CodigoBarrasDialog.TAG)!!.requireView()
        assertEquals("5601234000026", view.findViewById<EditText>(R.id.cod_atual).text.toString())

        // A code typed first is replaced by the camera's reading (ZXing result handed back through the fragment).
        view.findViewById<EditText>(R.id.descricao_edit_text).setText("123")
        // The scan button starts an activity for a result, and the next two lines answer it by
        // hand with a SCAN_RESULT extra.
        view.findViewById<View>(R.id.mic_button).performClick()
        val scan = shadowOf(main).nextStartedActivityForResult.intent
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "5609999000011"))
        assertEquals("5609999000011", view.findViewById<EditText>(R.id.descricao_edit_text).text.toString())

        view.findViewById<View>(R.id.guardar_button).performClick()
        // The server's stored article is checked first, then the list the screen fetched again
        // after saving.
        waitFor("the server's change") { TestErp.server.article("PIN22").get("barcode").asString == "5609999000011" }
        waitFor("the refetched list") { rows(list).contains("Tábua pinho 22mm | Ref:  PIN22 | Cod. Barras:  5609999000011") }
        assertEquals("Código Barras Atualizado!", ShadowToast.getTextOfLatestToast())
        // After a successful save the search filter is cleared.
        assertEquals("", screen.requireView().findViewById<EditText>(R.id.search_edit_text).text.toString())
    }

    @Test
    fun aChangeTheServerRefusesIsNotReportedAsDone() {
        val screen = fromDrawer()
        waitFor("the articles") { screen.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 5 }
        // Calls the screen's save callback directly with a reference the server refuses, skipping
        // the dialog.
        screen.onObsSaved("NOPE", "123")
        waitFor("the change") { TestErp.server.requests().contains("/mbm_altera_codigo.php") }
        val settled = System.currentTimeMillis() + 1000
        // A refusal has no visible effect to wait for, so a fixed second is allowed for the reply
        // before checking the toast.
        waitFor("its reply") { System.currentTimeMillis() > settled }
        assertNotEquals("Código Barras Atualizado!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun retryFetchesTheListAfterAFailure() {
        // The port is kept so the server restarts on the same address the app already uses.
        val port = URI(TestErp.server.url()).port
        TestErp.server.stop()
        val screen: View
        try {
            screen = fromDrawer().requireView()
            waitFor("the retry button") { screen.findViewById<View>(R.id.tentar_btn).visibility == View.VISIBLE }
        } finally {
            // Restarting in finally means a timeout here does not leave the server down for later
            // tests.
            TestErp.server.start(port)
        }
        screen.findViewById<View>(R.id.tentar_btn).performClick()
        // The progress bar shows as soon as retry is pressed, before the list comes back.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.progress_bar).visibility)
        waitFor("the articles") { screen.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 5 }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tentar_btn).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.recycler_view).visibility)
    }
}
