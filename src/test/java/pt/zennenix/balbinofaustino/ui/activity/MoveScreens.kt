package pt.zennenix.balbinofaustino.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.datalogic.decode.BarcodeManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import com.google.android.material.navigation.NavigationView
import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.MainActivity
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.TestErp
import pt.zennenix.balbinofaustino.entity.Armazem
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel
import pt.zennenix.balbinofaustino.TestErp.waitUntil

/** What the stock-move screen tests do on the screens: start, scan, tap, type, confirm, wait. */
class MoveScreens {
    val app = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    val transfers get() = TestErp.server.requests().count { it == "run ZWSCHGSTK" }

    private val url get() = TestErp.server.url() + erp.ErpServer.SOAP_PATH
    private val locations get() = Injection.provideRececaoViewModelFactory(app, url).create(RececaoViewModel::class.java)

    /** Signs in (default warehouse 101). */
    fun signIn() {
        TestErp.reset()
        TestErp.signIn(app)
    }

    /** Loads the default warehouse's locations, as the main screen does at start. */
    fun loadLocations() {
        locations.getLocalizacoesArmazem(url, "101", "Facho")
        waitUntil { locations.getArmazem("101").size == 6 }
    }

    /** Opens the main screen, its drawer's stock menu, and presses [card]; returns the screen the card starts. */
    fun <T : Activity> fromMenu(card: Int, cls: Class<T>): T {
        val main = start(MainActivity::class.java, Intent(app, MainActivity::class.java))
        waitUntil { locations.getArmazem("101").size == 6 }
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_stock, 0)
        idle()
        main.findViewById<View>(card).performClick()
        return next(main, cls)
    }

    fun close() = controllers.forEach { runCatching { it.pause().stop().destroy() } }

    fun <T : Activity> start(cls: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** The screen [from] starts next, started in turn ([from] is paused, as the new screen covers it). */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        check(intent.component!!.className == cls.name) { "started " + intent.component!!.className }
        controllers.first { it.get() === from }.pause()
        return start(cls, intent)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun scan(text: String) {
        BarcodeManager.scan(text)
        idle()
    }

    /** The list of the pager tab of type [tab], laid out so its rows exist. */
    fun list(activity: FragmentActivity, tab: Class<out Fragment>): RecyclerView =
        tab(activity, tab).requireView().findViewById<RecyclerView>(R.id.artigos_encomenda_recyclerview).also {
            it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            it.layout(0, 0, 1080, 1920)
        }

    fun tab(activity: FragmentActivity, tab: Class<out Fragment>): Fragment =
        activity.supportFragmentManager.fragments.first { tab.isInstance(it) }

    fun rowText(list: RecyclerView, position: Int, id: Int): String =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    fun tapRow(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    fun fragment(host: FragmentActivity, tag: String) = fragmentIn { host.supportFragmentManager.findFragmentByTag(tag) }

    fun fragment(host: Fragment, tag: String) = fragmentIn { host.childFragmentManager.findFragmentByTag(tag) }

    private fun fragmentIn(find: () -> Fragment?): Fragment {
        waitUntil { find()?.view != null }
        return find()!!
    }

    /** Sets the quantity in DialogMudaLocal and saves it. */
    fun save(dialog: Fragment, quantity: String) {
        dialog.view<EditText>(R.id.QUANTIDADETR).setText(quantity)
        dialog.view<Button>(R.id.gravar_local_optn).performClick()
        waitUntil { !dialog.isAdded }
    }

    /** Waits for [lines] lines in the "Carrinho" tab, presses its "finalizar" and returns the destination dialog. */
    fun finalizar(activity: FragmentActivity, cart: Class<out Fragment>, lines: Int): Fragment {
        val list = list(activity, cart)
        waitUntil { list.adapter!!.itemCount == lines }
        activity.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        activity.invalidateOptionsMenu()
        idle()
        activity.findViewById<View>(R.id.validate_menu_button).performClick()
        return fragment(activity, "ARTIGOLOCALIZACAO")
    }

    fun pick(spinner: Spinner, zloc: String) {
        spinner.setSelection((0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as Armazem).ZLOC == zloc })
        idle()
    }

    /** Presses the destination dialog's confirm button, then "Finalizar" in the question it asks. */
    fun confirm(dialog: Fragment) {
        dialog.view<Button>(R.id.positive_btn_mudaa_local).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** The message of the latest AlertDialog. */
    fun message(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Text of the last snackbar shown in [dialog]'s window. */
    fun snackbar(dialog: Fragment): String? {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v.id == com.google.android.material.R.id.snackbar_text) texts.add((v as TextView).text.toString())
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk((dialog as DialogFragment).dialog!!.window!!.decorView)
        return texts.lastOrNull()
    }
}

fun <V : View> Fragment.view(id: Int): V = requireView().findViewById(id)
