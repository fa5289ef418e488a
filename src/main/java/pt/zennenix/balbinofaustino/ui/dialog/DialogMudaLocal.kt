/*
 * Shows one cart line with its lot, any sub-lot and the quantity still unallocated, and lets the
 * user choose how much of it to transfer. The line comes from the fragment arguments, but the view
 * model and the insert-or-update choice come from companion fields. This means a factory method
 * must run before the view is built. On a valid save the typed text is written to
 * QUANTIDADE_DESTINO, and the line goes to either insertCart or updateArtigoCart. The bundle is
 * then deleted and the dialog closes.
 */
package pt.zennenix.balbinofaustino.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.google.android.material.snackbar.Snackbar

import kotlin.jvm.JvmStatic

import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.ArtigoBundle
import pt.zennenix.balbinofaustino.entity.ArtigoCart
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel

/**
 * Asks how much of an ArtigoCart line to transfer, capped at ZQTY minus ZQTYALOC, then writes it
 * through the shared rececaoViewModel.
 */
class DialogMudaLocal : DialogFragment() {

    interface DialogMudaLocalListener {
        fun onSaveOperacao(linhaEncomendaFornecedor: ArtigoCart)
        fun onCancelOperacao(lote: ArtigoCart)
    }

    private var listener: DialogMudaLocalListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement DialogMudaLocalListener, or this cast throws when the
        // dialog attaches.
        listener = context as DialogMudaLocalListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared here so the dialog keeps no reference to the host once it has detached.
        listener = null
    }

    /**
     * Assigned from the arguments in onViewCreated, so the first read of it there throws if the
     * parcel is absent.
     */
    private lateinit var linhaEncomendaFornecedor: ArtigoCart
    private  var linhaEncomendaFornecedor1: ArtigoBundle? = null
    private var  id_a = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Back presses and outside taps do not close the dialog; only the buttons or dismiss do.
        isCancelable = false
        return inflater.inflate(R.layout.dialog_muda_localizacao, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialog restored in a new process finds the companion fields empty, so it closes.
        if (rececaoViewModel == null) {
            dismiss()
            return
        }

        arguments?.getParcelable<ArtigoCart>(LINHA_ENCOMENDA)?.let {
            this.linhaEncomendaFornecedor = it
        }
        // getInt returns 0 when "ID" is missing, so in that case id_a is set to 0.
        arguments?.getInt("ID")?.let {
            this.id_a = it
        }

        requireView().findViewById<TextView>(R.id.txt_desing_local).text =  linhaEncomendaFornecedor.ZITMDES
        requireView().findViewById<TextView>(R.id.txt_local_lote1).text = "Lote: "+linhaEncomendaFornecedor.LOTE
        // The sub-lot line replaces the lot-only text only when SUB_LOTE is non-empty.
        if (linhaEncomendaFornecedor.SUB_LOTE != ""){
            requireView().findViewById<TextView>(R.id.txt_local_lote1).text = "Lote: "+linhaEncomendaFornecedor.LOTE+"\nSub-Lote: "+linhaEncomendaFornecedor.SUB_LOTE
        }

        // The subtraction goes through BigDecimal, built from each Double's decimal text, which
        // avoids binary noise: 10.3 minus 10.1 gives 0.2 rather than 0.20000000000000107.
        var qtd = (linhaEncomendaFornecedor.ZQTY.toDouble().toBigDecimal() - linhaEncomendaFornecedor.ZQTYALOC.toDouble().toBigDecimal()).toDouble()
        linhaEncomendaFornecedor.QUANTIDADE_DESTINO
        requireView().findViewById<TextView>(R.id.txt_qtd_totaQuantidadeSTK).text =""+qtd+" " + linhaEncomendaFornecedor.ZSTU
        // The field is prefilled with the whole remainder, so saving without editing transfers all
        // of it.
        requireView().findViewById<EditText>(R.id.QUANTIDADETR).setText(""+qtd)
        requireView().findViewById<TextView>(R.id.UNIDADETR).text = linhaEncomendaFornecedor.ZSTU

        requireView().findViewById<Button>(R.id.cancelar_local_optn).setOnClickListener {
            dismiss()

        }

        requireView().findViewById<Button>(R.id.gravar_local_optn).setOnClickListener {

            // Empty or non-numeric text counts as 0.0 and falls through to the not-positive
            // message; for example, "abc" becomes 0.0.
            if ((requireView().findViewById<EditText>(R.id.QUANTIDADETR).text.toString() != "" )&&((requireView().findViewById<EditText>(R.id.QUANTIDADETR).text.toString().toDoubleOrNull() ?: 0.0) > 0 )){
                // Parsing cannot fail here because the previous test already parsed the text. With
                // a remainder of 5.0, typing 5.5 shows the snackbar and leaves the dialog open.
                if (requireView().findViewById<EditText>(R.id.QUANTIDADETR).text.toString().toDouble() > qtd) {
                    Snackbar.make(requireView(), "Não pode transferir mais do que têm em stock!", Snackbar.LENGTH_SHORT).show()
                }
                else{

                    // The text is stored as typed, not as the parsed number, so "3.50" keeps its
                    // trailing zero.
                    linhaEncomendaFornecedor.QUANTIDADE_DESTINO = requireView().findViewById<EditText>(R.id.QUANTIDADETR).text.toString()

                    // art is 1 only when newInstance1 is called with a = 1. newInstance always
                    // sets it to 0, so that path updates an existing line.
                    if(art ==1){
                        rececaoViewModel?.insertCart(linhaEncomendaFornecedor)
                        rececaoViewModel?.deleteBundle()
                        Toast.makeText(requireContext(),"Artigo adicionado!",Toast.LENGTH_LONG).show()
                    }
                    else{
                        rececaoViewModel?.updateArtigoCart(linhaEncomendaFornecedor)
                        rececaoViewModel?.deleteBundle()
                        Toast.makeText(requireContext(),"Artigo alterado!",Toast.LENGTH_LONG).show()
                    }

                    // Only reached after a write; both error branches leave the dialog open for
                    // another try.
                    dismiss()

                }}
            else{
                Snackbar.make(requireView(), "A quantidade a trasnferir terá de ser maior que 0!", Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Rounds half to even at the given number of places, because Math.rint is used. For example,
     * 1.25 rounded to 1 place gives rint(12.5) = 12.0, which is 1.2. A count of zero or less
     * leaves the factor at 1.0.
     */
    fun Double.round(decimalPlaces: Int): Double {
        var factor = 1.0
        for (i in 0 until decimalPlaces)
            factor*=10
        return Math.rint(this * factor) / factor
    }


    companion object {

        /**
         * rececaoViewModel, url and art are companion fields, not Bundle entries. They are shared by
         * every instance, the last factory call wins, and they are not restored from the
         * arguments.
         */
        @JvmStatic
        fun newInstance1(linhaEncomendaFornecedor: ArtigoCart,id:Int,rececaoViewModelt:RececaoViewModel,urlt: String,a:Int) =
            DialogMudaLocal().apply {
                arguments = Bundle().apply {
                    putParcelable(LINHA_ENCOMENDA, linhaEncomendaFornecedor)
                    putInt("ID",id)
                    rececaoViewModel = rececaoViewModelt
                    url = urlt
                    art = a
                }
            }

        /**
         * Works like newInstance1 with art fixed at 0, so saving updates the line instead of
         * inserting it.
         */
        fun newInstance(linhaEncomendaFornecedor: ArtigoCart,id:Int,rececaoViewModelt:RececaoViewModel,urlt: String) =
                DialogMudaLocal().apply {
                    arguments = Bundle().apply {
                        putParcelable(LINHA_ENCOMENDA, linhaEncomendaFornecedor)
                         putInt("ID",id)
                        rececaoViewModel = rececaoViewModelt
                        url = urlt
                        art = 0
                    }
                }
        const val TAG = "ARTIGO_BUNDLE"
        private const val LINHA_ENCOMENDA = "ARTIGO"
        private var rececaoViewModel: RececaoViewModel? = null
        private var url : String? = null
        private var art : Int = 0


    }
}
