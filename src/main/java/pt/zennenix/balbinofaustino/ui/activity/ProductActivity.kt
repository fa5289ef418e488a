/*
 * Lists ArtigoBundle lines in a RecyclerView. When a line is tapped, it asks RececaoViewModel for
 * the destination locations of that line's warehouse pair and then opens a dialog to move the lot.
 * The RxJava state stream from RececaoViewModel drives each next step: a locations-loaded state
 * chooses between the multi-line lot dialog (DialogSelecionaArmazemLote) and the single-line one
 * (Dialog_Muda_Armazem), and the transfer success, failure or server-error states close the
 * screen. onLinhaClicked keeps the tapped line and its sibling list in artigo and lista so the
 * state handler can read them when the answer arrives. A Datalogic BarcodeManager is created in
 * onResume and torn down in onPause or on back, and scanned text is written into whichever of the
 * two dialogs is open, found by its fragment tag.
 */
package pt.zennenix.balbinofaustino.ui.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment.STYLE_NORMAL
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

import kotlinx.android.synthetic.main.activity_product.*

import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.adapter.LinhaProductAdapter
import pt.zennenix.balbinofaustino.entity.Armazem
import pt.zennenix.balbinofaustino.entity.ArtigoBundle
import pt.zennenix.balbinofaustino.model.RececaoModel
import pt.zennenix.balbinofaustino.ui.dialog.DialogSelecionaArmazemLote
import pt.zennenix.balbinofaustino.ui.dialog.Dialog_Muda_Armazem
import pt.zennenix.balbinofaustino.view_model.AuthViewModel
import pt.zennenix.balbinofaustino.view_model.LoteViewModel
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel

/**
 * The activity itself is the listener for adapter clicks, both dialog types and the four scanner
 * callbacks, so registerListeners and releaseListeners pass this same instance to the
 * BarcodeManager.
 */
class ProductActivity : AppCompatActivity(), LinhaProductAdapter.LinhaProductAdapterListener, Dialog_Muda_Armazem.Dialog_Muda_ArmazemListener, DialogSelecionaArmazemLote.DialogSelecionaArmazemLoteListener, ReadListener, StartListener, StopListener, TimeoutListener {

    /**
     * Locations of the default warehouse, fetched once in onCreate and passed unchanged to every
     * dialog opened from the state handler.
     */
    var localizacao : List<Armazem> = emptyList()
    private lateinit var rececaoViewModel: RececaoViewModel
    private lateinit var loteViewModel : LoteViewModel
    private var adapter: LinhaProductAdapter? = null
    private var managerDataLogic: BarcodeManager? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds the "TIPO" intent extra, or 0 when the extra is absent; it is handed to the adapter
     * and forwarded to each dialog.
     */
    var id: Int = 0
    private val compositeDisposable = CompositeDisposable()
    private lateinit var authViewModel: AuthViewModel
    /**
     * artigo and lista are set by onLinhaClicked before the location request and read when
     * REGISTER_SUCCESS_ARMAZEM arrives; both stay null until the first tap.
     */
    private var artigo: ArtigoBundle? = null
    private var lista : List<ArtigoBundle>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product)
        supportActionBar?.setTitle("Lista de Produtos")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The progress dialog cannot be cancelled by the user; onLinhaClicked shows it and each
        // handled state dismisses it.
        progressDialog = ProgressDialog(this)
        progressDialog!!.apply {
            setCancelable(false)
            setMessage("A carregar dados")
        }
        authViewModel = ViewModelProvider(this,
            Injection.provideAuthViewModelFactory(applicationContext)
        ).get(AuthViewModel::class.java)
        // This factory takes authViewModel.userUrl, so authViewModel must be created before this
        // line.
        rececaoViewModel = ViewModelProvider(
            this,
            Injection.provideRececaoViewModelFactory(applicationContext, authViewModel.userUrl)
        ).get(
            RececaoViewModel::class.java
        )
        // Called with the default warehouse from authViewModel, and the returned list is reused
        // for the whole life of the activity.
        localizacao = rececaoViewModel.getArmazem(authViewModel.armazemDef)
        loteViewModel = ViewModelProvider(this,
            Injection.provideLoteViewModelFactory(applicationContext,
                authViewModel.userUrl)
        ).get(LoteViewModel::class.java)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        linhas_documentos_recyclerview.layoutManager = layoutManager
        linhas_documentos_recyclerview.itemAnimator = DefaultItemAnimator()
        linhas_documentos_recyclerview.addItemDecoration(DividerItemDecoration(this,
            LinearLayout.VERTICAL))
        val intent = this.intent
        this.id = intent.getIntExtra("TIPO", 0)
        // The adapter starts with an empty list and is filled by the linhasArtigoBundle
        // subscription in setObservers.
        adapter = LinhaProductAdapter(mutableListOf(), this,id,this)
        linhas_documentos_recyclerview.adapter = adapter
        // Must run after the adapter is attached, because the linhas subscription pushes data into
        // adapter.
        setObservers()

    }

    private fun setObservers() {
        // Both subscriptions go into compositeDisposable, which onDestroy disposes. Results are
        // observed on the main thread because the handler shows dialogs and uses the fragment
        // manager. States not matched by the when block are ignored.
        compositeDisposable.add(rececaoViewModel.state
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (it) {
                    // locations for the selected line loaded
                    RececaoModel.REGISTER_SUCCESS_ARMAZEM -> {
                        // With more than one line in the tapped lot, each line is checked for free
                        // quantity before the user is offered a transfer of all of them.
                        if ((lista?.size ?: 0) >1){
                            var flag = 0
                            for (l in lista!!){
                                // Free quantity is ZQTY minus ZQTYALOC; for example 10 and 10 give
                                // 0, which sets flag. The !! throws if either value is null.
                                val total : Double = l.ZQTY?.toDouble()!! - l.ZQTYALOC?.toDouble()!!
                                if (total <= 0) {
                                    flag = 1
                                }
                            }
                            progressDialog!!.dismiss()
                            // The offer to move every line appears only when no line is fully
                            // allocated. Otherwise the else branch below handles the tapped line
                            // alone.
                            if (flag == 0) {
                                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                                builder.setTitle("Transferência de Lotes")
                                builder.setMessage("O lote possui várias qualidades. Pretende transferi-las todas e a quantidade total?")
                                builder.setPositiveButton(
                                    "Sim"
                                ) { _, _ ->
                                    val form_1 = DialogSelecionaArmazemLote.newInstance1( localizacao,
                                        lista!!,id,rececaoViewModel,authViewModel.userUrl)
                                    // The "ARTIGOLOCALIZACAO" tag is what onRead looks up to send
                                    // scans to this dialog. commitAllowingStateLoss lets the add
                                    // go through even after the activity state has been saved.
                                    supportFragmentManager.beginTransaction().add(
                                        form_1,
                                        "ARTIGOLOCALIZACAO"
                                    ).commitAllowingStateLoss()
                                }
                                builder.setNegativeButton(
                                    "Não"
                                ) { _, _ ->
                                    val total : Double = artigo?.ZQTY?.toDouble()!! - artigo?.ZQTYALOC?.toDouble()!!
                                    if (total > 0) {
                                        val dialog = Dialog_Muda_Armazem.newInstance(
                                            localizacao,
                                            artigo!!,
                                            id,
                                            rececaoViewModel, authViewModel.userUrl
                                        )
                                        dialog.setStyle(STYLE_NORMAL, R.style.CustomDialog)
                                        // The "ARTIGO_BUNDLE" tag is the second tag onRead checks
                                        // when routing scanned text.
                                        supportFragmentManager.beginTransaction().add(
                                            dialog,
                                            "ARTIGO_BUNDLE"
                                        ).commitAllowingStateLoss()
                                    } else Toast.makeText(
                                        this,
                                        "Lote totalmente alocado!",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                }
                                builder.create().show()
                            } else {
                                    // At least one line is fully allocated, so only the tapped
                                    // line is offered; if it has nothing free either, a toast is
                                    // shown instead of a dialog.
                                    val total : Double = artigo?.ZQTY?.toDouble()!! - artigo?.ZQTYALOC?.toDouble()!!
                                    if (total > 0) {
                                        val dialog = Dialog_Muda_Armazem.newInstance(
                                            localizacao,
                                            artigo!!,
                                            id,
                                            rececaoViewModel, authViewModel.userUrl
                                        )
                                        dialog.setStyle(STYLE_NORMAL, R.style.CustomDialog)
                                        supportFragmentManager.beginTransaction().add(
                                            dialog,
                                            "ARTIGO_BUNDLE"
                                        ).commitAllowingStateLoss()
                                    } else Toast.makeText(
                                        this,
                                        "Lote totalmente alocado!",
                                        Toast.LENGTH_SHORT
                                    ).show()

                            }
                        } else {
                            // With one line or none, the tapped artigo is used directly; a null
                            // artigo leads to the error toast.
                            if (artigo != null) {
                                val total : Double = artigo?.ZQTY?.toDouble()!! - artigo?.ZQTYALOC?.toDouble()!!
                                if (total > 0) {
                                    val dialog = Dialog_Muda_Armazem.newInstance(
                                        localizacao,
                                        artigo!!,
                                        id,
                                        rececaoViewModel, authViewModel.userUrl
                                    )
                                    dialog.setStyle(STYLE_NORMAL, R.style.CustomDialog)
                                    supportFragmentManager.beginTransaction().add(
                                        dialog,
                                        "ARTIGO_BUNDLE"
                                    ).commitAllowingStateLoss()
                                } else {
                                    Toast.makeText(
                                        this,
                                        "Lote totalmente alocado!",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                            } else {
                                Toast.makeText(this, "Erro na resposta.", Toast.LENGTH_SHORT).show()
                            }
                        }
                        // Dismisses the progress dialog for the single-line branches, which have
                        // no earlier dismiss of their own.
                        progressDialog?.dismiss()
                    }
                    // transfer failed
                    RececaoModel.REGISTER_TR_FAILURE ->{
                        progressDialog?.dismiss()
                        // On failure, confirming the alert closes the activity without clearing
                        // the bundle.
                        val alertDialog = AlertDialog.Builder(this@ProductActivity).setTitle("Transferencia de Artigos")
                            .setMessage("Erro a registar Transferência.")
                            .setPositiveButton(android.R.string.yes) { _, _ ->
                                finish()
                            }
                            .setIcon(android.R.drawable.ic_dialog_alert)
                        alertDialog.show()
                    }

                    // transfer registered
                    RececaoModel.REGISTER_TR_SUCCESS ->{
                        progressDialog?.dismiss()
                        val alertDialog = AlertDialog.Builder(this@ProductActivity).setTitle("Transferencia de Artigos")
                            .setMessage("Transferência registada!")
                            .setPositiveButton(android.R.string.yes) { _, _ ->
                                rececaoViewModel.deleteBundle()
                                finish()
                            }
                            .setIcon(android.R.drawable.ic_dialog_alert)
                    alertDialog.show()
                }
                    // server error
                    RececaoModel.RESPONSE_ERROR_ARMAZEM ->{
                        progressDialog?.dismiss()
                        Toast.makeText(this, "Erro de Servidor.", Toast.LENGTH_SHORT).show()
                        // On a server error there is no alert: the bundle is deleted and the
                        // screen closes right after the toast.
                        rececaoViewModel.deleteBundle()
                        finish()
                    }
                }
            })
        // Each emission replaces the adapter's data with the latest list of bundle lines.
        compositeDisposable.add(rececaoViewModel.linhasArtigoBundle
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                adapter?.setData(it, this)

            })
    }



    override fun onDestroy() {
        super.onDestroy()
        // PickingActivity.active is set to true in onStart and back to false here.
        PickingActivity.active = false
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    override fun onStart() {
        super.onStart()
        PickingActivity.active = true
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
        // A new scanner is built on every resume, since onPause stops the previous one and sets
        // the field to null.
        initScan()
    }

    /**
     * Also stops the scanner and removes its listeners. If detaching throws, the error is logged
     * and the activity finishes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        try {
            managerDataLogic?.let { managerDataLogic ->
                managerDataLogic.stopDecode()
                releaseListeners()
                this.managerDataLogic = null
            }
        } catch (e: java.lang.Exception) {
            Log.e("RERRO", "Cannot detach from Scanner correctly", e)
            finish()
        }
        finish()
    }

    /**
     * Stores the tapped line and its list, then requests locations for the line's ZFCY and
     * ZFCYDES. The answer returns as a state in the setObservers handler.
     */
    override fun onLinhaClicked(linhaEncomendaFornecedor: ArtigoBundle, listat : List<ArtigoBundle>) {
        progressDialog?.show()
        artigo = linhaEncomendaFornecedor
        lista = listat
        rececaoViewModel.getLocalizacoesArmazem2(authViewModel.userUrl,linhaEncomendaFornecedor.ZFCY,linhaEncomendaFornecedor.ZFCYDES)
    }

    override fun onSaveOperacao(linhaEncomendaFornecedor: ArtigoBundle) {
    }

    override fun onCancelOperacao(lote: ArtigoBundle) {
    }

    override fun onSaveOperacao(linhaEncomendaFornecedor : List<ArtigoBundle>) {
        TODO("Not yet implemented")
    }

    override fun onCancelOperacao(linhaEncomendaFornecedor : List<ArtigoBundle>) {
        TODO("Not yet implemented")
    }

    /**
     * If adding any listener throws, the activity finishes, because reads would never be
     * delivered.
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
     * Only DecodeException is caught here; other exceptions reach the catch blocks in onPause or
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

    private fun initScan() {
        try {
            // If construction throws, no listeners are registered and the activity finishes,
            // leaving managerDataLogic as it was before.
            managerDataLogic = BarcodeManager()
        } catch (e: Exception) {
            Log.e("ERRO", "Error while creating BarcodeManager")
            finish()
            return
        }
        registerListeners()
    }

    /**
     * Stops decoding, removes the listeners and sets the manager to null, so that initScan in the
     * next onResume starts a new one.
     */
    override fun onPause() {
        super.onPause()
        try {
            managerDataLogic?.let { managerDataLogic ->
                managerDataLogic.stopDecode()
                releaseListeners()
                this.managerDataLogic = null
            }
        } catch (e: java.lang.Exception) {
            Log.e("RERRO", "Cannot detach from Scanner correctly", e)
            finish()
        }
    }

    /**
     * Scans are ignored unless one of the two tagged dialogs is open. If both are open,
     * ARTIGOLOCALIZACAO takes precedence. In either case the location spinner and its row are
     * hidden and the barcode row is shown with the scanned text.
     */
    override fun onRead(decodeResult: DecodeResult?) {
        Log.d("LOG_READ", (supportFragmentManager.findFragmentByTag("ARTIGO_BUNDLE") == null).toString())
        if ((supportFragmentManager.findFragmentByTag("ARTIGO_BUNDLE") != null || supportFragmentManager.findFragmentByTag("ARTIGOLOCALIZACAO") != null)) {
            if (supportFragmentManager.findFragmentByTag("ARTIGOLOCALIZACAO")== null){
                val decode = decodeResult!!.text
                val sp_local_destino : Spinner = supportFragmentManager.findFragmentByTag("ARTIGO_BUNDLE")!!.view?.findViewById(R.id.sp_local_destino)!!
                val ln_splocal : LinearLayout = supportFragmentManager.findFragmentByTag("ARTIGO_BUNDLE")!!.view?.findViewById(R.id.ln_splocal)!!
                val  lnbarcode : LinearLayout = supportFragmentManager.findFragmentByTag("ARTIGO_BUNDLE")!!.view?.findViewById(R.id.ln_barcode)!!
                ln_splocal.visibility = View.GONE
                sp_local_destino.visibility = View.GONE
                lnbarcode.visibility = View.VISIBLE
                val  tx_local_destino : TextView = supportFragmentManager.findFragmentByTag("ARTIGO_BUNDLE")!!.view?.findViewById(R.id.txt_barcode)!!
                // Trimming characters up to and including ' ' removes leading and trailing spaces
                // and control characters, such as a line terminator sent by the scanner.
                tx_local_destino.text = decode.trim { it <= ' ' }
            } else {
                val decode = decodeResult!!.text
                // The ids in this dialog's view (tx_local_destino, lnbarcode, sp_local_destino1,
                // ln_splocal1) differ from those used for ARTIGO_BUNDLE above.
                val  tx_local_destino : TextView = supportFragmentManager.findFragmentByTag("ARTIGOLOCALIZACAO")!!.view?.findViewById(R.id.tx_local_destino)!!
                tx_local_destino.text = decode.trim { it <= ' ' }
                val  lnbarcode : LinearLayout = supportFragmentManager.findFragmentByTag("ARTIGOLOCALIZACAO")!!.view?.findViewById(R.id.lnbarcode)!!
                lnbarcode.visibility = View.VISIBLE
                val sp_local : Spinner = supportFragmentManager.findFragmentByTag("ARTIGOLOCALIZACAO")!!.view?.findViewById(R.id.sp_local_destino1)!!
                sp_local.visibility = View.GONE
                val ln_sp : LinearLayout = supportFragmentManager.findFragmentByTag("ARTIGOLOCALIZACAO")!!.view?.findViewById(R.id.ln_splocal1)!!
                ln_sp.visibility = View.GONE
            }
        }
    }

    /**
     * The start, stop and timeout callbacks are required by the scanner listener interfaces and
     * take no action.
     */
    override fun onScanStarted() {
    }

    override fun onScanStopped() {
    }

    override fun onScanTimeout() {
    }
}
