/*
 * Shows a non-cancelable dialog for moving a list of ArtigoCart lines from their current location
 * to a destination picked by typing, by the search dialog or by the spinner, then posts the
 * transfer through RececaoViewModel. All inputs (lines, locations, view model, url) sit in
 * companion fields, which newInstance or newInstance1 must fill before the dialog is shown.
 * onViewCreated reads those fields to fill the origin text and the spinner, and the confirm button
 * checks the choice before an AlertDialog asks for confirmation. PesquisaArmazemDialog reports its
 * pick back through onItemSelected, which moves the spinner to the chosen entry.
 */
package pt.zennenix.balbinofaustino.ui.dialog

import android.annotation.SuppressLint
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
import pt.zennenix.balbinofaustino.entity.ArtigoCart
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel

/**
 * Implements the search-dialog listener so a location picked in PesquisaArmazemDialog can be
 * applied to this dialog's spinner.
 */
class DialogSelecionaArmazem : DialogFragment(), PesquisaArmazemDialog.PesquisaArmazemDialogListener {

    private var listener: DialogSelecionaArmazemListener? = null
    /**
     * One progress dialog serves two phases: loading, which opens and closes inside onViewCreated,
     * and sending, which the confirm handlers reopen with a new message.
     */
    var progressDialog: ProgressDialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With cancel disabled, back and outside taps do nothing, so the dialog closes only
        // through the buttons, a confirmed transfer, ondismiss or the guard below.
        isCancelable = false
        return inflater.inflate(
            R.layout.dialog_select_armazem,
            container, false
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialog restored in a new process finds the companion fields empty, so it closes.
        if (linhaEncomendaFornecedor == null) {
            dismiss()
            return
        }

        progressDialog = ProgressDialog(requireContext()).apply {
            setCancelable(false)
            setMessage("A carregar dados")
            show()
        }

        val linbarcode = requireView().findViewById<LinearLayout>(R.id.lnbarcode)
        linbarcode.visibility = View.GONE
        val txOrigem = requireView().findViewById<TextView>(R.id.txt_origem_local_armazem)
        // The origin is taken from element 0 alone, so every line in the list is treated as
        // sharing its location; an empty list throws here.
        txOrigem.text = "${linhaEncomendaFornecedor!![0].ZLOC} | ${linhaEncomendaFornecedor!![0].ZFCYDES}"
        val txDestino = requireView().findViewById<TextView>(R.id.tx_local_destino)
        txDestino.text = ""

        // A non-empty destination text always wins over the spinner; the spinner is read only when
        // the text is empty.
        requireView().findViewById<Button>(R.id.positive_btn_mudaa_local).setOnClickListener {
            // The match is exact and case-sensitive, and the loop keeps running after a hit, so
            // duplicates just set the flag again.
            var existe = 0

            if (requireView().findViewById<TextView>(R.id.tx_local_destino).text.toString() != "") {
                for (loc in localizacoes!!) {
                    if (loc.ZLOC == requireView().findViewById<TextView>(R.id.tx_local_destino).text.toString()) {
                        existe = 1
                    }
                }
                if (existe == 1) {
                    val txdestino = requireView().findViewById<TextView>(R.id.tx_local_destino).text.toString()

                    // Example: origin "A01" and typed "A01" gives the "different location" toast
                    // and no confirmation.
                    if (txdestino != linhaEncomendaFornecedor!![0].ZLOC) {
                        val alert = AlertDialog.Builder(requireContext())
                        alert.setTitle("Finalizar Transferência")
                        alert.setMessage("Finalizar a transferência para a localizacão $txdestino")
                        alert.setPositiveButton(
                            "Finalizar"
                        ) { _, _ ->
                            progressDialog?.setMessage("A enviar dados")
                            progressDialog?.show()
                            // The text was matched untrimmed, but the trimmed value is posted;
                            // dismiss follows at once without waiting for a result.
                            rececaoViewModel?.postTranferenciaLocal(requireContext(),
                                linhaEncomendaFornecedor!!, txdestino.trim(), url!!)
                            dismiss()
                        }

                        alert.setNegativeButton(
                            "Cancelar",
                            null
                        )

                        alert.create().show()
                    } else {
                        Toast.makeText(
                            context,
                            "Tem de indicar uma localização de destino diferente da atual!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        requireContext(),
                        "A localização ${requireView().findViewById<TextView>(R.id.tx_local_destino).text} não existe!",
                        Toast.LENGTH_SHORT
                    ).show()

                }

            } else {

                // The spinner items must be Armazem, and the cast fails otherwise. No entry, or one
                // whose zloc is empty, means nothing was chosen.
                val sploc = requireView().findViewById<Spinner>(R.id.sp_local_destino1).selectedItem as Armazem?

                if (sploc?.ZLOC != linhaEncomendaFornecedor!![0].ZLOC) {
                    if (sploc == null || sploc.ZLOC == "") {
                        Toast.makeText(
                            context,
                            "Tem de indicar uma localização de destino!",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        val txdestino = sploc.ZLOC

                        val alert = AlertDialog.Builder(requireContext())
                        alert.setTitle("Finalizar Transferência")
                        alert.setMessage("Finalizar a transferência para a localizacão " + sploc.ZLOC)
                        alert.setPositiveButton(
                            "Finalizar"
                        ) { _, _ ->
                            progressDialog?.setMessage("A enviar dados")
                            progressDialog?.show()
                            // Same post and close as the text path, with the spinner entry's ZLOC
                            // as the destination.
                            rececaoViewModel?.postTranferenciaLocal(
                                requireContext(),
                                linhaEncomendaFornecedor!!, txdestino.trim(), url!!)
                            dismiss()
                        }

                        alert.setNegativeButton(
                            "Cancelar",
                            null
                        )

                        alert.create().show()
                    }
                } else {
                    Toast.makeText(
                        context,
                        "Tem de indicar uma localização de destino diferente da atual!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // Cancel only closes the dialog and posts nothing.
        requireView().findViewById<Button>(R.id.negative_btn_mudaa_local).setOnClickListener {
            dismiss()
        }
        Log.d("Localizacoes zloc", linhaEncomendaFornecedor!![0].ZLOC)
        Log.d("Localizacoes start", "SIM")

        // A null localizacoes throws inside the try and is swallowed, as an empty list is skipped;
        // either way the spinner gets no adapter, so its selectedItem stays null.
        try {
            Log.d("Localizacoes and", localizacoes!!.size.toString())
            if (localizacoes!!.size > 0) {
                val adapter = CustomDropDownAdapter(requireContext(), localizacoes!!)
                requireView().findViewById<Spinner>(R.id.sp_local_destino1).adapter = adapter
            }

        } catch (e: Exception) {
        }



        // Opened with flag 0 on the child fragment manager; the choice comes back through
        // onItemSelected.
        requireView().findViewById<ImageView>(R.id.search_marca_mudaa3).setOnClickListener {
            val pesquisaArmazemDialog =
                PesquisaArmazemDialog.newInstance(0, localizacoes as ArrayList<Armazem>?)
            pesquisaArmazemDialog.show(childFragmentManager, "")
        }
        // Loading ends here, after the adapter and listeners are set.
        progressDialog?.dismiss()

    }


    /**
     * Fills the destination text, which the confirm button then uses ahead of the spinner
     * selection.
     */
    fun changeBtnText(txt: String) {
        requireView().findViewById<TextView>(R.id.tx_local_destino).text = txt
    }

    interface DialogSelecionaArmazemListener {
        fun onSaveOperacao(linhaEncomendaFornecedor: List<ArtigoCart>)
        fun onCancelOperacao(linhaEncomendaFornecedor: List<ArtigoCart>)
    }

    /**
     * Spinner positions match localizacoes indices because the adapter was built from that same
     * list. The first entry equal to item is selected, and an item not in the list changes
     * nothing.
     */
    override fun onItemSelected(item: Armazem, flag: Int) {
        if (flag == 0) {

            for (index in localizacoes!!.indices) {
                if (localizacoes!![index] == item) {
                    requireView().findViewById<Spinner>(R.id.sp_local_destino1).setSelection(index)
                    return
                }
            }
        }
    }

    /**
     * Public wrapper so callers holding this dialog can close it.
     */
    fun ondismiss() {
        dismiss()
    }

    /**
     * These fields are static, so every instance shares them and each newInstance call overwrites
     * the values used by any dialog still open.
     */
    companion object {
        var linhaEncomendaFornecedor: List<ArtigoCart>? = null
        var localizacoes: List<Armazem>? = null
        private const val LINHA_ENCOMENDA = "ARTIGO"
        var rececaoViewModel: RececaoViewModel? = null
        var url: String? = null
        const val TAG = "ARTIGOLOCALIZACAO"
        /**
         * Only the id goes into the Bundle; the other arguments are stored in the companion
         * fields, not in the instance.
         */
        fun newInstance(
            localizacoest: List<Armazem>,
            linhaEncomendaFornecedort: List<ArtigoCart>,
            id: Int,
            rececaoViewModelt: RececaoViewModel,
            urlt: String
        ): DialogSelecionaArmazem {
            val args = Bundle()
            args.putInt("ID", id)
            return DialogSelecionaArmazem().apply {
                localizacoes = localizacoest
                rececaoViewModel = rececaoViewModelt
                Companion.linhaEncomendaFornecedor = linhaEncomendaFornecedort
                url = urlt
                arguments = args
            }
        }


        @JvmStatic
        fun newInstance1(
            localizacoest: List<Armazem>,
            linhaEncomendaFornecedort: List<ArtigoCart>,
            id: Int,
            rececaoViewModelt: RececaoViewModel,
            urlt: String
        ): DialogSelecionaArmazem {
            val args = Bundle()
            args.putInt("ID", id)
            return DialogSelecionaArmazem().apply {
                localizacoes = localizacoest
                Companion.linhaEncomendaFornecedor = linhaEncomendaFornecedort
                rececaoViewModel = rececaoViewModelt
                url = urlt
                arguments = args
            }
        }
    }
}
