package pt.zennenix.balbinofaustino.model

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchLinhasEncomendasFornecedorCallback (val model: RececaoModel): Callback<ResponseBody> {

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
                // jsonObject.getString throws when the "posts" key is absent, which ends in
                // RESPONSE_ERROR.
                val postsJson = JSONArray(jsonObject.getString("posts"))

                val encomendasFornecedoreList: MutableList<LinhaEncomendaFornecedor> = mutableListOf()

                for (i in 0 until postsJson.length()) {
                    // Each element is turned into text and parsed again, so string-encoded entries
                    // and inline objects are both accepted.
                    obj = JSONObject(postsJson.getString(i))
                    // Each entry is parsed but not added to the list
                    JSONObject(obj.getString("post"))
                }

                if(encomendasFornecedoreList.size > 0) {
                    // This runs on the io thread, so the database insert stays off the main
                    // thread. An exception thrown by the insert is caught below and reported as
                    // RESPONSE_ERROR.
                    model.linhaEncomendaFornecedorDao.insertLinhasEncomendasFornecedor(encomendasFornecedoreList)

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
