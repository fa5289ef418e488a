/*
 * Edits a free-text observation, pre-filled from the string passed to newInstance, by typing or by
 * speech recognition. Speech input is started through the parent fragment with request code 3, so
 * the recognised text arrives at that fragment, which can append it through setText. Saving
 * dismisses the dialog and passes the field's text, possibly empty, to the SaveObsListener found
 * in onAttach; cancelling passes nothing.
 */
package pt.zennenix.balbinofaustino.ui.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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

import java.util.Locale;

import pt.zennenix.balbinofaustino.R;

import static android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH;
import static android.speech.RecognizerIntent.EXTRA_LANGUAGE;
import static android.speech.RecognizerIntent.EXTRA_LANGUAGE_MODEL;
import static android.speech.RecognizerIntent.EXTRA_PROMPT;
import static android.speech.RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS;
import static android.speech.RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS;
import static android.speech.RecognizerIntent.LANGUAGE_MODEL_FREE_FORM;

public class ObservacoesDialog extends DialogFragment {
    public static final String TAG = "observacoesDialog";
    private static final String OBSERVACOES_TEXT_TAG = "observacoesText";
    /**
     * Host callback, set in onAttach and cleared in onDetach; receives the final observation text
     * when the save button is pressed.
     */
    private SaveObsListener listener;
    private Button guardarButton;
    private Button cancelarButton;
    private ImageButton micButton;
    private EditText descricaoEditText;

    public static ObservacoesDialog newInstance(String observacoesText) {
        ObservacoesDialog observacoesDialog = new ObservacoesDialog();
        Bundle bundle = new Bundle();
        bundle.putString(OBSERVACOES_TEXT_TAG, observacoesText);
        observacoesDialog.setArguments(bundle);
        return observacoesDialog;
    }

    public ObservacoesDialog() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The Activity is tried first and then the parent fragment; if neither cast works,
        // attaching throws ClassCastException.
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
            // Full screen width and content height, applied once the dialog window exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_observacoes, container, false);
        guardarButton = rootView.findViewById(R.id.guardar_button);
        cancelarButton = rootView.findViewById(R.id.cancelar_button);
        micButton = rootView.findViewById(R.id.mic_button);
        descricaoEditText = rootView.findViewById(R.id.descricao_edit_text);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Must happen before the view becomes the dialog content, since Window.requestFeature
            // fails once content is added.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // A null argument string leaves the field empty; the cursor then moves to the end so
            // typing continues the existing text.
            descricaoEditText.setText(getArguments().getString(OBSERVACOES_TEXT_TAG));
            descricaoEditText.setSelection(descricaoEditText.getText().toString().length());
        }
        micButton.setOnClickListener(v -> startVoiceInput());
        cancelarButton.setOnClickListener(v -> dismiss());
        guardarButton.setOnClickListener(v -> {
            // No validation is done here, so an empty field is passed on as an empty string.
            dismiss();
            listener.onObsSaved(descricaoEditText.getText().toString());
        });
        // Keeps the soft keyboard visible while the field has focus; requestFocus below triggers
        // it on open.
        descricaoEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        descricaoEditText.requestFocus();
    }

    private void startVoiceInput() {
        // Without a parent fragment the mic button does nothing, because the recognition result is
        // delivered to that fragment.
        if (getParentFragment() != null) {
            Intent intent = new Intent(ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(EXTRA_LANGUAGE_MODEL, LANGUAGE_MODEL_FREE_FORM);
            // Recognition uses the device locale and the free-form model; 2000 ms of silence ends,
            // or may end, the utterance.
            intent.putExtra(EXTRA_LANGUAGE, Locale.getDefault());
            intent.putExtra(EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 2000);
            intent.putExtra(EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 2000);
            intent.putExtra(EXTRA_PROMPT, "A ouvir...");
            try {
                // Request code 3 marks this result for the parent fragment. If no app handles
                // speech recognition, a toast reports it and the dialog stays usable.
                getParentFragment().startActivityForResult(intent, 3);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
                Toast.makeText(getContext(), "Função não suportada pelo dispositivo.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setText(String result) {
        // Recognised text is added as a new sentence: with 'Entregar cedo' present and 'sem caixa'
        // recognised, the field becomes 'Entregar cedo. sem caixa'. Text that is blank after
        // trimming, such as two spaces, is replaced outright.
        if (descricaoEditText.getText().toString().trim().equals("")) {
            descricaoEditText.setText(result);
        } else {
            descricaoEditText.setText(descricaoEditText.getText().toString().concat(". " + result));
        }
        // The cursor moves to the end so further typing or another recognition continues after the
        // inserted text.
        descricaoEditText.setSelection(descricaoEditText.getText().toString().length());
    }

    /**
     * Implemented by the host Activity or parent fragment; receives the observation text when the
     * user saves.
     */
    public interface SaveObsListener {
        void onObsSaved(String descricao);
    }
}
