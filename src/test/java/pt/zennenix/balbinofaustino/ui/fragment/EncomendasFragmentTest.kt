/*
 * Tests the customer-order screen in MainActivity's navigation host. The screen is reached through
 * the host's primary navigation fragment and re-read into root whenever the drawer or back
 * navigation replaces it. The customer list comes from the test server over OkHttp. The tests stop
 * the server, hold its lock, or watch the HTTP dispatcher to control when that download ends.
 * Starting an order is observed through the Intents Robolectric records from MainActivity.
 * Discarding one is checked against the database tables and the obsTag preference.
 */
package pt.zennenix.balbinofaustino.ui.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.OkHttpClient
import pt.zennenix.balbinofaustino.RetrofitBuilder
import pt.zennenix.balbinofaustino.Database
import pt.zennenix.balbinofaustino.MainActivity
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.TestErp
import pt.zennenix.balbinofaustino.adapter.ClienteAdapter
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda
import pt.zennenix.balbinofaustino.ui.activity.EncomendaActivity
import java.net.URI
import pt.zennenix.balbinofaustino.TestErp.waitUntil

/** Customer orders from the drawer item "Encomendas": finding a customer, starting, continuing and discarding an order. */
@RunWith(RobolectricTestRunner::class)
class EncomendasFragmentTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks Database.getInstance again rather than keeping a reference.
     */
    private val db get() = Database.getInstance(app)
    private lateinit var activity: MainActivity
    private lateinit var root: View
    /**
     * A getter on the current root, so it follows root when screen() replaces it.
     */
    private val list get() = root.findViewById<RecyclerView>(R.id.recycler_view)

    @Before
    fun setUp() {
        TestErp.reset()
        TestErp.signIn(app)
    }


    /**
     * The cast fails with ClassCastException while another drawer destination is current, so call
     * this only when EncomendasFragment is showing.
     */
    private fun screen() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment as EncomendasFragment).requireView()

    private fun openFromDrawer() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Encomendas is also the start screen: its download ends first (list or retry button), else its late
        // write of the customers would land in the screen the drawer opens
        root = screen()
        waitUntil { list.adapter != null || root.findViewById<View>(R.id.tentar_btn).visibility == View.VISIBLE }
        // Opening the drawer item builds a new fragment instance, so root has to be read again
        // after idling.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_encomendas, 0)
        shadowOf(Looper.getMainLooper()).idle()
        root = screen()
    }

    @Test
    fun anotherDrawerItemOpenedWhileTheCustomersDownload_theLateListThrowsNothing() {
        val thrown = mutableListOf<Throwable>()
        // Errors RxJava cannot deliver to a disposed subscriber go to this handler instead of
        // being rethrown; collecting them is what the test asserts on.
        RxJavaPlugins.setErrorHandler { thrown.add(it) }
        // The client behind the Retrofit instance is inspected only to see whether the customer
        // request is still in flight.
        val http = RetrofitBuilder.getInstance("").callFactory() as OkHttpClient
        fun downloading() = http.dispatcher().runningCalls().any { it.request().url().encodedPath() == "/mbm_lista_clientes.php" }
        // the server's lock keeps the reply back until another drawer item is open
        synchronized(TestErp.server) {
            activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Inside the lock, so the download has started but cannot finish until the barcode
            // screen replaces this one.
            waitUntil("the customer download") { downloading() }
            activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_cod_barras, 0)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Two stored customers show the late reply was written after the screen was left.
        waitUntil { !downloading() && db.clientesDao().getClientes().blockingFirst().size == 2 }
        // the stored list reaches the left screen's subscriptions, if any remain, within this time
        val settled = System.currentTimeMillis() + 1000
        waitUntil { System.currentTimeMillis() > settled }
        // Resetting before the assertion removes the collecting handler whether or not the
        // assertion passes.
        RxJavaPlugins.reset()
        assertEquals(emptyList<Throwable>(), thrown)
    }

    private fun shown() = (list.adapter as ClienteAdapter).clientesList.map { it.nome }

    @Test
    fun findACustomer_downloadsListsFiltersAndRetriesAfterAFailure() {
        // The port is kept so the server restarts where the app already points.
        val port = URI(TestErp.server.url()).port
        TestErp.server.stop()
        try {
            openFromDrawer()
            waitUntil { root.findViewById<View>(R.id.tentar_btn).visibility == View.VISIBLE }
            // With the server down the first download fails, showing the retry button and the
            // server-error toast.
            assertEquals(app.getString(R.string.erro_resposta_servidor), ShadowToast.getTextOfLatestToast())
        } finally {
            // In finally so the server runs again even when the assertions above fail.
            TestErp.server.start(port)
        }
        root.findViewById<View>(R.id.tentar_btn).performClick()
        // Checked straight after the click: the retry switches to the progress bar before the
        // download completes.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.progress_bar).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.tentar_btn).visibility)
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(View.GONE, root.findViewById<View>(R.id.tentar_btn).visibility)
        assertEquals(View.VISIBLE, list.visibility)

        val search = root.findViewById<EditText>(R.id.search_edit_text)
        // Lowercase "lopes" matches "Móveis Lopes, Lda", so the filter ignores case.
        search.setText("lopes")
        waitUntil { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Móveis Lopes, Lda"), shown())
        // A two-word query still narrows the list to a single customer.
        search.setText("silva c100")
        waitUntil { shown() == listOf("Carpintaria Silva & Filhos") }
        // An empty query brings back both customers.
        search.setText("")
        waitUntil { list.adapter?.itemCount == 2 }
    }

    @Test
    fun backFromAnotherDrawerItem_showsTheCustomersAgain() {
        openFromDrawer()
        waitUntil { list.adapter?.itemCount == 2 }
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_cod_barras, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // Going back replaces the fragment, so root is read again before waiting for the list.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        root = screen()
        waitUntil { list.adapter?.itemCount == 2 }
    }

    @Test
    fun tappingACustomerStartsTheOrder_continueReopensIt_novaDiscardsIt() {
        openFromDrawer()
        waitUntil { list.adapter?.itemCount == 2 }
        // measure(0, 0) uses UNSPECIFIED specs; the layout at 1000x2000 then creates view holders
        // for the click.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(shown().indexOf("Móveis Lopes, Lda"))!!.itemView.performClick()

        // The customer tap starts EncomendaActivity for a result, read from the Intents
        // MainActivity recorded.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(EncomendaActivity::class.java.name, started.component?.className)
        waitUntil { root.findViewById<View>(R.id.rececao_pendente_layout).visibility == View.VISIBLE }
        assertEquals("Encomenda de Móveis Lopes, Lda pendente", root.findViewById<TextView>(R.id.rececao_pendente_tv).text.toString())
        assertEquals(View.GONE, root.findViewById<View>(R.id.fornecedores_layout).visibility)
        // Built from the recorded Intent; its subtitle showing the customer name proves the Intent
        // carried the customer.
        val order = Robolectric.buildActivity(EncomendaActivity::class.java, started).setup().get()
        waitUntil { order.supportActionBar?.subtitle == "Móveis Lopes, Lda" }

        // The pending banner's continue button reopens the order with a plain start.
        root.findViewById<View>(R.id.continuar_recacao_btn).performClick()
        assertEquals(EncomendaActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // a pending order has lines and notes
        db.artigosEncomendaDao().insertArtigo(ArtigoEncomenda("MDF19", "Painel MDF 19mm 2440x1220", "UN").apply { isEncomendado = true })
        // commit() writes synchronously, so the note is stored before the discard runs.
        app.getSharedPreferences("obsTag", Context.MODE_PRIVATE).edit().putString("obsTag", "entregar de manhã").commit()
        root.findViewById<View>(R.id.nova_rececao_btn).performClick()
        // Idling shows the confirmation dialog, whose positive button performs the discard.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil { root.findViewById<View>(R.id.fornecedores_layout).visibility == View.VISIBLE && list.adapter?.itemCount == 2 }
        assertEquals(View.GONE, root.findViewById<View>(R.id.rececao_pendente_layout).visibility)
        assertTrue(db.clientesDao().getClientesEncomenda().blockingFirst().isEmpty())
        assertTrue(db.artigosEncomendaDao().getArtigos().blockingFirst().isEmpty())
        // The note is overwritten with an empty string, not removed; a removed key would make
        // getString return its null default.
        assertEquals("", app.getSharedPreferences("obsTag", Context.MODE_PRIVATE).getString("obsTag", null))
    }
}
