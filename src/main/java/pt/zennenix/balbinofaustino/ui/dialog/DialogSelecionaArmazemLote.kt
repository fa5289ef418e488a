/*
 * A non-cancelable dialog that moves a batch of ArtigoBundle lines to a new location and posts one
 * transfer per line. newInstance puts only the id in the arguments and keeps the lists, view model
 * and url in companion fields, which onViewCreated reads. On confirm, a typed code in
 * tx_local_destino wins over the spinner. The code must exist in localizacoes and differ from the
 * first item's ZLOC. A confirmation AlertDialog then fills each item and posts it. The search icon
 * opens PesquisaArmazemDialog, whose onItemSelected callback moves the spinner selection.
 */
package pt.zennenix.balbinofaustino.ui.dialog

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.adapter.CustomDropDownAdapter
import pt.zennenix.balbinofaustino.entity.Armazem
import pt.zennenix.balbinofaustino.entity.ArtigoBundle
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel

/**
 * Dialog that moves the items in linhaEncomendaFornecedor from their current location to a
 * destination picked either by typed code or from the spinner. Each item is posted separately
 * through rececaoViewModel.
 */
class DialogSelecionaArmazemLote : DialogFragment(),PesquisaArmazemDialog.PesquisaArmazemDialogListener {
    private var listener: DialogSelecionaArmazemLoteListener? = null
    /**
     * Created in onViewCreated and shown while the view is set up. It is shown again with a new
     * message when the transfer is confirmed.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * These fields are shared by every instance, so each newInstance call replaces the data seen
     * by any dialog already open.
     */
    companion object {
        private const val LINHA_ENCOMENDA = "ARTIGO"
        /**
         * Read by the typed-code check, the spinner setup, the search dialog and onItemSelected.
         */
        var localizacoes: List<Armazem>? = null
        private var linhaEncomendaFornecedor: List<ArtigoBundle>? = null
        private var rececaoViewModel: RececaoViewModel? = null
        private var url: String? = null
        const val TAG = "ARTIGOLOCALIZACAO"
        /**
         * Only id goes into the Bundle; the other arguments live in companion fields and are lost
         * when the process is recreated, which is why onViewCreated dismisses when
         * linhaEncomendaFornecedor is null.
         */
        fun newInstance(
            localizacoest: List<Armazem>,
            linhaEncomendaFornecedort: List<ArtigoBundle>,
            id: Int,
            rececaoViewModelt: RececaoViewModel,
            urlt: String
        ): DialogSelecionaArmazemLote {
            val fragment = DialogSelecionaArmazemLote()
            val args = Bundle()
            args.putInt("ID", id)
            this.localizacoes = localizacoest
            this.rececaoViewModel = rececaoViewModelt
            this.linhaEncomendaFornecedor = linhaEncomendaFornecedort
            this.url = urlt
            fragment.arguments = args


            return fragment
        }
        /**
         * Same as newInstance, exposed as a static method for Java callers.
         */
        @JvmStatic
        fun newInstance1(
            localizacoest: List<Armazem>,
            linhaEncomendaFornecedor: List<ArtigoBundle>,
            id: Int,
            rececaoViewModelt: RececaoViewModel,
            urlt: String
        ): DialogSelecionaArmazemLote {
            val fragment = DialogSelecionaArmazemLote()
            val args = Bundle()
            args.putInt("ID", id)
            this.localizacoes = localizacoest
            this.linhaEncomendaFornecedor = linhaEncomendaFornecedor
            this.rececaoViewModel = rececaoViewModelt
            this.url = urlt
            fragment.arguments = args


            return fragment
        }
    }

    override fun onAttach(context: Context) {

        super.onAttach(context)

    }

    override fun onDetach() {

        super.onDetach()
        listener = null
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,

                              savedInstanceState: Bundle?): View? {
        // With this off, back presses and outside taps do not close the dialog; only the buttons
        // and explicit dismiss calls do.
        isCancelable = false
        var mView = inflater.inflate(R.layout.dialog_select_armazem, container, false)
        return mView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialog restored in a new process finds the companion fields empty, so it closes.
        if (linhaEncomendaFornecedor == null) {
            dismiss()
            return
        }
        // This progress dialog stays up until the end of onViewCreated, where it is dismissed once
        // the buttons and spinner are wired.
        progressDialog = ProgressDialog(requireContext())
        // Set the progress dialog properties
        if (progressDialog != null) {
            progressDialog!!.setCancelable(false)
        }
        if (progressDialog != null) {
            progressDialog!!.setMessage("A carregar dados")
        }

        if (progressDialog != null) {
            progressDialog!!.show()
        }

        val barcode_input1 = requireView().findViewById<LinearLayout>(R.id.lnbarcode)
        // The barcode row is hidden, so the destination comes only from the text field or the
        // spinner.
        barcode_input1.visibility = View.GONE

        val txt_origem_local_artigoList =
            requireView().findViewById<TextView>(R.id.txt_origem_local_armazem)
        // Only the first item's location is shown here and used in the comparisons below, so the
        // whole batch is treated as having one origin. An empty list would throw at get(0).
        txt_origem_local_artigoList.setText(linhaEncomendaFornecedor!!.get(0).ZLOC + " | " + linhaEncomendaFornecedor!!.get(0).ZFCYDES)
        val tx_local_destino = requireView().findViewById<TextView>(R.id.tx_local_destino)
        tx_local_destino.text = ""

        val positive_btn = requireView().findViewById<Button>(R.id.positive_btn_mudaa_local)
        // If the text field is non-empty it decides the destination and the spinner is ignored;
        // otherwise the spinner selection is used.
        positive_btn.setOnClickListener {
            var tx_input = requireView().findViewById<TextView>(R.id.tx_local_destino)
            var bar_code = tx_input.text.toString()
            if (bar_code != "") {
                // flag becomes 1 when any ZLOC equals the untrimmed text exactly, for example
                // typed "A01" matches ZLOC "A01" but " A01" does not.
                var flag = 0
                for (canDropEvent in localizacoes!!) {
                    if (canDropEvent.ZLOC == requireView().findViewById<TextView>(R.id.tx_local_destino).text.toString())
                        flag = 1
                }
                if (flag == 1)
                    // A typed code equal to the origin ZLOC is rejected with a toast instead of
                    // opening the confirmation.
                    if (bar_code != linhaEncomendaFornecedor!!.get(0).ZLOC) {
                        val builder = AlertDialog.Builder(requireContext())
                        builder.setTitle("Finalizar Transferência")
                        builder.setMessage("Finalizar a transferência para a localizacão $bar_code")
                        builder.setPositiveButton("Finalizar") { dialogInterface, i ->
                                if (progressDialog != null) {
                                    progressDialog!!.setMessage("A enviar dados")
                                }

                                if (progressDialog != null) {
                                    progressDialog!!.show()
                                }
                            // Every item receives the same trimmed destination and its own
                            // remaining quantity before it is posted.
                            for (artigoList in linhaEncomendaFornecedor!!) {
                                artigoList.LOCALIZACO_DESTINO = bar_code.trim()
                                // Quantity is ZQTY minus ZQTYALOC through BigDecimal, for example
                                // 10.5 and 2.25 give 8.25, written as "8.25".
                                artigoList.QUANTIDADE_DESTINO =
                                    (artigoList.ZQTY.toDouble().toBigDecimal()-artigoList.ZQTYALOC.toDouble().toBigDecimal()).toDouble().toString().replace(
                                        ",",
                                        "."
                                    )

                                // One post per item. dismiss runs right after the loop has issued
                                // all the calls.
                                rececaoViewModel?.postTranferencia(requireContext(), artigoList, url!!)

                            }
                            dismiss()

                        }
                        builder.setNegativeButton("Cancelar", null)
                        val dialog = builder.create()
                        dialog.show()
                    } else {
                        Toast.makeText(
                            getContext(),
                            "Tem de indicar uma localização de destino diferente da atual!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                else
                    Toast.makeText(
                        requireContext(),
                        "A localização " + requireView().findViewById<TextView>(R.id.tx_local_destino).text.toString() + " não existe!",
                        Toast.LENGTH_SHORT
                    ).show()
            } else {
                // Spinner path, used only when nothing was typed.
                val spinner: Spinner = requireView().findViewById(R.id.sp_local_destino1)

                // The spinner has no selected item unless it has an adapter, which it only gets
                // when localizacoes is non-empty (see below).
                val armazem = spinner.getSelectedItem() as Armazem?
                if (armazem?.ZLOC != linhaEncomendaFornecedor!!.get(0).ZLOC) {
                    if (armazem == null || armazem.ZLOC == "") {
                        Toast.makeText(
                            getContext(),
                            "Tem de indicar uma localização de destino!",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        val builder = AlertDialog.Builder(requireContext())
                        builder.setTitle("Finalizar Transferência")
                        builder.setMessage("Finalizar a transferência para a localizacão " + armazem.ZLOC)
                        builder.setPositiveButton("Finalizar") { dialogInterface, i ->
                            if (progressDialog != null) {
                                progressDialog!!.setMessage("A enviar dados")
                            }

                            if (progressDialog != null) {
                                progressDialog!!.show()
                            }
                            // Same per-item filling and posting as the typed-code path, using the
                            // spinner's ZLOC.
                            for (artigoList in linhaEncomendaFornecedor!!) {
                                artigoList.LOCALIZACO_DESTINO = armazem.ZLOC.trim()
                                artigoList.QUANTIDADE_DESTINO =
                                    (artigoList.ZQTY.toDouble().toBigDecimal()-artigoList.ZQTYALOC.toDouble().toBigDecimal()).toDouble().toString().replace(
                                        ",",
                                        "."
                                    )

                                rececaoViewModel?.postTranferencia(requireContext(), artigoList, url!!)

                            }
                            dismiss()
                        }
                        builder.setNegativeButton("Cancelar", null)


                        val dialog = builder.create()
                        dialog.show()
                    }
                } else {
                    Toast.makeText(
                        getContext(),
                        "Tem de indicar uma localização de destino diferente da atual!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        val ne = requireView().findViewById<Button>(R.id.negative_btn_mudaa_local)
        ne.setOnClickListener {
            dismiss()
        }
        // Logs the origin location and the start of the spinner setup.
        Log.d("Localizacoes zloc", linhaEncomendaFornecedor!!.get(0).ZLOC)
        Log.d("Localizacoes start", "SIM")


        // The spinner gets an adapter only when localizacoes has entries. Any exception here, such
        // as localizacoes being null, is caught and leaves the spinner without an adapter.
        try {
            Log.d("Localizacoes and", localizacoes!!.size.toString())
            if (localizacoes!!.size > 0) {
                val originCustomAdapter =
                    CustomDropDownAdapter(requireContext(), localizacoes!!)
                val originSpinner = requireView().findViewById<Spinner>(R.id.sp_local_destino1)
                originSpinner.adapter = originCustomAdapter
            }
        } catch (r: Exception) {

        }


        // The search icon opens PesquisaArmazemDialog as a child fragment, so its selection comes
        // back through onItemSelected.
        val sp_local_destino1 = requireView().findViewById<ImageView>(R.id.search_marca_mudaa3)
        // Click the button to show the dialog fragment
        sp_local_destino1.setOnClickListener {

            // Flag 0 is passed here and checked again in onItemSelected. The cast needs
            // localizacoes to be an ArrayList at runtime.
            val pesquisaArmazemDialog = PesquisaArmazemDialog.newInstance(0, localizacoes as ArrayList<Armazem?>?)

            pesquisaArmazemDialog.show(childFragmentManager, "")
        }
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }


    }
    /**
     * Finds the first element equal to the picked item and selects that spinner position. For
     * example, a match at the third element calls setSelection(2). Other flags, or an item not in
     * the list, leave the spinner unchanged.
     */
    override fun onItemSelected(item: Armazem, flag: Int) {
        if (flag == 0) {

            for (i in 0 until localizacoes!!.size) {
                if (localizacoes!!.get(i) == item) {
                    val sp_local_destino1 = requireView().findViewById<Spinner>(R.id.sp_local_destino1)
                    sp_local_destino1.setSelection(i)
                    break
                }
            }
        }
    }

    /**
     * Writes into the destination text field. Because non-empty text takes precedence on confirm,
     * this overrides the spinner choice.
     */
    fun changeBtnText(txt: String) {
        val ne = requireView().findViewById<TextView>(R.id.tx_local_destino)
        ne.setText(txt)

    }
    /**
     * The callbacks carry the batch of lines.
     */
    interface DialogSelecionaArmazemLoteListener {
        fun onSaveOperacao(linhaEncomendaFornecedor: List<ArtigoBundle>)
        fun onCancelOperacao(linhaEncomendaFornecedor: List<ArtigoBundle>)
    }

    /**
     * A public wrapper that closes this dialog from outside.
     */
    fun ondismiss() {
        this.dismiss()
    }
}
