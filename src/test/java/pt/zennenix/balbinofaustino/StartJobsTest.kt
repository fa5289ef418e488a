/*
 * Robolectric tests that drive the real activities against the replacement ERP server from
 * TestErp. They cover launch, login, choosing a default warehouse, the main screen's drawer and
 * the configuration screen. logInUntilTheWarehousePicker fills in and submits the form, and
 * pickWarehouse reads and confirms the picker. startMain signs in directly and waits for the
 * default warehouse's locations, and openConfiguration builds on startMain. Background work is
 * awaited by polling with waitUntil and by idling the main looper after each click. Shared
 * preferences and the database are then read back to check what was stored.
 */
package pt.zennenix.balbinofaustino

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import pt.zennenix.balbinofaustino.ui.activity.AuthActivity
import pt.zennenix.balbinofaustino.ui.activity.LoginActivity
import pt.zennenix.balbinofaustino.TestErp.waitUntil

/** Start, login, default warehouse, main screen and configuration, against the replacement ERP. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read fetches the preferences again from the file named by auth_file_key.
     */
    private val prefs get() = app.getSharedPreferences(app.getString(R.string.auth_file_key), Context.MODE_PRIVATE)
    /**
     * Also a getter, fetching the database instance on each use.
     */
    private val db get() = Database.getInstance(app)

    @Before
    fun setUp() = TestErp.reset()


    /**
     * Consumes the next started-activity intent, so a second call sees the one after it; returns
     * null when none was started.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /** Picks row [row] in the warehouse picker showing now and confirms it. */
    private fun pickWarehouse(row: Int): List<String> {
        // The latest dialog must be the warehouse picker, an AlertDialog list.
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val list = picker.listView
        val rows = (0 until list.adapter.count).map {
            // Builds each row through the adapter itself, so the returned texts are the labels as
            // the adapter writes them.
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.armazem_tv).text.toString()
        }
        // Selecting a row does not close the picker; the positive button of the dialog showing
        // afterwards confirms the choice.
        list.performItemClick(null, row, row.toLong())
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return rows
    }

    /** Logs in as operador on a new login form; returns it once the warehouse picker shows. */
    private fun logInUntilTheWarehousePicker(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.input_user).setText("operador")
        login.findViewById<EditText>(R.id.input_password).setText("1234")
        login.findViewById<View>(R.id.button_login).performClick()
        // Polls until the login's server round trip brings up a dialog.
        waitUntil("the warehouse picker") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return login
    }

    /** Locations per warehouse in stubs/erp/data.json. */
    private val locations = mapOf("101" to 5, "102" to 3).withDefault { 2 }

    /** Opens the main screen behind a login; waits for the default warehouse's entry and locations. */
    private fun startMain(armazem: String): MainActivity {
        TestErp.signIn(app, armazem)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the locations plus one row. For example, 102 has 3 locations and so 4 rows;
        // the extra row has an empty location code, as the drawer test shows.
        waitUntil("locations of $armazem") { db.armazemDao().getArmazens(armazem).size == locations.getValue(armazem) + 1 }
        return main
    }

    @Test
    fun launcherClearsTheStoredLoginAndOpensTheLoginForm() {
        // A login is stored first, so the test shows that the launcher clears it.
        TestErp.signIn(app)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(AuthActivity::class.java.name, launch.component!!.className)
        val auth = Robolectric.buildActivity(AuthActivity::class.java, launch).setup().get()
        // AuthActivity opens its next screen asynchronously, hence the wait.
        waitUntil("the next screen") { shadowOf(auth).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, started(auth))
        assertTrue(auth.isFinishing)
        assertNull(prefs.getString("user_login", null))
    }

    @Test
    fun loginRefusesAnEmptyFieldAndAWrongPassword() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val user = login.findViewById<EditText>(R.id.input_user)
        val password = login.findViewById<EditText>(R.id.input_password)
        val button = login.findViewById<View>(R.id.button_login)

        user.setText("operador")
        button.performClick()
        // The empty password stops the form before any request reaches the server.
        assertEquals("Tem de preencher utilizador e password", ShadowToast.getTextOfLatestToast())
        assertTrue(TestErp.server.requests().isEmpty())

        password.setText("4321")
        button.performClick()
        // A wrong password does reach the server; afterwards the form is usable again and nothing
        // is stored.
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.toast_invalid_login) }
        assertEquals(View.VISIBLE, button.visibility)
        assertTrue(user.isEnabled && password.isEnabled)
        assertEquals(View.GONE, login.findViewById<View>(R.id.progress_bar).visibility)
        assertNull(prefs.getString("user_login", null))
    }

    @Test
    fun goodLoginPicksTheDefaultWarehouseAndOpensTheMainScreen() {
        val login = logInUntilTheWarehousePicker()

        // Row 2 of the 10 warehouses is 103. Confirming it stores it as the default, stores the
        // user, and replaces the login screen with the main one.
        val rows = pickWarehouse(2)
        assertEquals(10, rows.size)
        assertEquals("103 - Sabugo", rows[2])
        assertEquals("103", prefs.getString("armazem_def", null))
        assertEquals("operador", prefs.getString("user_login", null))
        assertEquals(MainActivity::class.java.name, started(login))
        assertTrue(login.isFinishing)
    }

    @Test
    fun warehousePickerDismissedWithBack_theFormCanBeUsedAgain() {
        val login = logInUntilTheWarehousePicker()
        // cancel acts like Back on the picker.
        ShadowDialog.getLatestDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.button_login).visibility)
        assertTrue(login.findViewById<EditText>(R.id.input_user).isEnabled)
        assertEquals(View.GONE, login.findViewById<View>(R.id.progress_bar).visibility)
    }

    @Test
    fun mainScreenShowsTheDrawerAndStoresTheDefaultWarehousesLocations() {
        val main = startMain("102")
        val nav = main.findViewById<NavigationView>(R.id.nav_view)
        assertEquals(
            listOf(R.id.nav_encomendas, R.id.nav_rececoes, R.id.nav_reclamacoes, R.id.nav_cod_barras,
                R.id.nav_stock, R.id.nav_cstock, R.id.nav_config),
            (0 until nav.menu.size()).map { nav.menu.getItem(it).itemId })
        assertEquals("operador", nav.getHeaderView(0).findViewById<TextView>(R.id.textView).text.toString())
        // At start only the default warehouse's locations are loaded: the four rows of 102 and
        // none for 101, while all 10 warehouses are stored.
        assertEquals(listOf("", "B10-01", "B10-02", "CAISREC"), db.armazemDao().getArmazens("102").map { it.ZLOC }.sorted())
        assertTrue(db.armazemDao().getArmazens("101").isEmpty())
        assertEquals(10, db.localpDao().getCArmazem())
    }

    @Test
    fun eachDrawerItemOpensItsScreen() {
        val main = startMain("101")
        val nav = main.findViewById<NavigationView>(R.id.nav_view)
        assertEquals(app.getString(R.string.menu_encomendas), main.supportActionBar!!.title.toString())
        // Each of these items swaps the main screen's content and sets the action bar title to the
        // item's title.
        for (id in listOf(R.id.nav_rececoes, R.id.nav_reclamacoes, R.id.nav_cod_barras, R.id.nav_stock, R.id.nav_config)) {
            nav.menu.performIdentifierAction(id, 0)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(nav.menu.findItem(id).title.toString(), main.supportActionBar!!.title.toString())
        }
        // Stock lookup starts a separate activity instead of swapping the content.
        nav.menu.performIdentifierAction(R.id.nav_cstock, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("pt.zennenix.balbinofaustino.ui.activity.Leitura_Aritgo_Consulta_Stock", started(main))
    }

    /**
     * Opens the main screen for the warehouse, then its configuration page through the drawer.
     */
    private fun openConfiguration(armazem: String): MainActivity {
        val main = startMain(armazem)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_config, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    fun configurationReloadsTheLocationsOfEveryWarehouse() {
        val main = openConfiguration("101")
        main.findViewById<View>(R.id.btn_act_arm).performClick()
        // For each of 101 to 110, its locations plus the warehouse's own row: 101 gives 6, 102
        // gives 4 and the other eight give 3 each, 34 in all.
        val all = (101..110).sumOf { locations.getValue(it.toString()) + 1 }
        waitUntil("every warehouse's locations") { db.armazemDao().getArmazens1().size == all }
        // All ten warehouse codes appear, so every warehouse's locations were loaded.
        assertEquals((101..110).map { it.toString() }, db.armazemDao().getArmazens1().map { it.ZFCY }.distinct().sorted())
    }

    @Test
    fun configurationChangesTheDefaultWarehouseAndShowsTheVersion() {
        val main = openConfiguration("101")
        // This button opens the same picker as after login.
        main.findViewById<View>(R.id.btn_muda_armazem).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("105 - Fração", pickWarehouse(4)[4])
        assertEquals("105", prefs.getString("armazem_def", null))
        assertEquals("Armazém por defeito alterado!", ShadowToast.getTextOfLatestToast())

        main.findViewById<View>(R.id.btn_info).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The info dialog's message carries both the code version and the application version.
        val message = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.contains("Versão do Código: 24") && message.contains("Versão da Aplicação: 5.5"))
    }
}
