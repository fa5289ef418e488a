/*
 * Runs a screen that reads barcodes with a Datalogic hardware scanner. The "TIPO" intent extra (1,
 * 2 or 3) sets the title, and any other value calls finish(). On each resume a BarcodeManager is
 * created with this activity as its listener; on pause or back it is stopped, unregistered and set
 * to null. Each decoded code shows a blocking progress dialog and, after a 3-second debounce, asks
 * RececaoViewModel to clear local data and look up the code. The view model's state stream then
 * dismisses the dialog with a toast, or on success opens LocalizacaoActivity with the type and the
 * last reading.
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

class Leitura_Localizacao : AppCompatActivity(), ReadListener,
    StartListener, StopListener, TimeoutListener {

    private var barcodeReaderDataLogic: ReadListener? = null
    /**
     * Null whenever the scanner is released, so the null checks in onPause and onBackPressed skip
     * a second stop and release.
     */
    private var managerDataLogic: BarcodeManager? = null
    private lateinit var rececaoViewModel: RececaoViewModel
    private lateinit var authViewModel: AuthViewModel
    private val compositeDisposable = CompositeDisposable()
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds the last decoded text and is read by the success branch when it builds the intent, so
     * a newer scan before the result arrives changes what is passed on.
     */
    private var leitura: String? = null
    /**
     * Posts only the delayed lookup from onRead, so clearing all of its callbacks cancels just
     * that pending request.
     */
    private val lookupHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leitura__etiqueta)

        progressDialog = ProgressDialog(this).apply {
            setCancelable(false)
        }
        progressDialog?.setMessage("A carregar dados")

        val authViewModelFactory = Injection.provideAuthViewModelFactory(applicationContext)
        authViewModel = ViewModelProvider(this, authViewModelFactory).get(AuthViewModel::class.java)

        // The receiving view model's factory needs the user URL from AuthViewModel, so that view
        // model must be obtained first.
        val rececaoViewModelFactory = Injection.provideRececaoViewModelFactory(applicationContext, authViewModel.userUrl)
        rececaoViewModel= ViewModelProvider(this, rececaoViewModelFactory).get(RececaoViewModel::class.java)

        // A missing extra defaults to 0 and falls into the error branch below.
        val tipo = intent.getIntExtra("TIPO", 0)

        if(tipo==1) {
            supportActionBar?.title = "Leitura de Bundle"
        }else if(tipo==2){
            supportActionBar?.title = "Leitura de Lote"
        }else if(tipo==3){
            supportActionBar?.title = "Leitura de Localização"
        }else {
            Toast.makeText(this, "Erro!!", Toast.LENGTH_SHORT).show()
            finish()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Kept in compositeDisposable so onDestroy can dispose it; results are observed on the
        // main thread because the handlers show toasts, close the dialog and start an activity.
        compositeDisposable.add(rececaoViewModel.state
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                when (state) {
                    RececaoModel.CONNECTION_ERROR -> {
                        Toast.makeText(this, "Erro do Servidor.", Toast.LENGTH_SHORT).show()
                        progressDialog?.dismiss()
                    }
                    RececaoModel.RESPONSE_ERROR -> {
                        Toast.makeText(this, "Erro de comunicação com o servidor.", Toast.LENGTH_SHORT).show()
                        progressDialog?.dismiss()
                    }
                    RececaoModel.SERVERERROR -> {
                        Toast.makeText(this, "Erro de comunicação com o servidor.", Toast.LENGTH_SHORT).show()
                        progressDialog?.dismiss()
                    }
                    RececaoModel.NO_RESULTS -> {
                        Toast.makeText(this, "Sem Registos", Toast.LENGTH_SHORT).show()
                        progressDialog?.dismiss()
                    }
                    RececaoModel.REGISTER_SUCCESS_TR -> {
                        progressDialog?.dismiss()
                        val loginIntent = Intent(this, LocalizacaoActivity::class.java)
                        // Forwards the same TIPO this screen was opened with, together with the
                        // latest scanned text.
                        loginIntent.putExtra("TIPO", tipo)
                        loginIntent.putExtra("LEITURA", leitura)
                        startActivity(loginIntent)
                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // A new BarcodeManager is built on every resume and released in onPause, so the scanner is
        // held only while this screen is in the foreground.
        initScan()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        super.onBackPressed()
        try {

            if (managerDataLogic != null) {

                // Decoding is stopped before the listeners are removed and the reference is
                // cleared, matching the release order in onPause.
                managerDataLogic!!.stopDecode()
                releaseListeners()
                managerDataLogic = null

            }
        } catch (e: Exception) {
            Log.e("RERRO", "Cannot detach from Scanner correctly", e)
            finish()
        }
        finish()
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

            Log.e("RERRO", "Cannot detach from Scanner correctly", e)

            finish()

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs before the state subscription is disposed.
        rececaoViewModel.deleteBundle()
        compositeDisposable.dispose()


    }

    private fun registerListeners() {
        try {
            // All four listener roles are registered on the same manager; if any call throws, the
            // activity finishes.
            managerDataLogic!!.addReadListener(this)
            managerDataLogic!!.addStartListener(this)
            managerDataLogic!!.addStopListener(this)
            managerDataLogic!!.addTimeoutListener(this)
        } catch (e: Exception) {

            //Listeners could not be added. The app will not work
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

            //Listeners could not be removed. The app will not work
            Log.e("ERRO", "Cannot remove listeners, the app won't work", e)
            finish()
        }
    }

    // Function to initialize scanner
    private fun initScan() {
        try {
            // If construction throws, the method returns before registering listeners, and the
            // activity finishes.
            managerDataLogic = BarcodeManager()
        } catch (e: Exception) {
            Log.e("ERRO", "Error while creating BarcodeManager")
            finish()
            return
        }

        registerListeners()
    }

    override fun onScanStarted() {

    }

    override fun onScanStopped() {
    }

    override fun onScanTimeout() {

    }

    /**
     * Runs for each decoded barcode; the dialog shown here stays up until a state from the view
     * model dismisses it.
     */
    override fun onRead(decodeResult: DecodeResult) {
        progressDialog?.show()
        val txt = decodeResult.text
        leitura=txt
        // Cancels any pending lookup, which debounces the request. For example, reads at 0 s and 1
        // s give one lookup at about 4 s, using the second code.
        lookupHandler.removeCallbacksAndMessages(null)
        lookupHandler.postDelayed({
            // Local data is cleared before the new location query, with the user URL, default
            // warehouse and scanned text, is issued.
            rececaoViewModel.deleteLocal()
            rececaoViewModel.getItemLocalizacao(authViewModel.userUrl, authViewModel.armazemDef, txt)

        }, 3000)


    }



}
