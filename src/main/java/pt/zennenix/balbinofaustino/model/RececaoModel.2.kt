package pt.zennenix.balbinofaustino.model

import android.content.SharedPreferences
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import android.widget.Button

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.io.StringReader
import java.net.SocketTimeoutException
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import pt.zennenix.balbinofaustino.Util
import pt.zennenix.balbinofaustino.dao.ArmazemDao
import pt.zennenix.balbinofaustino.dao.ArtigoBundleDao
import pt.zennenix.balbinofaustino.dao.ArtigoCartDao
import pt.zennenix.balbinofaustino.dao.LinhaEncomendaFornecedorDao
import pt.zennenix.balbinofaustino.entity.ArtigoBundle
import pt.zennenix.balbinofaustino.entity.ArtigoCart
import pt.zennenix.balbinofaustino.entity.EncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor

class RececaoModel(val linhaEncomendaFornecedorDao : LinhaEncomendaFornecedorDao,
                   private val artigosbundledao : ArtigoBundleDao, private val armazemdao : ArmazemDao,
                   private  val  artidocartDao : ArtigoCartDao, private val sharedPreferences: SharedPreferences)
{

    fun deleteBundle()
    {

        // This runs on the io scheduler as fire and forget, so the caller is not told when the
        // delete has finished.
        Completable.fromAction{
            artigosbundledao.deleteArtigos()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }
    fun deleteBundle1(bundle : String)
    {

        // This deletes only the cart rows of the given bundle, on the io scheduler, without
        // notifying the caller.
        Completable.fromAction{
            artidocartDao.deleteBundle(bundle)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }
    fun deleteArmazem()
    {

        Completable.fromAction{
            armazemdao.deleteArmazem()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }
    fun deleteLocal()
    {

        Completable.fromAction{
            artidocartDao.deleteArtigos()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    fun setBundleDuplicado()
    {
        // This only emits 13, and nothing is deleted or stored.
        stateObservable.onNext(13)
    }

    fun fetchLinhasEncomendasFornecedorSoap(baseURL: String, encomendasFornecedor :  List<EncomendaFornecedor>,continuar_button: Button) {
        var token : String? = ""
        token = sharedPreferences.getString("user_token", "")
        // A missing token reads as "" and emits 3 without sending any request.
        if (!token.equals("")) {
            val encomendasFornecedorList: MutableList<LinhaEncomendaFornecedor> = ArrayList()
            var documento = ""
            var armazem = 0
            var fornecedor = ""
            var fornecedor_n = ""
            for(i in encomendasFornecedor.indices) {
                val ef: EncomendaFornecedor = encomendasFornecedor[i]
                // contador numbers only the lines that are kept, and it restarts at 0 for each
                // order. Two orders with three open lines each both produce 0, 1 and 2.
                var contador = 0

                // POHNUM is HTML-encoded so that characters like & or < cannot break the envelope.
                // If it is null, the safe call yields null and the text "null" is concatenated.
                val bodyjson: String =
                      "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">\n                           <soapenv:Header/>\n                           <soapenv:Body>\n                              <wss:read soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n                                 <callContext xsi:type=\"wss:CAdxCallContext\">\n                                    <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n                                    <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\"></poolId>\n                                    <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&adxwss.beautify=true</requestConfig>\n                                 </callContext>\n                                 <publicName xsi:type=\"xsd:string\">ZWSPOH</publicName>\n                                 <objectKeys xsi:type=\"wss:ArrayOfCAdxParamKeyValue\" soapenc:arrayType=\"wss:CAdxParamKeyValue[]\">\n                                 <key>POHNUM</key>\n                                 <value>" + ef.POHNUM?.let { TextUtils.htmlEncode(it) } + "</value>\n                                 </objectKeys>\n                              </wss:read>\n                           </soapenv:Body>\n                        </soapenv:Envelope>"

                Log.d("SOAP - ", bodyjson)

                // A new client is built for every order, so no connection pool is shared across
                // iterations.
                val client = OkHttpClient().newBuilder()
                    .build()
                val mediaType = MediaType.parse("text/plain")
                val body = RequestBody.create(
                    mediaType,
                    bodyjson
                )
                // The body is sent as text/plain with an empty quoted SOAPAction, and the stored
                // token goes in the authorization header.
                val request: Request = Request.Builder()
                    .url(baseURL)
                    .method("POST", body)
                    .addHeader("method", "POST")
                    .addHeader("authorization", token)
                    .addHeader("SOAPAction", "\"\"")
                    .addHeader("Content-Type", "text/plain")
                    .build()
                try {
                    // execute() blocks until the response arrives, so this method has to be called
                    // off the main thread; Android rejects network calls on the main thread.
                    val resposta = client.newCall(request).execute()
                    val respostaxml = resposta.body()!!.string()
                    // Authentication failure is detected by a substring of the raw response before
                    // any parsing. In that case nothing from this order is added.
                    if (respostaxml.contains("Authentication failed.")) {
                        stateObservable.onNext(3)
                    } else {
                        var json : String? = null
                        try {
                            val factory = XmlPullParserFactory.newInstance()
                            val xpp = factory.newPullParser()
                            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)

                            //setting the input as String Reader
                            xpp.setInput(StringReader(respostaxml))
                            var eventType = xpp.eventType
                            while (eventType != XmlPullParser.END_DOCUMENT) { //looping till the end of the doc
                                if (eventType == XmlPullParser.START_TAG) {
                                    // Namespace processing is off, so the raw tag name is compared
                                    // and only an unprefixed resultXml element matches. If there
                                    // are several, the last one wins.
                                    if ("resultXml" == xpp.name) {
                                        json = xpp.nextText()
                                    }
                                }
                                eventType = xpp.next()
                            }

                        } catch (e: XmlPullParserException) {
                            stateObservable.onNext(3)
                        } catch (e: IOException) {
                            stateObservable.onNext(3)
                        }
                        Log.d("JSON - ",json.toString())
                        val jsono = JSONObject(json)
                        val jarmazem = jsono.getJSONObject("POH0_1")
                         // These values are overwritten for each order, so every line gets the
                         // warehouse, number and supplier from its own order's response.
                         armazem = jarmazem.getInt("POHFCY")
                        documento = jarmazem.getString("POHNUM")
                        fornecedor_n = jarmazem.getString("BPSNUM")
                        val jfornecedr = jsono.getJSONObject("POH1_1");
                         fornecedor = jfornecedr.getString("ZBPSINV")
                        val jsonArray: JSONArray = jsono.getJSONArray("POH2_1")
                        Log.d("JSON", jsonArray.toString())
                        val length = jsonArray.length()
                            for (i in 0 until length) {
                                // Each array element is turned back into a string and parsed again
                                // as its own JSONObject.
                                val jsonObject = JSONObject(jsonArray.getString(i))
                                Log.d("JSON - ARTIGO", jsonObject.toString())
                                // Only lines whose RCPQTYSTU is 0 are kept. Every other line of
                                // the order is skipped and does not advance contador.
                                if(jsonObject.getInt("RCPQTYSTU") == 0) {
                                    encomendasFornecedorList.add(
                                        LinhaEncomendaFornecedor.getFromJson(
                                            jsonObject,
                                            fornecedor,
                                            armazem,
                                            documento,
                                            contador,
                                            fornecedor_n
                                        )
                                    )
                                    contador++
                                }
                            }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    stateObservable.onNext(3)
                }
            }
            encomendasFornecedorList.size
            // The insert runs once, after every order has been fetched, and nothing is emitted
            // when it succeeds. 2 is emitted only when no order gave a usable line.
            if (encomendasFornecedorList.size > 0) {
                   AsyncTask.execute {
                       linhaEncomendaFornecedorDao.insertLinhasEncomendasFornecedor(
                           encomendasFornecedorList
                       )
                   }

            }else{
                stateObservable.onNext(2)
            }
        } else {
            stateObservable.onNext(3)
        }
    }

    fun fetchLocalizacaoListBundleSoap(baseURL: String, encomendasFornecedor : String, armazem_def : String) {

        var token : String? = ""
        var erro = false
        token = sharedPreferences.getString("user_token", "")
        // The same token rule applies here: an empty token emits 3 and skips the call.
        if (!token.equals("")) {
            val encomendasFornecedorList: MutableList<ArtigoCart> = ArrayList()
            // The bundle code is trimmed and HTML-encoded before it goes into the CDATA input
            // document.
            val bodyjson: String =
                "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n                   <soapenv:Header/>\n                   <soapenv:Body>\n                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n                         <callContext xsi:type=\"wss:CAdxCallContext\">\n                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n                         </callContext>\n                         <publicName xsi:type=\"xsd:string\">ZLOCBUN</publicName>\n                         <inputXml xsi:type=\"xsd:string\">\n                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n                             <PARAM>\n                               <FLD NAME=\"ZBUN\">" + TextUtils.htmlEncode(encomendasFornecedor.trim().toString()) + "</FLD>\n                             </PARAM>]]>\n                         </inputXml>\n" +
                        "                      </wss:run>\n                   </soapenv:Body>\n                </soapenv:Envelope>"
            Log.d("BUNDLE",encomendasFornecedor.trim().toString())

            Util.appendLog("\nChamada List Bundle - " + bodyjson)

            val client = OkHttpClient().newBuilder()
                .build()
            val mediaType = MediaType.parse("text/plain")
            val body = RequestBody.create(
                mediaType,
                bodyjson
            )
            val request: Request = Request.Builder()
                .url(baseURL)
                .method("POST", body)
                .addHeader("method", "POST")
                .addHeader("authorization", token)
                .addHeader("SOAPAction", "\"\"")
                .addHeader("Content-Type", "text/plain")
                .build()
            try {
                val resposta = client.newCall(request).execute()
                val respostaxml = resposta.body()!!.string()
                Util.appendLog("\nResposta - " + respostaxml)
                var json : String? = null
                if (respostaxml.contains("Authentication failed.")) {
                    stateObservable.onNext(3)
                    erro = true
                } else {
                    try {
                        val factory = XmlPullParserFactory.newInstance()
                        val xpp = factory.newPullParser()
                        xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)

                        //setting the input as String Reader
                        xpp.setInput(StringReader(respostaxml))
                        var eventType = xpp.eventType
                        while (eventType != XmlPullParser.END_DOCUMENT) { //looping till the end of the doc
                            if (eventType == XmlPullParser.START_TAG) {
                                if ("resultXml" == xpp.name) {
                                    json = xpp.nextText()
                                }
                            }
                            eventType = xpp.next()
                        }

                    } catch (e: XmlPullParserException) {
                        erro = true
                    } catch (e: IOException) {
                        stateObservable.onNext(3)
                        erro = true
                    }
                }

                // The erro flag stops both the JSON step and the final state. An
                // XmlPullParserException sets it without emitting any state.
                if (!erro) {
                    val jsono : JSONObject
                    jsono = JSONObject(json)
                    val jsonArray: JSONArray = jsono.getJSONArray("GRP2")
                    Log.d("JSON", jsonArray.toString())
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        val jsonObject = JSONObject(jsonArray.getString(i))
                        Log.d("JSON - ARTIGO", jsonObject.toString())
                        // ArtigoBundle is built here only to read ZFCY. The row that is kept is a
                        // separate ArtigoCart made from the same GRP1 header and GRP2 line.
                        val artigob = ArtigoBundle.getFromJson(jsono.getJSONObject("GRP1"),jsonObject,encomendasFornecedor,i)
                        Log.d("LOTE ", "Armazem: " + artigob.ZFCY + " | Armazém Defeito: " + armazem_def)
                        // This is a plain string comparison of ZFCY with armazem_def. Rows from
                        // any other warehouse are dropped before the count above is taken.
                        if (artigob.ZFCY == armazem_def){
                            Log.d("Lote ", "ENTRA - Armazem: " + artigob.ZFCY + " | Armazém Defeito: " + armazem_def)
                            encomendasFornecedorList.add(ArtigoCart.getFromJson1(jsono.getJSONObject("GRP1"),jsonObject,encomendasFornecedor,i))
                        }

                    }
                }

            } catch (e: IOException) {
                e.printStackTrace()
                e.printStackTrace()
                Util.appendLog("\nErro - " + e.toString())
                e.printStackTrace()
                // A timeout emits 17 and any other IOException emits 3. Either one sets erro, so
                // the count check below is skipped.
                if(e is SocketTimeoutException) {
                    stateObservable.onNext(17)
                    erro = true
                }else{
                    stateObservable.onNext(3)
                    erro = true
            }
            }
            if(!erro) {
                encomendasFornecedorList.size
                if (encomendasFornecedorList.size > 0) {
                    // Only exactly one matching row is inserted and followed by 11. More than one
                    // emits 12 and stores nothing. None emits 2.
                    if (encomendasFornecedorList.size == 1) {

                        AsyncTask.execute {
                            artidocartDao.insertArtigos(encomendasFornecedorList)
                            // This runs on the AsyncTask thread after the insert finishes, so 11
                            // is emitted from a background thread and only once the row is stored.
                            stateObservable.onNext(11)
                        }


                    } else {
                        stateObservable.onNext(12)
                    }

                } else {
                    stateObservable.onNext(2)
                }
            }
        } else {
            stateObservable.onNext(3)
        }
    }
}
