/*
 * Shows the lots recorded for one supplier order line, sums their quantities into an editable
 * total, and lets the user mark the line settled, add a lot or open a pallet dialog. The order
 * line arrives through the fragment arguments set by newInstance and is read in onViewCreated. It
 * is handed back to the hosting activity through PedeLoteDialogListener when the user confirms.
 * Lots are loaded on a background thread through LoteViewModel, and all view wiring then happens
 * in a main-looper post. Each button that opens another dialog dismisses this one right after
 * adding it.
 */
package pt.zennenix.balbinofaustino.ui.dialog

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import io.reactivex.disposables.CompositeDisposable
import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.adapter.LinhaLoteAdapter
import pt.zennenix.balbinofaustino.adapter.LinhasLotesAdapter
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.Lote
import pt.zennenix.balbinofaustino.view_model.LoteViewModel

/**
 * Implements the row-click callbacks of both lot adapters; the lot list built below passes this
 * dialog as its listener.
 */
class PedeLoteDialog: DialogFragment(), LinhaLoteAdapter.LinhaLoteAdapertListener, LinhasLotesAdapter.LinhaLoteAdapertListener {


    /**
     * Stays null until the second main-looper post builds it from the loaded lots.
     */
    var adapter_lotes1: LinhasLotesAdapter? = null
    private lateinit var adapter_lotes: LinhaLoteAdapter
    private lateinit var lotes: ArrayList<Lote>


    companion object {
        const val TAG = "PedeLoteQuantidadeDialog"
        private const val LINHA_ENCOMENDA = "linhaencomenda"

        // The dialog must be created here, because the order line reaches onViewCreated only
        // through this Parcelable argument.
        fun newInstance(linhaEncomendaFornecedor: LinhaEncomendaFornecedor): PedeLoteDialog {
            val fragment = PedeLoteDialog()
            val args = Bundle()
            args.putParcelable(LINHA_ENCOMENDA, linhaEncomendaFornecedor)

            fragment.arguments = args
            return fragment
        }
    }

    lateinit var linhaEncomendaFornecedor: LinhaEncomendaFornecedor
    var listener: PedeLoteDialogListener? = null

    interface PedeLoteDialogListener {
        fun onQuantidadeAlterada(linhaEncomendaFornecedor: LinhaEncomendaFornecedor)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless the hosting activity implements
        // PedeLoteDialogListener.
        listener = context as PedeLoteDialogListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach, so the safe call in the confirm handler does nothing once the host is
        // gone.
        listener = null
    }

    private var compositeDisposable = CompositeDisposable()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // With cancel disabled, the user can leave the dialog only through its buttons or a lot
        // click.
        dialog?.setCancelable(false)
        return inflater.inflate(R.layout.dialog_editar_quantidade_lote, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit order line is set only here, and the background load and every handler read
        // it.
        arguments?.getParcelable<LinhaEncomendaFornecedor>(LINHA_ENCOMENDA)?.let {
            this.linhaEncomendaFornecedor = it
            dialog?.setTitle("Alterar quantidade ")

            requireView().findViewById<TextView>(R.id.quantidade_da_encomenda)
                .text = "Total Encomenda: ${linhaEncomendaFornecedor.qtt}"
        }
        val ctx = requireContext()
        val loteViewModelFactory = Injection.provideLoteViewModelFactory(ctx, "")
        var loteViewModel: LoteViewModel =
            ViewModelProvider(this, loteViewModelFactory).get(LoteViewModel::class.java)
        var lotes: List<Lote>? = null
        // The lots query runs off the main thread, and views are touched only inside the posted
        // block that follows.
        AsyncTask.execute {
            lotes=
                loteViewModel.getLotesAdapter(
                    linhaEncomendaFornecedor.ref,
                    linhaEncomendaFornecedor.documento,
                    linhaEncomendaFornecedor.stamplinha
                )
            Handler(Looper.getMainLooper()).post {
            // The view may be gone by the time the load finishes, and this early return keeps
            // requireView from throwing.
            if (this@PedeLoteDialog.view == null) return@post
        requireView().findViewById<TextView>(R.id.txt_qtd_total).addTextChangedListener(
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The confirm button is enabled only while the text parses as a Double: "12.5" enables
            // it, while "" or "12,5" disables it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    s.toString().toDouble()
                    requireView().findViewById<Button>(R.id.positive_btn1).isEnabled =true

                } catch (e: Exception) {
                    requireView().findViewById<Button>(R.id.positive_btn1).isEnabled =false
                }

            }


            override fun afterTextChanged(s: Editable?) {

            }

        })

            var quantidade=0.0
            for (lote in lotes!!){
                quantidade=quantidade+lote.quantidade
            }
           requireView().findViewById<TextView>(R.id.txt_qtd_total).text=String.format("%.4f", quantidade).toString().replace(",", ".")

            // The button is enabled only for a positive total, so an empty lot list shows 0.0000
            // and leaves it disabled.
            requireView().findViewById<Button>(R.id.positive_btn1).isEnabled=requireView().findViewById<TextView>(R.id.txt_qtd_total).text.toString().toDouble()>0

        // The checkbox mirrors saldada, where 2 means checked and any other value means unchecked.
        if (linhaEncomendaFornecedor.saldada==2){
            requireView().findViewById<CheckBox>(R.id.checkBox).isChecked=true
        }else{
            requireView().findViewById<CheckBox>(R.id.checkBox).isChecked=false

        }
        requireView().findViewById<Button>(R.id.positive_btn1)
            .setOnClickListener {
                if (requireView().findViewById<CheckBox>(R.id.checkBox).isChecked) {
                    linhaEncomendaFornecedor.saldada = 2
                } else {
                    linhaEncomendaFornecedor.saldada = 0
                }

                // The line is forced to saldada 2 once the used quantity reaches the ordered one,
                // even if the box was cleared. For example, qtt 10 and qttusada 10 give 2.
                if (linhaEncomendaFornecedor.qttusada >= linhaEncomendaFornecedor.qtt) {
                    linhaEncomendaFornecedor.saldada = 2
                }

                listener?.onQuantidadeAlterada(linhaEncomendaFornecedor)

                this.dismiss()
            }
        requireView().findViewById<Button>(R.id.negative_btn1)
            .setOnClickListener {
                // DialogPalete receives the order line together with a blank Lote that has zero
                // quantity.
                val lote = Lote(0, "", "", "", "", "", "", 0.0, "")
                val dialogQuantidade = DialogPalete.newInstance(
                    linhaEncomendaFornecedor,
                    lote,
                    0.0,
                    0
                )
                dialogQuantidade.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)

                // commitAllowingStateLoss lets the transaction run even after the activity has
                // saved its state.
                activity?.supportFragmentManager?.beginTransaction()
                    ?.add(dialogQuantidade, "quantidadeDialog")?.commitAllowingStateLoss()

                this.dismiss()
            }

            requireView().findViewById<Button>(R.id.add_lote)
            .setOnClickListener {
                val lote = Lote(0, "", "", "", "", "", "", 0.0, "")
                // The add path passes the summed total computed above with flag 0, while a row
                // click passes flag 1.
                val dialogQuantidade = DialogLote.newInstance(
                    linhaEncomendaFornecedor,
                    lote,
                    quantidade,
                    0
                )
                dialogQuantidade.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)

                activity?.supportFragmentManager?.beginTransaction()
                    ?.add(dialogQuantidade, "quantidadeDialog")?.commitAllowingStateLoss()

                this.dismiss()
            }

            val refresh = Handler(Looper.getMainLooper())
            // The adapter is attached in a further post, so the list fills after the rest of the
            // wiring, and the same view check is repeated.
            refresh.post {
                if (this@PedeLoteDialog.view == null) return@post
                adapter_lotes1 = LinhasLotesAdapter(
                    context!!,
                    lotes!!,
                    this
                )
                requireView().findViewById<ListView>(R.id.lista_lotes).adapter = adapter_lotes1
            } // Fim do Handler

            // Ao clicar longo mostra a opção de apagar
            requireView().findViewById<ListView>(R.id.lista_lotes)
                .setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(arg0: View?): Boolean {
                        Toast.makeText(context, "Delete Option", Toast.LENGTH_SHORT).show()
                        return true
                    }
                })

            Log.d("ADAPTER", adapter_lotes1.toString())
            Log.d("ADAPTER", lotes!!.size.toString())
            Log.d(
                "ADAPTER",
                requireView().findViewById<ListView>(R.id.lista_lotes).toString()
            )
            }
        }
    }

    /**
     * The parameter is a Lote despite its name. The value passed on is whatever the total field
     * holds now, including any edits, parsed as a Double.
     */
    override fun onLinhaEncomendaFornecedorClicked(linhaEncomendaFornecedor: Lote) {
        val lote = linhaEncomendaFornecedor

        val dialogQuantidade = DialogLote.newInstance(
            this.linhaEncomendaFornecedor,
            lote,
            requireView().findViewById<TextView>(R.id.txt_qtd_total).text.toString().toDouble(),
            1
        )
        dialogQuantidade.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)

        activity?.supportFragmentManager?.beginTransaction()
            ?.add(dialogQuantidade, "quantidadeDialog")?.commitAllowingStateLoss()

        this.dismiss()
    }
}
