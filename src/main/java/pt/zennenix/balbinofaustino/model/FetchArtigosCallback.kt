/*
 * Turns the server's article list into ArtigoCodigoBarras objects for RececaoModel. onResponse
 * reads the body on an io thread, unwraps the "post" object of each element of "posts", and emits
 * the list on artigosListObservable. Failures go to stateObservable instead: CONNECTION_ERROR when
 * no response arrived, NO_RESULTS for an empty array, and RESPONSE_ERROR for any exception while
 * parsing.
 */
package pt.zennenix.balbinofaustino.model

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import pt.zennenix.balbinofaustino.entity.ArtigoCodigoBarras
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchArtigosCallback(val model: RececaoModel): Callback<ResponseBody> {

    /**
     * Retrofit calls this when no HTTP response was received, so there is nothing to parse.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        t.printStackTrace()
        model.stateObservable.onNext(RececaoModel.CONNECTION_ERROR)
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // The Completable moves the blocking body read and the parsing onto Schedulers.io().
        // observeOn only moves the empty completion signal, so the onNext calls below reach
        // subscribers on that io thread.
        Completable.fromAction {
            try{
                // Retrofit also calls onResponse for non-2xx statuses, and body() is null for
                // those. string() reads the body and closes it, so it can be read only once.
                val respString = response.body()?.string()
                val jsonObject = JSONObject(respString)
                var obj: JSONObject
                val postsJson = JSONArray(jsonObject.getString("posts"))

                val fornecedoresList: MutableList<ArtigoCodigoBarras> = mutableListOf()

                for (i in 0 until postsJson.length()) {
                    obj = JSONObject(postsJson.getString(i))
                    obj = JSONObject(obj.getString("post"))

                    fornecedoresList.add(ArtigoCodigoBarras.getFromJsonArtigo(obj))
                }

                if(fornecedoresList.size > 0) {
                    model.artigosListObservable.onNext(fornecedoresList)
                } else {
                    model.stateObservable.onNext(RececaoModel.NO_RESULTS)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                model.stateObservable.onNext(RececaoModel.RESPONSE_ERROR)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }
}
