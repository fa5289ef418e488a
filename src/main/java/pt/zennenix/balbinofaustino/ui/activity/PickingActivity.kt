/*
 * Drives the goods-receipt screen: it lists the lines of a supplier order, matches scanned
 * barcodes to them, records received quantities or lots, and then posts everything as one receipt.
 * Barcodes come from three sources: a Honeywell reader claimed through AidcManager, a Datalogic
 * BarcodeManager that exists only between onResume and onPause, and a ZXing camera scan returned
 * in onActivityResult. Each source looks the code up in the adapter and opens the same tagged
 * dialog; while that dialog is open, a hardware scan goes into its lot field instead. Dialog
 * callbacks write lines and lots through the view models on background threads, and the updated
 * line list comes back to the adapter through an Rx subscription. Posting shows a progress dialog
 * that only the state subscription dismisses; on success the local lines and lots are deleted and
 * the screen closes.
 */
package pt.zennenix.balbinofaustino.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.datalogic.decode.BarcodeManager
import com.datalogic.decode.DecodeException
import com.datalogic.decode.DecodeResult
import com.datalogic.decode.ReadListener
import com.datalogic.decode.StartListener
import com.datalogic.decode.StopListener
import com.datalogic.decode.TimeoutListener
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.honeywell.aidc.AidcManager
import com.honeywell.aidc.BarcodeFailureEvent
import com.honeywell.aidc.BarcodeReadEvent
import com.honeywell.aidc.BarcodeReader
import com.honeywell.aidc.ScannerNotClaimedException
import com.honeywell.aidc.ScannerUnavailableException
import com.honeywell.aidc.TriggerStateChangeEvent
import com.honeywell.aidc.UnsupportedPropertyException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_picking.*

import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.adapter.LinhaEncomendaFornecedorAdapter
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.Lote
import pt.zennenix.balbinofaustino.model.RececaoModel
import pt.zennenix.balbinofaustino.ui.dialog.DialogLote
import pt.zennenix.balbinofaustino.ui.dialog.DialogPalete
import pt.zennenix.balbinofaustino.ui.dialog.PedeLoteDialog
import pt.zennenix.balbinofaustino.ui.dialog.QuantidadeRececaoDialog
import pt.zennenix.balbinofaustino.view_model.AuthViewModel
import pt.zennenix.balbinofaustino.view_model.LoteViewModel
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel

/**
 * Implements the listener interfaces of both scanner libraries, the adapter and the four dialogs,
 * so every scan and every dialog result arrives in this one activity.
 */
class PickingActivity :
    AppCompatActivity(),
    ReadListener,
    StartListener,
    StopListener,
    TimeoutListener,
    BarcodeReader.BarcodeListener,
    BarcodeReader.TriggerListener,
    LinhaEncomendaFornecedorAdapter.LinhaEncomendaFornecedorAdapterListener,
    QuantidadeRececaoDialog.QuantidadeDialogListener,
    PedeLoteDialog.PedeLoteDialogListener,
    DialogLote.DialogLoteListener,
    DialogPalete.DialogPaleteListener {

    /**
     * Holds the rows shown in the list; scans are looked up through it, and its current rows are
     * what gets posted.
     */
    private var adapter: LinhaEncomendaFornecedorAdapter? = null

    /**
     * Shown when posting starts and dismissed only by the REGISTER_FAILURE or REGISTER_SUCCESS
     * branches of the state subscription; it is not cancelable, so the user waits for one of them.
     */
    private var progressDialog: ProgressDialog? = null

    private lateinit var authViewModel: AuthViewModel
    private lateinit var rececaoViewModel: RececaoViewModel
    private lateinit var loteViewModel: LoteViewModel

    /**
     * Set inside the AidcManager.create callback, so it stays null until that callback runs;
     * closed and cleared in onDestroy.
     */
    private var manager: AidcManager? = null
    /**
     * Created in initScan from onResume and set back to null in onPause, so its listeners are
     * registered only while the screen is in the foreground.
     */
    private var managerDataLogic: BarcodeManager? = null

    /**
     * Collects the two subscriptions made in setObservers; disposed in onDestroy so that no
     * emission reaches a destroyed activity.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picking)

        supportActionBar?.title = "Receção"

        progressDialog = ProgressDialog(this)
        progressDialog?.setCancelable(false) // set cancelable to false
        progressDialog?.setMessage("A enviar dados")



        // The auth view model must exist before the other two factories, since both are given its
        // userUrl, as is postRececao later.
        val authViewModelFactory = Injection.provideAuthViewModelFactory(applicationContext)
        authViewModel =
            ViewModelProvider(this, authViewModelFactory)[AuthViewModel::class.java]

        val rececaoViewModelFactory =
            Injection.provideRececaoViewModelFactory(
                applicationContext,
                authViewModel.userUrl
            )
        rececaoViewModel =
            ViewModelProvider(this, rececaoViewModelFactory)[RececaoViewModel::class.java]

        val loteViewModelFactory =
            Injection.provideLoteViewModelFactory(
                applicationContext,
                authViewModel.userUrl
            )
        loteViewModel =
            ViewModelProvider(this, loteViewModelFactory)[LoteViewModel::class.java]

        val mLayoutManager: LinearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        linhas_documentos_recyclerview.layoutManager = mLayoutManager
        linhas_documentos_recyclerview.itemAnimator = DefaultItemAnimator()
        linhas_documentos_recyclerview.addItemDecoration(
            DividerItemDecoration(
                this,
                LinearLayoutManager.VERTICAL
            )
        )

        // The camera scan is the fallback input; IntentIntegrator parses its result in
        // onActivityResult.
        camera_button.setOnClickListener {
            val intentIntegrator: IntentIntegrator = IntentIntegrator(this)
            intentIntegrator.setPrompt("Alinhar na horizontal com o código de barras.")
            intentIntegrator.setOrientationLocked(true)
            intentIntegrator.initiateScan()
        }

        BarcodeManager()

        // The manager is created asynchronously; the manager and the shared barcodeReader are set,
        // and the reader configured, only inside this callback, so barcodeReader is null until it
        // runs.
        AidcManager.create(this, AidcManager.CreatedCallback {
            this.manager = it
            barcodeReader = this.manager?.createBarcodeReader()

            initializeScanner()
        })

        // The adapter starts empty and is filled by the line subscription in setObservers.
        adapter = LinhaEncomendaFornecedorAdapter(ArrayList(), this)
        linhas_documentos_recyclerview!!.adapter = adapter

        setObservers()


    }

    /**
     * Subscribes to the receipt state and to the line list; both are observed on the main thread
     * because their handlers touch dialogs, the action bar and the adapter.
     */
    private fun setObservers() {
        compositeDisposable.add(
            rececaoViewModel.state
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result: Int? ->
                        when (result) {
                            // Only the two register results are handled; any other value, null
                            // included, does nothing, so the progress dialog stays up until one of
                            // them arrives.
                            RececaoModel.REGISTER_FAILURE -> {
                                progressDialog?.dismiss()
                                Toast.makeText(this, "Erro a registar receção.", Toast.LENGTH_SHORT).show()
                            }
                            RececaoModel.REGISTER_SUCCESS -> {
                                progressDialog?.dismiss()
                                Toast.makeText(this, "Receção registada.", Toast.LENGTH_SHORT).show()
                                // Once the receipt is registered, the local copies of the lines
                                // and lots are deleted and the screen closes; on failure they are
                                // kept and Finalizar can be pressed again.
                                rececaoViewModel.deleteLinhasEncomendasFornecedor()
                                loteViewModel.deleteLotesEncomendasFornecedor()
                                finish()
                            }
                        }

                    }
                )
        )

        compositeDisposable.add(
            rececaoViewModel.linhasEncomendasFornecedor
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        if(supportActionBar?.subtitle == null || supportActionBar?.subtitle!!.isEmpty()) {
                            if(result!!.isNotEmpty()) supportActionBar?.subtitle = result[0].nomeFornecedor
                        }
                        // Every emission replaces the adapter's data, so edits saved through the
                        // view model reappear in the list this way.
                        adapter?.setData(result)
                    }
                )
        )
    }

    /**
     * Opens at most one quantity dialog at a time, because the tag check skips the call while any
     * dialog with that tag exists. Lines with usalote equal to 1 get the lot dialog and all others
     * the plain quantity dialog; both share the tag, so the scan handlers can find whichever one
     * is open.
     */
    override fun onLinhaEncomendaFornecedorClicked(linhaEncomendaFornecedor: LinhaEncomendaFornecedor) {
        val fm = supportFragmentManager
        if (fm.findFragmentByTag("quantidadeDialog") == null) {
            if (linhaEncomendaFornecedor.usalote == 1) {
                val dialogQuantidade: PedeLoteDialog =
                    PedeLoteDialog.newInstance(linhaEncomendaFornecedor)
                dialogQuantidade.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)
                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // has been saved, at the cost of the transaction being lost if the activity is
                // recreated.
                fm.beginTransaction().add(dialogQuantidade, "quantidadeDialog")
                    .commitAllowingStateLoss()
            } else {
                val dialogQuantidade: QuantidadeRececaoDialog =
                    QuantidadeRececaoDialog.newInstance(linhaEncomendaFornecedor)
                dialogQuantidade.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)
                fm.beginTransaction().add(dialogQuantidade, "quantidadeDialog")
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * The edited line goes straight to the view model; the list then refreshes through the line
     * subscription.
     */
    override fun onQuantidadeAlterada(linhaEncomendaFornecedor: LinhaEncomendaFornecedor) {
        rececaoViewModel.updateLinhaEncomendaFornecedor(linhaEncomendaFornecedor)
    }

    /**
     * Rounds up to at most four decimals by formatting and parsing back: 2.00001 gives 2.0001, and
     * 1.5 stays 1.5 because # drops trailing zeros. CEILING rounds toward positive infinity, so
     * -1.23456 gives -1.2345.
     */
    fun roundOffDecimal(number: Double): Double? {
        val df = DecimalFormat("#.####")
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    /**
     * Splits quantidade evenly over npalete lots, one lot per pallet, then saves the line. For
     * quantidade 10 and npalete 3, each lot gets 3.3333, so the lots add up to 9.9999 rather than
     * 10.
     */
    override fun onPalete(
        npalete: Float,
        quantidade: Float,
        linhaEncomendaFornecedor: LinhaEncomendaFornecedor
    ) {
        var fQuantidadeRecebida = String.format("%.4f", quantidade / npalete)
        fQuantidadeRecebida = fQuantidadeRecebida.replace(",", ".")

        val quantidadeplote = fQuantidadeRecebida.toDouble()
        Log.d("QUANTIDADE LOTE", "" + quantidadeplote)
        // i is an Int compared with the Float npalete, so the loop runs once for each whole number
        // from 1 up to npalete: 3.0 gives three lots, 2.5 gives two and 0 gives none.
        var i = 1
        // The inserts run off the main thread; a failure at any insert stops the loop, skips the
        // line update and shows a toast on the UI thread.
        AsyncTask.execute {
            try {
                while (i <= npalete) {
                    // Each lot gets id 0, two empty text fields, the line's stamp, document,
                    // reference and unit, the per-pallet quantity and status "A".
                    val lote = Lote(
                        0,
                        linhaEncomendaFornecedor.stamplinha, linhaEncomendaFornecedor.documento,
                        linhaEncomendaFornecedor.ref,
                        "",
                        "",
                        linhaEncomendaFornecedor.unidade,
                        quantidadeplote,
                        "A"
                    )
                    loteViewModel.insertLote(lote)
                    ++i
                }
                // The line is saved after all its lots, and only when every insert succeeded.
                rececaoViewModel.updateLinhaEncomendaFornecedor(linhaEncomendaFornecedor)
            } catch (e: Exception) {
                Thread {
                    this.runOnUiThread {
                        Toast.makeText(
                            this,
                            "Erro ao inserir o Lote!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }.start()
            }
        }


    }

    /**
     * editar equal to 0 means a new lot; any other value edits an existing lot whose name before
     * the edit is lote_antigo.
     */
    override fun onLote(lote: Lote, editar: Int, lote_antigo: String) {
        // Runs in the background; any exception from the view model ends the work and shows an
        // error toast on the UI thread.
        AsyncTask.execute {
            try {
                if (editar == 0) {
                    loteViewModel.insertLote(lote)
                } else {
                    // An unchanged lot name is updated in place. A renamed lot is deleted under
                    // its old name and inserted again, because the old name is part of the delete
                    // key. The delete runs in the background, so the new row takes a fresh id and
                    // cannot clash with the old row or be removed with it.
                    if (lote.Lote == lote_antigo) {
                        loteViewModel.updateLote(lote)
                    } else {
                        loteViewModel.deleteLote(
                            lote.documento, lote.referencia,
                            lote_antigo,
                            lote.poplin, lote.id
                        )
                        loteViewModel.insertLote(lote.copy(id = 0))
                    }
                }
            } catch (e: Exception) {
                Thread {
                    this.runOnUiThread {
                        Toast.makeText(
                            this,
                            "Erro ao inserir o Lote!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }.start()
            }
        }
    }

    /**
     * Deletes by the same five keys that onLote uses when a lot is renamed, here with the lot's
     * current name; it runs off the main thread and reports failure with a toast.
     */
    override fun onLoteDelete(lote: Lote) {
        AsyncTask.execute {
            try {
                loteViewModel.deleteLote(
                    lote.documento,
                    lote.referencia,
                    lote.Lote,
                    lote.poplin,
                    lote.id
                )
            } catch (e: Exception) {
                Thread {
                    this.runOnUiThread {
                        Toast.makeText(
                            this,
                            "Erro ao apagar o Lote!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }.start()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.activity_picking_menu, menu)
        return true
    }

    /**
     * Runs each time the menu is prepared. The two other items are hidden, and the finish action,
     * a custom action view, gets its click listener on the inner ImageView, since clicks on an
     * action view do not reach onOptionsItemSelected.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val validateItem: MenuItem = menu.findItem(R.id.finalizar_item)
        val limparItem: MenuItem = menu.findItem(R.id.apagar_encomenda_item)
        val observacoesItem: MenuItem = menu.findItem(R.id.observacoes_item)

        limparItem.title = getString(R.string.menu_delete_reclamacao);
        observacoesItem.isVisible = false;
        limparItem.isVisible = false;


        val rl = validateItem.actionView as FrameLayout
        val validateMenuItem: ImageView = rl.findViewById(R.id.validate_menu_button)

        validateMenuItem.setOnClickListener {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.dialog_title_finaliza_rececao))
            // The message includes the supplier name from the subtitle, which is still null if no
            // lines have loaded.
            builder.setMessage(String.format(getString(R.string.dialog_message_finaliza_rececao), supportActionBar?.subtitle))
            // Posts the adapter's current lines with the user URL, and the progress dialog blocks
            // the screen until the state subscription reports the outcome; if the adapter is null,
            // nothing is posted.
            builder.setPositiveButton("Finalizar") { _, _ ->
                val linhas = adapter?.getLinhasEncomenda()
                if(linhas != null) {
                    progressDialog?.show()
                    rececaoViewModel.postRececao(applicationContext, linhas, authViewModel.userUrl)
                }
            }
            builder.setNegativeButton("Cancelar", null)
            builder.create().show()
        }
        return true
    }

    /**
     * Only the home arrow is handled here, treated as a back press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Releases the Honeywell reader and manager and drops both references. barcodeReader lives in
     * the companion object, so clearing it here clears it for every instance. Disposing the
     * subscriptions stops the state and line handlers.
     */
    override fun onDestroy() {
        super.onDestroy()
        barcodeReader?.close()
        barcodeReader = null
        manager?.close()
        manager = null

        active = false

        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun onStart() {
        super.onStart()

        // active is true from onStart on; onRead will not open a dialog for a scan while it is
        // false.
        active = true
    }

    override fun onResume() {
        super.onResume()
        active = true

        // The Datalogic manager is recreated on every resume because onPause releases and drops
        // it.
        initScan()

    }

    /**
     * Configures and claims the Honeywell reader on the UI thread, then shows or hides the camera
     * button. With clientControl, the app starts and stops reads itself, which onTriggerEvent does
     * from the trigger state.
     */
    private fun initializeScanner() {
        barcodeReader?.let { reader ->
            this.runOnUiThread(Runnable {
                reader.addBarcodeListener(this)
                try {
                    // apply the configuration to the reader.
                    reader.setProperty("TRIG_CONTROL_MODE", "clientControl");
                } catch (e : UnsupportedPropertyException) {
                    Toast.makeText(this, "Falha ao aplicar propriedades", Toast.LENGTH_SHORT).show()
                }

                //register trigger state change listener
                reader.addTriggerListener(this);

                // The enabled and disabled symbologies are applied in one setProperties call,
                // after both listeners are registered.
                val properties: MutableMap<String, Any> = HashMap()
                properties["DEC_CODE128_ENABLED"] = true
                properties["DEC_GS1_128_ENABLED"] = true
                properties["DEC_QR_ENABLED"] = true
                properties["DEC_CODE39_ENABLED"] = true
                properties["DEC_DATAMATRIX_ENABLED"] = true
                properties["DEC_UPCA_ENABLE"] = true
                properties["DEC_EAN13_CHECK_DIGIT_TRANSMIT"] = true
                properties["DEC_EAN13_ENABLED"] = true

                properties["DEC_AZTEC_ENABLED"] = false
                properties["DEC_CODABAR_ENABLED"] = false
                properties["DEC_I25_ENABLED"] = false
                properties["DEC_PDF417_ENABLED"] = false



                // Set Max Code 39 barcode length
                properties["DEC_CODE39_MAX_LENGTH"] = 20
                // Turn on center decoding
                properties["DEC_WINDOW_MODE"] = true
                // Disable bad read response
                properties["NTF_BAD_READ_ENABLED"] = false
                // Apply the settings
                reader.setProperties(properties)

                // Claiming gives this app the reader; the camera button is hidden only when the
                // claim succeeds, and otherwise it stays as the input.
                try {
                    reader.claim()
                    camera_button.visibility = View.GONE
                    Toast.makeText(this, "Scanner inicializado.", Toast.LENGTH_SHORT).show()
                } catch (e: ScannerUnavailableException) {
                    camera_button.visibility = View.VISIBLE
                    e.printStackTrace()

                    Toast.makeText(this, "Scanner indisponível", Toast.LENGTH_SHORT).show()
                }
            })
        }

        // Without a Honeywell reader, the camera button is shown; if a Datalogic manager exists,
        // the next check hides it again.
        if (barcodeReader == null) camera_button.visibility = View.VISIBLE

        if (managerDataLogic != null) camera_button.visibility = View.GONE

    }

    /**
     * Failed reads are ignored.
     */
    override fun onFailureEvent(failureEvent: BarcodeFailureEvent) {
    }

    /**
     * Runs on the UI thread because it reads fragments and sets view text. With no dialog open,
     * the barcode selects a line and opens its dialog; with a dialog open, the barcode fills that
     * dialog's lote_edit field when the view has one, and is dropped otherwise.
     */
    override fun onBarcodeEvent(readEvent: BarcodeReadEvent) {
        runOnUiThread {
            getFragmentManager().findFragmentByTag("quantidadeDialog")
            if (supportFragmentManager.findFragmentByTag("quantidadeDialog") == null) {
                val barcode = readEvent.barcodeData
                val linhaFornecedor = adapter?.getLinhaPorCodigo(barcode)
                if (linhaFornecedor != null) {
                    onLinhaEncomendaFornecedorClicked(linhaFornecedor)
                } else {
                    Toast.makeText(
                        this,
                        "Código não encontrado.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                val barcode = readEvent.barcodeData
                if (supportFragmentManager.findFragmentByTag("quantidadeDialog")!!.view!!.findViewById<EditText>(R.id.lote_edit) != null) {
                    supportFragmentManager.findFragmentByTag("quantidadeDialog")!!.view!!.findViewById<EditText>(R.id.lote_edit).setText(barcode)
                }
            }
        }
    }


    /**
     * Pressing the trigger turns aim, light and decode on, and releasing it turns them off. If the
     * reader is not claimed, ScannerNotClaimedException is only logged.
     */
    override fun onTriggerEvent(stateChangeEvent: TriggerStateChangeEvent) {
        try {
            barcodeReader?.aim(stateChangeEvent.state)
            barcodeReader?.light(stateChangeEvent.state)
            barcodeReader?.decode(stateChangeEvent.state)
        } catch (e: ScannerNotClaimedException) {
            e.printStackTrace()
        } catch (e: ScannerUnavailableException) {
            e.printStackTrace()
            runOnUiThread { Toast.makeText(this, "Scanner indisponível", Toast.LENGTH_SHORT).show() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // parseActivityResult returns null for results that did not come from IntentIntegrator,
        // and those are passed on to super.
        val result: IntentResult? = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
        if (result != null) {
            val code: String? = result.contents
            // Null contents means no code was read, for example when the camera scan was
            // cancelled.
            if (code == null) {
                Toast.makeText(
                    this,
                    "Erro a ler código.",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val linhaFornecedor = adapter?.getLinhaPorCodigo(result.contents)
                if (linhaFornecedor != null) {
                    onLinhaEncomendaFornecedorClicked(linhaFornecedor)
                } else {
                    Toast.makeText(
                        this,
                        "Código não encontrado.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    // Register the scan listeners on the Datalogic manager
    private fun registerListeners() {
        // If any listener cannot be added, the activity finishes, since scans would never reach
        // onRead.
        try {
            // Register ReadListener to get scan results.
            managerDataLogic!!.addReadListener(this)
            // Register StartListener to know when the scanning started.
            managerDataLogic!!.addStartListener(this)
            // Register StopListener to know when the scanning stopped.
            managerDataLogic!!.addStopListener(this)
            // Register TimeoutListener to know when the scanning stopped by timeout
            managerDataLogic!!.addTimeoutListener(this)
        } catch (ex: Exception) {
            Log.e("ERRO", "Cannot add listener, the app won't work")
            finish()
        }
    }

    /**
     * Undoes registerListeners; only DecodeException is caught here, and onPause's own catch
     * handles anything else.
     */
    private fun releaseListeners() {
        try {
            managerDataLogic!!.removeReadListener(this)
            managerDataLogic!!.removeStartListener(this)
            managerDataLogic!!.removeStopListener(this)
            managerDataLogic!!.removeTimeoutListener(this)
        } catch (ex: DecodeException) {
            Log.e("ERRO", "Cannot remove listeners, the app won't work", ex)
            finish()
        }
    }

    // ReadListener interface implementation
    override fun onRead(decodeResult: DecodeResult?) {
        // Opening a dialog also needs active to be true; filling an open dialog's lot field does
        // not.
        if (supportFragmentManager.findFragmentByTag("quantidadeDialog") == null && active) {
            val barcode = decodeResult!!.text


            val linhaFornecedor = adapter?.getLinhaPorCodigo(barcode)
            if (linhaFornecedor != null) {
                onLinhaEncomendaFornecedorClicked(linhaFornecedor)
            } else {
                Toast.makeText(
                    this,
                    "Código não encontrado.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if(supportFragmentManager.findFragmentByTag("quantidadeDialog") != null) {
            val barcode: String = decodeResult!!.text
            if (supportFragmentManager.findFragmentByTag("quantidadeDialog")!!.view!!
                    .findViewById<EditText>(R.id.lote_edit) != null
            ) {
                supportFragmentManager.findFragmentByTag("quantidadeDialog")!!.view!!.findViewById<EditText>(R.id.lote_edit)
                    .setText(barcode)
            }
        }
    }

    // StartListener interface implementation
    override fun onScanStarted() {}

    // StopListener interface implementation
    override fun onScanStopped() {}

    // TimeoutListener interface implementation
    override fun onScanTimeout() {}

    /**
     * Creates a fresh BarcodeManager and registers the listeners; if creation throws, the activity
     * finishes and the return skips registration.
     */
    private fun initScan() {
        try {
            // Create an instance of BarcodeManager
            managerDataLogic = BarcodeManager()
        } catch (e: Exception) {
            Log.e("ERRO", "Error while creating BarcodeManager")
            finish()
            return
        }
        registerListeners()
    }

    /**
     * Stops any decode in progress, detaches the listeners and drops the manager, pairing with
     * initScan in onResume; any failure finishes the activity.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (managerDataLogic != null) {
                managerDataLogic!!.stopDecode()
                releaseListeners()
                managerDataLogic = null
            }
        } catch (ex: Exception) {
            Log.e("RERRO", "Cannot detach from Scanner correctly", ex)
            finish()
        }
    }

    companion object {
        /**
         * Kept in the companion object rather than on the instance, so it outlives a single
         * activity object until onDestroy sets it to null.
         */
        private var barcodeReader: BarcodeReader? = null
        private var barcodeReaderDataLogic: ReadListener? = null

        /**
         * Set true in onStart and onResume and false only in onDestroy; onRead reads it to decide
         * whether a scan may open a dialog.
         */
        var active: Boolean = false
    }
}
