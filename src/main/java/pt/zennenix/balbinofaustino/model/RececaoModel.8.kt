package pt.zennenix.balbinofaustino.model

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import java.io.StringReader
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import pt.zennenix.balbinofaustino.entity.ArtigoCart

/**
 * Sends stock transfers to a SOAP web service, one ZWSCHGSTK call per article, and reports outcome
 * codes through stateObservable.
 */
class RececaoModel {
    /**
     * Holds "user_token", which is read inside each background task and sent as the authorization
     * header.
     */
    private val sharedPreferences: SharedPreferences

    /**
     * A BehaviorSubject replays the latest code to new subscribers. This class emits 3 when the
     * reply contains "Authentication failed.", 9 when erro is 0 after an article, and 10 otherwise
     * or when a request throws.
     */
    private val stateObservable = BehaviorSubject.create<Int>()

    /**
     * Each article is queued with AsyncTask.execute, which runs on the shared serial executor, so
     * the requests go out one after another in list order. An empty list sends nothing and emits
     * no state.
     */
    fun postTransferenciaLocalSoap(context: Context, artigo: List<ArtigoCart>, local_d:String, baseURL: String) {
        // erro is captured by the queued lambdas, so writes made on the background thread are seen
        // by the loop. Values used are 0 (ok), 1 (failure) and 2 (failure after a completed call).
        var erro:Int = 0
        for (i in 0 until artigo.size){
            // Once erro is non-zero, no further articles are queued, and each remaining article
            // emits 10 instead.
            if (erro==0){
                // Copied to a val so each queued task keeps its own article rather than reading
                // the loop index later.
                val ef =  artigo[i]
                AsyncTask.execute {
                    // A missing or empty token makes the task do nothing: no request is made and
                    // the task emits no state.
                    val chave = sharedPreferences.getString("user_token", "")
                    if (chave != "") {
                        var jstring: JsonObject = JsonObject()
                        var jArray: JsonArray = JsonArray()
                        val client = OkHttpClient().newBuilder().build()
                        val mediaType = MediaType.parse("text/plain")
                        var envelope=""
                        // The branches are checked in order: SUB_LOTE, then LOTE, then BUNDLE. An
                        // article with a sublot sends both lot and sublot with an empty ZBUN. One
                        // with only a lot sends an empty ZSLO. A bundle is sent only when both lot
                        // fields are empty. If none is set, envelope stays "" and that is what
                        // gets posted. Text fields are trimmed, but the quantity and local_d are
                        // inserted as they are.
                        if (ef.SUB_LOTE != "") {
                            //unidade lote
                            envelope= "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                                    "                                   <soapenv:Header/>\n" +
                                    "                                   <soapenv:Body>\n" +
                                    "                                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                                    "                                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                                    "                                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                                    "                                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                                    "                                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                                    "                                         </callContext>\n" +
                                    "                                         <publicName xsi:type=\"xsd:string\">ZWSCHGSTK</publicName>\n" +
                                    "                                         <inputXml xsi:type=\"xsd:string\">\n" +
                                    "                                           <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                    "                                             <PARAM>\n" +
                                    "                                               <FLD NAME=\"ZTRS\">ZWEB</FLD>\n" +
                                    "                                               <FLD NAME=\"ZFCY\">${ef.ZFCY.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZBUN\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZITM\">${ef.ZITM.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOC\">${ef.ZLOC.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOT\">${ef.LOTE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZSLO\">${ef.SUB_LOTE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZSTA\">${ef.ZSTA.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZUNI\">${ef.ZSTU.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZQTY\">${ef.QUANTIDADE_DESTINO}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOCDES\">${local_d}</FLD>\n" +
                                    "                                             </PARAM>]]>\n" +
                                    "                                         </inputXml>\n" +
                                    "                                      </wss:run>\n" +
                                    "                                   </soapenv:Body>\n" +
                                    "                                </soapenv:Envelope>"
                            Log.d("TRANSFERENCIA - ", "LOTE: ${ef.LOTE}")
                            Log.d("TRANSFERENCIA - ", "ORIGEM: ${ef.ZLOC}")
                            Log.d("TRANSFERENCIA - ", "DESTINO: ${local_d}")
                            Log.d("TRANSFERENCIA - ", "QUANTIDADE: ${ef.QUANTIDADE_DESTINO}")
                            Log.d("TRANSFERENCIA - ", "${envelope}")
                        }else if ( ef.LOTE != ""){
                            // lote
                            envelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                                    "                                   <soapenv:Header/>\n" +
                                    "                                   <soapenv:Body>\n" +
                                    "                                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                                    "                                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                                    "                                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                                    "                                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                                    "                                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                                    "                                         </callContext>\n" +
                                    "                                         <publicName xsi:type=\"xsd:string\">ZWSCHGSTK</publicName>\n" +
                                    "                                         <inputXml xsi:type=\"xsd:string\">\n" +
                                    "                                           <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                    "                                             <PARAM>\n" +
                                    "                                                <FLD NAME=\"ZTRS\">ZWEB</FLD>\n" +
                                    "                                               <FLD NAME=\"ZFCY\">${ef.ZFCY.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZBUN\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZITM\">${ef.ZITM.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOC\">${ef.ZLOC.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOT\">${ef.LOTE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZSLO\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZSTA\">${ef.ZSTA.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZUNI\">${ef.ZSTU.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZQTY\">${ef.QUANTIDADE_DESTINO}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOCDES\">${local_d}</FLD>\n" +
                                    "                                             </PARAM>]]>\n" +
                                    "                                         </inputXml>\n" +
                                    "                                      </wss:run>\n" +
                                    "                                   </soapenv:Body>\n" +
                                    "                                </soapenv:Envelope>"
                            Log.d("TRANSFERENCIA - ", "LOTE: ${ef.LOTE}")
                            Log.d("TRANSFERENCIA - ", "ORIGEM: ${ef.ZLOC}")
                            Log.d("TRANSFERENCIA - ", "DESTINO: ${local_d}")
                            Log.d("TRANSFERENCIA - ", "QUANTIDADE: ${ef.QUANTIDADE_DESTINO}")
                            Log.d("TRANSFERENCIA - ", "${envelope}")
                        }else if ( ef.BUNDLE != ""){
                            // bundle
                            envelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                                    "                                   <soapenv:Header/>\n" +
                                    "                                   <soapenv:Body>\n" +
                                    "                                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                                    "                                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                                    "                                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                                    "                                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                                    "                                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                                    "                                         </callContext>\n" +
                                    "                                         <publicName xsi:type=\"xsd:string\">ZWSCHGSTK</publicName>\n" +
                                    "                                         <inputXml xsi:type=\"xsd:string\">\n" +
                                    "                                           <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                    "                                             <PARAM>\n" +
                                    "                                               <FLD NAME=\"ZTRS\">ZWEB</FLD>\n" +
                                    "                                               <FLD NAME=\"ZFCY\">${ef.ZFCY.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZBUN\">${ef.BUNDLE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZITM\">${ef.ZITM.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOC\">${ef.ZLOC.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOT\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZSLO\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZSTA\">${ef.ZSTA.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZUNI\">${ef.ZSTU.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZQTY\">${ef.QUANTIDADE_DESTINO}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOCDES\">${local_d}</FLD>\n" +
                                    "                                             </PARAM>]]>\n" +
                                    "                                         </inputXml>\n" +
                                    "                                      </wss:run>\n" +
                                    "                                   </soapenv:Body>\n" +
                                    "                                </soapenv:Envelope>"
                            Log.d("TRANSFERENCIA - ", "BUNDLE: ${ef.BUNDLE}")
                            Log.d("TRANSFERENCIA - ", "ORIGEM: ${ef.ZLOC}")
                            Log.d("TRANSFERENCIA - ", "DESTINO: ${local_d}")
                            Log.d("TRANSFERENCIA - ", "QUANTIDADE: ${ef.QUANTIDADE_DESTINO}")
                            Log.d("TRANSFERENCIA - ", "${envelope}")
                        }
                        // The envelope is posted as text/plain; the explicit Content-Type header
                        // below repeats that type.
                        val body = RequestBody.create(mediaType, envelope)
                        // The token is sent as the authorization value exactly as stored.
                        // SOAPAction is sent as an empty quoted string.
                        val request = okhttp3.Request.Builder()
                                .url(baseURL)
                                .method("POST", body)
                                .addHeader("method", "POST")
                                .addHeader("authorization", chave)
                                .addHeader("SOAPAction", "\"\"")
                                .addHeader("Content-Type", "text/plain")
                                .build()
                        try {
                            // Blocking call; it runs on the AsyncTask thread, not the caller's.
                            var response = client.newCall(request).execute()
                            // A null body throws here and is handled by the outer catch, which
                            // emits 10.
                            val mResponseBody = response.body()!!
                            var resposta: String = mResponseBody.string()
                            var json: String? = null
                            // Checked on the raw text before any parsing. On this path erro is
                            // left unchanged, so a previous 0 stays 0.
                            if (resposta.contains("Authentication failed.")) {
                                stateObservable.onNext(3)
                            } else {
                                try {
                                    val factory = XmlPullParserFactory.newInstance()
                                    val xpp = factory.newPullParser()
                                    // With namespace processing off, element names are compared by
                                    // their literal text, so the prefix-free "resultXml" must
                                    // match exactly.
                                    xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                                    xpp.setInput(StringReader(resposta))
                                    var eventType: Int = xpp.eventType
                                    while (eventType != XmlPullParser.END_DOCUMENT) {
                                        if (eventType == XmlPullParser.START_TAG) {
                                            var eltName: String = xpp.getName()
                                            // If several resultXml elements appear, json keeps the
                                            // text of the last one. If none appears, json stays
                                            // null and the JSONObject constructor below throws,
                                            // which the outer catch turns into erro 1 and state
                                            // 10.
                                            if ("resultXml" == eltName) {
                                                json = xpp.nextText()
                                            }
                                        }
                                        eventType = xpp.next()
                                    }
                                    Log.d("RESPOSTA", json.toString())
                                    // The reply JSON must contain an INPUT object. A JSONException
                                    // is not caught by the inner handlers, so it reaches the outer
                                    // catch.
                                    var j_resposta: JSONObject = JSONObject(json).getJSONObject("INPUT")
                                    // Only a ZTRS equal to "ZWEB", the value sent in the request,
                                    // counts as success. "1", any other value, or a missing ZTRS
                                    // all set erro to 1.
                                    if (j_resposta.has("ZTRS")) {
                                        if (j_resposta.getString("ZTRS") == "1") {
                                            erro = 1
                                        } else if (j_resposta.getString("ZTRS") == "ZWEB") {
                                            erro = 0
                                        } else {
                                            erro = 1
                                        }
                                    } else {
                                        erro = 1
                                    }
                                    Log.d("TRANSFERENCIA - ", "ERRO: " + erro)
                                } catch (e: XmlPullParserException) {
                                    erro=1
                                } catch (e: IOException) {
                                    erro=1
                                }
                            }
                            // Any failure found after the call completed, including an XML parse
                            // error, is raised to 2. This separates it from the exception path,
                            // which leaves 1.
                            if (erro!=0){
                                erro= 2
                            }
                        }catch (e:Exception) {
                            erro= 1
                            stateObservable.onNext(10)
                        }
                    }
                }
            }else{
                erro=1
            }
            // The loop emits one state per article, 9 or 10, based on the value erro holds at this
            // point.
            Log.d("ERRO",erro.toString())
            if (erro==0){
               stateObservable.onNext(9)
            }else{
                stateObservable.onNext(10)
            }
        }

    }
}
