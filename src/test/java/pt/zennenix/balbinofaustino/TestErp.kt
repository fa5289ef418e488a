package pt.zennenix.balbinofaustino

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pt.zennenix.balbinofaustino.ui.dialog.DialogMudaLocal
import pt.zennenix.balbinofaustino.ui.dialog.DialogSelecionaArmazem
import pt.zennenix.balbinofaustino.ui.dialog.DialogSelecionaArmazemLote
import pt.zennenix.balbinofaustino.ui.dialog.Dialog_Muda_Armazem
import java.lang.reflect.Modifier
import java.nio.file.Paths
import java.time.Duration

/**
 * Shared test support: the replacement ERP server (stubs/erp) for the app's calls.
 * - server: started once (per test class loader, i.e. per Robolectric sandbox) on a free loopback port;
 *   sets the system property bf.server, which the app's addresses read.
 * - reset(): reloads the server's data file and drops the app's Database singleton (fresh DB per test).
 * - signIn(context, armazem): writes the prefs a good login of user "operador" writes.
 * - waitUntil(what, timeoutMs, stepMs) { condition }: runs the main looper (moving its clock on by stepMs, if any) and
 *   polls until the condition holds; fails with "timed out waiting for <what>" after timeoutMs.
 * - reopenInNewProcess(controller): the app killed in the background and reopened: the activity's state is saved, the
 *   static fields that the move dialogs' factories fill are emptied as in a new process, and the activity is rebuilt
 *   from that state.
 */
object TestErp {
    val server: erp.ErpServer by lazy {
        val s = erp.ErpServer(Paths.get(System.getProperty("bf.erp.data", "stubs/erp/data.json"))).start(0)
        System.setProperty("bf.server", s.url())
        s
    }

    fun reset() {
        server.reset()
        val field = Database::class.java.getDeclaredField("instance")
        field.isAccessible = true
        (field.get(null) as Database?)?.close()
        field.set(null, null)
    }

    fun signIn(context: Context, armazem: String = "101") {
        val token = "Basic " + Base64.encodeToString("operador:1234".toByteArray(Charsets.UTF_8), Base64.DEFAULT).trim()
        context.getSharedPreferences(context.getString(R.string.auth_file_key), Context.MODE_PRIVATE).edit()
            .putString("user_url", server.url() + erp.ErpServer.SOAP_PATH)
            .putString("user_token", token)
            .putString("user_login", "operador")
            .putString("user_id", "0")
            .putString("armazem_def", armazem)
            .commit()
    }

    fun waitUntil(what: String = "the condition", timeoutMs: Long = 10_000, stepMs: Long = 0, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            if (stepMs == 0L) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun <T : Activity> reopenInNewProcess(controller: ActivityController<T>): ActivityController<T> {
        val saved = Bundle()
        controller.pause().saveInstanceState(saved).stop().destroy()
        listOf(DialogSelecionaArmazem::class.java, DialogSelecionaArmazemLote::class.java, Dialog_Muda_Armazem::class.java, DialogMudaLocal::class.java)
            .flatMap { it.declaredFields.asList() }
            .filter { Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) && !it.type.isPrimitive }
            .forEach { it.isAccessible = true; it.set(null, null) }
        return Robolectric.buildActivity(controller.get().javaClass, controller.intent).setup(saved)
    }
}
