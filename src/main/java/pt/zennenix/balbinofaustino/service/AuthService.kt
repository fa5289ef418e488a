/*
 * Declares two Retrofit POST calls, one for login and one for token validation; each sends a JSON
 * body and gets the raw response back unparsed.
 */
package pt.zennenix.balbinofaustino.service

import com.google.gson.JsonObject

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthService {

    @POST("geratoken_bf.php")
    fun validaLogin(
        @Body params: JsonObject
    ): Call<ResponseBody>

    @POST("validaacesso.php")
    abstract fun validaToken(
        @Body params: JsonObject
    ): Call<ResponseBody>

}
