/*
 * Holds the data layer for goods reception, item location lookup and stock transfers, joining
 * local DAOs with two remote back ends: a Retrofit service built from baseUrl and a SOAP endpoint
 * reached with OkHttp at a URL passed to each call. Results leave through BehaviorSubject fields.
 * Lists go on the list subjects, and integer codes from the companion object go on
 * stateObservable, or on stateObservableCBarras for postRececao. Most SOAP methods follow one
 * path: read user_token from the private preferences, build an envelope, POST it with a blocking
 * execute(), take the JSON text from the resultXml element, map its GRP or POH sections to
 * entities and hand them to a DAO, often inside AsyncTask.execute before a success code. The
 * blocking methods must be called off the main thread, and subscribers usually learn that stored
 * data is ready from the code emitted after the write.
 */
package pt.zennenix.balbinofaustino.model

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import java.io.StringReader
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.RetrofitBuilder
import pt.zennenix.balbinofaustino.Util
import pt.zennenix.balbinofaustino.dao.ArmazemDao
import pt.zennenix.balbinofaustino.dao.ArtigoBundleDao
import pt.zennenix.balbinofaustino.dao.ArtigoCartDao
import pt.zennenix.balbinofaustino.dao.FornecedorDao
import pt.zennenix.balbinofaustino.dao.LinhaEncomendaFornecedorDao
import pt.zennenix.balbinofaustino.dao.LocalPDao
import pt.zennenix.balbinofaustino.dao.LoteDao
import pt.zennenix.balbinofaustino.entity.Armazem
import pt.zennenix.balbinofaustino.entity.ArtigoBundle
import pt.zennenix.balbinofaustino.entity.ArtigoCart
import pt.zennenix.balbinofaustino.entity.ArtigoCodigoBarras
import pt.zennenix.balbinofaustino.entity.EncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.Fornecedor
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.LocalP
import pt.zennenix.balbinofaustino.service.RececaoService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response as RetrofitResponse

/**
 * Takes seven DAOs, the Retrofit base URL and a Context. The Context is used only during
 * construction, to open the preferences file, and is not kept as a field. Every SOAP method
 * receives its own endpoint URL as a parameter, because baseUrl is consumed here and not stored.
 */
class RececaoModel(
    private val fornecedorDao: FornecedorDao,
    val linhaEncomendaFornecedorDao: LinhaEncomendaFornecedorDao,
    private val artigosbundledao : ArtigoBundleDao,
    private val armazemdao : ArmazemDao,
    private val artidocartDao: ArtigoCartDao,
    private val localpDao : LocalPDao,
    private val loteDao : LoteDao,
    baseUrl: String,
    context: Context) {

    /**
     * Outcome codes pushed through stateObservable and stateObservableCBarras. Subscribers switch
     * on these numbers, so each value must stay unique. Several methods can emit more than one
     * code for a single call, so a subscriber should react to each code as it arrives rather than
     * wait for one final value.
     */
    companion object {
        const val CONNECTION_ERROR = 1
        const val NO_RESULTS = 2
        const val RESPONSE_ERROR = 3
        const val REGISTER_SUCCESS = 4
        const val REGISTER_FAILURE = 5
        /**
         * Emitted when a location fetch has finished storing its rows: by fetchLocalizacaoSOAP
         * after its last page, and by fetchLocalizacaoLoteSoap, fetchItemReferenciaSoap and
         * fetchItemReferenciaSoapConsultaStock after their insert.
         */
        const val REGISTER_SUCCESS_TR = 6
        const val RESPONSE_ERROR_ARMAZEM = 7
        const val REGISTER_SUCCESS_ARMAZEM = 8
        /**
         * Codes 9 and 10 are the per-article results of the transfer posts.
         * postTransferenciaLocalSoap and postTransferenciaLocalSoap1 emit one for each article,
         * and postTransferenciaSoap emits one. An authentication failure gives 3 in place of
         * either.
         */
        const val REGISTER_TR_SUCCESS = 9
        const val REGISTER_TR_FAILURE = 10
        /**
         * Emitted by both bundle fetches after their insert: by fetchLocalizacaoListBundleSoap
         * when exactly one item matched the default warehouse, and by fetchLocalizacaoBundleSoap
         * when at least one did.
         */
        const val REGISTER_SUCCESS_TR_BUNDLE = 11
        /**
         * Emitted by fetchLocalizacaoListBundleSoap when more than one item of the bundle matched
         * the default warehouse; nothing is stored in that case. The code 13 below is emitted only
         * through setBundleDuplicado.
         */
        const val REGISTER_DUPLICADO_TR_BUNDLE = 12
        const val REGISTER_DUPLICADO_TR_BUNDLE1 = 13
        /**
         * Codes 14, 15 and 16 belong to fetchLocalizacaoListLoteSoap: rows stored, no line in the
         * default warehouse, and no user token. Its other failures still use 3 and 17.
         */
        const val REGISTER_SUCCESS_LOTE_TR = 14
        const val NO_RESULTS_LOTES = 15
        const val RESPONSE_ERROR_LOTES = 16
        /**
         * Emitted when the blocking call throws SocketTimeoutException; other I/O failures use 3.
         * fetchFornecedoresSoap is the exception and reports every I/O failure as 3.
         */
        const val SERVERERROR = 17
    }

    /**
     * Private preferences file named by the auth_file_key string resource. The SOAP methods read
     * the user_token entry from it on each call and send the value as the authorization header
     * with no prefix; an empty value stops the call before any request is made.
     */
    private val sharedPreferences =
        context.getSharedPreferences(context.getString(R.string.auth_file_key), Context.MODE_PRIVATE)
    /**
     * Retrofit interface for the JSON back end, used by fetchLinhasEncomendasFornecedor,
     * fetchEncomendasFornecedor, fetchFornecedores, fetchArtigos, fetchCodigoBarras and
     * postRececao. Those calls are queued with enqueue, so the methods return at once and the
     * reply arrives in a callback.
     */
    private val rececaoService = RetrofitBuilder.getInstance(baseUrl).create(RececaoService::class.java)

    /**
     * Main outcome channel. A BehaviorSubject replays its latest code to each new subscriber, so a
     * screen that subscribes after a call finished still receives that code, which may be stale
     * from an earlier call. Codes are pushed from whichever thread runs the work: the caller of a
     * blocking SOAP method, an AsyncTask worker or a Retrofit callback. Subscribers that touch
     * views need to observe on the main thread.
     */
    val stateObservable = BehaviorSubject.create<Int>()
    /**
     * Kept apart from stateObservable: postRececao writes 4 or 5 here, so those codes never
     * replace the last value replayed by stateObservable.
     */
    val stateObservableCBarras = BehaviorSubject.create<Int>()
    /**
     * fetchFornecedoresSoap pushes only non-empty supplier lists here and reports an empty one as
     * 2 on stateObservable.
     */
    val fornecedoresListObservable = BehaviorSubject.create<List<Fornecedor>>()

    /**
     * fetchEncomendasFornecedorSoap pushes the parsed order list here only when it is non-empty;
     * an empty array is reported as 2 on stateObservable instead.
     */
    val encomendasFornecedorListObservable = BehaviorSubject.create<List<EncomendaFornecedor>>()

    val artigosListObservable = BehaviorSubject.create<List<ArtigoCodigoBarras>>()

    fun getArtigoBundle(): Flowable<List<ArtigoBundle>> {
        return artigosbundledao.getArtigosBundle()
    }

    /**
     * Returns a plain list, so the DAO query runs on the calling thread, unlike getArtigoBundle
     * above, whose Flowable runs when the caller subscribes.
     */
    fun getArtigoBundle1(): List<ArtigoBundle> {
        return artigosbundledao.getArtigosBundle1()
    }

    /**
     * Reads ArtigoCart rows through artidocartDao on the calling thread, even though it sits with
     * the bundle getters.
     */
    fun getArtigoBundle2(): List<ArtigoCart> {
        return artidocartDao.getArtigosBundle1()
    }

    /**
     * The return type is nullable, so callers must handle a scanned text that matches no cart
     * item.
     */
    fun getDescArtigo(leitura: String): ArtigoCart? {
        return artidocartDao.getArtigoDesc(leitura)
    }

    fun getArmazemCount(): Int {
        return localpDao.getCArmazem()
    }

    fun getLocais(): List<LocalP> {
        return localpDao.getArmazens()
    }

    fun insertLocais(lista: List<LocalP>) {
        localpDao.insertArmazem(lista)
    }

    fun deleteLocais(): Int {
        return localpDao.deleteArmazem()
    }

    /**
     * Returns the locations filtered by local_origem through armazemdao, while getLocalizacoes1
     * below reads without a filter. Both query on the calling thread, so they must not run on the
     * main thread if the DAO blocks.
     */
    fun getLocalizacoes(local_origem: String): List<Armazem> {
        return armazemdao.getArmazens(local_origem)
    }

    fun getLocalizacoes1(): List<Armazem> {
        return armazemdao.getArmazens1()
    }

    /**
     * getArtigoCart pushes a found cart item here. When nothing matches, it pushes 0 on obs
     * instead, so a screen waiting for a scan result must subscribe to both subjects.
     */
    val artigoEncomendaObservable = BehaviorSubject.create<ArtigoCart>()
    val obs = BehaviorSubject.create<Int>()

    /**
     * Flowable of the stored order lines. fetchLinhasEncomendasFornecedorSoap writes this table
     * without emitting a success code.
     */
    fun getLinhasEncomendasFornecedor() : Flowable<List<LinhaEncomendaFornecedor>> {
        return linhaEncomendaFornecedorDao.getLinhasEncomendasFornecedor()
    }

    /**
     * Fire-and-forget write. The DAO call runs on the RxJava io scheduler and this method returns
     * before it ends. The Disposable is held only in a local, so the work cannot be cancelled from
     * outside. Because subscribe() has no error callback, a DAO exception goes to RxJava's global
     * error handler.
     */
    fun updateArtigoCart(artigo: ArtigoCart) {

        val disposable = Completable.fromAction {
            artidocartDao.updateArtigo(artigo)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Same asynchronous pattern as updateArtigoCart: a caller that reads the cart right after this
     * call may not yet see the new row.
     */
    fun insertArtigoCart(artigo: ArtigoCart) {

        val disposable = Completable.fromAction {
            artidocartDao.insertArtigo(artigo)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Writes an ArtigoBundle through artidocartDao.updateArtigoB on the io scheduler and returns
     * before the write ends.
     */
    fun updateArtigoBundle(artigo: ArtigoBundle) {

        val disposable = Completable.fromAction {
            artidocartDao.updateArtigoB(artigo)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Runs the DAO lookup synchronously on the calling thread and pushes the answer instead of
     * returning it. Both keys are trimmed, and a sub-lot that is blank after trimming selects the
     * lot-only query. Example: lote " L7 " with slote "  " calls getArtigoCartL("L7"), while slote
     * "02" calls getArtigoCartLS("L7", "02").
     */
    fun getArtigoCart(lote: String, slote: String){

        val artigoCart : ArtigoCart?

        if (slote.trim() =="")
        {
            artigoCart = artidocartDao.getArtigoCartL(lote.trim())
        }else{
            artigoCart = artidocartDao.getArtigoCartLS(lote.trim(), slote.trim())
        }

        if (artigoCart!=null) {
            artigoEncomendaObservable.onNext(artigoCart)
        }else{
            obs.onNext(0)
        }
    }

    fun getArtigosCart(): Flowable<List<ArtigoCart>> {
        return artidocartDao.getArtigosBundle()
    }


    fun getArtigosBundle(bundle: String): List<ArtigoCart> {
        return artidocartDao.getArtigoCartBundle(bundle)
    }

    /**
     * Both list reads run on the calling thread. getArtigosLote passes lote, slote and qualidade
     * untrimmed, unlike getArtigoCart.
     */
    fun getArtigosLote(lote: String, slote: String, qualidade: String): List<ArtigoCart> {
        return artidocartDao.getArtigoCartLote(lote, slote, qualidade)
    }


    /**
     * Asynchronous like the other Completable writes, so the line may still hold its old values if
     * it is read right after this returns.
     */
    fun updateLinhaEncomendaFornecedor(linhaEncomendaFornecedor: LinhaEncomendaFornecedor) {

        val disposable = Completable.fromAction {
            linhaEncomendaFornecedorDao.updateLinhaEncomendaFornecedor(linhaEncomendaFornecedor)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Sends every given order, serialised by EncomendaFornecedor.toJson, in one JSON object under
     * the key documentos; an empty list still sends an empty array. The reply is handled by
     * FetchLinhasEncomendasFornecedorCallback, which receives this model.
     */
    fun fetchLinhasEncomendasFornecedor(encomendasFornecedor: List<EncomendaFornecedor>) {
        val jsonObjectDocs = JsonObject()
        val jsonArray = JsonArray()
        for (encomendaFornecedor in encomendasFornecedor) {
            jsonArray.add(encomendaFornecedor.toJson())
        }
        jsonObjectDocs.add("documentos", jsonArray)

        val fetchLinhasEncomendasFornecedorCall = rececaoService.getLinhasEncomendasFornecedor(jsonObjectDocs)
        fetchLinhasEncomendasFornecedorCall.enqueue(FetchLinhasEncomendasFornecedorCallback(this))
    }

    /**
     * Queues the order list request for one supplier number. FetchEncomendasFornecedorCallback
     * receives this model and handles the reply.
     */
    fun fetchEncomendasFornecedor(noFornecedor: String) {
        val fetchEncomendasFornecedorCall = rececaoService.getListaEncomendasFornecedor(noFornecedor)
        fetchEncomendasFornecedorCall.enqueue(FetchEncomendasFornecedorCallback(this))

    }

    fun fetchFornecedores() {
        val fetchFornecedoresCall = rececaoService.getListaFornecedores()
        fetchFornecedoresCall.enqueue(FetchFornecedoresCallback(this))
    }

    /**
     * Queues getListaArtigos, and FetchArtigosCallback handles the reply with this model.
     */
    fun fetchArtigos() {
        val fetchFornecedoresCall = rececaoService.getListaArtigos()
        fetchFornecedoresCall.enqueue(FetchArtigosCallback(this))
    }

    /**
     * Asks the JSON back end to change the barcode of an article to newcode, with the literal
     * "json" as the third argument. The outcome is 4 or 5 on stateObservable, not on
     * stateObservableCBarras.
     */
    fun fetchCodigoBarras(artigo:String, newcode: String) {
        val fetchEncomendasFornecedorCall = rececaoService.getAlteraCodigoBarras(artigo, newcode, "json")

        fetchEncomendasFornecedorCall.enqueue(object : Callback<ResponseBody> {
            // A request that could not complete is reported as 5, the same code as a change the
            // server refused.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                stateObservable.onNext(REGISTER_FAILURE)
            }

            override fun onResponse(call: Call<ResponseBody>, response: RetrofitResponse<ResponseBody>) {
                try {

                    // Retrofit leaves body() null for non-2xx replies, so the !! throws there. The
                    // catch below turns that into 5, as it does for any parse error.
                    val responseString = response.body()!!.string()
                    println(": $responseString")
                    var jsonObjectRetorno: JSONObject? = null
                    jsonObjectRetorno = JSONObject(responseString)
                    // The posts entry is read as a string and parsed again, so it works whether
                    // the server sends posts as a nested object or as an object encoded in a
                    // string. Example: {"posts":{"sucesso":1}} gives 4, and
                    // {"posts":{"sucesso":0}} gives 5.
                    jsonObjectRetorno = JSONObject(jsonObjectRetorno.getString("posts"))
                    if (jsonObjectRetorno.getInt("sucesso") != 0) {
                        stateObservable.onNext(REGISTER_SUCCESS)
                    } else {
                        stateObservable.onNext(REGISTER_FAILURE)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    stateObservable.onNext(REGISTER_FAILURE)
                }
            }
        })
    }

    /**
     * Only lines with qttusada above zero are sent. Example: three lines with qttusada 0, 2 and 0
     * produce a linhas array holding just the second line. If none qualify, an empty array is
     * still posted.
     */
    fun postRececao(linhasEncomendas: List<LinhaEncomendaFornecedor>) {
        val jsonObject = JsonObject()
        val jsonArray = JsonArray()
        for (linhaEncomenda in linhasEncomendas) {
            if (linhaEncomenda.qttusada > 0) {
                jsonArray.add(linhaEncomenda.toJson())
            }
        }

        jsonObject.add("linhas", jsonArray)

        // Queued with enqueue, so this returns at once and the answer arrives later on
        // stateObservableCBarras.
        val callPostRececao = rececaoService.insertRececao(jsonObject)
        callPostRececao.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                stateObservableCBarras.onNext(REGISTER_FAILURE)
            }

            override fun onResponse(call: Call<ResponseBody>, response: RetrofitResponse<ResponseBody>) {
                try {
                    // Same reply format as fetchCodigoBarras: a posts object with a sucesso flag,
                    // where any non-zero value means success. A null body or bad JSON falls to 5.
                    val responseString = response.body()!!.string()
                    println("Enc response: $responseString")
                    var jsonObjectRetorno: JSONObject? = null
                    jsonObjectRetorno = JSONObject(responseString)
                    jsonObjectRetorno = JSONObject(jsonObjectRetorno.getString("posts"))
                    if (jsonObjectRetorno.getInt("sucesso") != 0) {
                        stateObservableCBarras.onNext(REGISTER_SUCCESS)
                    } else {
                        stateObservableCBarras.onNext(REGISTER_FAILURE)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    stateObservableCBarras.onNext(REGISTER_FAILURE)
                }

            }
        })
    }

    /**
     * Runs on the io scheduler and returns before the rows are gone, so work started right after
     * it is not ordered against the delete.
     */
    fun deleteLinhasEncomendasFornecedor() {

        val disposable = Completable.fromAction {
            linhaEncomendaFornecedorDao.deleteLinhasEncomendasFornecedor()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }


    /**
     * Clears every bundle row through artigosbundledao on the io scheduler; no Disposable is kept.
     */
    fun deleteBundle()
    {

        Completable.fromAction{
            artigosbundledao.deleteArtigos()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }
    /**
     * Deletes the cart rows of one bundle, also asynchronously on the io scheduler.
     */
    fun deleteBundle1(bundle : String)
    {

        Completable.fromAction{
            artidocartDao.deleteBundle(bundle)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }
    fun deleteArmazem()
    {
        // Done before it returns: its callers fetch the locations next, from a background task.
        armazemdao.deleteArmazem()
    }
    /**
     * Empties the cart table through artidocartDao.deleteArtigos, asynchronously, unlike
     * deleteArmazem above.
     */
    fun deleteLocal()
    {

        Completable.fromAction{
            artidocartDao.deleteArtigos()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * Lets a screen raise code 13 itself; no lookup or write happens here.
     */
    fun setBundleDuplicado()
    {
        stateObservable.onNext(REGISTER_DUPLICADO_TR_BUNDLE1)
    }

    /**
     * For each selected order, sends a read request keyed by POHNUM and turns the returned lines
     * into LinhaEncomendaFornecedor rows. It blocks the calling thread once per order. Lines from
     * every order are gathered in one list and stored in a single background insert at the end. A
     * successful insert emits no code. Code 2 means no line qualified, and 3 is emitted for each
     * order that fails, after which the loop still moves on to the next order.
     */
    fun fetchLinhasEncomendasFornecedorSoap(baseURL: String, encomendasFornecedor :  List<EncomendaFornecedor>,continuar_button: Button) {
        var token : String? = ""
        token = sharedPreferences.getString("user_token", "")
        // An empty token means no login: no request is sent and 3 is emitted.
        if (!token.equals("")) {
            val encomendasFornecedorList: MutableList<LinhaEncomendaFornecedor> = ArrayList()
            // These hold the header of the order being processed. They are overwritten for each
            // order before its lines are built.
            var documento = ""
            var armazem = 0
            var fornecedor = ""
            var fornecedor_n = ""
            for(i in encomendasFornecedor.indices) {
                val ef: EncomendaFornecedor = encomendasFornecedor[i]
                // The line counter restarts for each order, so the kept lines of every order are
                // numbered from 0.
                var contador = 0

                // TextUtils.htmlEncode escapes the order number before it goes into the value
                // element. When POHNUM is null, the safe call yields null and string concatenation
                // writes the text null into the key.
                val bodyjson: String =
                      "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">\n                           <soapenv:Header/>\n                           <soapenv:Body>\n                              <wss:read soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n                                 <callContext xsi:type=\"wss:CAdxCallContext\">\n                                    <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n                                    <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\"></poolId>\n                                    <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&adxwss.beautify=true</requestConfig>\n                                 </callContext>\n                                 <publicName xsi:type=\"xsd:string\">ZWSPOH</publicName>\n                                 <objectKeys xsi:type=\"wss:ArrayOfCAdxParamKeyValue\" soapenc:arrayType=\"wss:CAdxParamKeyValue[]\">\n                                 <key>POHNUM</key>\n                                 <value>" + ef.POHNUM?.let { TextUtils.htmlEncode(it) } + "</value>\n                                 </objectKeys>\n                              </wss:read>\n                           </soapenv:Body>\n                        </soapenv:Envelope>"

                Log.d("SOAP - ", bodyjson)

                // A new client is built for each order with OkHttp's default timeouts. Unlike
                // fetchLocalizacaoSOAP, no shorter limit is set.
                val client = OkHttpClient().newBuilder()
                    .build()
                val mediaType = MediaType.parse("text/plain")
                // The envelope is sent as text/plain, with a Content-Type header repeating that
                // type.
                val body = RequestBody.create(
                    mediaType,
                    bodyjson
                )
                // POST is set on the builder and also sent as a literal header named method. The
                // authorization header carries the raw token, and SOAPAction is an empty quoted
                // string.
                val request: Request = Request.Builder()
                    .url(baseURL)
                    .method("POST", body)
                    .addHeader("method", "POST")
                    .addHeader("authorization", token)
                    .addHeader("SOAPAction", "\"\"")
                    .addHeader("Content-Type", "text/plain")
                    .build()
                try {
                    // Blocking call. This is why the method cannot run on the main thread, where
                    // Android throws NetworkOnMainThreadException.
                    val resposta = client.newCall(request).execute()
                    val respostaxml = resposta.body()!!.string()
                    // The authentication check is a plain substring test on the raw reply. A match
                    // emits 3 and skips only this order; the for loop continues with the next one.
                    if (respostaxml.contains("Authentication failed.")) {
                        stateObservable.onNext(RESPONSE_ERROR)
                    } else {
                        var json : String? = null
                        try {
                            // Namespace processing is off, so getName returns the tag as written
                            // and only an unprefixed resultXml tag matches. nextText returns that
                            // element's text, which is the JSON the requestConfig asks for. If the
                            // tag appears more than once, the last one wins.
                            val factory = XmlPullParserFactory.newInstance()
                            val xpp = factory.newPullParser()
                            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)

                            //setting the input as String Reader
                            xpp.setInput(StringReader(respostaxml))
                            var eventType = xpp.eventType
                            while (eventType != XmlPullParser.END_DOCUMENT) { //looping till the end of the doc
                                if (eventType == XmlPullParser.START_TAG) {
                                    if ("resultXml" == xpp.name) {
                                        json = xpp.nextText()
                                    }
                                }
                                eventType = xpp.next()
                            }

                        } catch (e: XmlPullParserException) {
                            // A malformed reply emits 3, but json keeps whatever was read before
                            // the error. The code below may still use that text, or it skips the
                            // order when json is null.
                            stateObservable.onNext(RESPONSE_ERROR)
                        } catch (e: IOException) {
                            stateObservable.onNext(RESPONSE_ERROR)
                        }
                        Log.d("JSON - ",json.toString())
                        // Without resultXml text, this order adds no lines and the loop moves on
                        // to the next order.
                        if (json == null) continue
                        val jsono = JSONObject(json)
                        // POH0_1 is the order header giving the warehouse number, document number
                        // and supplier number, and POH1_1 gives ZBPSINV, stored as fornecedor. A
                        // missing key throws JSONException, caught below as 3. Lines already
                        // added, from earlier orders or earlier in this order's array, stay in the
                        // list.
                        val jarmazem = jsono.getJSONObject("POH0_1")
                         armazem = jarmazem.getInt("POHFCY")
                        documento = jarmazem.getString("POHNUM")
                        fornecedor_n = jarmazem.getString("BPSNUM")
                        val jfornecedr = jsono.getJSONObject("POH1_1");
                         fornecedor = jfornecedr.getString("ZBPSINV")
                        // POH2_1 holds the order lines. Each element is read as a string and
                        // parsed again, which accepts both nested objects and strings holding
                        // JSON.
                        val jsonArray: JSONArray = jsono.getJSONArray("POH2_1")
                        Log.d("JSON", jsonArray.toString())
                        val length = jsonArray.length()
                            for (i in 0 until length) {
                                val jsonObject = JSONObject(jsonArray.getString(i))
                                Log.d("JSON - ARTIGO", jsonObject.toString())
                                // Only lines whose RCPQTYSTU is zero become reception lines.
                                // Example: lines with RCPQTYSTU 0, 5 and 0 add two rows, numbered
                                // 0 and 1 by contador, both carrying this order's header values.
                                if(jsonObject.getInt("RCPQTYSTU") == 0) {
                                    encomendasFornecedorList.add(
                                        LinhaEncomendaFornecedor.getFromJson(
                                            jsonObject,
                                            fornecedor,
                                            armazem,
                                            documento,
                                            contador,
                                            fornecedor_n
                                        )
                                    )
                                    contador++
                                }
                            }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    stateObservable.onNext(RESPONSE_ERROR)
                } catch (e: Exception) {
                    e.printStackTrace()
                    stateObservable.onNext(RESPONSE_ERROR)
                }
            }
            // The insert runs on AsyncTask's default serial executor after this method has
            // returned. No success code follows it.
            if (encomendasFornecedorList.size > 0) {
                   AsyncTask.execute {
                       linhaEncomendaFornecedorDao.insertLinhasEncomendasFornecedor(
                           encomendasFornecedorList
                       )
                   }

            }else{
                // Code 2 is emitted when no order produced a kept line, including when every order
                // failed. In that case 3 has already been emitted for each failure, so subscribers
                // see 3 and then 2.
                stateObservable.onNext(NO_RESULTS)
            }
        } else {
            stateObservable.onNext(RESPONSE_ERROR)
        }
    }

    /**
     * Looks up the lines of one bundle code with a run of ZLOCBUN and keeps those whose ZFCY
     * equals the default warehouse armazem_def. Exactly one match is stored in the cart table and
     * reported as 11. Two or more matches are not stored and give 12, and none gives 2. The HTTP
     * call blocks the calling thread.
     */
    fun fetchLocalizacaoListBundleSoap(baseURL: String, encomendasFornecedor : String, armazem_def : String) {

        var token : String? = ""
        var erro = false
        token = sharedPreferences.getString("user_token", "")
        if (!token.equals("")) {
            val encomendasFornecedorList: MutableList<ArtigoCart> = ArrayList()
            // The bundle code is trimmed and escaped with TextUtils.htmlEncode because it goes
            // inside the PARAM document carried in the CDATA block.
            val bodyjson: String =
                "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n                   <soapenv:Header/>\n                   <soapenv:Body>\n                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n                         <callContext xsi:type=\"wss:CAdxCallContext\">\n                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n                         </callContext>\n                         <publicName xsi:type=\"xsd:string\">ZLOCBUN</publicName>\n                         <inputXml xsi:type=\"xsd:string\">\n                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n                             <PARAM>\n                               <FLD NAME=\"ZBUN\">" + TextUtils.htmlEncode(encomendasFornecedor.trim()) + "</FLD>\n                             </PARAM>]]>\n                         </inputXml>\n" +
                        "                      </wss:run>\n                   </soapenv:Body>\n                </soapenv:Envelope>"
            Log.d("BUNDLE",encomendasFornecedor.trim())

            // The envelope, and below it the raw reply and any I/O error text, are passed to
            // Util.appendLog.
            Util.appendLog("\nChamada List Bundle - " + bodyjson)

            val client = OkHttpClient().newBuilder()
                .build()
            val mediaType = MediaType.parse("text/plain")
            val body = RequestBody.create(
                mediaType,
                bodyjson
            )
            val request: Request = Request.Builder()
                .url(baseURL)
                .method("POST", body)
                .addHeader("method", "POST")
                .addHeader("authorization", token)
                .addHeader("SOAPAction", "\"\"")
                .addHeader("Content-Type", "text/plain")
                .build()
            try {
                val resposta = client.newCall(request).execute()
                val respostaxml = resposta.body()!!.string()
                Util.appendLog("\nResposta - " + respostaxml)
                var json : String? = null
                // A failed authentication check emits 3 and sets erro, which skips both the JSON
                // parsing and the storing step below.
                if (respostaxml.contains("Authentication failed.")) {
                    stateObservable.onNext(RESPONSE_ERROR)
                    erro = true
                } else {
                    try {
                        val factory = XmlPullParserFactory.newInstance()
                        val xpp = factory.newPullParser()
                        xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)

                        //setting the input as String Reader
                        xpp.setInput(StringReader(respostaxml))
                        var eventType = xpp.eventType
                        while (eventType != XmlPullParser.END_DOCUMENT) { //looping till the end of the doc
                            if (eventType == XmlPullParser.START_TAG) {
                                if ("resultXml" == xpp.name) {
                                    json = xpp.nextText()
                                }
                            }
                            eventType = xpp.next()
                        }

                    } catch (e: XmlPullParserException) {
                        erro = true
                    } catch (e: IOException) {
                        stateObservable.onNext(RESPONSE_ERROR)
                        erro = true
                    }
                }

                // json is still null when the reply had no resultXml. JSONObject then throws, and
                // the general handler below emits 3.
                if (!erro) {
                    val jsono : JSONObject
                    jsono = JSONObject(json)
                    // GRP2 is the array of lines and GRP1 the object shared by all of them. Each
                    // line is combined with GRP1 and the bundle code, with i as its index.
                    val jsonArray: JSONArray = jsono.getJSONArray("GRP2")
                    Log.d("JSON", jsonArray.toString())
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        val jsonObject = JSONObject(jsonArray.getString(i))
                        Log.d("JSON - ARTIGO", jsonObject.toString())
                        // The ArtigoBundle built here serves the warehouse test and the log, and
                        // kept lines are built again as ArtigoCart through getFromJson1. Example:
                        // lines with ZFCY A, B and A against armazem_def A keep two items, which
                        // leads to 12 below.
                        val artigob = ArtigoBundle.getFromJson(jsono.getJSONObject("GRP1"),jsonObject,encomendasFornecedor,i)
                        Log.d("LOTE ", "Armazem: " + artigob.ZFCY + " | Armazém Defeito: " + armazem_def)
                        if (artigob.ZFCY == armazem_def){
                            Log.d("Lote ", "ENTRA - Armazem: " + artigob.ZFCY + " | Armazém Defeito: " + armazem_def)
                            encomendasFornecedorList.add(ArtigoCart.getFromJson1(jsono.getJSONObject("GRP1"),jsonObject,encomendasFornecedor,i))
                        }

                    }
                }

            } catch (e: IOException) {
                e.printStackTrace()
                e.printStackTrace()
                Util.appendLog("\nErro - " + e.toString())
                e.printStackTrace()
                // A SocketTimeoutException reports 17, which lets subscribers tell a slow server
                // from other failures. Every other I/O error reports 3.
                if(e is SocketTimeoutException) {
                    stateObservable.onNext(SERVERERROR)
                    erro = true
                }else{
                    stateObservable.onNext(RESPONSE_ERROR)
                    erro = true
            }
            } catch (e: Exception) {
                // Any other failure, such as a null body, a missing GRP key or bad JSON, reports
                // 3.
                e.printStackTrace()
                stateObservable.onNext(RESPONSE_ERROR)
                erro = true
            }
            if(!erro) {
                if (encomendasFornecedorList.size > 0) {
                    // Exactly one match is required before storing. Example: one kept line is
                    // inserted, and 11 follows the insert on the background thread.
                    if (encomendasFornecedorList.size == 1) {

                        AsyncTask.execute {
                            artidocartDao.insertArtigos(encomendasFornecedorList)
                            stateObservable.onNext(REGISTER_SUCCESS_TR_BUNDLE)
                        }


                    } else {
                        stateObservable.onNext(REGISTER_DUPLICADO_TR_BUNDLE)
                    }

                } else {
                    stateObservable.onNext(NO_RESULTS)
                }
            }
        } else {
            stateObservable.onNext(RESPONSE_ERROR)
        }
    }


    /**
     * Sends the same ZLOCBUN request as fetchLocalizacaoListBundleSoap, but keeps every line in
     * the default warehouse as an ArtigoBundle, with no limit on the count. If nothing matches, it
     * emits 2 and touches neither table.
     */
    fun fetchLocalizacaoBundleSoap(baseURL: String, encomendasFornecedor:String, armazem_def:String){

        var artigos : ArtigoBundle
        var erro:Boolean = false

        val chave = sharedPreferences.getString("user_token", "")
        if (chave != "") {

            val encomendasFornecedorList = ArrayList<ArtigoBundle>()
            val dados = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                    "                   <soapenv:Header/>\n" +
                    "                   <soapenv:Body>\n" +
                    "                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                    "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                    "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                    "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                    "                         </callContext>\n" +
                    "                         <publicName xsi:type=\"xsd:string\">ZLOCBUN</publicName>\n" +
                    "                         <inputXml xsi:type=\"xsd:string\">\n" +
                    "                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "                             <PARAM>\n" +
                    "                               <FLD NAME=\"ZBUN\">" + TextUtils.htmlEncode(encomendasFornecedor.trim()) + "</FLD>\n" +                    //Bundle
                    "                             </PARAM>]]>\n" +
                    "                         </inputXml>\n" +
                    "                      </wss:run>\n" +
                    "                   </soapenv:Body>\n" +
                    "                </soapenv:Envelope>"

            Log.d("BUNDLE", encomendasFornecedor.trim())

            Util.appendLog("\nChamada Bundle - " + dados)

            val client = OkHttpClient().newBuilder().build()

            val mediaType = MediaType.parse("text/plain")
            val body = RequestBody.create(mediaType, dados)
            val request = Request.Builder()
                    .url(baseURL)
                    .method("POST", body)
                    .addHeader("method", "POST")
                    .addHeader("authorization", chave)
                    .addHeader("SOAPAction", "\"\"")
                    .addHeader("Content-Type", "text/plain")
                    .build()

            try {
                var response: Response? = null
                // Blocking call on the calling thread with OkHttp's default timeouts; a timeout is
                // reported as 17 below.
                response = client.newCall(request).execute()

                var resposta = response.body()!!.string()

                Util.appendLog("\nResposta - " + resposta)

                var jsonLocalizacao: String? = null

                // Checked on the raw text. A match emits 3 and skips parsing and storing.
                if (resposta.contains("Authentication failed.") ) {
                    stateObservable.onNext(RESPONSE_ERROR)
                    erro = true
                }else {
                    try {
                        val factory = XmlPullParserFactory.newInstance()
                        val parser = factory.newPullParser()
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                        parser.setInput(StringReader(resposta))

                        var eventType = parser.eventType
                        // The loop stops at END_DOCUMENT. nextText on resultXml moves the parser
                        // to the end tag, and the last resultXml text wins if there are several.
                        while (true) {
                            if (!(eventType != XmlPullParser.END_DOCUMENT)) break
                            when (eventType) {
                                XmlPullParser.START_TAG -> {
                                    val eltName = parser.name
                                    if ("resultXml" == eltName) {
                                        jsonLocalizacao = parser.nextText()
                                    }
                                }
                            }
                            eventType = parser.next()
                        }
                    } catch (e: XmlPullParserException) {

                        stateObservable.onNext(RESPONSE_ERROR)
                        erro = true

                    } catch (e: IOException) {

                        stateObservable.onNext(RESPONSE_ERROR)
                        erro = true
                    }
                }
                if (!erro) {
                    // Expects a GRP1 object shared by every line and a GRP2 array of lines. A
                    // missing key throws JSONException, which the last handler below catches.
                    var jsono:JSONObject = JSONObject(jsonLocalizacao)
                    // Each GRP2 element is read as a string and parsed again, so both nested
                    // objects and JSON strings are accepted.
                    var jsonArray = jsono.getJSONArray("GRP2")
                    Log.d("JSON", jsonArray.toString())
                    for (i in 0.until(jsonArray.length())) {
                        var jsono2 = JSONObject(jsonArray.getString(i))
                        Log.d("JSON - ARTIGO",jsono2.toString())

                        // getFromJson receives GRP1, the line, the bundle code and the index i.
                        // The instance here serves only the warehouse test and the log line; a
                        // kept line is built a second time for the list.
                        artigos = ArtigoBundle.CREATOR.getFromJson(jsono.getJSONObject("GRP1"),jsono2,encomendasFornecedor,i)
                        Log.d("LOTE ", "Armazem: " + artigos.ZFCY + " | Armazém Defeito: " + armazem_def)
                        // Só guarda os artigos do armazém por defeito
                        if(artigos.ZFCY == armazem_def) {
                            Log.d("Lote ", "ENTRA - Armazem: " + artigos.ZFCY + " | Armazém Defeito: " + armazem_def)
                            encomendasFornecedorList.add(ArtigoBundle.CREATOR.getFromJson(jsono.getJSONObject("GRP1"),jsono2,encomendasFornecedor,i))
                        }
                    }
                }
            }
            catch (e: IOException) {
                e.printStackTrace()
                e.printStackTrace()

                Util.appendLog("\nErro - " + e)

                e.printStackTrace()

                if ( e is SocketTimeoutException ) {
                    stateObservable.onNext(SERVERERROR)
                    erro = true
                }
                else {
                    stateObservable.onNext(RESPONSE_ERROR)
                    erro = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                stateObservable.onNext(RESPONSE_ERROR)
                erro = true
            }



            // Every failure path above sets erro after emitting its own code, so this block runs
            // only for a readable reply.
            if (erro != true) {

                if (encomendasFornecedorList.size > 0) {
                    // Delete and insert run in one background task in this order. The cart table
                    // is empty before the bundle rows are written, and 11 is emitted only after
                    // both steps.
                    AsyncTask.execute {
                            artidocartDao.deleteArtigos()

                            artigosbundledao.insertArtigos(encomendasFornecedorList)
                            stateObservable.onNext(REGISTER_SUCCESS_TR_BUNDLE)

                    }

                } else {
                    stateObservable.onNext(NO_RESULTS)
                }
            }
        }else{
            stateObservable.onNext(RESPONSE_ERROR)
        }
    }



    /**
     * Downloads every item in one location of one warehouse, page by page, running ZITMLOC with
     * ZFCY set to local, ZLOC to the location code and ZREG to 1000 rows per page. Requests and
     * inserts all run on the calling thread. Example: pages of 1000 and 400 rows followed by an
     * empty page cost three requests and two inserts, then 6. An empty first page gives 2 and
     * stores nothing.
     */
    fun fetchLocalizacaoSOAP(baseURL: String, local:String, encomendasFornecedor:String){
        // aux is the page number sent as ZPAG. Setting it to 0 ends the while loop, which happens
        // on every error path and on the final empty page.
        var aux : Int = 1
        var erro:Boolean = false

        val chave = sharedPreferences.getString("user_token", "")
        if (chave != "") {
            // Pede página a página (ZPAG) até o serviço deixar de devolver artigos
            while (aux > 0) {
                if (erro != true) {

                    // A fresh list for each page, so each insert holds only that page's rows.
                    val encomendasFornecedorList = ArrayList<ArtigoCart>()

                    // local and the location code are escaped with TextUtils.htmlEncode, and aux
                    // is written as a plain number.
                    val dados = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                            "                           <soapenv:Header/>\n" +
                            "                           <soapenv:Body>\n" +
                            "                              <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                            "                                 <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                            "                                    <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                            "                                    <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                            "                                    <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                            "                                 </callContext>\n" +
                            "                                 <publicName xsi:type=\"xsd:string\">ZITMLOC</publicName>\n" +
                            "                                 <inputXml xsi:type=\"xsd:string\">\n" +
                            "                                 <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                            "                                     <PARAM>\n" +
                            "                                       <FLD NAME=\"ZFCY\">" + TextUtils.htmlEncode(local) + "</FLD>\n" +     //Armazém
                            "                                       <FLD NAME=\"ZLOC\">" + TextUtils.htmlEncode(encomendasFornecedor) + "</FLD>\n" +   //Localização
                            "                                       <FLD NAME=\"ZREG\">1000</FLD>\n" +  //Max registos p/pág
                            "                                       <FLD NAME=\"ZPAG\">" + aux + "</FLD>\n" + // Nro pagina
                            "                                     </PARAM>]]>\n" +
                            "                                 </inputXml>\n" +
                            "                              </wss:run>\n" +
                            "                           </soapenv:Body>\n" +
                            "                        </soapenv:Envelope>"

                    Log.d("LOCALIZAO", aux.toString())
                    Log.d("LOCALIZAO", dados)

                    Util.appendLog("\nChamada - " + dados)

                    // This client sets 5-second connect and read timeouts, shorter than OkHttp's
                    // 10-second default. A slow page ends the paging with 17, and pages already
                    // inserted stay in the cart table.
                    val client = OkHttpClient().newBuilder().connectTimeout(5000, TimeUnit.MILLISECONDS).readTimeout(5000, TimeUnit.MILLISECONDS).build()
                    val mediaType =
                            MediaType.parse("text/plain")
                    val body = RequestBody.create(mediaType, dados)
                    val request = Request.Builder()
                            .url(baseURL)
                            .method("POST", body)
                            .addHeader("method", "POST")
                            .addHeader("authorization", chave)
                            .addHeader("SOAPAction", "\"\"")
                            .addHeader("Content-Type", "text/plain")
                            .build()

                    try {

                        var response: Response? = null

                        response = client.newCall(request).execute()

                        var resposta = response.body()!!.string()

                        Util.appendLog("\nResposta - " + resposta)

                        var jsonLocalizacao: String? = null

                        // An authentication failure stops the paging at once with 3, and pages
                        // stored earlier remain.
                        if (resposta.contains("Authentication failed.") ) {
                            stateObservable.onNext(RESPONSE_ERROR)
                            erro = true
                            aux = 0
                        }else {

                            try {
                                val factory = XmlPullParserFactory.newInstance()
                                val parser = factory.newPullParser()
                                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                                parser.setInput(StringReader(resposta))

                                var eventType = parser.eventType
                                while (true) {
                                    if (!(eventType != XmlPullParser.END_DOCUMENT)) break
                                    when (eventType) {
                                        XmlPullParser.START_TAG -> {
                                            val eltName = parser.name
                                            if ("resultXml" == eltName) {
                                                jsonLocalizacao = parser.nextText()
                                            }
                                        }
                                    }
                                    eventType = parser.next()
                                }
                            } catch (e: XmlPullParserException) {

                                stateObservable.onNext(RESPONSE_ERROR)
                                erro = true
                                aux = 0

                            } catch (e: IOException) {

                                stateObservable.onNext(RESPONSE_ERROR)
                                erro = true
                                aux = 0
                            }

                        }

                        if (!erro) {
                            // Without resultXml, jsonLocalizacao is null, so this throws and the
                            // general handler below ends the paging with 3.
                            var jsono:JSONObject = JSONObject(jsonLocalizacao)
                            var jsonArray = jsono.getJSONArray("GRP2")
                            Log.d("JSON", jsonArray.toString())
                            for (i in 0.until(jsonArray.length())) {
                                var jsono2 = JSONObject(jsonArray.getString(i))
                                Log.d("JSON - ARTIGO",jsono2.toString())

                                // Each line receives GRP1, the location code passed as
                                // encomendasFornecedor and its index i within this page. i starts
                                // again at 0 on every page.
                                encomendasFornecedorList.add(ArtigoCart.CREATOR.getFromJson(jsono.getJSONObject("GRP1"),jsono2,encomendasFornecedor,i))

                            }
                        }

                    } catch (e: IOException) {
                        e.printStackTrace()
                        e.printStackTrace()

                        Util.appendLog("\nErro - " + e.toString())

                        e.printStackTrace()

                        // A timeout gives 17 and any other I/O error gives 3; both stop the loop
                        // by setting aux to 0.
                        if ( e is SocketTimeoutException ){
                            stateObservable.onNext(SERVERERROR)
                            erro = true
                            aux = 0
                        }
                        else {
                            stateObservable.onNext(RESPONSE_ERROR)
                            erro = true
                            aux = 0
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        stateObservable.onNext(RESPONSE_ERROR)
                        erro = true
                        aux = 0
                    }

                    if (erro != true) {

                        if (encomendasFornecedorList.size > 0) {
                            // The page number advances before this page is stored. The insert
                            // runs here, so the next request waits for it.
                            aux++
                            // Each page is stored before the next request, so 6 is emitted only
                            // after every non-empty page is in the database.
                            artidocartDao.insertArtigos(encomendasFornecedorList)

                        }else if(aux == 1) {
                            // An empty first page means the location holds no items, so nothing is
                            // stored.
                            stateObservable.onNext(NO_RESULTS)
                            aux = 0
                        } else{
                            // Reached on the first empty page after page 1. Example: page 3 comes
                            // back empty after pages 1 and 2 had rows.
                            stateObservable.onNext(REGISTER_SUCCESS_TR)
                            aux = 0
                        }
                    }
                } else {
                    stateObservable.onNext(RESPONSE_ERROR) //Validar esta situação?
                    aux = 0
                    erro = true
                }
            }
        }else{
            stateObservable.onNext(RESPONSE_ERROR)
        }
    }

    // Looks up the location of a lot over SOAP and stores the items kept in the default warehouse.
    @Suppress("UNUSED_EXPRESSION")
    fun fetchLocalizacaoLoteSoap(baseURL: String, encomendasFornecedor: String, local_def: String) {
        // aurl is a local copy of the endpoint, used as the request URL below.
        var aurl = baseURL
        var envelope1: String

        val user_token = sharedPreferences.getString("user_token", "")
        // With no token this method returns without emitting any code, unlike most other fetches,
        // which emit 3.
        if (user_token == "") {
            return
        }

        var erro = false
        val encomendasFornecedoresList = ArrayList<ArtigoBundle>()

        var lote: String = ""
        var slote: String = ""

        // Lot and sub-lot are separated by '%'
        if (encomendasFornecedor.contains("%")) {
            // lote is the text before the first '%' and slote the text up to the next one; any
            // later parts are ignored. Example: L1%S2 gives lote L1 and slote S2, while L1% gives
            // an empty slote, which selects the lot-only envelope below.
            val tempEnc =  encomendasFornecedor.split("%")
            lote = tempEnc[0]
            slote = tempEnc[1]
        } else {
            lote = encomendasFornecedor.trim()
        }

        // With no sub-lot, ZLOT receives the whole trimmed input rather than lote, so input L1% is
        // sent as L1%. With a sub-lot, ZLOT and ZSLO get the two trimmed parts.
        if (slote == "") {
            envelope1 = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                    "                   <soapenv:Header/>\n" +
                    "                   <soapenv:Body>\n" +
                    "                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                    "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                    "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                    "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                    "                         </callContext>\n" +
                    "                         <publicName xsi:type=\"xsd:string\">ZLOCLOT</publicName>\n" +
                    "                         <inputXml xsi:type=\"xsd:string\">\n" +
                    "                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "                             <PARAM>\n" +
                    "                               <FLD NAME=\"ZLOT\">${encomendasFornecedor.trim()}" + "</FLD>\n" +
                    "                             </PARAM>]]>\n" +
                    "                         </inputXml>\n" +
                    "                      </wss:run>\n" +
                    "                   </soapenv:Body>\n" +
                    "                </soapenv:Envelope>"
        } else {
            envelope1 = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                    "                   <soapenv:Header/>\n" +
                    "                   <soapenv:Body>\n" +
                    "                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                    "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                    "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                    "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                    "                         </callContext>\n" +
                    "                         <publicName xsi:type=\"xsd:string\">ZLOCLOT</publicName>\n" +
                    "                         <inputXml xsi:type=\"xsd:string\">\n" +
                    "                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "                             <PARAM>\n" +
                    "                               <FLD NAME=\"ZLOT\">" + lote.trim() + "</FLD>\n" +
                    "                               <FLD NAME=\"ZSLO\">" + slote.trim() + "</FLD>\n" +
                    "                             </PARAM>]]>\n" +
                    "                         </inputXml>\n" +
                    "                      </wss:run>\n" +
                    "                   </soapenv:Body>\n" +
                    "                </soapenv:Envelope>"
        }

        Log.d("CHAMADA LOTE", envelope1)

        Util.appendLog("\nChamada Lote - " + envelope1)

        // Default OkHttp timeouts; a timeout still ends in 17 below.
        val client = OkHttpClient().newBuilder()
            .build()
        val mediaType = MediaType.parse("text/plain")
        val body = RequestBody.create(mediaType, envelope1)
        val request = Request.Builder()
            .url(aurl)
            .method("POST", body)
            .addHeader("method", "POST")
            .addHeader("authorization", user_token)
            .addHeader("SOAPAction", "\"\"")
            .addHeader("Content-Type", "text/plain")
            .build()
        try {
            val response = client.newCall(request).execute()
            val resposta = response.body()!!.string()

            Util.appendLog("\nResosta - " + resposta)
            //LER A RESPOSTA XML  -> RESULTXML (JSON)
            var xmlJSON: String? = null
            if (resposta.contains("Authentication failed.")) {
                erro = true
                stateObservable.onNext(RESPONSE_ERROR)
            } else {
                try {
                    val factory = XmlPullParserFactory.newInstance()
                    val xmlPullParser = factory.newPullParser()
                    xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                    xmlPullParser.setInput(StringReader(resposta))
                    var event = xmlPullParser.eventType
                    while (event != XmlPullParser.END_DOCUMENT) {
                        when (event) {
                            XmlPullParser.START_TAG -> when (xmlPullParser.getName()) {
                                "resultXml" -> xmlJSON = xmlPullParser.nextText()

                            }
                        }
                        event = xmlPullParser.next()
                    }

                } catch (e: XmlPullParserException) {
                    erro = true
                    stateObservable.onNext(RESPONSE_ERROR)
                } catch (e: IOException) {
                    erro = true
                    stateObservable.onNext(RESPONSE_ERROR)
                }

            }

            // Every error branch above has already emitted 3, so the method stops here without
            // storing.
            if (erro) return
            var jsono = JSONObject(xmlJSON)
            var jsonArtigos = jsono.getJSONArray("GRP2")
            Log.d("JSON", jsonArtigos.toString())
            // Each line is matched against the default warehouse local_def. getFromJsonLote
            // receives the raw input with its '%', the split lot and sub-lot, and the index m.
            for (m in 0 until jsonArtigos.length()) {

                var encobj = JSONObject(jsonArtigos.getString(m))
                Log.d("JSON - ARTIGO", encobj.toString())
                val artigob= ArtigoBundle.CREATOR.getFromJsonLote(jsono.getJSONObject("GRP1"), encobj, encomendasFornecedor,lote,slote,m)
                Log.d("LOTE ", "Armazem: " +artigob.ZFCY +" | Armazém Defeito: " + local_def)
                if (artigob.ZFCY == local_def) {
                    Log.d("Lote ", "ENTRA - Armazem: " +artigob.ZFCY +" | Armazém Defeito: " + local_def)
                    encomendasFornecedoresList.add(ArtigoBundle.CREATOR.getFromJsonLote(jsono.getJSONObject("GRP1"), encobj, encomendasFornecedor,lote,slote,m))
                }
            }
        } catch (e: IOException) {
            // A timeout gives 17 and other I/O errors give 3. erro is set, but the return below
            // ends the method before the final block.
            erro = true
            e.printStackTrace()
            e.printStackTrace()
            Util.appendLog("\nErro - " + e.toString())
            e.printStackTrace()
            if(e is SocketTimeoutException) {
                stateObservable.onNext(SERVERERROR)
            }else {
                stateObservable.onNext(RESPONSE_ERROR)
            }
            return
        } catch (e: Exception) {
            // Other failures, such as a missing resultXml, a missing GRP key or a null body, give
            // 3 and return.
            e.printStackTrace()
            stateObservable.onNext(RESPONSE_ERROR)
            return
        }

        // States emitted here are 6 after a successful insert, 2 when no item matched the default
        // warehouse, and 3 on error. Every error path returns after emitting its own state, so
        // 3 is not sent a second time.
        if (!erro) {
            if (encomendasFornecedoresList.size > 0) {
                // The insert runs on AsyncTask's serial executor after this method returns. Code 6
                // is pushed from that worker thread, so a subscriber must switch to the main
                // thread before touching views.
                AsyncTask.execute {
                    artigosbundledao.insertArtigos(encomendasFornecedoresList)
                    stateObservable.onNext(REGISTER_SUCCESS_TR)
                }
            } else {
                stateObservable.onNext(NO_RESULTS)
            }
        } else {
            stateObservable.onNext(RESPONSE_ERROR)

        }

    }


    /**
     * Lists the stock of one item reference in one warehouse with ZLISTSTK, sending the trimmed
     * input as ZITMREF and the trimmed local_def as ZSTOFCY, and stores every returned line in the
     * cart table. A background insert is followed by 6, and an empty result gives 2. With an empty
     * token, no request is made and no code is emitted.
     */
    fun fetchItemReferenciaSoap(baseURL:String, encomendasFornecedor:String , local_def: String) {
        var erro = false
     val chave = sharedPreferences.getString("user_token" , "")

       if (chave != "" ) {

           val encomendasFornecedorList = ArrayList<ArtigoCart>()


           var codigo = ""
           var ref = ""
           if (encomendasFornecedor.contains("%")) {
               var temp = encomendasFornecedor.split("%")
               codigo = temp[0]
               ref = temp[1]
           } else {
               ref = encomendasFornecedor.trim()

           }

           val envelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                   "                   <soapenv:Header/>\n" +
                   "                   <soapenv:Body>\n" +
                   "                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                   "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                   "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                   "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                   "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                   "                         </callContext>\n" +
                   "                         <publicName xsi:type=\"xsd:string\">ZLISTSTK</publicName>\n" +
                   "                         <inputXml xsi:type=\"xsd:string\">\n" +
                   "                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                   "                             <PARAM>\n" +
                   "                               <FLD NAME=\"ZITMREF\">"+encomendasFornecedor.trim()+"</FLD>\n" +
                   "                               <FLD NAME=\"ZSTOFCY\">"+local_def.trim()+"</FLD>\n" +
                   "                             </PARAM>]]>\n" +
                   "                         </inputXml>\n" +
                   "                      </wss:run>\n" +
                   "                   </soapenv:Body>\n" +
                   "                </soapenv:Envelope>"

           Log.d ("CHAMADA ARTIGO", envelope)

           val client = OkHttpClient().newBuilder()
                   .build()
           val mediaType = MediaType.parse("text/plain")
           val body = RequestBody.create(mediaType, envelope)
           val request = Request.Builder()
                   .url(baseURL)
                   .method("POST", body)
                   .addHeader("method", "POST")
                   .addHeader("authorization", chave)
                   .addHeader("SOAPAction", "\"\"")
                   .addHeader("Content-Type", "text/plain")
                   .build()
           try {
               // Blocking call on the calling thread with OkHttp's default timeouts.
               val response = client.newCall(request).execute()
               val resposta = response.body()!!.string()
               Util.appendLog("\nResosta - " + resposta)
               var json: String? = null
               if (resposta.contains("Authentication failed.")) {
                   stateObservable.onNext(RESPONSE_ERROR)
                   erro = true
               } else {
                   try {
                       val factory = XmlPullParserFactory.newInstance()
                       val parser = factory.newPullParser()
                       // The string passed here is the value of
                       // XmlPullParser.FEATURE_PROCESS_NAMESPACES, so namespace processing is off
                       // as in the other parsers.
                       parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
                       parser.setInput(StringReader(resposta))
                       var eventType: Int? = parser.eventType
                       while (eventType != XmlPullParser.END_DOCUMENT) {
                           val eltName: String?
                           when (eventType) {
                               XmlPullParser.START_TAG -> {
                                   eltName = parser.name
                                   if ("resultXml" == eltName) {
                                       json = parser.nextText()
                                   }
                               }
                           }
                           eventType = parser.next()
                       }
                   } catch (e: XmlPullParserException) {
                       stateObservable.onNext(RESPONSE_ERROR)
                       erro = true
                   } catch (e: IOException) {
                       stateObservable.onNext(RESPONSE_ERROR)
                       erro = true
                   }
               }


               if (!erro) {
                   val jsono = JSONObject(json)

                   val j = jsono.getJSONArray("GRP2")
                   Log.d ("JSON", j.toString())

                   // 0..(length-1) is empty when GRP2 is empty, since 0..-1 has no elements. The
                   // list then stays empty and 2 is emitted below.
                   for (i in 0 .. (j.length()-1 )) {
                       val jo = j.getString(i)
                       val jsonO = JSONObject(jo)
                       Log.d ("JSON - ARTIGO", jsonO.toString())

                       // No warehouse filter is applied to the lines here; the warehouse goes only
                       // into the request as ZSTOFCY.
                       encomendasFornecedorList.add(ArtigoCart.getFromJson(jsono.getJSONObject("GRP1"), jsonO, encomendasFornecedor, i ))
                   }
               }
           } catch (e: IOException) {
               e.printStackTrace()
               e.printStackTrace()
               Util.appendLog("\nErro - " + e.toString())
               e.printStackTrace()
               // This compares the exact class name, so a subclass of SocketTimeoutException would
               // give 3 rather than 17. The other methods use an is check.
               if (e.javaClass.name.contentEquals("java.net.SocketTimeoutException")) {
                   erro = true
                   stateObservable.onNext(SERVERERROR)
               } else {
                   erro = true
                   stateObservable.onNext(RESPONSE_ERROR)
               }
               // Every exception path emits its own code and returns, so an exception never
               // reaches the final block.
               return
           } catch (e: Exception) {
               e.printStackTrace()
               stateObservable.onNext(RESPONSE_ERROR)
               return
           }


           if (!erro) {
               if (encomendasFornecedorList.size > 0) {

                   AsyncTask.execute {
                       artidocartDao.insertArtigos(encomendasFornecedorList)
                       stateObservable.onNext(REGISTER_SUCCESS_TR)
                   }
               } else {
                   stateObservable.onNext(NO_RESULTS)
               }



           } else {
               // Reached after an authentication or XML failure, which already emitted 3, so the
               // subscriber sees 3 twice.
               stateObservable.onNext(RESPONSE_ERROR)
           }
       }
}


    /**
     * Looks up one item reference in ten fixed sites, codes 101 to 110, with one blocking ZLISTSTK
     * request per site, and gathers every returned line into one list. The list is stored only
     * when no site failed. Then a background insert is followed by 6, or 2 is emitted when all
     * sites returned nothing. An empty token skips every request and ends in 2, not 3.
     */
    fun fetchItemReferenciaSoapConsultaStock(baseURL:String, encomendasFornecedor:String , local_def: String) {
        var erro = false
     val chave = sharedPreferences.getString("user_token" , "")
           val encomendasFornecedorList = ArrayList<ArtigoCart>()
           // The fixed site list is built on each call. LocalP.getFrom takes a code and a name,
           // and the loop queries the sites in this order.
           val featured = ArrayList<LocalP>()
           val local1 = LocalP.getFrom("101", "Facho")
           val local2 = LocalP.getFrom("102", "Casal da Areia")
           val local3 = LocalP.getFrom("103", "Sabugo")
           val local4 = LocalP.getFrom("104", "Estoi")
           val local5 = LocalP.getFrom("105", "Frazão")
           val local6 = LocalP.getFrom("106", "Leiria")
           val local7 = LocalP.getFrom("107", "Castelo Branco")
           val local8 = LocalP.getFrom("108", "Casal da Areia - Apoio")
           val local9 = LocalP.getFrom("109", "Reigoso")
           val local10 = LocalP.getFrom("110", "Mangualde")

           featured.add(local1)
           featured.add(local2)
           featured.add(local3)
           featured.add(local4)
           featured.add(local5)
           featured.add(local6)
           featured.add(local7)
           featured.add(local8)
           featured.add(local9)
           featured.add(local10)



   // Queries the item's stock at each site
   for (local in featured) {
       if (chave != "" ) {

           var codigo = ""
           var ref = ""
           if (encomendasFornecedor.contains("%")) {
               var temp = encomendasFornecedor.split("%")
               codigo = temp[0]
               ref = temp[1]
           } else {
               ref = encomendasFornecedor.trim()

           }

           // Each request uses the current site's ZFCY, trimmed, while the item reference is the
           // same trimmed input for all ten sites.
           val envelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                   "                   <soapenv:Header/>\n" +
                   "                   <soapenv:Body>\n" +
                   "                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                   "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                   "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                   "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                   "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                   "                         </callContext>\n" +
                   "                         <publicName xsi:type=\"xsd:string\">ZLISTSTK</publicName>\n" +
                   "                         <inputXml xsi:type=\"xsd:string\">\n" +
                   "                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                   "                             <PARAM>\n" +
                   "                               <FLD NAME=\"ZITMREF\">"+encomendasFornecedor.trim()+"</FLD>\n" +
                   "                               <FLD NAME=\"ZSTOFCY\">"+local.ZFCY.trim()+"</FLD>\n" +
                   "                             </PARAM>]]>\n" +
                   "                         </inputXml>\n" +
                   "                      </wss:run>\n" +
                   "                   </soapenv:Body>\n" +
                   "                </soapenv:Envelope>"


           Log.d ("CHAMADA ARTIGO", envelope)

           val client = OkHttpClient().newBuilder()
                   .build()
           val mediaType = MediaType.parse("text/plain")
           val body = RequestBody.create(mediaType, envelope)
           val request = Request.Builder()
                   .url(baseURL)
                   .method("POST", body)
                   .addHeader("method", "POST")
                   .addHeader("authorization", chave)
                   .addHeader("SOAPAction", "\"\"")
                   .addHeader("Content-Type", "text/plain")
                   .build()
           try {
               val response = client.newCall(request).execute()
               val resposta = response.body()!!.string()
               Util.appendLog("\nResosta - " + resposta)
               var json: String? = null
               // An authentication failure emits 3 for this site and sets erro, so 3 is emitted
               // again at the end and nothing is stored. The loop still sends the requests for the
               // remaining sites.
               if (resposta.contains("Authentication failed.")) {
                   stateObservable.onNext(RESPONSE_ERROR)
                   erro = true
               } else {
                   try {
                       val factory = XmlPullParserFactory.newInstance()
                       val parser = factory.newPullParser()
                       parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
                       parser.setInput(StringReader(resposta))
                       var eventType: Int? = parser.eventType
                       while (eventType != XmlPullParser.END_DOCUMENT) {
                           val eltName: String?
                           when (eventType) {
                               XmlPullParser.START_TAG -> {
                                   eltName = parser.name
                                   if ("resultXml" == eltName) {
                                       json = parser.nextText()
                                   }
                               }
                           }
                           eventType = parser.next()
                       }
                   } catch (e: XmlPullParserException) {
                       stateObservable.onNext(RESPONSE_ERROR)
                       erro = true
                   } catch (e: IOException) {
                       stateObservable.onNext(RESPONSE_ERROR)
                       erro = true
                   }
               }


               if (!erro) {
                   val jsono = JSONObject(json)

                   val j = jsono.getJSONArray("GRP2")
                   Log.d ("JSON", j.toString())

                   // Same empty-range rule as fetchItemReferenciaSoap: an empty GRP2 adds nothing
                   // for this site.
                   for (i in 0 .. (j.length()-1 )) {
                       val jo = j.getString(i)
                       val jsonO = JSONObject(jo)
                       Log.d ("JSON - ARTIGO", jsonO.toString())

                       // Lines from all sites go into one list in site order, and the index i
                       // restarts at 0 for each site.
                       val artigo = ArtigoCart.getFromJson(jsono.getJSONObject("GRP1"), jsonO, encomendasFornecedor, i )
                       encomendasFornecedorList.add(artigo)

                   }
               }
           } catch (e: IOException) {
               // A network failure for one site is logged and sets erro, so the final state is 3.
               // The loop goes on to the next site.
               e.printStackTrace()
               e.printStackTrace()
               e.javaClass.name.contentEquals("java.net.SocketTimeoutException")
               erro = true
           } catch (e: Exception) {
               // Non-I/O failures, such as a missing GRP2 key, also set erro without emitting, and
               // the single 3 comes after the loop.
               e.printStackTrace()
               erro = true
           }
       }

   }

           // There is one outcome for the whole run. With erro set, lines from the sites that did
           // answer are dropped and 3 is emitted.
           if (!erro) {
               encomendasFornecedorList.size>0
               if (encomendasFornecedorList.size > 0) {

                   // The insert and 6 run together on AsyncTask's serial executor after the method
                   // has returned.
                   AsyncTask.execute {
                       artidocartDao.insertArtigos(encomendasFornecedorList)
                       stateObservable.onNext(REGISTER_SUCCESS_TR)
                   }
               } else {
                   stateObservable.onNext(NO_RESULTS)
               }



           } else {
               stateObservable.onNext(RESPONSE_ERROR)
           }
       }


    /**
     * Sends the same ZLOCLOT request as fetchLocalizacaoLoteSoap, keeps the lines in the default
     * warehouse local_def and stores them in the bundle table, but with its own codes. Success
     * gives 14 after the insert, no match gives 15, a missing token gives 16, and failures give 3
     * or 17. Everything up to the insert blocks the calling thread.
     */
    fun fetchLocalizacaoListLoteSoap(baseURL: String, encomendasFornecedor: String, local_def: String) {
        var error = false
        val usertoken = sharedPreferences.getString("user_token", "")
        if (usertoken != "") {
            val encomendasFornecedorList = java.util.ArrayList<ArtigoBundle>()
            try {
                var lote: String
                var zslo: String
                // Same '%' rule as fetchLocalizacaoLoteSoap: the text before the first '%' is the
                // lot and the next part the sub-lot. Example: L1%S2 gives lote L1 and zslo S2,
                // while L1 alone gives an empty zslo.
                if (encomendasFornecedor.contains("%")) {
                    val temp = encomendasFornecedor.split("%")
                    lote = temp[0]
                    zslo = temp[1]
                } else {
                    // trim with it <= ' ' removes every character up to the space, control
                    // characters included, as Java's String.trim does.
                    lote = encomendasFornecedor.trim { it <= ' ' }
                    zslo = ""
                }
                var xmlSoapRequest: String
                // An empty zslo selects the lot-only envelope, whose ZLOT is the whole trimmed
                // input, so L1% is sent as L1%. Otherwise ZLOT and ZSLO carry the two trimmed
                // parts.
                xmlSoapRequest = if (zslo.equals("")) {
                    "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                            "                   <soapenv:Header/>\n" +
                            "                   <soapenv:Body>\n" +
                            "                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                            "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                            "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                            "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                            "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                            "                         </callContext>\n" +
                            "                         <publicName xsi:type=\"xsd:string\">ZLOCLOT</publicName>\n" +
                            "                         <inputXml xsi:type=\"xsd:string\">\n" +
                            "                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                            "                             <PARAM>\n" +
                            "                               <FLD NAME=\"ZLOT\">" + encomendasFornecedor.trim { it <= ' ' } + "</FLD>\n" +
                            "                             </PARAM>]]>\n" +
                            "                         </inputXml>\n" +
                            "                      </wss:run>\n" +
                            "                   </soapenv:Body>\n" +
                            "                </soapenv:Envelope>"
                } else {
                    "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                            "                   <soapenv:Header/>\n" +
                            "                   <soapenv:Body>\n" +
                            "                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                            "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                            "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                            "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                            "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                            "                         </callContext>\n" +
                            "                         <publicName xsi:type=\"xsd:string\">ZLOCLOT</publicName>\n" +
                            "                         <inputXml xsi:type=\"xsd:string\">\n" +
                            "                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                            "                             <PARAM>\n" +
                            "                               <FLD NAME=\"ZLOT\">" + lote.trim { it <= ' ' } + "</FLD>\n" +
                            "                               <FLD NAME=\"ZSLO\">" + zslo.trim { it <= ' ' } + "</FLD>\n" +
                            "                             </PARAM>]]>\n" +
                            "                         </inputXml>\n" +
                            "                      </wss:run>\n" +
                            "                   </soapenv:Body>\n" +
                            "                </soapenv:Envelope>"
                }
                Log.d("CHAMADA LOTE", xmlSoapRequest)
                Util.appendLog("\nChamada List Lote - " + xmlSoapRequest)

                var client: OkHttpClient = OkHttpClient().newBuilder()
                        .build()
                var mediaType: MediaType? = MediaType.parse("text/plain")
                var body: RequestBody = RequestBody.create(mediaType, xmlSoapRequest)
                // usertoken is typed nullable. The !! throws on null, and the general catch below
                // turns that into 3.
                var request: Request = Request.Builder()
                        .url(baseURL)
                        .method("POST", body)
                        .addHeader("method", "POST")
                        .addHeader("authorization", usertoken!!)
                        .addHeader("SOAPAction", "\"\"")
                        .addHeader("Content-Type", "text/plain")
                        .build()

                // Blocking call on the calling thread. The raw reply is logged through
                // Util.appendLog before the authentication check.
                var response: Response = client.newCall(request).execute()
                var responseBody = response.body()!!
                var string = responseBody.string()
                Util.appendLog("\nResposta - " + string)

                var result: String? = null
                if (string.contains("Authentication failed.")) {
                    this.stateObservable.onNext(RESPONSE_ERROR)
                    // Cancel this call
                    error = true
                } else {
                    try {
                        var xmlPullParserFactory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
                        var parser: XmlPullParser = xmlPullParserFactory.newPullParser()
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                        parser.setInput(StringReader(string))
                        var event: Int = parser.getEventType()
                    //Get the response with name resultXml
                        while (event != XmlPullParser.END_DOCUMENT) {
                            var eltName: String? = null
                            when (event) {
                                XmlPullParser.START_DOCUMENT -> {
                                }
                                XmlPullParser.START_TAG -> {
                                    eltName = parser.getName();
                                    if ("resultXml".equals(eltName)) {
                                        result = parser.nextText()
                                    }
                                }

                            }
                            event = parser.next();
                        }
                    } catch (e: XmlPullParserException) {
                        this.stateObservable.onNext(RESPONSE_ERROR)
                        // Cancel this call
                        error = true
                    } catch (e: IOException) {
                        this.stateObservable.onNext(RESPONSE_ERROR)
                        // Cancel this call
                        error = true
                    }
                }
                // Every error branch above has emitted 3, so returning here skips parsing and the
                // final block.
                if (error) return

                val jsono = JSONObject(result)
                val jsonArray: JSONArray = jsono.getJSONArray("GRP2")
                Log.d("JSON", jsonArray.toString())
                var length: Int = jsonArray.length()
                for (i in 0 until length) {
                    val jsonObject = JSONObject(jsonArray.getString(i))
                    Log.d("JSON - ARTIGO", jsonObject.toString())
                    //Verificar se o lote inserido tem armazem igual ao defeito, caso seja, adiciona à lista de lotes
                    var artigob: ArtigoBundle = ArtigoBundle.getFromJsonLote(jsono.getJSONObject("GRP1"), jsonObject, encomendasFornecedor, lote, zslo, i)
                    Log.d("LOTE ", "Armazem: " + artigob.ZFCY + " | Armazém Defeito: " + local_def )
                    // Only lines whose ZFCY equals local_def are kept. Example: with local_def
                    // 101, lines with ZFCY 101 are kept and lines with 102 are dropped.
                    if(artigob.ZFCY.equals(local_def)){
                        Log.d("Lote ", "ENTRA - Armazem: " + artigob.ZFCY + " | Armazém Defeito: " + local_def )
                        encomendasFornecedorList.add(ArtigoBundle.getFromJsonLote(jsono.getJSONObject("GRP1"), jsonObject, encomendasFornecedor, lote, zslo, i))
                    }
                }
            }catch (e: IOException) {
                e.printStackTrace();
                e.printStackTrace()
                Util.appendLog("\nErro - " + "" + e.toString());
                e.printStackTrace()
                if (e is SocketTimeoutException) {
                    this.stateObservable.onNext(SERVERERROR);
                    error = true
                } else {
                    this.stateObservable.onNext(RESPONSE_ERROR)
                    // Cancel this call
                    error = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                this.stateObservable.onNext(RESPONSE_ERROR)
                error = true
            }
            // Each failure emitted its own code and set error, so only a readable reply reaches
            // the count check. An empty kept list, from a reply with no line in local_def or an
            // empty GRP2, gives 15.
            if (!error) {
                if (encomendasFornecedorList.size > 0) {
                    // Code 14 is pushed from the AsyncTask worker after the insert, so it arrives
                    // once the rows are stored.
                    AsyncTask.execute(object : Runnable {
                        override fun run() {
                            artigosbundledao.insertArtigos(encomendasFornecedorList)
                            stateObservable.onNext(REGISTER_SUCCESS_LOTE_TR)
                        }
                    })
                } else {
                    //Lista de encomendas vazia
                    this.stateObservable.onNext(NO_RESULTS_LOTES)
                }

            }

        } else {
            this.stateObservable.onNext(RESPONSE_ERROR_LOTES)
        }
    }

    /**
     * Emits 8 at once; no request is made and nothing is stored.
     */
    fun fetchLocalizacaoArmazemSoap1(baseURL: String, armazem: String, armazem_desc: String) {
        this.stateObservable.onNext(REGISTER_SUCCESS_ARMAZEM)
    }

    /**
     * Loads all locations of one warehouse page by page with ZSTC, using ZLOCDEB as a cursor: each
     * request sends the last non-empty ZLOC of the previous page. The first page also stores an
     * entry for the warehouse itself, built from armazem and armazem_desc. Paging stops on the
     * first later page with no usable row and emits 8. Requests block the calling thread, and each
     * page is stored by its own AsyncTask insert.
     */
    fun fetchLocalizacaoArmazemSoap(baseURL: String, armazem: String, armazem_desc: String) {
        var error = false
        val usertoken = sharedPreferences.getString("user_token", "")
        if (usertoken != "") {
            // zpage counts requests, and setting it to 0 ends the loop. zclocdeb starts empty, so
            // the first request sends an empty ZLOCDEB.
            var zpage: Int = 1
            var zclocdeb : String = ""
            while (zpage > 0 && !error) {
                val encomendasFornecedorList = java.util.ArrayList<Armazem>()
                // Only the first page's list gets the warehouse entry, with empty third and fourth
                // fields, so page 1 always has at least one row to insert.
                if(zpage.equals(1)){
                    var introarmazem : Armazem = Armazem(armazem, armazem_desc, "", "")
                    encomendasFornecedorList.add(introarmazem)
                }
                Log.d("ZPAGE", "" + zpage)
                // The cursor zclocdeb goes in ZLOCDEB next to the warehouse code in ZFCY. This
                // envelope uses codeLang ENG, while the others use POR.
                val xmlSoapRequest = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                        "                           <soapenv:Header/>\n" +
                        "                           <soapenv:Body>\n" +
                        "                              <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                        "                                 <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                        "                                    <codeLang xsi:type=\"xsd:string\">ENG</codeLang>\n" +
                        "                                    <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                        "                                    <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                        "                                 </callContext>\n" +
                        "                                 <publicName xsi:type=\"xsd:string\">ZSTC</publicName>\n" +
                        "                                 <inputXml xsi:type=\"xsd:string\">\n" +
                        "                                     <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                        "                                     <PARAM>\n" +
                        "                                       <FLD NAME=\"ZFCY\">" + armazem + "</FLD>\n" +
                        "                                       <FLD NAME=\"ZLOCDEB\">" + zclocdeb + "</FLD>\n" +
                        "                                     </PARAM>]]>\n" +
                        "                                 </inputXml>\n" +
                        "                              </wss:run>\n" +
                        "                           </soapenv:Body>\n" +
                        "                        </soapenv:Envelope>"

                Log.d("ENVELPE", xmlSoapRequest)
                var client: OkHttpClient = OkHttpClient().newBuilder()
                        .build()
                var mediaType: MediaType? = MediaType.parse("text/plain")
                var body: RequestBody = RequestBody.create(mediaType, xmlSoapRequest)
                var request: Request = Request.Builder()
                        .url(baseURL)
                        .method("POST", body)
                        .addHeader("method", "POST")
                        .addHeader("authorization", usertoken!!)
                        .addHeader("SOAPAction", "\"\"")
                        .addHeader("Content-Type", "text/plain")
                        .build()
                try {

                    // Blocking call on the calling thread with OkHttp's default timeouts.
                    var response: Response = client.newCall(request).execute()
                    var responseBody = response.body()!!
                    var string = responseBody.string()
                    var result: String? = null
                    if (string.contains("Authentication failed.")) {
                        this.stateObservable.onNext(RESPONSE_ERROR)
                        // Cancel this call
                        error = true
                    } else {
                        try {
                            var xmlPullParserFactory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
                            var parser: XmlPullParser = xmlPullParserFactory.newPullParser()
                            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                            parser.setInput(StringReader(string))
                            var event: Int = parser.getEventType()
                            while (event != XmlPullParser.END_DOCUMENT) {
                                var eltName: String? = null
                                when (event) {
                                    XmlPullParser.START_DOCUMENT -> {
                                    }
                                    XmlPullParser.START_TAG -> {
                                        eltName = parser.getName();
                                        if ("resultXml".equals(eltName)) {
                                            result = parser.nextText()
                                        }
                                    }
                                }
                                event = parser.next();
                            }
                        } catch (e: XmlPullParserException) {
                            this.stateObservable.onNext(RESPONSE_ERROR)
                            // Cancel this call
                            error = true
                        } catch (e: IOException) {
                            this.stateObservable.onNext(RESPONSE_ERROR)
                            // Cancel this call
                            error = true
                        }
                    }
                    // break leaves the paging loop after 3 has been emitted, and nothing from this
                    // page is stored, not even the warehouse entry on page 1.
                    if (error) break
                    val jsono = JSONObject(result)
                    val jsonArray: JSONArray = jsono.getJSONArray("GRP2")
                    Log.d("JSON", jsonArray.toString())
                    var length: Int = jsonArray.length()
                    //RODA A CADA ARMAZEM (GRP2) DO JSON DA RESPOSTA
                    for (i in 0 until length) {
                        val jsonObject = JSONObject(jsonArray.getString(i))
                        Log.d("JSON - ARTIGO", jsonObject.toString())
                        // Rows with an empty ZLOC are skipped and do not move the cursor. Example:
                        // rows L01, empty and L07 store L01 and L07 and set zclocdeb to L07 for
                        // the next request.
                        if(jsonObject.getString("ZLOC") != ""){
                            zclocdeb = jsonObject.getString("ZLOC")
                            encomendasFornecedorList.add(Armazem.getFromJson(jsonObject, armazem, armazem_desc))
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    e.printStackTrace()
                    if (e is SocketTimeoutException) {
                        this.stateObservable.onNext(SERVERERROR)
                        error = true
                    } else {
                        this.stateObservable.onNext(RESPONSE_ERROR);
                        error = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    this.stateObservable.onNext(RESPONSE_ERROR)
                    error = true
                }
                // A page with rows advances zpage and queues its insert. The next request is sent
                // without waiting for that insert.
                if (!error) {
                    val list = encomendasFornecedorList.size
                    Log.d("SIZE", list.toString())
                    if (encomendasFornecedorList.size > 0) {
                        zpage += 1
                        AsyncTask.execute(object : Runnable {
                            override fun run() {
                                armazemdao.insertArmazem(encomendasFornecedorList)
                            }
                        })
                    } else {
                        if (zpage.equals(1)) {
                            zpage = 0
                            this.stateObservable.onNext(NO_RESULTS)
                            error = true
                        } else {
                            // An empty later page ends the paging with 8, emitted on the calling
                            // thread. Inserts queued for earlier pages may still be running at
                            // that moment.
                            zpage = 0
                            this.stateObservable.onNext(REGISTER_SUCCESS_ARMAZEM)
                        }
                    }
                }
            }
        } else {
            // A missing token gives 7 here rather than 3.
            this.stateObservable.onNext(RESPONSE_ERROR_ARMAZEM)
        }


    }


    private val localizacaoArmazemListObservable = BehaviorSubject.create<List<Armazem>>()

    /**
     * Queries the orders of one supplier with ZWSPOH, keyed by BPSNUM and CLEFLG 1 with listSize
     * 500, and pushes them on encomendasFornecedorListObservable. Nothing is stored locally. An
     * empty array gives 2, and any failure gives 3, or 17 on a timeout.
     */
    fun fetchEncomendasFornecedorSoap(baseURL:String, noFornecedor:String){
        val chave = sharedPreferences.getString("user_token", "")
        if(chave != "")
        {
            // The supplier number is escaped with TextUtils.htmlEncode before it goes into the
            // value element.
            val xmlEnvelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "               <soapenv:Header/>\n" +
                    "               <soapenv:Body>\n" +
                    "                  <wss:query soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "                     <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                    "                        <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                    "                        <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\"></poolId>\n" +
                    "                        <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&adxwss.beautify=true</requestConfig>\n" +
                    "                     </callContext>\n" +
                    "                     <publicName xsi:type=\"xsd:string\">ZWSPOH</publicName>\n" +
                    "                     <objectKeys xsi:type=\"wss:ArrayOfCAdxParamKeyValue\" soapenc:arrayType=\"wss:CAdxParamKeyValue[]\">\n" +
                    "                     <CAdxParamKeyValue>\n" +
                    "                        <key>BPSNUM</key> \n" +
                    "                        <value>" + TextUtils.htmlEncode(noFornecedor) + "</value>\n" +
                    "                    </CAdxParamKeyValue>\n" +
                    "                     <CAdxParamKeyValue>\n" +
                    "                        <key>CLEFLG</key> \n" +
                    "                        <value>1</value>\n" +
                    "                    </CAdxParamKeyValue>\n" +
                    "                     </objectKeys>\n" +
                    "                     <listSize xsi:type=\"xsd:int\">500</listSize>\n" +
                    "                  </wss:query>\n" +
                    "               </soapenv:Body>\n" +
                    "            </soapenv:Envelope>"

            Log.d("SOAPLISTADOCUMENTOFORNECEDOR",xmlEnvelope)


            val client = OkHttpClient().newBuilder()
                    .build()
            val mediaType = MediaType.parse("text/plain")
            val body = RequestBody.create(mediaType, xmlEnvelope)
            val request = Request.Builder()
                    .url(baseURL)
                    .method("POST", body)
                    .addHeader("method", "POST")
                    .addHeader("authorization", chave)
                    .addHeader("SOAPAction", "\"\"")
                    .addHeader("Content-Type", "text/plain")
                    .build()
            try {
                // Blocking call on the calling thread with OkHttp's default timeouts.
                val response = client.newCall(request).execute()

                val resposta = response.body()!!.string()

                var json: String? = null

                // After an authentication failure json stays null, so the check below emits 3 a
                // second time.
                if (resposta.contains("Authentication failed.")) {
                    stateObservable.onNext(RESPONSE_ERROR)
                } else {

                    try {
                        val factory = XmlPullParserFactory.newInstance()
                        val parser = factory.newPullParser()
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                        parser.setInput(StringReader(resposta))
                        var eventType = parser.eventType
                        // Looping condition (END_DOCUMENT is a constant that equals to 1)
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            // parser.name is read for every event and is null for non-tag events.
                            // Only a START_TAG named resultXml sets json.
                            val name = parser.name
                            if (eventType == XmlPullParser.START_TAG) {
                                if ("resultXml" == name) {
                                    json = parser.nextText()
                                }

                            }
                            eventType = parser.next()
                        }
                    } catch (e: XmlPullParserException) {
                        stateObservable.onNext(RESPONSE_ERROR)


                    } catch (e: IOException) {
                        stateObservable.onNext(RESPONSE_ERROR)
                    }

                }
                Log.d("JSON",json.toString())

                // Here resultXml holds a JSON array, not an object with GRP keys. A missing or
                // empty value is reported as 3.
                if(json != null && json != "") {
                    val postsJson = JSONArray(json)


                    val artigos = ArrayList<EncomendaFornecedor>()
                    for (i in 0 until postsJson.length()) {
                        // Each element is read as a string, parsed again, and mapped by
                        // EncomendaFornecedor.getFromJson.
                        val jsonObject = JSONObject(postsJson.getString(i))
                        val artigo = EncomendaFornecedor.getFromJson(jsonObject)
                        artigos.add(artigo)
                    }

                    val total = artigos.size

                    if (artigos.size > 0)
                        encomendasFornecedorListObservable.onNext(artigos)
                    else
                        stateObservable.onNext(NO_RESULTS)
                }
                else
                {
                    stateObservable.onNext(RESPONSE_ERROR)
                }

            } catch (e: IOException) {
                e.printStackTrace()
                e.printStackTrace()

                // A timeout gives 17, and any other I/O error gives 3.
                if(e is SocketTimeoutException)
                    stateObservable.onNext(SERVERERROR)
                else
                    stateObservable.onNext(RESPONSE_ERROR)
            } catch (e: Exception) {
                e.printStackTrace()
                stateObservable.onNext(RESPONSE_ERROR)
            }
        }
        else
        {
            stateObservable.onNext(RESPONSE_ERROR)
        }

    }


    /**
     * Fetches the supplier list with ZWSBPS, sending no keys and a listSize of 30000, and pushes a
     * non-empty result on fornecedoresListObservable. Nothing is stored. Unlike the other SOAP
     * fetches, a timeout gives 3 here, not 17.
     */
    fun fetchFornecedoresSoap(baseURL:String){
        val chave = sharedPreferences.getString("user_token", "")
        if(chave != "")
        {
            Log.d("URL",baseURL)
            val xmlEnvelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "                   <soapenv:Header/>\n" +
                    "                   <soapenv:Body>\n" +
                    "                      <wss:query soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                    "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                    "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\"></poolId>\n" +
                    "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&adxwss.beautify=true</requestConfig>\n" +
                    "                         </callContext>\n" +
                    "                         <publicName xsi:type=\"xsd:string\">ZWSBPS</publicName>\n" +
                    "                         <objectKeys xsi:type=\"wss:ArrayOfCAdxParamKeyValue\" soapenc:arrayType=\"wss:CAdxParamKeyValue[]\">\n" +
                    "                         \n" +
                    "                         </objectKeys>\n" +
                    "                         <listSize xsi:type=\"xsd:int\">30000</listSize>\n" +
                    "                      </wss:query>\n" +
                    "                   </soapenv:Body>\n" +
                    "                </soapenv:Envelope>"

            Log.d("CHAMADA FORNECEDORES",xmlEnvelope)


            val client = OkHttpClient().newBuilder()
                    .build()
            val mediaType = MediaType.parse("text/plain")
            val body = RequestBody.create(mediaType, xmlEnvelope)
            val request = Request.Builder()
                    .url(baseURL)
                    .method("POST", body)
                    .addHeader("method", "POST")
                    .addHeader("authorization", chave)
                    .addHeader("SOAPAction", "\"\"")
                    .addHeader("Content-Type", "text/plain")
                    .build()
            try {
                // Blocking call on the calling thread with OkHttp's default timeouts.
                val response = client.newCall(request).execute()

                val resposta = response.body()!!.string()

                var json: String? = null

                // After an authentication failure json stays null, so 3 is emitted again below.
                if (resposta.contains("Authentication failed.")) {
                    stateObservable.onNext(RESPONSE_ERROR)
                } else {

                    try {
                        val factory = XmlPullParserFactory.newInstance()
                        val parser = factory.newPullParser()
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                        parser.setInput(StringReader(resposta))
                        var eventType = parser.eventType
                        // Looping condition (END_DOCUMENT is a constant that equals to 1)
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            val name = parser.name
                            if (eventType == XmlPullParser.START_TAG) {
                                if ("resultXml" == name) {
                                    json = parser.nextText()
                                }

                            }
                            eventType = parser.next()
                        }
                    } catch (e: XmlPullParserException) {
                        stateObservable.onNext(RESPONSE_ERROR)


                    } catch (e: IOException) {
                        stateObservable.onNext(RESPONSE_ERROR)
                    }

                }

                // resultXml holds a JSON array of suppliers, and each element is mapped by
                // Fornecedor.getFromJson. Example: an empty array [] gives 2, and a missing value
                // gives 3.
                if(json != null && json != "") {
                    val postsJson = JSONArray(json)


                    val fornecedores = ArrayList<Fornecedor>()
                    for (i in 0 until postsJson.length()) {
                        val jsonObject = JSONObject(postsJson.getString(i))
                        val fornecedor = Fornecedor.getFromJson(jsonObject)
                        fornecedores.add(fornecedor)
                    }

                    val total = fornecedores.size

                    if (fornecedores.size > 0)
                        fornecedoresListObservable.onNext(fornecedores)
                    else
                        stateObservable.onNext(NO_RESULTS)
                }
                else
                {
                    stateObservable.onNext(RESPONSE_ERROR)
                }

            } catch (e: IOException) {
                e.printStackTrace()
                stateObservable.onNext(RESPONSE_ERROR)
            } catch (e: Exception) {
                e.printStackTrace()
                stateObservable.onNext(RESPONSE_ERROR)
            }
        }
        else
        {

            stateObservable.onNext(RESPONSE_ERROR)
        }

    }

    /**
     * Emits 8 at once without a request.
     */
    fun fetchLocalizacaoArmazemSoap2(baseURL: String, armazem:  String,armazem_desc: String){
        stateObservable.onNext(REGISTER_SUCCESS_ARMAZEM)
    }


    /**
     * Posts one reception document for the given lines with a save of ZPTH. The whole method runs
     * in one AsyncTask, so the caller is not blocked and the lot lookups and the request run on
     * the worker. Lines with lots send one entry per lot with a quantity above zero, and lines
     * without lots send one entry. The outcome is 4 when the reply has no multiRef element, 5
     * otherwise or on any failure, and 3 on an authentication failure.
     */
    fun postRececaoSoap(context: Context, linhasEncomendas: List<LinhaEncomendaFornecedor>,baseURL: String){
        AsyncTask.execute {
            val chave = sharedPreferences.getString("user_token", "")

            if(chave != "")
        {

                val json = JsonObject()
                val linhas = JsonArray()

                var fornecedor = ""
                var armazem = ""

                for (linha in linhasEncomendas) {
                    // Lots are looked up by reference, document and line stamp. Example: a line
                    // with qttusada 10 and lots of quantity 4, 0 and 6 adds two entries, one for
                    // each non-zero lot. With qttusada 0 it adds none.
                    val list = loteDao.getLoteLinhaEncomendaAdapter(linha.ref, linha.documento, linha.stamplinha)
                    // The header takes its warehouse and supplier from the last line of the list.
                    // With an empty list both stay empty and PTH1_2 is an empty array.
                    armazem = linha.armazem.toString()
                    fornecedor = linha.fornecedor

                    if (list.size > 0) {


                        for (lote in list) {
                            if (linha.qttusada > 0 && lote.quantidade > 0)
                                linhas.add(linha.toJsonLotes(lote.Lote, lote.validade, lote.quantidade,lote.qualidade))
                        }

                    } else {
                        if (linha.qttusada > 0)
                            linhas.add(linha.toJson())
                    }
                }

                val c = Calendar.getInstance()
                val df = SimpleDateFormat("yyyyMMdd")
                val formattedDate = df.format(c.time)


                // PTH0_1 is the header, with an empty PTHNUM, and PTH1_2 is the line array. The
                // JSON object's text is placed inside the CDATA block below.
                val cabecalho= JsonObject()
                cabecalho.addProperty("PTHNUM","")
                cabecalho.addProperty("PRHFCY",armazem)
                cabecalho.addProperty("BPSNUM",fornecedor)

                json.add("PTH0_1",cabecalho)
                json.add("PTH1_2", linhas)

                Log.d("JSON LINHA", json.toString())


                // The JSON travels inside a CDATA block of objectXml, so its quotes and braces
                // reach the service as written.
                val xmlEnvelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                        "                       <soapenv:Header/>\n" +
                        "                       <soapenv:Body>\n" +
                        "                          <wss:save soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                        "                             <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                        "                                <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                        "                                <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\"></poolId>\n" +
                        "                                 <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&adxwss.beautify=true</requestConfig>\n" +
                        "                             </callContext>\n" +
                        "                             <publicName xsi:type=\"xsd:string\">ZPTH</publicName>\n" +
                        "                             <objectXml xsi:type=\"xsd:string\">\n" +
                        "                    <![CDATA[\n" +
                        "                    " + json + "\n" +
                        "                    ]]>\n" +
                        "                    </objectXml>\n" +
                        "                          </wss:save>\n" +
                        "                       </soapenv:Body>\n" +
                        "                    </soapenv:Envelope>"

                Log.d("RECECAO", xmlEnvelope)

                val client = OkHttpClient().newBuilder()
                        .build()
                val mediaType = MediaType.parse("text/plain")
                val body = RequestBody.create(mediaType, xmlEnvelope)
                val request = Request.Builder()
                        .url(baseURL)
                        .method("POST", body)
                        .addHeader("method", "POST")
                        .addHeader("authorization", chave)
                        .addHeader("SOAPAction", "\"\"")
                        .addHeader("Content-Type", "text/plain")
                        .build()
                try {
                    val response = client.newCall(request).execute()

                    val resposta = response.body()!!.string()

                    // set when the response carries a multiRef element, i.e. an error
                    var flag = false

                    // An authentication failure emits 3 and leaves the task with return@execute,
                    // so no 4 or 5 follows.
                    if (resposta.contains("Authentication failed.")) {
                        stateObservable.onNext(RESPONSE_ERROR)
                        return@execute
                    } else {

                        try {
                            val factory = XmlPullParserFactory.newInstance()
                            val parser = factory.newPullParser()
                            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                            parser.setInput(StringReader(resposta))
                            var eventType = parser.eventType
                            // Looping condition (END_DOCUMENT is a constant that equals to 1)
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                val name = parser.name
                                if (eventType == XmlPullParser.START_TAG) {
                                    // Any multiRef start tag marks the reply as an error. nextText
                                    // reads its text to move past it.
                                    if ("multiRef" == name) {
                                        flag = true
                                        parser.nextText()
                                    }

                                }
                                eventType = parser.next()
                            }
                        } catch (e: XmlPullParserException) {
                            // A malformed reply emits 5 here and sets flag, so the check below
                            // emits 5 a second time.
                            flag = true
                            stateObservable.onNext(REGISTER_FAILURE)

                        } catch (e: IOException) {
                            flag = true
                            stateObservable.onNext(REGISTER_FAILURE)
                        }

                    }

                    if (!flag) {
                        stateObservable.onNext(REGISTER_SUCCESS)
                    }
                    else
                    {
                        stateObservable.onNext(REGISTER_FAILURE)
                    }

                } catch (e: Exception) {
                    // Network errors, timeouts and a null body all end in 5; this path never emits
                    // 17.
                    stateObservable.onNext(REGISTER_FAILURE)
                }
            }
            else
            {
                // No token gives 5 here, not 3.
                stateObservable.onNext(REGISTER_FAILURE)
            }
        }

    }


    /**
     * Posts one ZWSCHGSTK transfer per article to the destination local_d, each in its own
     * AsyncTask, and emits 9 or 10 per article. The envelope depends on which identifier the
     * article carries: a sub-lot first, then a lot, then a bundle. If all three are empty,
     * envelope stays an empty string and that empty body is still posted.
     */
    fun postTransferenciaLocalSoap(context: Context, artigo: List<ArtigoCart>, local_d:String, baseURL: String) {
        // erro is captured by every queued task, and each task writes it from its own reply: 0 for
        // success, 2 after a failed reply, 1 after an exception. The loop reads it before queuing
        // each article.
        var erro:Int = 0
        for (i in 0 until artigo.size){
            if (erro==0){
                val ef =  artigo[i]
                AsyncTask.execute {
                    val chave = sharedPreferences.getString("user_token", "")
                    if (chave != "") {
                        var jstring: JsonObject = JsonObject()
                        var jArray: JsonArray = JsonArray()
                        val client = OkHttpClient().newBuilder().build()
                        val mediaType = MediaType.parse("text/plain")
                        var envelope=""
                        // The sub-lot case sends the lot, the sub-lot, ZSTA, ZSTU as ZUNI,
                        // QUANTIDADE_DESTINO as ZQTY and local_d as ZLOCDES, with an empty ZBUN.
                        if (ef.SUB_LOTE != "") {
                            //unidade lote
                            envelope= "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                                    "                                   <soapenv:Header/>\n" +
                                    "                                   <soapenv:Body>\n" +
                                    "                                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                                    "                                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                                    "                                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                                    "                                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                                    "                                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                                    "                                         </callContext>\n" +
                                    "                                         <publicName xsi:type=\"xsd:string\">ZWSCHGSTK</publicName>\n" +
                                    "                                         <inputXml xsi:type=\"xsd:string\">\n" +
                                    "                                           <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                    "                                             <PARAM>\n" +
                                    "                                               <FLD NAME=\"ZTRS\">ZWEB</FLD>\n" +
                                    "                                               <FLD NAME=\"ZFCY\">${ef.ZFCY.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZBUN\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZITM\">${ef.ZITM.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOC\">${ef.ZLOC.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOT\">${ef.LOTE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZSLO\">${ef.SUB_LOTE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZSTA\">${ef.ZSTA.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZUNI\">${ef.ZSTU.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZQTY\">${ef.QUANTIDADE_DESTINO}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOCDES\">${local_d}</FLD>\n" +
                                    "                                             </PARAM>]]>\n" +
                                    "                                         </inputXml>\n" +
                                    "                                      </wss:run>\n" +
                                    "                                   </soapenv:Body>\n" +
                                    "                                </soapenv:Envelope>"
                            Log.d("TRANSFERENCIA - ", "LOTE: ${ef.LOTE}")
                            Log.d("TRANSFERENCIA - ", "ORIGEM: ${ef.ZLOC}")
                            Log.d("TRANSFERENCIA - ", "DESTINO: ${local_d}")
                            Log.d("TRANSFERENCIA - ", "QUANTIDADE: ${ef.QUANTIDADE_DESTINO}")
                            Log.d("TRANSFERENCIA - ", "${envelope}")
                        }else if ( ef.LOTE != ""){
                            // lote
                            envelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                                    "                                   <soapenv:Header/>\n" +
                                    "                                   <soapenv:Body>\n" +
                                    "                                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                                    "                                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                                    "                                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                                    "                                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                                    "                                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                                    "                                         </callContext>\n" +
                                    "                                         <publicName xsi:type=\"xsd:string\">ZWSCHGSTK</publicName>\n" +
                                    "                                         <inputXml xsi:type=\"xsd:string\">\n" +
                                    "                                           <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                    "                                             <PARAM>\n" +
                                    "                                                <FLD NAME=\"ZTRS\">ZWEB</FLD>\n" +
                                    "                                               <FLD NAME=\"ZFCY\">${ef.ZFCY.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZBUN\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZITM\">${ef.ZITM.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOC\">${ef.ZLOC.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOT\">${ef.LOTE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZSLO\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZSTA\">${ef.ZSTA.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZUNI\">${ef.ZSTU.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZQTY\">${ef.QUANTIDADE_DESTINO}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOCDES\">${local_d}</FLD>\n" +
                                    "                                             </PARAM>]]>\n" +
                                    "                                         </inputXml>\n" +
                                    "                                      </wss:run>\n" +
                                    "                                   </soapenv:Body>\n" +
                                    "                                </soapenv:Envelope>"
                            Log.d("TRANSFERENCIA - ", "LOTE: ${ef.LOTE}")
                            Log.d("TRANSFERENCIA - ", "ORIGEM: ${ef.ZLOC}")
                            Log.d("TRANSFERENCIA - ", "DESTINO: ${local_d}")
                            Log.d("TRANSFERENCIA - ", "QUANTIDADE: ${ef.QUANTIDADE_DESTINO}")
                            Log.d("TRANSFERENCIA - ", "${envelope}")
                        }else if ( ef.BUNDLE != ""){
                            // bundle
                            envelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                                    "                                   <soapenv:Header/>\n" +
                                    "                                   <soapenv:Body>\n" +
                                    "                                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                                    "                                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                                    "                                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                                    "                                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                                    "                                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                                    "                                         </callContext>\n" +
                                    "                                         <publicName xsi:type=\"xsd:string\">ZWSCHGSTK</publicName>\n" +
                                    "                                         <inputXml xsi:type=\"xsd:string\">\n" +
                                    "                                           <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                    "                                             <PARAM>\n" +
                                    "                                               <FLD NAME=\"ZTRS\">ZWEB</FLD>\n" +
                                    "                                               <FLD NAME=\"ZFCY\">${ef.ZFCY.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZBUN\">${ef.BUNDLE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZITM\">${ef.ZITM.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOC\">${ef.ZLOC.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOT\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZSLO\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZSTA\">${ef.ZSTA.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZUNI\">${ef.ZSTU.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZQTY\">${ef.QUANTIDADE_DESTINO}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOCDES\">${local_d}</FLD>\n" +
                                    "                                             </PARAM>]]>\n" +
                                    "                                         </inputXml>\n" +
                                    "                                      </wss:run>\n" +
                                    "                                   </soapenv:Body>\n" +
                                    "                                </soapenv:Envelope>"
                            Log.d("TRANSFERENCIA - ", "BUNDLE: ${ef.BUNDLE}")
                            Log.d("TRANSFERENCIA - ", "ORIGEM: ${ef.ZLOC}")
                            Log.d("TRANSFERENCIA - ", "DESTINO: ${local_d}")
                            Log.d("TRANSFERENCIA - ", "QUANTIDADE: ${ef.QUANTIDADE_DESTINO}")
                            Log.d("TRANSFERENCIA - ", "${envelope}")
                        }
                        val body = RequestBody.create(mediaType, envelope)
                        val request = okhttp3.Request.Builder()
                                .url(baseURL)
                                .method("POST", body)
                                .addHeader("method", "POST")
                                .addHeader("authorization", chave)
                                .addHeader("SOAPAction", "\"\"")
                                .addHeader("Content-Type", "text/plain")
                                .build()
                        try {
                            // Blocking call inside the worker task with OkHttp's default timeouts.
                            // Any exception here, timeouts included, ends in 10.
                            var response = client.newCall(request).execute()
                            val mResponseBody = response.body()!!
                            var resposta: String = mResponseBody.string()
                            var json: String? = null
                            // Checked on the raw text before any parsing.
                            if (resposta.contains("Authentication failed.")) {
                                stateObservable.onNext(RESPONSE_ERROR)
                                return@execute
                            } else {
                                try {
                                    val factory = XmlPullParserFactory.newInstance()
                                    val xpp = factory.newPullParser()
                                    xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                                    xpp.setInput(StringReader(resposta))
                                    var eventType: Int = xpp.eventType
                                    while (eventType != XmlPullParser.END_DOCUMENT) {
                                        if (eventType == XmlPullParser.START_TAG) {
                                            var eltName: String = xpp.getName()
                                            if ("resultXml" == eltName) {
                                                json = xpp.nextText()
                                            }
                                        }
                                        eventType = xpp.next()
                                    }
                                    Log.d("RESPOSTA", json.toString())
                                    // Success requires INPUT.ZTRS to come back as ZWEB, the value
                                    // this request sent; 1, any other value or a missing ZTRS is a
                                    // failure. A JSON error here is not caught by the two handlers
                                    // below and reaches the outer catch as 10.
                                    var j_resposta: JSONObject = JSONObject(json).getJSONObject("INPUT")
                                    if (j_resposta.has("ZTRS")) {
                                        if (j_resposta.getString("ZTRS") == "1") {
                                            erro = 1
                                        } else if (j_resposta.getString("ZTRS") == "ZWEB") {
                                            erro = 0
                                        } else {
                                            erro = 1
                                        }
                                    } else {
                                        erro = 1
                                    }
                                    Log.d("TRANSFERENCIA - ", "ERRO: " + erro)
                                } catch (e: XmlPullParserException) {
                                    erro=1
                                } catch (e: IOException) {
                                    erro=1
                                }
                            }
                            // Any failure value is folded into 2 before the emit, so only 0 gives
                            // 9.
                            if (erro!=0){
                                erro= 2
                            }
                            // One state per article, 9 or 10, once the server has answered it.
                            Log.d("ERRO",erro.toString())
                            if (erro==0){
                               stateObservable.onNext(REGISTER_TR_SUCCESS)
                            }else{
                                stateObservable.onNext(REGISTER_TR_FAILURE)
                            }
                        }catch (e:Exception) {
                            erro= 1
                            stateObservable.onNext(REGISTER_TR_FAILURE)
                        }
                    }
                }
            }else{
                // Reached when erro is already non-zero as this article is queued. The article is
                // not sent and 10 is emitted at once.
                erro=1
                stateObservable.onNext(REGISTER_TR_FAILURE)
            }
        }
    }

    // Posts transfer requests to the SOAP service for each item and reports the outcome
    // through the state subject.
    fun postTransferenciaLocalSoap1(context: Context, artigo: List<ArtigoBundle>, local_d: String, baseURL: String) {
        // Same flow as postTransferenciaLocalSoap, for ArtigoBundle items: one AsyncTask and one 9
        // or 10 per item, with the status taken from ZTA instead of ZSTA.
        var erro = 0
        artigo.forEach {
            if (erro == 0) {
                AsyncTask.execute {

                    val chave = sharedPreferences.getString("user_token", "")
                    if (chave != "") {
                    val json = JsonObject()
                    val jsonARRAY = JsonArray()
                    var envelope = ""

                        // Checks the sub-lot first, then the lot, then the bundle. An item with
                        // none of them posts an empty envelope.
                        if(it.SUB_LOTE != "")
                            {

                            //DADOS TRANSFERENCIA
                            envelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                                    "                                   <soapenv:Header/>\n" +
                                    "                                   <soapenv:Body>\n" +
                                    "                                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                                    "                                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                                    "                                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                                    "                                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                                    "                                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                                    "                                         </callContext>\n" +
                                    "                                         <publicName xsi:type=\"xsd:string\">ZWSCHGSTK</publicName>\n" +
                                    "                                         <inputXml xsi:type=\"xsd:string\">\n" +
                                    "                                           <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                    "                                             <PARAM>\n" +
                                    "                                               <FLD NAME=\"ZTRS\">ZWEB</FLD>\n" +
                                    "                                               <FLD NAME=\"ZFCY\">${it.ZFCY.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZBUN\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZITM\">${it.ZITM.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOC\">${it.ZLOC.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOT\">${it.LOTE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZSLO\">${it.SUB_LOTE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZSTA\">${it.ZTA.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZUNI\">${it.ZSTU.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZQTY\">${it.QUANTIDADE_DESTINO}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOCDES\">$local_d</FLD>\n" +
                                    "                                             </PARAM>]]>\n" +
                                    "                                         </inputXml>\n" +
                                    "                                      </wss:run>\n" +
                                    "                                   </soapenv:Body>\n" +
                                    "                                </soapenv:Envelope>"

                            Log.d("TRANSFERENCIA - ", "LOTE: ${it.LOTE}")
                            Log.d("TRANSFERENCIA - ", "ORIGEM: ${it.ZLOC}")
                            Log.d("TRANSFERENCIA - ", "DESTINO: ${local_d}")
                            Log.d("TRANSFERENCIA - ", "QUANTIDADE: ${it.QUANTIDADE_DESTINO}")
                            Log.d("TRANSFERENCIA - ", "$envelope")

                        }
                        else if(it.LOTE != "") {
                            //DADOS TRANSFERENCIA
                            envelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                                    "                                   <soapenv:Header/>\n" +
                                    "                                   <soapenv:Body>\n" +
                                    "                                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                                    "                                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                                    "                                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                                    "                                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                                    "                                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                                    "                                         </callContext>\n" +
                                    "                                         <publicName xsi:type=\"xsd:string\">ZWSCHGSTK</publicName>\n" +
                                    "                                         <inputXml xsi:type=\"xsd:string\">\n" +
                                    "                                           <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                    "                                             <PARAM>\n" +
                                    "                                                <FLD NAME=\"ZTRS\">ZWEB</FLD>\n" +
                                    "                                               <FLD NAME=\"ZFCY\">${it.ZFCY.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZBUN\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZITM\">${it.ZITM.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOC\">${it.ZLOC.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOT\">${it.LOTE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZSLO\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZSTA\">${it.ZTA.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZUNI\">${it.ZSTU.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZQTY\">${it.QUANTIDADE_DESTINO}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOCDES\">$local_d</FLD>\n" +
                                    "                                             </PARAM>]]>\n" +
                                    "                                         </inputXml>\n" +
                                    "                                      </wss:run>\n" +
                                    "                                   </soapenv:Body>\n" +
                                    "                                </soapenv:Envelope>"

                            Log.d("TRANSFERENCIA - ", "LOTE: ${it.LOTE}")
                            Log.d("TRANSFERENCIA - ", "ORIGEM: ${it.ZLOC}")
                            Log.d("TRANSFERENCIA - ", "DESTINO: ${local_d}")
                            Log.d("TRANSFERENCIA - ", "QUANTIDADE: ${it.QUANTIDADE_DESTINO}")
                            Log.d("TRANSFERENCIA - ", "$envelope")

                        }
                        else if(it.BUNDLE != ""){

                            envelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                                    "                                   <soapenv:Header/>\n" +
                                    "                                   <soapenv:Body>\n" +
                                    "                                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                                    "                                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                                    "                                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                                    "                                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                                    "                                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                                    "                                         </callContext>\n" +
                                    "                                         <publicName xsi:type=\"xsd:string\">ZWSCHGSTK</publicName>\n" +
                                    "                                         <inputXml xsi:type=\"xsd:string\">\n" +
                                    "                                           <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                    "                                             <PARAM>\n" +
                                    "                                               <FLD NAME=\"ZTRS\">ZWEB</FLD>\n" +
                                    "                                               <FLD NAME=\"ZFCY\">${it.ZFCY.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZBUN\">${it.BUNDLE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZITM\">${it.ZITM.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOC\">${it.ZLOC.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOT\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZSLO\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZSTA\">${it.ZTA.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZUNI\">${it.ZSTU.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZQTY\">${it.QUANTIDADE_DESTINO}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOCDES\">$local_d</FLD>\n" +
                                    "                                             </PARAM>]]>\n" +
                                    "                                         </inputXml>\n" +
                                    "                                      </wss:run>\n" +
                                    "                                   </soapenv:Body>\n" +
                                    "                                </soapenv:Envelope>"

                            Log.d("TRANSFERENCIA - ", "BUNDLE: ${it.BUNDLE}")
                            Log.d("TRANSFERENCIA - ", "ORIGEM: ${it.ZLOC}")
                            Log.d("TRANSFERENCIA - ", "DESTINO: ${local_d}")
                            Log.d("TRANSFERENCIA - ", "QUANTIDADE: ${it.QUANTIDADE_DESTINO}")
                            Log.d("TRANSFERENCIA - ", "$envelope")
                        }

                        // Built inside the task, so each item gets its own client with OkHttp's
                        // default timeouts.
                        val client = OkHttpClient().newBuilder()
                                .build()
                        val mediaType = MediaType.parse("text/plain")
                        val body = RequestBody.create(mediaType, envelope)
                        val request = Request.Builder()
                            .url(baseURL)
                            .method("POST", body)
                            .addHeader("method", "POST")
                            .addHeader("authorization", chave)
                            .addHeader("SOAPAction", "\"\"")
                            .addHeader("Content-Type", "text/plain")
                            .build()
                        try {
                            val response = client.newCall(request).execute()
                            val resposta = response.body()!!.string()
                            var resultJson: String? = null


                            // Authentication failure is detected by substring before any parsing.
                            if (resposta.contains("Authentication failed.")) {
                                // 3: authentication failed
                                stateObservable.onNext(RESPONSE_ERROR)
                                return@execute
                            } else {
                                var xmlPullParser: XmlPullParserFactory? = null
                                try {
                                    xmlPullParser = XmlPullParserFactory.newInstance()
                                    val pullParser: XmlPullParser = xmlPullParser.newPullParser()
                                    pullParser.setFeature(
                                        XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                                        false
                                    )
                                    val stringReader = StringReader(resposta)
                                    pullParser.setInput(stringReader)
                                    var eventType = pullParser.eventType
                                    while (eventType != XmlPullParser.END_DOCUMENT) {
                                        when (eventType) {
                                            XmlPullParser.START_TAG -> {
                                                val eltName = pullParser.name
                                                if ("resultXml" == eltName)
                                                    resultJson = pullParser.nextText()

                                            }
                                        }
                                        eventType = pullParser.next()
                                    }
                                    Log.d("RESPOSTA",resultJson.toString())
                                        // INPUT.ZTRS decides the result: ZWEB, the value this
                                        // request sent, means success, and anything else or a
                                        // missing key means failure. Example:
                                        // {"INPUT":{"ZTRS":"1"}} sets erro to 1, later 2, and
                                        // emits 10. A JSON error here skips the two handlers
                                        // below, and the outer catch emits 10.
                                        val j_resposta=JSONObject(resultJson).getJSONObject("INPUT")


                                       if( j_resposta.has("ZTRS"))
                                       {
                                           if(j_resposta.getString("ZTRS")=="1")
                                           {
                                               //RESPOSTA COM ERRO DA API
                                               erro = 1
                                           }
                                           else{
                                               if(j_resposta.getString("ZTRS")=="ZWEB")
                                               {
                                                   //SUCESSO AJUSTE STOCK
                                                   erro = 0
                                               }
                                               else{
                                                   //RESPOSTA SEM ZTRS == ERRO
                                                   erro = 1
                                               }
                                           }

                                       }
                                    else{
                                           //RESPOSTA SEM ZTRS == ERRO
                                           erro=1
                                       }

                                    Log.d("TRANSFERENCIA - ", "ERRO: $erro")

                                }
                                catch (xmlError:XmlPullParserException)
                                {
                                    erro=1
                                }
                                catch (IOError:IOException)
                                {
                                    erro=1
                                }



                            }

                            // Failures are folded into 2, so the log shows 0 or 2 and only 0 emits
                            // 9.
                            if(erro!=0){
                                erro=2
                            }

                            Log.d("ERRO",erro.toString())

                            // 9: success, 10: error
                            if (erro ==0) {
                                stateObservable.onNext(REGISTER_TR_SUCCESS)
                            } else {
                                stateObservable.onNext(REGISTER_TR_FAILURE)
                            }

                        }
                        catch (e:Exception){
                            // Any exception in the request or while reading the reply, timeouts
                            // included, gives 10 for this item.
                            erro=1
                            // 10: error
                            stateObservable.onNext(REGISTER_TR_FAILURE)
                        }
                    }
                }
            }
            else{
                // Reached only when erro was already non-zero as this item is queued. The item is
                // skipped with 10.
                erro = 1
                stateObservable.onNext(REGISTER_TR_FAILURE)
            }
        }

    }


    /**
     * The & must be replaced first, or the entities made by the later replacements would be
     * escaped again, as in "<" to "&lt;" to "&amp;lt;". "A&B" becomes "A&amp;B". Escaping > also
     * turns a "]]>" inside a value into "]]&gt;", so a field value cannot close the CDATA section
     * early.
     */
    private fun xmlText(value: String): String = value
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&apos;")


    //Transferência de Artigo

    fun postTransferenciaSoap(context: Context, artigo: ArtigoBundle, baseURL: String) {
        // Posts one transfer for a single ArtigoBundle in a background task, using the item's own
        // LOCALIZACO_DESTINO as ZLOCDES. Every field goes through xmlText before it enters the
        // PARAM document. A non-empty LOTE selects the lot envelope, which also carries BUNDLE and
        // SUB_LOTE. Otherwise a non-empty BUNDLE selects the bundle envelope, which has no ZSLO
        // field, and with neither an empty body is posted. The outcome is 9 or 10, or 3 on an
        // authentication failure.
        AsyncTask.execute {
            val chave = sharedPreferences.getString("user_token", "")
            if (chave != "") {

                val jsonObject = JsonObject()
                val jsonArray = JsonArray()
                var soap: String = ""
                if (artigo.LOTE != "") {

                    // QUANTIDADE_DESTINO is trimmed and escaped like the text fields before it
                    // goes into ZQTY.
                    soap =  "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                            "                           <soapenv:Header/>\n" +
                            "                           <soapenv:Body>\n" +
                            "                              <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                            "                                 <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                            "                                    <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                            "                                    <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\"></poolId>\n" +
                            "                                    <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                            "                                 </callContext>\n" +
                            "                                 <publicName xsi:type=\"xsd:string\">ZWSCHGSTK</publicName>\n" +
                            "                                 <inputXml xsi:type=\"xsd:string\">\n" +
                            "                                   <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                            "                                     <PARAM>\n" +
                            "                                       <FLD NAME=\"ZTRS\">ZWEB</FLD>\n" +
                            "                                       <FLD NAME=\"ZFCY\">"+xmlText(artigo.ZFCY.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZBUN\">"+xmlText(artigo.BUNDLE.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZITM\">"+xmlText(artigo.ZITM.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZLOC\">"+xmlText(artigo.ZLOC.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZLOT\">"+xmlText(artigo.LOTE.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZSLO\">"+xmlText(artigo.SUB_LOTE.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZSTA\">"+xmlText(artigo.ZTA.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZUNI\">"+xmlText(artigo.ZSTU.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZQTY\">"+xmlText(artigo.QUANTIDADE_DESTINO.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZLOCDES\">"+xmlText(artigo.LOCALIZACO_DESTINO.trim())+"</FLD>\n" +
                            "                                       \n" +
                            "                                     </PARAM>]]>\n" +
                            "                                 </inputXml>\n" +
                            "                              </wss:run>\n" +
                            "                           </soapenv:Body>\n" +
                            "                        </soapenv:Envelope>"

                    Log.d("TRANSFERENCIA - ", "LOTE: " + artigo.LOTE)
                    Log.d("TRANSFERENCIA - ", "ORIGEM: " + artigo.ZLOC)
                    Log.d("TRANSFERENCIA - ", "DESTINO: " + artigo.LOCALIZACO_DESTINO)
                    Log.d("TRANSFERENCIA - ", "QUANTIDADE: " + artigo.QUANTIDADE_DESTINO)
                    Log.d("TRANSFERENCIA - ", "" + soap)
                }

                else if (artigo.BUNDLE != ""){

                    // The bundle envelope lists ZSTA after ZLOCDES and still sends LOTE as ZLOT,
                    // which is empty on this branch.
                    soap = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                            "                           <soapenv:Header/>\n" +
                            "                           <soapenv:Body>\n" +
                            "                              <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                            "                                 <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                            "                                    <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                            "                                    <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\"></poolId>\n" +
                            "                                    <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                            "                                 </callContext>\n" +
                            "                                 <publicName xsi:type=\"xsd:string\">ZWSCHGSTK</publicName>\n" +
                            "                                 <inputXml xsi:type=\"xsd:string\">\n" +
                            "                                   <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                            "                                     <PARAM>\n" +
                            "                                       <FLD NAME=\"ZTRS\">ZWEB</FLD>\n" +
                            "                                       <FLD NAME=\"ZFCY\">"+xmlText(artigo.ZFCY.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZBUN\">"+xmlText(artigo.BUNDLE.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZITM\">"+xmlText(artigo.ZITM.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZLOC\">"+xmlText(artigo.ZLOC.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZLOT\">"+xmlText(artigo.LOTE.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZUNI\">"+xmlText(artigo.ZSTU.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZQTY\">"+xmlText(artigo.QUANTIDADE_DESTINO.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZLOCDES\">"+xmlText(artigo.LOCALIZACO_DESTINO.trim())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZSTA\">"+xmlText(artigo.ZTA.trim())+"</FLD>\n" +
                            "                                     </PARAM>]]>\n" +
                            "                                 </inputXml>\n" +
                            "                              </wss:run>\n" +
                            "                           </soapenv:Body>\n" +
                            "                        </soapenv:Envelope>"

                    Log.d("TRANSFERENCIA - ", "BUNDLE: " + artigo.BUNDLE)
                    Log.d("TRANSFERENCIA - ", "ORIGEM: " + artigo.ZLOC)
                    Log.d("TRANSFERENCIA - ", "DESTINO: " + artigo.LOCALIZACO_DESTINO)
                    Log.d("TRANSFERENCIA - ", "QUANTIDADE: " + artigo.QUANTIDADE_DESTINO)
                    Log.d("TRANSFERENCIA - ", "" + soap)

                }

                val client = OkHttpClient().newBuilder()
                        .build()
                val mediaType = MediaType.parse("text/plain")
                val body = RequestBody.create(mediaType, soap)
                val request = Request.Builder()
                        .url(baseURL)
                        .method("POST", body)
                        .addHeader("method", "POST")
                        .addHeader("authorization", chave)
                        .addHeader("SOAPAction", "\"\"")
                        .addHeader("Content-Type", "text/plain")
                        .build()

                try {
                    // Blocking call on the AsyncTask worker with OkHttp's default timeouts.
                    val response = client.newCall(request).execute()

                    var resposta = response.body()!!.string()
                    var erro = 0

                    // An authentication failure emits 3 and ends the task, so no 9 or 10 follows.
                    if (resposta.contains("Authentication failed.")) {
                        stateObservable.onNext(RESPONSE_ERROR)
                        return@execute
                    } else {


                        try {
                            val factory = XmlPullParserFactory.newInstance()
                            val parser = factory.newPullParser()
                            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
                            parser.setInput(StringReader(resposta))
                            // The JSON result is carried as text inside the resultXml element
                            var eventType = parser.eventType
                            var resultXml: String? = null
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                if (eventType == XmlPullParser.START_TAG) {
                                    val eltName = parser.name
                                    if ("resultXml" == eltName) {
                                        resultXml = parser.nextText()
                                    }
                                }
                                eventType = parser.next()
                            }

                            Log.d("RESPOSTA", resultXml.toString())

                            // A missing resultXml or INPUT makes this throw. The two handlers
                            // below catch only XML and I/O errors, so the outer catch emits 10.
                            val j_resposta: JSONObject = JSONObject(resultXml).getJSONObject("INPUT")

                            // Example: INPUT.ZTRS equal to ZWEB gives 0 and then 9, while ZTRS 1,
                            // another value or no ZTRS gives 1 and then 10.
                            erro = if (j_resposta.has("ZTRS")) {

                                if (j_resposta.getString("ZTRS") == "1"){
                                    1
                                }
                                else if (j_resposta.getString("ZTRS") == "ZWEB"){
                                    0
                                }
                                else
                                    1
                            }
                            else
                                1

                            Log.d("TRANSFERENCIA - ", "ERRO: " + erro)

                        }
                        catch (e: XmlPullParserException ) {
                            // A malformed reply emits 10 and ends the task before the emit below.
                            stateObservable.onNext(REGISTER_TR_FAILURE)
                            return@execute
                        }
                        catch (e: IOException) {
                            stateObservable.onNext(REGISTER_TR_FAILURE)
                            return@execute
                        }
                    }

                    Log.d("ERRO",erro.toString())

                    if (erro == 0)
                        stateObservable.onNext(REGISTER_TR_SUCCESS)
                    else
                        stateObservable.onNext(REGISTER_TR_FAILURE)

                }
                catch (e: Exception) {
                    stateObservable.onNext(REGISTER_TR_FAILURE)
                }
            } else {
                // No token gives 10 here, not 3.
                stateObservable.onNext(REGISTER_TR_FAILURE)
            }
        }
    }
}
