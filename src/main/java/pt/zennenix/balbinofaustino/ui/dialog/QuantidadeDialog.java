/*
 * Lets the user set the quantity of an order article, either when adding it or when changing an
 * existing line. The parcelable article and an add flag come in the arguments. When an article
 * with colour and size variants is being added, the user picks a colour first and then a variant
 * of that colour; otherwise the dialog shows unit price, total and stock directly. Each quantity
 * edit or spinner change reruns checkValues, which enables the confirm button, and setTotalPreco,
 * which shows unit price times quantity. Confirming writes the quantity and chosen variant into
 * the article and hands it to the EncomendaQuantidadeListener.
 */
package pt.zennenix.balbinofaustino.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.List;
import java.util.Locale;

import pt.zennenix.balbinofaustino.R;
import pt.zennenix.balbinofaustino.Util;
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda;
import pt.zennenix.balbinofaustino.entity.CorTamanho;

public class QuantidadeDialog extends DialogFragment {
    public static final String TAG = "quantidadeDialog";
    private static final String ARTIGO_ENCOMENDA_TAG = "artigoEncomendaTag";
    private static final String ARTIGO_PARA_ADICIONAR_TAG = "artigoParaAdicionarTag";
    private Spinner corSpinner, descSpinner;
    /**
     * Set in onAttach; when it is null, the whole article setup in onViewCreated is skipped.
     */
    private EncomendaQuantidadeListener encomendaQuantidadeListener = null;
    private ArtigoEncomenda artigoEncomenda;
    private EditText quantidadeEditText;
    private TextView unidadesTv, titleTv, precoTv, precoTotalTv, stockTv, precoValueTv, precoTotalValueTv, stockValueTv;
    private Button cancelarButton, alterarButton;
    /**
     * True when adding a new article; together with a non-empty variant list it selects the
     * two-spinner mode.
     */
    private boolean isArtigoParaAdicionar = false;
    /**
     * Variants of the chosen colour, null until a colour other than entry 0 is picked; descSpinner
     * position p maps to element p - 1.
     */
    private List<CorTamanho> selectedColorList = null;

    public static QuantidadeDialog newInstance(ArtigoEncomenda artigo, boolean isArtigoParaAdicionar) {
        QuantidadeDialog quantidadeDialog = new QuantidadeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARTIGO_ENCOMENDA_TAG, artigo);
        bundle.putBoolean(ARTIGO_PARA_ADICIONAR_TAG, isArtigoParaAdicionar);
        quantidadeDialog.setArguments(bundle);
        return quantidadeDialog;
    }

    public QuantidadeDialog() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A parent fragment takes priority over the Activity; whichever is used must implement
        // EncomendaQuantidadeListener or the cast throws ClassCastException, and the other host is
        // not tried.
        if (getParentFragment() != null) {
            encomendaQuantidadeListener = (EncomendaQuantidadeListener) getParentFragment();
        } else {
            encomendaQuantidadeListener = (EncomendaQuantidadeListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        encomendaQuantidadeListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_quantidade, container, false);
        cancelarButton = rootView.findViewById(R.id.cancelar_button);
        alterarButton = rootView.findViewById(R.id.alterar_button);
        quantidadeEditText = rootView.findViewById(R.id.quantidade_et);
        unidadesTv = rootView.findViewById(R.id.unidades_tv);
        titleTv = rootView.findViewById(R.id.title_tv);
        corSpinner = rootView.findViewById(R.id.cor_spinner);
        descSpinner = rootView.findViewById(R.id.desc_spinner);
        precoTv = rootView.findViewById(R.id.preco_tv);
        precoTotalTv = rootView.findViewById(R.id.preco_total_tv);
        precoValueTv = rootView.findViewById(R.id.preco_value_tv);
        precoTotalValueTv = rootView.findViewById(R.id.preco_total_value_tv);
        stockTv = rootView.findViewById(R.id.stock_total_tv);
        stockValueTv = rootView.findViewById(R.id.stock_total_value_tv);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return rootView;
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

    @SuppressLint("DefaultLocale")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments or a listener, only the cancel button and focus handling are set up,
        // and artigoEncomenda stays null.
        if (getArguments() != null && encomendaQuantidadeListener != null) {
            isArtigoParaAdicionar = getArguments().getBoolean(ARTIGO_PARA_ADICIONAR_TAG);
            artigoEncomenda = getArguments().getParcelable(ARTIGO_ENCOMENDA_TAG);
            // Two-spinner mode applies only when adding an article whose variant list is
            // non-empty; editing always uses the plain layout below.
            if (artigoEncomenda.getCoresTamanhos() != null && artigoEncomenda.getCoresTamanhos().size() > 0 && isArtigoParaAdicionar) {
                corSpinner.setVisibility(View.VISIBLE);
                // The variant spinner stays disabled until a colour is chosen; checkValues and
                // setTotalPreco use its enabled state to decide whether selectedColorList applies.
                descSpinner.setEnabled(false);
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, artigoEncomenda.getCorDescList());
                corSpinner.setAdapter(arrayAdapter);
                corSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is an extra entry meaning no colour; the others are distinct
                        // colour descriptions, so the colour is found by its description. The
                        // variant spinner has the same extra entry before selectedColorList.
                        if (position > 0) {
                            String corId = null;
                            // The corId == null test keeps the first match, so the loop finds the
                            // first variant whose colour description equals the selected text.
                            for (CorTamanho ct : artigoEncomenda.getCoresTamanhos()) if (corId == null && ct.getCorDesc().equals(parent.getItemAtPosition(position))) corId = ct.getCorId();
                            selectedColorList = artigoEncomenda.getCorEspecificaList(corId);
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireContext(),
                                    android.R.layout.simple_spinner_dropdown_item, ArtigoEncomenda.getDescList(selectedColorList));
                            // The new adapter makes the variant list follow the colour just
                            // chosen.
                            descSpinner.setAdapter(arrayAdapter);
                            descSpinner.setEnabled(true);
                            descSpinner.setVisibility(View.VISIBLE);
                        } else {
                            // Back on entry 0: the total is hidden, the variant spinner is
                            // disabled and hidden, and its selection goes back to the placeholder
                            // so no earlier variant stays chosen.
                            precoTotalTv.setVisibility(View.GONE);
                            precoTotalValueTv.setVisibility(View.GONE);
                            descSpinner.setEnabled(false);
                            descSpinner.setVisibility(View.GONE);
                            if (descSpinner.getAdapter() != null && descSpinner.getAdapter().getCount() > 0) {
                                descSpinner.setSelection(0);
                            }
                        }
                        // Called after the spinner state changes so both read the new enabled flag
                        // and selection.
                        checkValues();
                        setTotalPreco();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        precoTotalTv.setVisibility(View.GONE);
                        precoTotalValueTv.setVisibility(View.GONE);
                        descSpinner.setEnabled(false);
                        checkValues();
                    }
                });
                descSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Entry 0 is the placeholder, so the total is shown only for a real
                        // variant.
                        if (position > 0) {
                            precoTotalTv.setVisibility(View.VISIBLE);
                            precoTotalValueTv.setVisibility(View.VISIBLE);
                        } else {
                            precoTotalTv.setVisibility(View.GONE);
                            precoTotalValueTv.setVisibility(View.GONE);
                        }
                        checkValues();
                        setTotalPreco();

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        precoTotalTv.setVisibility(View.GONE);
                        precoTotalValueTv.setVisibility(View.GONE);
                        checkValues();
                        setTotalPreco();
                    }
                });
            } else {
                // Plain mode, for articles without variants or when editing an existing line: unit
                // price, total and stock are shown at once.
                precoTv.setVisibility(View.VISIBLE);
                precoValueTv.setVisibility(View.VISIBLE);
                precoTotalTv.setVisibility(View.VISIBLE);
                precoTotalValueTv.setVisibility(View.VISIBLE);
                stockTv.setVisibility(View.VISIBLE);
                stockValueTv.setVisibility(View.VISIBLE);
                stockTv.setText("Stock");
                precoTv.setText(String.format(Locale.getDefault(),"Preço %s", artigoEncomenda.getUnidades()));
                setTotalPreco();
                stockValueTv.setText(String.valueOf(artigoEncomenda.getStockTotal()));
                // The unit price comes from the article's already chosen variant if it has one,
                // else from the article, with three decimals and the euro sign in the device
                // locale; for example 2.5 becomes '2,500 €' under a Portuguese locale.
                precoValueTv.setText(String.format(Locale.getDefault(),"%.3f €",artigoEncomenda.getCorTamanhoSelecionado() != null ? artigoEncomenda.getCorTamanhoSelecionado().getPreco() : artigoEncomenda.getPreco()));
            }
            titleTv.setText(artigoEncomenda.getDesign());
            unidadesTv.setText(artigoEncomenda.getUnidades());

            // When adding, the button shows the add label and stays disabled until checkValues
            // accepts a quantity; when editing, the current quantity is pre-filled, for example
            // 3.0 appears as '3.0'.
            if (isArtigoParaAdicionar) {
                alterarButton.setText(getString(R.string.adicionar));
                alterarButton.setEnabled(false);
            } else {
                quantidadeEditText.setText(artigoEncomenda != null ? String.valueOf(artigoEncomenda.getQuantidade()) : "");
            }
            quantidadeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke revalidates the quantity and recomputes the total.
                    checkValues();
                    setTotalPreco();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            alterarButton.setOnClickListener(v -> {
                dismiss();
                // Blank text stores 0.0; otherwise the text is parsed as a double.
                artigoEncomenda.setQuantidade(quantidadeEditText.getText().toString().trim().equals("") ? 0.0 : Double.parseDouble(quantidadeEditText.getText().toString()));
                if (artigoEncomenda.getCoresTamanhos() != null && artigoEncomenda.getCoresTamanhos().size() > 0 && isArtigoParaAdicionar) {
                    // The placeholder at position 0 shifts indices by one, so variant spinner
                    // position 2 selects selectedColorList element 1; in this mode checkValues
                    // enables the button only when a position above 0 is selected.
                    artigoEncomenda.setCor(selectedColorList.get(descSpinner.getSelectedItemPosition() - 1).getCorId());
                    artigoEncomenda.setTamanho(selectedColorList.get(descSpinner.getSelectedItemPosition() - 1).getTamanhoId());
                    artigoEncomenda.setCorTamanhoSelecionado(selectedColorList.get(descSpinner.getSelectedItemPosition() - 1));
                }
                // The listener gets the same article instance read from the arguments, now holding
                // the new quantity and, in variant mode, the colour, size and chosen variant.
                encomendaQuantidadeListener.onQuantidadeChanged(artigoEncomenda);
            });
            // Shows the starting total, for example the pre-filled quantity times the unit price
            // when editing.
            setTotalPreco();
        }
        cancelarButton.setOnClickListener(v -> dismiss());
        // Keeps the soft keyboard visible while the quantity field has focus; requestFocus below
        // triggers it on open.
        quantidadeEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        quantidadeEditText.requestFocus();
    }

    @SuppressLint("DefaultLocale")
    private void setTotalPreco() {
        // The unit price is the article's already selected variant price, else the price of the
        // variant picked in the enabled variant spinner, else the article price; it is multiplied
        // by the quantity, taken as 0 when the text does not parse. Example: unit price 1.25 and
        // quantity '4' give '5.000 €' (decimal separator per locale), while quantity 'abc' gives
        // '0.000 €'.
        precoTotalValueTv.setText(String.format(Locale.getDefault(),"%.3f €",(artigoEncomenda.getCorTamanhoSelecionado() != null ? artigoEncomenda.getCorTamanhoSelecionado().getPreco() : descSpinner.isEnabled() && descSpinner.getSelectedItemPosition() > 0 ? selectedColorList.get(descSpinner.getSelectedItemPosition() - 1).getPreco() : artigoEncomenda.getPreco()) * (!Util.isParsableDouble(quantidadeEditText.getText().toString()) ? 0.0 : Double.parseDouble(quantidadeEditText.getText().toString()))));
    }

    private void checkValues() {
        // A quantity that does not parse or equals zero disables the button.
        if (Util.isParsableDouble(quantidadeEditText.getText().toString()) && Double.parseDouble(quantidadeEditText.getText().toString()) != 0.0) {
            // Plain mode: the quantity is accepted when it does not exceed the article's total
            // stock, so stock 10 accepts 10 and rejects 12.
            if ((artigoEncomenda.getCoresTamanhos() == null || artigoEncomenda.getCoresTamanhos().size() == 0 || !isArtigoParaAdicionar) && Double.parseDouble(quantidadeEditText.getText().toString()) <= artigoEncomenda.getStockTotal()) {
                alterarButton.setEnabled(true);
            } else {
                // Otherwise (variant mode, or plain mode above the total stock) a real variant
                // must be selected in the enabled variant spinner and the quantity must not exceed
                // that variant's stock.
                alterarButton.setEnabled(descSpinner.isEnabled() && descSpinner.getSelectedItemPosition() > 0 && Double.parseDouble(quantidadeEditText.getText().toString()) <= selectedColorList.get(descSpinner.getSelectedItemPosition() - 1).getStockTotal());
            }
        } else {
            alterarButton.setEnabled(false);
        }
    }

    /**
     * Implemented by the parent fragment or, when there is none, the host Activity; receives the
     * updated article when the user confirms.
     */
    public interface EncomendaQuantidadeListener {
        void onQuantidadeChanged(ArtigoEncomenda artigoEncomenda);
    }

}
