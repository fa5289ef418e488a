/*
 * Shows an article's current barcode and lets the user enter a replacement, either typed or
 * returned by a barcode scan. newInstance packs the article's name, number and code into the
 * arguments, and onViewCreated shows the current code and wires the buttons. The scan is started
 * on behalf of the parent fragment, so its result reaches that fragment, which can pass it back
 * through setText. Saving needs a non-empty new code and hands the article number and the new code
 * to the SaveObsListener found in onAttach.
 */
package pt.zennenix.balbinofaustino.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.zxing.integration.android.IntentIntegrator;

import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.entity.ArtigoCodigoBarras;

public class CodigoBarrasDialog extends DialogFragment {
    public static final String TAG = "dialogDialog";
    private static String OBSERVACOES_TEXT_TAG = "observacoesText";
    private static String REF_TEXT_TAG = "refText";
    private static String CODTEXT_TAG = "codText";
    /**
     * Host callback, set in onAttach and cleared in onDetach; the save button calls it with the
     * article number and the typed code.
     */
    private SaveObsListener listener;
    private Button guardarButton;
    private Button cancelarButton;
    private ImageButton micButton;
    private EditText descricaoEditText;
    private EditText cod_atual;


    /**
     * Puts the article's name, number and code into the arguments.
     */
    public static CodigoBarrasDialog newInstance(ArtigoCodigoBarras observacoesText) {
        CodigoBarrasDialog observacoesDialog = new CodigoBarrasDialog();
        Bundle bundle = new Bundle();
        bundle.putString(OBSERVACOES_TEXT_TAG, observacoesText.getNome());
        bundle.putString(REF_TEXT_TAG, observacoesText.getNo());
        bundle.putString(CODTEXT_TAG, observacoesText.getCodigo());
        observacoesDialog.setArguments(bundle);
        return observacoesDialog;
    }

    public CodigoBarrasDialog() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The Activity is tried first; if it does not implement SaveObsListener the parent
        // fragment is tried, and if that cast fails too, attaching throws ClassCastException.
        try {
            listener = (SaveObsListener) context;
        } catch (ClassCastException e1) {
            try {
                listener = (SaveObsListener) getParentFragment();
            } catch (ClassCastException e2) {
                throw new ClassCastException();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Width fills the screen and height follows the content; by onStart the dialog and its
            // window have been created.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_c_barras_dialog, container, false);
        guardarButton = rootView.findViewById(R.id.guardar_button);
        cancelarButton = rootView.findViewById(R.id.cancelar_button);
        micButton = rootView.findViewById(R.id.mic_button);
        descricaoEditText = rootView.findViewById(R.id.descricao_edit_text);
        cod_atual = rootView.findViewById(R.id.cod_atual);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The title bar is removed here, before the returned view becomes the dialog's
            // content, because Window.requestFeature must be called before content is added.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The cursor goes to the end of whatever the new-code field already holds; only the
            // current code is taken from the arguments.
            descricaoEditText.setSelection(descricaoEditText.getText().toString().length());
            cod_atual.setText(getArguments().getString(CODTEXT_TAG));
        }
        micButton.setOnClickListener(v -> startVoiceInput());
        cancelarButton.setOnClickListener(v -> dismiss());
        guardarButton.setOnClickListener(v -> {
            // Empty input keeps the dialog open and shows a toast; any text with length above 0 is
            // accepted, even spaces only.
            if (descricaoEditText.getText().toString().length() > 0) {
                String catual = descricaoEditText.getText().toString();
                dismiss();
                // The article number stored under REF_TEXT_TAG is passed as ref, next to the new
                // code.
                listener.onObsSaved(getArguments().getString(REF_TEXT_TAG), catual);
            } else {
                Toast.makeText(getContext(), "Tem de preencher o novo código barras!", Toast.LENGTH_SHORT).show();
            }

        });
        // Focusing the field forces the soft keyboard visible; the requestFocus call below
        // triggers this as soon as the view is set up.
        descricaoEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        descricaoEditText.requestFocus();
    }

    private void startVoiceInput() {
        if (getParentFragment() != null) {
            // The scanner is started for the parent fragment, so that fragment's result handling
            // receives the code; with no parent fragment the button does nothing.
            IntentIntegrator integrator = IntentIntegrator.forSupportFragment(getParentFragment());
            integrator.setOrientationLocked(false);
            integrator.setPrompt("Scan QR code");
            integrator.setBeepEnabled(false);
            // Only the library's product code formats are accepted, with orientation unlocked and
            // no beep.
            integrator.setDesiredBarcodeFormats(IntentIntegrator.PRODUCT_CODE_TYPES);
            integrator.initiateScan();
        }
    }

    /**
     * The scanned code replaces the field's text. The cursor then moves to the end.
     */
    public void setText(String result) {
        // Needs onCreateView to have run, since descricaoEditText is null before then.
        descricaoEditText.setText(result);
        descricaoEditText.setSelection(descricaoEditText.getText().toString().length());

    }

    /**
     * Implemented by the host Activity or parent fragment. ref receives the article's reference and
     * descricao receives the typed code.
     */
    public interface SaveObsListener {
        void onObsSaved(String ref, String descricao);
    }
}
