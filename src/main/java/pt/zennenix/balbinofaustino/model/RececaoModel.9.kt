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

// Posts transfer requests to the SOAP service for each item and reports the outcome
// through the state subject.
class RececaoModel(private val sharedPreferences: SharedPreferences, val stateObservable: BehaviorSubject<Int>) {
    /**
     * Queues one background SOAP POST per item in the list and reports through stateObservable: 3
     * when authentication fails, 9 for success, 10 for an error. Items are sent in list order. All
     * of them go to baseURL with the same destination local_d.
     */
    fun postTransferenciaLocalSoap1(context: Context, artigo: List<ArtigoBundle>, local_d: String, baseURL: String) {
        // Error flag shared by every item and every queued task. Kotlin captures this local var by
        // reference, so writes made inside the background lambdas are seen by the loop. 0 means no
        // error; 1 and 2 both mean failure.
        var erro = 0
        artigo.forEach {
            // Later items are skipped only once a task has set erro to non-zero. Tasks run on a
            // background thread, so an item may still be queued before an earlier item's failure
            // is recorded.
            if (erro == 0) {
                AsyncTask.execute {

                    // The token is read inside the task for each item. With an empty token no
                    // request is made and nothing is emitted from inside the task.
                    val chave = sharedPreferences.getString("user_token", "")
                    if (chave != "") {
                    val json = JsonObject()
                    val jsonARRAY = JsonArray()
                    var envelope = ""

                        // Precedence is SUB_LOTE, then LOTE, then BUNDLE. The sub-lot envelope
                        // also carries LOTE. The lot envelope leaves ZSLO empty. The bundle
                        // envelope leaves ZLOT and ZSLO empty. If all three are empty, envelope
                        // stays "" and that empty string is still posted.
                        if(it.SUB_LOTE != "")
                            {

                            //DADOS TRANSFERENCIA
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
                                    "                                               <FLD NAME=\"ZFCY\">${it.ZFCY.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZBUN\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZITM\">${it.ZITM.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOC\">${it.ZLOC.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOT\">${it.LOTE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZSLO\">${it.SUB_LOTE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZSTA\">${it.ZTA.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZUNI\">${it.ZSTU.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZQTY\">${it.QUANTIDADE_DESTINO}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOCDES\">$local_d</FLD>\n" +
                                    "                                             </PARAM>]]>\n" +
                                    "                                         </inputXml>\n" +
                                    "                                      </wss:run>\n" +
                                    "                                   </soapenv:Body>\n" +
                                    "                                </soapenv:Envelope>"

                            Log.d("TRANSFERENCIA - ", "LOTE: ${it.LOTE}")
                            Log.d("TRANSFERENCIA - ", "ORIGEM: ${it.ZLOC}")
                            Log.d("TRANSFERENCIA - ", "DESTINO: ${local_d}")
                            Log.d("TRANSFERENCIA - ", "QUANTIDADE: ${it.QUANTIDADE_DESTINO}")
                            Log.d("TRANSFERENCIA - ", "$envelope")

                        }
                        else if(it.LOTE != "") {
                            //DADOS TRANSFERENCIA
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
                                    "                                               <FLD NAME=\"ZFCY\">${it.ZFCY.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZBUN\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZITM\">${it.ZITM.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOC\">${it.ZLOC.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOT\">${it.LOTE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZSLO\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZSTA\">${it.ZTA.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZUNI\">${it.ZSTU.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZQTY\">${it.QUANTIDADE_DESTINO}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOCDES\">$local_d</FLD>\n" +
                                    "                                             </PARAM>]]>\n" +
                                    "                                         </inputXml>\n" +
                                    "                                      </wss:run>\n" +
                                    "                                   </soapenv:Body>\n" +
                                    "                                </soapenv:Envelope>"

                            Log.d("TRANSFERENCIA - ", "LOTE: ${it.LOTE}")
                            Log.d("TRANSFERENCIA - ", "ORIGEM: ${it.ZLOC}")
                            Log.d("TRANSFERENCIA - ", "DESTINO: ${local_d}")
                            Log.d("TRANSFERENCIA - ", "QUANTIDADE: ${it.QUANTIDADE_DESTINO}")
                            Log.d("TRANSFERENCIA - ", "$envelope")

                        }
                        else if(it.BUNDLE != ""){

                            // Bundle transfer sends ZBUN and leaves the lot and sub-lot fields
                            // empty.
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
                                    "                                               <FLD NAME=\"ZFCY\">${it.ZFCY.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZBUN\">${it.BUNDLE.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZITM\">${it.ZITM.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOC\">${it.ZLOC.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOT\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZSLO\"></FLD>\n" +
                                    "                                               <FLD NAME=\"ZSTA\">${it.ZTA.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZUNI\">${it.ZSTU.trim()}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZQTY\">${it.QUANTIDADE_DESTINO}</FLD>\n" +
                                    "                                               <FLD NAME=\"ZLOCDES\">$local_d</FLD>\n" +
                                    "                                             </PARAM>]]>\n" +
                                    "                                         </inputXml>\n" +
                                    "                                      </wss:run>\n" +
                                    "                                   </soapenv:Body>\n" +
                                    "                                </soapenv:Envelope>"

                            Log.d("TRANSFERENCIA - ", "BUNDLE: ${it.BUNDLE}")
                            Log.d("TRANSFERENCIA - ", "ORIGEM: ${it.ZLOC}")
                            Log.d("TRANSFERENCIA - ", "DESTINO: ${local_d}")
                            Log.d("TRANSFERENCIA - ", "QUANTIDADE: ${it.QUANTIDADE_DESTINO}")
                            Log.d("TRANSFERENCIA - ", "$envelope")
                        }

                        // A new OkHttpClient is built for each item.
                        val client = OkHttpClient().newBuilder()
                                .build()
                        // The envelope is sent as text/plain. Content-Type is also set explicitly
                        // on the request below.
                        val mediaType = MediaType.parse("text/plain")
                        val body = RequestBody.create(mediaType, envelope)
                        // The token goes into the authorization header exactly as stored, with no
                        // scheme prefix. SOAPAction is the quoted empty string.
                        val request = Request.Builder()
                            .url(baseURL)
                            .method("POST", body)
                            .addHeader("method", "POST")
                            .addHeader("authorization", chave)
                            .addHeader("SOAPAction", "\"\"")
                            .addHeader("Content-Type", "text/plain")
                            .build()
                        try {
                            val response = client.newCall(request).execute()
                            // A null body throws here. The outer catch below handles it, setting
                            // erro to 1 and emitting 10.
                            val resposta = response.body()!!.string()
                            var resultJson: String? = null


                            // Authentication failure is detected by substring before any parsing.
                            // It emits 3 and leaves erro as it was, so the check at the end of the
                            // loop body can still emit 9 or 10 for the same item.
                            if (resposta.contains("Authentication failed.")) {
                                // 3: authentication failed
                                stateObservable.onNext(3)
                            } else {
                                var xmlPullParser: XmlPullParserFactory? = null
                                try {
                                    xmlPullParser = XmlPullParserFactory.newInstance()
                                    val pullParser: XmlPullParser = xmlPullParser.newPullParser()
                                    // With namespace processing off, pullParser.name is the raw
                                    // tag name including any prefix. So only an unprefixed
                                    // resultXml element matches.
                                    pullParser.setFeature(
                                        XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                                        false
                                    )
                                    val stringReader = StringReader(resposta)
                                    pullParser.setInput(stringReader)
                                    var eventType = pullParser.eventType
                                    // Walks the whole document. If resultXml appears more than
                                    // once, the last one wins.
                                    while (eventType != XmlPullParser.END_DOCUMENT) {
                                        when (eventType) {
                                            XmlPullParser.START_TAG -> {
                                                val eltName = pullParser.name
                                                if ("resultXml" == eltName)
                                                    // nextText() returns the element's text, which the
                                                    // service fills with JSON because the request asks
                                                    // for optreturn=JSON.
                                                    resultJson = pullParser.nextText()

                                            }
                                        }
                                        eventType = pullParser.next()
                                    }
                                    Log.d("RESPOSTA",resultJson.toString())
                                        // A JSONException from malformed resultXml is not one of
                                        // the inner catch types. It reaches the outer catch, which
                                        // sets erro to 1 and emits 10.
                                        val j_resposta=JSONObject(resultJson).getJSONObject("INPUT")


                                       // The reply echoes the INPUT parameters. A missing ZTRS
                                       // counts as an error.
                                       if( j_resposta.has("ZTRS"))
                                       {
                                           // "1" is the service's error marker. Echoing back
                                           // "ZWEB", the value sent in the request, means success.
                                           // Any other value is treated as an error.
                                           if(j_resposta.getString("ZTRS")=="1")
                                           {
                                               //RESPOSTA COM ERRO DA API
                                               erro = 1
                                           }
                                           else{
                                               if(j_resposta.getString("ZTRS")=="ZWEB")
                                               {
                                                   //SUCESSO AJUSTE STOCK
                                                   erro = 0
                                               }
                                               else{
                                                   //RESPOSTA SEM ZTRS == ERRO
                                                   erro = 1
                                               }
                                           }

                                       }
                                    else{
                                           //RESPOSTA SEM ZTRS == ERRO
                                           erro=1
                                       }

                                    Log.d("TRANSFERENCIA - ", "ERRO: $erro")

                                }
                                catch (xmlError:XmlPullParserException)
                                {
                                    // Parse errors do not emit anything here. They only set erro,
                                    // which becomes 2 just below.
                                    erro=1
                                }
                                catch (IOError:IOException)
                                {
                                    erro=1
                                }



                            }

                            // Any failure after a response was received is collapsed to 2.
                            // Failures caught by the outer catch stay at 1. Both are treated as
                            // failure below.
                            if(erro!=0){
                                erro=2
                            }

                        }
                        catch (e:Exception){
                            erro=1
                            // 10: error
                            stateObservable.onNext(10)
                        }
                    }
                }
            }
            else{
                // Once erro is non-zero, every remaining item is skipped without a request and
                // emits 10 on its own.
                erro = 1
            }

            // Runs on the calling thread right after the task is queued. It does not wait for the
            // task, so it logs erro as it stood before this item's request finished.
            Log.d("ERRO",erro.toString())

            // 9: success, 10: error
            if (erro ==0) {
                stateObservable.onNext(9)
            } else {
                stateObservable.onNext(10)
            }
        }

    }
}
