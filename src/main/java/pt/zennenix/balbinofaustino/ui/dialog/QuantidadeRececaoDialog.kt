/*
 * Shows a dialog, which the user cannot cancel by other means, for entering the received quantity
 * of one supplier order line passed in through the arguments bundle. newInstance stores the line
 * as a Parcelable. onViewCreated reads it back, fills the unit and description views, and enables
 * the confirm button only while the typed text parses as a Double. Confirming writes that number
 * into qttusada, hands the line to the listener through onQuantidadeAlterada, and dismisses. The
 * context given to onAttach must implement QuantidadeDialogListener.
 */
package pt.zennenix.balbinofaustino.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor

class QuantidadeRececaoDialog : DialogFragment() {
    private lateinit var linhaEncomendaFornecedor:LinhaEncomendaFornecedor
    private var listener:QuantidadeDialogListener? = null
    companion object {
        const val TAG = "quantidadeDialog"
        private const val LINHA_ENCOMENDA = "linhaencomenda"
        fun newInstance(linhaEncomendaFornecedor: LinhaEncomendaFornecedor):QuantidadeRececaoDialog{
            var quantidadeRececaoDialog = QuantidadeRececaoDialog()
            var bundle = Bundle()
            bundle.putParcelable(LINHA_ENCOMENDA,linhaEncomendaFornecedor)
            quantidadeRececaoDialog.arguments=bundle
            return quantidadeRececaoDialog
        }
    }

    interface QuantidadeDialogListener {
        fun onQuantidadeAlterada(linhaEncomendaFornecedor:LinhaEncomendaFornecedor)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the context does not implement the listener, so
        // a wrong host fails on attach rather than on confirm.
        this.listener = context as QuantidadeDialogListener
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference means the safe call in the confirm handler skips the callback
        // once detached.
        this.listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // With this set, back presses and outside taps do nothing, so only the two buttons close
        // the dialog.
        isCancelable = false
        return inflater.inflate(R.layout.dialog_editar_quantidade,container,false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.quantidade_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Noop
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Noop
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example "2.5" parses and enables confirm, while "" or "abc" throws
                // NumberFormatException and disables it.
                try {
                    s.toString().toDouble()
                    requireView().findViewById<Button>(R.id.positive_btn).isEnabled = true
                } catch (e: Exception) {
                    requireView().findViewById<Button>(R.id.positive_btn).isEnabled = false
                }
            }
        })
        arguments?.run {
            getParcelable<LinhaEncomendaFornecedor>(LINHA_ENCOMENDA)?.let {
                // This is the only place the lateinit line is set, so the confirm handler relies
                // on newInstance having supplied it.
                this@QuantidadeRececaoDialog.linhaEncomendaFornecedor = it
                requireView().findViewById<TextView>(R.id.unidadess_tv).text = this@QuantidadeRececaoDialog.linhaEncomendaFornecedor.unidade
                dialog?.setTitle("Alterar quantidade")
                requireView().findViewById<TextView>(R.id.design_tv).text = this@QuantidadeRececaoDialog.linhaEncomendaFornecedor.design

            }
        }
       requireView().findViewById<Button>(R.id.positive_btn).setOnClickListener(object: View.OnClickListener{
           override fun onClick(v: View?) {
               // Only reachable while the button is enabled, which means the same parse succeeded
               // in onTextChanged.
               linhaEncomendaFornecedor.qttusada =  requireView().findViewById<EditText>(R.id.quantidade_edit).text.toString().toDouble()
               listener?.onQuantidadeAlterada(linhaEncomendaFornecedor)
               dismiss()
           }

       })
       requireView().findViewById<Button>(R.id.negative_btn).setOnClickListener(object: View.OnClickListener{
           override fun onClick(v: View?) {
               // Cancel leaves qttusada unchanged and never notifies the listener.
               dismiss()
           }

       })
    }
}
