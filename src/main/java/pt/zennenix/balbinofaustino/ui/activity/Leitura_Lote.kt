/*
 * Reads a barcode with a Datalogic scanner, sends the decoded text to RececaoViewModel as a lot
 * lookup and reacts to the state it reports back. onCreate builds the view models, sets the title
 * from the TIPO extra and subscribes to the state stream. onResume creates a BarcodeManager and
 * registers this activity as its listener. onPause, back and onDestroy stop decoding, unregister
 * and clear the manager, so each resume starts from a new manager. Each scan shows a blocking
 * progress dialog that the state handler dismisses, and REGISTER_SUCCESS_TR opens ProductActivity
 * with the same TIPO.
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

class Leitura_Lote : AppCompatActivity(), ReadListener, StartListener, TimeoutListener, StopListener {
    /**
     * Holds the state subscription made in onCreate and is disposed in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Null while paused; initScan creates it on each resume, and pause, back or destroy set it
     * back to null.
     */
    private var managerDataLogic : BarcodeManager? = null
    private var barcodeReaderDataLogic: ReadListener? = null
    private lateinit var authViewModel: AuthViewModel
    private lateinit var rececaoViewModel: RececaoViewModel
    /**
     * Non-cancelable dialog shown by onRead and dismissed by each handled state branch.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leitura__etiqueta)
        progressDialog = ProgressDialog(this)
        progressDialog!!.apply {
            setCancelable(false)
        }
        progressDialog?.setMessage("A carregar dados")

        //viewmodel
        val authViewModelFactory = Injection.provideAuthViewModelFactory(applicationContext)
        authViewModel = ViewModelProvider(this, authViewModelFactory).get(AuthViewModel::class.java)
        // The reception factory takes its URL from authViewModel, so authViewModel must be built
        // first.
        val rececaoViewModelFactory = Injection.provideRececaoViewModelFactory(applicationContext, authViewModel.userUrl)
        rececaoViewModel = ViewModelProvider(this, rececaoViewModelFactory).get(RececaoViewModel::class.java)
        managerDataLogic
        ProgressDialog(this)
        // TIPO picks the title: 1 gives bundle, 2 gives lote and 3 gives localização. Any other
        // value, including the default 0 when the extra is absent, shows an error and finishes.
        // The same id is later forwarded to ProductActivity.
        val id = intent.getIntExtra("TIPO", 0)
        if (id == 1){
            supportActionBar?.title = "Leitura de Bundle"
        }else if (id == 2){
            supportActionBar?.title = "Leitura de Lote"
        }else if (id == 3){
            supportActionBar?.title = "Leitura de Localização"
        }else{
            Toast.makeText(this, "Erro!!", Toast.LENGTH_SHORT).show()
            this.finish()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The state stream is observed on the main thread until onDestroy. States not named in the
        // when are ignored and leave the dialog showing.
        compositeDisposable.add(
                rececaoViewModel.state.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { state ->
                                    if (state != null){
                                        when (state) {
                                            RececaoModel.CONNECTION_ERROR -> {
                                                Toast.makeText(this, "Erro do Servidor.", Toast.LENGTH_SHORT).show()
                                                progressDialog?.dismiss()
                                            }
                                            RececaoModel.NO_RESULTS -> {
                                                Toast.makeText(this, "Sem Registos", Toast.LENGTH_SHORT).show()
                                                progressDialog?.dismiss()
                                            }
                                            RececaoModel.RESPONSE_ERROR -> {
                                                Toast.makeText(this, "Erro de comunicação com o servidor.", Toast.LENGTH_SHORT).show()
                                                progressDialog?.dismiss()
                                            }
                                            RececaoModel.REGISTER_SUCCESS_TR -> {
                                                Toast.makeText(this, "LIDO COM SUCESSO", Toast.LENGTH_SHORT).show()
                                                progressDialog?.dismiss()
                                                // id is captured from onCreate, so ProductActivity
                                                // receives the same TIPO this screen was opened
                                                // with.
                                                val loginIntent = Intent(this@Leitura_Lote, ProductActivity::class.java)
                                                loginIntent.putExtra("TIPO", id)
                                                this.startActivity(loginIntent)
                                            }
                                            RececaoModel.SERVERERROR -> {
                                                Toast.makeText(this, "Erro de comunicação com o servidor.", Toast.LENGTH_SHORT).show()
                                                progressDialog?.dismiss()
                                            }
                                        }
                                    }

                                }
        )
    }
    override fun onResume() {
        super.onResume()
        // The scanner is set up again on every resume because onPause releases it.
        initScan()
    }
    override fun onSupportNavigateUp(): Boolean {
        // What to do when the back arrow is clicked.
        onBackPressed()
        return true
    }
    /**
     * Runs the same release steps as onPause, then calls finish whether or not the release
     * succeeded.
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
            Log.e("ERRO", "Cannot detach from Scanner correctly", e)
            finish()
        }
    }
    /**
     * Requires managerDataLogic to be non-null. If any registration throws, the activity finishes.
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

    /**
     * Only DecodeException is caught here; any other exception reaches the catch in onPause,
     * onBackPressed or onDestroy.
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
     * If the manager cannot be constructed, the activity finishes and no listeners are registered.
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
        compositeDisposable.dispose()
        // deleteBundle is called here before the scanner is released.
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
     * Scanner read callback; decodeResult is dereferenced with !!, so a null result throws.
     */
    override fun onRead(decodeResult: DecodeResult?) {
        progressDialog?.show()
        val data: String = decodeResult!!.text
        // The lookup runs 10 ms later through a Handler bound to the calling thread's Looper.
        Handler()
                .postDelayed({
                    // deleteBundle runs before getItemLote on every scan, so each lookup is
                    // preceded by it.
                    rececaoViewModel.deleteBundle()
                    Toast.makeText(this@Leitura_Lote, "Lote: $data", Toast.LENGTH_SHORT).show()
                    // The outcome arrives through rececaoViewModel.state and is handled by the
                    // subscription made in onCreate.
                    rececaoViewModel.getItemLote(authViewModel.userUrl, data, authViewModel.armazemDef)
                }, 10)
    }

    /**
     * Required by StartListener; nothing happens when a scan starts.
     */
    override fun onScanStarted() {

    }

    /**
     * Required by TimeoutListener; a timeout leaves the screen unchanged.
     */
    override fun onScanTimeout() {

    }

    /**
     * Required by StopListener; stopping a scan needs no handling here.
     */
    override fun onScanStopped() {

    }
}
