/*
 * Lists the cart lines exposed by RececaoViewModel and lets the user filter them from a search
 * field in the options menu. onCreateView builds an empty adapter with this fragment as its
 * listener. onViewCreated subscribes to the cart-line stream, which fills the adapter on the main
 * thread or, on error, replaces the content with a retry button. A submitted query shows the
 * spinner and passes the text to the adapter's filter, and the adapter's onDataUpdated callback
 * then restores the list or the empty view. Subscriptions are cleared with the view and disposed
 * with the fragment, and the view model's bundle is deleted each time the fragment stops.
 */
package pt.zennenix.balbinofaustino.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import pt.zennenix.balbinofaustino.adapter.ArtigosEncomendaAdapter;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda;
import pt.zennenix.balbinofaustino.ui.dialog.QuantidadeDialog;
import pt.zennenix.balbinofaustino.view_model.AuthViewModel;
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModelFactory;

/**
 * A simple {@link Fragment} subclass.
 */
public class LocalizacoesFragment extends Fragment implements SearchView.OnQueryTextListener,
        ArtigosEncomendaAdapter.ArtigosEncomendaAdapterListener, QuantidadeDialog.EncomendaQuantidadeListener {
    private RececaoViewModel rececaoViewModel;
    private RecyclerView recyclerView;
    private FrameLayout semResultadosLayout;
    private ProgressBar progressBar;
    private Button tentarBtn;
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private SearchView mSearchView;
    private String state = "";
    private String lastQuery = "";
    private String clienteNo = "";
    private ArtigosEncomendaAdapter adapter;

    /**
     * Returns a LocalizacoesFragment with clienteNo stored under the key "clienteNo".
     */
    public static  final LocalizacoesFragment newInstance(String clienteNo){
        LocalizacoesFragment localizacoesFragment = new LocalizacoesFragment();
        final Bundle args = new Bundle();
        args.putString("clienteNo",clienteNo);
        // Arguments are restored when the system recreates the fragment, which constructor
        // parameters would not be.
        localizacoesFragment.setArguments(args);
        return localizacoesFragment;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                requireActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Stored so that onQueryTextSubmit can clear its focus. The listener is bound again each
        // time the menu is prepared.
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setQueryHint("Procurar artigo");
        mSearchView.setOnQueryTextListener(LocalizacoesFragment.this);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.activity_search_menu, menu);
    }

    public LocalizacoesFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_artigos_encomenda, container, false);

        recyclerView = rootView.findViewById(R.id.artigos_encomenda_recyclerview);
        semResultadosLayout = rootView.findViewById(R.id.sem_artigos_layout);
        progressBar = rootView.findViewById(R.id.progressbar);
        tentarBtn = rootView.findViewById(R.id.tentar_btn);
        // Starts with no rows. Passing this fragment as listener routes the adapter callbacks,
        // such as onDataUpdated, to this class.
        adapter = new ArtigosEncomendaAdapter(new ArrayList<>(),false, this,getActivity(),2);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

        recyclerView.setAdapter(adapter);
        setHasOptionsMenu(true);
        return rootView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AuthViewModelFactory authViewModelFactory = Injection.Companion.provideAuthViewModelFactory(requireContext());
        // Created first because its user URL configures the RececaoViewModel factory.
        AuthViewModel authViewModel = new ViewModelProvider(this, authViewModelFactory).get(AuthViewModel.class);

        RececaoViewModelFactory rececaoViewModelFactory = Injection.Companion.provideRececaoViewModelFactory(requireContext().getApplicationContext(), authViewModel.getUserUrl());

        rececaoViewModel = new ViewModelProvider(this, rececaoViewModelFactory).get(RececaoViewModel.class);

        // Each emission replaces the adapter's rows. The error handler shows the retry button;
        // without it, RxJava would raise OnErrorNotImplementedException.
        mDisposable.add(rececaoViewModel.getLinhasArtigoCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(artigosEncomenda -> {
                    adapter.setArtigoEncomendaList(artigosEncomenda);
                    updateViewsVisibility(false);
                }, throwable -> showTryButton()));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, including when the app goes to the background, so the bundle is
        // deleted each time.
        rececaoViewModel.deleteBundle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes the current subscriptions but leaves the container usable, so a
        // recreated view can add new ones in onViewCreated.
        mDisposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After dispose() the container rejects new subscriptions, which is fine once the fragment
        // is destroyed.
        if (!mDisposable.isDisposed())
            mDisposable.dispose();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The spinner stays visible until the filter has published its rows (onDataUpdated).
        // Returning false lets the SearchView run its default submit action.
        updateViewsVisibility(true);
        // Remembers the text that was submitted most recently.
        lastQuery = query;
        adapter.getFilter().filter(query);
        // Drops focus from the search field once the query has been submitted.
        mSearchView.clearFocus();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Typing alone does nothing; filtering happens only on submit.
        return false;
    }

    @Override
    public void onDeleteItem(ArtigoEncomenda artigoEncomenda) {

    }

    @Override
    public void onClickItem(ArtigoCart artigoEncomenda) {

    }

    @Override
    public void onDataUpdated() {
        // Called by the adapter once the filter has published its rows, which ends the loading
        // state set on submit.
        updateViewsVisibility(false);
    }

    /**
     * Hides the empty layout, the list and the spinner so that only the retry button and an error
     * toast remain.
     */
    private void showTryButton() {
        Toast.makeText(requireContext(), R.string.erro_resposta_servidor, Toast.LENGTH_SHORT).show();
        semResultadosLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tentarBtn.setVisibility(View.VISIBLE);
    }


    private void updateViewsVisibility(boolean isLoading) {
        semResultadosLayout.setVisibility(!isLoading && (adapter.getItemCount() <= 0) ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(!isLoading && adapter.getItemCount() != 0 ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // Any successful update also hides the retry button shown by showTryButton.
        tentarBtn.setVisibility(View.GONE);
    }

    @Override
    public void onQuantidadeChanged(ArtigoEncomenda artigoEncomenda) {
            // A quantity change marks the line as ordered.
            artigoEncomenda.setEncomendado(true);
    }


}
