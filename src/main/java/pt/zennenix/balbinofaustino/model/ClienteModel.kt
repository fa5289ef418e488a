/*
 * Fetches a list of Fornecedor records through RececaoService and publishes either the list or a
 * numeric error state on BehaviorSubjects that a screen observes. The Retrofit call runs
 * asynchronously, and its response callback hands the parsing to an io thread. Outcomes are pushed
 * as 1 for a failed request, 2 for an empty list and 3 for any parse error.
 */
package pt.zennenix.balbinofaustino.model

import androidx.lifecycle.ViewModel

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import pt.zennenix.balbinofaustino.RetrofitBuilder
import pt.zennenix.balbinofaustino.entity.EncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.Fornecedor
import pt.zennenix.balbinofaustino.service.RececaoService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClienteModel constructor(baseUrl:String):ViewModel(){
    private val rececaoService= RetrofitBuilder.getInstance(baseUrl).create(RececaoService::class.java)
    /**
     * Holds the codes 1, 2 and 3, the same values as CONNECTION_ERROR, NO_RESULTS and
     * RESPONSE_ERROR in LoteModel's companion.
     */
    val stateObservable= BehaviorSubject.create<Int>()
    val fornecedoresListObservable=BehaviorSubject.create<List<Fornecedor>>()
    val encomendasFornecedorListObservable=BehaviorSubject.create<List<EncomendaFornecedor>>()

    fun fetchArtigos(){
        val fetchFornecedoresCall= rececaoService.getListaArtigos()
        fetchFornecedoresCall.enqueue(object: Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                // Reached when the request itself fails, for example when there is no connection;
                // no list is emitted.
                stateObservable.onNext(1)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Parsing runs on an io thread, and the subjects are fed from inside the action,
                // so subscribers are called on that io thread; observeOn only affects the
                // completion signal.
                Completable.fromAction(object: Action {
                    override fun run() {
                        try {
                            val respString=response.body()?.string()

                            var jsonObject= JSONObject(respString)
                            // The body must be an object whose posts field is an array; each
                            // element wraps its supplier fields in a post field, so an element
                            // like {"post":{...}} yields one Fornecedor.
                            val postsJson= JSONArray(jsonObject.getString("posts"))
                            val fornecedoresList= ArrayList<Fornecedor>()
                            for (i in 0 until postsJson.length()){
                                jsonObject= JSONObject(postsJson.getString(i))
                                jsonObject= JSONObject(jsonObject.getString("post"))
                                fornecedoresList.add(Fornecedor.getFromJson(jsonObject))
                            }
                            if (fornecedoresList.size>0){
                                fornecedoresListObservable.onNext(fornecedoresList)
                            }else{
                                stateObservable.onNext(2)
                            }
                        }catch (e: Exception){
                            e.printStackTrace()
                            // A null body, a missing posts or post field, or any other failure
                            // while parsing ends here as state 3.
                            stateObservable.onNext(3)
                        }
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
            }
        })

    }



}
