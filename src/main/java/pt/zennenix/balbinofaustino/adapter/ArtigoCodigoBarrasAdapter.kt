package pt.zennenix.balbinofaustino.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.ArtigoCodigoBarras

class ArtigoCodigoBarrasAdapter(
    private val originalList: List<ArtigoCodigoBarras>,
    private val listener: ArtigoAdapterListener
) : RecyclerView.Adapter<ArtigoCodigoBarrasAdapter.MyViewHolder>(), Filterable {

    /**
     * Starts as the full list. publishResults replaces it with the filtered list, and binding and
     * item count always read this one.
     */
    var artigosList = originalList

    // Interface para clique no item e atualização da lista
    interface ArtigoAdapterListener {
        fun onArtigoClick(artigo: ArtigoCodigoBarras)
        fun onDataUpdated() // Chamado quando a lista filtrada muda
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nomeTv: TextView = itemView.findViewById(R.id.nome_tv)
        val numeroTv: TextView = itemView.findViewById(R.id.numero_tv)
        val codtv: TextView = itemView.findViewById(R.id.cod_tv)

    }

    // Cria uma nova visualização para cada item
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_recyclerview_artigos, parent, false
            )
        return MyViewHolder(itemView)
    }

    // Substitui o conteúdo de uma visualização (invocado pelo layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Obtém o elemento do nosso dataset nesta posição e substitui o conteúdo da visualização
        val artigo = artigosList[position]
        holder.nomeTv.text = artigo.nome
        holder.numeroTv.setText("Ref:  "+artigo.no)
        holder.codtv.setText("Cod. Barras:  "+artigo.codigo)

        // The click reports the item bound at this position when the row was bound, not the one
        // looked up at click time.
        holder.itemView.setOnClickListener { listener.onArtigoClick(artigo) }


    }

    // Retorna o tamanho do seu conjunto de dados (invocado pelo gerenciador de layout)
    override fun getItemCount() = artigosList.size

    // Implementação do Filterable
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                // An empty query restores the full list. Android runs performFiltering on a worker
                // thread, so this only reads originalList.
                val filteredResults = if (charSequence.isEmpty()) {
                    originalList
                } else {
                    // The query is lowercased once here and each field in getFilteredResults, so
                    // matching ignores case.
                    getFilteredResults(charSequence.toString().lowercase())
                }
                return FilterResults().apply { values = filteredResults }
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // values is always the List set in performFiltering. Swapping the list before
                // notifyDataSetChanged keeps count and bindings in step.
                artigosList = filterResults.values as List<ArtigoCodigoBarras>
                notifyDataSetChanged()
                // Notifica o listener sobre a atualização
                listener.onDataUpdated()
            }
        }
    }

    // Filtra os dados original pelo parâmetro do usuário
    private fun getFilteredResults(charSequence: String): List<ArtigoCodigoBarras> {
        // Every space-separated word must match the name, reference or barcode. For "ab 12", an
        // item named "Abc" with barcode "5612" matches. Two consecutive spaces yield an empty
        // word, which matches every item.
        val searchWords = charSequence.split(" ")
        return originalList.filter { artigo ->
            searchWords.all { word ->
                artigo.nome.lowercase().contains(word) ||
                        artigo.no.lowercase().contains(word)||
                        artigo.codigo.lowercase().contains(word)
            }
        }
    }
}
