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
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import pt.zennenix.balbinofaustino.Util
import pt.zennenix.balbinofaustino.dao.ArmazemDao
import pt.zennenix.balbinofaustino.dao.ArtigoBundleDao
import pt.zennenix.balbinofaustino.entity.Armazem
import pt.zennenix.balbinofaustino.entity.ArtigoBundle

class RececaoModel {
    private val artigosbundledao: ArtigoBundleDao
    private val armazemdao: ArmazemDao
    /**
     * The state codes emitted are: 3 for authentication, parse or IO failure, 17 for a timeout, 14
     * for lots stored, 15 for no matching lot, 16 for no token, 2 and 8 when location paging ends,
     * and 7 for no token when loading locations. A BehaviorSubject replays the latest code to new
     * subscribers.
     */
    val stateObservable: BehaviorSubject<Int>
    private val sharedPreferences: SharedPreferences

    fun fetchLocalizacaoListLoteSoap(baseURL: String, encomendasFornecedor: String, local_def: String) {
        var error = false
        val usertoken = sharedPreferences!!.getString("user_token", "")
        if (usertoken != "") {
            val encomendasFornecedorList = java.util.ArrayList<ArtigoBundle>()
            try {
                var lote: String
                var zslo: String
                // Input of the form "lote%zslo" is split on the percent sign. For example,
                // "L123%05" gives lote "L123" and zslo "05". Parts after a second "%" are ignored.
                if (encomendasFornecedor.contains("%")) {
                    val temp = encomendasFornecedor.split("%")
                    lote = temp[0]
                    zslo = temp[1]
                } else {
                    // This trim removes every character up to and including space, which covers
                    // control characters as well as blanks.
                    lote = encomendasFornecedor.trim { it <= ' ' }
                    zslo = ""
                }
                var xmlSoapRequest: String
                // When zslo is empty, including input like "L123%", the envelope sends the whole
                // trimmed input as ZLOT, not lote, and leaves out ZSLO.
                xmlSoapRequest = if (zslo.equals("")) {
                    "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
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
                            "                               <FLD NAME=\"ZLOT\">" + encomendasFornecedor.trim { it <= ' ' } + "</FLD>\n" +
                            "                             </PARAM>]]>\n" +
                            "                         </inputXml>\n" +
                            "                      </wss:run>\n" +
                            "                   </soapenv:Body>\n" +
                            "                </soapenv:Envelope>"
                } else {
                    "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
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
                            "                               <FLD NAME=\"ZLOT\">" + lote.trim { it <= ' ' } + "</FLD>\n" +
                            "                               <FLD NAME=\"ZSLO\">" + zslo.trim { it <= ' ' } + "</FLD>\n" +
                            "                             </PARAM>]]>\n" +
                            "                         </inputXml>\n" +
                            "                      </wss:run>\n" +
                            "                   </soapenv:Body>\n" +
                            "                </soapenv:Envelope>"
                }
                Log.d("CHAMADA LOTE", xmlSoapRequest)
                Util.appendLog("\nChamada List Lote - " + xmlSoapRequest)

                var client: OkHttpClient = OkHttpClient().newBuilder()
                        .build()
                var mediaType: MediaType? = MediaType.parse("text/plain")
                var body: RequestBody = RequestBody.create(mediaType, xmlSoapRequest)
                // The envelope is sent as text/plain with the token in the authorization header
                // and an empty quoted SOAPAction.
                var request: Request = Request.Builder()
                        .url(baseURL)
                        .method("POST", body)
                        .addHeader("method", "POST")
                        .addHeader("authorization", usertoken!!)
                        .addHeader("SOAPAction", "\"\"")
                        .addHeader("Content-Type", "text/plain")
                        .build()

                // execute() blocks until the server answers, so this method must run off the
                // Android main thread.
                var response: Response = client.newCall(request).execute()
                var responseBody = response.body()!!
                var string = responseBody.string()
                Util.appendLog("\nResposta - " + string)

                var result: String? = null
                // The raw reply is checked for this text before any XML parsing. A match emits 3
                // and skips parsing.
                if (string.contains("Authentication failed.")) {
                    this.stateObservable.onNext(3)
                    // Cancel this call
                    error = true
                } else {
                    try {
                        var xmlPullParserFactory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
                        var parser: XmlPullParser = xmlPullParserFactory.newPullParser()
                        // With namespaces off, the parser reports names exactly as written, so
                        // only an unprefixed resultXml element matches below.
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                        parser.setInput(StringReader(string))
                        var event: Int = parser.getEventType()
                    //Get the response with name resultXml
                        while (event != XmlPullParser.END_DOCUMENT) {
                            var eltName: String? = null
                            when (event) {
                                XmlPullParser.START_DOCUMENT -> {
                                }
                                XmlPullParser.START_TAG -> {
                                    eltName = parser.getName();
                                    if ("resultXml".equals(eltName)) {
                                        // Keeps the text of the last resultXml element found. If
                                        // none is found, result stays null.
                                        result = parser.nextText()
                                    }
                                }

                            }
                            event = parser.next();
                        }
                    } catch (e: XmlPullParserException) {
                        this.stateObservable.onNext(3)
                        // Cancel this call
                        error = true
                    } catch (e: IOException) {
                        this.stateObservable.onNext(3)
                        // Cancel this call
                        error = true
                    }
                }
                // Returns here so that authentication and parse failures never reach the JSON
                // handling, which expects result to be set.
                if (error) return

                val jsono = JSONObject(result)
                val jsonArray: JSONArray = jsono.getJSONArray("GRP2")
                Log.d("JSON", jsonArray.toString())
                var length: Int = jsonArray.length()
                for (i in 0 until length) {
                    val jsonObject = JSONObject(jsonArray.getString(i))
                    Log.d("JSON - ARTIGO", jsonObject.toString())
                    //Verificar se o lote inserido tem armazem igual ao defeito, caso seja, adiciona à lista de lotes
                    var artigob: ArtigoBundle = ArtigoBundle.getFromJsonLote(jsono.getJSONObject("GRP1"), jsonObject, encomendasFornecedor, lote, zslo, i)
                    Log.d("LOTE ", "Armazem: " + artigob.ZFCY + " | Armazém Defeito: " + local_def )
                    if(artigob.ZFCY.equals(local_def)){
                        Log.d("Lote ", "ENTRA - Armazem: " + artigob.ZFCY + " | Armazém Defeito: " + local_def )
                        // The row is built again here, so the list receives a second object with
                        // the same inputs, not artigob itself.
                        encomendasFornecedorList.add(ArtigoBundle.getFromJsonLote(jsono.getJSONObject("GRP1"), jsonObject, encomendasFornecedor, lote, zslo, i))
                    }
                }
            }catch (e: IOException) {
                e.printStackTrace();
                e.printStackTrace()
                Util.appendLog("\nErro - " + "" + e.toString());
                e.printStackTrace()
                // A timeout emits 17. Any other IO failure emits 3, and both stop the method
                // before anything is stored.
                if (e is SocketTimeoutException) {
                    this.stateObservable.onNext(17);
                    error = true
                } else {
                    this.stateObservable.onNext(3)
                    // Cancel this call
                    error = true
                }
            }
            if (!error) {
                val list = encomendasFornecedorList.size
                // 14 is emitted from the background thread only after the insert returns. An empty
                // result emits 15 at once, and nothing is inserted.
                if (encomendasFornecedorList.size > 0) {
                    AsyncTask.execute(object : Runnable {
                        override fun run() {
                            artigosbundledao!!.insertArtigos(encomendasFornecedorList)
                            stateObservable!!.onNext(14)
                        }
                    })
                } else {
                    //Lista de encomendas vazia
                    this.stateObservable.onNext(15)
                }

            }

        } else {
            // With no stored user_token, no request is made and only 16 is emitted.
            this.stateObservable.onNext(16)
        }
    }

    /**
     * Emits 8 straight away, without any request or storage.
     */
    fun fetchLocalizacaoArmazemSoap1(baseURL: String, armazem: String, armazem_desc: String) {
        this.stateObservable.onNext(8)
    }

    fun fetchLocalizacaoArmazemSoap(baseURL: String, armazem: String, armazem_desc: String) {
        var error = false
        val usertoken = sharedPreferences!!.getString("user_token", "")
        // With no stored user_token, no page is requested and only 7 is emitted.
        if (usertoken != "") {
            var zpage: Int = 1
            var zclocdeb : String = ""
            // Pages until a request yields no rows with a non-empty ZLOC (zpage set to 0) or any
            // failure sets error. Each pass sends the last ZLOC seen as ZLOCDEB, so the previous
            // page's final location is where the next request starts.
            while (zpage > 0 && !error) {
                // A fresh list is made on every page because the AsyncTask insert below keeps a
                // reference to it; reusing one list would change rows while they are still being
                // inserted.
                val encomendasFornecedorList = java.util.ArrayList<Armazem>()
                // The entry for the warehouse itself (empty location fields) is added only on the
                // first page, so page 1 always holds at least one row.
                if(zpage.equals(1)){
                    var introarmazem : Armazem = Armazem(armazem, armazem_desc, "", "")
                    encomendasFornecedorList.add(introarmazem)
                }
                Log.d("ZPAGE", "" + zpage)
                val xmlSoapRequest = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                        "                           <soapenv:Header/>\n" +
                        "                           <soapenv:Body>\n" +
                        "                              <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                        "                                 <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                        "                                    <codeLang xsi:type=\"xsd:string\">ENG</codeLang>\n" +
                        "                                    <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                        "                                    <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                        "                                 </callContext>\n" +
                        "                                 <publicName xsi:type=\"xsd:string\">ZSTC</publicName>\n" +
                        "                                 <inputXml xsi:type=\"xsd:string\">\n" +
                        "                                     <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                        "                                     <PARAM>\n" +
                        "                                       <FLD NAME=\"ZFCY\">" + armazem + "</FLD>\n" +
                        "                                       <FLD NAME=\"ZLOCDEB\">" + zclocdeb + "</FLD>\n" +
                        "                                     </PARAM>]]>\n" +
                        "                                 </inputXml>\n" +
                        "                              </wss:run>\n" +
                        "                           </soapenv:Body>\n" +
                        "                        </soapenv:Envelope>"

                Log.d("ENVELPE", xmlSoapRequest)
                var client: OkHttpClient = OkHttpClient().newBuilder()
                        .build()
                var mediaType: MediaType? = MediaType.parse("text/plain")
                var body: RequestBody = RequestBody.create(mediaType, xmlSoapRequest)
                var request: Request = Request.Builder()
                        .url(baseURL)
                        .method("POST", body)
                        .addHeader("method", "POST")
                        .addHeader("authorization", usertoken!!)
                        .addHeader("SOAPAction", "\"\"")
                        .addHeader("Content-Type", "text/plain")
                        .build()
                try {

                    // A timeout or other IO failure here is caught below and ends paging through
                    // error.
                    var response: Response = client.newCall(request).execute()
                    var responseBody = response.body()!!
                    var string = responseBody.string()
                    var result: String? = null
                    if (string.contains("Authentication failed.")) {
                        this.stateObservable.onNext(3)
                        // Cancel this call
                        error = true
                    } else {
                        try {
                            var xmlPullParserFactory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
                            var parser: XmlPullParser = xmlPullParserFactory.newPullParser()
                            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                            parser.setInput(StringReader(string))
                            var event: Int = parser.getEventType()
                            while (event != XmlPullParser.END_DOCUMENT) {
                                var eltName: String? = null
                                when (event) {
                                    XmlPullParser.START_DOCUMENT -> {
                                    }
                                    XmlPullParser.START_TAG -> {
                                        eltName = parser.getName();
                                        if ("resultXml".equals(eltName)) {
                                            result = parser.nextText()
                                        }
                                    }
                                }
                                event = parser.next();
                            }
                        } catch (e: XmlPullParserException) {
                            this.stateObservable.onNext(3)
                            // Cancel this call
                            error = true
                        } catch (e: IOException) {
                            this.stateObservable.onNext(3)
                            // Cancel this call
                            error = true
                        }
                    }
                    // Leaves the while loop, so nothing more is requested after an authentication
                    // or parse failure.
                    if (error) break
                    val jsono = JSONObject(result)
                    val jsonArray: JSONArray = jsono.getJSONArray("GRP2")
                    Log.d("JSON", jsonArray.toString())
                    var length: Int = jsonArray.length()
                    //RODA A CADA ARMAZEM (GRP2) DO JSON DA RESPOSTA
                    for (i in 0 until length) {
                        val jsonObject = JSONObject(jsonArray.getString(i))
                        Log.d("JSON - ARTIGO", jsonObject.toString())
                        // Rows with an empty ZLOC are neither stored nor used to move ZLOCDEB
                        // forward.
                        if(jsonObject.getString("ZLOC") != ""){
                            // Overwritten on each kept row, so after the loop it holds the ZLOC of
                            // the last kept row, e.g. "A03" when the page returned "A01", "A02",
                            // "A03".
                            zclocdeb = jsonObject.getString("ZLOC")
                            encomendasFornecedorList.add(Armazem.getFromJson(jsonObject, armazem, armazem_desc))
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    e.printStackTrace()
                    if (e is SocketTimeoutException) {
                        this.stateObservable.onNext(17)
                        error = true
                    } else {
                        this.stateObservable.onNext(3);
                        error = true
                    }
                }
                if (!error) {
                    val list = encomendasFornecedorList.size
                    Log.d("SIZE", list.toString())
                    if (encomendasFornecedorList.size > 0) {
                        // The page counter is moved on before the insert is queued. The insert
                        // runs in the background and is not waited for, so a later page or the
                        // final 8 can be emitted before earlier inserts finish.
                        zpage += 1
                        AsyncTask.execute(object : Runnable {
                            override fun run() {
                                armazemdao!!.insertArmazem(encomendasFornecedorList)
                            }
                        })
                    } else {
                        // An empty page ends paging. On page 1 it emits 2 and marks an error; on a
                        // later page it emits 8.
                        if (zpage.equals(1)) {
                            zpage = 0
                            this.stateObservable.onNext(2)
                            error = true
                        } else {
                            zpage = 0
                            this.stateObservable.onNext(8)
                        }
                    }
                }
            }
        } else {
            this.stateObservable.onNext(7)
        }


    }


}
