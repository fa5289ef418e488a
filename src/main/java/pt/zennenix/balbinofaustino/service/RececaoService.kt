/*
 * Declares Retrofit calls for supplier orders and their article lines, the article and supplier
 * lists, a barcode change and posting a reception. Every call returns a raw ResponseBody, so
 * callers parse the JSON themselves.
 */
package pt.zennenix.balbinofaustino.service

import com.google.gson.JsonObject

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RececaoService {

    // Get lista de encomendas a fornecedores
    @GET("mbm_lista_encomendas_fornecedor.php")
    fun getListaEncomendasFornecedor (
        @Query("no") ef: String,
        @Query("format") format: String = "json"
    ): Call<ResponseBody>

    // Get artigos duma encomenda de fornecedor
    @POST("mbm_lista_artigos_ef.php")
    fun getLinhasEncomendasFornecedor (
        @Body params: JsonObject
    ): Call<ResponseBody>

    /**
     * format defaults to json, so callers can make this call with no arguments.
     */
    @GET("mbm_lista_artigos.php")
    fun getListaArtigos (
        @Query("format") format: String = "json"
    ): Call<ResponseBody>

    @POST("mbm_regista_rececao_fornecedor.php")
    fun insertRececao (
        @Body params: JsonObject
    ): Call<ResponseBody>

    /**
     * Sends the reference and its new barcode as query parameters on a GET, not in a body.
     */
    @GET("mbm_altera_codigo.php")
    fun getAlteraCodigoBarras (
        @Query("ref") ref: String,
        @Query("newcode") newcode: String,
        @Query("format") format: String = "json"
    ): Call<ResponseBody>

    @GET("mbm_lista_fornecedores.php")
    fun getListaFornecedores (
        @Query("format") format: String = "json"
    ): Call<ResponseBody>

}
