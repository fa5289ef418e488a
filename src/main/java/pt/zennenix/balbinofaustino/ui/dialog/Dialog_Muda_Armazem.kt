/*
 * Runs a non-cancelable dialog that moves a quantity of one article bundle from its current
 * location to a destination location, then posts the transfer through the view model. newInstance
 * must run first. It puts the bundle and the label id into the fragment arguments, but puts the
 * location list, view model and URL into companion fields that every instance shares.
 * onViewCreated reads both sources, fills the views and wires the buttons. The search icon opens
 * PesquisaArmazemDialog as a child, and that dialog reports back through onItemSelected, which
 * moves the spinner selection. The positive button checks quantity and destination before asking
 * for confirmation.
 */
package pt.zennenix.balbinofaustino.ui.dialog

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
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

class Dialog_Muda_Armazem : DialogFragment(), PesquisaArmazemDialog.PesquisaArmazemDialogListener {

    private var listener: Dialog_Muda_ArmazemListener? = null
    private var lote: ArtigoBundle? = null

    /**
     * Picks the label text in onViewCreated: 1 gives "BUNDLE:", 2 gives "LOTE:" and 3 gives
     * "LOCALIZAÇÃO". It stays 0 without arguments, and then the layout's own label text is kept.
     */
    private var id_a = 0

    var progressDialog: ProgressDialog? = null

    interface Dialog_Muda_ArmazemListener {

        fun onSaveOperacao(linhaEncomendaFornecedor: ArtigoBundle)
        fun onCancelOperacao(lote: ArtigoBundle)
    }

    /**
     * Assigned only when the arguments hold a parcelable under LINHA_ENCOMENDA. Otherwise the
     * first read, filling the description view, throws UninitializedPropertyAccessException.
     */
    private lateinit var linhaEncomendaFornecedor: ArtigoBundle

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host Activity does not implement
        // Dialog_Muda_ArmazemListener.
        this.listener = context as Dialog_Muda_ArmazemListener
    }

    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // With this off, back presses and outside touches do not close the dialog. Only the
        // negative button, a confirmed transfer or ondismiss close it.
        isCancelable = false

        // inflate layout
        return inflater.inflate(
            R.layout.dialog_muda_stock,
            container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialog restored in a new process finds the companion fields empty, so it closes.
        if (rececaoViewModel == null) {
            dismiss()
            return
        }

        // Shown while the views and spinner adapter are set up, and dismissed once the adapter is
        // in place. The confirm handlers show it again.
        progressDialog = ProgressDialog(requireContext())
        progressDialog!!.setCancelable(false)
        progressDialog!!.setMessage("A carregar dados")
        progressDialog!!.show()

        arguments?.let { bun ->

            bun.getParcelable<ArtigoBundle>(LINHA_ENCOMENDA)?.let {

                linhaEncomendaFornecedor = it
            }
        }

        val args = this.arguments
        if (args != null) {
            id_a = this.requireArguments().getInt("ID")
        }

        if (id_a == 1) {

            requireView().findViewById<TextView>(R.id.txt_local_lote).text = "BUNDLE:"

        } else if (id_a == 2) {

            requireView().findViewById<TextView>(R.id.txt_local_lote).text = "LOTE:"

        } else if (id_a == 3) {

            requireView().findViewById<TextView>(R.id.txt_local_lote).text = "LOCALIZAÇÃO"
        }

        requireView().findViewById<LinearLayout>(R.id.ln_splocal).visibility = View.VISIBLE
        requireView().findViewById<Spinner>(R.id.sp_local_destino).visibility = View.VISIBLE
        // With the barcode row hidden, txt_barcode normally keeps its layout text. If that text is
        // empty, the click handler takes the spinner path.
        requireView().findViewById<LinearLayout>(R.id.ln_barcode).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.design_mudaa_tv).text = linhaEncomendaFornecedor.ZITMDES
        requireView().findViewById<TextView>(R.id.lote_mudaa_edit).text = linhaEncomendaFornecedor.LEITURA

        requireView().findViewById<TextView>(R.id.unidadess_mudaa_tv).text = linhaEncomendaFornecedor.ZSTU

        // The available quantity is ZQTY minus ZQTYALOC, both converted to Double and subtracted
        // as BigDecimal. For example, 10.5 and 2.25 give 8.25, and the field shows "8.25". This
        // value is used again only in the over-limit toast.
        var quatidade = (linhaEncomendaFornecedor.ZQTY.toDouble().toBigDecimal() - linhaEncomendaFornecedor.ZQTYALOC.toDouble().toBigDecimal()).toDouble()
        requireView().findViewById<EditText>(R.id.quantidade_mudaa_edit).setText(quatidade.toString())

        requireView().findViewById<TextView>(R.id.txt_origem_armazem).text =
            "${linhaEncomendaFornecedor.ZFCY} | ${linhaEncomendaFornecedor.ZLOC} - ${linhaEncomendaFornecedor.ZFCYDES}"

        requireView().findViewById<Button>(R.id.positive_btn_mudaa).setOnClickListener {


            // Empty or non-numeric text in the field counts as 0.
            val qtd_tr = requireView().findViewById<EditText>(R.id.quantidade_mudaa_edit).text.toString().toDoubleOrNull() ?: 0.0

            // Recomputed on each click from the same bundle fields, so it matches the prefilled
            // value unless the bundle changed meanwhile.
            val qtd_dp = (linhaEncomendaFornecedor.ZQTY.toDouble().toBigDecimal() - linhaEncomendaFornecedor.ZQTYALOC.toDouble().toBigDecimal()).toDouble()

            // The upper limit is checked before the positive check. With 8.25 available, entering
            // 9 gives the over-limit toast, while entering 0, blank or text becomes 0.0 and
            // reaches the "maior que 0" toast.
            if (qtd_tr > qtd_dp) {

                Toast.makeText(requireContext(), "A quantidade a transferir não pode ser superior à quantidade disponível!" +
                        "\nQuantidade Disponível: $quatidade", Toast.LENGTH_SHORT).show()
            }
            else if (qtd_tr > 0) {

                // Written to the bundle before the destination is validated, so a rejected attempt
                // still leaves QUANTIDADE_DESTINO set on the object.
                linhaEncomendaFornecedor.QUANTIDADE_DESTINO = qtd_tr.toString()

                // An empty barcode text means the destination comes from the spinner. Any other
                // text is taken as the destination location code.
                if (requireView().findViewById<TextView>(R.id.txt_barcode).text.toString() == "") {

                    // This is null when the spinner has no adapter or an empty list.
                    // LOCALIZACO_DESTINO then becomes "".
                    val selectedItem = requireView().findViewById<Spinner>(R.id.sp_local_destino).selectedItem as Armazem?
                    linhaEncomendaFornecedor.LOCALIZACO_DESTINO = selectedItem?.ZLOC ?: ""

                    // Both sides are trimmed before comparing. A null selection compares null with
                    // a string, so it falls through to the "Têm de selecionar" toast below.
                    if (selectedItem?.ZLOC?.trim() == linhaEncomendaFornecedor.ZLOC.trim()) {

                        Toast.makeText(requireContext(), "Não pode utilizar a mesma localização!", Toast.LENGTH_SHORT).show()
                    }
                    else {
                        if (selectedItem != null && selectedItem.ZLOC.trim() != "") {

                            val builder = AlertDialog.Builder(requireContext())
                            builder.setTitle("Finalizar Transferência")
                            builder.setMessage("Finalizar a transferência de $qtd_tr ${linhaEncomendaFornecedor.ZSTU} do ${linhaEncomendaFornecedor.ZITMDES} para a localizacão ${selectedItem.ZLOC}")
                            builder.setPositiveButton("Finalizar") { _, _ ->
                                // cônfirm

                                progressDialog?.show()
                                // Sends the bundle, with QUANTIDADE_DESTINO and LOCALIZACO_DESTINO
                                // already filled, together with the companion URL. The dialog
                                // closes right after the call, without waiting for its result.
                                rececaoViewModel?.postTranferencia(requireContext(), linhaEncomendaFornecedor, url!!)
                                dismiss()
                            }

                            builder.setNegativeButton("Cancelar", null)

                            val alertDialog: AlertDialog = builder.create()
                            alertDialog.show()

                        }
                        else {

                            Toast.makeText(requireContext(), "Têm de selecionar uma localização!", Toast.LENGTH_SHORT).show()
                        }
                    }

                }
                else {

                    // Set to 1 when any location's ZLOC equals the barcode text exactly, with no
                    // trimming. The same-location check that follows does trim. localizacoes!!
                    // throws if newInstance supplied no list.
                    var existe = 0
                    for (arz in localizacoes!!) {

                        if (arz.ZLOC == requireView().findViewById<TextView>(R.id.txt_barcode).text.toString()) {

                            existe = 1
                        }
                    }

                    if (existe == 1) {

                        if (requireView().findViewById<TextView>(R.id.txt_barcode).text.toString().trim() == linhaEncomendaFornecedor.ZLOC.trim()) {

                            Toast.makeText(requireContext(), "Não pode utilizar a mesma localização!", Toast.LENGTH_SHORT).show()
                        } else {

                            // The untrimmed barcode text becomes the destination sent to
                            // postTranferencia.
                            linhaEncomendaFornecedor.LOCALIZACO_DESTINO = requireView().findViewById<TextView>(R.id.txt_barcode).text.toString()

                            val builder = AlertDialog.Builder(requireContext())
                            builder.setTitle("Finalizar Transferência")
                            builder.setMessage("Finalizar a transferência de $qtd_tr ${linhaEncomendaFornecedor.ZUOM} do ${linhaEncomendaFornecedor.ZITMDES} para a localizacão ${linhaEncomendaFornecedor.LOCALIZACO_DESTINO}")
                            builder.setPositiveButton("Finalizar") { _, _ ->
                                // cônfirm

                                progressDialog?.show()
                                rececaoViewModel?.postTranferencia(requireContext(), linhaEncomendaFornecedor, url!!)
                                dismiss()
                            }

                            builder.setNegativeButton("Cancelar", null)

                            val alertDialog: AlertDialog = builder.create()
                            alertDialog.show()
                        }
                    } else {

                        Toast.makeText(requireContext(), "A localização ${requireView().findViewById<TextView>(R.id.txt_barcode).text} não existe!", Toast.LENGTH_SHORT).show()
                    }
                }

            }
            else {
                Toast.makeText(requireContext(), "A quantidade a transferir tem de ser maior que 0!", Toast.LENGTH_SHORT).show()
            }
        }

        // Closes without touching the bundle or calling the view model.
        requireView().findViewById<Button>(R.id.negative_btn_mudaa).setOnClickListener {

            dismiss()
        }

        // Without locations the spinner has no selected item, which the click handler takes as no
        // location chosen.
        if (localizacoes != null){

            val customDropDownAdapter = CustomDropDownAdapter(requireContext(), localizacoes!!)
            requireView().findViewById<Spinner>(R.id.sp_local_destino).adapter = customDropDownAdapter
        }

        progressDialog?.dismiss()

        // Opens the search dialog with flag 0 under childFragmentManager. The cast throws
        // ClassCastException if the stored list is not an ArrayList.
        requireView().findViewById<ImageView>(R.id.search_marca_mudaa2).setOnClickListener {

            // Display the PesquisaArmazemDialog box...
            val pesquisaArmazemDialog: PesquisaArmazemDialog = PesquisaArmazemDialog.newInstance(0, localizacoes as ArrayList<Armazem?>?)
            pesquisaArmazemDialog.show(childFragmentManager, "")
        }

    }

    /**
     * Handles only flag 0. It scans the stored list for the first element equal to item and
     * selects that index in the spinner. If nothing matches, the selection stays as it was.
     */
    override fun onItemSelected(item: Armazem?, flag: Int)
    {
        if (flag == 0) {
            var index = 0
            // localizacoes!! throws when the list is null.
            while (index < localizacoes!!.size) {
                if (localizacoes?.get(index) == item) {
                    requireView().findViewById<Spinner>(R.id.sp_local_destino).setSelection(index)
                    break
                }
                ++index
            }
            return
        }
    }

    companion object {

        private const val LINHA_ENCOMENDA = "ARTIGO"
        const val TAG = "ARTIGO_BUNDLE"

        /**
         * Overwritten by every newInstance call, so the most recently created instance decides the
         * list all instances see.
         */
        var localizacoes: List<Armazem>? = null

        private var rececaoViewModel: RececaoViewModel? = null
        private var url: String? = null

        /**
         * Only the bundle and id go into arguments, which survive fragment recreation. The list,
         * view model and URL live in companion fields, which onViewCreated checks through
         * rececaoViewModel.
         */
        fun newInstance(localizacoest: List<Armazem>, linhaEncomendaFornecedor: ArtigoBundle, id: Int, rececaoViewModelt: RececaoViewModel, urlt: String): Dialog_Muda_Armazem {
            val fragment = Dialog_Muda_Armazem()
            val args = Bundle()
            args.putParcelable(LINHA_ENCOMENDA, linhaEncomendaFornecedor)
            args.putInt("ID", id)
            rececaoViewModel = rececaoViewModelt
            localizacoes = localizacoest
            url = urlt
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Lets outside code close the dialog, which the user cannot cancel directly.
     */
    fun ondismiss() {
        dismiss()
    }
}
