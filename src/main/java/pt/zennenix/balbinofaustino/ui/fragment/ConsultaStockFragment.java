/*
 * Builds a stock list and fills it from the reception view model's stream of ArtigoCart lines.
 * When the stream emits an empty list, the list is swapped for a no-results text. The search view
 * narrows the rows through the adapter's Filter on each change. Views and adapter are set up in
 * onCreateView and the subscription in onViewCreated. The subscription is cleared when the view
 * goes and disposed when the fragment goes.
 */
package pt.zennenix.balbinofaustino.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import pt.zennenix.balbinofaustino.Injection;
import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.adapter.ConsultaStockLinha;
import pt.zennenix.balbinofaustino.view_model.AuthViewModel;
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModelFactory;

/**
 * The page of ConsutaStockArtigo: lists the stock lines of the article looked up (table ArtigoCart),
 * one row per line and warehouse, filtered by the words typed in the search field.
 */
public class ConsultaStockFragment extends Fragment implements SearchView.OnQueryTextListener {

    private ConsultaStockLinha adapter;
    private RecyclerView recyclerView;
    private TextView semResultadosTv;
    /**
     * Cleared in onDestroyView and disposed in onDestroy. After clear it still accepts new
     * subscriptions for the next view; after dispose it does not.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Puts clienteNo in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static ConsultaStockFragment newInstance(String clienteNo) {
        ConsultaStockFragment fragment = new ConsultaStockFragment();
        Bundle args = new Bundle();
        args.putString("clienteNo", clienteNo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor that the framework needs to recreate the fragment.
     */
    public ConsultaStockFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consulta_stock, container, false);
        recyclerView = view.findViewById(R.id.consulta_stock_recyclerview);
        semResultadosTv = view.findViewById(R.id.sem_resultados_tv);
        SearchView searchView = view.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);

        // Mode 0 shows both the warehouse and the location of each line.
        adapter = new ConsultaStockLinha(new ArrayList<>(), false, getActivity(), 0);
        // Vertical, top-to-bottom list, with a divider line between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses this fragment as the ViewModel owner, so these view models belong to the fragment
        // rather than the activity.
        AuthViewModelFactory authViewModelFactory = Injection.Companion.provideAuthViewModelFactory(requireContext());
        AuthViewModel authViewModel = new ViewModelProvider(this, authViewModelFactory).get(AuthViewModel.class);
        RececaoViewModelFactory factory = Injection.Companion.provideRececaoViewModelFactory(requireContext().getApplicationContext(), authViewModel.getUserUrl());
        RececaoViewModel rececaoViewModel = new ViewModelProvider(this, factory).get(RececaoViewModel.class);

        // Each emission replaces the adapter's rows. Emissions reach the views only between
        // onViewCreated and onDestroyView, because onDestroyView clears the subscription.
        mDisposable.add(rececaoViewModel.getLinhasArtigoCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(linhas -> {
                    adapter.setArtigoEncomendaList(linhas);
                    semResultadosTv.setVisibility(linhas.isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(linhas.isEmpty() ? View.GONE : View.VISIBLE);
                }, throwable -> Log.e("ConsultaStockFragment", "Erro ao obter linhas de stock", throwable)));
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so the callback cannot touch views that are being torn down.
        mDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!mDisposable.isDisposed())
            mDisposable.dispose();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling; the filter already
        // follows each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change refilters the current rows; returning false leaves the default handling in
        // place.
        adapter.getFilter().filter(newText);
        return false;
    }
}
