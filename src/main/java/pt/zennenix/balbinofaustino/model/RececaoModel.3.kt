package pt.zennenix.balbinofaustino.model

import android.content.SharedPreferences
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import java.io.StringReader
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import pt.zennenix.balbinofaustino.Util
import pt.zennenix.balbinofaustino.dao.ArtigoBundleDao
import pt.zennenix.balbinofaustino.dao.ArtigoCartDao
import pt.zennenix.balbinofaustino.entity.ArtigoBundle
import pt.zennenix.balbinofaustino.entity.ArtigoCart

/**
 * Reports progress and failures only as integer codes on stateObservable. Both fetch methods block
 * the calling thread on the network call.
 */
class RececaoModel(private val artigosbundledao: ArtigoBundleDao,
                   private val artidocartDao: ArtigoCartDao,
                   private val sharedPreferences: SharedPreferences,
                   val stateObservable: BehaviorSubject<Int>) {

    /**
     * Stores only the lines of bundle encomendasFornecedor whose ZFCY equals armazem_def,
     * replacing the cart. Emits 3 (no token, auth failure, parse or I/O error), 17 (socket
     * timeout), 2 (no matching lines) or 11 (stored).
     */
    fun fetchLocalizacaoBundleSoap(baseURL: String, encomendasFornecedor:String, armazem_def:String){

        var artigos : ArtigoBundle
        var erro:Boolean = false

        // An empty stored token skips the request entirely and emits 3.
        val chave = sharedPreferences.getString("user_token", "")
        if (chave != "") {

            val encomendasFornecedorList = ArrayList<ArtigoBundle>()
            val dados = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                    "                   <soapenv:Header/>\n" +
                    "                   <soapenv:Body>\n" +
                    "                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                    "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                    "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                    "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                    "                         </callContext>\n" +
                    "                         <publicName xsi:type=\"xsd:string\">ZLOCBUN</publicName>\n" +
                    "                         <inputXml xsi:type=\"xsd:string\">\n" +
                    "                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "                             <PARAM>\n" +
                    "                               <FLD NAME=\"ZBUN\">" + TextUtils.htmlEncode(encomendasFornecedor.trim()) + "</FLD>\n" +                    //Bundle
                    "                             </PARAM>]]>\n" +
                    "                         </inputXml>\n" +
                    "                      </wss:run>\n" +
                    "                   </soapenv:Body>\n" +
                    "                </soapenv:Envelope>"

            Log.d("BUNDLE", encomendasFornecedor.trim())

            Util.appendLog("\nChamada Bundle - " + dados)

            val client = OkHttpClient().newBuilder().build()

            val mediaType = MediaType.parse("text/plain")
            val body = RequestBody.create(mediaType, dados)
            val request = Request.Builder()
                    .url(baseURL)
                    .method("POST", body)
                    .addHeader("method", "POST")
                    .addHeader("authorization", chave)
                    .addHeader("SOAPAction", "\"\"")
                    .addHeader("Content-Type", "text/plain")
                    .build()

            try {
                var response: Response? = null
                response = client.newCall(request).execute()

                var resposta = response.body()!!.string()

                Util.appendLog("\nResposta - " + resposta)

                var jsonLocalizacao: String? = null

                // The failure arrives as text in an otherwise normal body, so it is caught before
                // any XML parsing.
                if (resposta.contains("Authentication failed.") ) {
                    stateObservable.onNext(3)
                    erro = true
                }else {
                    try {
                        val factory = XmlPullParserFactory.newInstance()
                        val parser = factory.newPullParser()
                        // With namespaces off, parser.name is the raw tag name, so only an
                        // unprefixed resultXml element matches.
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                        parser.setInput(StringReader(resposta))

                        var eventType = parser.eventType
                        while (true) {
                            if (!(eventType != XmlPullParser.END_DOCUMENT)) break
                            when (eventType) {
                                XmlPullParser.START_TAG -> {
                                    val eltName = parser.name
                                    // If resultXml appears more than once, the text of the last
                                    // one wins.
                                    if ("resultXml" == eltName) {
                                        jsonLocalizacao = parser.nextText()
                                    }
                                }
                            }
                            eventType = parser.next()
                        }
                    } catch (e: XmlPullParserException) {

                        stateObservable.onNext(3)
                        erro = true

                    } catch (e: IOException) {

                        stateObservable.onNext(3)
                        erro = true
                    }
                }
                if (!erro) {
                    // Expects a GRP1 object shared by every line and a GRP2 array of lines. A
                    // missing key throws JSONException, which the IOException handlers below do
                    // not catch.
                    var jsono:JSONObject = JSONObject(jsonLocalizacao)
                    var jsonArray = jsono.getJSONArray("GRP2")
                    Log.d("JSON", jsonArray.toString())
                    for (i in 0.until(jsonArray.length())) {
                        // Each GRP2 entry is rebuilt from its string form. Its index i is passed
                        // on to getFromJson with the bundle code.
                        var jsono2 = JSONObject(jsonArray.getString(i))
                        Log.d("JSON - ARTIGO",jsono2.toString())

                        artigos = ArtigoBundle.CREATOR.getFromJson(jsono.getJSONObject("GRP1"),jsono2,encomendasFornecedor,i)
                        Log.d("LOTE ", "Armazem: " + artigos.ZFCY + " | Armazém Defeito: " + armazem_def)
                        // Só guarda os artigos do armazém por defeito
                        if(artigos.ZFCY == armazem_def) {
                            Log.d("Lote ", "ENTRA - Armazem: " + artigos.ZFCY + " | Armazém Defeito: " + armazem_def)
                            encomendasFornecedorList.add(ArtigoBundle.CREATOR.getFromJson(jsono.getJSONObject("GRP1"),jsono2,encomendasFornecedor,i))
                        }
                    }
                }
            }
            catch (e: IOException) {
                e.printStackTrace()
                e.printStackTrace()

                Util.appendLog("\nErro - " + e)

                e.printStackTrace()

                // SocketTimeoutException is an IOException, so it has to be told apart here. A
                // timeout gets 17 and every other I/O failure gets 3.
                if ( e is SocketTimeoutException ) {
                    stateObservable.onNext(17)
                    erro = true
                }
                else {
                    stateObservable.onNext(3)
                    erro = true
                }
            }



            if (erro != true) {

                if (encomendasFornecedorList.size > 0) {
                    // The cart is cleared before the bundle lines are inserted, on a background
                    // thread. 11 is emitted only after both writes finish.
                    AsyncTask.execute {
                            artidocartDao.deleteArtigos()

                            artigosbundledao.insertArtigos(encomendasFornecedorList)
                            stateObservable.onNext(11)

                    }

                } else {
                    // Also reached when the bundle exists but none of its lines belong to
                    // armazem_def.
                    stateObservable.onNext(2)
                }
            }
        }else{
            stateObservable.onNext(3)
        }
    }



    /**
     * Loads the items at location encomendasFornecedor in warehouse local into the cart, one page
     * per request. Existing cart rows are never deleted here, so pages add to what is already
     * stored.
     */
    fun fetchLocalizacaoSOAP(baseURL: String, local:String, encomendasFornecedor:String){
        // aux is both the page number sent as ZPAG and the loop flag. Any path that sets it to 0
        // ends the loop.
        var aux : Int = 1
        var erro:Boolean = false

        val chave = sharedPreferences.getString("user_token", "")
        if (chave != "") {
            // Pede página a página (ZPAG) até o serviço deixar de devolver artigos
            while (aux > 0) {
                if (erro != true) {

                    val encomendasFornecedorList = ArrayList<ArtigoCart>()

                    val dados = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                            "                           <soapenv:Header/>\n" +
                            "                           <soapenv:Body>\n" +
                            "                              <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                            "                                 <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                            "                                    <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                            "                                    <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                            "                                    <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                            "                                 </callContext>\n" +
                            "                                 <publicName xsi:type=\"xsd:string\">ZITMLOC</publicName>\n" +
                            "                                 <inputXml xsi:type=\"xsd:string\">\n" +
                            "                                 <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                            "                                     <PARAM>\n" +
                            "                                       <FLD NAME=\"ZFCY\">" + TextUtils.htmlEncode(local) + "</FLD>\n" +     //Armazém
                            "                                       <FLD NAME=\"ZLOC\">" + TextUtils.htmlEncode(encomendasFornecedor) + "</FLD>\n" +   //Localização
                            "                                       <FLD NAME=\"ZREG\">1000</FLD>\n" +  //Max registos p/pág
                            "                                       <FLD NAME=\"ZPAG\">" + aux + "</FLD>\n" + // Nro pagina
                            "                                     </PARAM>]]>\n" +
                            "                                 </inputXml>\n" +
                            "                              </wss:run>\n" +
                            "                           </soapenv:Body>\n" +
                            "                        </soapenv:Envelope>"

                    Log.d("LOCALIZAO", aux.toString())
                    Log.d("LOCALIZAO", dados)

                    Util.appendLog("\nChamada - " + dados)

                    // A new client is built for every page request.
                    val client = OkHttpClient().newBuilder().connectTimeout(5000, TimeUnit.SECONDS).readTimeout(5000, TimeUnit.SECONDS).build()
                    val mediaType =
                            MediaType.parse("text/plain")
                    val body = RequestBody.create(mediaType, dados)
                    val request = Request.Builder()
                            .url(baseURL)
                            .method("POST", body)
                            .addHeader("method", "POST")
                            .addHeader("authorization", chave)
                            .addHeader("SOAPAction", "\"\"")
                            .addHeader("Content-Type", "text/plain")
                            .build()

                    try {

                        var response: Response? = null

                        response = client.newCall(request).execute()

                        var resposta = response.body()!!.string()

                        Util.appendLog("\nResposta - " + resposta)

                        var jsonLocalizacao: String? = null

                        // Authentication failure stops paging with 3, even after earlier pages
                        // were already queued for insert.
                        if (resposta.contains("Authentication failed.") ) {
                            stateObservable.onNext(3)
                            erro = true
                            aux = 0
                        }else {

                            try {
                                val factory = XmlPullParserFactory.newInstance()
                                val parser = factory.newPullParser()
                                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                                parser.setInput(StringReader(resposta))

                                var eventType = parser.eventType
                                while (true) {
                                    if (!(eventType != XmlPullParser.END_DOCUMENT)) break
                                    when (eventType) {
                                        XmlPullParser.START_TAG -> {
                                            val eltName = parser.name
                                            if ("resultXml" == eltName) {
                                                jsonLocalizacao = parser.nextText()
                                            }
                                        }
                                    }
                                    eventType = parser.next()
                                }
                            } catch (e: XmlPullParserException) {

                                stateObservable.onNext(3)
                                erro = true
                                aux = 0

                            } catch (e: IOException) {

                                stateObservable.onNext(3)
                                erro = true
                                aux = 0
                            }

                        }

                        if (!erro) {
                            var jsono:JSONObject = JSONObject(jsonLocalizacao)
                            var jsonArray = jsono.getJSONArray("GRP2")
                            Log.d("JSON", jsonArray.toString())
                            for (i in 0.until(jsonArray.length())) {
                                var jsono2 = JSONObject(jsonArray.getString(i))
                                Log.d("JSON - ARTIGO",jsono2.toString())

                                encomendasFornecedorList.add(ArtigoCart.CREATOR.getFromJson(jsono.getJSONObject("GRP1"),jsono2,encomendasFornecedor,i))

                            }
                        }

                    } catch (e: IOException) {
                        e.printStackTrace()
                        e.printStackTrace()

                        Util.appendLog("\nErro - " + e.toString())

                        e.printStackTrace()

                        if ( e is SocketTimeoutException ){
                            stateObservable.onNext(17)
                            erro = true
                            aux = 0
                        }
                        else {
                            stateObservable.onNext(3)
                            erro = true
                            aux = 0
                        }

                    }

                    if (erro != true) {

                        if (encomendasFornecedorList.size > 0) {
                            // The page number advances before the insert is queued. The next
                            // request therefore does not wait for this page to be stored.
                            aux++
                            AsyncTask.execute {

                                // The inserts run asynchronously and nothing here waits for them.
                                // 6 can be emitted before the last non-empty page is in the
                                // database.
                                artidocartDao.insertArtigos(encomendasFornecedorList)

                           }

                        }else if(aux == 1) {
                            stateObservable.onNext(2)
                            aux = 0
                        } else{
                            stateObservable.onNext(6)
                            aux = 0
                        }
                    }
                } else {
                    stateObservable.onNext(3) //Validar esta situação?
                    aux = 0
                    erro = true
                }
            }
        }else{
            stateObservable.onNext(3)
        }
    }
}
