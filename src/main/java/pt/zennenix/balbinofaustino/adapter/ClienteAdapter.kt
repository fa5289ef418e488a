/*
 * Shows Cliente entries as RecyclerView rows with the name and "nº" number, and narrows them by a
 * text query. The filter builds matches from originalList, which it never changes, in
 * performFiltering. publishResults then swaps clientesList, redraws every row and calls
 * onDataUpdated. Binding, clicks and item count read only clientesList, so they always follow the
 * most recently published filter.
 */
package pt.zennenix.balbinofaustino.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.Cliente

class ClienteAdapter(
    private val originalList: List<Cliente>,
    private val listener: ClienteAdapterListener
) : RecyclerView.Adapter<ClienteAdapter.MyViewHolder>(), Filterable {
    /**
     * This starts as the same list object as originalList and is replaced, not changed, by each
     * published filter result.
     */
    var clientesList = originalList // Inicialmente, mostra a lista original

    // Interface para os listeners
    interface ClienteAdapterListener {
        fun onClienteClick(cliente: Cliente)
        fun onDataUpdated()
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nomeTv: TextView = itemView.findViewById(R.id.nome_tv)
        val numeroTv: TextView = itemView.findViewById(R.id.numero_tv)
    }

    // Cria uma nova visualização para cada item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_recyclerview_fornecedor, parent, false)

        return MyViewHolder(itemView)
    }

    // Substitui o conteúdo de uma visualização (invocado pelo layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Obtém o elemento do nosso dataset nesta posição e substitui o conteúdo da visualização
        val cliente = clientesList[position]
        holder.nomeTv.text = cliente.nome
        holder.numeroTv.text="nº ${cliente.no}"

        // The listener is set again on every bind so that a recycled row reports the client it now
        // shows, not an earlier one.
        holder.itemView.setOnClickListener {
            listener.onClienteClick(cliente)
        }
    }

    override fun getItemCount(): Int {
        return clientesList.size
    }

    // Implementação do Filterable
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                // An empty query restores the full list. Any other query is lowercased here, while
                // the names and numbers are lowercased inside getFilteredResults.
                val filteredResults = if (charSequence.isEmpty()) originalList else getFilteredResults(charSequence.toString().lowercase())
                val filterResults = FilterResults()
                filterResults.values = filteredResults
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                clientesList = filterResults.values as List<Cliente>
                // The whole dataset is signalled as changed because a filter can add, remove or
                // reorder any row.
                notifyDataSetChanged()
                listener.onDataUpdated() // Notifica o listener
            }
        }
    }

    private fun getFilteredResults(constraint: String): List<Cliente> {
        // The split is on single spaces, and every word must appear in nome or no. For example,
        // "ana 12" keeps "Ana Silva" numbered "120". A double space yields an empty word, which
        // every string contains.
        val searchWords = constraint.split(" ")
        return originalList.filter { fornecedor ->
            searchWords.all { word ->
                fornecedor.nome.lowercase().contains(word) ||
                        fornecedor.no.lowercase().contains(word)
            }
        }
    }
}
