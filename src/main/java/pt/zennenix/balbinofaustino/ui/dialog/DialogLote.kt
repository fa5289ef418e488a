/*
 * A modal dialog that adds, edits or deletes a batch (Lote) of a supplier order line and reports
 * the outcome to the hosting activity. newInstance packs the order line, the batch, the quantity
 * already used and an edit flag into the arguments, and onViewCreated reads them back, fills the
 * fields and wires the buttons. Confirming or deleting recomputes qttusada on the order line from
 * the passed total and the batch quantity, and sets saldada to 2 once that reaches qtt. It then
 * calls onLote or onLoteDelete before onQuantidadeAlterada, and finally dismisses the dialog.
 */
package pt.zennenix.balbinofaustino.ui.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.Lote

class DialogLote : DialogFragment() {

    /**
     * Callbacks the host must implement; editar is the same flag passed to newInstance, and
     * lote_antigo holds the batch name before editing, or an empty string when adding.
     */
    interface DialogLoteListener {
        fun onLote(lote: Lote, editar: Int, lote_antigo: String)
        fun onQuantidadeAlterada(linhaEncomendaFornecedor: LinhaEncomendaFornecedor)
        fun onLoteDelete(lote: Lote)
    }

    /**
     * Read from the arguments in onViewCreated and used by every button handler, so the
     * LINHA_ENCOMENDA argument must be present.
     */
    private lateinit var linhaEncomendaFornecedor: LinhaEncomendaFornecedor
    /**
     * Assigned from the arguments only in edit mode; in add mode it is built when the confirm
     * button is pressed.
     */
    private lateinit var lote: Lote
    private var listener: DialogLoteListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting context is cast directly, so a host that does not implement
        // DialogLoteListener throws ClassCastException on attach.
        listener = context as DialogLoteListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so that the ?. calls below do nothing once the host is gone.
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Back presses and outside touches no longer close the dialog, so it closes only through
        // its own buttons.
        isCancelable = false
        return inflater.inflate(R.layout.dialog_editar_quantidade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var total_artigo: Double = 0.0
        // A value of 1 means editing an existing batch and 0 means adding one; a missing argument
        // defaults to 0.
        val editar: Int = arguments?.getInt("EDITAR") ?: 0
        if (editar == 1) {
            // If the argument is absent, lote stays uninitialised and the later reads of lote in
            // edit mode throw.
            val lo: Lote? = arguments?.getParcelable<Lote>("LOTES")
            if (lo != null) {
                lote = lo
            }
            val btn = requireView().findViewById<Button>(R.id.eliminarLote)
            // The delete button is enabled only in edit mode; otherwise it keeps whatever state
            // the layout gives it.
            btn.setEnabled(true)
        }

        requireView().findViewById<EditText>(R.id.quantidade_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {
            }

            // Confirm is enabled only while the text parses as a Double: "2.5" enables it, while
            // "" or "2,5" throws and disables it.
            override fun onTextChanged(s: CharSequence?, start: Int,
                                       before: Int, count: Int) {
                try {
                    s.toString().toDouble()
                    val btn = requireView().findViewById<Button>(R.id.positive_btn)
                    btn.setEnabled(true);
                } catch (exception: Exception) {
                    val btn = requireView().findViewById<Button>(R.id.positive_btn)
                    btn.setEnabled(false)
                }
            }
        })


        var date: Date
        val dateMin: String
        val todayCalendar: Calendar = Calendar.getInstance()

        // Default expiry date: five years from today
        todayCalendar.add(Calendar.YEAR, 5)
        date = todayCalendar.getTime()

        // The picker callback writes dates in this same yyyy-MM-dd form, so the button text is
        // always stored as the expiry date.
        val dateFormatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

        dateMin = dateFormatter.format(date)
        // Add mode shows the default date, and edit mode fills the date, name and quantity from
        // the existing batch.
        if (editar == 0) {
            requireView().findViewById<Button>(R.id.btn_datavalidade).setText(dateMin)
        } else {
            requireView().findViewById<Button>(R.id.btn_datavalidade).setText(lote.validade)
            requireView().findViewById<EditText>(R.id.lote_edit).setText(lote.Lote)
            requireView().findViewById<EditText>(R.id.quantidade_edit).setText(lote.quantidade.toString())
        }


        // Get Current Date
        val c: Calendar = Calendar.getInstance()
        // The picker always opens on today's date, not on the date currently shown on the button.
        val year: Int = c.get(Calendar.YEAR)
        val month: Int = c.get(Calendar.MONTH)
        val day: Int = c.get(Calendar.DAY_OF_MONTH)
        requireView().findViewById<Button>(R.id.btn_datavalidade).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) { // Launch Date Picker Dialog

                    val dpd = DatePickerDialog(requireContext(), object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(view: DatePicker?, mYear: Int, monthOfYear: Int, dayOfMonth: Int) { // Display selected date on the button
                            // DatePicker months are zero-based, so one is added, and day and month
                            // are padded to two digits: year 2026, month 2 and day 7 become
                            // "2026-03-07".
                            val mmMonth: Int = monthOfYear + 1
                            var dd: String = dayOfMonth.toString()
                            if (dd.length == 1) {
                                dd = "0$dd"
                            }
                            var mm: String = mmMonth.toString()
                            if (mm.length == 1) {
                                mm = "0$mm"
                            }
                            requireView().findViewById<Button>(R.id.btn_datavalidade).setText(mYear.toString() + "-" + mm + "-" + dd)
                        }
                    }, year, month, day)
                    dpd.show()
                }
            })

        val bundle = arguments
        if (bundle != null) {
            // The quantity already used on this article, as supplied by the caller, is the base
            // for every qttusada recalculation below.
            total_artigo = bundle.getDouble("TOTAL")
        }
        arguments?.getParcelable<LinhaEncomendaFornecedor>(LINHA_ENCOMENDA)?.let {
            linhaEncomendaFornecedor = it
            requireView().findViewById<TextView>(R.id.unidadess_tv).text = it.unidade
            if (editar == 0) {
                dialog?.setTitle("Adicionar Lote")
            } else {
                dialog?.setTitle("Editar Lote")
            }
            // The ordered quantity is shown under the designation so the user can compare it with
            // the batches.
            requireView().findViewById<TextView>(R.id.design_tv).text = it.design + "\nTotal Encomenda: " + linhaEncomendaFornecedor.qtt
        }
        requireView().findViewById<Button>(R.id.positive_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the quantity is checked here, even though the toast also mentions the batch
                // name.
                if (requireView().findViewById<EditText>(R.id.quantidade_edit)?.text.toString().toDouble() > 0) {
                    if (editar == 0) {
                        // A new batch gets id 0 and status "A", its references come from the order
                        // line and its unit from the label filled from that line.
                        lote = Lote(0, linhaEncomendaFornecedor.stamplinha, linhaEncomendaFornecedor.documento,
                            linhaEncomendaFornecedor.ref, requireView().findViewById<EditText>(R.id.lote_edit).text.toString(),
                            requireView().findViewById<Button>(R.id.btn_datavalidade).text.toString(),
                            requireView().findViewById<TextView>(R.id.unidadess_tv).text.toString(),
                            requireView().findViewById<EditText>(R.id.quantidade_edit).text.toString().toDouble(),
                            "A")
                        try {
                            listener?.onLote(lote, editar, "")
                            // With a total of 10, a new quantity of 5 and qtt 15, this gives 15 >=
                            // 15, so saldada becomes 2. Nothing in this dialog ever sets it back.
                            linhaEncomendaFornecedor.qttusada = total_artigo + requireView().findViewById<EditText>(R.id.quantidade_edit).text.toString().toDouble()
                            if (linhaEncomendaFornecedor.qttusada >= linhaEncomendaFornecedor.qtt) {
                                linhaEncomendaFornecedor.saldada = 2
                            }
                            listener?.onQuantidadeAlterada(linhaEncomendaFornecedor)
                        } catch (e: Exception) {
                            // A failure in parsing or in the listener shows a toast, but the
                            // dialog is still dismissed afterwards.
                            Toast.makeText(context, "Erro ao inserir o Lote!", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        try {
                            // The old name is kept before it is overwritten so the host can locate
                            // the stored record.
                            val lote_a: String = lote.Lote
                            linhaEncomendaFornecedor.qttusada = total_artigo - lote.quantidade + requireView().findViewById<EditText>(R.id.quantidade_edit).text.toString().toDouble()
                            lote.validade = requireView().findViewById<Button>(R.id.btn_datavalidade).text.toString()
                            lote.quantidade = requireView().findViewById<EditText>(R.id.quantidade_edit).text.toString().toDouble()
                            lote.Lote = requireView().findViewById<EditText>(R.id.lote_edit).text.toString()

                            listener?.onLote(lote, editar, lote_a)

                            if (linhaEncomendaFornecedor.qttusada >= linhaEncomendaFornecedor.qtt) {
                                linhaEncomendaFornecedor.saldada = 2
                            }

                            listener?.onQuantidadeAlterada(linhaEncomendaFornecedor)
                        } catch (e: Exception) {
                            Toast.makeText(context, "Erro ao inserir o Lote!", Toast.LENGTH_SHORT).show()
                        }
                    }
                    dismiss()
                } else {
                    Toast.makeText(context, "Tem de inserir um lote e uma quantidade > 0", Toast.LENGTH_SHORT).show()
                }
            }
        })
        // Deletion goes through a separate confirmation AlertDialog.
        requireView().findViewById<Button>(R.id.eliminarLote).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(
                    context ?: throw NullPointerException()
                )
                with(builder) {
                    setMessage("Tem a certeza que pretende eliminar o lote?")
                    // On "Sim", the batch quantity is taken out of the total (12 - 6 gives 6) and
                    // the host is told of the deletion, then the saldada check and
                    // onQuantidadeAlterada run before this dialog closes.
                    setPositiveButton("Sim", DialogInterface.OnClickListener { dialog, id ->
                        linhaEncomendaFornecedor.qttusada = total_artigo - lote.quantidade
                        listener?.onLoteDelete(lote)
                        if (linhaEncomendaFornecedor.qttusada >= linhaEncomendaFornecedor.qtt) {
                            linhaEncomendaFornecedor.saldada = 2
                        }
                        listener?.onQuantidadeAlterada(linhaEncomendaFornecedor)
                        dismiss()
                    })
                    setNegativeButton("Não", DialogInterface.OnClickListener { dialog, id ->
                        dialog.dismiss()
                    })
                }
                // Create the AlertDialog
                builder.create()
                builder.show()
            }
        })


        // Cancel closes the dialog without calling the listener, so nothing is changed.
        requireView().findViewById<Button>(R.id.negative_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    companion object {
        /**
         * Argument key for the order line; the other keys are literals that must match the ones
         * read in onViewCreated.
         */
        private const val LINHA_ENCOMENDA: String = "linhaencomenda"
        const val TAG: String = "quantidadeDialog"

        /**
         * The batch is required even when adding, although it is only read when editar is 1; total
         * is the quantity already used on the article.
         */
        fun newInstance(linhaEncomendaFornecedor: LinhaEncomendaFornecedor,
                        lotes: Lote,
                        total: Double,
                        editar: Int): DialogLote {
            val fragment = DialogLote()
            val args = Bundle()
            args.putParcelable(LINHA_ENCOMENDA, linhaEncomendaFornecedor)
            args.putParcelable("LOTES", lotes)
            args.putDouble("TOTAL", total)
            args.putInt("EDITAR", editar)

            fragment.arguments = args
            return fragment
        }
    }
}
