/*
 * Shows suppliers as a searchable list and passes row taps to the listener. getFilter builds a
 * filtered list from originalList on a worker thread. publishResults then swaps that list in as
 * fornecedoresList, redraws, and calls onDataUpdated. Rows always read from fornecedoresList,
 * while matching always starts again from the unfiltered originalList.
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
import pt.zennenix.balbinofaustino.entity.Fornecedor

class FornecedorAdapter(
    private val originalList: List<Fornecedor>,
    private val listener: FornecedorAdapterListener
) : RecyclerView.Adapter<FornecedorAdapter.MyViewHolder>(), Filterable {

    /**
     * Holds either originalList itself or a filtered subset of it. getItemCount and
     * onBindViewHolder both read this list, so it sets which supplier each row position refers to.
     */
    var fornecedoresList: List<Fornecedor> = originalList

    interface FornecedorAdapterListener {
        fun onFornecedorClick(fornecedor: Fornecedor)
        fun onDataUpdated()
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nomeTv: TextView = itemView.findViewById(R.id.nome_tv)
        val numeroTv: TextView = itemView.findViewById(R.id.numero_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recyclerview_fornecedor, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return fornecedoresList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val fornecedor = fornecedoresList[position]
        holder.nomeTv.text = fornecedor.nome
        // Shows the supplier number with a "nº " prefix.
        holder.numeroTv.text = "nº ${fornecedor.no}"

        // Passes the supplier object that was bound to this row at bind time.
        holder.itemView.setOnClickListener {
            listener.onFornecedorClick(fornecedor)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * An empty query skips matching and returns the full originalList.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val filteredResults: List<Fornecedor> = if (charSequence.isEmpty()) {
                    originalList
                } else {
                    val lowercaseQuery = charSequence.toString().lowercase()
                    getFilteredResults(lowercaseQuery)
                }

                val results = FilterResults()
                results.values = filteredResults
                return results
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // The values field always holds the List built in performFiltering, so this cast
                // succeeds.
                fornecedoresList = filterResults.values as List<Fornecedor>
                notifyDataSetChanged()
                listener.onDataUpdated()
            }
        }
    }

    private fun getFilteredResults(charSequence: String): List<Fornecedor> {
        val results: MutableList<Fornecedor> = mutableListOf()
        // Each query word must appear in either the lowercased name or the lowercased number. For
        // example, "silva 12" splits into "silva" and "12". A supplier named "Silva Lda" with
        // number "120" is kept: "silva" matches the name and "12" matches the number. Matching
        // stops at the first word that appears in neither field.
        val words = charSequence.split(" ").toTypedArray()
        for (item in originalList) {
            var allMatch = true
            for (word in words) {
                if (!item.nome.lowercase().contains(word) && !item.no.lowercase().contains(word)) {
                    allMatch = false
                    break
                }
            }
            if (allMatch) {
                results.add(item)
            }
        }
        return results
    }

}
