package pt.zennenix.balbinofaustino.model

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import okhttp3.ResponseBody
import org.json.JSONObject
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.RetrofitBuilder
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
import retrofit2.Response

class RececaoModel(
    private val fornecedorDao: FornecedorDao,
    private val linhaEncomendaFornecedorDao: LinhaEncomendaFornecedorDao,
    private val artigosbundledao : ArtigoBundleDao,
    private val armazemdao : ArmazemDao,
    private val artidocartDao: ArtigoCartDao,
    private val localpDao : LocalPDao,
    private val loteDao : LoteDao,
    baseUrl: String,
    context: Context) {

    /**
     * State codes emitted through stateObservable and stateObservableCBarras.
     */
    companion object {
        const val CONNECTION_ERROR = 1
        const val NO_RESULTS = 2
        const val RESPONSE_ERROR = 3
        const val REGISTER_SUCCESS = 4
        const val REGISTER_FAILURE = 5
        const val REGISTER_SUCCESS_TR = 6
        const val RESPONSE_ERROR_ARMAZEM = 7
        const val REGISTER_SUCCESS_ARMAZEM = 8
        const val REGISTER_TR_SUCCESS = 9
        const val REGISTER_TR_FAILURE = 10
        const val REGISTER_SUCCESS_TR_BUNDLE = 11
        const val REGISTER_DUPLICADO_TR_BUNDLE = 12
        const val REGISTER_DUPLICADO_TR_BUNDLE1 = 13
        const val REGISTER_SUCCESS_LOTE_TR = 14
        const val NO_RESULTS_LOTES = 15
        const val RESPONSE_ERROR_LOTES = 16
        const val SERVERERROR = 17
    }

    private val sharedPreferences =
        context.getSharedPreferences(context.getString(R.string.auth_file_key), Context.MODE_PRIVATE)
    private val rececaoService = RetrofitBuilder.getInstance(baseUrl).create(RececaoService::class.java)

    /**
     * BehaviorSubjects replay their latest value, so a new subscriber at once gets the last state
     * or list, even one from an earlier request.
     */
    val stateObservable = BehaviorSubject.create<Int>()
    val stateObservableCBarras = BehaviorSubject.create<Int>()
    val fornecedoresListObservable = BehaviorSubject.create<List<Fornecedor>>()

    val encomendasFornecedorListObservable = BehaviorSubject.create<List<EncomendaFornecedor>>()

    val artigosListObservable = BehaviorSubject.create<List<ArtigoCodigoBarras>>()

    fun getArtigoBundle(): Flowable<List<ArtigoBundle>> {
        return artigosbundledao.getArtigosBundle()
    }

    fun getArtigoBundle1(): List<ArtigoBundle> {
        return artigosbundledao.getArtigosBundle1()
    }

    fun getArtigoBundle2(): List<ArtigoCart> {
        return artidocartDao.getArtigosBundle1()
    }

    fun getDescArtigo(leitura: String): ArtigoCart {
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

    fun getLocalizacoes(local_origem: String): List<Armazem> {
        emptyList<Armazem>()
        return armazemdao.getArmazens(local_origem)
    }

    fun getLocalizacoes1(): List<Armazem> {
        return armazemdao.getArmazens1()
    }

    val artigoEncomendaObservable = BehaviorSubject.create<ArtigoCart>()
    val obs = BehaviorSubject.create<Int>()

    fun getLinhasEncomendasFornecedor() : Flowable<List<LinhaEncomendaFornecedor>> {
        return linhaEncomendaFornecedorDao.getLinhasEncomendasFornecedor()
    }

    /**
     * The write runs on the io scheduler and the method returns at once, so the row may not be
     * updated yet when the caller continues.
     */
    fun updateArtigoCart(artigo: ArtigoCart) {

        val disposable = Completable.fromAction {
            artidocartDao.updateArtigo(artigo)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Returns before the insert finishes. The write happens on the io scheduler.
     */
    fun insertArtigoCart(artigo: ArtigoCart) {

        val disposable = Completable.fromAction {
            artidocartDao.insertArtigo(artigo)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    fun updateArtigoBundle(artigo: ArtigoBundle) {

        val disposable = Completable.fromAction {
            artidocartDao.updateArtigoB(artigo)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Both keys are trimmed before the lookup. A blank or whitespace-only slote searches by lote
     * alone. A match is pushed to artigoEncomendaObservable, and no match emits 0 on obs. Exactly
     * one of the two subjects fires per call.
     */
    fun getArtigoCart(lote: String, slote: String){

        val artigoCart : ArtigoCart?

        if (slote.trim() =="")
        {
            artigoCart = artidocartDao.getArtigoCartL(lote.trim())
        }else{
            artigoCart = artidocartDao.getArtigoCartLS(lote.trim(), slote.trim())
        }

        // A caller waiting for a result must listen to both subjects, since a miss never reaches
        // artigoEncomendaObservable.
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

    fun getArtigosLote(lote: String, slote: String, qualidade: String): List<ArtigoCart> {
        return artidocartDao.getArtigoCartLote(lote, slote, qualidade)
    }


    /**
     * Returns before the update is applied on the io scheduler.
     */
    fun updateLinhaEncomendaFornecedor(linhaEncomendaFornecedor: LinhaEncomendaFornecedor) {

        val disposable = Completable.fromAction {
            linhaEncomendaFornecedorDao.updateLinhaEncomendaFornecedor(linhaEncomendaFornecedor)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * The request body is {"documentos": [...]}, with one entry per order in list order. The reply
     * is handled by FetchLinhasEncomendasFornecedorCallback with this model.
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

    fun fetchEncomendasFornecedor(noFornecedor: String) {
        val fetchEncomendasFornecedorCall = rececaoService.getListaEncomendasFornecedor(noFornecedor)
        fetchEncomendasFornecedorCall.enqueue(FetchEncomendasFornecedorCallback(this))

    }

    fun fetchFornecedores() {
        val fetchFornecedoresCall = rececaoService.getListaFornecedores()
        fetchFornecedoresCall.enqueue(FetchFornecedoresCallback(this))
    }

    fun fetchArtigos() {
        val fetchFornecedoresCall = rececaoService.getListaArtigos()
        fetchFornecedoresCall.enqueue(FetchArtigosCallback(this))
    }

    /**
     * The outcome goes to stateObservable: REGISTER_SUCCESS only when the reply parses and
     * "sucesso" is nonzero. A network failure, a missing or malformed body, or a zero "sucesso"
     * all give REGISTER_FAILURE.
     */
    fun fetchCodigoBarras(artigo:String, newcode: String) {
        val fetchEncomendasFornecedorCall = rececaoService.getAlteraCodigoBarras(artigo, newcode, "json")

        fetchEncomendasFornecedorCall.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                stateObservable.onNext(REGISTER_FAILURE)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {

                    // A null body throws here and ends in REGISTER_FAILURE through the catch.
                    val responseString = response.body()!!.string()
                    println(": $responseString")
                    var jsonObjectRetorno: JSONObject? = null
                    jsonObjectRetorno = JSONObject(responseString)
                    // The inner object comes from the string value of "posts", not from a nested
                    // JSON object.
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
     * Only lines with qttusada above zero are sent, so untouched lines are left out. An empty or
     * all-zero list still posts {"linhas": []}. The outcome is reported on stateObservableCBarras,
     * not stateObservable.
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

        val callPostRececao = rececaoService.insertRececao(jsonObject)
        callPostRececao.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                stateObservableCBarras.onNext(REGISTER_FAILURE)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // A missing body (as on a non-2xx reply) makes !! throw, which the catch below
                    // turns into REGISTER_FAILURE.
                    val responseString = response.body()!!.string()
                    println("Enc response: $responseString")
                    var jsonObjectRetorno: JSONObject? = null
                    jsonObjectRetorno = JSONObject(responseString)
                    // "posts" holds a JSON object encoded as a string, so it is parsed a second
                    // time. Any nonzero "sucesso" counts as success.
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
     * Returns before the rows are removed, so an immediate read may still see them.
     */
    fun deleteLinhasEncomendasFornecedor() {

        val disposable = Completable.fromAction {
            linhaEncomendaFornecedorDao.deleteLinhasEncomendasFornecedor()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

}
