/*
 * Reads barcodes through the Datalogic scanner and turns each read into a lookup on
 * RececaoViewModel, reporting the outcome with toasts. The scanner manager is created and this
 * activity registered as its listener in onResume, then stopped, unregistered and nulled in
 * onPause or onBackPressed. Reads are debounced through lookupHandler, and results come back on
 * the view model's state stream subscribed in onCreate. The integer TIPO extra sets the title and
 * is passed on to ProductActivity after a successful read.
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

/**
 * Implements all four scanner listener interfaces so the activity itself can be registered with
 * the BarcodeManager.
 */
class Leitura_Etiqueta : AppCompatActivity(), ReadListener, StartListener, StopListener, TimeoutListener {


    /**
     * Null except between onResume and the next onPause or back press; registerListeners and
     * releaseListeners dereference it with !!, so call them only while it is set.
     */
    private var managerDataLogic: BarcodeManager? = null

    private var barcodeReaderDataLogic: ReadListener? = null

    private lateinit var authViewModel: AuthViewModel
    private val compositeDisposable = CompositeDisposable()

    /**
     * Shown by onRead and dismissed by the state subscription on every handled outcome.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Bound to the thread that builds the activity, so the delayed lookup runs on that thread's
     * looper.
     */
    private val lookupHandler = Handler()
    private lateinit var rececaoViewModel: RececaoViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leitura__etiqueta)

        // Not cancelable, so the user cannot close it while a lookup is pending.
        progressDialog = ProgressDialog(this).apply {
            setCancelable(false)
        }
        progressDialog?.setMessage("A carregar dados")

        //get login data
        val loginViewModelFactory = Injection.provideAuthViewModelFactory(applicationContext)
        // Must be built before the reception factory, which needs its userUrl.
        authViewModel =
            ViewModelProvider(this, loginViewModelFactory).get(AuthViewModel::class.java)
        val factory =
            Injection.provideRececaoViewModelFactory(applicationContext, authViewModel.userUrl)
        rececaoViewModel = ViewModelProvider(this, factory).get(RececaoViewModel::class.java)
        val pDialog = ProgressDialog(this)
        val manager = managerDataLogic

        // A missing extra gives 0 and hits the else branch; finish() does not leave onCreate, so
        // the subscription below is still created.
        val tipo = intent.getIntExtra("TIPO", 0)

        when (tipo) {
            1 -> supportActionBar?.title = "Leitura de Bundle"
            2 -> supportActionBar?.title = "Leitura de Lote"
            3 -> supportActionBar?.title = "Leitura de Localização"
            else -> {
                Toast.makeText(this, "Erro!!", Toast.LENGTH_SHORT).show()
                finish()
            }
        }

        //ENABLE BACK ARROW
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        // Observed on the main thread because the handlers show toasts and dismiss the dialog; the
        // disposable is cleared in onDestroy, and states not listed are ignored.
        compositeDisposable.add(
            rececaoViewModel.state
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->
                    when (it) {
                        RececaoModel.CONNECTION_ERROR -> {
                            Toast.makeText(
                                this,
                                "Erro do Servidor.",
                                Toast.LENGTH_SHORT
                            ).show()
                            progressDialog?.dismiss()
                        }
                        RececaoModel.NO_RESULTS -> {
                            Toast.makeText(this, "Sem Registos", Toast.LENGTH_SHORT)
                                .show()
                            progressDialog?.dismiss()
                        }
                        RececaoModel.RESPONSE_ERROR -> {
                            Toast.makeText(
                                this,
                                "Erro de comunicação com o servidor.",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            progressDialog?.dismiss()
                        }
                        // Opens ProductActivity with the same TIPO; this activity is not finished,
                        // so it stays on the back stack.
                        RececaoModel.REGISTER_SUCCESS_TR_BUNDLE -> {
                            progressDialog?.dismiss()
                            Toast.makeText(this, "LIDO COM SUCESSO", Toast.LENGTH_SHORT).show()
                            val intent = Intent(this, ProductActivity::class.java)
                            intent.putExtra("TIPO", tipo)
                            startActivity(intent)
                        }
                        RececaoModel.SERVERERROR -> {
                            Toast.makeText(
                                this,
                                "Erro de comunicação com o servidor.",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            progressDialog?.dismiss()
                        }
                    }
                }
        )
    }

    override fun onResume() {
        super.onResume()
        initScan()
    }

    override fun onSupportNavigateUp(): Boolean {

        onBackPressed()
        return true
    }

    override fun onBackPressed() {


        super.onBackPressed()

        // Stops decoding before detaching the listeners, then drops the manager so onPause finds
        // nothing left to release.
        try {
            if (managerDataLogic != null) {
                managerDataLogic!!.stopDecode()
                releaseListeners()
                managerDataLogic = null
            }
        } catch (e: java.lang.Exception) {
            Log.e("RERRO", "Cannot detach from Scanner correctly", e)
            finish()
        }
        finish()
    }

    /**
     * Releases the scanner whenever the activity leaves the foreground; onResume builds a fresh
     * manager.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (managerDataLogic != null) {
                managerDataLogic!!.stopDecode()
                releaseListeners()
                managerDataLogic = null
            }
        } catch (e: java.lang.Exception) {
            Log.e("RERRO", "Cannot detach from Scanner correctly", e)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        // Asks the view model to delete the bundle when the activity goes away.
        rececaoViewModel.deleteBundle()
    }


    /**
     * Each read shows the dialog, cancels any pending lookup and schedules a new one 3000 ms
     * later, so only the last code in a burst is looked up. Example: code A at 0 s and B at 1 s
     * gives one lookup, for B, at 4 s.
     */
    override fun onRead(decodeResult: DecodeResult) {
        progressDialog?.show()
        val info = decodeResult.text
        lookupHandler.removeCallbacksAndMessages(null)
        lookupHandler.postDelayed(
            {
                // The bundle is deleted before the new lookup is requested.
                rececaoViewModel.deleteBundle()
                rececaoViewModel.getItemBundle(
                    authViewModel.userUrl,
                    info,
                    authViewModel.armazemDef
                )


            }, 3000
        )
    }

    /**
     * Start, stop and timeout events are received but need no handling here.
     */
    override fun onScanStarted() {


    }

    override fun onScanStopped() {
    }

    override fun onScanTimeout() {
    }


    /**
     * A null manager raises an exception from !!, which the catch turns into finish().
     */
    private fun registerListeners() {
        try {
            managerDataLogic!!.addReadListener(this)
            managerDataLogic!!.addStartListener(this)
            managerDataLogic!!.addStopListener(this)
            managerDataLogic!!.addTimeoutListener(this)
        } catch (e: java.lang.Exception) {
            Log.e("ERRO", "Cannot add listener, the app won't work")
            finish()
        }
    }

    /**
     * Only DecodeException is caught here; any other exception reaches the catch in onPause or
     * onBackPressed.
     */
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
     * A new manager is created on every resume; if construction fails, the early return keeps
     * registerListeners from running with a null manager.
     */
    private fun initScan() {
        try {
            managerDataLogic =
                BarcodeManager()
        } catch (e: java.lang.Exception) {
            Log.e("ERRO", "Error while creating BarcodeManager")
            finish()
            return
        }
        registerListeners()
    }
}
