/*
 * Shows a list of supplier order lines as RecyclerView rows and lets callers swap, search and read
 * that list. The list passed to the constructor or to setData is the only data source:
 * getItemCount, onBindViewHolder, getLinhaPorCodigo and getLinhasEncomenda all read the same
 * reference. onCreateViewHolder inflates one row layout and MyViewHolder caches its views, which
 * onBindViewHolder then fills for each position. A tap on a row is passed to the listener given at
 * construction.
 */
package pt.zennenix.balbinofaustino.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor

class LinhaEncomendaFornecedorAdapter(private var originalList : List<LinhaEncomendaFornecedor>, private val listener: LinhaEncomendaFornecedorAdapterListener) : RecyclerView.Adapter<LinhaEncomendaFornecedorAdapter.MyViewHolder>() {

	/**
	 * Looks up each row view once when the holder is created, so binding does not repeat the
	 * lookups. desc2 and desc3 hold the views with ids desc1 and desc2, which are filled from the
	 * line's desc1 and desc2.
	 */
	class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
		val designTv : TextView                 = itemView.findViewById(R.id.nome_tv)
		val numeroTv : TextView                 = itemView.findViewById(R.id.numero_tv)
		val encomendadoTv: TextView             = itemView.findViewById(R.id.encomendado_valor_tv)
		val recebidoTv : TextView               = itemView.findViewById(R.id.recebido_valor_tv)
		val unidadeEncomendadoTv: TextView      = itemView.findViewById(R.id.uni_encomendado_tv)
		val unidadeRecebidoTv: TextView         = itemView.findViewById(R.id.uni_recebido_tv)
		val desc2: TextView                     = itemView.findViewById(R.id.desc1)
		val desc3: TextView                     = itemView.findViewById(R.id.desc2)
		val medidas: TextView                   = itemView.findViewById(R.id.medidas)
		val corTamanhoLayout: ConstraintLayout  = itemView.findViewById(R.id.cor_tamanho_layout)
		val corTv:  TextView                    = itemView.findViewById(R.id.cor_tv)
		val tamanhoTv:  TextView                = itemView.findViewById(R.id.tamanho_tv)
	}

	/**
	 * Stores the caller's list reference as it is, then redraws every row, because
	 * notifyDataSetChanged carries no detail about which rows changed.
	 */
	fun setData(originalList: List<LinhaEncomendaFornecedor>) {
		this.originalList = originalList
		notifyDataSetChanged()
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
		val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_recyclerview_linha_encomenda_fornecedor, parent, false)
		return MyViewHolder(itemView)
	}

	override fun getItemCount(): Int {
		return originalList.size
	}

	/**
	 * Holders are recycled, so every optional view gets its visibility set in both branches below.
	 * Otherwise a row could keep a value left over from an earlier line.
	 */
	override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
		val linhaEncomendaFornecedor = originalList[position]
		holder.designTv.text = linhaEncomendaFornecedor.design
		holder.numeroTv.text = String.format(linhaEncomendaFornecedor.documento.toString())
		holder.encomendadoTv.text = linhaEncomendaFornecedor.qtt.toString()
		holder.recebidoTv.text = linhaEncomendaFornecedor.qttusada.toString()
		holder.unidadeEncomendadoTv.text = linhaEncomendaFornecedor.unidade
		// Only comp is checked, so larg and esp are shown whatever they hold. For example, comp
		// "120", larg "30" and esp "2" gives "Comp: 120 | Larg: 30 | Esp: 2". A comp of "0" hides
		// the measurements row.
		if (linhaEncomendaFornecedor.comp != "0") {
			holder.medidas.text = "Comp: ${linhaEncomendaFornecedor.comp} | Larg: ${linhaEncomendaFornecedor.larg} | Esp: ${linhaEncomendaFornecedor.esp}"
			holder.medidas.visibility = View.VISIBLE
		} else holder.medidas.visibility = View.GONE
		if (linhaEncomendaFornecedor.desc1 != "") {
			holder.desc2.text = linhaEncomendaFornecedor.desc1
			holder.desc2.visibility = View.VISIBLE
		} else {
			holder.desc2.visibility = View.GONE
		}
		if (linhaEncomendaFornecedor.desc2 != "") {
			holder.desc3.text = linhaEncomendaFornecedor.desc2
			holder.desc3.visibility = View.VISIBLE
		} else {
			holder.desc3.visibility = View.GONE
		}
		// The lambda captures the line bound at this moment, so a tap reports the line this holder
		// currently shows.
		holder.itemView.setOnClickListener { listener.onLinhaEncomendaFornecedorClicked(linhaEncomendaFornecedor) }
		// Sets the received colour by exact equality. For example, qtt 5 with qttusada 5 is green,
		// and 5 with 3 is red. Both branches set a colour so that a recycled holder does not keep
		// the previous row's colour.
		if(linhaEncomendaFornecedor.qtt == linhaEncomendaFornecedor.qttusada){
			holder.recebidoTv.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.green))
		}else{
			holder.recebidoTv.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.red))
		}
	}

	/**
	 * Scans the list in order and returns the first line whose codigo matches. Later duplicates
	 * are never reached, and null is returned when nothing matches or the list is empty.
	 */
	fun getLinhaPorCodigo(codigo : String) : LinhaEncomendaFornecedor?{
		for(linhaFornecedor in originalList){
			if(linhaFornecedor.codigo == codigo){
				return linhaFornecedor
			}
		}
		return null
	}

	/**
	 * Returns the same list reference held by the adapter, which is the one last passed in.
	 */
	fun getLinhasEncomenda() : List<LinhaEncomendaFornecedor>{
		return originalList
	}

	interface LinhaEncomendaFornecedorAdapterListener {
        fun onLinhaEncomendaFornecedorClicked(linhaEncomendaFornecedor: LinhaEncomendaFornecedor)
    }
}
