/*
 * Lets the user fill in and submit a Reclamacao: a description that is typed or dictated, plus up
 * to three photos taken with the camera or picked from the gallery. onCreate binds the views and
 * subscribes to three view-model streams: the submission state, the stored Reclamacao and its
 * photos. All three are observed on the main thread and held in mDisposable until onDestroy.
 * Camera, gallery and speech requests go out through startActivityForResult and come back in
 * onActivityResult, which hands the photo to the view model or the text to the description field.
 * The description is copied into the entity before submitting and again in onStop, so edits
 * persist through updateReclamacao.
 */
package pt.zennenix.balbinofaustino.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import pt.zennenix.balbinofaustino.Injection;
import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.adapter.FotosAdapter;
import pt.zennenix.balbinofaustino.adapter.ImagePagerViewAdapter;
import pt.zennenix.balbinofaustino.entity.Photo;
import pt.zennenix.balbinofaustino.entity.Reclamacao;
import pt.zennenix.balbinofaustino.view_model.AuthViewModel;
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory;
import pt.zennenix.balbinofaustino.view_model.ReclamacaoViewModel;
import pt.zennenix.balbinofaustino.view_model.ReclamacaoViewModelFactory;

public class ReclamacaoActivity extends AppCompatActivity implements FotosAdapter.DeletePhotoListener {

    public static final String REF_ARTIGO_TAG = "refArtigo";
    public static final String DESIGN_ARTIGO_TAG = "designArtigo";
    public static final String DESIGN_FORNECEDOR_TAG = "designFornecedor";
    public static final String NO_FORNECEDOR_TAG = "noFornecedor";

    private AuthViewModelFactory authenticationViewModelFactory;
    private AuthViewModel authenticationViewModel;
    private ReclamacaoViewModelFactory reclamacaoViewModelFactory;
    private ReclamacaoViewModel reclamacaoViewModel;

    private ImageButton micButton;
    private ImageButton photoButton;
    private ImageButton galleryButton;
    private RecyclerView photosRecyclerView;
    private FrameLayout emptyListFrameLayout;
    private EditText descriptionEditText;
    private ConstraintLayout descricaoHeaderLayout;
    private ConstraintLayout photosHeaderLayout;
    private ProgressBar progressBar;

    private FotosAdapter adapter;
    private ProgressDialog progressDialog;
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Set from the view-model stream whenever it holds exactly one row, and reset to null
     * otherwise. onStop saves only when this is non-null, while the submit click handler reads it
     * directly.
     */
    private Reclamacao reclamacao = null;

    /**
     * Request codes that route results in onActivityResult. CAMERA_PERMISSION_TAG is kept apart
     * for the permission callback.
     */
    private static final int REQUEST_FOTO_CAPTURE = 1;
    private static final int REQUEST_FOTO_GALLERY = 2;
    public static final int SPEECH_REQUEST_CODE = 3;
    private static final int CAMERA_PERMISSION_TAG = 0;
    /**
     * Remembers which photo source the user last chose, so onRequestPermissionsResult can repeat
     * that dispatch once the camera permission is granted. It stays -1 until a photo button is
     * tapped.
     */
    private int requestCode = -1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.activity_picking_menu, menu);
        return true;
    }

    /**
     * Runs each time the menu is prepared or invalidated. Validate and delete are hidden while
     * progressBar is visible, but the later setVisible(false) leaves the delete item hidden in
     * every case, and the observations item is always hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem validateItem = menu.findItem(R.id.finalizar_item);
        MenuItem apagarPreenchimentoItem = menu.findItem(R.id.apagar_encomenda_item);
        MenuItem menuObservacoes = menu.findItem(R.id.observacoes_item);

        apagarPreenchimentoItem.setTitle(getString(R.string.menu_delete_reclamacao));

        validateItem.setVisible(progressBar.getVisibility() != View.VISIBLE);
        apagarPreenchimentoItem.setVisible(progressBar.getVisibility() != View.VISIBLE);
        menuObservacoes.setVisible(false);
        apagarPreenchimentoItem.setVisible(false);

        // The validate item uses a custom action view, so its click goes to this inner ImageView
        // rather than to onOptionsItemSelected. The listener is bound again on every preparation.
        FrameLayout snackFrameLayout = (FrameLayout) validateItem.getActionView();
        ImageView btnSnack = snackFrameLayout.findViewById(R.id.validate_menu_button);
        btnSnack.setOnClickListener(v -> {
            // Atualizar o campo descrição da entidade
            reclamacao.setDescricao(descriptionEditText.getText().toString());

            // Verificar se a descrição não está vazia
            if (reclamacao.getDescricao().trim().length() == 0) {
                Toast.makeText(this, getString(R.string.toast_no_text), Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder alerta = new AlertDialog.Builder(this);

                alerta.setTitle(getString(R.string.dialog_title_finaliza_reclamacao));
                // The format string receives only the trimmed design of the current entity.
                alerta.setMessage(String.format(getString(R.string.dialog_message_finaliza_reclamacao), reclamacao.getDesign().trim()));

                // Confirming shows the non-cancellable progress dialog and posts with the current
                // user id. The dialog is dismissed by a "failure" state, or by the entity stream
                // once it no longer holds exactly one row.
                alerta.setPositiveButton("Finalizar", (dialog, which) -> {
                    progressDialog.show();
                    reclamacaoViewModel.postReclamacao(reclamacao, authenticationViewModel.getUserId());
                });

                alerta.setNegativeButton("Cancelar", null);

                alerta.create().show();
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home behaves like Back. After the user confirms, the delete item clears the field and
        // asks the view model to delete. If that leaves the entity stream without exactly one row,
        // the subscription in onCreate finishes the activity.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.apagar_encomenda_item:
                AlertDialog.Builder alerta = new AlertDialog.Builder(this);

                alerta.setTitle(getString(R.string.dialog_title_apagar_reclamacao));
                alerta.setMessage(getString(R.string.dialog_message_apagar_reclamacao));

                alerta.setPositiveButton("Apagar", (dialog, which) -> {
                    descriptionEditText.setText("");
                    reclamacaoViewModel.deleteReclamacao();
                });

                alerta.setNegativeButton("Cancelar", null);

                alerta.create().show();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reclamacao);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.activity_title_reclamacao));

        // The auth view model must exist first, because its user URL is passed to the Reclamacao
        // factory on the next lines.
        authenticationViewModelFactory = Injection.Companion.provideAuthViewModelFactory(getApplicationContext());
        authenticationViewModel = new ViewModelProvider(this, authenticationViewModelFactory).get(AuthViewModel.class);

        reclamacaoViewModelFactory = Injection.Companion.provideReclamacaoViewModelFactory(getApplicationContext(), authenticationViewModel.getUserUrl());
        reclamacaoViewModel = new ViewModelProvider(this, reclamacaoViewModelFactory).get(ReclamacaoViewModel.class);

        micButton = findViewById(R.id.mic_button);

        photoButton = findViewById(R.id.foto_camera_button);
        galleryButton = findViewById(R.id.foto_gallery_button);
        photosRecyclerView = findViewById(R.id.fotos_recyclerview);
        emptyListFrameLayout = findViewById(R.id.sem_fotos_layout);
        descriptionEditText = findViewById(R.id.descricao_edit_text);
        descricaoHeaderLayout = findViewById(R.id.resposta_header);
        photosHeaderLayout = findViewById(R.id.foto_1_header);
        progressBar = findViewById(R.id.progressbar);
        // Not cancellable, so the user cannot dismiss it while a post is in flight. Only the
        // stream subscriptions in onCreate dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));

        // Starts empty; the photos stream fills it through setPhotos.
        adapter = new FotosAdapter(new ArrayList<>(), this);

        // Photos scroll sideways in a single row, with a divider between items.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);

        photosRecyclerView.setLayoutManager(mLayoutManager);
        photosRecyclerView.setItemAnimator(new DefaultItemAnimator());
        photosRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));

        photosRecyclerView.setAdapter(adapter);

        micButton.setOnClickListener(v -> {
            startVoiceInput();
        });

        // requestCode is stored before dispatching so that a permission prompt can resume the same
        // action.
        photoButton.setOnClickListener(v -> {
            requestCode = REQUEST_FOTO_CAPTURE;
            dispatchTakePicture(REQUEST_FOTO_CAPTURE);
        });

        galleryButton.setOnClickListener(v -> {
            requestCode = REQUEST_FOTO_GALLERY;
            dispatchTakePicture(REQUEST_FOTO_GALLERY);
        });

        // States arrive as plain strings, and any value other than "failure" or "success" is
        // ignored. On success the field is cleared and the stored entity deleted. The progress
        // dialog is then left to the entity subscription below, which dismisses it and finishes.
        mDisposable.add(
            reclamacaoViewModel.getState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    switch (state) {
                        case "failure":
                            progressDialog.dismiss();
                            Toast.makeText(this, getString(R.string.toast_failure_regista_reclamacao), Toast.LENGTH_LONG).show();
                            break;
                        case "success":
                            descriptionEditText.setText("");
                            reclamacaoViewModel.deleteReclamacao();

                            adapter = new FotosAdapter(new ArrayList<>(), this);
                            reclamacao = new Reclamacao(null, null);

                            reclamacaoViewModel.deleteReclamacao();

                            Toast.makeText(this, getString(R.string.toast_success_regista_reclamacao), Toast.LENGTH_LONG).show();
                            break;
                    }
                })
        );

        // This is the only place that sets reclamacao from storage. Exactly one row fills the
        // screen; zero or several rows close it.
        mDisposable.add(
            reclamacaoViewModel.getReclamacao()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entities -> {
                    if (entities.size() == 1) {
                        reclamacao = entities.get(0);

                        Objects.requireNonNull(getSupportActionBar()).setSubtitle(reclamacao.getDesign());
                        Objects.requireNonNull(getSupportActionBar()).setSubtitle(reclamacao.getDesign());

                        descriptionEditText.setText(reclamacao.getDescricao());

                        // Puts the cursor after the restored text; for example, a 12-character
                        // description gives selection 12.
                        descriptionEditText.setSelection(descriptionEditText.getText().toString().length());
                    } else {
                        reclamacao = null;

                        Objects.requireNonNull(getSupportActionBar()).setSubtitle(null);

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Before finishing, any open progress dialog is dismissed so it does not
                        // outlive the window.
                        finish();
                    }
                })
        );

        // The photo count controls the buttons. At 3 photos, both buttons only show a limit toast;
        // below 3 with at least one photo, they dispatch the camera or the picker again. For
        // example, deleting one of three photos emits 2 and restores the normal listeners.
        mDisposable.add(
            reclamacaoViewModel.getPhotos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(photos -> {
                    adapter.setPhotos(photos);

                    if (adapter.getItemCount() > 0) {
                        if (adapter.getItemCount() == 3) {
                            photoButton.setOnClickListener(v -> {
                                Toast.makeText(this, getString(R.string.toast_max_photos), Toast.LENGTH_SHORT).show();
                            });

                            galleryButton.setOnClickListener(v -> {
                                Toast.makeText(this, getString(R.string.toast_max_photos), Toast.LENGTH_SHORT).show();
                            });
                        } else {
                            photoButton.setOnClickListener(v -> {
                                requestCode = REQUEST_FOTO_CAPTURE;
                                dispatchTakePicture(REQUEST_FOTO_CAPTURE);
                            });

                            galleryButton.setOnClickListener(v -> {
                                requestCode = REQUEST_FOTO_GALLERY;
                                dispatchTakePicture(REQUEST_FOTO_GALLERY);
                            });
                        }

                        photosRecyclerView.setVisibility(View.VISIBLE);
                        emptyListFrameLayout.setVisibility(View.GONE);
                    } else {
                        photosRecyclerView.setVisibility(View.GONE);
                        emptyListFrameLayout.setVisibility(View.VISIBLE);
                    }

                    // setPhotos replaces the data, so the whole list is redrawn here.
                    adapter.notifyDataSetChanged();
                })
        );
    }

    /**
     * REQUEST_FOTO_CAPTURE takes a camera photo into a new file from the view model; any other
     * code opens the system picker for images.
     */
    private void dispatchTakePicture(int requestCode) {
        // The camera path waits for the view model to create the target file on the io thread. The
        // intent is launched only if some app handles image capture and the file is non-null;
        // otherwise nothing happens.
        if (requestCode == REQUEST_FOTO_CAPTURE) {
            mDisposable.add(
                reclamacaoViewModel.createImageFile(getApplicationContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            if (file != null) {
                                // A content URI from FileProvider lets the camera app write the
                                // full-size image into the file passed as EXTRA_OUTPUT.
                                Uri photoURI = FileProvider.getUriForFile(this, "pt.zennenix.fechas.fileprovider", file);

                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                                // Up to API 21, write and read access to the URI is granted
                                // through ClipData and flags, and no runtime check is made because
                                // runtime permissions begin at API 23. Above that, a missing
                                // CAMERA permission triggers a request, and the capture resumes in
                                // onRequestPermissionsResult.
                                if (Build.VERSION.SDK_INT <= 21) {
                                    takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    startActivityForResult(takePictureIntent, requestCode);
                                } else {
                                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, CAMERA_PERMISSION_TAG);
                                    } else {
                                        startActivityForResult(takePictureIntent, requestCode);
                                    }
                                }
                            }
                        }
                    }));
        } else {
            // Any other code opens the content picker for images. The chosen URI comes back in
            // onActivityResult under the same code.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens the photos full screen in a ViewPager that starts at the tapped item. For example,
     * position 2 with three paths shows the third photo first.
     */
    private void showImage(ArrayList<String> photoPaths, int position) {
        Dialog imagePopup = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imagePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View layout = getLayoutInflater().inflate(R.layout.page_viewer, null);
        imagePopup.setContentView(layout);

        ViewPager viewPager = layout.findViewById(R.id.view_pager);

        viewPager.setAdapter(new ImagePagerViewAdapter(this, photoPaths));
        viewPager.setCurrentItem(position);

        imagePopup.show();
    }

    /**
     * Requests free-form recognition in the device locale, with 2000 ms of silence treated as the
     * end of input. If no recognizer is installed, the exception is caught and a toast is shown.
     */
    private void startVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 2000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 2000);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "A ouvir...");

        try {
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        } catch (ActivityNotFoundException a) {
            a.printStackTrace();
            Toast.makeText(this, "Função não suportada pelo dispositivo.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial does nothing further.
        if (requestCode == CAMERA_PERMISSION_TAG) {
            // This checks the granted permission directly rather than grantResults, then repeats
            // the dispatch with the source remembered in the requestCode field.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePicture(this.requestCode);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (reclamacao != null) {
            reclamacao.setDescricao(descriptionEditText.getText().toString());

            reclamacaoViewModel.updateReclamacao(reclamacao);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This also ends the one-off subscriptions added in dispatchTakePicture and
        // onActivityResult.
        if (!mDisposable.isDisposed()) mDisposable.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // insertPhoto takes no arguments and relies on the file the view model created
                // before the capture. The new photo reaches the screen through the photos stream.
                case REQUEST_FOTO_CAPTURE:
                    mDisposable.add(
                        reclamacaoViewModel.insertPhoto()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe());

                    break;
                case REQUEST_FOTO_GALLERY:
                    // Only a single returned URI is handled. The image is saved to a file by the
                    // view model; on failure the error is printed and the user gets a toast.
                    if (data.getData() != null) {
                        mDisposable.add(
                            reclamacaoViewModel.saveBitmapToFile(data.getData(), getApplicationContext())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    Toast.makeText(this, "Não foi possível guardar a foto.", Toast.LENGTH_SHORT).show();
                                }));
                    }

                    break;
                case SPEECH_REQUEST_CODE:
                    // The first recognition candidate is used. An empty or blank field is replaced
                    // by it; otherwise it is appended after ". ", so "Box damaged" plus "two
                    // missing" becomes "Box damaged. two missing".
                    if (data == null) break;

                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    if (descriptionEditText.getText().toString().trim().equals("")) {
                        descriptionEditText.setText(results.get(0));
                    } else {
                        descriptionEditText.setText(descriptionEditText.getText().toString().concat(". " + results.get(0)));
                    }

                    break;
            }
        }
    }

    /**
     * The deletion is passed to the view model, and the list then updates from the photos stream
     * rather than from the adapter.
     */
    @Override
    public void onPhotoDeleted(Photo photo) {
        reclamacaoViewModel.deletePhoto(photo);
    }

    @Override
    public void onPhotoClicked(ArrayList<String> photoPaths, int position) {
        showImage(photoPaths, position);
    }

    /**
     * While loading, the form is hidden and the progress bar shown. Otherwise the list or the
     * empty placeholder is shown by adapter count, and the menu is invalidated so
     * onPrepareOptionsMenu rereads the progress bar.
     */
    private void updateViewsVisibility(boolean loading) {
        photosHeaderLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
        descricaoHeaderLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
        descriptionEditText.setVisibility(loading ? View.GONE : View.VISIBLE);
        photosRecyclerView.setVisibility(loading || adapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
        emptyListFrameLayout.setVisibility(loading || adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);

        invalidateOptionsMenu();
    }
}
