package pt.zennenix.balbinofaustino

import android.content.Context
import android.util.Base64
import java.nio.file.Paths

/**
 * Shared test support: the replacement ERP server (stubs/erp) for the app's calls.
 * - server: started once (per test class loader, i.e. per Robolectric sandbox) on a free loopback port;
 *   sets the system property bf.server, which the app's addresses read.
 * - reset(): reloads the server's data file and drops the app's Database singleton (fresh DB per test).
 * - signIn(context, armazem): writes the prefs a good login of user "operador" writes.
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
}
