/*
 * Collects a pallet count and a quantity for one supplier-order line. The quantity is added to the
 * line's used total, and the line is marked settled once that total reaches the ordered amount.
 * The count, the quantity and the changed line then go to the host through DialogPaleteListener,
 * and the dialog closes. The line arrives through the arguments set by newInstance. The host
 * context must implement the listener.
 */
package pt.zennenix.balbinofaustino.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import java.text.SimpleDateFormat
import java.util.Calendar

import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.Lote

class DialogPalete : DialogFragment() {

    interface DialogPaleteListener {
        fun onPalete(npalete: Float,quantidade: Float,linhaEncomendaFornecedor: LinhaEncomendaFornecedor)
    }

    private var listener: DialogPaleteListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws on attach if the host context does not implement DialogPaleteListener.
        listener = context as DialogPaleteListener
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, listener is null, so the ?. call in the save handler does nothing.
        listener = null
    }

    private var lote: Lote? = null

    /**
     * Assigned only if the arguments hold the parcel; otherwise the save handler throws on its
     * first read.
     */
    private lateinit var linhaEncomendaFornecedor: LinhaEncomendaFornecedor

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog can be closed only through its two buttons.
        isCancelable = false
        return inflater.inflate(R.layout.dialog_palete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Takes the current date plus five years and formats it as yyyy-MM-dd in the default
        // locale.
        val c: Calendar = Calendar.getInstance()

        c.add(Calendar.YEAR, 5)

        val todayDate = c.time
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        var todayDateStr = formatter.format(todayDate)

        arguments?.getParcelable<LinhaEncomendaFornecedor>(LINHA_ENCOMENDA)?.let {
                this.linhaEncomendaFornecedor = it
            // The title is set only when the line parcel is present.
            dialog?.setTitle("Adicionar Palete")
        }


        requireView().findViewById<Button>(R.id.positive_btn2).setOnClickListener {

                if (requireView().findViewById<EditText>(R.id.edt_paletes).text.toString() != "" && requireView().findViewById<EditText>(R.id.edt_paletes).text.toString().toDouble() > 0){

                    // A quantity that cannot be parsed counts as 0.0 and shows the quantity
                    // message.
                    if (requireView().findViewById<EditText>(R.id.edt_quantidade).text.toString() != "" && (requireView().findViewById<EditText>(R.id.edt_quantidade).text.toString().toDoubleOrNull() ?: 0.0) > 0){

                        // String.format follows the default locale, so a comma decimal separator
                        // is turned back into a dot before parsing. For example, 1.5 plus 2.25
                        // gives "3,7500", which becomes 3.75.
                        linhaEncomendaFornecedor.qttusada =  ( (String.format("%.4f", linhaEncomendaFornecedor.qttusada + requireView().findViewById<EditText>(R.id.edt_quantidade).text.toString().toDouble())).replace(",",".")).toDouble()

                        // For example, with qtt 10, a used total of 7 plus 3 reaches 10 and sets
                        // saldada to 2. Below qtt, saldada keeps its previous value.
                        if (linhaEncomendaFornecedor.qttusada >= linhaEncomendaFornecedor.qtt){
                            linhaEncomendaFornecedor.saldada = 2
                        }

                        // Both values are parsed again from the fields as Float before being
                        // passed on with the updated line.
                        listener?.onPalete(requireView().findViewById<EditText>(R.id.edt_paletes).text.toString().toFloat(),requireView().findViewById<EditText>(R.id.edt_quantidade).text.toString().toFloat(),linhaEncomendaFornecedor)


                        dismiss()
                    }
                    else{
                        Toast.makeText(getContext(),"Tem de inserir a quantidade maior que 0", Toast.LENGTH_SHORT).show()
                    }
                }
                else{
                    Toast.makeText(getContext(),"Tem de inserir o número de paletes maior que 0", Toast.LENGTH_SHORT).show()
                }
        }


        requireView().findViewById<Button>(R.id.negative_btn).setOnClickListener {
            dismiss()
        }
    }

    companion object {

        /**
         * Only the order line goes into the arguments, under the key that onViewCreated reads
         * back.
         */
        fun newInstance(linhaEncomendaFornecedor: LinhaEncomendaFornecedor,lotes: Lote,total: Double,editar: Int) =
            DialogPalete().apply {
                arguments = Bundle().apply {
                    putParcelable(LINHA_ENCOMENDA, linhaEncomendaFornecedor)

                }
            }


        const val TAG = "quantidadeDialog"
        private const val LINHA_ENCOMENDA = "linhaencomenda"
    }
}
