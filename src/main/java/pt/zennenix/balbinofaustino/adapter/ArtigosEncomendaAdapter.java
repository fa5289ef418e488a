/*
 * Lists cart items with their lot or bundle, stock, allocated and transfer quantities in a
 * RecyclerView, with a word filter on the description. originalList holds the full data and
 * artigoEncomendaList holds what is shown. The filter replaces the shown list and then calls
 * listener.onDataUpdated. getOutOfStock, getArtigo, getQtdTotal and getItemCount read the shown
 * list, so a filter changes what they see. Row taps go to the listener, and an info icon opens a
 * dialog of the non-zero measurements.
 */
package pt.zennenix.balbinofaustino.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda;

public class ArtigosEncomendaAdapter extends RecyclerView.Adapter<ArtigosEncomendaAdapter.MyViewHolder>
        implements Filterable {
    /**
     * The displayed list. It is the same object as originalList until a non-empty filter result
     * replaces it.
     */
    private List<ArtigoCart> artigoEncomendaList;
    private ArtigosEncomendaAdapterListener listener;
    private boolean isOrderItem;
    private List<ArtigoCart> originalList;
    /**
     * When this is 1, only the warehouse line is hidden. Location stays visible in both modes.
     */
    private int viewMode=0;
    private Activity activity;

    public List<ArtigoCart> getEncomenda() {
        return artigoEncomendaList;
    }

        /**
         * A new Filter is built on each call. An empty query hands back originalList itself,
         * restoring every row.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    List<ArtigoCart> filteredResults;
                    if (charSequence.length() == 0) {
                        filteredResults = originalList;
                    } else {
                        filteredResults = getFilteredResults(charSequence.toString().toLowerCase());
                    }

                    FilterResults results = new FilterResults();
                    results.values = filteredResults;

                    return results;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Swaps in the filtered list before notifying, so the listener sees counts and
                    // totals for the filtered rows.
                    artigoEncomendaList = (List<ArtigoCart>) filterResults.values;
                    notifyDataSetChanged();
                    listener.onDataUpdated();
                }
            };
        }

    /**
     * Keeps an item only when its lowercased description contains every word of the lowercased
     * query split on spaces. For example, "placa 3mm" keeps "Placa Aco 3mm". Empty words from
     * repeated spaces match everything.
     */
    private List<ArtigoCart> getFilteredResults(String charSequence) {
        List<ArtigoCart> results = new ArrayList<>();

        String[] words=charSequence.split(" ");

        for (ArtigoCart cliente : originalList) {
            boolean flag = true;
            for (String word : words) {
                if (!cliente.getZITMDES().toLowerCase().contains(word)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                results.add(cliente);
            }

        }
        return results;
    }

    /**
     * Compares the parsed target quantity with ZQTY for each shown item, e.g. target 4 against
     * stock 6 is not included. A non-numeric string throws NumberFormatException.
     */
    public List<ArtigoCart> getOutOfStock() {
        ArrayList<ArtigoCart> artigosSemStock = new ArrayList<>();
        for (ArtigoCart artigoEncomenda : artigoEncomendaList) {
            if (Double.parseDouble(artigoEncomenda.getQUANTIDADE_DESTINO()) > Double.parseDouble(artigoEncomenda.getZQTY())) {
                artigosSemStock.add(artigoEncomenda);
            }
        }
        return artigosSemStock;
    }

    /**
     * Has no early exit, so duplicates resolve to the last matching lot and sub-lot pair. The
     * result is null when the shown list has no match.
     */
    public ArtigoCart getArtigo(String lote, String slote) {
        ArtigoCart artigosSemStock = null;
        for (ArtigoCart artigoEncomenda : artigoEncomendaList) {
            if (artigoEncomenda.getLOTE().equals(lote) && artigoEncomenda.getSUB_LOTE().equals(slote)) {
                artigosSemStock = artigoEncomenda;
            }
        }
        return artigosSemStock;
    }

    /**
     * The one list is used as both displayed and original data, so the adapter starts unfiltered.
     */
    public ArtigosEncomendaAdapter(List<ArtigoCart> artigoEncomendaList, boolean isOrderItem, ArtigosEncomendaAdapterListener listener, Activity activity, int viewMode) {
        this.artigoEncomendaList = artigoEncomendaList;
        this.isOrderItem = isOrderItem;
        this.listener = listener;
        this.originalList = artigoEncomendaList;
        this.activity = activity;
        this.viewMode = viewMode;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ite_recycler_view_linha_product, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final ArtigoCart artigoEncomenda = artigoEncomendaList.get(position);
        holder.designTv.setText(artigoEncomenda.getZITMDES());

        // An empty string counts as absent. The bundle code wins over the lot, and the sub-lot
        // line is added only when it is non-empty.
        if (!artigoEncomenda.getBUNDLE().equals("")) {
            holder.tipo.setText("Bundle: " + artigoEncomenda.getBUNDLE());
        } else if (!artigoEncomenda.getSUB_LOTE().equals("")) {
            holder.tipo.setText("Lote: " + artigoEncomenda.getLOTE() + "\nSub-Lote: " + artigoEncomenda.getSUB_LOTE());
        } else {
            holder.tipo.setText("Lote: " + artigoEncomenda.getLOTE());
        }


        // Both views get an explicit visibility on every bind because a recycled holder keeps
        // whatever state it had before.
        if (viewMode == 1) {
            holder.armazem.setVisibility(View.GONE);
            holder.localizacao.setVisibility(View.VISIBLE);
        }else{
            holder.armazem.setVisibility(View.VISIBLE);
            holder.localizacao.setVisibility(View.VISIBLE);
        }


        holder.armazem.setText("Armazém: " + artigoEncomenda.getZFCY() + " - " + artigoEncomenda.getZFCYDES());
        holder.localizacao.setText("Localização: " + artigoEncomenda.getZLOC());

        DecimalFormat df = new DecimalFormat("#0.0000");

        // Shown stock is ZQTY minus ZQTYALOC. For example, 8 − 3 = 5, formatted as "5.0000" plus
        // the unit.
        Double qtd = Double.parseDouble(artigoEncomenda.getZQTY()) - Double.parseDouble(artigoEncomenda.getZQTYALOC());

        holder.quantidade.setText("Quantidade (Stock): " + df.format(qtd) + " " + artigoEncomenda.getZSTU());
        // Unlike stock, the transfer line is written on every bind, including when the target is
        // zero.
        holder.quantidadetr.setText("Quantidade (a Transferir): " + df.format(Double.parseDouble(artigoEncomenda.getQUANTIDADE_DESTINO())) + " " + artigoEncomenda.getZSTU());
        holder.quantidade_aloc.setText("Quantidade (Alocada): " + df.format(Double.parseDouble(artigoEncomenda.getZQTYALOC())) + " " + artigoEncomenda.getZSTU());


        holder.qualidade.setText("Qualidade: " + artigoEncomenda.getZSTA());

        String texto="";

        // The icon hides only if all three dimensions are the exact string "0". Otherwise each
        // non-"0" dimension adds one HTML line ending in a br tag.
        if("0".equals(artigoEncomenda.getZCOM()) && "0".equals(artigoEncomenda.getZLAR()) && "0".equals(artigoEncomenda.getZESP()) ) {
            holder.img.setVisibility(View.GONE);

        }else{
            holder.img.setVisibility(View.VISIBLE);
            if(!"0".equals(artigoEncomenda.getZCOM())){
                texto="Comprimento: " + df.format(Double.parseDouble(artigoEncomenda.getZCOM())) + " <br>";
            }

            if(!"0".equals(artigoEncomenda.getZLAR())){
                texto+="Largura: " + df.format(Double.parseDouble(artigoEncomenda.getZLAR())) + " <br>";
            }

            if(!"0".equals(artigoEncomenda.getZESP())){
                texto+="Espessura: " + df.format(Double.parseDouble(artigoEncomenda.getZESP())) + " <br>";
            }
        }

        // A final copy is needed because texto is reassigned and the anonymous listener must
        // capture an effectively final value.
        final String finalTexto = texto;
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ArtigosEncomendaAdapter.this.activity);
                // Html.fromHtml renders the br tags as line breaks. setCancelable(false) leaves
                // the OK button as the only way out.
                builder.setMessage(Html.fromHtml(finalTexto)).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Medidas do Produto");
                alert.show();
            }
        });


        // Passes the item bound to this row at bind time to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickItem(artigoEncomenda);
            }
        });
    }
    /**
     * Caches the row's child views, looked up once when the row layout is inflated.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView designTv;
        TextView tipo;
        TextView quantidade;
        TextView armazem;
        TextView localizacao;
        TextView quantidadetr;
        ImageView img;
        TextView qualidade;
        TextView quantidade_aloc;

        MyViewHolder(View itemView) {
            super(itemView);
            designTv = itemView.findViewById(R.id.nome_tv);
            tipo = itemView.findViewById(R.id.txt_tipo_codigo);
            quantidade = itemView.findViewById(R.id.quantidade);
            armazem = itemView.findViewById(R.id.armazem);
            localizacao = itemView.findViewById(R.id.localizacao);
            quantidadetr = itemView.findViewById(R.id.quantidadetr);
            img = itemView.findViewById(R.id.img_info);
            qualidade = itemView.findViewById(R.id.qualidade);
            quantidade_aloc = itemView.findViewById(R.id.qualidadealoc);
        }
    }

    @Override
    public int getItemCount() {
        return artigoEncomendaList.size();
    }

    /**
     * Returns 0 regardless of the items.
     */
    public double getValorTotal() {
        return 0;
    }

    /**
     * Totals the parsed target quantities over the shown list only, e.g. 1.5 + 2 = 3.5.
     */
    public double getQtdTotal() {
        double total = 0;
        for (ArtigoCart artigoEncomenda : artigoEncomendaList) {
            total += Double.parseDouble(artigoEncomenda.getQUANTIDADE_DESTINO());
        }
        return total;
    }

    /**
     * onDeleteItem takes an ArtigoEncomenda rather than the ArtigoCart used elsewhere here, and no
     * code in this adapter calls it.
     */
    public interface ArtigosEncomendaAdapterListener {
        void onDeleteItem(ArtigoEncomenda artigo);
        void onClickItem(ArtigoCart artigo);
        void onDataUpdated();
    }

    /**
     * Replaces both references, clearing any filter. It notifies the RecyclerView but not the
     * listener.
     */
    public void setArtigoEncomendaList(List<ArtigoCart> artigoEncomendaList) {
        this.artigoEncomendaList = artigoEncomendaList;
        this.originalList = artigoEncomendaList;
        notifyDataSetChanged();
    }
}
