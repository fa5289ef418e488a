/*
 * Feeds an AdapterView with Lote rows from a fixed list, using the row position as the item id.
 * getView inflates a fresh row on every call, fills the lot, expiry, quantity and unit texts, and
 * reports taps on the row through the listener.
 */
package pt.zennenix.balbinofaustino.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.Lote

class LinhasLotesAdapter (
    private val context: Context,
    private val dataSource: List<Lote>,
    private val listener: LinhaLoteAdapertListener
) : BaseAdapter() {


    private val inflater: LayoutInflater
            = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Lote {
        return dataSource[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * convertView is ignored, so every call inflates a new row instead of reusing one;
     * attachToRoot is false so the list itself attaches the row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val rowView = inflater.inflate(R.layout.item_recyclerview_linha_lote, parent, false)

        val loteTV  = rowView.findViewById<TextView>(R.id.txt_lote)
        val validadeTV = rowView.findViewById<TextView>(R.id.txt_validade)
        val quantidadeTV = rowView.findViewById<TextView>(R.id.txt_quantidade)
        val unidadeTV = rowView.findViewById<TextView>(R.id.txt_uni)

        val lote = getItem(position)

        loteTV.text = lote.Lote
        // The validity text is used as the format pattern itself with no arguments, so it appears
        // unchanged unless it contains % sequences.
        validadeTV.text = String.format(lote.validade.toString())
        quantidadeTV.text = lote.quantidade.toString()
        unidadeTV.text = lote.unidade.toString()

        // Each row hands its own Lote to the listener when tapped.
        rowView.setOnClickListener {
            listener.onLinhaEncomendaFornecedorClicked(lote)
        }
        return rowView
    }

    interface LinhaLoteAdapertListener {
        fun onLinhaEncomendaFornecedorClicked(linhaEncomendaFornecedor: Lote)
    }
}
