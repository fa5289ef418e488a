/*
 * Shows the best-selling articles for one client, to be added to an order. onViewCreated shows the
 * loading state, builds the auth view model and then the encomenda view model from its user URL.
 * It then subscribes to three streams. The client stream keeps only clients marked for order; the
 * first such client is stored and its best sellers are requested, and if there is none the
 * activity is finished. The best-sellers and state streams end the loading state, and a failure
 * shows a retry button that repeats the request for the stored client. Tapping an article opens a
 * QuantidadeDialog, and confirming a quantity adds the article with an undo snackbar.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import pt.zennenix.balbinofaustino.Injection;
import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.adapter.ArtigosEncomendaAdapter;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda;
import pt.zennenix.balbinofaustino.entity.Cliente;
import pt.zennenix.balbinofaustino.ui.dialog.QuantidadeDialog;
import pt.zennenix.balbinofaustino.view_model.AuthViewModel;
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModel;
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModelFactory;

public class ArtigosMaisVendidosFragment extends Fragment implements
            ArtigosEncomendaAdapter.ArtigosEncomendaAdapterListener,
            SearchView.OnQueryTextListener, QuantidadeDialog.EncomendaQuantidadeListener {


    private CompositeDisposable mDisposable = new CompositeDisposable();
    private ArtigosEncomendaAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout semResultadosLayout;
    private ProgressBar progressBar;
    private Button tentarBtn;

    private EncomendaViewModel encomendaViewModel;
    private SearchView mSearchView;
    /**
     * Last value received from the state stream.
     */
    private String state = "";
    /**
     * Stays null until the client stream delivers at least one client marked for order; the retry
     * button reads it.
     */
    private Cliente cliente = null;

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        switch (itemId) {
            case android.R.id.home:
                requireActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The search item is hidden, yet its SearchView still gets this fragment as listener, and
        // both query callbacks here do nothing.
        menu.findItem(R.id.action_search).setVisible(false);
        mSearchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        mSearchView.setOnQueryTextListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // onPrepareOptionsMenu runs after this inflation, which is why it can look up
        // action_search.
        inflater.inflate(R.menu.activity_search_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_artigos_encomenda, container, false);

        recyclerView = view.findViewById(R.id.artigos_encomenda_recyclerview);
        semResultadosLayout = view.findViewById(R.id.sem_artigos_layout);
        tentarBtn = view.findViewById(R.id.tentar_btn);
        progressBar = view.findViewById(R.id.progressbar);

        // The adapter starts empty, so updateViewsVisibility sees 0 items until the adapter is
        // given data.
        adapter = new ArtigosEncomendaAdapter(
                new ArrayList<>(), false, this, getActivity(),1);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(),  RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        setHasOptionsMenu(true);

        return view;

    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AuthViewModelFactory authViewModelFactory = Injection.Companion.provideAuthViewModelFactory(requireContext());
        AuthViewModel authViewModel = new ViewModelProvider(this, authViewModelFactory)
                .get(AuthViewModel.class);

        EncomendaViewModelFactory factory = Injection.Companion
                .provideEncomendaViewModelFactory(requireContext().getApplicationContext(), authViewModel.getUserUrl());

        encomendaViewModel  = new ViewModelProvider(this, factory)
                .get(EncomendaViewModel.class);

        // The loading state is shown before any subscription exists, so the progress bar stays up
        // until a stream clears it.
        updateViewsVisibility(true);

        // skip(1) drops the first emission, so only later emissions recompute the views. Example:
        // emissions A then B mean only B calls updateViewsVisibility(false).
        mDisposable.add(
                encomendaViewModel.getArtigosMaisVendidos()
                        .subscribeOn(Schedulers.io())
                        .skip(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(artigosEncomenda -> {
                            updateViewsVisibility(false);
                        }));


        mDisposable.add(
                encomendaViewModel.getClientes()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(clientes -> {
                        List<Cliente> clientesEncomenda = new ArrayList<>();
                        for (Cliente cliente : clientes) {
                            if (cliente.isEncomenda()) {
                                clientesEncomenda.add(cliente);
                            }
                        }
                        return Flowable.just(clientesEncomenda);
                    })
                    .subscribe(clientes -> {
                        // The best sellers are requested with the chosen client's number and
                        // establishment. With no client marked for order, the host activity is
                        // closed.
                        if (clientes.size() > 0) {
                            cliente = clientes.get(0);
                            encomendaViewModel.getArtigosMaisVendidos(cliente.getNo(), cliente.getEstab());
                        } else {
                            // The null check covers the fragment being detached when the emission
                            // arrives.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }));
        mDisposable.add(
                encomendaViewModel.getState()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(state -> {
                        this.state  = state;
                        // Success and "no changes" both only clear the loading state. On failure,
                        // showTryButton must come after updateViewsVisibility, because that method
                        // hides the retry button.
                        switch (state) {
                            case "getArtigosSuccess":
                                updateViewsVisibility(false);
                                break;
                            case "getArtigosemAlteracoes":
                                updateViewsVisibility(false);
                                break;
                            case "getArtigosFailure":
                                updateViewsVisibility(false);
                                showTryButton();
                                break;
                            default:
                                break;
                        }
                    }));

        // Retry shows the loading state and repeats the best-sellers request for the stored
        // client.
        tentarBtn.setOnClickListener(view1 -> {
            updateViewsVisibility(true);
            encomendaViewModel.getArtigosMaisVendidos(cliente.getNo(), cliente.getEstab());
        });

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
    /**
     * These listener methods are left empty, so deleting an item and tapping an ArtigoCart do
     * nothing here.
     */
    @Override public void onDeleteItem(ArtigoEncomenda artigoEncomenda) {}
    @Override public void onClickItem(ArtigoCart artigoEncomenda) {}

    /**
     * Overload for ArtigoEncomenda. A new dialog is added only when no fragment tagged
     * "quantidadeDialog" is found, so repeated taps do not stack dialogs. commitAllowingStateLoss
     * lets the commit go through even after the state has been saved.
     */
    public void onClickItem(ArtigoEncomenda artigoEncomenda) {
        if (getChildFragmentManager().findFragmentByTag("quantidadeDialog") == null) {
            QuantidadeDialog quantidadeDialog = QuantidadeDialog.newInstance(artigoEncomenda, true);
            getChildFragmentManager()
                    .beginTransaction()
                    .add(quantidadeDialog, "quantidadeDialog")
                    .commitAllowingStateLoss();
        }

    }

    /**
     * Called by the adapter's listener interface; it recomputes visibility from the current item
     * count.
     */
    @Override
    public void onDataUpdated() {
        updateViewsVisibility(false);
    }

    /**
     * Shows the server error toast and leaves only the retry button visible.
     */
    private void showTryButton() {
        Toast.makeText(requireContext(), R.string.erro_resposta_servidor, Toast.LENGTH_SHORT).show();
        semResultadosLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tentarBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Example: with isLoading false and 0 items, only the empty layout is shown; with isLoading
     * true, only the progress bar. The retry button is hidden in every case.
     */
    private void updateViewsVisibility(boolean isLoading) {
        semResultadosLayout.setVisibility(!isLoading && adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(!isLoading && adapter.getItemCount() != 0 ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        tentarBtn.setVisibility(View.GONE);
    }


    /**
     * Marks the article as ordered and adds it. "Anular" deletes that same object again. The
     * snackbar is shown only while the fragment still has a view.
     */
    @Override
    public void onQuantidadeChanged(ArtigoEncomenda artigoEncomenda) {
        artigoEncomenda.setEncomendado(true);
        encomendaViewModel.addArtigoEncomenda(artigoEncomenda);

        if (getView() != null) {
            Snackbar snackbar = Snackbar
                    .make(getView().findViewById(R.id.constraint_layout), "artigo adicionado", Snackbar.LENGTH_LONG)
                    .setAction("Anular", view -> encomendaViewModel.deleteArtigoEncomenda(artigoEncomenda));
            snackbar.show();
        }
    }

}
