/*
 * Holds one order line's article data: ref, design, unidades, quantity, two prices (preco and
 * precoComIva), Stock entries, and CorTamanho entries along with the one selected. The class is
 * Parcelable, and writeToParcel and the Parcel constructor mirror each other field by field so a
 * copy can cross Android component boundaries. Helper methods build selection lists that start
 * with a placeholder prompt and filter CorTamanho entries by colour id. getStockTotal derives
 * available stock and prefers the selected CorTamanho over the Stock list.
 */
package pt.zennenix.balbinofaustino.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArtigoEncomenda implements Parcelable {

    private String ref;
    private String design;
    private String unidades;
    /**
     * These defaults apply only to objects built with the three-argument constructor; the Parcel
     * constructor overwrites every field.
     */
    private double quantidade = 1;
    private boolean encomendado = false;
    private boolean maisvendido = false;
    private double preco = 0;
    private String cor = "";
    private String tamanho = "";
    private double precoComIva = 0;
    /**
     * null here and in coresTamanhos means nothing was supplied; getStockTotal treats null stocks
     * as zero stock.
     */
    private List<Stock> stocks = null;
    private int armazem = 0;
    private List<CorTamanho> coresTamanhos = null;
    private CorTamanho corTamanhoSelecionado = null;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method without the other misaligns every later read.
     */
    protected ArtigoEncomenda(Parcel in) {
        ref = in.readString();
        design = in.readString();
        quantidade = in.readDouble();
        encomendado = in.readByte() != 0;
        unidades = in.readString();
        maisvendido = in.readByte() != 0;
        // createTypedArrayList returns null when a null list was written, so coresTamanhos can
        // come back null after unparcelling.
        coresTamanhos = in.createTypedArrayList(CorTamanho.CREATOR);
        corTamanhoSelecionado = in.readParcelable(CorTamanho.class.getClassLoader());
        preco = in.readDouble();
        cor = in.readString();
        tamanho = in.readString();
        precoComIva = in.readDouble();
        stocks = in.createTypedArrayList(Stock.CREATOR);
        armazem = in.readInt();
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public String getTamanho() {
        return tamanho;
    }

    public void setTamanho(String tamanho) {
        this.tamanho = tamanho;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getUnidades() {
        return unidades;
    }

    public void setUnidades(String unidades) {
        this.unidades = unidades;
    }

    public String getDesign() {
        return design;
    }

    public void setDesign(String design) {
        this.design = design;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }

    public boolean isEncomendado() {
        return encomendado;
    }

    public void setEncomendado(boolean encomendado) {
        this.encomendado = encomendado;
    }

    public boolean isMaisvendido() {
        return maisvendido;
    }

    public double getPreco() {
        return preco;
    }

    public void setPreco(double preco) {
        this.preco = preco;
    }

    public double getPrecoComIva() {
        return precoComIva;
    }

    public void setPrecoComIva(double precoComIva) {
        this.precoComIva = precoComIva;
    }

    public List<Stock> getStocks() {
        return stocks;
    }

    public void setStocks(List<Stock> stocks) {
        this.stocks = stocks;
    }

    public int getArmazem() {
        return armazem;
    }

    public void setArmazem(int armazem) {
        this.armazem = armazem;
    }

    public void setMaisvendido(boolean maisvendido) {
        this.maisvendido = maisvendido;
    }

    public List<CorTamanho> getCoresTamanhos() {
        return coresTamanhos;
    }

    public void setCoresTamanhos(List<CorTamanho> coresTamanhos) {
        this.coresTamanhos = coresTamanhos;
    }

    public CorTamanho getCorTamanhoSelecionado() {
        return corTamanhoSelecionado;
    }

    public void setCorTamanhoSelecionado(CorTamanho corTamanhoSelecionado) {
        this.corTamanhoSelecionado = corTamanhoSelecionado;
    }

    /**
     * Returns the placeholder at index 0, followed by each distinct getCorDesc value in first-seen
     * order; for example, descriptions A, B, A give [placeholder, A, B]. coresTamanhos must be
     * non-null, or the loop throws NullPointerException.
     */
    public ArrayList<String> getCorDescList() {
        ArrayList<String> result = new ArrayList<>();
        result.add("Selecionar cor");
        for (CorTamanho ct : this.coresTamanhos) {
            if (!result.contains(ct.getCorDesc()))
                result.add(ct.getCorDesc());
        }
        return result;
    }

    /**
     * Keeps the entries whose getCorId equals the argument, preserving their order; the argument
     * must be non-null because equals is called on it.
     */
    public ArrayList<CorTamanho> getCorEspecificaList(String selectedColorId) {
        ArrayList<CorTamanho> result = new ArrayList<>();
        for (CorTamanho ct : this.coresTamanhos) {
            if (selectedColorId.equals(ct.getCorId()))
                result.add(ct);
        }
        return result;
    }

    /**
     * Builds a placeholder followed by one line per entry; size M, price 12.5 and stock 4 give "M
     * €12.500    Stock: 4.0". The default locale picks the decimal separator, so locales that use
     * a comma print 12,500 instead.
     */
    public static ArrayList<String> getDescList(List<CorTamanho> corTamanhos) {
        ArrayList<String> result = new ArrayList<>();
        result.add("Selecionar tamanho");
        for (CorTamanho ct : corTamanhos) {
            result.add(String.format(Locale.getDefault(), "%s    €%.3f    Stock: %.1f", ct.getTamanhoDesc(), ct.getPreco(), ct.getStockTotal()));
        }
        return result;
    }

    /**
     * Uses the selected entry's own total when one is set; otherwise it sums the stocks (2.0 and
     * 3.5 give 5.5), and with neither set the result is 0.
     */
    public double getStockTotal() {
        if(this.corTamanhoSelecionado != null)
            return this.corTamanhoSelecionado.getStockTotal();
        else if(this.stocks != null)
        {
            double stockTotal = 0;
            for (Stock stocke: this.stocks) {
                stockTotal += stocke.getStock();
            }
            return stockTotal;
        }
        else return 0;
    }

    /**
     * Sets only ref, design and unidades; quantity starts at 1, flags at false, prices at 0, and
     * the lists and selection stay null.
     */
    public ArtigoEncomenda(String ref, String design, String unidades){
        this.ref = ref;
        this.design = design;
        this.unidades = unidades;
    }

    public static final Creator<ArtigoEncomenda> CREATOR = new Creator<ArtigoEncomenda>() {
        @Override
        public ArtigoEncomenda createFromParcel(Parcel in) {
            return new ArtigoEncomenda(in);
        }

        @Override
        public ArtigoEncomenda[] newArray(int size) {
            return new ArtigoEncomenda[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ref);
        parcel.writeString(design);
        parcel.writeDouble(quantidade);
        parcel.writeByte((byte) (encomendado ? 1 : 0));
        parcel.writeString(unidades);
        parcel.writeByte((byte) (maisvendido ? 1 : 0));
        parcel.writeTypedList(coresTamanhos);
        // The selection is written with the same flags the caller passed, and a null selection is
        // read back as null.
        parcel.writeParcelable(corTamanhoSelecionado, i);
        parcel.writeDouble(preco);
        parcel.writeString(cor);
        parcel.writeString(tamanho);
        parcel.writeDouble(precoComIva);
        parcel.writeTypedList(stocks);
        parcel.writeInt(armazem);
    }
}
