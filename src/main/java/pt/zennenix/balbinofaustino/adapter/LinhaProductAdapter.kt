/*
 * Shows ArtigoBundle records in a RecyclerView, one card per record with description, read code,
 * quality, warehouse, location and free versus allocated quantity. The constructor's id chooses
 * the label for the read code, and setData swaps in a new list and activity and redraws
 * everything. onBindViewHolder fills one MyViewHolder per row and passes row taps, with the
 * current list, to the listener. It shows an info icon that opens a dimensions dialog only when
 * ZCOM, ZLAR or ZESP differs from "0".
 */
package pt.zennenix.balbinofaustino.adapter

import android.app.Activity
import android.app.AlertDialog
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.DecimalFormat

import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.ArtigoBundle

class LinhaProductAdapter(
    private var originalList: List<ArtigoBundle>,
    private val listener: LinhaProductAdapterListener,
    private val id: Int,
    private var activity: Activity
) : RecyclerView.Adapter<LinhaProductAdapter.MyViewHolder>() {

    /**
     * Replaces the list wholesale and redraws every row; the activity is replaced too because the
     * info dialogs are built on it.
     */
    fun setData(originalList: List<ArtigoBundle>, activity: Activity) {
        this.originalList = originalList
        this.activity = activity
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.ite_recycler_view_linha_product,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return originalList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val linhaEncomendaFornecedor = originalList[position]
        holder.designTv.text = linhaEncomendaFornecedor.ZITMDES
        // quantidadetr is cleared on every bind so a recycled row shows no leftover text.
        holder.quantidadetr.text = ""
        // An id other than 1, 2 or 3 leaves tipo untouched, so a recycled view would keep the
        // label of its previous row.
        when(id){
            1 -> {
                holder.tipo.text =
                    "Código Lido (Bundle): " + linhaEncomendaFornecedor.LEITURA.toString()
            }
            2 -> {
                holder.tipo.text =
                    "Código Lido (Lote): " + linhaEncomendaFornecedor.LEITURA.toString()
            }

            3 -> {
                holder.tipo.text =
                    "Código Lido (Localização): " + linhaEncomendaFornecedor.LEITURA.toString()
            }
        }// ID 1 = LEITURA BUNDLE


        val decimalFormat = DecimalFormat("#0.0000")
        holder.qualidade.text =
            "Qualidade: " + linhaEncomendaFornecedor.ZTA
        // Free quantity is total minus allocated, e.g. ZQTY 10 and ZQTYALOC 2.5 give "7.5000";
        // String.format uses the default locale, so the decimal separator may be a comma.
        val quantidade = String.format("%.4f",linhaEncomendaFornecedor.ZQTY.toDouble()-linhaEncomendaFornecedor.ZQTYALOC.toDouble())

        holder.armazem.text =
            "Armazém: " + linhaEncomendaFornecedor.ZFCY+" - "+linhaEncomendaFornecedor.ZFCYDES
        holder.localizacao.text =
            "Localização: " + linhaEncomendaFornecedor.ZLOC

        holder.quantidade.text =
            "Quantidade: " + quantidade.toString()+ " " + linhaEncomendaFornecedor.ZSTU.toString()
        holder.quantidade_aloc.text =
            "Quantidade (Alocada): " +
                    String.format("%.4f",linhaEncomendaFornecedor.ZQTYALOC.toDouble()) + " " + linhaEncomendaFornecedor.ZSTU.toString()
        // The lambda reads originalList when the tap happens, so after setData the listener
        // receives the new list.
        holder.itemView.setOnClickListener {
            listener.onLinhaClicked(linhaEncomendaFornecedor, originalList)
        }

        // texto collects HTML lines for the dialog and stays empty when all three dimensions are
        // "0".
        var texto = ""
        // A dimension counts as absent only when its text is exactly "0", so "0.0" would still be
        // listed; e.g. ZCOM "2.5" with the others "0" yields the single line "Comprimento: 2.5000
        // <br>".
        if (!linhaEncomendaFornecedor.ZCOM.equals("0")
            || !linhaEncomendaFornecedor.ZLAR.equals("0")
            || !linhaEncomendaFornecedor.ZESP.equals("0")){

            // Recycled views may have had the info icon hidden by a previous row
            holder.img.visibility = View.VISIBLE
            if (!linhaEncomendaFornecedor.ZCOM.equals("0"))
               texto += "Comprimento: "+String.format("%.4f", linhaEncomendaFornecedor.ZCOM.toDouble())+" <br>"
            if (!linhaEncomendaFornecedor.ZLAR.equals("0"))
                texto += "Largura: "+String.format("%.4f", linhaEncomendaFornecedor.ZLAR.toDouble())+" <br>"
            if (!linhaEncomendaFornecedor.ZESP.equals("0"))
                texto += "Espessura: "+String.format("%.4f", linhaEncomendaFornecedor.ZESP.toDouble())+" <br>"

        }



        else{
            // Hiding the icon here undoes a VISIBLE left by an earlier row on a recycled view.
            holder.img.visibility = View.GONE
        }

        // The click lambda captures this row's texto, so each row's dialog lists only its own
        // dimensions; the OK button just closes it.
        holder.img.setOnClickListener {


            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Medidas do Produto")
            // Html.fromHtml turns each <br> into a line break in the message.
            builder.setMessage(Html.fromHtml(texto))
            builder.setPositiveButton("OK") { dialog, which ->

            }
            builder.show()
        }

    }

    /**
     * Looks up each child view once when the holder is created, so later binds reuse the
     * references.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val designTv: TextView = itemView.findViewById(R.id.nome_tv) // Designação
        val tipo: TextView = itemView.findViewById(R.id.txt_tipo_codigo) // Tipo de Código (Bundle, Lote ou Localização)
        val quantidade: TextView = itemView.findViewById(R.id.quantidade)
        val armazem: TextView = itemView.findViewById(R.id.armazem) // Armazém
        val localizacao: TextView = itemView.findViewById(R.id.localizacao) // Localização
        val quantidadetr: TextView = itemView.findViewById(R.id.quantidadetr)
        val img: ImageView = itemView.findViewById(R.id.img_info)
        val qualidade: TextView = itemView.findViewById(R.id.qualidade)
        val quantidade_aloc: TextView = itemView.findViewById(R.id.qualidadealoc)
    }

    /**
     * Implemented by the host to react to a row tap; it gets the tapped item and the adapter's
     * full list.
     */
    interface LinhaProductAdapterListener {
        fun onLinhaClicked(
            linhaEncomendaFornecedor: ArtigoBundle,
            lista: List<ArtigoBundle>
        )
    }
}
