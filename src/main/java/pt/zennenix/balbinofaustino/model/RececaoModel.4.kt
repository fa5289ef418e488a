package pt.zennenix.balbinofaustino.model

import android.content.SharedPreferences
import android.os.AsyncTask
import android.util.Log
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import java.io.StringReader
import java.net.SocketTimeoutException
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import pt.zennenix.balbinofaustino.Util
import pt.zennenix.balbinofaustino.dao.ArtigoBundleDao
import pt.zennenix.balbinofaustino.entity.ArtigoBundle

/**
 * Every lateinit field must be assigned before fetchLocalizacaoLoteSoap runs, or reading it throws
 * UninitializedPropertyAccessException.
 */
class RececaoModel {

    private lateinit var sharedPreferences: SharedPreferences

    private lateinit var artigosbundledao: ArtigoBundleDao
    private lateinit var stateObservable: BehaviorSubject<Int>

    // Looks up the location of a lot over SOAP and stores the items kept in the default warehouse.
    @Suppress("UNUSED_EXPRESSION")
    fun fetchLocalizacaoLoteSoap(baseURL: String, encomendasFornecedor: String, local_def: String) {
        var aurl = baseURL
        var envelope1: String

        val user_token = sharedPreferences.getString("user_token", "")
        // With no stored token the method returns without sending a request and without emitting
        // any state.
        if (user_token == "") {
            return
        }

        var erro = false
        val encomendasFornecedoresList = ArrayList<ArtigoBundle>()

        var lote: String = ""
        var slote: String = ""

        // Lot and sub-lot are separated by '%'
        if (encomendasFornecedor.contains("%")) {
            // Only the first two '%' parts are used, so "L1%S2%X" gives lote "L1" and slote "S2".
            // A trailing '%' ("L1%") leaves slote empty.
            val tempEnc =  encomendasFornecedor.split("%")
            lote = tempEnc[0]
            slote = tempEnc[1]
        } else {
            lote = encomendasFornecedor.trim()
        }

        // When slote is empty, ZLOT gets the whole trimmed input rather than lote, so "L1%" is
        // sent as "L1%".
        if (slote == "") {
            envelope1 = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                    "                   <soapenv:Header/>\n" +
                    "                   <soapenv:Body>\n" +
                    "                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                    "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                    "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                    "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                    "                         </callContext>\n" +
                    "                         <publicName xsi:type=\"xsd:string\">ZLOCLOT</publicName>\n" +
                    "                         <inputXml xsi:type=\"xsd:string\">\n" +
                    "                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "                             <PARAM>\n" +
                    "                               <FLD NAME=\"ZLOT\">${encomendasFornecedor.trim()}" + "</FLD>\n" +
                    "                             </PARAM>]]>\n" +
                    "                         </inputXml>\n" +
                    "                      </wss:run>\n" +
                    "                   </soapenv:Body>\n" +
                    "                </soapenv:Envelope>"
        } else {
            envelope1 = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                    "                   <soapenv:Header/>\n" +
                    "                   <soapenv:Body>\n" +
                    "                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                    "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                    "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                    "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                    "                         </callContext>\n" +
                    "                         <publicName xsi:type=\"xsd:string\">ZLOCLOT</publicName>\n" +
                    "                         <inputXml xsi:type=\"xsd:string\">\n" +
                    "                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "                             <PARAM>\n" +
                    "                               <FLD NAME=\"ZLOT\">" + lote.trim() + "</FLD>\n" +
                    "                               <FLD NAME=\"ZSLO\">" + slote.trim() + "</FLD>\n" +
                    "                             </PARAM>]]>\n" +
                    "                         </inputXml>\n" +
                    "                      </wss:run>\n" +
                    "                   </soapenv:Body>\n" +
                    "                </soapenv:Envelope>"
        }

        Log.d("CHAMADA LOTE", envelope1)

        Util.appendLog("\nChamada Lote - " + envelope1)

        val client = OkHttpClient().newBuilder()
            .build()
        val mediaType = MediaType.parse("text/plain")
        val body = RequestBody.create(mediaType, envelope1)
        val request = Request.Builder()
            .url(aurl)
            .method("POST", body)
            .addHeader("method", "POST")
            .addHeader("authorization", user_token)
            .addHeader("SOAPAction", "\"\"")
            .addHeader("Content-Type", "text/plain")
            .build()
        try {
            // execute() blocks until the response arrives, so this method has to be called off the
            // main thread.
            val response = client.newCall(request).execute()
            val resposta = response.body()!!.string()

            Util.appendLog("\nResosta - " + resposta)
            //LER A RESPOSTA XML  -> RESULTXML (JSON)
            var xmlJSON: String? = null
            // An authentication failure is recognised by this text in the body, not by the HTTP
            // status.
            if (resposta.contains("Authentication failed.")) {
                erro = true
                stateObservable.onNext(3)
            } else {
                try {
                    val factory = XmlPullParserFactory.newInstance()
                    val xmlPullParser = factory.newPullParser()
                    // With namespace processing off, getName() returns the name exactly as
                    // written, so only an unprefixed resultXml element matches.
                    xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                    xmlPullParser.setInput(StringReader(resposta))
                    var event = xmlPullParser.eventType
                    while (event != XmlPullParser.END_DOCUMENT) {
                        when (event) {
                            XmlPullParser.START_TAG -> when (xmlPullParser.getName()) {
                                "resultXml" -> xmlJSON = xmlPullParser.nextText()

                            }
                        }
                        event = xmlPullParser.next()
                    }

                } catch (e: XmlPullParserException) {
                    erro = true
                    stateObservable.onNext(3)
                } catch (e: IOException) {
                    erro = true
                    stateObservable.onNext(3)
                }

            }

            var jsono = JSONObject(xmlJSON)
            var jsonArtigos = jsono.getJSONArray("GRP2")
            Log.d("JSON", jsonArtigos.toString())
            for (m in 0 until jsonArtigos.length()) {

                var encobj = JSONObject(jsonArtigos.getString(m))
                Log.d("JSON - ARTIGO", encobj.toString())
                // Every item shares the GRP1 header; m is the item's position in GRP2.
                val artigob= ArtigoBundle.CREATOR.getFromJsonLote(jsono.getJSONObject("GRP1"), encobj, encomendasFornecedor,lote,slote,m)
                Log.d("LOTE ", "Armazem: " +artigob.ZFCY +" | Armazém Defeito: " + local_def)
                // The warehouse check is an exact, case-sensitive string match, so values with
                // different spacing or case are not kept.
                if (artigob.ZFCY == local_def) {
                    Log.d("Lote ", "ENTRA - Armazem: " +artigob.ZFCY +" | Armazém Defeito: " + local_def)
                    encomendasFornecedoresList.add(ArtigoBundle.CREATOR.getFromJsonLote(jsono.getJSONObject("GRP1"), encobj, encomendasFornecedor,lote,slote,m))
                }
            }
        } catch (e: IOException) {
            erro = true
            e.printStackTrace()
            e.printStackTrace()
            Util.appendLog("\nErro - " + e.toString())
            e.printStackTrace()
            // A timeout is reported as state 17. Any other I/O failure is reported as 3.
            if(e is SocketTimeoutException) {
                stateObservable.onNext(17)
            }else {
                stateObservable.onNext(3)
            }
        }

        // States emitted here are 6 after a successful insert, 2 when no item matched the default
        // warehouse, and 3 on error. Because the catch blocks already emitted 3, subscribers can
        // receive 3 twice.
        if (!erro) {
            encomendasFornecedoresList.size
            if (encomendasFornecedoresList.size > 0) {
                // The insert runs on a background thread, and 6 is emitted only after it finishes,
                // so the method can return before either happens.
                AsyncTask.execute {
                    artigosbundledao.insertArtigos(encomendasFornecedoresList)
                    stateObservable.onNext(6)
                }
            } else {
                stateObservable.onNext(2)
            }
        } else {
            stateObservable.onNext(3)

        }

    }
}
