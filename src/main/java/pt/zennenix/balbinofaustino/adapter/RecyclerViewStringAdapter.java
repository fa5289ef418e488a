/*
 * Lists Armazem entries as "ZLOC - ZDES" rows and reports a tapped entry to a listener. The full
 * list is kept in originalLocalizacoes while localizacoes is shown; the Filter replaces it with
 * entries whose description or location contains the query, ignoring case, and restores it when
 * the query is empty. The whole query is matched as one substring, without splitting it into
 * words.
 */
package pt.zennenix.balbinofaustino.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.entity.Armazem;

public class RecyclerViewStringAdapter extends RecyclerView.Adapter<RecyclerViewStringAdapter.MyViewHolder> implements Filterable {
    private ArrayList<Armazem> localizacoes;
    private ArrayList<Armazem> originalLocalizacoes;

    @Override
    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Armazem> filteredResults = null;
                // An empty query returns the original list itself, bringing back every entry.
                if (charSequence.length() == 0) {
                    filteredResults = originalLocalizacoes;
                } else {
                    filteredResults = getFilteredResults(charSequence.toString());
                }

                FilterResults results = new FilterResults();
                results.values = filteredResults;

                return results;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because both possible values, the original list and the list
                // built by getFilteredResults, are ArrayLists.
                localizacoes = (ArrayList<Armazem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Tests the description first, then the location; else-if adds an entry matching both only
     * once. "arm" keeps an entry with ZDES "Armazém Central" whatever its ZLOC.
     */
    private List<Armazem> getFilteredResults(String constraint) {
        List<Armazem> results = new ArrayList<>();
        for (Armazem armazem : originalLocalizacoes) {
            if (armazem.getZDES().toLowerCase().contains(constraint.toLowerCase())) {
                results.add(armazem);
            } else if (armazem.getZLOC().toLowerCase().contains(constraint.toLowerCase())) {
                results.add(armazem);
            }
        }
        return results;
    }

    /**
     * The list passed in is shown and kept as the unfiltered source; the listener is called on
     * every row tap.
     */
    public RecyclerViewStringAdapter(ArrayList<Armazem> localizacoes, RecyclerViewStringAdapterListener listener) {
        this.listener = listener;
        this.localizacoes = localizacoes;
        originalLocalizacoes = localizacoes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_string, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textView.setText(localizacoes.get(position).getZLOC() + " - " + localizacoes.get(position).getZDES());

        // On tap it reads the list shown at that moment, at the position captured when the row was
        // bound.
        holder.itemView.setOnClickListener(v -> {
            listener.onItemClick(localizacoes.get(position));
        });

    }

    @Override
    public int getItemCount() {
        return localizacoes.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text1);
        }
    }

    private RecyclerViewStringAdapterListener listener;

    /**
     * Callback that receives the Armazem of the tapped row.
     */
    public interface RecyclerViewStringAdapterListener {
        void onItemClick(Armazem armazem);
    }
}
