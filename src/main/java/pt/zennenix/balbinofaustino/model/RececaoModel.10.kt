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
import pt.zennenix.balbinofaustino.entity.ArtigoBundle

/**
 * Sends a stock transfer to the server as a SOAP call and reports the outcome only through
 * stateObservable, never through a return value.
 */
class RececaoModel{

    companion object

    private val sharedPreferences: SharedPreferences = App.INSTANCE.getSharedPreferences("login", Context.MODE_PRIVATE)

    /**
     * A BehaviorSubject replays the last state to late subscribers. States pushed here are 3 when
     * the reply contains "Authentication failed.", 9 when erro ends at 0, and 10 otherwise.
     */
    val stateObservable = BehaviorSubject.create<Int>()

    /**
     * The & must be replaced first, or the entities made by the later replacements would be
     * escaped again, as in "<" to "&lt;" to "&amp;lt;". "A&B" becomes "A&amp;B". Escaping > also
     * turns a "]]>" inside a value into "]]&gt;", so a field value cannot close the CDATA section
     * early.
     */
    private fun xmlText(value: String): String = value
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&apos;")


    //Transferência de Artigo

    fun postTransferenciaSoap(context: Context, artigo: ArtigoBundle, baseURL: String) {
        AsyncTask.execute {
            // A missing or empty token pushes 10 without sending any request.
            val chave = sharedPreferences.getString("user_token", "")
            if (chave != "") {

                val jsonObject = JsonObject()
                val jsonArray = JsonArray()
                var soap: String = ""
                // LOTE takes precedence over BUNDLE, and only this branch sends ZSLO. Every value
                // is trimmed and then escaped before it goes into the inner PARAM document.
                if (artigo.getLOTE() != "") {

                    soap =  "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                            "                           <soapenv:Header/>\n" +
                            "                           <soapenv:Body>\n" +
                            "                              <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                            "                                 <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                            "                                    <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                            "                                    <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\"></poolId>\n" +
                            "                                    <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                            "                                 </callContext>\n" +
                            "                                 <publicName xsi:type=\"xsd:string\">ZWSCHGSTK</publicName>\n" +
                            "                                 <inputXml xsi:type=\"xsd:string\">\n" +
                            "                                   <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                            "                                     <PARAM>\n" +
                            "                                       <FLD NAME=\"ZTRS\">ZWEB</FLD>\n" +
                            "                                       <FLD NAME=\"ZFCY\">"+xmlText(artigo.getZFCY().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZBUN\">"+xmlText(artigo.getBUNDLE().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZITM\">"+xmlText(artigo.getZITM().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZLOC\">"+xmlText(artigo.getZLOC().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZLOT\">"+xmlText(artigo.getLOTE().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZSLO\">"+xmlText(artigo.getSUB_LOTE().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZSTA\">"+xmlText(artigo.getZTA().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZUNI\">"+xmlText(artigo.getZSTU().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZQTY\">"+xmlText(artigo.getQUANTIDADE_DESTINO().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZLOCDES\">"+xmlText(artigo.getLOCALIZACO_DESTINO().trim().toString())+"</FLD>\n" +
                            "                                       \n" +
                            "                                     </PARAM>]]>\n" +
                            "                                 </inputXml>\n" +
                            "                              </wss:run>\n" +
                            "                           </soapenv:Body>\n" +
                            "                        </soapenv:Envelope>"

                    Log.d("TRANSFERENCIA - ", "LOTE: " + artigo.getLOTE())
                    Log.d("TRANSFERENCIA - ", "ORIGEM: " + artigo.getZLOC())
                    Log.d("TRANSFERENCIA - ", "DESTINO: " + artigo.getLOCALIZACO_DESTINO())
                    Log.d("TRANSFERENCIA - ", "QUANTIDADE: " + artigo.getQUANTIDADE_DESTINO())
                    Log.d("TRANSFERENCIA - ", "" + soap)
                }

                else if (artigo.getBUNDLE() != ""){

                    // This branch runs only when LOTE is empty, so ZLOT goes out as an empty field
                    // and no ZSLO is sent.
                    soap = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                            "                           <soapenv:Header/>\n" +
                            "                           <soapenv:Body>\n" +
                            "                              <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                            "                                 <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                            "                                    <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                            "                                    <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\"></poolId>\n" +
                            "                                    <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                            "                                 </callContext>\n" +
                            "                                 <publicName xsi:type=\"xsd:string\">ZWSCHGSTK</publicName>\n" +
                            "                                 <inputXml xsi:type=\"xsd:string\">\n" +
                            "                                   <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                            "                                     <PARAM>\n" +
                            "                                       <FLD NAME=\"ZTRS\">ZWEB</FLD>\n" +
                            "                                       <FLD NAME=\"ZFCY\">"+xmlText(artigo.getZFCY().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZBUN\">"+xmlText(artigo.getBUNDLE().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZITM\">"+xmlText(artigo.getZITM().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZLOC\">"+xmlText(artigo.getZLOC().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZLOT\">"+xmlText(artigo.getLOTE().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZUNI\">"+xmlText(artigo.getZSTU().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZQTY\">"+xmlText(artigo.getQUANTIDADE_DESTINO().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZLOCDES\">"+xmlText(artigo.getLOCALIZACO_DESTINO().trim().toString())+"</FLD>\n" +
                            "                                       <FLD NAME=\"ZSTA\">"+xmlText(artigo.getZTA().trim().toString())+"</FLD>\n" +
                            "                                     </PARAM>]]>\n" +
                            "                                 </inputXml>\n" +
                            "                              </wss:run>\n" +
                            "                           </soapenv:Body>\n" +
                            "                        </soapenv:Envelope>"

                    Log.d("TRANSFERENCIA - ", "BUNDLE: " + artigo.getBUNDLE())
                    Log.d("TRANSFERENCIA - ", "ORIGEM: " + artigo.getZLOC())
                    Log.d("TRANSFERENCIA - ", "DESTINO: " + artigo.getLOCALIZACO_DESTINO())
                    Log.d("TRANSFERENCIA - ", "QUANTIDADE: " + artigo.getQUANTIDADE_DESTINO())
                    Log.d("TRANSFERENCIA - ", "" + soap)

                }

                // A new client is built on every call, so no connection pool is shared between
                // transfers.
                val client = OkHttpClient().newBuilder()
                        .build()
                val mediaType = MediaType.parse("text/plain")
                val body = RequestBody.create(mediaType, soap)
                val request = Request.Builder()
                        .url(baseURL)
                        .method("POST", body)
                        .addHeader("method", "POST")
                        .addHeader("authorization", chave)
                        .addHeader("SOAPAction", "\"\"")
                        .addHeader("Content-Type", "text/plain")
                        .build()

                // This catch also covers failures in the JSON step below. For example, a result
                // without an "INPUT" key makes getJSONObject throw, and the outer catch pushes 10.
                try {
                    val response = client.newCall(request).execute()

                    var resposta = response.body()!!.string()
                    var erro = 0

                    // This is a plain substring test on the raw reply, run before any XML parsing.
                    if (resposta.contains("Authentication failed.")) {
                        stateObservable.onNext(3)
                    } else {


                        try {
                            val factory = XmlPullParserFactory.newInstance()
                            val parser = factory.newPullParser()
                            // With namespace processing off, name returns the raw tag name
                            // including any prefix, so only an element written exactly as
                            // resultXml matches.
                            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
                            parser.setInput(StringReader(resposta))
                            // The JSON result is carried as text inside the resultXml element
                            var eventType = parser.eventType
                            var resultXml: String? = null
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                if (eventType == XmlPullParser.START_TAG) {
                                    val eltName = parser.name
                                    if ("resultXml" == eltName) {
                                        // nextText moves the parser to the end tag. If several
                                        // resultXml elements appear, the last one wins.
                                        resultXml = parser.nextText()
                                    }
                                }
                                eventType = parser.next()
                            }

                            Log.d("RESPOSTA", resultXml.toString())

                            // The reply's JSON is expected to echo the submitted fields under
                            // "INPUT".
                            val j_resposta: JSONObject = JSONObject(resultXml).getJSONObject("INPUT")

                            // The transaction code sent was "ZWEB", so an echoed ZTRS of "ZWEB"
                            // gives erro 0. "1", any other value, or a missing key gives erro 1.
                            // For example, {"INPUT":{"ZTRS":"ZWEB"}} gives 0 and {"INPUT":{}}
                            // gives 1.
                            erro = if (j_resposta.has("ZTRS")) {

                                if (j_resposta.getString("ZTRS") == "1"){
                                    1
                                }
                                else if (j_resposta.getString("ZTRS") == "ZWEB"){
                                    0
                                }
                                else
                                    1
                            }
                            else
                                1

                            Log.d("TRANSFERENCIA - ", "ERRO: " + erro)

                        }
                        catch (e: XmlPullParserException ) {
                            stateObservable.onNext(10)
                        }
                        catch (e: IOException) {
                            stateObservable.onNext(10)
                        }
                    }

                    Log.d("ERRO",erro.toString())

                    // 9 signals a successful transfer to subscribers and 10 a failed one.
                    if (erro == 0)
                        stateObservable.onNext(9)
                    else
                        stateObservable.onNext(10)

                }
                catch (e: Exception) {
                    stateObservable.onNext(10)
                }
            } else {
                stateObservable.onNext(10)
            }
        }
    }

}
