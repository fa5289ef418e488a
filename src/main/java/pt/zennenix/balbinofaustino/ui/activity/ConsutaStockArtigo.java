/*
 * Shows stock pages for the one code passed in the "LEITURA" extra: onCreate builds the auth and
 * reception view models, looks up the code's description and gives a title to the page adapter
 * behind the tabs. For as long as it is in front, it is also tied to the Datalogic scanner.
 * onResume makes a BarcodeManager and registers this activity for read, start, stop and timeout
 * events. onPause or back navigation stops decoding, removes the listeners and drops the manager.
 * The camera scan button is hidden on this screen.
 */
package pt.zennenix.balbinofaustino.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeReader;

import io.reactivex.disposables.CompositeDisposable;

import pt.zennenix.balbinofaustino.Injection;
import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.adapter.ConsultaStockPageFragment;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.view_model.AuthViewModel;
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel;
import pt.zennenix.balbinofaustino.view_model.RececaoViewModelFactory;

public class ConsutaStockArtigo extends AppCompatActivity implements ReadListener, StartListener, TimeoutListener, StopListener {


    public static final String CLIENTE_NO_FLAG = "clienteNo";
    public static final String ENCOMENDA_ABERTA_TAG = "encomendaAberta";

    private static BarcodeReader barcodeReader;
    RececaoViewModel rececaoViewModel;
    AuthViewModel authViewModel;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private ImageButton cameraButton;
    private ConsultaStockPageFragment adapter;

    private ProgressDialog progressDialog;

    /**
     * Made anew in initScan on every resume and set to null on pause or back navigation, so each
     * pause and resume cycle uses a fresh manager.
     */
    private BarcodeManager managerDataLogic = null;
    private ReadListener barcodeReaderDataLogic = null;

    private AidcManager manager = null;
    private String clienteNo = "";

    private CompositeDisposable mDisposable = new CompositeDisposable();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_localizacao);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("A obter dados");
        progressDialog.setCancelable(false);

        AuthViewModelFactory modelFactory = Injection.Companion.provideAuthViewModelFactory(this);
        authViewModel = new ViewModelProvider(this, modelFactory).get(AuthViewModel.class);

        // The reception view model is built with the user's URL taken from the auth view model, so
        // the auth model has to be created first.
        RececaoViewModelFactory factory = Injection.Companion.provideRececaoViewModelFactory(getApplicationContext(), authViewModel.getUserUrl());
        rececaoViewModel = new ViewModelProvider(this, factory).get(RececaoViewModel.class);
        String leitura = getIntent().getStringExtra("LEITURA");

        getSupportActionBar().setTitle("Consulta de Stock");

        progressBar = findViewById(R.id.progressbar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        cameraButton = findViewById(R.id.careraButton);



        progressBar.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);



        // The pages are shown at once because the description lookup below returns its result
        // directly instead of through a subscription.
        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        // The "LEITURA" extra must be present. It is trimmed before both the lookup and the title,
        // so "  560123 " is shown as "560123 - " followed by the description. A code with no stored
        // line has no description; its page then shows no results.
        ArtigoCart artigoCart = rececaoViewModel.getDescArtigo(leitura.trim());
        adapter = new ConsultaStockPageFragment(leitura.trim()+" - "+(artigoCart == null ? "" : artigoCart.getZITMDES()), getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The tabs are bound only after the adapter is set, so they are built from its pages.
        tabLayout.setupWithViewPager(viewPager);



        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);

        // Datalogic errors are raised as exceptions, which the catch blocks around the listener
        // and decode calls handle.
        ErrorManager.enableExceptions(true);

        cameraButton.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Registers this activity for the four Datalogic events right after initScan makes the
     * manager. If any registration fails, the activity finishes.
     */
    private void registerListeners() {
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
     * Undoes registerListeners. It is called from onPause and onBackPressed after stopDecode and
     * before the manager reference is cleared.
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
    public boolean onNavigateUp() {
        // Up navigation goes through onBackPressed, so the scanner is detached the same way as
        // with the back key.
        onBackPressed();
        return super.onNavigateUp();
    }


    @Override
    public void onBackPressed() {
        // Stops decoding, removes the listeners and clears the manager. An error during these
        // steps is logged, and the activity finishes either way.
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
        // Pairs with onPause: each return to the front makes a new BarcodeManager and registers
        // the listeners again.
        initScan();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from a ZXing scan, and
        // those are passed to super. A ZXing result with no contents shows the error toast.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if(result != null) {
            if(result.getContents() == null) {
                Toast.makeText(this, "Erro a ler código.", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        try {
            // The null check makes this do nothing when initScan failed or when onBackPressed has
            // already detached the scanner.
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
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanStopped() {
    }

    @Override
    public void onScanTimeout() {

    }

    private void initScan() {
        try {
            // If the manager cannot be made, the activity finishes and returns before
            // registerListeners, which would otherwise work on a null manager.
            managerDataLogic = new BarcodeManager();
        } catch (Exception e) {
            Log.e("ERRO", "Error while creating BarcodeManager");
            finish();
            return;
        }

        registerListeners();
    }

}
