/*
 * Runs the two-step login against the test ERP server and checks the states emitted, the
 * preferences written and the requests sent. Each test starts from a fresh server and database
 * through TestErp.reset. The helper records every state the model emits while both steps run.
 */
package pt.zennenix.balbinofaustino.model

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.TestErp

/** Login as LoginActivity runs it: login1 stores the ERP address, then login checks the user against it. */
@RunWith(RobolectricTestRunner::class)
class AuthModelLoginTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs get() = context.getSharedPreferences(context.getString(R.string.auth_file_key), Context.MODE_PRIVATE)

    @Before
    fun setUp() = TestErp.reset()

    private fun login(password: String): List<String> {
        val model = AuthModel(context)
        val states = mutableListOf<String>()
        // The subscription is made before login1 so both emissions are caught, and the tests read
        // the list right after login returns, with no waiting.
        model.state.subscribe { states.add(it) }
        model.login1("operador", password)
        // login is given the address login1 left in userUrl, so it has to run after login1.
        model.login("operador", password, model.userUrl)
        return states
    }

    @Test
    fun goodPasswordStoresTheUser() {
        assertEquals(listOf(AuthModel.STATE_VALID_LOGIN, AuthModel.STATE_VALID_USER), login("1234"))
        assertEquals(TestErp.server.url() + erp.ErpServer.SOAP_PATH, prefs.getString("user_url", null))
        assertEquals("operador", prefs.getString("user_login", null))
        assertEquals("0", prefs.getString("user_id", null))
        assertEquals("Basic b3BlcmFkb3I6MTIzNA==", prefs.getString("user_token", null))
        // The whole login sends exactly one request to the server: the user query.
        assertEquals(listOf("query ZWSBPS"), TestErp.server.requests())
    }

    @Test
    fun wrongPasswordIsRefusedAndNothingStored() {
        // A wrong password still passes the first step, and the refusal only comes from the
        // second.
        assertEquals(listOf(AuthModel.STATE_VALID_LOGIN, AuthModel.STATE_INVALID_LOGIN), login("4321"))
        assertNull(prefs.getString("user_login", null))
        assertNull(prefs.getString("user_token", null))
        assertEquals(listOf("query ZWSBPS"), TestErp.server.requests())
    }
}
