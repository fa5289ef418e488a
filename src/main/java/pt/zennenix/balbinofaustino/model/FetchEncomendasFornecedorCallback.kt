package pt.zennenix.balbinofaustino.model

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import pt.zennenix.balbinofaustino.entity.EncomendaFornecedor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchEncomendasFornecedorCallback (val model: RececaoModel): Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        t.printStackTrace()
        model.stateObservable.onNext(RececaoModel.CONNECTION_ERROR)
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        Completable.fromAction {
            try{
                val respString = response.body()?.string()
                val jsonObject = JSONObject(respString)
                var obj: JSONObject
                // getString followed by a re-parse accepts "posts" either as a real array or as a
                // JSON-encoded string of one. For example, {"posts":[{"post":{...}}]} yields one
                // entry.
                val postsJson = JSONArray(jsonObject.getString("posts"))

                val encomendasFornecedoreList: MutableList<EncomendaFornecedor> = mutableListOf()

                for (i in 0 until postsJson.length()) {
                    obj = JSONObject(postsJson.getString(i))
                    // Every element must contain a "post" key. A missing key makes getString
                    // throw, and the whole response is then reported as RESPONSE_ERROR rather than
                    // skipping that element.
                    obj = JSONObject(obj.getString("post"))

                    encomendasFornecedoreList.add(EncomendaFornecedor.getFromJson(obj))
                }

                // An empty list is reported as NO_RESULTS and not emitted, so list subscribers get
                // only non-empty lists from this callback.
                if(encomendasFornecedoreList.size > 0) {
                    model.encomendasFornecedorListObservable.onNext(encomendasFornecedoreList)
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
