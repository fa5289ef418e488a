/*
 * Declares the Retrofit calls to the PHP endpoints: four GETs that send query parameters and parse
 * the reply as a Gson JsonObject, and one POST that sends a JsonObject body and returns the raw
 * ResponseBody. Each method only builds a Call, which the caller must execute or enqueue against
 * the base URL of its Retrofit instance.
 */
package pt.zennenix.balbinofaustino.service;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EncomendaService {

    @GET("mbm_pesq_artigo_familia.php")
    Call<JsonObject> getArtigos(
            @Query("format") String format,
            @Query("artigo") String artigo,
            @Query("no") String clienteNo);

    @GET("mbm_pesq_artigos_mais_vendidos_cliente.php")
    Call<JsonObject> getArtigosMaisVendidos(
            @Query("no") String clienteNo,
            @Query("estab") String estab,
            @Query("format") String format);

    @GET("mbm_pesq_artigo_barcode.php")
    Call<JsonObject> getArtigoBarcode(
            @Query("format") String format,
            @Query("artigo") String artigo,
            @Query("no") String clienteNo);

    @GET("mbm_lista_clientes.php")
    Call<JsonObject> getClientes(@Query("format") String format);

    @POST("mbm_regista_encomenda_cliente.php")
    Call<ResponseBody> postEncomenda(@Body JsonObject body);
}
