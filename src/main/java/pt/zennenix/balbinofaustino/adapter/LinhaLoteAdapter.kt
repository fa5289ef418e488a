/*
 * Shows a list of lots as RecyclerView rows, with each row filled from one Lote's Lote, validade,
 * quantidade and unidade values. setData swaps the list reference and redraws all rows, and
 * getLotes hands back that same reference. A tap on a row is passed to the listener given at
 * construction.
 */
package pt.zennenix.balbinofaustino.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.Lote

class LinhaLoteAdapter(private var originalList : List<Lote>, private val listener: LinhaLoteAdapertListener) : RecyclerView.Adapter<LinhaLoteAdapter.MyViewHolder
>() {

    // Finds the four text views once per inflated row, so they can be reused when the holder is
    // bound again.
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val loteTV : TextView                   = itemView.findViewById(R.id.txt_lote)
        val validadeTV : TextView               = itemView.findViewById(R.id.txt_validade)
        val quantidadeTV: TextView              = itemView.findViewById(R.id.txt_quantidade)
        val unidadeTV: TextView                 = itemView.findViewById(R.id.txt_uni)
    }

    // Keeps the caller's list reference rather than a copy, and redraws every row because no
    // change details are given.
    fun setData(originalList: List<Lote>) {
        this.originalList = originalList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_recyclerview_linha_lote, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return originalList.size
    }

    // The local named linhaEncomendaFornecedor holds the Lote at this position. Each value is
    // converted with toString, so whatever the Lote holds is shown as text.
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val linhaEncomendaFornecedor = originalList[position]
        holder.loteTV.text = linhaEncomendaFornecedor.Lote
        holder.validadeTV.text = String.format(linhaEncomendaFornecedor.validade.toString())
        holder.quantidadeTV.text = linhaEncomendaFornecedor.quantidade.toString()
        holder.unidadeTV.text = linhaEncomendaFornecedor.unidade.toString()
        // Reports the Lote captured when this row was bound, through the listener method
        // onLinhaEncomendaFornecedorClicked.
        holder.itemView.setOnClickListener { listener.onLinhaEncomendaFornecedorClicked(linhaEncomendaFornecedor)
        }
    }

    fun getLotes() : List<Lote>{
        return originalList
    }

    // Callback implemented by whoever creates the adapter. It receives the Lote of the tapped row.
    interface LinhaLoteAdapertListener {
        fun onLinhaEncomendaFornecedorClicked(linhaEncomendaFornecedor: Lote)
    }
}
