package pt.zennenix.balbinofaustino.model

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import pt.zennenix.balbinofaustino.entity.Fornecedor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchFornecedoresCallback (val model: RececaoModel): Callback<ResponseBody> {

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
                val postsJson = JSONArray(jsonObject.getString("posts"))

                val fornecedoresList: MutableList<Fornecedor> = mutableListOf()

                for (i in 0 until postsJson.length()) {
                    // Each element is read back as text and parsed again. This handles both an
                    // inline object and a string holding JSON, and the same step then unwraps
                    // "post".
                    obj = JSONObject(postsJson.getString(i))
                    obj = JSONObject(obj.getString("post"))

                    // An exception from getFromJson on any one entry aborts the loop, so no
                    // partial list is emitted.
                    fornecedoresList.add(Fornecedor.getFromJson(obj))
                }

                if(fornecedoresList.size > 0) {
                    model.fornecedoresListObservable.onNext(fornecedoresList)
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
