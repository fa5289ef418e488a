/*
 * Runs the order screen. It loads the customers, keeps the first one flagged for orders and shows
 * that customer's tab pages. Each scanned code is sent with that customer's number to the view
 * model, and the article that comes back opens a quantity dialog. Codes come from three sources: a
 * Honeywell reader obtained asynchronously through AidcManager, a Datalogic read listener, and a
 * ZXing camera scan, whose button is shown when the Honeywell reader is absent or cannot be
 * claimed. onResume attaches the scanners and onPause detaches them. onDestroy closes the
 * Honeywell reader and manager and disposes the Rx subscriptions. Quantity changes reported by the
 * dialog are passed to every attached articles fragment.
 */
package pt.zennenix.balbinofaustino.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.datalogic.decode.BarcodeManager;
import com.datalogic.decode.DecodeResult;
import com.datalogic.decode.ReadListener;
import com.datalogic.device.ErrorManager;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.ScannerNotClaimedException;
import com.honeywell.aidc.ScannerUnavailableException;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.honeywell.aidc.UnsupportedPropertyException;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pt.zennenix.balbinofaustino.Injection;
import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.adapter.EncomendaFragmentAdapter;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda;
import pt.zennenix.balbinofaustino.entity.Cliente;
import pt.zennenix.balbinofaustino.ui.dialog.DialogMudaLocal;
import pt.zennenix.balbinofaustino.ui.dialog.QuantidadeDialog;
import pt.zennenix.balbinofaustino.ui.fragment.ArtigosFragment;
import pt.zennenix.balbinofaustino.view_model.AuthViewModel;
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModel;
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModelFactory;

public class EncomendaActivity extends AppCompatActivity implements BarcodeReader.BarcodeListener, BarcodeReader.TriggerListener,
        QuantidadeDialog.EncomendaQuantidadeListener, DialogMudaLocal.DialogMudaLocalListener {

    public static final String CLIENTE_NO_FLAG = "clienteNo";
    public static final String ENCOMENDA_ABERTA_TAG = "encomendaAberta";
    /**
     * Static, so one reader is shared by every instance of this activity. It is set when
     * AidcManager connects and cleared in onDestroy.
     */
    private static BarcodeReader barcodeReader;
    EncomendaViewModel encomendaViewModel;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private ImageButton cameraButton;
    private EncomendaFragmentAdapter adapter;


    private ProgressDialog progressDialog;

    private BarcodeManager managerDataLogic = null;
    private ReadListener barcodeReaderDataLogic = null;

    private AidcManager manager = null;
    /**
     * Customer number sent with every barcode lookup. It stays empty until the customer list
     * delivers a customer flagged for orders.
     */
    private String clienteNo = "";

    private CompositeDisposable mDisposable = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_encomenda);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("A obter dados do artigo");
        progressDialog.setCancelable(false);

        // The connection is asynchronous: manager and reader stay null until this callback runs.
        // An onResume that comes before it only shows the camera button, and this callback then
        // sets up the scanner itself.
        AidcManager.create(this, aidcManager -> {
            manager = aidcManager;
            barcodeReader = manager.createBarcodeReader();
            initializeScanner();
        });

        AuthViewModelFactory modelFactory = Injection.Companion.provideAuthViewModelFactory(this);
        AuthViewModel authViewModel = new ViewModelProvider(this, modelFactory).get(AuthViewModel.class);

        // The order view model needs the user's URL from the auth view model, so the auth model is
        // created first.
        EncomendaViewModelFactory factory = Injection.Companion.provideEncomendaViewModelFactory(getApplicationContext(), authViewModel.getUserUrl());
        encomendaViewModel = new ViewModelProvider(this, factory).get(EncomendaViewModel.class);

        getSupportActionBar().setTitle(getString(R.string.activity_title_encomenda));


        progressBar = findViewById(R.id.progressbar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        cameraButton = findViewById(R.id.careraButton);

        // Keeps pages up to two positions away from the shown one alive instead of destroying them
        // when the user changes tabs.
        viewPager.setOffscreenPageLimit(2);

        // The pages stay hidden behind the progress bar until the customer subscription below
        // builds the adapter.
        progressBar.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);

        mDisposable.add(
                encomendaViewModel.getArtigoBarcode()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(artigo -> {
                            // Each article found for a scanned code closes the loading dialog. A
                            // quantity dialog opens only when none tagged "quantidadeDialog" is
                            // already attached, so an article fetched while one is open is not
                            // shown.
                            progressDialog.dismiss();
                            Fragment savedDialog = getSupportFragmentManager().findFragmentByTag("quantidadeDialog");
                            if (savedDialog == null) {
                                QuantidadeDialog quantidadeDialog = QuantidadeDialog.newInstance(artigo, true);
                                // commitAllowingStateLoss lets the dialog be added even after the
                                // activity has saved its state, where a plain commit would throw.
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .add(quantidadeDialog, "quantidadeDialog")
                                        .commitAllowingStateLoss();
                            }
                        }));

        mDisposable.add(
                encomendaViewModel.getState()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(state -> {
                            // Only this exact state string is handled: it closes the loading
                            // dialog a scan opened and reports that the code was not found. Every
                            // other state is ignored here.
                            if ("getArtigoBArcodeFailure".equals(state)) {
                                progressDialog.dismiss();
                                Toast.makeText(this, "Código não encontrado.", Toast.LENGTH_SHORT).show();
                            }
                        })
        );

        mDisposable.add(
                encomendaViewModel.getClientes()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(clientes -> {
                            // Keeps the customers whose isEncomenda() is true, in their original
                            // order. For example, [A false, B true, C true] is passed on as [B,
                            // C].
                            ArrayList<Cliente> encomendaList = new ArrayList<>();
                            for (Cliente cliente : clientes) {
                                if (cliente.isEncomenda()) {
                                    encomendaList.add(cliente);
                                }
                            }
                            return Flowable.just(encomendaList);
                        })
                        .subscribe(clientes -> {
                            // Only the first kept customer is used: in that example B supplies
                            // clienteNo, the subtitle and the adapter's customer number. If no
                            // customer is kept, nothing is set up and the progress bar stays
                            // visible.
                            if (clientes.size() > 0) {
                                clienteNo = clientes.get(0).getNo();

                                getSupportActionBar().setSubtitle(clientes.get(0).getNome().trim());

                                adapter = new EncomendaFragmentAdapter(clientes.get(0).getNo(), getSupportFragmentManager());
                                viewPager.setAdapter(adapter);
                                if (getIntent().getBooleanExtra(ENCOMENDA_ABERTA_TAG, false)) {
                                    // Opening with the encomendaAberta extra set to true selects
                                    // the page at index 2, the third page.
                                    viewPager.setCurrentItem(2);
                                }
                                // The tabs are bound after the page is selected, so they start on
                                // the page already chosen.
                                tabLayout.setupWithViewPager(viewPager);
                                progressBar.setVisibility(View.GONE);
                                viewPager.setVisibility(View.VISIBLE);
                                tabLayout.setVisibility(View.VISIBLE);
                            }
                        }));


        cameraButton.setOnClickListener(v -> {

            // Camera scan through ZXing. Its result comes back in onActivityResult, which looks it
            // up like a hardware scan.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setPrompt("Alinhar na horizontal com o código de barras.");
            integrator.setOrientationLocked(true);
            integrator.initiateScan();
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader is closed before the manager that created it. Both are set to null, so later
        // checks see no Honeywell scanner.
        if (barcodeReader != null) {
            barcodeReader.close();
            barcodeReader = null;
        }
        if (manager != null) {
            manager.close();
            manager = null;
        }
        // Disposing the subscriptions stops view model emissions from reaching views that are
        // being destroyed.
        if (!mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // manager is non-null only after the AidcManager callback has run. Until then the camera
        // button is shown as the way to scan.
        if (manager != null) {
            initializeScanner();
        } else {
            cameraButton.setVisibility(View.VISIBLE);
        }

        // The Datalogic manager is made once and kept across pauses. Only its read listener is
        // removed in onPause.
        if (managerDataLogic == null) {
            managerDataLogic = new BarcodeManager();
        }

        if (managerDataLogic != null) {
            ErrorManager.enableExceptions(true);
            try {
                // A new listener object is made on each resume. The previous one was removed in
                // onPause, so one is registered at a time.
                barcodeReaderDataLogic = new ReadListener() {
                    @Override
                    public void onRead(DecodeResult decodeResult) {

                        // The decode result's toString() is used as the code text and looked up
                        // for the current customer. The loading dialog stays up until the article
                        // or the failure state arrives.
                        String barcodeData = decodeResult.toString();
                        Toast.makeText(getApplicationContext(), "Lote: " + barcodeData, Toast.LENGTH_SHORT).show();
                        progressDialog.show();
                        encomendaViewModel.fetchArtigoBarcode(barcodeData, clienteNo);
                    }
                }
                ;
                managerDataLogic.addReadListener(barcodeReaderDataLogic);

            } catch (Exception e) {
            }
        }


    }

    private void initializeScanner() {
        // Called both from the AidcManager callback and from onResume. Without a reader, it only
        // shows the camera button.
        if (barcodeReader != null) {
            // register bar code event listener
            runOnUiThread(() -> {
                barcodeReader.addBarcodeListener(this);

                // set the trigger mode to client control
                try {
                    // In client control the app drives aim, light and decode itself, which
                    // onTriggerEvent does. If this property is refused, a toast reports it and the
                    // rest of the setup still runs.
                    barcodeReader.setProperty("TRIG_CONTROL_MODE", "clientControl");
                } catch (UnsupportedPropertyException e) {
                    Toast.makeText(this, "Falha ao aplicar propriedades", Toast.LENGTH_SHORT).show();
                }
                // register trigger state change listener
                barcodeReader.addTriggerListener(this);

                // set additional barcode reader properties
                Map<String, Object> properties = new HashMap<String, Object>();
                // Set Symbologies On
                properties.put("DEC_CODE128_ENABLED", true);
                properties.put("DEC_GS1_128_ENABLED", true);
                properties.put("DEC_QR_ENABLED", true);
                properties.put("DEC_CODE39_ENABLED", true);
                properties.put("DEC_DATAMATRIX_ENABLED", true);
                properties.put("DEC_UPCA_ENABLE", true);
                properties.put("DEC_EAN13_CHECK_DIGIT_TRANSMIT", true);
                properties.put("DEC_EAN13_ENABLED", true);
                // Set Symbologies Off
                properties.put("DEC_AZTEC_ENABLED", false);
                properties.put("DEC_CODABAR_ENABLED", false);
                properties.put("DEC_I25_ENABLED", false);
                properties.put("DEC_PDF417_ENABLED", false);
                // Set Max Code 39 barcode length
                properties.put("DEC_CODE39_MAX_LENGTH", 20);
                // Turn on center decoding
                properties.put("DEC_WINDOW_MODE", true);
                // Disable bad read response
                properties.put("NTF_BAD_READ_ENABLED", false);
                // apply the application properties
                barcodeReader.setProperties(properties);

                try {
                    // A successful claim hides the camera button. If the scanner is unavailable,
                    // the button is shown instead as the fallback.
                    barcodeReader.claim();
                    cameraButton.setVisibility(View.GONE);
                    Toast.makeText(this, "Scanner inicializado.", Toast.LENGTH_SHORT).show();
                } catch (ScannerUnavailableException e) {
                    cameraButton.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                    Toast.makeText(this, "Scanner indisponível", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            cameraButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBarcodeEvent(BarcodeReadEvent barcodeReadEvent) {
        // Posted to the UI thread because the handler shows the loading dialog or a toast. A read
        // with no data shows an error instead of starting a lookup.
        runOnUiThread(() -> {
            if (barcodeReadEvent.getBarcodeData() != null) {
                progressDialog.show();
                encomendaViewModel.fetchArtigoBarcode(barcodeReadEvent.getBarcodeData(), clienteNo);
            } else {
                Toast.makeText(this, "Erro a ler código.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onFailureEvent(BarcodeFailureEvent barcodeFailureEvent) {
    }


    @Override
    public void onTriggerEvent(TriggerStateChangeEvent triggerStateChangeEvent) {
        try {
            // The trigger state is true while the trigger is held, so aiming, light and decoding
            // are on while it is pressed and off when it is released. Without a claim these calls
            // throw ScannerNotClaimedException, which is only logged.
            barcodeReader.aim(triggerStateChangeEvent.getState());
            barcodeReader.light(triggerStateChangeEvent.getState());
            barcodeReader.decode(triggerStateChangeEvent.getState());
        } catch (ScannerNotClaimedException e) {
            e.printStackTrace();
        } catch (ScannerUnavailableException e) {
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(this, "Scanner indisponível", Toast.LENGTH_SHORT).show());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from ZXing, and those go
        // to super. A ZXing result with no contents, such as a cancelled scan, shows the error
        // toast instead of starting a lookup.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() != null) {
                progressDialog.show();
                encomendaViewModel.fetchArtigoBarcode(result.getContents(), clienteNo);
            } else {
                Toast.makeText(this, "Erro a ler código.", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    /**
     * The scanned article's dialog reports here; the articles tab adds the line and offers "Anular".
     */
    @Override
    public void onQuantidadeChanged(ArtigoEncomenda artigoEncomenda) {
        // Every attached ArtigosFragment receives the change. If none is attached, the change is
        // not delivered anywhere.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            if (fragment instanceof ArtigosFragment) ((ArtigosFragment) fragment).onQuantidadeChanged(artigoEncomenda);
    }

    @Override
    public void onSaveOperacao(ArtigoCart linhaEncomendaFornecedor) {
    }

    @Override
    public void onCancelOperacao(ArtigoCart lote) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing the claim here pairs with the claim that initializeScanner makes again on the
        // next resume.
        if (barcodeReader != null) {
            // release the scanner claim
            barcodeReader.release();
            // unregister event listeners
            barcodeReader.removeBarcodeListener(this);
            barcodeReader.removeTriggerListener(this);
        }
        // The read listener is made again and added on resume.
        if (managerDataLogic != null) {
            managerDataLogic.removeReadListener(barcodeReaderDataLogic);
        }
    }
}
