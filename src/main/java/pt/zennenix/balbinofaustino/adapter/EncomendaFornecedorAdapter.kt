/*
 * Shows supplier orders as a checkable, searchable list. Taps and filter results both mutate state
 * and then call the listener's onDataUpdated, so the host can refresh dependent UI. The displayed
 * list is a filtered view over originalList, but both hold the same entity objects. That means a
 * checked flag set through a visible row is seen by hasAtLeastOneChecked and
 * getEncomendasSelecionadas. Those two methods read from originalList.
 */
package pt.zennenix.balbinofaustino.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.EncomendaFornecedor

class EncomendaFornecedorAdapter(
    private val originalList: List<EncomendaFornecedor>,
    private val listener: EncomendaFornecedorAdapterListener
) : RecyclerView.Adapter<EncomendaFornecedorAdapter.MyViewHolder>(), Filterable {

    /**
     * Starts as the whole list and is replaced only by publishResults. Positions in
     * onBindViewHolder index into this list, not originalList.
     */
    var encomendasFornecedoresList: List<EncomendaFornecedor> = originalList

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nomeTv: TextView = itemView.findViewById(R.id.nome_tv)
        val dataTv: TextView = itemView.findViewById(R.id.data_tv)
        val checkbox: CheckBox = itemView.findViewById(R.id.documento_checkbox)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recyclerview_documento, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return encomendasFornecedoresList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val encomendaFornecedor = encomendasFornecedoresList[position]
        holder.nomeTv.text = encomendaFornecedor.POHNUM
        holder.dataTv.text = encomendaFornecedor.ORDDATA
        holder.checkbox.isChecked = encomendaFornecedor.checked

        // The click handler flips checked on the entity itself rather than on the view. It then
        // redraws every row so the checkbox matches the flag, and only then notifies the listener.
        holder.itemView.setOnClickListener {

            encomendaFornecedor.checked = !encomendaFornecedor.checked
            notifyDataSetChanged()
            listener.onDataUpdated()
        }

    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android runs this off the main thread. An empty query returns originalList itself,
             * which restores the full list.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val filteredResults: List<EncomendaFornecedor> = if (charSequence.isEmpty()) {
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
                // This cast holds because performFiltering stores a List of this type in values
                // every time.
                encomendasFornecedoresList = filterResults.values as List<EncomendaFornecedor>
                notifyDataSetChanged()
                listener.onDataUpdated()
            }
        }
    }

    private fun getFilteredResults(charSequence: String): List<EncomendaFornecedor> {
        val results: MutableList<EncomendaFornecedor> = mutableListOf()
        // Every space-separated word must appear in the formatted, lowercased POHNUM for an item
        // to be kept. An empty word produced by a doubled space matches every item, because
        // contains("") is true.
        val words = charSequence.split(" ").toTypedArray()
        for (item in originalList) {
            var allMatch = true
            for (word in words) {
                if (!item.POHNUM.format().lowercase().contains(word)) {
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

    /**
     * This scans originalList rather than the displayed list, so an order that was checked and is
     * now hidden by the filter still counts.
     */
    fun hasAtLeastOneChecked(): Boolean {
        for (encomendasFornecedor in originalList) {
            if (encomendasFornecedor.checked) {
                return true
            }
        }
        return false
    }

    /**
     * Returns checked orders in their original order, whatever filter is currently applied.
     */
    fun getEncomendasSelecionadas(): List<EncomendaFornecedor> {
        val encomendasFornecedorSelecionadas = mutableListOf<EncomendaFornecedor>()
        for (encomendasFornecedor in originalList) {
            if (encomendasFornecedor.checked) {
                encomendasFornecedorSelecionadas.add(encomendasFornecedor)
            }
        }
        return encomendasFornecedorSelecionadas
    }

    interface EncomendaFornecedorAdapterListener {
        fun onDataUpdated()
    }
}
