/*
 * Keeps an order's articles and clients in step between a remote order service and local DAOs, and
 * sends the finished order to the server. Each fetch method enqueues a Retrofit call and parses
 * the Gson "posts" array of "post" objects into entities. The entities are written through the
 * DAOs inside a Completable on the io scheduler, and the outcome is reported as one of the STATE_
 * strings on a BehaviorSubject. The read methods hand back the DAOs' Flowables unchanged, and the
 * write methods wrap a single DAO call the same way the fetches do. postEncomenda spreads each
 * line's quantity over its stocks, posts the order and publishes the returned order number, while
 * the order notes live in SharedPreferences.
 */
package pt.zennenix.balbinofaustino.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import pt.zennenix.balbinofaustino.RetrofitBuilder;
import pt.zennenix.balbinofaustino.dao.ArtigoCartDao;
import pt.zennenix.balbinofaustino.dao.ArtigosEncomendaDao;
import pt.zennenix.balbinofaustino.dao.ClientesDao;
import pt.zennenix.balbinofaustino.entity.ArtigoBundle;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda;
import pt.zennenix.balbinofaustino.entity.Cliente;
import pt.zennenix.balbinofaustino.entity.CorTamanho;
import pt.zennenix.balbinofaustino.entity.Stock;
import pt.zennenix.balbinofaustino.service.EncomendaService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callers should subscribe to getState() and the public subjects before starting a fetch or post.
 * Because they are BehaviorSubjects, a subscriber that arrives later still receives the latest
 * value.
 */
public class EncomendaModel {

    /**
     * Status strings pushed on state. Subscribers compare against these constants, so changing a
     * value changes what they match.
     */
    public static final String STATE_GET_CLIENTES_SUCCESS = "getClientesSuccess";
    public static final String STATE_GET_CLIENTES_FAILURE = "getClientesFailure";
    /**
     * Emitted by fetchArtigos only when the server returns no articles and there are no unordered
     * local rows, in which case nothing is written.
     */
    public static final String STATE_GET_ARTIGOS_SEM_ALTERACOES = "getArtigosemAlteracoes";
    public static final String STATE_GET_ARTIGOS_SUCCESS = "getArtigosSuccess";
    public static final String STATE_GET_ARTIGOS_FAILURE = "getArtigosFailure";
    /**
     * Emitted synchronously by fetchArtigos before its request is enqueued, so a subscriber can
     * show progress until SUCCESS, FAILURE or SEM_ALTERACOES arrives.
     */
    public static final String STATE_UPDATING_ARTIGOS = "updating";
    public static final String STATE_POST_ENCOMENDA_SUCCESS = "postEncomendaSuccess";
    public static final String STATE_POST_ENCOMENDA_FAILURE = "postEncomendaFailure";
    /**
     * Used both as the SharedPreferences file name and as the key inside it, in setObs, getObs and
     * deleteEncomenda.
     */
    private static final String OBSERVACOES_TAG = "obsTag";
    /**
     * Emitted for every failing path of fetchArtigoBarcode: a network error, a null body, a parse
     * exception, or a result count other than one.
     */
    public static final String STATE_GET_ARTIGO_BARCODE_FAILURE = "getArtigoBArcodeFailure";


    /**
     * Only getState() exposes this subject, as an Observable. Many onNext calls happen inside
     * Completable.fromAction on Schedulers.io(), and observeOn only moves the completion signal,
     * so subscribers may be called on an io thread.
     */
    private final BehaviorSubject<String> state = BehaviorSubject.create();
    /**
     * Receives the "nenc" value from a successful postEncomenda response, right after
     * STATE_POST_ENCOMENDA_SUCCESS.
     */
    public final BehaviorSubject<Integer> encomendaNumeroObservable = BehaviorSubject.create();
    /**
     * Receives the single article found by fetchArtigoBarcode. That article is not stored in any
     * DAO.
     */
    public final BehaviorSubject<ArtigoEncomenda> artigoEncomendaObservable = BehaviorSubject.create();

    private final ArtigosEncomendaDao artigosEncomendaDao;
    private final ClientesDao clientesDao;
    private final ArtigoCartDao artigocartdao;
    private final EncomendaService encomendaService;

    /**
     * The service is created once per model from the Retrofit instance that RetrofitBuilder
     * returns for baseUrl. Every request made by this class uses that base URL.
     */
    public EncomendaModel(ArtigosEncomendaDao artigosEncomendaDao, ClientesDao clientesDao,ArtigoCartDao artigoCart, String baseUrl) {
        this.artigosEncomendaDao = artigosEncomendaDao;
        this.clientesDao = clientesDao;
        this.artigocartdao = artigoCart;
        this.encomendaService = RetrofitBuilder.Companion.getInstance(baseUrl).create(EncomendaService.class);
    }

    public Observable<String> getState() {
        return this.state;
    }

    /**
     * Fire-and-forget: the DAO update runs on an io thread and the caller gets no completion or
     * error signal.
     */
    public void updateArtigoCart(final ArtigoCart artigoEncomenda) {
        Completable.fromAction(() -> {
            artigocartdao.updateArtigo(artigoEncomenda);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }



    /**
     * Looks up one article by barcode and the "no" value. A result is produced only when the
     * server returns exactly one post, and that result is emitted on artigoEncomendaObservable
     * instead of being saved.
     */
    public void fetchArtigoBarcode(final String barcode, final String no) {
        Call<JsonObject> fetchArtigoRequest = this.encomendaService.getArtigoBarcode("json", barcode, no);

        fetchArtigoRequest.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                // Parsing runs on an io thread, so artigoEncomendaObservable and state emit from
                // that thread.
                Completable.fromAction(() -> {
                    if (response.body() != null) {
                        try {
                            // If "posts" is absent, Gson's getAsJsonArray returns null and size()
                            // throws. The catch below turns that into the barcode failure state.
                            JsonArray jsonPosts = response.body().getAsJsonArray("posts");


                                // Exactly one match is required. For example, a barcode returning
                                // two posts is reported as a failure, not as a choice between
                                // them.
                                if(jsonPosts.size()==1 ) {
                                    JsonObject jsonObject = jsonPosts.get(0).getAsJsonObject().getAsJsonObject("post");
                                    ArtigoEncomenda artigoEncomenda = new ArtigoEncomenda(
                                            jsonObject.get("ref").getAsString(),
                                            jsonObject.get("design").getAsString(),
                                            jsonObject.get("unidade").getAsString()
                                    );
                                    // The server field "precosiva" is stored as preco and "preco"
                                    // as precoComIva. The same mapping is used in fetchArtigos and
                                    // fetchArtigosMaisVendidos, and postEncomenda sends the two
                                    // values back as preco_sem_iva and preco_com_iva.
                                    artigoEncomenda.setPreco(
                                            jsonObject.get("precosiva").getAsDouble()
                                    );
                                    artigoEncomenda.setPrecoComIva(
                                            jsonObject.get("preco").getAsDouble()
                                    );

                                    //Adicionar cores e tamanhos
                                    ArrayList<CorTamanho> corTamanhoArrayList = new ArrayList<>();
                                    // Each cor_tamanho entry becomes a CorTamanho with its own
                                    // stock list and its own two prices. A missing key makes get()
                                    // return null, so the whole lookup fails.
                                    JsonArray coresTamanhosArray = jsonObject.get("cor_tamanho").getAsJsonArray();

                                    for (JsonElement corTamanhoObject : coresTamanhosArray) {

                                        List<Stock> stockList = new ArrayList<>();
                                        JsonArray stocksArray = corTamanhoObject.getAsJsonObject().get("stock").getAsJsonArray();
                                        for (JsonElement stockObject : stocksArray) {

                                            // Every Stock built here gets the armazem as an int
                                            // and 0 as its third argument.
                                            stockList.add(new Stock(stockObject.getAsJsonObject().get("stock").getAsDouble(), stockObject.getAsJsonObject().get("armazem").getAsInt(), 0));
                                        }
                                        corTamanhoArrayList.add(new CorTamanho(corTamanhoObject.getAsJsonObject().get("ColorID").getAsString(), corTamanhoObject.getAsJsonObject().get("color_desc").getAsString(), corTamanhoObject.getAsJsonObject().get("SizeID").getAsString(), corTamanhoObject.getAsJsonObject().get("size_desc").getAsString(), stockList, corTamanhoObject.getAsJsonObject().get("precosemiva").getAsDouble(), corTamanhoObject.getAsJsonObject().get("preco").getAsDouble()));

                                    }
                                    // Article-level "stock" is read only when there are no
                                    // colour/size entries. If that array is also empty, setStocks
                                    // is never called and the article keeps whatever stocks it was
                                    // constructed with.
                                    if (coresTamanhosArray.size() == 0) {
                                        if (jsonObject.get("stock").getAsJsonArray().size() > 0) {
                                            List<Stock> stockList = new ArrayList<>();
                                            for (JsonElement stockObject : jsonObject.get("stock").getAsJsonArray()) {

                                                stockList.add(new Stock(stockObject.getAsJsonObject().get("stock").getAsDouble(), stockObject.getAsJsonObject().get("armazem").getAsInt(), 0));

                                            }
                                            artigoEncomenda.setStocks(stockList);
                                        }
                                    }
                                    // Set even when empty, so coresTamanhos is never left
                                    // unassigned after parsing.
                                    artigoEncomenda.setCoresTamanhos(corTamanhoArrayList);
                                    artigoEncomendaObservable.onNext(artigoEncomenda);

                            }else {
                                    state.onNext(STATE_GET_ARTIGO_BARCODE_FAILURE );
                                }

                        } catch (Exception e) {
                            e.printStackTrace();
                            state.onNext(STATE_GET_ARTIGO_BARCODE_FAILURE);
                        }
                    } else {
                        state.onNext(STATE_GET_ARTIGO_BARCODE_FAILURE);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                // Transport failures such as no connection or a timeout reach this callback, not
                // onResponse.
                state.onNext(STATE_GET_ARTIGO_BARCODE_FAILURE);
            }
        });

    }

    public void fetchArtigosQ(final String searchKey, final String no) {

        this.state.onNext(STATE_GET_ARTIGOS_SUCCESS);


    }

    /**
     * Replaces the local unordered article rows with the server's search results for searchKey and
     * no.
     */
    public void fetchArtigos(final String searchKey, final String no) {
        // Sent on the caller's thread before the request, so it always comes before this fetch's
        // final state.
        this.state.onNext(STATE_UPDATING_ARTIGOS);
        Call<JsonObject> fetchArtigosRequest = this.encomendaService.getArtigos("json", searchKey, no);

        fetchArtigosRequest.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                Completable.fromAction(() -> {
                    if (response.body() != null) {
                        try {
                            // The whole list is built before any DAO call, so a parse exception
                            // halfway through leaves the local rows untouched.
                            List<ArtigoEncomenda> artigosEncomenda = new ArrayList<>();
                            JsonArray jsonPosts = response.body().getAsJsonArray("posts");
                            for (JsonElement jsonPost : jsonPosts) {
                                JsonObject jsonObject = jsonPost.getAsJsonObject().getAsJsonObject("post");
                                ArtigoEncomenda artigoEncomenda = new ArtigoEncomenda(
                                        jsonObject.get("ref").getAsString(),
                                        jsonObject.get("design").getAsString(),
                                        jsonObject.get("unidade").getAsString()
                                );
                                artigoEncomenda.setPreco(
                                        jsonObject.get("precosiva").getAsDouble()
                                );
                                artigoEncomenda.setPrecoComIva(
                                        jsonObject.get("preco").getAsDouble()
                                );

                                //Adicionar cores e tamanhos
                                ArrayList<CorTamanho> corTamanhoArrayList = new ArrayList<>();
                                // Same colour/size and stock parsing as fetchArtigoBarcode,
                                // repeated for every post.
                                JsonArray coresTamanhosArray = jsonObject.get("cor_tamanho").getAsJsonArray();

                                for (JsonElement corTamanhoObject : coresTamanhosArray) {

                                    List<Stock> stockList = new ArrayList<>();
                                    JsonArray stocksArray = corTamanhoObject.getAsJsonObject().get("stock").getAsJsonArray();
                                    for (JsonElement stockObject : stocksArray) {

                                        stockList.add(new Stock(stockObject.getAsJsonObject().get("stock").getAsDouble(), stockObject.getAsJsonObject().get("armazem").getAsInt(), 0));
                                    }

                                    corTamanhoArrayList.add(new CorTamanho(corTamanhoObject.getAsJsonObject().get("ColorID").getAsString(), corTamanhoObject.getAsJsonObject().get("color_desc").getAsString(), corTamanhoObject.getAsJsonObject().get("SizeID").getAsString(), corTamanhoObject.getAsJsonObject().get("size_desc").getAsString(), stockList, corTamanhoObject.getAsJsonObject().get("precosemiva").getAsDouble(), corTamanhoObject.getAsJsonObject().get("preco").getAsDouble()));
                                }
                                // Article-level stocks are used only for articles without
                                // variants, as in the barcode lookup.
                                if (coresTamanhosArray.size() == 0) {
                                    if (jsonObject.get("stock").getAsJsonArray().size() > 0) {
                                        List<Stock> stockList = new ArrayList<>();
                                        JsonArray stocksArray = jsonObject.get("stock").getAsJsonArray();
                                        for (JsonElement stockObject : stocksArray) {

                                            stockList.add(new Stock(stockObject.getAsJsonObject().get("stock").getAsDouble(), stockObject.getAsJsonObject().get("armazem").getAsInt(), 0));

                                        }
                                        artigoEncomenda.setStocks(stockList);
                                    }
                                }
                                artigoEncomenda.setCoresTamanhos(corTamanhoArrayList);

                                artigosEncomenda.add(artigoEncomenda);
                            }
                            // The raw query runs synchronously on this io thread. For example, 0
                            // results and 0 unordered rows gives SEM_ALTERACOES with no writes. 0
                            // results and 3 unordered rows deletes those 3 and reports SUCCESS.
                            if ((artigosEncomendaDao.getArtigoNaoEncomendadosRaw().size() == 0) && (artigosEncomenda.size() == 0)) {
                                state.onNext(STATE_GET_ARTIGOS_SEM_ALTERACOES);
                            } else {
                                // Deleting before inserting makes the results replace the previous
                                // search. Rows that deleteArtigosNaoEncomendados does not remove
                                // are kept.
                                artigosEncomendaDao.deleteArtigosNaoEncomendados();
                                artigosEncomendaDao.insertArtigos(artigosEncomenda);
                                state.onNext(STATE_GET_ARTIGOS_SUCCESS);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            state.onNext(STATE_GET_ARTIGOS_FAILURE);
                        }
                    } else {
                        state.onNext(STATE_GET_ARTIGOS_FAILURE);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                state.onNext(STATE_GET_ARTIGOS_FAILURE);
            }
        });

    }

    /**
     * The read methods below return the DAO Flowables directly, so the caller chooses the
     * schedulers for them.
     */
    public Flowable<List<ArtigoEncomenda>> getArtigosNaoEncomendados() {
        return this.artigosEncomendaDao.getArtigoNaoEncomendados();
    }

    public Flowable<List<ArtigoEncomenda>> getArtigos() {

        return this.artigosEncomendaDao.getArtigos();
    }

    public Flowable<List<ArtigoEncomenda>> getArtigosEncomendados() {
        return this.artigosEncomendaDao.getArtigosEncomendados();
    }
    public Flowable<List<ArtigoCart>> getArtigosLocal() {
        return this.artigosEncomendaDao.getArtigosLocal();
    }


    /**
     * Delegates to the DAO's getArtigosotes query.
     */
    public Flowable<List<ArtigoBundle>> getArtigosLotes() {

        return this.artigosEncomendaDao.getArtigosotes();

    }
    public Flowable<List<ArtigoCart>> getArtigosLocaltr() {

        return this.artigosEncomendaDao.getArtigosLocalTR();
    }

    /**
     * Runs the same DAO delete that fetchArtigos uses, without fetching anything new.
     */
    public void deleteArtigosNaoEncomendados() {
        Completable.fromAction(this.artigosEncomendaDao::deleteArtigosNaoEncomendados)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Merges by ref, cor and tamanho. If a row with 2 exists and 3 more are added, that row is
     * updated to 5. Otherwise the article is inserted as a new row.
     */
    public void addArtigoEncomenda(final ArtigoEncomenda artigoEncomenda) {
        Completable.fromAction(() -> {
            // The lookup and the write form a read-modify-write. Locking on the shared DAO stops
            // two adds on io threads from both seeing null and inserting the same key twice, as
            // long as other code locks on the same object.
            synchronized (this.artigosEncomendaDao) {
            ArtigoEncomenda artigoOriginal = this.artigosEncomendaDao.getArtigo(artigoEncomenda.getRef(), artigoEncomenda.getCor(), artigoEncomenda.getTamanho());
            if (artigoOriginal != null) {
                artigoOriginal.setQuantidade(artigoEncomenda.getQuantidade() + artigoOriginal.getQuantidade());
                this.artigosEncomendaDao.updateArtigo(artigoOriginal);
            } else {
                this.artigosEncomendaDao.insertArtigo(artigoEncomenda);
            }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Deletes the given row as it stands, unlike deleteArtigoEncomenda, which subtracts quantities
     * first.
     */
    public void deleteArtigo(final ArtigoEncomenda artigoEncomenda) {
        Completable.fromAction(() -> {
            this.artigosEncomendaDao.deleteArtigo(artigoEncomenda);


        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }




    /**
     * Writes the article exactly as passed. Quantities are not merged the way addArtigoEncomenda
     * does.
     */
    public void updateArtigo(final ArtigoEncomenda artigoEncomenda) {
        Completable.fromAction(() -> {
            this.artigosEncomendaDao.updateArtigo(artigoEncomenda);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * apply() writes to disk asynchronously, but a getObs call made right after already sees the
     * new value.
     */
    public void setObs(Context context, String obs) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        preferences = context.getSharedPreferences(OBSERVACOES_TAG, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString(OBSERVACOES_TAG, obs);
        editor.apply();
    }

    /**
     * Returns "" when no notes have been stored yet.
     */
    public String getObs(Context context) {
        SharedPreferences preferences;
        preferences = context.getSharedPreferences(OBSERVACOES_TAG, Context.MODE_PRIVATE);
        return preferences.getString(OBSERVACOES_TAG, "");
    }

    /**
     * Clears the whole order on an io thread: it blanks the notes, deletes the clients marked by
     * deleteClientesComEncomenda, then deletes all article rows.
     */
    public void deleteEncomenda(Context context) {

        Completable.fromAction(() -> {
            SharedPreferences preferences;
            SharedPreferences.Editor editor;
            preferences = context.getSharedPreferences(OBSERVACOES_TAG, Context.MODE_PRIVATE);
            editor = preferences.edit();
            // The notes are overwritten with "", not removed, so getObs returns "" in both cases.
            editor.putString(OBSERVACOES_TAG, "");
            editor.apply();
            this.clientesDao.deleteClientesComEncomenda();
            this.artigosEncomendaDao.deleteArtigos();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();


    }

    public Flowable<List<Cliente>> getClientes() {
        return this.clientesDao.getClientes();
    }

    /**
     * Builds one JSON line per article under "linhas" and posts it. The client, notes and user
     * values are repeated on every line.
     */
    public void postEncomenda(final List<ArtigoEncomenda> encomenda, final Cliente cliente, final String obs, final String user) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArrayLinhas = new JsonArray();
        // Line numbers start at 0 and follow the order of the encomenda list.
        int numLinha = 0;
        for (ArtigoEncomenda artigoEncomenda : encomenda) {

            // Greedy allocation in list order. For quantity 5 and stocks [2, 10], the first stock
            // gets 2 and leaves 3, and the second gets 3, then the loop breaks. A stock equal to
            // the remainder takes it all. Quantity 0 sends an empty quantidades array.
            double remainingQtt = artigoEncomenda.getQuantidade();
            List<Stock> usedStocks = new ArrayList<>();
            // Uses the selected colour/size stocks when one is set, otherwise the article's own
            // stocks. setQttUsada changes these Stock objects in place.
            for (Stock stock : artigoEncomenda.getCorTamanhoSelecionado() == null ? artigoEncomenda.getStocks() : artigoEncomenda.getCorTamanhoSelecionado().getStocks()) {
                if (remainingQtt != 0) {
                    // When the combined stock is less than the quantity, every stock is used in
                    // full and the loop ends with a remainder that no stock covers.
                    if (stock.getStock() < remainingQtt) {
                        stock.setQttUsada(stock.getStock());

                        remainingQtt -= stock.getStock();
                        usedStocks.add(stock);

                    } else {

                        stock.setQttUsada(remainingQtt);

                        usedStocks.add(stock);
                        break;
                    }
                } else {
                    break;
                }
            }
            // Each used stock is sent with its warehouse, the stock on hand and the quantity taken
            // from it.
            JsonArray stocksArray = new JsonArray();
            for (Stock stock : usedStocks) {
                JsonObject stockObject = new JsonObject();
                stockObject.addProperty("armazem", stock.getArmazem());
                stockObject.addProperty("stock", stock.getStock());
                stockObject.addProperty("quantidade", stock.getQttUsada());
                stocksArray.add(stockObject);
            }
            JsonObject jsonObjectLinha = new JsonObject();
            jsonObjectLinha.addProperty("ref", artigoEncomenda.getRef());
            jsonObjectLinha.addProperty("design", artigoEncomenda.getDesign());
            jsonObjectLinha.addProperty("qtd", artigoEncomenda.getQuantidade());
            jsonObjectLinha.addProperty("no", cliente.getNo());
            jsonObjectLinha.addProperty("estab", cliente.getEstab());
            // Both prices come from the selected variant when there is one, otherwise from the
            // article.
            jsonObjectLinha.addProperty("preco_sem_iva",artigoEncomenda.getCorTamanhoSelecionado() != null ? artigoEncomenda.getCorTamanhoSelecionado().getPreco():artigoEncomenda.getPreco());
            jsonObjectLinha.addProperty("preco_com_iva",artigoEncomenda.getCorTamanhoSelecionado() != null ? artigoEncomenda.getCorTamanhoSelecionado().getPrecoComIva():artigoEncomenda.getPrecoComIva());
            // Colour and size ids are sent as empty strings when no variant is selected.
            jsonObjectLinha.addProperty("cor", artigoEncomenda.getCorTamanhoSelecionado() != null ? artigoEncomenda.getCorTamanhoSelecionado().getCorId() : "");
            jsonObjectLinha.addProperty("tamanho", artigoEncomenda.getCorTamanhoSelecionado() != null ? artigoEncomenda.getCorTamanhoSelecionado().getTamanhoId() : "");
            jsonObjectLinha.add("quantidades", stocksArray);
            // This "preco" is the client's preco field, not an article price.
            jsonObjectLinha.addProperty("preco", cliente.getPreco());
            // The fields below are fixed literals sent as strings: zeros, "P" and an empty d_ent.
            jsonObjectLinha.addProperty("desc", "0");
            jsonObjectLinha.addProperty("desc2", "0");
            jsonObjectLinha.addProperty("total", "0");
            jsonObjectLinha.addProperty("tipo_desc", "P");
            jsonObjectLinha.addProperty("num_linha", numLinha++);
            jsonObjectLinha.addProperty("notas", obs);
            jsonObjectLinha.addProperty("num_vendedor", cliente.getVendedorId());
            jsonObjectLinha.addProperty("total_sd", "0");
            jsonObjectLinha.addProperty("preco_sd", "0");
            jsonObjectLinha.addProperty("prospeccao", "0");
            jsonObjectLinha.addProperty("d_ent", "");
            jsonObjectLinha.addProperty("zona", cliente.getZona());
            jsonObjectLinha.addProperty("usr", user);

            jsonArrayLinhas.add(jsonObjectLinha);
        }
        jsonObject.add("linhas", jsonArrayLinhas);
        System.out.println("Enc json: "+jsonObject);
        Call<ResponseBody> postEncomendaRequest = this.encomendaService.postEncomenda(jsonObject);

        postEncomendaRequest.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    // A null body, which Retrofit gives for non-2xx responses, throws here and is
                    // reported as a post failure.
                    String responseString = response.body().string();
                    System.out.println("Enc response: "+responseString);

                    JSONObject jsonObjectRetorno = new JSONObject(responseString);
                    // "posts" holds a JSON string, so it is parsed a second time before "sucesso"
                    // and "nenc" are read.
                    jsonObjectRetorno = new JSONObject(jsonObjectRetorno.getString("posts"));
                    if (jsonObjectRetorno.getInt("sucesso") != 0) {
                        // State is emitted before the number. A state subscriber that reads
                        // encomendaNumeroObservable synchronously at that moment still sees the
                        // previous number, if there is one.
                        state.onNext(STATE_POST_ENCOMENDA_SUCCESS);
                        encomendaNumeroObservable.onNext(jsonObjectRetorno.getInt("nenc"));

                    } else {
                        state.onNext(STATE_POST_ENCOMENDA_FAILURE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    state.onNext(STATE_POST_ENCOMENDA_FAILURE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures report the same state as a rejected order.
                state.onNext(STATE_POST_ENCOMENDA_FAILURE);
            }
        });

    }

    public void postTRSOAP(final List<ArtigoCart> encomenda, final Cliente cliente, final String obs, final String user) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArrayLinhas = new JsonArray();
        for (ArtigoCart artigoEncomenda : encomenda) {
        }
    }

    /**
     * Downloads all clients and inserts them in one batch. The null-body check runs here, before
     * any work is scheduled on io.
     */
    public void fetchClientes() {
        Call<JsonObject> insertFornecedoresRequest = this.encomendaService.getClientes("json");

        insertFornecedoresRequest.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                if (response.body() != null) {
                    Completable.fromAction(() -> {
                        try {
                            List<Cliente> clientes = new ArrayList<>();
                            JsonArray jsonPosts = response.body().getAsJsonArray("posts");

                            for (JsonElement jsonPost : jsonPosts) {
                                JsonObject jsonObject = jsonPost.getAsJsonObject().getAsJsonObject("post");
                                // Positional arguments in this order: nome, no, estab, preco,
                                // zona, vendedor, num_vendedor. A missing or null field throws, so
                                // no client from this response is inserted.
                                Cliente cliente = new Cliente(
                                        jsonObject.get("nome").getAsString(),
                                        jsonObject.get("no").getAsString(),
                                        jsonObject.get("estab").getAsString(),
                                        jsonObject.get("preco").getAsString(),
                                        jsonObject.get("zona").getAsString(),
                                        jsonObject.get("vendedor").getAsString(),
                                        jsonObject.get("num_vendedor").getAsString()
                                );

                                clientes.add(cliente);
                            }
                            // Runs only after every post has parsed.
                            clientesDao.insertClientes(clientes);
                            state.onNext(STATE_GET_CLIENTES_SUCCESS);
                        } catch (Exception e) {
                            e.printStackTrace();
                            state.onNext(STATE_GET_CLIENTES_FAILURE);
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe();
                } else {
                    state.onNext(STATE_GET_CLIENTES_FAILURE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                state.onNext(STATE_GET_CLIENTES_FAILURE);
            }
        });
    }

    /**
     * Runs the DAO's deleteClientes on an io thread with no completion signal.
     */
    public void deleteClientes() {
        Completable.fromAction(this.clientesDao::deleteClientes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Looks the row up by ref, cor and tamanho, as addArtigoEncomenda does.
     */
    public void deleteArtigoEncomenda(final ArtigoEncomenda artigoEncomenda) {
        // Subtracts the given quantity from the stored row. For example, 5 stored minus 2 updates
        // the row to 3, and 5 minus 5 reaches exactly 0 and deletes it.
        Completable.fromAction(() -> {
            ArtigoEncomenda artigoEncomendaOriginal = this.artigosEncomendaDao.getArtigo(
                    artigoEncomenda.getRef(), artigoEncomenda.getCor(), artigoEncomenda.getTamanho()
            );
            // Nothing happens when no row matches.
            if (artigoEncomendaOriginal != null) {
                if (artigoEncomendaOriginal.getQuantidade() - artigoEncomenda.getQuantidade() == 0) {
                    this.artigosEncomendaDao.deleteArtigo(artigoEncomendaOriginal);
                } else {
                    artigoEncomendaOriginal.setQuantidade(
                            artigoEncomendaOriginal.getQuantidade() - artigoEncomenda.getQuantidade()
                    );
                    this.artigosEncomendaDao.updateArtigo(
                            artigoEncomendaOriginal
                    );
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Delegates to updateClienteEncomenda on an io thread.
     */
    public void updateCLiente(final Cliente fornecedor) {
        Completable.fromAction(() -> {
            this.clientesDao.updateClienteEncomenda(fornecedor);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

    }

    public Flowable<List<ArtigoEncomenda>> getArtigosMaisVendidos() {
        return this.artigosEncomendaDao.getArtigosMaisVendidos();
    }

    /**
     * Fetches the best-selling articles for a client's no and estab. This call passes "json" last,
     * unlike the other requests.
     */
    public void fetchArtigosMaisVendidos(String no, String estab) {
        Call<JsonObject> insertFornecedoresRequest = this.encomendaService.getArtigosMaisVendidos(no,estab,"json");

        insertFornecedoresRequest.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                if (response.body() != null) {
                    // There is no try/catch here. Parse and DAO exceptions reach the error
                    // consumer of subscribe below, which runs on the main thread because of
                    // observeOn.
                    Completable.fromAction(() -> {

                        List<ArtigoEncomenda> artigos = new ArrayList<>();
                        JsonArray jsonPosts = response.body().getAsJsonArray("posts");
                        for (JsonElement jsonPost : jsonPosts) {
                            JsonObject jsonObject = jsonPost.getAsJsonObject().getAsJsonObject("post");
                            ArtigoEncomenda artigoEncomenda = new ArtigoEncomenda(
                                    jsonObject.get("ref").getAsString(),
                                    jsonObject.get("design").getAsString(),
                                    jsonObject.get("unidade").getAsString()
                            );
                            artigoEncomenda.setPreco(
                                    jsonObject.get("precosiva").getAsDouble()
                            );
                            artigoEncomenda.setPrecoComIva(
                                    jsonObject.get("preco").getAsDouble()
                            );
                            // Marked before storing, so updateMaisVendidos receives only flagged
                            // articles.
                            artigoEncomenda.setMaisvendido(true);

                            //Adicionar cores e tamanhos
                            ArrayList<CorTamanho> corTamanhoArrayList = new ArrayList<>();
                            JsonArray coresTamanhosArray = jsonObject.get("cor_tamanho").getAsJsonArray();

                            for (JsonElement corTamanhoObject : coresTamanhosArray) {

                                List<Stock> stockList = new ArrayList<>();
                                JsonArray stocksArray = corTamanhoObject.getAsJsonObject().get("stock").getAsJsonArray();
                                for (JsonElement stockObject : stocksArray) {

                                    stockList.add(new Stock(stockObject.getAsJsonObject().get("stock").getAsDouble(), stockObject.getAsJsonObject().get("armazem").getAsInt(), 0));
                                }

                                corTamanhoArrayList.add(new CorTamanho(corTamanhoObject.getAsJsonObject().get("ColorID").getAsString(), corTamanhoObject.getAsJsonObject().get("color_desc").getAsString(), corTamanhoObject.getAsJsonObject().get("SizeID").getAsString(), corTamanhoObject.getAsJsonObject().get("size_desc").getAsString(), stockList, corTamanhoObject.getAsJsonObject().get("precosemiva").getAsDouble(), corTamanhoObject.getAsJsonObject().get("preco").getAsDouble()));
                            }
                            if (coresTamanhosArray.size() == 0) {
                                if (jsonObject.get("stock").getAsJsonArray().size() > 0) {
                                    List<Stock> stockList = new ArrayList<>();
                                    JsonArray stocksArray = jsonObject.get("stock").getAsJsonArray();
                                    for (JsonElement stockObject : stocksArray) {

                                        stockList.add(new Stock(stockObject.getAsJsonObject().get("stock").getAsDouble(), stockObject.getAsJsonObject().get("armazem").getAsInt(), 0));

                                    }
                                    artigoEncomenda.setStocks(stockList);
                                }
                            }
                            artigoEncomenda.setCoresTamanhos(corTamanhoArrayList);

                            artigos.add(artigoEncomenda);
                        }
                        // Reports the same SUCCESS and FAILURE constants as fetchArtigos, so a
                        // state subscriber cannot tell which of the two fetches finished.
                        artigosEncomendaDao.updateMaisVendidos(artigos);
                        state.onNext(STATE_GET_ARTIGOS_SUCCESS);

                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                            }, e -> {
                                e.printStackTrace();
                                state.onNext(STATE_GET_ARTIGOS_FAILURE);
                            });
                } else {
                    state.onNext(STATE_GET_ARTIGOS_FAILURE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                state.onNext(STATE_GET_ARTIGOS_FAILURE);
            }
        });
    }

    /**
     * Returns the DAO's getClientesEncomenda Flowable directly.
     */
    public Flowable<List<Cliente>> getClientesEncomenda() {
        return this.clientesDao.getClientesEncomenda();
    }
}
