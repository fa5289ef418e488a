/*
 * Supplies the rows of a drop-down of Armazem entries, each showing ZLOC and ZDES joined by " - ".
 * getView inflates sp_localizacoes only when no recycled view is passed in. It stores an
 * ItemHolder in the view's tag, so reused rows skip the lookup of their TextView.
 */
package pt.zennenix.balbinofaustino.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.Armazem

class CustomDropDownAdapter(
    val context: Context, var dataSource: List<Armazem>
) : BaseAdapter() {
    /**
     * This is assigned in the init block from the context's layout inflater service, before
     * getView can run.
     */
    private val inflater: LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ItemHolder
        val rowView: View
        if (convertView == null) {
            // inflate the layout
            rowView = inflater.inflate(R.layout.sp_localizacoes, parent, false)
            // well set up the ViewHolder
            holder = ItemHolder(rowView)
            // store the holder with the view.
            rowView.tag = holder
        } else {
            // just re-use the container's holder
            rowView = convertView
            // The cast assumes that every convertView was created by this adapter and so carries
            // an ItemHolder tag.
            holder = rowView.tag as ItemHolder
        }
        // show location code and description
        holder.label.text = dataSource[position].ZLOC+" - "+dataSource[position].ZDES
        return rowView
    }

    override fun getItem(position: Int): Any? {
        return dataSource[position]
    }

    override fun getCount(): Int {
        // return the number of items in the list
        return dataSource.size
    }

    /**
     * The id is only the position, so it does not stay tied to an Armazem when dataSource is
     * replaced.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    private class ItemHolder(row: View?) {
        val label: TextView

        init {
            // The row must contain a TextView with id text. If row is null, the cast throws.
            label = row?.findViewById<TextView>(R.id.text) as TextView
        }
    }

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
