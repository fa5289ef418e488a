/*
 * Checks which state codes RececaoModel emits against the test ERP server when it loads a
 * warehouse's locations, looks up stock by reference and transfers cart lines, and what reaches
 * the server and the database. setUp resets both and subscribes to the view model's state. The
 * tests pass the full SOAP address through url. The token helper overwrites or removes the stored
 * token, so a test can make a call with a different login or with none.
 */
package pt.zennenix.balbinofaustino.model

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pt.zennenix.balbinofaustino.Database
import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.TestErp
import pt.zennenix.balbinofaustino.entity.ArtigoBundle
import pt.zennenix.balbinofaustino.entity.ArtigoCart
import pt.zennenix.balbinofaustino.view_model.AuthViewModel
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel
import java.util.Collections
import pt.zennenix.balbinofaustino.TestErp.waitUntil

/** RececaoModel as Injection builds it, against the replacement ERP: the state codes each kind of call emits. */
@RunWith(RobolectricTestRunner::class)
class RececaoModelTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val db get() = Database.getInstance(context)
    private val url get() = TestErp.server.url() + erp.ErpServer.SOAP_PATH
    private lateinit var vm: RececaoViewModel
    private val states: MutableList<Int> = Collections.synchronizedList(mutableListOf())

    @Before
    fun setUp() {
        TestErp.reset()
        // The factory is given the bare server address, while each call below passes url.
        vm = Injection.provideRececaoViewModelFactory(context, TestErp.server.url()).create(RececaoViewModel::class.java)
        vm.state.subscribe { states.add(it) }
    }


    private fun token(value: String?) = context.getSharedPreferences(context.getString(R.string.auth_file_key),
        Context.MODE_PRIVATE).edit().putString("user_token", value).commit()

    /**
     * Builds a cart line for PIN22 in location A01-02 of warehouse 101, with the given bundle and,
     * as the seventeenth argument, the quantity the transfer tests move.
     */
    private fun cart(bundle: String, qty: String) = ArtigoCart(0, "101", "Facho", "PIN22", "", "40", "", "UN", "UN",
        "A01-02", "", "", bundle, "", "", "", qty, "", "", "", "A", "0")

    @Test
    fun locationsLoadFillsArmazemPageByPage() {
        TestErp.signIn(context)
        vm.getLocalizacoesArmazem(url, "101", "Facho")
        // The state is already recorded when the call returns, but the locations reach the view
        // model later, hence the wait. The two ZSTC runs are the pages the test's name refers to.
        assertEquals(listOf(RececaoModel.REGISTER_SUCCESS_ARMAZEM), states)
        assertEquals(listOf("run ZSTC", "run ZSTC"), TestErp.server.requests())
        waitUntil { vm.getArmazem("101").size == 6 }
        // The six locations include one with an empty code.
        assertEquals(listOf("", "A01-01", "A01-02", "A02-01", "B01-01", "CAISREC"), vm.getArmazem("101").map { it.ZLOC }.sorted())
    }

    @Test
    fun locationsLoadRefusedOrWithoutToken() {
        TestErp.signIn(context)
        token("Basic b3BlcmFkb3I6MA==")
        vm.getLocalizacoesArmazem(url, "101", "Facho")
        token(null)
        vm.getLocalizacoesArmazem(url, "101", "Facho")
        // The other token gets RESPONSE_ERROR from a server reply, while a missing token gives
        // RESPONSE_ERROR_ARMAZEM without any request: only one ZSTC run is logged.
        assertEquals(listOf(RececaoModel.RESPONSE_ERROR, RececaoModel.RESPONSE_ERROR_ARMAZEM), states)
        assertEquals(listOf("run ZSTC"), TestErp.server.requests())
        assertEquals(0, vm.getArmazens().size)
    }

    @Test
    fun stockLookupFillsArtigoCartOrFindsNothingOrIsRefused() {
        TestErp.signIn(context)
        vm.getItemReferencia(url, "PIN22", "101")
        waitUntil { states.isNotEmpty() }
        assertEquals(listOf(6), states)
        // The lookup stores one cart line per location of warehouse 101 that holds PIN22.
        assertEquals(listOf("A01-01", "A01-02", "A02-01"), db.artigoCartDao().getArtigosBundle1().map { it.ZLOC }.sorted())

        states.clear()
        vm.getItemReferencia(url, "NADA", "101")
        // An unknown reference yields NO_RESULTS with no wait needed.
        assertEquals(listOf(RececaoModel.NO_RESULTS), states)

        states.clear()
        token("Basic b3BlcmFkb3I6MA==")
        vm.getItemReferencia(url, "PIN22", "101")
        // distinct lets the check pass whether the refusal is emitted once or several times.
        assertEquals(listOf(RececaoModel.RESPONSE_ERROR), states.distinct())
    }

    @Test
    fun transferReportsSuccessOnlyOnceTheServerMovedTheStock() {
        TestErp.signIn(context)
        val movedWhenReported = Collections.synchronizedList(mutableListOf<Double>())
        // This second subscriber reads B01-01's stock at the moment each state is emitted, so a
        // success reported before the server moved the stock would record 0 instead of 10.
        vm.state.subscribe { movedWhenReported.add(TestErp.server.stock("PIN22", "101", "B01-01", null, null, null)) }
        vm.postTranferenciaLocal(context, listOf(cart("BUN0002", "10")), "B01-01", url)
        waitUntil { states.isNotEmpty() }
        // The pause gives any extra emission time to arrive, so the exact-list checks also catch
        // duplicates.
        Thread.sleep(200)
        assertEquals(listOf(RececaoModel.REGISTER_TR_SUCCESS), states)
        assertEquals(listOf(10.0), movedWhenReported)
    }

    @Test
    fun transferRefusedByTheServerOrItsLogin() {
        TestErp.signIn(context)
        vm.postTranferenciaLocal(context, listOf(cart("BUN0002", "999")), "B01-01", url)
        // Waiting for the first state before changing the token keeps the first transfer from
        // being sent with the new token.
        waitUntil { states.size == 1 }
        token("Basic b3BlcmFkb3I6MA==")
        vm.postTranferenciaLocal(context, listOf(cart("BUN0002", "10")), "B01-01", url)
        waitUntil { states.size == 2 }
        Thread.sleep(200)
        assertEquals(listOf(RececaoModel.REGISTER_TR_FAILURE, RececaoModel.RESPONSE_ERROR), states)
        // Neither the refused 999 nor the call with the other token took anything from A01-02's
        // 40.
        assertEquals(40.0, TestErp.server.stock("PIN22", "101", "A01-02", null, null, null), 0.0)
    }

    @Test
    fun callsSendTheTokenLoginStored() {
        // No signIn here: the token comes from a real login, so the transfer only succeeds if the
        // model sends what that login stored.
        val auth = Injection.provideAuthViewModelFactory(context).create(AuthViewModel::class.java)
        auth.login1("operador", "1234")
        auth.login("operador", "1234", auth.userUrl)
        val lote = ArtigoBundle(0, "101", "Facho", "MDF19", "", "50", "", "UN", "UN", "A01-01", "", "", "BUN0001",
            "LOT2024A", "", "A01-02", "5", "", "", "", "A", "0")
        vm.postTranferencia(context, lote, auth.userUrl)
        waitUntil { states.isNotEmpty() }
        Thread.sleep(200)
        assertEquals(listOf(RececaoModel.REGISTER_TR_SUCCESS), states)
        assertEquals(5.0, TestErp.server.stock("MDF19", "101", "A01-02", null, "LOT2024A", null), 0.0)
    }
}
