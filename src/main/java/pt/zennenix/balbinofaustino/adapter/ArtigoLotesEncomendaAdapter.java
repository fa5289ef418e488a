/*
 * Shows stock rows of lots, sub-lots or bundles in a RecyclerView and lets the user narrow them
 * with a word filter on the description. The adapter keeps two references: originalList, the full
 * data, and artigoEncomendaList, what is on screen. The filter swaps in a new displayed list and
 * then calls listener.onDataUpdated. getOutOfStock, getArtigo, getQtdTotal and getItemCount all
 * read the displayed list, so their results follow the current filter. Row taps go to the
 * listener, and the info icon opens a dialog listing the product's non-zero measurements.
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
import pt.zennenix.balbinofaustino.entity.ArtigoBundle;

public class ArtigoLotesEncomendaAdapter extends RecyclerView.Adapter<ArtigoLotesEncomendaAdapter.MyViewHolder>
        implements Filterable {
    /**
     * The list being shown. It starts as the same object as originalList and is replaced by each
     * filter result, so it may be a subset of the full data.
     */
    private List<ArtigoBundle> artigoEncomendaList;
    private ArtigosLotesAdapterListener listener;
    private boolean isOrderItem;
    private List<ArtigoBundle> originalList;
    /**
     * When this is 1, bind hides the warehouse and location lines. Any other value shows both.
     */
    private int viewMode=0;
    private Activity activity;

    public List<ArtigoBundle> getEncomenda() {
        return artigoEncomendaList;
    }

        /**
         * Filter runs performFiltering off the UI thread and publishResults on it. An empty query
         * returns originalList itself, which restores the full list rather than a copy of it.
         */
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    List<ArtigoBundle> filteredResults;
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
                    // Replaces the displayed list and redraws it. The listener is told afterwards,
                    // so anything it reads from this adapter already reflects the filtered rows.
                    artigoEncomendaList = (List<ArtigoBundle>) filterResults.values;
                    notifyDataSetChanged();
                    listener.onDataUpdated();
                }
            };
        }

    /**
     * A row is kept only if its lowercased description contains every space-separated word of the
     * already-lowercased query. For example, "tubo inox" keeps "Tubo Aco Inox" but drops "Tubo
     * Aco". Empty pieces left by double spaces match every description, so they exclude nothing.
     */
    private List<ArtigoBundle> getFilteredResults(String charSequence) {
        List<ArtigoBundle> results = new ArrayList<>();

        String[] words=charSequence.split(" ");

        for (ArtigoBundle cliente : originalList) {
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
     * Parses the target quantity and ZQTY as doubles and keeps rows where the target is larger,
     * e.g. 5 against 3.5. A non-numeric value throws NumberFormatException. The test uses ZQTY
     * alone, not the stock-minus-allocated figure shown on the row.
     */
    public List<ArtigoBundle> getOutOfStock() {
        ArrayList<ArtigoBundle> artigosSemStock = new ArrayList<>();
        for (ArtigoBundle artigoEncomenda : artigoEncomendaList) {
            if (Double.parseDouble(artigoEncomenda.getQUANTIDADE_DESTINO()) > Double.parseDouble(artigoEncomenda.getZQTY())) {
                artigosSemStock.add(artigoEncomenda);
            }
        }
        return artigosSemStock;
    }

    /**
     * Because the loop does not stop at a match, the result is the last row matching both lot and
     * sub-lot in the displayed list. It returns null when nothing matches, including rows hidden
     * by the filter.
     */
    public ArtigoBundle getArtigo(String lote, String slote) {
        ArtigoBundle artigosSemStock = null;
        for (ArtigoBundle artigoEncomenda : artigoEncomendaList) {
            if (artigoEncomenda.getLOTE().equals(lote) && artigoEncomenda.getSUB_LOTE().equals(slote)) {
                artigosSemStock = artigoEncomenda;
            }
        }
        return artigosSemStock;
    }

    /**
     * The same list reference is stored as both the displayed and the original list, so no filter
     * is active at first.
     */
    public ArtigoLotesEncomendaAdapter(List<ArtigoBundle> artigoEncomendaList, boolean isOrderItem, ArtigosLotesAdapterListener listener, Activity activity, int viewMode) {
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
        final ArtigoBundle artigoEncomenda = artigoEncomendaList.get(position);
        holder.designTv.setText(artigoEncomenda.getZITMDES());

        // The label prefers the bundle code. If there is none, it shows the lot and sub-lot, and
        // if the sub-lot is empty too, only the lot. Each is tested against the empty string.
        if (!artigoEncomenda.getBUNDLE().equals("")) {
            holder.tipo.setText("Bundle: " + artigoEncomenda.getBUNDLE());
        } else if (!artigoEncomenda.getSUB_LOTE().equals("")) {
            holder.tipo.setText("Lote: " + artigoEncomenda.getLOTE() + "\nSub-Lote: " + artigoEncomenda.getSUB_LOTE());
        } else {
            holder.tipo.setText("Lote: " + artigoEncomenda.getLOTE());
        }


        // Visibility is set in both branches because holders are recycled. A row hidden earlier
        // would otherwise stay hidden.
        if (viewMode == 1) {
            holder.armazem.setVisibility(View.GONE);
            holder.localizacao.setVisibility(View.GONE);
        }else{
            holder.armazem.setVisibility(View.VISIBLE);
            holder.localizacao.setVisibility(View.VISIBLE);
        }


        holder.armazem.setText("Armazém: " + artigoEncomenda.getZFCY() + " - " + artigoEncomenda.getZFCYDES());
        holder.localizacao.setText("Localização: " + artigoEncomenda.getZLOC());

        DecimalFormat df = new DecimalFormat("#0.0000");

        // Available stock is ZQTY minus ZQTYALOC. For example, 10 − 2.5 = 7.5, which the "#0.0000"
        // pattern prints as "7.5000" followed by the unit.
        Double qtd = Double.parseDouble(artigoEncomenda.getZQTY()) - Double.parseDouble(artigoEncomenda.getZQTYALOC());

        holder.quantidade.setText("Quantidade (Stock): " + df.format(qtd) + " " + artigoEncomenda.getZSTU());

        // The transfer line appears only for a target above zero, and it is set to GONE otherwise
        // so a recycled row does not keep an old value.
        if(Double.parseDouble(artigoEncomenda.getQUANTIDADE_DESTINO())>0){
            holder.quantidadetr.setVisibility(View.VISIBLE);
            holder.quantidadetr.setText("Quantidade (a Transferir): " + df.format(Double.parseDouble(artigoEncomenda.getQUANTIDADE_DESTINO())) + " " + artigoEncomenda.getZSTU());
        }else{
            holder.quantidadetr.setVisibility(View.GONE);
        }

        holder.quantidade_aloc.setText("Quantidade (Alocada): " + df.format(Double.parseDouble(artigoEncomenda.getZQTYALOC())) + " " + artigoEncomenda.getZSTU());


        holder.qualidade.setText("Qualidade: " + artigoEncomenda.getZTA());

        String texto="";

        // The icon is hidden only when all three dimension strings equal "0" exactly. A value such
        // as "0.0" counts as present and is listed. Each listed dimension adds an HTML line ending
        // in a br tag.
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

        // The anonymous listener can capture only an effectively final variable, and texto is
        // reassigned above, so a final copy is taken.
        final String finalTexto = texto;
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ArtigoLotesEncomendaAdapter.this.activity);
                // Html.fromHtml turns the br tags into line breaks. The dialog cannot be dismissed
                // by back or an outside tap, only by its OK button.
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


        // The listener receives the item captured at bind time, not a position looked up at click
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickItem(artigoEncomenda);
            }
        });
    }
    /**
     * Finds each child view once per inflated row so that binding does not search the layout
     * again.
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
     * Always returns 0, whatever the list holds.
     */
    public double getValorTotal() {
        return 0;
    }

    /**
     * Sums the parsed target quantities of the displayed rows only, e.g. 2 + 3.5 = 5.5. A
     * non-numeric value throws NumberFormatException.
     */
    public double getQtdTotal() {
        double total = 0;
        for (ArtigoBundle artigoEncomenda : artigoEncomendaList) {
            total += Double.parseDouble(artigoEncomenda.getQUANTIDADE_DESTINO());
        }
        return total;
    }

    /**
     * Callbacks for row taps and filter changes. Nothing in this adapter calls onDeleteItem.
     */
    public interface ArtigosLotesAdapterListener {
        void onDeleteItem(ArtigoBundle artigo);
        void onClickItem(ArtigoBundle artigo);
        void onDataUpdated();
    }

    /**
     * Resets both references to the new list, which drops any active filter. It redraws the
     * RecyclerView but does not call listener.onDataUpdated.
     */
    public void setArtigoEncomendaList(List<ArtigoBundle> artigoEncomendaList) {
        this.artigoEncomendaList = artigoEncomendaList;
        this.originalList = artigoEncomendaList;
        notifyDataSetChanged();
    }
}
