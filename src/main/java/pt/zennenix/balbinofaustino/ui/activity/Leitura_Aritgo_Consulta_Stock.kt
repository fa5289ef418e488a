/*
 * Runs a barcode scan screen that looks up stock for a scanned article. While the activity is
 * resumed it holds a Datalogic BarcodeManager and registers itself as the read, start, stop and
 * timeout listener. On pause, back or destroy it stops decoding, removes those listeners and drops
 * the manager, so each resume builds a fresh one. A read stores the text, shows the progress
 * dialog and, after a short delay, asks RececaoViewModel for the stock of that reference. Results
 * come back through the view model's state stream subscribed in onCreate, which dismisses the
 * dialog and, on success, opens ConsutaStockArtigo with the scanned text.
 */
package pt.zennenix.balbinofaustino.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.DecodeException
import com.datalogic.decode.DecodeResult
import com.datalogic.decode.ReadListener
import com.datalogic.decode.StartListener
import com.datalogic.decode.StopListener
import com.datalogic.decode.TimeoutListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.model.RececaoModel
import pt.zennenix.balbinofaustino.view_model.AuthViewModel
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel

class Leitura_Aritgo_Consulta_Stock : AppCompatActivity(), ReadListener, StartListener,
    TimeoutListener, StopListener {

    /**
     * Non-null only between initScan in onResume and the teardown in onPause, onBackPressed or
     * onDestroy, which sets it back to null.
     */
    private var managerDataLogic: BarcodeManager? = null
    private var barcodeReaderDataLogic: ReadListener? = null
    private lateinit var authViewModel: AuthViewModel
    private val compositeDisposable = CompositeDisposable()
    private lateinit var rececaoViewModel: RececaoViewModel
    /**
     * A single non-cancelable dialog shown on each read; every handled state in the subscription
     * dismisses it.
     */
    private var progressDialog : ProgressDialog? = null
    /**
     * Last scanned text, kept so the success branch can pass it on as the "LEITURA" extra.
     */
    private var leitura :String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leitura__etiqueta)
        progressDialog = ProgressDialog(this)
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage("A carregar dados")
        authViewModel =
            ViewModelProvider(
                this,
                Injection.provideAuthViewModelFactory(applicationContext)
            ).get(
                AuthViewModel::class.java
            )

        // The factory takes authViewModel.userUrl, so the auth view model has to be obtained
        // first.
        rececaoViewModel = ViewModelProvider(
            this,
            Injection.provideRececaoViewModelFactory(applicationContext, authViewModel.userUrl)
        ).get(RececaoViewModel::class.java)

        managerDataLogic
        ProgressDialog(this)
        intent
        supportActionBar?.title = "Leitura de Artigo"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Kept in compositeDisposable so onDestroy can end it. States not matched by the when
        // below are ignored and leave the dialog showing.
        compositeDisposable.add(rececaoViewModel.state
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when {
                    it == RececaoModel.CONNECTION_ERROR -> {
                        Toast.makeText(
                            this,
                            "Erro do Servidor.",
                            Toast.LENGTH_SHORT
                        ).show()
                        progressDialog?.dismiss()
                    }
                    it == RececaoModel.RESPONSE_ERROR -> {
                        Toast.makeText(
                            this,
                            "Erro de comunicação com o servidor.",
                            Toast.LENGTH_SHORT
                        ).show()
                        progressDialog?.dismiss()
                    }
                    it == RececaoModel.SERVERERROR -> {
                        Toast.makeText(
                            this,
                            "Erro de comunicação com o servidor.",
                            Toast.LENGTH_SHORT
                        ).show()
                        progressDialog?.dismiss()
                    }
                    it == RececaoModel.NO_RESULTS -> {
                        Toast.makeText(
                            this,
                            "Sem Registos",
                            Toast.LENGTH_SHORT
                        ).show()
                        progressDialog?.dismiss()
                    }
                    // This activity stays on the back stack. Scanning restarts on return because
                    // onResume calls initScan again.
                    it == RececaoModel.REGISTER_SUCCESS_TR -> {
                        Toast.makeText(
                            this,
                            "LIDO COM SUCESSO",
                            Toast.LENGTH_SHORT
                        ).show()
                        progressDialog?.dismiss()
                        val loginIntent =
                            Intent(this, ConsutaStockArtigo::class.java)
                        loginIntent.putExtra("TIPO",1)
                        loginIntent.putExtra("LEITURA",leitura)
                        startActivity(loginIntent)
                    }
                }
            })
    }
    override fun onResume() {
        super.onResume()
        // Paired with the teardown in onPause, so a new scanner and listener set is made on every
        // resume.
        initScan()

    }
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The scanner is released after super.onBackPressed, so a finishing activity doesn't keep
     * receiving reads.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        try {
            if (managerDataLogic != null) {
                managerDataLogic!!.stopDecode()
                releaseListeners()
                managerDataLogic = null
            }
        } catch (e: Exception) {
            Log.e("ERRO", "Cannot detach from Scanner correctly", e)
            finish()
        }
        this.finish()
    }

    override fun onPause() {
        super.onPause()
        try {
            if (managerDataLogic != null) {
                managerDataLogic!!.stopDecode()
                releaseListeners()
                managerDataLogic = null
            }
        } catch (e: Exception) {
            Log.e("ERRO", "Cannot detach from Scanner correctly", e)
            finish()
        }
    }

    /**
     * Needs managerDataLogic to be non-null and is only reached from initScan after the manager
     * was built. If any listener can't be added, the activity finishes.
     */
    private fun registerListeners() {
        try {
            managerDataLogic!!.addReadListener(this)
            managerDataLogic!!.addStartListener(this)
            managerDataLogic!!.addStopListener(this)
            managerDataLogic!!.addTimeoutListener(this)
        } catch (e: Exception) {
            Log.e("ERRO", "Cannot add listener, the app won't work")
            finish()
        }
    }

    private fun releaseListeners() {
        try {
            managerDataLogic!!.removeReadListener(this)
            managerDataLogic!!.removeStartListener(this)
            managerDataLogic!!.removeStopListener(this)
            managerDataLogic!!.removeTimeoutListener(this)
        } catch (e: DecodeException) {
            Log.e("ERRO", "Cannot remove listeners, the app won't work", e)
            finish()
        }
    }

    /**
     * The early return keeps registerListeners from running when the manager could not be created.
     */
    private fun initScan() {
        try {
            managerDataLogic = BarcodeManager()
        } catch (e: Exception) {
            Log.e("ERRO", "Error while creating BarcodeManager")
            finish()
            return
        }
        registerListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the subscription stops state changes from showing toasts or starting activities
        // after destroy.
        compositeDisposable.clear()
        rececaoViewModel.deleteBundle()
        try {
            if (managerDataLogic != null) {
                managerDataLogic!!.stopDecode()
                releaseListeners()
                managerDataLogic = null
            }
        } catch (e: Exception) {
            Log.e("ERRO", "Cannot detach from Scanner correctly", e)
            finish()
        }
    }

    /**
     * These callbacks are required by the listener interfaces, and scan start, stop and timeout
     * need no handling here.
     */
    override fun onScanStarted() {}
    override fun onScanTimeout() {}
    override fun onScanStopped() {}

    /**
     * decodeResult is dereferenced with !!, so a null result throws instead of being skipped.
     */
    override fun onRead(decodeResult: DecodeResult?) {
        progressDialog?.show()
        val data = decodeResult!!.text
        leitura = data

        // Handler() binds to the looper of the thread that delivers the read, and the lookup runs
        // 100 ms after the dialog is shown.
        val handler = Handler()
        handler.postDelayed({
            // Local data is cleared before each lookup, and the request uses the user URL, the
            // scanned text and the default warehouse from authViewModel.
            rececaoViewModel.deleteLocal()
            rececaoViewModel.getItemReferenciaConsultaStock(authViewModel.userUrl, data,authViewModel.armazemDef)

        }, 100)

    }

}
