/*
 * Shows a client's article list in a RecyclerView and lets the user search it, read a bundle code
 * by hand, and open a relocation dialog for a tapped article. The client number comes from the
 * arguments set by newInstance, and every fetchArtigos call passes it along with the last
 * submitted text, which the retry button reuses. Three RxJava streams, all held in one
 * CompositeDisposable, drive the screen. The encomenda view model's local article list refills the
 * adapter, and its string state toggles the loading, empty and retry views. The rececao view
 * model's integer state closes the progress dialog and reports each bundle outcome, using the code
 * kept in tbundle from the manual read dialog.
 */
package pt.zennenix.balbinofaustino.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import pt.zennenix.balbinofaustino.adapter.ArtigosEncomendaAdapter;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda;
import pt.zennenix.balbinofaustino.model.RececaoModel;
import pt.zennenix.balbinofaustino.ui.dialog.DialogMudaLocal;
import pt.zennenix.balbinofaustino.ui.dialog.QuantidadeDialog;
import pt.zennenix.balbinofaustino.view_model.AuthViewModel;
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModel;
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModelFactory;

/**
 * Implements four listener interfaces, but onDeleteItem and onDataUpdated are empty and
 * onSaveOperacao and onCancelOperacao only log. Only item taps, quantity changes and search
 * submits lead to view model calls.
 */
public class ArtigosFragment extends Fragment implements SearchView.OnQueryTextListener, ArtigosEncomendaAdapter.ArtigosEncomendaAdapterListener, QuantidadeDialog.EncomendaQuantidadeListener, DialogMudaLocal.DialogMudaLocalListener {

    private SearchView mSearchView;
    private ArtigosEncomendaAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout semResultadosLayout;
    private ProgressBar progressBar;
    private Button tentarBtn;

    /**
     * Holds every subscription made in onViewCreated; it is cleared when the view goes away and
     * disposed for good in onDestroy.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private EncomendaViewModel encomendaViewModel;
    /**
     * Last string emitted by the encomenda view model's state stream.
     */
    private String state = "";
    /**
     * Text of the last submitted search, kept so the retry button repeats the same fetch; it
     * starts empty, so a retry before any search fetches with an empty query.
     */
    private String lastQuery = "";
    /**
     * Client number read from the arguments; it stays empty when there are no arguments or the key
     * is absent.
     */
    private String clienteNo = "";
    AuthViewModel authViewModel;
    RececaoViewModel rececaoViewModel;
    ProgressDialog progressDialog;
    /**
     * Trimmed bundle code last typed in the manual read dialog; it is set on the main thread and
     * read both by the background lookup and by the duplicate-bundle handler.
     */
    String tbundle;

    /**
     * Puts the client number into the arguments under the key that onCreateView reads back, so the
     * value survives the system recreating the fragment.
     */
    public static final ArtigosFragment newInstance(String clienteNo) {
        ArtigosFragment fragment = new ArtigosFragment();
        Bundle args = new Bundle();
        args.putString("clienteNo", clienteNo);
        fragment.setArguments(args);
        return (fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow is routed to the activity's back handling; every other item falls
        // through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            requireActivity().onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs each time the menu is prepared, so the manual read click listener is set again every
     * time; the other three items are always hidden on this screen.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem validateItem = menu.findItem(R.id.finalizar_item);
        MenuItem observacoesItem = menu.findItem(R.id.observacoes_item);
        MenuItem apagaEncomendaItem = menu.findItem(R.id.apagar_encomenda_item);
        MenuItem readcode = menu.findItem(R.id.code_manual);
        validateItem.setVisible(false);
        observacoesItem.setVisible(false);
        apagaEncomendaItem.setVisible(false);
        readcode.setVisible(true);

        // The code_manual item uses a custom action view, so taps land on the ImageView inside it
        // rather than reaching onOptionsItemSelected.
        FrameLayout iconLayout = (FrameLayout) readcode.getActionView();
        ImageView validateMenuItem = iconLayout.findViewById(R.id.validate_read_button);

        validateMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText taskEditText = new EditText(getActivity());
                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setTitle("Leitura de Codigo - Manual")
                        .setMessage("Insira o código:")
                        .setView(taskEditText)
                        .setPositiveButton("Pesquisar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String task = String.valueOf(taskEditText.getText());
                                // Empty input only shows a toast; tbundle keeps its previous value
                                // and no lookup starts.
                                if (task.toString().length() > 0) {
                                    tbundle = task.trim();
                                    // Shown before the background work starts and, being
                                    // non-cancelable, stays up until one of the rececao state
                                    // cases dismisses it.
                                    progressDialog.show();
                                    // The lookup runs on AsyncTask's background executor, so
                                    // nothing inside this runnable may touch views.
                                    AsyncTask.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<ArtigoCart> artigoCarts = rececaoViewModel.getArtigosExistBundle(tbundle);
                                            // If no local article matches the code, the bundle is
                                            // fetched with the user URL and default warehouse. If
                                            // one or more match, the duplicate path is taken
                                            // instead.
                                            if (artigoCarts.size() == 0) {
                                                rececaoViewModel.getItemBundle1(authViewModel.getUserUrl(), tbundle, authViewModel.getArmazemDef());
                                            } else {
                                                rececaoViewModel.setBundleDuplicado();
                                            }
                                        }
                                    });
                                } else {
                                    Toast.makeText(getContext(), "Têm de indicar o código a pesquisar", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton("Cancelar", null)
                        .create();
                dialog.show();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_picking_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_artigos_encomenda, container, false);
        if (getArguments() != null) {
            clienteNo = getArguments().getString("clienteNo", "");
        }
        recyclerView = view.findViewById(R.id.artigos_encomenda_recyclerview);
        semResultadosLayout = view.findViewById(R.id.sem_artigos_layout);
        progressBar = view.findViewById(R.id.progressbar);
        tentarBtn = view.findViewById(R.id.tentar_btn);
        // Starts with an empty list; the local article stream subscribed in onViewCreated fills
        // it.
        adapter = new ArtigosEncomendaAdapter(new ArrayList<>(), false, this, getActivity(),1);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for
        // this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The auth view model is built first because the other two factories need its user URL.
        final AuthViewModelFactory authViewModelFactory = Injection.Companion.provideAuthViewModelFactory(requireContext());
        authViewModel = new ViewModelProvider(this, authViewModelFactory).get(AuthViewModel.class);

        final EncomendaViewModelFactory factoryEncomenda = Injection.Companion.provideEncomendaViewModelFactory(requireContext().getApplicationContext(), authViewModel.getUserUrl());
        encomendaViewModel = new ViewModelProvider(this, factoryEncomenda).get(EncomendaViewModel.class);

        final RececaoViewModelFactory factoryRececao = Injection.Companion.provideRececaoViewModelFactory(requireContext().getApplicationContext(), authViewModel.getUserUrl());
        rececaoViewModel = new ViewModelProvider(this, factoryRececao).get(RececaoViewModel.class);

        // Shared by the manual read flow and the rececao state cases; it is non-cancelable so the
        // user cannot close it before a result arrives.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("A obter dados");
        progressDialog.setCancelable(false);

        // Each emission of the local article list replaces the adapter contents and then
        // recomputes visibility with loading off. An empty list therefore shows the no-results
        // layout.
        mDisposable.add(
                encomendaViewModel.getListaArtigoLocal()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(artigosEncomenda -> {
                            adapter.setArtigoEncomendaList(artigosEncomenda);
                            updateViewsVisibility(false);
                        }));

        // Maps each integer state from the rececao view model to a UI response. Codes not listed
        // in the switch are ignored and leave the progress dialog showing.
        mDisposable.add(
                rececaoViewModel.getState()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Integer state) -> {
                            switch (state) {
                                case RececaoModel.NO_RESULTS:
                                    progressDialog.dismiss();
                                    Toast.makeText(getContext(), "Sem Registos", Toast.LENGTH_SHORT).show();
                                    break;
                                case RececaoModel.REGISTER_DUPLICADO_TR_BUNDLE1:
                                    progressDialog.dismiss();
                                    // Deletion is only offered when a code has been typed here;
                                    // choosing Sim runs deleteBundle1 with that code in the
                                    // background.
                                    if (!"".equals(tbundle)) {

                                        final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                                        alertDialogBuilder.setTitle("Apagar Artigo");
                                        alertDialogBuilder.setMessage("Bundle já picado, pretende apagar o Bundle?")
                                                .setCancelable(false)
                                                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        AsyncTask.execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                rececaoViewModel.deleteBundle1(tbundle);
                                                            }
                                                        });
                                                    }
                                                })
                                                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();

                                    }
                                    break;
                                case RececaoModel.REGISTER_SUCCESS_TR_BUNDLE:

                                    Toast.makeText(getContext(), "LIDO COM SUCESSO", Toast.LENGTH_SHORT).show();

                                    AsyncTask.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.dismiss();
                                        }
                                    });

                                    break;
                                // Unlike the case above, this duplicate code gives no delete offer
                                // and only shows a toast.
                                case RececaoModel.REGISTER_DUPLICADO_TR_BUNDLE:
                                    progressDialog.dismiss();
                                    Toast.makeText(getContext(), "Produto em mais que uma localização.", Toast.LENGTH_SHORT).show();
                                    break;

                            }
                        }));

        // Stores each string state and reacts to two of them. Both end loading, and the failure
        // state also replaces the list with the retry button.
        mDisposable.add(
                encomendaViewModel.getState()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((String state) -> {
                            this.state = state;
                            switch (state) {
                                case "getArtigosemAlteracoes":
                                    updateViewsVisibility(false);
                                    break;
                                case "getArtigosFailure":
                                    updateViewsVisibility(false);
                                    showTryButton();
                                    break;
                            }
                        }));

        // Retries with the stored query and client number, showing the progress bar until the
        // stream answers.
        tentarBtn.setOnClickListener(v -> {
            updateViewsVisibility(true);
            encomendaViewModel.fetchArtigos(lastQuery, clienteNo);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each time the fragment stops, articles not marked as ordered are removed through the
        // view model. onQuantidadeChanged marks an article as ordered before adding it, so those
        // articles are kept.
        encomendaViewModel.deleteArtigosNaoEncomendados();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // clear disposes the subscriptions but keeps the container usable, so a recreated view can
        // subscribe again in onViewCreated.
        mDisposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose is final, and anything added afterwards would be disposed at once, so it is only
        // done here when the fragment itself is destroyed.
        if (!mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Saves the query for retries and starts a fetch; returning false lets the SearchView also
     * apply its default submit handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        updateViewsVisibility(true);
        lastQuery = query;
        encomendaViewModel.fetchArtigos(query, clienteNo);
        mSearchView.clearFocus();
        return (false);
    }

    /**
     * Typing alone does not search; only a submit triggers a fetch.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return (false);
    }

    @Override
    public void onDeleteItem(ArtigoEncomenda artigoEncomenda) {
    }

    /**
     * With this fragment as owner, ViewModelProvider returns the RececaoViewModel already created
     * in onViewCreated. The dialog therefore shares the instance whose state stream is being
     * observed.
     */
    @Override
    public void onClickItem(ArtigoCart artigoEncomenda) {
        updateViewsVisibility(false);

        Log.d("CLICK", "1");

        final RececaoViewModelFactory RececaoViewModelFactory = Injection.Companion.provideRececaoViewModelFactory(getContext(), authViewModel.getUserUrl());
        rececaoViewModel = new ViewModelProvider(this, RececaoViewModelFactory).get(RececaoViewModel.class);

        // The relocation dialog receives the tapped article, the shared view model and the user
        // URL. commitAllowingStateLoss lets the add go through even after state has been saved,
        // but the dialog may then be lost if the fragment is restored.
        Fragment genericFragmentDialog = DialogMudaLocal.newInstance1(artigoEncomenda, 0, rececaoViewModel, authViewModel.getUserUrl(), 2);
        getChildFragmentManager().beginTransaction().add(genericFragmentDialog, "ARTIGO_BUNDLE").commitAllowingStateLoss();
    }

    @Override
    public void onDataUpdated() {
    }

    /**
     * Leaves only the retry button visible and shows a server error toast, hiding the list, the
     * empty layout and the progress bar.
     */
    private void showTryButton() {
        Toast.makeText(requireContext(), R.string.erro_resposta_servidor, Toast.LENGTH_SHORT).show();
        semResultadosLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tentarBtn.setVisibility(View.VISIBLE);
    }

    /**
     * While loading, the list and the empty layout are hidden; otherwise the item count decides
     * which one shows, and the retry button is always hidden. For example, with isLoading false
     * and 3 items, the list shows while the empty layout and progress bar are gone; with 0 items
     * the empty layout shows instead.
     */
    private void updateViewsVisibility(boolean isLoading) {
        semResultadosLayout.setVisibility(isLoading || adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(isLoading || adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        tentarBtn.setVisibility(View.GONE);
    }

    /**
     * Marks the article as ordered before saving it, which keeps it out of the cleanup in onStop;
     * the snackbar's undo action deletes the same object.
     */
    @Override
    public void onQuantidadeChanged(ArtigoEncomenda artigoEncomenda) {
        artigoEncomenda.setEncomendado(true);
        encomendaViewModel.addArtigoEncomenda(artigoEncomenda);
        // The view is null if this callback arrives after onDestroyView; the article is still
        // saved, but no snackbar is shown.
        if (getView() != null) {
            final Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.constraint_layout), "artigo adicionado", Snackbar.LENGTH_SHORT);
            snackbar.setAction("Anular", v -> encomendaViewModel.deleteArtigoEncomenda(artigoEncomenda));
            snackbar.show();

        }
    }

    /**
     * Only logs; no save is made from this callback.
     */
    @Override
    public void onSaveOperacao(ArtigoCart linhaEncomendaFornecedor){
        Log.d("SALVA_ARTIGO", "1");
    }

    /**
     * Only logs; nothing is cancelled or rolled back here.
     */
    @Override
    public void onCancelOperacao(ArtigoCart lote) {
        Log.d("SALVA_ARTIGO", "0");
    }
}
