/*
 * Lists lot and bundle articles that the encomenda view model supplies, and lets a tapped bundle
 * be taken into a DialogMudaLocal for the receção cart. onViewCreated builds the auth view model
 * first. It then builds the encomenda and receção view models from the auth model's user URL and
 * subscribes to the lot list and to the state stream. Both streams drive updateViewsVisibility,
 * and a failure state also calls showTryButton. A search submit stores its query in lastQuery and
 * calls fetchArtigos with clienteNo, and the retry button repeats that call. onClickItem copies
 * the tapped bundle into a new ArtigoCart, queries existing cart lines off the main thread, then
 * opens the dialog on the main thread.
 */
package pt.zennenix.balbinofaustino.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import pt.zennenix.balbinofaustino.Injection;
import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.adapter.ArtigoLotesEncomendaAdapter;
import pt.zennenix.balbinofaustino.entity.ArtigoBundle;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda;
import pt.zennenix.balbinofaustino.ui.dialog.DialogMudaLocal;
import pt.zennenix.balbinofaustino.ui.dialog.QuantidadeDialog;
import pt.zennenix.balbinofaustino.view_model.AuthViewModel;
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModel;
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModelFactory;

public class ArtigosLotesFragment extends Fragment implements
        SearchView.OnQueryTextListener,
        ArtigoLotesEncomendaAdapter.ArtigosLotesAdapterListener, QuantidadeDialog.EncomendaQuantidadeListener, DialogMudaLocal.DialogMudaLocalListener {
    /**
     * Holds the subscriptions made in onViewCreated; they are released together in onDestroy.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private ArtigoLotesEncomendaAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout semResultadosLayout;
    private ProgressBar progressBar;
    private Button tentarBtn;

    private EncomendaViewModel encomendaViewModel;
    private RececaoViewModel rececaoViewModel;
    private SearchView mSearchView;
    /**
     * Last value received from the state stream; it stays empty until the first emission.
     */
    private String state = "";
    /**
     * Set on each search submit and replayed by the retry button; before any submit the retry
     * fetches with an empty query.
     */
    private String lastQuery = "";
    private String clienteNo = "";
    AuthViewModel authViewModel;


    /**
     * Stores clienteNo in the arguments bundle under the key "clienteNo".
     */
    public static final ArtigosLotesFragment newInstance(String clienteNo) {
        ArtigosLotesFragment fragment = new ArtigosLotesFragment();

        Bundle bundle = new Bundle();
        bundle.putString("clienteNo", clienteNo);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        switch (itemId) {
            // The up arrow goes through the activity's back handling; returning true marks the
            // item as consumed.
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
    }

    /**
     * Inflates nothing, so this fragment contributes no menu items of its own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_artigos_encomenda, container, false);

        recyclerView = view.findViewById(R.id.artigos_encomenda_recyclerview);
        semResultadosLayout = view.findViewById(R.id.sem_artigos_layout);
        progressBar = view.findViewById(R.id.progressbar);
        tentarBtn = view.findViewById(R.id.tentar_btn);

        // The adapter starts with an empty list, so getItemCount is 0 until getListaArtigoLote
        // first emits.
        adapter = new ArtigoLotesEncomendaAdapter(
                new ArrayList<ArtigoBundle>(), false, this, getActivity(),1);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(),  RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        // Needed so that onOptionsItemSelected is called for the home item.
        setHasOptionsMenu(true);

        return view;

    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The auth view model is built first because its getUserUrl value feeds both of the other
        // factories.
        AuthViewModelFactory authViewModelFactory = Injection.Companion.provideAuthViewModelFactory(requireContext());
        authViewModel  = new ViewModelProvider(this, authViewModelFactory)
                .get(AuthViewModel.class);


        EncomendaViewModelFactory factory = Injection.Companion
                .provideEncomendaViewModelFactory(requireContext().getApplicationContext(), authViewModel.getUserUrl());


        // Scoped to this fragment, so the view models live as long as the fragment does, not the
        // activity.
        encomendaViewModel  = new ViewModelProvider(this, factory)
                .get(EncomendaViewModel.class);

        RececaoViewModelFactory rececaoViewModelFactory = Injection.Companion
                .provideRececaoViewModelFactory(requireContext().getApplicationContext(), authViewModel.getUserUrl());


        rececaoViewModel  = new ViewModelProvider(this, rececaoViewModelFactory)
                .get(RececaoViewModel.class);


        // Each emission replaces the adapter's list and then recomputes visibility from the new
        // count; an empty list shows semResultadosLayout instead of the list.
        mDisposable.add(
                encomendaViewModel.getListaArtigoLote()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(artigosEncomenda -> {
                        adapter.setArtigoEncomendaList(artigosEncomenda);
                        updateViewsVisibility(false);
                    }));


        mDisposable.add(
                encomendaViewModel.getState()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(state -> {
                        // A success state changes nothing here because the list emission already
                        // updates the views. On failure, showTryButton must run after
                        // updateViewsVisibility, which would otherwise hide the retry button
                        // again.
                        this.state  = state;
                        switch (state) {
                            case "getArtigosSuccess":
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

        // Retry shows the loading state and repeats the last search.
        tentarBtn.setOnClickListener(view1 -> {
            updateViewsVisibility(true);
            encomendaViewModel.fetchArtigos(lastQuery, clienteNo);
        });

    }

    @Override
    public void onStop() {
        super.onStop();
       // Runs each time the fragment stops, so articles not yet ordered are deleted whenever it
       // leaves the screen, not only when it is destroyed.
       encomendaViewModel.deleteArtigosNaoEncomendados();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The guard skips dispose if the container was already disposed.
        if (!mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Shows the progress bar first; the results come back later through the list and state
        // subscriptions.
        updateViewsVisibility(true);
        lastQuery   = query;
        encomendaViewModel.fetchArtigos(query, clienteNo);
        mSearchView.clearFocus();
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onDeleteItem(ArtigoBundle artigoEncomenda) {}

    @Override
    public void onClickItem(ArtigoBundle artigoEncomenda) {
        // Recomputes the views from the current item count, which also hides the progress bar and
        // the retry button.
        updateViewsVisibility(false);
        Log.d("CLICK","1");

        // The cart line starts with blank constructor values, and the setters below then copy the
        // tapped bundle's fields. Any field not set below keeps its constructor value.
        final ArtigoCart linhaEncomendaFornecedor = new ArtigoCart(0, "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "0", "", "", "", "",
                "");

        linhaEncomendaFornecedor.setZQTYALOC(artigoEncomenda.getZQTYALOC());
        linhaEncomendaFornecedor.setZQTY(artigoEncomenda.getZQTY());
        linhaEncomendaFornecedor.setBUNDLE(artigoEncomenda.getBUNDLE());
        linhaEncomendaFornecedor.setLEITURA(artigoEncomenda.getLEITURA());
        linhaEncomendaFornecedor.setLOTE(artigoEncomenda.getLOTE());
        linhaEncomendaFornecedor.setSUB_LOTE(artigoEncomenda.getSUB_LOTE());
        linhaEncomendaFornecedor.setZCOM(artigoEncomenda.getZCOM());
        linhaEncomendaFornecedor.setZDES(artigoEncomenda.getZDES());
        linhaEncomendaFornecedor.setZESP(artigoEncomenda.getZESP());
        linhaEncomendaFornecedor.setZFCY(artigoEncomenda.getZFCY());
        linhaEncomendaFornecedor.setZFCYDES(artigoEncomenda.getZFCYDES());
        linhaEncomendaFornecedor.setZITM(artigoEncomenda.getZITM());
        linhaEncomendaFornecedor.setZITMDES(artigoEncomenda.getZITMDES());
        linhaEncomendaFornecedor.setZLAR(artigoEncomenda.getZLAR());
        linhaEncomendaFornecedor.setZLOC(artigoEncomenda.getZLOC());
        linhaEncomendaFornecedor.setZQTYUN(artigoEncomenda.getZQTYUN());
        linhaEncomendaFornecedor.setZSTA(artigoEncomenda.getZTA());
        linhaEncomendaFornecedor.setZSTU(artigoEncomenda.getZSTU());
        linhaEncomendaFornecedor.setZUOM(artigoEncomenda.getZUOM());

        // getArtigoLoteExists returns a List directly, so it is called on a background thread
        // through AsyncTask's default executor.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                List<ArtigoCart> artigoCarts = rececaoViewModel.getArtigoLoteExists(linhaEncomendaFornecedor.getLOTE(),linhaEncomendaFornecedor.getSUB_LOTE(),linhaEncomendaFornecedor.getZSTA());
                // With no cart line for this lot, sub-lot and status, the dialog gets the new line
                // with mode 1. Otherwise it gets the first match with mode 2, and any further
                // matches are ignored. commitAllowingStateLoss lets the commit go through even
                // after the state has been saved. The dialog is added on the main thread, and only
                // while this fragment is still added.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                if (!isAdded()) return;
                if(artigoCarts.size()==0)
                {
                    DialogMudaLocal quantidadeDialog = DialogMudaLocal.newInstance1(linhaEncomendaFornecedor, 0,rececaoViewModel,authViewModel.getUserUrl(),1);
                    getChildFragmentManager()
                            .beginTransaction()
                            .add(quantidadeDialog, "ARTIGO_BUNDLE")
                            .commitAllowingStateLoss();

                }
                else
                {
                    DialogMudaLocal quantidadeDialog = DialogMudaLocal.newInstance1(artigoCarts.get(0), 0,rececaoViewModel,authViewModel.getUserUrl(),2);
                    getChildFragmentManager()
                            .beginTransaction()
                            .add(quantidadeDialog, "ARTIGO_BUNDLE")
                            .commitAllowingStateLoss();
                }
                });
            }});
    }

    @Override
    public void onDataUpdated() {}

    /**
     * Shows the server error toast, then leaves only the retry button visible.
     */
    private void showTryButton() {
        Toast.makeText(requireContext(), R.string.erro_resposta_servidor, Toast.LENGTH_SHORT).show();
        semResultadosLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tentarBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Example: with isLoading false and 3 items, the list is shown and the empty layout and
     * progress bar are hidden; with 0 items only the empty layout is shown. With isLoading true
     * only the progress bar is shown. The retry button is hidden in every case.
     */
    private void updateViewsVisibility(boolean isLoading) {
        semResultadosLayout.setVisibility(!isLoading && adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(!isLoading && adapter.getItemCount() != 0 ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        tentarBtn.setVisibility(View.GONE);
    }

    /**
     * Marks the article as ordered and adds it. The snackbar's "Anular" action deletes that same
     * object again. The getView check skips the snackbar when the callback arrives after the view
     * is gone.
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

    @Override
    public void onSaveOperacao(ArtigoCart linhaEncomendaFornecedor) {
        Log.d("SALVA_ARTIGO","1");
    }

    @Override
    public void onCancelOperacao(ArtigoCart lote) {
        Log.d("SALVA_ARTIGO","0");
    }
}
