package pt.zennenix.balbinofaustino.service

import com.google.gson.JsonObject

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ReclamacaoService {

    /**
     * The response is converted to a JsonObject. Unlike the other calls, format has no default.
     */
    @GET("mbm_lista_clientes.php")
    fun getFornecedores (
        @Query("format") format: String
    ): Call<JsonObject>

    /**
     * A null photo part is left out of the request, so one to three photos (or none) can be sent.
     */
    @Multipart
    @POST("wsa_reclamacao_insert.php")
    fun insertReclamacao (
        @Part recfoto1: MultipartBody.Part?,
        @Part recfoto2: MultipartBody.Part?,
        @Part recfoto3: MultipartBody.Part?,
        @Part("data") json : RequestBody
    ): Call<ResponseBody>

}
