/*
 * Reads an article barcode with a Datalogic scanner, looks the code up through RececaoViewModel
 * and, on success, opens LocalizacaoActivity with the scanned text. The scanner manager is created
 * and this activity's listeners registered on every onResume. The manager is stopped, unregistered
 * and set to null in onPause, onBackPressed and onDestroy, so it exists only while the screen is
 * in the foreground. onRead stores the scan in leitura, shows the progress dialog and, after a
 * short delay, starts the lookup. The result arrives through the view model's state stream,
 * subscribed in onCreate, which dismisses the dialog and reacts per state.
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
 * Implements the four scanner listener interfaces so the activity can register itself with the
 * manager; only onRead does any work.
 */
class LeituraArtigo : AppCompatActivity(), ReadListener,
    StartListener,
    TimeoutListener,
    StopListener {

    private var barcodeReaderDataLogic: ReadListener? = null;
    /**
     * Non-null only between initScan and a teardown; the teardown paths check for null so a second
     * teardown, such as onDestroy after onPause, does nothing.
     */
    private var managerDataLogic: BarcodeManager? = null;

    private lateinit var rececaoViewModel: RececaoViewModel;
    private lateinit var authViewModel: AuthViewModel;

    private val compositeDisposable = CompositeDisposable()

    private var progressDialog: ProgressDialog? = null;
    /**
     * Last scanned text, written by onRead and read by the REGISTER_SUCCESS_TR branch; a new scan
     * before the response arrives overwrites it, so the forwarded value is the latest scan.
     */
    private var leitura: String? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leitura__etiqueta)
        progressDialog = ProgressDialog(this)
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage("A carregar dados")

        // The auth view model is built first because the reception factory below needs its
        // userUrl.
        var viewModelFactory: ViewModelProvider.Factory? =
            Injection.provideAuthViewModelFactory(applicationContext)

        this.authViewModel =
            ViewModelProvider(this, viewModelFactory!!).get(AuthViewModel::class.java)

        viewModelFactory =
            Injection.provideRececaoViewModelFactory(applicationContext, authViewModel 
                .userUrl)

        rececaoViewModel =
            ViewModelProvider(this, viewModelFactory!!).get(RececaoViewModel::class.java)

        ProgressDialog(this);
        getIntent();
        supportActionBar?.setTitle("Leitura de Artigo")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The subscription is held in compositeDisposable and cleared in onDestroy; results are
        // observed on the main thread because toasts and the dialog must be touched there. Each
        // error state and NO_RESULTS dismisses the dialog, which otherwise could not be closed
        // since it is not cancelable.
        compositeDisposable
            .add(
                rececaoViewModel.state
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { state ->
                        when (state) {
                            RececaoModel.CONNECTION_ERROR -> {
                                Toast.makeText(this, "Erro do Servidor.", Toast.LENGTH_SHORT)
                                    .show();
                                progressDialog?.dismiss();
                            }

                            RececaoModel.RESPONSE_ERROR -> {
                                Toast.makeText(
                                    this,
                                    "Erro de comunicação com o servidor.",
                                    Toast.LENGTH_SHORT
                                )
                                    .show();
                                progressDialog?.dismiss();
                            }

                            RececaoModel.SERVERERROR -> {
                                Toast.makeText(
                                    this,
                                    "Erro de comunicação com o servidor.",
                                    Toast.LENGTH_SHORT
                                )
                                    .show();
                                progressDialog?.dismiss();
                            }

                            RececaoModel.NO_RESULTS -> {
                                Toast.makeText(this, "Sem Registos", Toast.LENGTH_SHORT).show();
                                progressDialog?.dismiss();
                            }

                            // Forwards TIPO 1 and the scanned code as LEITURA to the location
                            // screen.
                            RececaoModel.REGISTER_SUCCESS_TR -> {
                                Toast.makeText(this, "LIDO COM SUCESSO", Toast.LENGTH_SHORT)
                                    .show();
                                progressDialog?.dismiss();
                                val intent: Intent =
                                    Intent(this, LocalizacaoActivity::class.java);
                                intent.putExtra("TIPO", 1);
                                intent.putExtra("LEITURA", leitura);
                                startActivity(intent);
                            }

                            else -> {

                            }
                        }
                    }
            )

    }

    override fun onResume() {
        super.onResume()
        // A fresh manager is created on each resume, pairing with the teardown in onPause.
        initScan()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Tears the scanner down after the default back handling; finish is reached whether or not the
     * teardown throws.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        try {
            // Stop DecoderManager
            if (null != managerDataLogic) {
                // Decoding is stopped before listeners are removed and the reference dropped.
                managerDataLogic!!.stopDecode()
                releaseListeners()
                managerDataLogic = null
            }
        } catch (ex: java.lang.Exception) {
            Log.e(
                "ERRO",
                "Cannot detach from Scanner correctly",
                ex
            )
            finish()
        }
        finish()
    }

    /**
     * Same teardown as back and destroy, so the scanner is released whenever the activity leaves
     * the foreground.
     */
    override fun onPause() {
        super.onPause()
        try {
            // Stop DecoderManager
            if (null != managerDataLogic) {
                managerDataLogic!!.stopDecode()
                releaseListeners()
                managerDataLogic = null
            }
        } catch (ex: java.lang.Exception) {
            Log.e("ERRO", "Cannot detach from Scanner correctly", ex)
            finish()
        }
    }

    /**
     * Register all listeners
     */
    private fun registerListeners() {
        try {
            // Requires managerDataLogic to be set; initScan returns early when construction fails,
            // so this is not reached with a null manager. Any failure finishes the activity, since
            // without listeners no scan is delivered.
            managerDataLogic!!.addReadListener(this)
            managerDataLogic!!.addStartListener(this)
            managerDataLogic!!.addStopListener(this)
            managerDataLogic!!.addTimeoutListener(this)
        } catch (ex: java.lang.Exception) {
            Log.e("ERRO", "Cannot add listener, the app won't work")
            finish()
        }
    }

    /**
     * Unregister all listeners
     */
    private fun releaseListeners() {
        try {
            // Only DecodeException is caught here; any other exception propagates to the caller's
            // own catch block.
            managerDataLogic!!.removeReadListener(this)
            managerDataLogic!!.removeStartListener(this)
            managerDataLogic!!.removeStopListener(this)
            managerDataLogic!!.removeTimeoutListener(this)
        } catch (decodeException: DecodeException) {
            Log.e("ERRO", "Cannot remove listeners, the app won't work", decodeException)
            finish()
        }
    }

    /**
     * Initialize scan
     */
    private fun initScan() {
        try {
            // Construction failure finishes the activity and skips listener registration.
            managerDataLogic = BarcodeManager()
        } catch (ex: Exception) {
            Log.e("ERRO", "Error while creating BarcodeManager")
            finish()
            return
        }
        registerListeners();
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing first stops state callbacks from reaching a destroyed activity while the view
        // model is being cleaned up.
        compositeDisposable.clear()
        rececaoViewModel.deleteBundle()

        // Normally onPause has already released the manager, so this block usually finds it null
        // and does nothing.
        try {
            // Stop DecoderManager
            if (null != managerDataLogic) {
                managerDataLogic!!.stopDecode()
                releaseListeners()
                managerDataLogic = null
            }
        } catch (ex: java.lang.Exception) {
            Log.e("ERRO", "Cannot detach from Scanner correctly", ex)
            finish()
        }
    }

    // **************************************************************************************
    // **************************************************************************************
    // ********************************Callback*******************************************
    // **************************************************************************************
    // **************************************************************************************
    override fun onRead(decodeResult: DecodeResult?) {
        // Shown before the lookup; only the state stream in onCreate dismisses it.
        progressDialog?.show();
        // A null result throws here because of the non-null assertion.
        var data: String = decodeResult!!.getText();
        leitura = data;

        // Handler() binds to the calling thread's looper; the request runs 100 ms later and uses
        // the captured data, not leitura, so a later scan does not change this request.
        val handler: Handler = Handler();
        handler.postDelayed({
            // Local data is cleared before the new reference lookup, using the user's URL and
            // default warehouse.
            rececaoViewModel.deleteLocal()
            rececaoViewModel.getItemReferencia(authViewModel.userUrl, data, authViewModel.armazemDef);
        }, 100);
    }

    /**
     * Empty bodies only satisfy the listener interfaces; timeouts, stops and starts trigger no
     * behaviour.
     */
    override fun onScanTimeout() {

    }

    override fun onScanStopped() {

    }

    override fun onScanStarted() {

    }
}
