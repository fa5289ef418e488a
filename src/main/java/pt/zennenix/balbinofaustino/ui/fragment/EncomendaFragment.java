/*
 * Shows the stock-transfer lines held by EncomendaViewModel in a list and lets the user validate
 * them by choosing a destination warehouse. onCreateView builds the list, footer, progress bar and
 * a non-cancelable progress dialog. onViewCreated then creates the view models and subscribes to
 * their streams. The validate menu button starts a background request for warehouse locations
 * through RececaoViewModel. The resulting RececaoModel states dismiss the progress dialog and
 * either open DialogSelecionaArmazem or report the transfer outcome in an alert that closes the
 * activity. Every state change that affects visibility goes through updateViewsVisibility, which
 * also refreshes the options menu.
 */
package pt.zennenix.balbinofaustino.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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
import java.util.Locale;

import pt.zennenix.balbinofaustino.Injection;
import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.adapter.ArtigosEncomendaAdapter;
import pt.zennenix.balbinofaustino.entity.Armazem;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda;
import pt.zennenix.balbinofaustino.entity.Cliente;
import pt.zennenix.balbinofaustino.model.RececaoModel;
import pt.zennenix.balbinofaustino.ui.dialog.DialogMudaLocal;
import pt.zennenix.balbinofaustino.ui.dialog.DialogSelecionaArmazem;
import pt.zennenix.balbinofaustino.ui.dialog.ObservacoesDialog;
import pt.zennenix.balbinofaustino.ui.dialog.QuantidadeDialog;
import pt.zennenix.balbinofaustino.view_model.AuthViewModel;
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModel;
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModelFactory;

/**
 * Acts as listener for the adapter's row events and for the observations, quantity and warehouse
 * dialogs, though several of those callbacks are left empty.
 */
public class EncomendaFragment extends Fragment implements ObservacoesDialog.SaveObsListener,
        ArtigosEncomendaAdapter.ArtigosEncomendaAdapterListener,
        QuantidadeDialog.EncomendaQuantidadeListener, DialogSelecionaArmazem.DialogSelecionaArmazemListener {

    /**
     * Holds the lines shown on screen. The same adapter also supplies the menu visibility test,
     * the footer total and the ArtigoCart list sent on validation.
     */
    ArtigosEncomendaAdapter adapter;
    private TextView footerTv;
    AuthViewModel authViewModel;
    private ProgressBar progressBar;
    /**
     * Collects every stream subscription made in onViewCreated. They are disposed together in
     * onDestroy.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private FrameLayout semResultadosLayout;
    private Cliente cliente = null;
    RececaoViewModel rececaoViewModel;
    private RecyclerView recyclerView;
    private EncomendaViewModel encomendaViewModel;
    /**
     * Created in onCreateView. It is shown when validation starts and dismissed by the state
     * handlers or the background error path.
     */
    private ProgressDialog progressDialog;

    /**
     * Observations are not kept by this screen, so the saved text is discarded.
     */
    @Override
    public void onObsSaved(String observacoesText) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                requireActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs after each invalidateOptionsMenu call from updateViewsVisibility, so the finalizar item
     * tracks the current loading state and line count.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem validateItem = menu.findItem(R.id.finalizar_item);
        MenuItem observacoesItem = menu.findItem(R.id.observacoes_item);
        MenuItem apagaEncomendaItem = menu.findItem(R.id.apagar_encomenda_item);
        final MenuItem readcode = menu.findItem(R.id.code_manual);
        // The manual-code, observations and delete-order items belong to the shared picking menu,
        // and all three are always hidden here.
        readcode.setVisible(false);
        observacoesItem.setVisible(false);
        apagaEncomendaItem.setVisible(false);
        // For example, with the progress bar gone and 3 lines the item shows, while with 0 lines
        // or while loading it is hidden, so validation cannot start on an empty list.
        validateItem.setVisible(progressBar.getVisibility() != View.VISIBLE && adapter.getItemCount() != 0);
        // The item uses a custom action view, so taps reach the ImageView inside it rather than
        // onOptionsItemSelected; the listener is set again on every prepare.
        FrameLayout barFrameLayout = (FrameLayout) validateItem.getActionView();
        ImageView validateMenuItem = barFrameLayout.findViewById(R.id.validate_menu_button);
        validateMenuItem.setOnClickListener(view -> {

            // Asking the provider with the same owner and class returns the RececaoViewModel
            // already made in onViewCreated. Its state stream is therefore the one observed below.
            RececaoViewModelFactory encomendaViewModelFactory = Injection.Companion
                    .provideRececaoViewModelFactory(getContext(), authViewModel.getUserUrl());
            RececaoViewModel rececaoViewModel = new ViewModelProvider(this, encomendaViewModelFactory)
                    .get(RececaoViewModel.class);
            progressDialog.setMessage("A carregar dados");
            progressDialog.show();
            // The location request runs off the main thread. Success or failure comes back through
            // rececaoViewModel's state stream as REGISTER_SUCCESS_ARMAZEM or one of the error
            // states.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    List<ArtigoCart> artigoCarts = adapter.getEncomenda();
                    try {
                        // The warehouse is taken from the first line's ZFCY and ZFCYDES. The
                        // button is visible only with a non-empty list, so get(0) normally has an
                        // element. On any exception the progress dialog is closed.
                        rececaoViewModel.getLocalizacoesArmazem1(authViewModel.getUserUrl(), artigoCarts.get(0).getZFCY(), artigoCarts.get(0).getZFCYDES());

                    } catch (Exception ignored) {
                        // The dismiss is posted to the view because the catch runs on the
                        // background thread.
                        view.post(() -> progressDialog.dismiss());
                    }
                }
            });
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 carries a speech recognition result; the first and best match is copied
        // into the observations dialog only if that dialog is currently shown.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            if (getChildFragmentManager().findFragmentByTag("observacoesDialog") != null) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                ((ObservacoesDialog) getChildFragmentManager().findFragmentByTag("observacoesDialog")).setText(result.get(0));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Only inflates the menu; which items appear is decided in onPrepareOptionsMenu.
        inflater.inflate(R.menu.activity_picking_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_artigos_encomenda, container, false);
        recyclerView = rootView.findViewById(R.id.artigos_encomenda_recyclerview);
        semResultadosLayout = rootView.findViewById(R.id.sem_artigos_layout);
        progressBar = rootView.findViewById(R.id.progressbar);

        footerTv = rootView.findViewById(R.id.footer_tv);
        footerTv.setVisibility(View.VISIBLE);

        // The dialog is tied to this view's context, and onDestroyView dismisses it.
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));

        TextView semResultadosTv = rootView.findViewById(R.id.sem_artigos_tv);
        semResultadosTv.setText(getString(R.string.sem_artigos));

        // The adapter starts empty and is filled by the first emission of getListaArtigoLocaltr in
        // onViewCreated.
        adapter = new ArtigosEncomendaAdapter(new ArrayList<>(), true,this,getActivity(),1);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        // Without this call neither onCreateOptionsMenu nor onPrepareOptionsMenu runs for this
        // fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // AuthViewModel is created first because its user URL is passed to both factories below.
        AuthViewModelFactory authViewModelFactory = Injection.Companion.provideAuthViewModelFactory(requireContext());
        authViewModel = new ViewModelProvider(this, authViewModelFactory).get(AuthViewModel.class);

        EncomendaViewModelFactory encomendaViewModelFactory = Injection.Companion
                .provideEncomendaViewModelFactory(requireContext().getApplicationContext(), authViewModel.getUserUrl());
        encomendaViewModel = new ViewModelProvider(this, encomendaViewModelFactory)
                .get(EncomendaViewModel.class);

        RececaoViewModelFactory rececaoViewModelFactory = Injection.Companion
                .provideRececaoViewModelFactory(requireContext().getApplicationContext(), authViewModel.getUserUrl());
        rececaoViewModel = new ViewModelProvider(this, rececaoViewModelFactory)
                .get(RececaoViewModel.class);

        // Each emitted list replaces the adapter contents. The isAdded check guards
        // updateViewsVisibility, whose requireActivity call throws once the fragment is detached.
        mDisposable.add(encomendaViewModel.getListaArtigoLocaltr()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(artigosEncomenda -> {
                    adapter.setArtigoEncomendaList(artigosEncomenda);
                    if (isAdded()) {
                        updateViewsVisibility(false);
                    }
                }));

        // States arrive as plain strings; any value not listed is ignored.
        mDisposable.add(encomendaViewModel.getState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    switch (state) {
                        case "postEncomendaSuccess":
                            progressDialog.dismiss();
                            break;
                        // On failure the progress dialog is dismissed and the views are refreshed,
                        // so the list and the validate button reappear.
                        case "postEncomendaFailure":
                            progressDialog.dismiss();
                            updateViewsVisibility(false);
                            Toast.makeText(requireContext(), "Não foi possível registar a encomenda..", Toast.LENGTH_SHORT).show();
                            break;
                        case "getClientesFailure":
                            updateViewsVisibility(false);
                            break;
                    }
                }));

        mDisposable.add(rececaoViewModel.getState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    switch (state) {
                        // server errors
                        case RececaoModel.RESPONSE_ERROR:
                        // Both server error kinds are handled alike: the dialog is closed and a
                        // long toast is shown.
                        case RececaoModel.RESPONSE_ERROR_ARMAZEM:
                            progressDialog.dismiss();
                            Toast.makeText(requireContext(), "Erro do Servidor!", Toast.LENGTH_LONG).show();
                            break;
                        // locations loaded: let the user pick the warehouse
                        case RececaoModel.REGISTER_SUCCESS_ARMAZEM:
                            progressDialog.dismiss();
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<Armazem> localizacoes = rececaoViewModel.getArmazem(adapter.getEncomenda().get(0).getZFCY());
                                    // Building and showing the dialog is posted back to the main
                                    // thread. The isAdded check skips it if the fragment left
                                    // while the lookup ran.
                                    progressBar.post(() -> {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    DialogSelecionaArmazem quantidadeDialog
                                            = DialogSelecionaArmazem.newInstance1(
                                            localizacoes, adapter.getEncomenda(), 0, rececaoViewModel, authViewModel.getUserUrl());
                                    // The picker is added to the activity's fragment manager, not
                                    // the child one. commitAllowingStateLoss avoids an exception
                                    // if state was already saved.
                                    requireActivity().getSupportFragmentManager()
                                            .beginTransaction()
                                            .add(quantidadeDialog, "ARTIGOLOCALIZACAO")
                                            .commitAllowingStateLoss();
                                    });

                                }
                            });
                            break;

                        // transfer registered
                        case RececaoModel.REGISTER_TR_SUCCESS:
                            progressDialog.dismiss();
                            new AlertDialog.Builder(getContext())
                                    .setTitle("Transferencia de Artigos")
                                    .setMessage("Transferencia finalizada com sucesso!")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            rececaoViewModel.deleteBundle();
                                            getActivity().finish();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                            break;
                        // transfer registration failed
                        case RececaoModel.REGISTER_TR_FAILURE:
                            progressDialog.dismiss();
                            new AlertDialog.Builder(getContext())
                                    .setTitle("Transferencia de Artigos")
                                    .setMessage("Erro a registar Transferência.")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            getActivity().finish();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                            break;


                    }
                }));

        // The first call runs before any list arrives, so the empty-results layout shows and the
        // validate item stays hidden.
        updateViewsVisibility(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Derives the visible state from the adapter. For example, with isLoading false and 0 lines,
     * the empty layout shows and the list hides. With 4 lines the reverse holds, and the progress
     * bar shows only when isLoading is true.
     */
    private void updateViewsVisibility(boolean isLoading) {
        // The total uses three decimals in the device locale, so a total of 2.5 prints as Total
        // 2.500 or Total 2,500 depending on the decimal separator.
        footerTv.setText(String.format(Locale.getDefault(), "Total %.3f", adapter.getQtdTotal()));
        semResultadosLayout.setVisibility(!isLoading && adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(!isLoading && adapter.getItemCount() != 0 ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // This triggers onPrepareOptionsMenu so the validate item follows the new state.
        requireActivity().invalidateOptionsMenu();
    }

    /**
     * This overload for ArtigoEncomenda does nothing; quantity edits for ArtigoCart lines go
     * through the overload further down.
     */
    @Override
    public void onQuantidadeChanged(ArtigoEncomenda item) { }

    @Override
    public void onDeleteItem(ArtigoEncomenda artigoEncomenda) {
        // The line is deleted at once. The snackbar's Anular action re-adds the same object, and
        // it is shown only while a view exists to anchor it.
        encomendaViewModel.deleteArtigo(artigoEncomenda);
        if (getView() != null) {
            Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.constraint_layout),
                    "artigo removido",
                    Snackbar.LENGTH_LONG).setAction("Anular", view -> encomendaViewModel.addArtigoEncomenda(artigoEncomenda));
            snackbar.show();
        }
    }

    @Override
    public void onClickItem(ArtigoCart artigoEncomenda) {
        // Tapping a row opens DialogMudaLocal for that line on the child fragment manager under
        // the tag ARTIGO_BUNDLE.
        DialogMudaLocal quantidadeDialog
                = DialogMudaLocal.newInstance1(artigoEncomenda,0, rececaoViewModel, authViewModel.getUserUrl(),2);
        getChildFragmentManager()
                .beginTransaction()
                .add(quantidadeDialog,"ARTIGO_BUNDLE")
                .commitAllowingStateLoss();

    }

    @Override
    public void onDataUpdated() {
    }

    @Override
    public void onSaveOperacao(List<ArtigoCart> linhaEncomendaFornecedor) {

    }

    @Override
    public void onCancelOperacao(List<ArtigoCart> linhaEncomendaFornecedor) {

    }

    /**
     * Hands the edited line to updateArtigoC. Any change the view model emits returns through the
     * list subscription and refreshes the adapter.
     */
    public void onQuantidadeChanged(ArtigoCart artigoEncomenda) {
        encomendaViewModel.updateArtigoC(artigoEncomenda);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A ProgressDialog still showing when its window goes away would leak that window, so it
        // is dismissed with the view.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposal happens in onDestroy, so the subscriptions outlive the view between
        // onDestroyView and onDestroy.
        if (!mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
