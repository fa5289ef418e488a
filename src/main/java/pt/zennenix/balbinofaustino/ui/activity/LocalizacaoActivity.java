/*
 * Drives a Datalogic hardware scanner from a tabbed ViewPager screen. Each scan either looks up an
 * article through RececaoViewModel or, when a fragment tagged "ARTIGOLOCALIZACAO" is showing,
 * fills that fragment's destination-location field. onResume creates a BarcodeManager and
 * registers this activity as its listener. onPause and onBackPressed stop decoding, remove the
 * listeners and null the manager. Rx subscriptions made in onCreate react to the view model's
 * state, found-article and not-found streams by dismissing the shared progress dialog and showing
 * an alert, a DialogMudaLocal or a toast; all of them live in one CompositeDisposable disposed in
 * onDestroy.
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

import pt.zennenix.balbinofaustino.Injection;
import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.adapter.EncomendaFragmentAdapter;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.model.RececaoModel;
import pt.zennenix.balbinofaustino.ui.dialog.DialogMudaLocal;
import pt.zennenix.balbinofaustino.view_model.AuthViewModel;
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModelFactory;

public class LocalizacaoActivity extends AppCompatActivity implements ReadListener, StartListener, TimeoutListener,
        StopListener  ,DialogMudaLocal.DialogMudaLocalListener{
    /**
     * Non-null only between initScan and the next onPause or back press. Both teardown paths set
     * it back to null, so a second teardown skips stopDecode.
     */
    private BarcodeManager managerDataLogic = null;
    private ReadListener barcodeReaderDataLogic = null;
    private AidcManager manager = null;
    private static BarcodeReader barcodeReader;
    private EncomendaFragmentAdapter adapter;
     RececaoViewModel rececaoViewModel;
    private String clienteNo = "";

    AuthViewModel authViewModel;

    private ImageButton cameraButton;

    public static final String ENCOMENDA_ABERTA_TAG = "encomendaAberta";
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public static final String CLIENTE_NO_FLAG = "clienteNo";

    private ProgressBar progressBar;

    private ProgressDialog progressDialog;

    /**
     * Holds the three subscriptions made in onCreate, so one dispose call in onDestroy stops all
     * of them from touching a destroyed activity.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localizacao);

        // Not cancelable, so the user waits until a subscriber dismisses it. onRead shows it
        // before starting each article lookup.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("A obter dados");
        progressDialog.setCancelable(false);

        AuthViewModelFactory authViewModelFactory = Injection.Companion.provideAuthViewModelFactory(this);

        authViewModel = new ViewModelProvider(this, authViewModelFactory).get(AuthViewModel.class);

        // The Rececao factory needs the user URL taken from authViewModel, which is why
        // authViewModel must be built first.
        RececaoViewModelFactory rececaoViewModelFactory = Injection.Companion.provideRececaoViewModelFactory(this.getApplicationContext(), authViewModel.getUserUrl());

        rececaoViewModel = new ViewModelProvider(this, rececaoViewModelFactory).get(RececaoViewModel.class);


        String leitura = getIntent().getStringExtra("LEITURA");

        // The title joins the default warehouse with the "LEITURA" extra. If that extra is absent,
        // string concatenation puts the text "null" in the title.
        getSupportActionBar().setTitle("De : " + authViewModel.getArmazemDef() + " | " + leitura);

        progressBar = findViewById(R.id.progressbar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        cameraButton = findViewById(R.id.careraButton);

        // Keeps up to two pages on each side of the current one alive, so their fragments and
        // views are not rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(2);

        progressBar.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);

        // Net result of these toggles: the progress bar is hidden and the pager and tabs are
        // visible.
        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);

        adapter = new EncomendaFragmentAdapter("0", getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // When the caller sets this extra, the pager opens on page index 2 (the third page)
        // instead of the first.
        if (getIntent().getBooleanExtra(ENCOMENDA_ABERTA_TAG, false)) {
            viewPager.setCurrentItem(2);
        }
        // Called after the adapter is set so the tabs are created from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);

        // Makes Datalogic SDK calls throw on error instead of returning error codes, which the
        // try/catch blocks around the scanner calls depend on.
        ErrorManager.enableExceptions(true);

        cameraButton.setVisibility(View.GONE);

        // State 6: transfer registered; state 10: transfer failed
        mDisposable.add(rececaoViewModel.getState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    switch (state) {
                        case RececaoModel.REGISTER_SUCCESS_TR:

                            progressDialog.dismiss();

                            new AlertDialog.Builder(LocalizacaoActivity.this)
                                    .setTitle("Transferencia de Artigos")
                                    .setMessage("Transferência Registada.")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the success path clears the stored bundle
                                            // before closing. The failure path closes without
                                            // clearing it.
                                            rececaoViewModel.deleteBundle();
                                            finish();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();

                            break;

                        case RececaoModel.REGISTER_TR_FAILURE:
                            progressDialog.dismiss();
                            new AlertDialog.Builder(LocalizacaoActivity.this)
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
                    }
                }));


        // A found article opens DialogMudaLocal with quantity 0 and mode 2.
        // commitAllowingStateLoss lets the dialog be added even if the emission arrives after the
        // activity state was saved.
        mDisposable.add(rececaoViewModel.getArtigoBarcode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(artigo -> {
                    progressDialog.dismiss();
                    DialogMudaLocal quantidadeDialog = DialogMudaLocal.newInstance1(artigo,0, rececaoViewModel, authViewModel.getUserUrl(), 2);

                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(quantidadeDialog, "ARTIGO_BUNDLE")
                            .commitAllowingStateLoss();

                }));

        // An emission on this stream means the scanned code matched no article, so the only
        // response is a toast.
        mDisposable.add(rececaoViewModel.getArtigoBarcode1()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(artigo -> {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Artigo não encontrado!", Toast.LENGTH_SHORT).show();

                }));

        // The listener does nothing, and the button was hidden above.
        cameraButton.setOnClickListener(view -> {


         });


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Guards against disposing twice, although CompositeDisposable.dispose is itself
        // idempotent.
        if (!mDisposable.isDisposed()) {

            mDisposable.dispose();

        }
    }



    /**
     * Catches any Exception. If registration fails, the activity closes, because without the
     * listeners no scan would ever reach onRead.
     */
    private void registerListeners(){
        try {
            managerDataLogic.addReadListener(this);
            managerDataLogic.addStartListener(this);
            managerDataLogic.addStopListener(this);
            managerDataLogic.addTimeoutListener(this);
        } catch (Exception e){
            Log.e("ERRO","Cannot remove listeners, the app won't work",e);
            finish();
        }
    }

    /**
     * Catches only DecodeException; other runtime exceptions propagate to the callers, which wrap
     * this call in their own catch-all.
     */
    private void releaseListeners(){
        try {
            managerDataLogic.removeReadListener(this);
            managerDataLogic.removeStartListener(this);
            managerDataLogic.removeStopListener(this);
            managerDataLogic.removeTimeoutListener(this);
        } catch (DecodeException e){
            Log.e("ERRO","Cannot remove listeners, the app won't work",e);
            finish();
        }
    }

    @Override
    public boolean onNavigateUp() {
        // onBackPressed already detaches the scanner and calls finish; super.onNavigateUp runs
        // afterwards.
        onBackPressed();
        return super.onNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the scanner is stopped and detached. finish
        // is called whether or not detaching succeeded.
        super.onBackPressed();
        try {
            if (managerDataLogic != null){
                managerDataLogic.stopDecode();
                releaseListeners();
                managerDataLogic = null;
            }
        } catch (Exception e){
            Log.e("ERRO","Cannot detach from Scanner correctly", e);
            finish();
        }
        finish();
    }

    // Attach the onDecode Listener
    @Override
    public void onResume() {
        super.onResume();
        // A fresh BarcodeManager is created on every resume. This pairs with onPause, which
        // discards the previous one.
        initScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A non-null result means the request came from the ZXing integrator. Null contents means
        // the camera scan was cancelled or failed, and a successful read is not used here.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Erro a ler código.", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
    // Dettach the onDecode listener
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (managerDataLogic != null){
                managerDataLogic.stopDecode();
                releaseListeners();
                managerDataLogic = null;
            }
        } catch (Exception e){
            // The same teardown as onBackPressed: stop decoding, drop the listeners and null the
            // manager so initScan starts clean on the next resume.
            Log.e("RERRO","Cannot detach from Scanner correctly", e);
            finish();
        }
    }

    // Result Listener
    @Override
    public void onRead(DecodeResult decodeResult) {

        // With no location fragment showing, a scan is an article lookup. Otherwise it is the
        // destination location for that fragment.
        if(getSupportFragmentManager().findFragmentByTag("ARTIGOLOCALIZACAO") == null){

            String lote;
            String slote;

            Log.d("TESTE", "Scan start" + " | " + decodeResult);

            if (decodeResult.getText().contains("%")) {
                // A limit of -1 keeps trailing empty strings, so "ABC%" gives lote "ABC" and slote
                // "". For "A%B%C", lote is "A", slote is "B", and "C" is ignored.
                String[] itemValores = decodeResult.getText().split("%", -1);
                lote = itemValores[0];
                slote = itemValores[1];
            } else {

                // Without a "%", the whole scanned text is the lote and slote is empty.
                lote = decodeResult.getText();
                slote = "";
            }

            Log.d("LOTE", "Scan start" + " | " + lote);
            Log.d("SLOTE", "Scan start" + " | " + slote);


            // Shown before the lookup starts. It is dismissed by whichever stream, found or not
            // found, emits the result.
            progressDialog.show();

            // Final copies are needed because the anonymous Runnable can only capture effectively
            // final locals.
            String finalLote = lote;
            String finalSlote = slote;
            // AsyncTask.execute runs the lookup on AsyncTask's serial background executor, so
            // successive scans are queued rather than run in parallel.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    rececaoViewModel.getArtigo(finalLote, finalSlote);
                }
            });

        }else{
            String decode = decodeResult.getText();
            // The trimmed scanned text becomes the destination. The barcode row is shown and the
            // destination spinner and its container are hidden, so the scan replaces any spinner
            // choice. Each lookup repeats findFragmentByTag and relies on the fragment's view
            // existing.
            TextView tx_local_destino = getSupportFragmentManager().findFragmentByTag("ARTIGOLOCALIZACAO").getView().findViewById(R.id.tx_local_destino);
            tx_local_destino.setText(decode.trim());
            LinearLayout lnbarcode = getSupportFragmentManager().findFragmentByTag("ARTIGOLOCALIZACAO").getView().findViewById(R.id.lnbarcode);
            lnbarcode.setVisibility(View.VISIBLE);
            Spinner sp_destino = getSupportFragmentManager().findFragmentByTag("ARTIGOLOCALIZACAO").getView().findViewById(R.id.sp_local_destino1);
            sp_destino.setVisibility(View.GONE);
            LinearLayout ln_sp = getSupportFragmentManager().findFragmentByTag("ARTIGOLOCALIZACAO").getView().findViewById(R.id.ln_splocal1);
            ln_sp.setVisibility(View.GONE);

        }

    }

    /**
     * Required by StartListener; scan start needs no handling here.
     */
    @Override
    public void onScanStarted() {

    }

    /**
     * Required by StopListener; nothing is done when scanning stops.
     */
    @Override
    public void onScanStopped() {

    }

    /**
     * Required by TimeoutListener; a timed-out scan is ignored without feedback.
     */
    @Override
    public void onScanTimeout() {

    }

    private void initScan(){
        try {
            // On a device without the Datalogic service, the constructor throws; the activity then
            // closes and returns before any listener is registered.
            managerDataLogic = new BarcodeManager();
        } catch (Exception e) {
            Log.e("ERRO","Error while creating BarcodeManager");
            finish();
            return;
        }

        registerListeners();
    }

    /**
     * DialogMudaLocal callbacks are implemented as no-ops; saving and cancelling need no reaction
     * from this activity.
     */
    @Override
    public void onSaveOperacao(ArtigoCart linhaEncomendaFornecedor) {

    }

    @Override
    public void onCancelOperacao(ArtigoCart lote) {

    }
}
