/*
 * Lists Armazem locations with a text filter. The list and the caller's flag travel in the
 * arguments bundle, so they survive recreation of the fragment. A click hands the item and the
 * flag to the parent fragment before the dialog closes. Matching is done by the Filter of
 * RecyclerViewStringAdapter, which is fed on every text change.
 */
package pt.zennenix.balbinofaustino.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.adapter.RecyclerViewStringAdapter;
import pt.zennenix.balbinofaustino.entity.Armazem;

/**
 * Searchable list of locations. Shown on the child fragment manager of a destination dialog, so
 * the picked location goes back to the parent fragment with the flag it was opened with.
 */
public class PesquisaArmazemDialog extends DialogFragment implements RecyclerViewStringAdapter.RecyclerViewStringAdapterListener {

    /**
     * Implemented by the parent fragment; the flag lets one parent tell which of its pickers
     * opened the dialog.
     */
    public interface PesquisaArmazemDialogListener {
        void onItemSelected(Armazem item, int flag);
    }

    private static final String FLAG_TAG = "flag";
    private static final String LOCALIZACOES_TAG = "localizacoes";

    private PesquisaArmazemDialogListener listener;
    private int flag;

    /**
     * Use this instead of the constructor. The values must be in the arguments so the framework
     * can rebuild the dialog with them after a configuration change.
     */
    public static PesquisaArmazemDialog newInstance(int flag, ArrayList<Armazem> localizacoes) {
        PesquisaArmazemDialog dialog = new PesquisaArmazemDialog();
        Bundle args = new Bundle();
        args.putInt(FLAG_TAG, flag);
        args.putParcelableArrayList(LOCALIZACOES_TAG, localizacoes);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pesquisa_armazem, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException when the parent does not implement the listener. A
        // dialog that is not hosted by a fragment gets null here.
        listener = (PesquisaArmazemDialogListener) getParentFragment();
        flag = requireArguments().getInt(FLAG_TAG);
        ArrayList<Armazem> localizacoes = requireArguments().getParcelableArrayList(LOCALIZACOES_TAG);

        RecyclerViewStringAdapter adapter = new RecyclerViewStringAdapter(localizacoes, this);
        RecyclerView recyclerView = view.findViewById(R.id.pesquisa_armazem_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        EditText pesquisa = view.findViewById(R.id.pesquisa_armazem_et);
        pesquisa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Android's Filter matches off the main thread and publishes the result back to
                // the adapter, so typing does not block the list.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onItemClick(Armazem armazem) {
        // Reports before dismissing, while the parent fragment is still attached.
        listener.onItemSelected(armazem, flag);
        dismiss();
    }
}
