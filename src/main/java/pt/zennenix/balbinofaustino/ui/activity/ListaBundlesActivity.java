/*
 * Shows a bundle-reading screen for a Datalogic hardware scanner. Each scan is checked against
 * bundles already read locally, and new ones are requested through RececaoViewModel. The view
 * model answers on RxJava streams: state codes drive progress, toasts and dialogs, one stream
 * opens DialogMudaLocal for a found item, and another reports a missing item. The scanner is
 * attached in onResume and detached in onPause or onBackPressed. The fields tbundle and artigos
 * are written from background threads and read by the state handlers. While a fragment tagged
 * "ARTIGOLOCALIZACAO" is showing, a scan fills its destination location instead of reading a
 * bundle.
 */
package pt.zennenix.balbinofaustino.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.datalogic.decode.BarcodeManager;
import com.datalogic.decode.DecodeException;
import com.datalogic.decode.DecodeResult;
import com.datalogic.decode.ReadListener;
import com.datalogic.decode.StartListener;
import com.datalogic.decode.StopListener;
import com.datalogic.decode.TimeoutListener;
import com.datalogic.device.ErrorManager;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeReader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pt.zennenix.balbinofaustino.Injection;
import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.adapter.ListaBundleFragmentAdapter;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.model.RececaoModel;
import pt.zennenix.balbinofaustino.ui.dialog.DialogMudaLocal;
import pt.zennenix.balbinofaustino.view_model.AuthViewModel;
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModelFactory;

public class ListaBundlesActivity extends AppCompatActivity implements ReadListener, StartListener, TimeoutListener,
        StopListener, DialogMudaLocal.DialogMudaLocalListener {

    /**
     * Holds the Datalogic scanner only while the activity is resumed. initScan creates it, and
     * onPause or onBackPressed set it back to null after detaching, so null means no scanner is
     * attached and the detach step is skipped.
     */
    private BarcodeManager managerDataLogic = null;
    private ReadListener barcodeReaderDataLogic = null;
    private AidcManager manager = null;
    private static BarcodeReader barcodeReader;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ListaBundleFragmentAdapter adapter;
    private ImageButton cameraButton;
    public static final String ENCOMENDA_ABERTA_TAG = "encomendaAberta";
    public static final String CLIENTE_NO_FLAG = "clienteNo";
    private String clienteNo = "";
    AuthViewModel authViewModel;
    /**
     * Holds the last scanned bundle code, trimmed. onRead sets it on a background thread before
     * the lookup, so the REGISTER_DUPLICADO_TR_BUNDLE1 handler knows which bundle to offer for
     * deletion. While it is still empty (no scan yet), that handler shows no prompt.
     */
    String tbundle="";
    /**
     * Reloaded from getLinhasArtigoBundle2 on a background thread after a successful read and
     * after a bundle is deleted.
     */
    List<ArtigoCart> artigos;
    RececaoViewModel rececaoViewModel;
    private ProgressBar progressBar;
    /**
     * Shown by onRead before each lookup and dismissed by the state and item handlers when an
     * answer arrives. It is not cancelable, so the user waits for the answer.
     */
    ProgressDialog progressDialog;

    /**
     * Collects the three view-model subscriptions made in onCreate so that onDestroy can drop them
     * all at once.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localizacao);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("A obter dados");
        progressDialog.setCancelable(false);

        AuthViewModelFactory authViewModelFactory = Injection.Companion.provideAuthViewModelFactory(this);
        authViewModel = new ViewModelProvider(this, authViewModelFactory).get(AuthViewModel.class);

        // The RececaoViewModel factory needs the user URL from authViewModel, so authViewModel
        // must be built first.
        RececaoViewModelFactory rececaoViewModelFactory = Injection.Companion.provideRececaoViewModelFactory(getApplicationContext(), authViewModel.getUserUrl());
        rececaoViewModel = new ViewModelProvider(this, rececaoViewModelFactory).get(RececaoViewModel.class);

        // Used only in the action bar title. If the extra is absent, Java string concatenation
        // prints "null" there.
        final String leitura = getIntent().getStringExtra("LEITURA");


        getSupportActionBar().setTitle("De : " + authViewModel.getArmazemDef() + " | " + leitura);


        progressBar = findViewById(R.id.progressbar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        cameraButton = findViewById(R.id.careraButton);


        // Keeps up to two pages on each side of the current tab alive, so their fragments are not
        // rebuilt when the user switches tabs.
        viewPager.setOffscreenPageLimit(2);

        progressBar.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);

        adapter = new ListaBundleFragmentAdapter("0",getSupportFragmentManager());
        viewPager.setAdapter(adapter);


        // When the caller passes ENCOMENDA_ABERTA_TAG as true, the pager opens on its third page
        // (index 2). This is set before setupWithViewPager, so the tab bar takes its selected tab
        // from the pager.
        if (getIntent().getBooleanExtra(ENCOMENDA_ABERTA_TAG, false)) {
            viewPager.setCurrentItem(2);

        }
        tabLayout.setupWithViewPager(viewPager);

        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);

        // introdução de pistolas
        ErrorManager.enableExceptions(true);
        // Hidden because codes come from the hardware scanner through onRead.
        cameraButton.setVisibility(View.GONE);

        // Subscribes on the io scheduler and observes on the main thread, so every dialog and
        // toast below is built on the UI thread. Each case dismisses the progress dialog, except
        // the success case, which dismisses it only after reloading the lines.
        mDisposable.add(rececaoViewModel.getState().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(state -> {
                    switch (state) {
                        case RececaoModel.REGISTER_TR_FAILURE:
                            progressDialog.dismiss();
                            new AlertDialog.Builder(this)
                                    .setTitle("Transferencia de Artigos")
                                    .setMessage("Erro a registar Transferência.")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();

                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                            break;
                        case RececaoModel.SERVERERROR:
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Erro de comunicação com o servidor." ,Toast.LENGTH_SHORT).show();
                            break;
                        case RececaoModel.CONNECTION_ERROR:
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Erro de servidor" ,Toast.LENGTH_SHORT).show();
                            break;
                        case RececaoModel.REGISTER_DUPLICADO_TR_BUNDLE:
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Produto em mais que uma localização." ,Toast.LENGTH_SHORT).show();
                            break;
                        case RececaoModel.NO_RESULTS:
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Sem Registos" ,Toast.LENGTH_SHORT).show();

                            break;
                        case RececaoModel.RESPONSE_ERROR:
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Erro de comunicação com o servidor." ,Toast.LENGTH_SHORT).show();

                            break;
                        case RececaoModel.REGISTER_SUCCESS_TR_BUNDLE:
                            Toast.makeText(getApplicationContext(), "LIDO COM SUCESSO" ,Toast.LENGTH_SHORT).show();
                            // Reloading the bundle lines runs off the main thread, and the
                            // progress dialog closes only once the reload has finished.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    artigos = rececaoViewModel.getLinhasArtigoBundle2();
                                    progressDialog.dismiss();
                                }
                            });
                            break;
                        // Reached when a scanned bundle is already among the lines read locally.
                        // The user is asked whether to delete that bundle, identified by tbundle.
                        case RececaoModel.REGISTER_DUPLICADO_TR_BUNDLE1:
                            progressDialog.dismiss();
                            if(!tbundle.isEmpty()) {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                                alertDialogBuilder.setTitle("Apagar Artigo");
                                alertDialogBuilder
                                        .setMessage("Bundle já picado, pretende apagar o Bundle?")
                                        .setCancelable(false)
                                        .setPositiveButton("Sim",new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int id) {

                                                AsyncTask.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The bundle is deleted before the lines are
                                                        // reloaded, so artigos reflects the deletion. Both
                                                        // calls run on the AsyncTask executor, off the main
                                                        // thread.
                                                        rececaoViewModel.deleteBundle1(tbundle);
                                                        artigos = rececaoViewModel.getLinhasArtigoBundle2();
                                                        Log.d("SIZE ARTIGOS", "Size: " + artigos.size());

                                                    }
                                                });
                                            }
                                        })
                                        .setNegativeButton("Não",new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                            break;

                        // After the transfer is registered, confirming the dialog clears the
                        // bundles read so far with deleteBundle and then closes the screen.
                        case RececaoModel.REGISTER_SUCCESS_TR:
                            progressDialog.dismiss();
                            new AlertDialog.Builder(this)
                                    .setTitle("Transferencia de Artigos")
                                    .setMessage("Transferência Registada.")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                          rececaoViewModel.deleteBundle();
                                            finish();

                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                            break;
                    }
                }));

        // An item emitted here was found for the scanned bundle and opens DialogMudaLocal.
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved, at the cost of losing it if the activity is later restored.
        mDisposable.add(rececaoViewModel.getArtigoBarcode().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(artigo -> {

            progressDialog.dismiss();

            DialogMudaLocal quantidadeDialog = DialogMudaLocal.newInstance1(artigo, 0, rececaoViewModel,authViewModel.getUserUrl(), 2);
            getSupportFragmentManager().beginTransaction().add(quantidadeDialog, "ARTIGO_BUNDLE").commitAllowingStateLoss();

        }));


        // Any emission on this stream means the scanned code matched no item. The emitted value is
        // ignored and only a toast is shown.
        mDisposable.add(rececaoViewModel.getArtigoBarcode1().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(artigo -> {
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Artigo não encontrado!" ,Toast.LENGTH_SHORT).show();


        }));


        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }



    //*********** UNSUBSCRIBE



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the view-model streams from calling back into a destroyed activity.
        if(!mDisposable.isDisposed()) mDisposable.dispose();
    }

    // METODO DE DATALOGIC EVENT LISTENERS
    private void registerListeners() {
        // If any listener cannot be registered, scans would never reach onRead, so the error is
        // logged and the activity is finished.
        try {
            managerDataLogic.addReadListener(this);
            managerDataLogic.addStartListener(this);
            managerDataLogic.addStopListener(this);
            managerDataLogic.addTimeoutListener(this);
        } catch (Exception e) {
            Log.e("ERRO", "Cannot remove listeners, the app won't work", e);
            finish();
        }
    }
    /**
     * Catches only DecodeException. Any other exception goes up to onPause or onBackPressed, which
     * catch Exception themselves.
     */
    private void releaseListeners() {
        try {
            managerDataLogic.removeReadListener(this);
            managerDataLogic.removeStartListener(this);
            managerDataLogic.removeStopListener(this);
            managerDataLogic.removeTimeoutListener(this);
        } catch (DecodeException e) {
            Log.e("ERRO", "Cannot remove listeners, the app won't work", e);
            finish();
        }
    }
    // ****** FIM METODO DA DATA LOGIC **********


    @Override
    public boolean onNavigateUp() {

        // Sends the up arrow through onBackPressed so that it also detaches the scanner and
        // finishes.
        onBackPressed();
        return super.onNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // Decoding is stopped before the listeners are removed, and the manager is then set to
        // null. The onPause that follows finish then finds null and does not detach a second time.
        super.onBackPressed();
        try {
            if (managerDataLogic != null) {
                managerDataLogic.stopDecode();
                releaseListeners();

                managerDataLogic = null;
            }

        } catch (Exception e) {
            Log.e("ERRO", "Cannot detach from Scanner correctly", e);
            finish();
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the detach in onPause: every resume builds a new BarcodeManager and registers
        // the listeners again.
        initScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the result did not come from the ZXing scan
        // intent, and such results go on to the superclass. A ZXing result with no contents (for
        // example, a cancelled scan) shows an error toast. A result that does contain a code is
        // not acted on here.
        IntentResult code = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (code != null) {
            if (code.getContents() == null) {
                Toast.makeText(this, "Erro a ler código.", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            if (managerDataLogic != null) {
                // Same detach order as onBackPressed: stop decoding, remove the listeners, then
                // set the manager to null so the next onResume starts from a new manager.
                managerDataLogic.stopDecode();
                releaseListeners();

                managerDataLogic = null;
            }
        } catch (Exception e) {
            Log.e("RERRO", "Cannot detach from Scanner correctly", e);
            finish();
        }
    }

    // ************** METODOS PARA ACEDER À DATALOGIC

    @Override
    public void onRead(DecodeResult decodeResult) {

        // Whether the location fragment is showing decides what the scan means. The fragment is
        // looked up on every read, so opening or closing it changes the behaviour of the very next
        // scan.
        if(getSupportFragmentManager().findFragmentByTag("ARTIGOLOCALIZACAO") == null) {

            // No location dialog open: the scanned code is a bundle to look up
            final String decode = decodeResult.getText();
            progressDialog.show();
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Example: a scan of " B12 " is trimmed to "B12" and stored in tbundle. If
                    // getArtigosExistBundle("B12") returns an empty list, getItemBundle1 fetches
                    // it with the user URL and the default warehouse. Otherwise the view model is
                    // told the bundle is a duplicate.
                    tbundle=decode.trim();
                    List<ArtigoCart> artigoCarts= rececaoViewModel.getArtigosExistBundle(decode.trim());
                    if(artigoCarts.size() == 0) {

                        rececaoViewModel.getItemBundle1(authViewModel.getUserUrl(), decode.trim(), authViewModel.getArmazemDef());


                    } else {
                        rececaoViewModel.setBundleDuplicado();

                    }
                }
            });

        } else {
            // Location dialog open: the scanned code is the destination location
            final String decode = decodeResult.getText();

            // Assumes the fragment's view exists. The scanned text becomes the destination, the
            // barcode row is shown and the spinner controls are hidden, so the scanned location
            // takes the place of a spinner choice.
            TextView tx_local_destino = getSupportFragmentManager().findFragmentByTag("ARTIGOLOCALIZACAO").getView().findViewById(R.id.tx_local_destino);
            tx_local_destino.setText(decode.trim());

            LinearLayout lnbarcode = getSupportFragmentManager().findFragmentByTag("ARTIGOLOCALIZACAO").getView().findViewById(R.id.lnbarcode);
            lnbarcode.setVisibility(View.VISIBLE);
            Spinner sp_localdestino = getSupportFragmentManager().findFragmentByTag("ARTIGOLOCALIZACAO").getView().findViewById(R.id.sp_local_destino1);
            sp_localdestino.setVisibility(View.GONE);

            LinearLayout ln_sp = getSupportFragmentManager().findFragmentByTag("ARTIGOLOCALIZACAO").getView().findViewById(R.id.ln_splocal1);
            ln_sp.setVisibility(View.GONE);

        }


    }


    /**
     * Required by StartListener. A scan starting needs no action here.
     */
    @Override
    public void onScanStarted() {

    }

    /**
     * Required by StopListener. Nothing is done when scanning stops.
     */
    @Override
    public void onScanStopped() {

    }

    /**
     * Required by TimeoutListener. A scan timeout is ignored.
     */
    @Override
    public void onScanTimeout() {

    }
    /**
     * If the BarcodeManager constructor throws, the activity finishes and returns before
     * registering any listeners. Otherwise this activity becomes the receiver of every read,
     * start, stop and timeout event.
     */
    private void initScan() {
        try {
            managerDataLogic = new BarcodeManager();
        } catch (Exception e) {
            Log.e("ERRO", "Error while creating BarcodeManager");
            finish();
            return;
        }
        registerListeners();

    }


    //************************ EVENTOS DE TOUCH RPODUTOS


    @Override
    public void onSaveOperacao(ArtigoCart linhaEncomendaFornecedor) {

    }

    /**
     * Both DialogMudaLocal callbacks, onSaveOperacao above and this one, have empty bodies, so
     * saving or cancelling in that dialog changes nothing on this screen.
     */
    @Override
    public void onCancelOperacao(ArtigoCart lote) {

    }
}
