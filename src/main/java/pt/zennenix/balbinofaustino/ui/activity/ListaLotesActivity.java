/*
 * Reads lots with a Datalogic scanner. Each scan either starts a lot lookup in the default
 * warehouse through RececaoViewModel, or fills in the dialog fragment tagged ARTIGOLOCALIZACAO
 * when that dialog is showing. The BarcodeManager is created and its listeners registered in
 * onResume, then torn down in onPause or on Back, so scans arrive only while the screen is in
 * front. Lookup outcomes come back as integer states on the view model's stream. They are observed
 * on the main thread, which closes the progress dialog and shows a toast.
 */
package pt.zennenix.balbinofaustino.ui.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import pt.zennenix.balbinofaustino.Injection;
import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.adapter.ListaLoteFragmentAdapter;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.model.RececaoModel;
import pt.zennenix.balbinofaustino.ui.dialog.DialogMudaLocal;
import pt.zennenix.balbinofaustino.view_model.AuthViewModel;
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModelFactory;

/**
 * Moves a list of lots between locations. Each lot scanned on the Datalogic scanner is looked up
 * and listed in the "Leitura de Lote" tab; from there lines go to the "Carrinho" tab, which sends
 * them to the chosen destination. While the destination dialog is open, a scan is the destination.
 */
public class ListaLotesActivity extends AppCompatActivity implements ReadListener, StartListener, TimeoutListener,
        StopListener, DialogMudaLocal.DialogMudaLocalListener {

    /**
     * Null while the screen is paused: initScan sets it, and onPause or onBackPressed clears it.
     */
    private BarcodeManager managerDataLogic = null;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ListaLoteFragmentAdapter adapter;
    private ImageButton cameraButton;
    AuthViewModel authViewModel;
    RececaoViewModel rececaoViewModel;
    /**
     * Cannot be cancelled by the user; it is shown on each lot scan and closed by the state
     * observer.
     */
    ProgressDialog progressDialog;

    /**
     * Holds the state subscription, disposed in onDestroy.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localizacao);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("A obter dados");
        progressDialog.setCancelable(false);

        // The auth view model is built first because the reception view model's factory needs its
        // user URL.
        AuthViewModelFactory authViewModelFactory = Injection.Companion.provideAuthViewModelFactory(this);
        authViewModel = new ViewModelProvider(this, authViewModelFactory).get(AuthViewModel.class);

        RececaoViewModelFactory rececaoViewModelFactory = Injection.Companion.provideRececaoViewModelFactory(getApplicationContext(), authViewModel.getUserUrl());
        rececaoViewModel = new ViewModelProvider(this, rececaoViewModelFactory).get(RececaoViewModel.class);

        final String leitura = getIntent().getStringExtra("LEITURA");
        getSupportActionBar().setTitle("De : " + authViewModel.getArmazemDef() + " | " + leitura);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        cameraButton = findViewById(R.id.careraButton);

        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(2);
        adapter = new ListaLoteFragmentAdapter("0", getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Makes Datalogic device errors surface as exceptions, which the try blocks around the
        // BarcodeManager calls catch.
        ErrorManager.enableExceptions(true);
        // The camera button stays hidden; this screen reads codes only through the device scanner.
        cameraButton.setVisibility(View.GONE);

        // Results of the lot lookup: 14 lots listed, 15 none, 16 no login, 3 and 17 server errors.
        mDisposable.add(rececaoViewModel.getState().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(state -> {
                    // Each listed state closes the progress dialog before showing its toast; other
                    // states pass through the switch with no effect.
                    switch (state) {
                        case RececaoModel.REGISTER_SUCCESS_LOTE_TR:
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "LIDO COM SUCESSO", Toast.LENGTH_SHORT).show();
                            break;
                        case RececaoModel.NO_RESULTS_LOTES:
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Sem Registos", Toast.LENGTH_SHORT).show();
                            break;
                        case RececaoModel.RESPONSE_ERROR_LOTES:
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Erro de servidor", Toast.LENGTH_SHORT).show();
                            break;
                        case RececaoModel.RESPONSE_ERROR:
                        case RececaoModel.SERVERERROR:
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Erro de comunicação com o servidor.", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the state subscription so its callback no longer reaches this screen's dialog.
        if (!mDisposable.isDisposed()) mDisposable.dispose();
    }

    /**
     * Needs managerDataLogic set by initScan. If any registration throws, the screen finishes,
     * since it could not receive scans.
     */
    private void registerListeners() {
        try {
            managerDataLogic.addReadListener(this);
            managerDataLogic.addStartListener(this);
            managerDataLogic.addStopListener(this);
            managerDataLogic.addTimeoutListener(this);
        } catch (Exception e) {
            Log.e("ERRO", "Cannot add listeners, the app won't work", e);
            finish();
        }
    }

    /**
     * Catches only DecodeException; both callers wrap the call in their own catch for any other
     * exception.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops decoding and detaches from the scanner. Nulling the field makes the onPause that
        // follows skip the same teardown.
        try {
            if (managerDataLogic != null) {
                managerDataLogic.stopDecode();
                releaseListeners();
                managerDataLogic = null;
            }
        } catch (Exception e) {
            Log.e("ERRO", "Cannot detach from Scanner correctly", e);
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new BarcodeManager is made on every resume, paired with the release in onPause.
        initScan();
    }

    @Override
    public void onPause() {
        // Same teardown as on Back, except that a failure here also finishes the screen.
        super.onPause();
        try {
            if (managerDataLogic != null) {
                managerDataLogic.stopDecode();
                releaseListeners();
                managerDataLogic = null;
            }
        } catch (Exception e) {
            Log.e("RERRO", "Cannot detach from Scanner correctly", e);
            finish();
        }
    }

    @Override
    public void onRead(DecodeResult decodeResult) {
        // Trimmed so that spaces or line breaks around the scanned code reach neither the lookup
        // nor the text field.
        final String decode = decodeResult.getText().trim();
        if (getSupportFragmentManager().findFragmentByTag("ARTIGOLOCALIZACAO") == null) {
            // No destination dialog open: the scanned code is a lot (lot%sub-lot) to look up. The
            // list shows the last lot read, so the previous one is cleared first.
            progressDialog.show();
            // AsyncTask.execute uses the serial background executor, so the delete and the request
            // run off the main thread, and two quick scans run one after the other. Results come
            // back only through the state stream.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs before getItemLote1 on the same thread, so the delete is done before
                    // the new lookup starts.
                    rececaoViewModel.deleteBundle();
                    rececaoViewModel.getItemLote1(authViewModel.getUserUrl(), decode, authViewModel.getArmazemDef());
                }
            });
        } else {
            // Destination dialog open: the scanned code is the destination location.
            View dialogView = getSupportFragmentManager().findFragmentByTag("ARTIGOLOCALIZACAO").getView();
            ((TextView) dialogView.findViewById(R.id.tx_local_destino)).setText(decode);
            // Shows the row with the scanned destination and hides the spinner picker, so the scan
            // takes the place of a manual choice.
            dialogView.findViewById(R.id.lnbarcode).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.sp_local_destino1).setVisibility(View.GONE);
            dialogView.findViewById(R.id.ln_splocal1).setVisibility(View.GONE);
        }
    }

    /**
     * Start, stop and timeout events need no handling here; only reads matter to this screen.
     */
    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanStopped() {
    }

    @Override
    public void onScanTimeout() {
    }

    /**
     * If creating the manager fails, the screen finishes and returns before registering listeners
     * on it.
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

    /**
     * Saving or cancelling in the move dialog has no effect on this screen.
     */
    @Override
    public void onSaveOperacao(ArtigoCart linhaEncomendaFornecedor) {
    }

    @Override
    public void onCancelOperacao(ArtigoCart lote) {
    }
}
