/*
 * Backs a dialog list with one row per LocalP. Each row reuses the recycled view when one is given
 * and otherwise inflates item_dialog_armazem, then writes the code and the description into its
 * single text view. Item ids are the row positions.
 */
package pt.zennenix.balbinofaustino.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.LocalP

/**
 * Rows of the default-warehouse picker (AlertDialog.Builder.setAdapter): "ZFCY - ZFCYDES".
 */
class DialogArmazemAdapert(
    val context: Context, var dataSource: ArrayList<LocalP>
) : BaseAdapter() {
    /**
     * Fetched once from the context passed in, and used to inflate every new row.
     */
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val rowView = convertView ?: inflater.inflate(R.layout.item_dialog_armazem, parent, false)
        val label = rowView.findViewById<TextView>(R.id.armazem_tv)
        // Example: code 103 with description Sabugo gives "103 - Sabugo".
        label.text = dataSource[position].ZFCY + " - " + dataSource[position].ZFCYDES
        return rowView
    }

    override fun getItem(position: Int): LocalP? {
        return dataSource[position]
    }

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }
}
