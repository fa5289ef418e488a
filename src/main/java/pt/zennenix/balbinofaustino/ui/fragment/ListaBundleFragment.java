/*
 * Shows the lines of a pending transfer bundle and lets the user finalise it. onViewCreated builds
 * the auth view model first, because its user URL configures the other view models. It then
 * subscribes to three Rx streams whose results arrive on the main thread: the article list fills
 * the adapter, and two state streams drive the progress dialog, toasts and alert dialogs. The
 * validate action in the options menu starts a warehouse-location request on a background thread,
 * and the RececaoViewModel state that follows either opens the warehouse selection dialog or
 * reports the transfer result and closes the activity. updateViewsVisibility switches between the
 * empty layout, the list and the spinner, and re-prepares the menu so the validate action follows
 * them.
 */
package pt.zennenix.balbinofaustino.ui.fragment;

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
import pt.zennenix.balbinofaustino.ui.dialog.DialogSelecionaArmazem;
import pt.zennenix.balbinofaustino.ui.dialog.ObservacoesDialog;
import pt.zennenix.balbinofaustino.ui.dialog.QuantidadeDialog;
import pt.zennenix.balbinofaustino.view_model.AuthViewModel;
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModel;
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModelFactory;

import static android.app.Activity.RESULT_OK;

/**
 * A simple {@link Fragment} subclass.
 */
public class ListaBundleFragment extends Fragment  implements ObservacoesDialog.SaveObsListener,
        ArtigosEncomendaAdapter.ArtigosEncomendaAdapterListener, QuantidadeDialog.EncomendaQuantidadeListener, DialogSelecionaArmazem.DialogSelecionaArmazemListener {

    private EncomendaViewModel encomendaViewModel;
    private RecyclerView recyclerView;
    private FrameLayout semResultadosLayout;
    private ProgressBar progressBar;
    private TextView footerTv;
    /**
     * Collects every Rx subscription made in onViewCreated so that onDestroy can dispose of them
     * together.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private Cliente cliente = null;
    ArtigosEncomendaAdapter adapter;
    /**
     * Not cancelable, so the user cannot close it by hand. It is closed by the state handlers or
     * by the error path of the validate action.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept as a field because the validate click reads its user URL again to build the
     * RececaoViewModel factory.
     */
    AuthViewModel authViewModel;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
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
        MenuItem validateItem = menu.findItem(R.id.finalizar_item);
        MenuItem observacoesItem = menu.findItem(R.id.observacoes_item);
        MenuItem apagaEncomendaItem = menu.findItem(R.id.apagar_encomenda_item);
        // The picking menu is shared with other screens, so its observations and delete-order
        // items are hidden here.
        observacoesItem.setVisible(false);
        apagaEncomendaItem.setVisible(false);
        // Shown only when nothing is loading and the list has rows. For example, with the spinner
        // gone and 4 rows it is visible, and with 0 rows it is hidden. The check runs again
        // whenever updateViewsVisibility invalidates the menu.
        validateItem.setVisible(progressBar.getVisibility() != View.VISIBLE && adapter.getItemCount() != 0);

        // The item uses a custom action view, so its click is handled on the inner image rather
        // than through onOptionsItemSelected.
        ImageView validateMenuItem = validateItem.getActionView().findViewById(R.id.validate_menu_button);
        validateMenuItem.setOnClickListener(view -> {
            RececaoViewModelFactory encomendaViewModelFactory = Injection.Companion.provideRececaoViewModelFactory(getContext(), authViewModel.getUserUrl());
            // Same owner and same class, so ViewModelProvider returns the instance already created
            // in onViewCreated. The states it emits therefore reach the observer set up there.
            RececaoViewModel rececaoViewModel = new ViewModelProvider(this, encomendaViewModelFactory).get(RececaoViewModel.class);

                progressDialog.setMessage("A carregar dados");
                progressDialog.show();
                // The request runs on the AsyncTask thread pool so that it does not block the main
                // thread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<ArtigoCart> artigoCarts = adapter.getEncomenda();
                        try {
                            // The first cart line's ZFCY and ZFCYDES values are used for the whole
                            // list.
                            rececaoViewModel.getLocalizacoesArmazem1(authViewModel.getUserUrl(), artigoCarts.get(0).getZFCY(), artigoCarts.get(0).getZFCYDES());
                        }catch (Exception e){
                            // Any exception, including get(0) on an empty list, lands here. UI
                            // work is posted back to the main thread because this code runs on a
                            // pool thread.
                            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                progressDialog.dismiss();
                                // The fragment may have been detached while the request ran, and
                                // requireContext would then throw.
                                if (isAdded())
                                    Toast.makeText(requireContext(),"Erro do Servidor!",Toast.LENGTH_LONG).show();
                            });
                        }

                    }
                });
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the speech-recognition result sent back with request code 3. Cancelled or empty
        // results are ignored.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            // The recognised text is applied only if the observations dialog is still attached
            // under its tag.
            if (getChildFragmentManager().findFragmentByTag("observacoesDialog") != null) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                ObservacoesDialog observacoesDialog = (ObservacoesDialog) getChildFragmentManager().findFragmentByTag("observacoesDialog");
                observacoesDialog.setText(result.get(0));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Inflates the shared picking menu; onPrepareOptionsMenu then trims its items for this
        // screen.
        inflater.inflate(R.menu.activity_picking_menu, menu);

    }

    public ListaBundleFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_artigos_encomenda, container, false);

        recyclerView = rootView.findViewById(R.id.artigos_encomenda_recyclerview);
        semResultadosLayout = rootView.findViewById(R.id.sem_artigos_layout);
        progressBar = rootView.findViewById(R.id.progressbar);
        footerTv = rootView.findViewById(R.id.footer_tv);
        footerTv.setVisibility(View.VISIBLE);
        // Built here because it needs a context, and reused for every load in this view.
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));

        TextView emptyText = rootView.findViewById(R.id.sem_artigos_tv);
        emptyText.setText(getString(R.string.sem_artigos));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

        // Attaches the adapter held in the adapter field. Its contents are replaced later by the
        // article stream.
        recyclerView.setAdapter(adapter);
        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would
        // never run.
        setHasOptionsMenu(true);
        return rootView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the other factories, which all need authViewModel.getUserUrl().
        AuthViewModelFactory authViewModelFactory = Injection.Companion.provideAuthViewModelFactory(requireContext());
        this.authViewModel  = new ViewModelProvider(this, authViewModelFactory).get(AuthViewModel.class);
        EncomendaViewModelFactory encomendaViewModelFactory = Injection.Companion.provideEncomendaViewModelFactory(requireContext().getApplicationContext(), authViewModel.getUserUrl());
        encomendaViewModel = new ViewModelProvider(this, encomendaViewModelFactory).get(EncomendaViewModel.class);

        // The validate click fetches this same instance again, so its states are observed below.
        RececaoViewModelFactory rececaoViewModelFactory = Injection.Companion.provideRececaoViewModelFactory(requireContext().getApplicationContext(), authViewModel.getUserUrl());
        RececaoViewModel rececaoViewModel = new ViewModelProvider(this, rececaoViewModelFactory).get(RececaoViewModel.class);

        // Each emission replaces the adapter's rows, then refreshes the visibility of the views
        // and the menu.
        mDisposable.add(encomendaViewModel.getListaArtigoLocaltr()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(artigosEncomenda -> {
                    adapter.setArtigoEncomendaList(artigosEncomenda);
                    // updateViewsVisibility calls requireActivity, which would throw if the
                    // fragment were detached.
                    if (isAdded())
                    updateViewsVisibility(false);
                }));


        // States arrive as plain strings. Values not matched by a case are ignored.
        mDisposable.add(encomendaViewModel.getState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    switch (state) {
                        case "getClientesFailure": {
                            updateViewsVisibility(false);
                            break;
                        }
                        case "postEncomendaSuccess": {
                            progressDialog.dismiss();
                            break;
                        }
                        case "postEncomendaFailure": {
                            progressDialog.dismiss();
                            updateViewsVisibility(false);
                            Toast.makeText(requireContext(), "Não foi possível registar a encomenda..", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }));

        // Outcomes of the warehouse-location request and of the transfer registration.
        mDisposable.add(rececaoViewModel.getState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    switch (state){
                        case RececaoModel.RESPONSE_ERROR:{
                            progressDialog.dismiss();
                            Toast.makeText(requireContext(),"Erro do Servidor!",Toast.LENGTH_LONG).show();
                        }break;
                        // Only the positive button deletes the bundle and finishes the activity.
                        // Dismissing the dialog any other way leaves both as they are.
                        case RececaoModel.REGISTER_TR_SUCCESS:{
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
                        }break;
                        // Finishes the activity without calling deleteBundle.
                        case RececaoModel.REGISTER_TR_FAILURE:{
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
                        }break;
                        // The warehouse list for the first line's ZFCY is read on a background
                        // thread. The selection dialog is then shown on the main thread.
                        case RececaoModel.REGISTER_SUCCESS_ARMAZEM:{
                            progressDialog.dismiss();
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<Armazem> localizacoes = rececaoViewModel.getArmazem(adapter.getEncomenda().get(0).getZFCY());

                                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                                    // The activity may be gone by the time the lookup ends.
                                    if (getActivity() == null) return;
                                    DialogSelecionaArmazem quantidadeDialog = DialogSelecionaArmazem.newInstance1(localizacoes,adapter.getEncomenda(),0,rececaoViewModel,authViewModel.getUserUrl());
                                    // The dialog is added to the activity's fragment manager, not
                                    // the child manager. commitAllowingStateLoss avoids an
                                    // exception if the state has already been saved.
                                    getActivity().getSupportFragmentManager().beginTransaction().add(quantidadeDialog,"ARTIGOLOCALIZACAO").commitAllowingStateLoss();
                                    });
                                }
                            });


                        }break;
                        case RececaoModel.RESPONSE_ERROR_ARMAZEM:{
                            progressDialog.dismiss();
                            Toast.makeText(requireContext(),"Erro do Servidor!",Toast.LENGTH_LONG).show();
                        }

                    }
                }));
       // Runs before the first emission. With no rows yet, the empty layout shows and the validate
       // action stays hidden.
       updateViewsVisibility(false);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onObsSaved(String observacoesText) {
    }

    /**
     * Exactly one of the three views is shown. For example, isLoading false with 3 rows shows the
     * list, isLoading false with 0 rows shows the empty layout, and isLoading true shows only the
     * spinner.
     */
    private void updateViewsVisibility(boolean isLoading) {
        double total = 0d;

        footerTv.setText(String.format(Locale.getDefault(), "Total %.3f ", total));

        semResultadosLayout.setVisibility(!isLoading && adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(!isLoading && adapter.getItemCount() != 0 ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // Makes onPrepareOptionsMenu run again so the validate action matches the new state.
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDeleteItem(ArtigoEncomenda artigoEncomenda) {
        // The deleted object is kept in the closure so the Snackbar's "Anular" action can add it
        // back.
        encomendaViewModel.deleteArtigo(artigoEncomenda);
        if (getView() != null) {
            Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.constraint_layout), "artigo removido", Snackbar.LENGTH_LONG)
                    .setAction("Anular", view -> encomendaViewModel.addArtigoEncomenda(artigoEncomenda));
            snackbar.show();
        }
    }

    @Override
    public void onClickItem(ArtigoCart artigoEncomenda) {

    }

    /**
     * An overload, not an interface method. The tag check stops a second quantity dialog opening
     * on a double tap.
     */
    public void onClickItem(ArtigoEncomenda artigoEncomenda) {
         if (getChildFragmentManager().findFragmentByTag("quantidadeDialog") == null) {
            QuantidadeDialog quantidadeDialog = QuantidadeDialog.newInstance(artigoEncomenda, false);
            getChildFragmentManager().beginTransaction().add(quantidadeDialog, "quantidadeDialog").commitAllowingStateLoss();
        }
    }

    @Override
    public void onDataUpdated() {

    }

    @Override
    public void onQuantidadeChanged(ArtigoEncomenda artigoEncomenda) {

    }

    /**
     * This ArtigoCart overload is the one that saves the new quantity through the view model.
     */
    public void onQuantidadeChanged(ArtigoCart artigoEncomenda) {
        encomendaViewModel.updateArtigoC(artigoEncomenda);
    }

    @Override
    public void onSaveOperacao(List<ArtigoCart> linhaEncomendaFornecedor) {

    }

    @Override
    public void onCancelOperacao(List<ArtigoCart> linhaEncomendaFornecedor) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A disposed CompositeDisposable rejects later additions, which is acceptable here because
        // the fragment is finished.
        if (!mDisposable.isDisposed())
            mDisposable.dispose();
    }
}
