/*
 * Shows stock lines (ArtigoCart) in a RecyclerView, each with description, bundle or lot,
 * warehouse, location, free, allocated and to-transfer quantities, quality and an optional
 * dimensions dialog. Two list references are kept: originalList holds the full data, and
 * artigoEncomendaList holds what is displayed, which the Filter replaces with a word-matched
 * subset or restores. The out-of-stock, lookup and total methods read the displayed list, so their
 * answers change while a filter is active. Quantities arrive as strings and are parsed with
 * Double.parseDouble on each use, so a null or non-numeric value throws.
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

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;

public class ConsultaStockLinha extends RecyclerView.Adapter<ConsultaStockLinha.MyViewHolder> implements Filterable {
    private Activity activity;
    /**
     * The list currently shown; it starts as the same object as originalList and is swapped by
     * publishResults and setArtigoEncomendaList.
     */
    private List<ArtigoCart> artigoEncomendaList;
    /**
     * Unfiltered source for every search; only the constructors and setArtigoEncomendaList change
     * it.
     */
    private List<ArtigoCart> originalList;
    private boolean isOrderItem;
    // 1 hides the warehouse line and shows only the location
    private int mode;

    public List<ArtigoCart> getEncomenda() {
        return artigoEncomendaList;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            // Android runs this off the main thread and publishResults on it, so only
            // publishResults touches the displayed list.
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<ArtigoCart> filteredResults = null;
                // An empty query hands back originalList itself, which restores the full list when
                // published.
                if (charSequence.length() == 0) {
                    filteredResults = originalList;
                } else {
                    // Lowercased here, and getFilteredResults lowercases each description too, so
                    // matching ignores case.
                    filteredResults = getFilteredResults(charSequence.toString().toLowerCase());
                }

                FilterResults results = new FilterResults();
                results.values = filteredResults;

                return results;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                artigoEncomendaList = (List<ArtigoCart>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Keeps a line only when its description contains every space-separated word, in any order:
     * "tubo inox" matches "Tubo Aço Inox 20" but not "Tubo Ferro". Two spaces in a row yield an
     * empty word, which every description contains.
     */
    private List<ArtigoCart> getFilteredResults(String constraint) {
        List<ArtigoCart> results = new ArrayList<>();
        String[] spilts = constraint.split(" ");
        for (ArtigoCart cliente : originalList) {
            boolean allExist = true;
            for (String split : spilts) {
                if (!cliente.getZITMDES().toLowerCase().contains(split))
                    allExist = false;
            }
            if (allExist) {
                results.add(cliente);
            }
        }
        return results;
    }


    /**
     * Lines whose quantity to transfer exceeds the raw ZQTY: 12 against 10 is included, 10 against
     * 10 is not. The test uses ZQTY alone, not the ZQTY minus ZQTYALOC figure shown as stock.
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
     * The loop never stops early, so with duplicate lot and sub-lot pairs the last one is
     * returned; null when nothing in the displayed list matches.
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
     * Both constructors set the same fields; the list passed in becomes both the displayed and the
     * original list.
     */
    public ConsultaStockLinha(List<ArtigoCart> artigoEncomendaList, boolean isOrderItem, ArtigosEncomendaAdapter.ArtigosEncomendaAdapterListener listener, Activity activity, int mode) {
        this.artigoEncomendaList = artigoEncomendaList;
        this.isOrderItem = isOrderItem;
        originalList = artigoEncomendaList;
        this.activity = activity;
        this.mode = mode;
    }

    public ConsultaStockLinha(List<ArtigoCart> artigoEncomendaList, boolean isOrderItem, Activity activity, int mode) {
        this.artigoEncomendaList = artigoEncomendaList;
        this.isOrderItem = isOrderItem;
        originalList = artigoEncomendaList;
        this.activity = activity;
        this.mode = mode;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ite_recycler_view_linha_product, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Holders are recycled, so each branch below sets text and visibility explicitly; skipping one
     * would leave values from a line bound earlier.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ArtigoCart artigoEncomenda = artigoEncomendaList.get(position);
        holder.designTv.setText(artigoEncomenda.getZITMDES());
        // A non-empty bundle takes precedence over lot data, and the sub-lot line appears only
        // when SUB_LOTE is non-empty.
        if (!artigoEncomenda.getBUNDLE().equals("")) {
            holder.tipo.setText("Bundle: " + artigoEncomenda.getBUNDLE());
        } else {
            if (!artigoEncomenda.getSUB_LOTE().equals("")) {
                holder.tipo.setText("Lote: " + artigoEncomenda.getLOTE() + "\n" + "Sub-Lote: " + artigoEncomenda.getSUB_LOTE());
            } else {
                holder.tipo.setText("Lote: " + artigoEncomenda.getLOTE());
            }
        }

        // Mode 1 hides the warehouse row, any other value shows it; location is visible in both
        // cases.
        if (mode == 1){
            holder.armazem.setVisibility(View.GONE);
            holder.localizacao.setVisibility(View.VISIBLE);
        }else {
            holder.armazem.setVisibility(View.VISIBLE);
            holder.localizacao.setVisibility(View.VISIBLE);
        }

        holder.armazem.setText("Armazém: " + artigoEncomenda.getZFCY() + " - " + artigoEncomenda.getZFCYDES());
        holder.localizacao.setText("Localização: " + artigoEncomenda.getZLOC());


        // Always prints four decimals with at least one integer digit, using the device locale's
        // decimal separator.
        DecimalFormat df = new DecimalFormat("#0.0000");
        // The stock shown is the free part: ZQTY 10 with ZQTYALOC 2.5 displays 7.5000 followed by
        // the unit ZSTU.
        Double qtd = Double.parseDouble(artigoEncomenda.getZQTY()) - Double.parseDouble(artigoEncomenda.getZQTYALOC());
        holder.quantidade.setText("Quantidade (Stock): " + df.format(qtd) + " " + artigoEncomenda.getZSTU());
        holder.quantidadetr.setText("Quantidade (a Transferir): " + df.format(Double.parseDouble(artigoEncomenda.getQUANTIDADE_DESTINO())) + " " + artigoEncomenda.getZSTU());
        holder.quantidade_aloc.setText("Quantidade (Alocada): " + df.format(Double.parseDouble(artigoEncomenda.getZQTYALOC())) + " " + artigoEncomenda.getZSTU());

        holder.qualidade.setText("Qualidade: " + artigoEncomenda.getZSTA());


        String texto = "";
        // Only the exact string "0" counts as no dimension, so a value such as "0.00" still shows
        // the icon and is formatted.
        if ("0".equals(artigoEncomenda.getZCOM()) && "0".equals(artigoEncomenda.getZLAR()) && "0".equals(artigoEncomenda.getZESP())) {
            holder.img.setVisibility(View.GONE);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            if (!"0".equals(artigoEncomenda.getZCOM())) {
                // Each dimension adds one line ending in <br>, which Html.fromHtml turns into a
                // line break in the dialog.
                texto += "Comprimento: " + df.format(Double.parseDouble(artigoEncomenda.getZCOM())) + " <br>";
            }
            if (!"0".equals(artigoEncomenda.getZLAR())) {
                texto += "Largura: " + df.format(Double.parseDouble(artigoEncomenda.getZLAR())) + " <br>";
            }
            if (!"0".equals(artigoEncomenda.getZESP())) {
                texto += "Espessura: " + df.format(Double.parseDouble(artigoEncomenda.getZESP())) + " <br>";
            }
        }


        // texto is reassigned above and so not effectively final; this copy lets the anonymous
        // listener capture it.
        String finalTexto = texto;
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // With setCancelable(false), back or an outside tap does not dismiss; only OK
                // closes the dialog.
                builder.setMessage(Html.fromHtml(finalTexto)).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }

                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Medidas do Produto");
                alert.show();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

    }

    @Override
    public int getItemCount() {
        return artigoEncomendaList.size();
    }

    public double getValorTotal() {
        double valor_total = 0.0;

        return valor_total;
    }

    /**
     * Sums QUANTIDADE_DESTINO over the displayed lines only: 2.5 and 4 give 6.5.
     */
    public double getQtdTotal() {
        double valor_total = 0.0;

        for (ArtigoCart artigoEncomenda : artigoEncomendaList) {
            valor_total += Double.parseDouble(artigoEncomenda.getQUANTIDADE_DESTINO());
        }

        return valor_total;
    }


    /**
     * Replaces both lists and redraws, which also drops any active filter.
     */
    public void setArtigoEncomendaList(List<ArtigoCart> artigoEncomendaList) {
        this.artigoEncomendaList = artigoEncomendaList;
        originalList = artigoEncomendaList;
        notifyDataSetChanged();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView designTv, tipo, quantidade, quantidade_aloc;
        TextView armazem, localizacao, quantidadetr;
        ImageView img;
        TextView qualidade;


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
}
