package pt.zennenix.balbinofaustino.model

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.subjects.BehaviorSubject

import java.io.IOException
import java.io.StringReader
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.inject.Inject

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import pt.zennenix.balbinofaustino.dao.LoteDao
import pt.zennenix.balbinofaustino.entity.EncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.Fornecedor
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.LocalArmazenagem
import retrofit2.Retrofit

class RececaoModel @Inject constructor(private val loteDao: LoteDao,
                                       private val retrofit: Retrofit,
                                       private val sharedPreferences: SharedPreferences) {

    /**
     * Status codes pushed here: 3 when a fetch fails (no token, "Authentication failed." in the
     * reply, XML or network error, empty result), 2 for an empty list, 17 for a fetch timeout, 4
     * and 5 for post success and failure, 8 from fetchLocalizacaoArmazemSoap2. Being a
     * BehaviorSubject, a new subscriber first gets the last code sent.
     */
    val stateObservable: BehaviorSubject<Int> = BehaviorSubject.create()

    private val localizacaoArmazemListObservable = BehaviorSubject.create<List<LocalArmazenagem>>()

    private val fornecedoresListObservable = BehaviorSubject.create<List<Fornecedor>>()

    private val encomendasFornecedorListObservable = BehaviorSubject.create<List<EncomendaFornecedor>>()


    fun fetchEncomendasFornecedorSoap(baseURL:String, noFornecedor:String){
        // The token is read again on every call. If it is missing or empty, 3 is sent and no
        // request is made.
        val chave = sharedPreferences.getString("user_token", "")
        if(chave != "")
        {
            // The request config asks for JSON output, which is why resultXml is parsed as a JSON
            // array below. listSize asks for at most 500 rows, filtered by supplier (BPSNUM) and
            // CLEFLG=1.
            val xmlEnvelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "               <soapenv:Header/>\n" +
                    "               <soapenv:Body>\n" +
                    "                  <wss:query soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "                     <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                    "                        <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                    "                        <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\"></poolId>\n" +
                    "                        <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&adxwss.beautify=true</requestConfig>\n" +
                    "                     </callContext>\n" +
                    "                     <publicName xsi:type=\"xsd:string\">ZWSPOH</publicName>\n" +
                    "                     <objectKeys xsi:type=\"wss:ArrayOfCAdxParamKeyValue\" soapenc:arrayType=\"wss:CAdxParamKeyValue[]\">\n" +
                    "                     <CAdxParamKeyValue>\n" +
                    "                        <key>BPSNUM</key> \n" +
                    "                        <value>" + TextUtils.htmlEncode(noFornecedor) + "</value>\n" +
                    "                    </CAdxParamKeyValue>\n" +
                    "                     <CAdxParamKeyValue>\n" +
                    "                        <key>CLEFLG</key> \n" +
                    "                        <value>1</value>\n" +
                    "                    </CAdxParamKeyValue>\n" +
                    "                     </objectKeys>\n" +
                    "                     <listSize xsi:type=\"xsd:int\">500</listSize>\n" +
                    "                  </wss:query>\n" +
                    "               </soapenv:Body>\n" +
                    "            </soapenv:Envelope>"

            Log.d("SOAPLISTADOCUMENTOFORNECEDOR",xmlEnvelope)


            val client = OkHttpClient().newBuilder()
                    .build()
            // The envelope is posted as text/plain with an empty quoted SOAPAction, and the
            // Content-Type header repeats that media type.
            val mediaType = MediaType.parse("text/plain")
            val body = RequestBody.create(mediaType, xmlEnvelope)
            val request = Request.Builder()
                    .url(baseURL)
                    .method("POST", body)
                    .addHeader("method", "POST")
                    .addHeader("authorization", chave)
                    .addHeader("SOAPAction", "\"\"")
                    .addHeader("Content-Type", "text/plain")
                    .build()
            try {
                // execute() blocks. The fetch methods do not switch threads, so callers must run
                // them off the main thread, or Android throws NetworkOnMainThreadException.
                val response = client.newCall(request).execute()

                // string() reads the whole body into memory and closes it.
                val resposta = response.body()!!.string()

                var json: String? = null

                // Authentication failure is found by a plain substring search on the raw reply,
                // before any XML parsing.
                if (resposta.contains("Authentication failed.")) {
                    stateObservable.onNext(3)
                } else {

                    try {
                        val factory = XmlPullParserFactory.newInstance()
                        val parser = factory.newPullParser()
                        // With namespace processing off, parser.name keeps any prefix (e.g.
                        // "soapenv:Body"), so "resultXml" matches only if the element has no
                        // prefix.
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                        parser.setInput(StringReader(resposta.toString()))
                        var eventType = parser.eventType
                        // Looping condition (END_DOCUMENT is a constant that equals to 1)
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            val name = parser.name
                            if (eventType == XmlPullParser.START_TAG) {
                                if ("resultXml" == name) {
                                    // nextText moves the parser to the closing tag. If several
                                    // resultXml elements come back, the last one's text wins.
                                    json = parser.nextText()
                                }

                            }
                            eventType = parser.next()
                        }
                    } catch (e: XmlPullParserException) {
                        stateObservable.onNext(3)


                    } catch (e: IOException) {
                        stateObservable.onNext(3)
                    }

                }
                Log.d("JSON",json.toString())

                if(json != null && json != "") {
                    val postsJson = JSONArray(json)


                    val artigos = ArrayList<EncomendaFornecedor>()
                    for (i in 0 until postsJson.length()) {
                        // getString turns an element into its JSON text, which is then parsed
                        // again, so both object elements and string elements holding a JSON object
                        // work.
                        val jsonObject = JSONObject(postsJson.getString(i))
                        val artigo = EncomendaFornecedor.getFromJson(jsonObject)
                        artigos.add(artigo)
                    }

                    val total = artigos.size

                    // An empty result sends 2 and leaves the list subject alone, so its
                    // subscribers still hold the last list it received.
                    if (artigos.size > 0)
                        encomendasFornecedorListObservable.onNext(artigos)
                    else
                        stateObservable.onNext(2)
                }
                else
                {
                    stateObservable.onNext(3)
                }

            } catch (e: IOException) {
                e.printStackTrace()
                e.printStackTrace()

                // SocketTimeoutException is a subclass of IOException, so it lands in this catch.
                // Only this method reports it as 17; fetchFornecedoresSoap sends 3 for every
                // IOException.
                if(e is SocketTimeoutException)
                    stateObservable.onNext(17)
                else
                    stateObservable.onNext(3)
            }
        }
        else
        {
            stateObservable.onNext(3)
        }

    }


    /**
     * Like fetchEncomendasFornecedorSoap, this method blocks and sends 3 on any failure, but
     * timeouts are not told apart here.
     */
    fun fetchFornecedoresSoap(baseURL:String){
        val chave = sharedPreferences.getString("user_token", "")
        if(chave != "")
        {
            Log.d("URL",baseURL)
            // objectKeys is empty, so no filter is applied, and listSize asks for up to 30000
            // suppliers.
            val xmlEnvelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "                   <soapenv:Header/>\n" +
                    "                   <soapenv:Body>\n" +
                    "                      <wss:query soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                    "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                    "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                    "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\"></poolId>\n" +
                    "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&adxwss.beautify=true</requestConfig>\n" +
                    "                         </callContext>\n" +
                    "                         <publicName xsi:type=\"xsd:string\">ZWSBPS</publicName>\n" +
                    "                         <objectKeys xsi:type=\"wss:ArrayOfCAdxParamKeyValue\" soapenc:arrayType=\"wss:CAdxParamKeyValue[]\">\n" +
                    "                         \n" +
                    "                         </objectKeys>\n" +
                    "                         <listSize xsi:type=\"xsd:int\">30000</listSize>\n" +
                    "                      </wss:query>\n" +
                    "                   </soapenv:Body>\n" +
                    "                </soapenv:Envelope>"

            Log.d("CHAMADA FORNECEDORES",xmlEnvelope)


            val client = OkHttpClient().newBuilder()
                    .build()
            val mediaType = MediaType.parse("text/plain")
            val body = RequestBody.create(mediaType, xmlEnvelope)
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

                val resposta = response.body()!!.string()

                var json: String? = null

                if (resposta.contains("Authentication failed.")) {
                    stateObservable.onNext(3)
                } else {

                    try {
                        val factory = XmlPullParserFactory.newInstance()
                        val parser = factory.newPullParser()
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                        parser.setInput(StringReader(resposta.toString()))
                        var eventType = parser.eventType
                        // Looping condition (END_DOCUMENT is a constant that equals to 1)
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            val name = parser.name
                            if (eventType == XmlPullParser.START_TAG) {
                                if ("resultXml" == name) {
                                    json = parser.nextText()
                                }

                            }
                            eventType = parser.next()
                        }
                    } catch (e: XmlPullParserException) {
                        stateObservable.onNext(3)


                    } catch (e: IOException) {
                        stateObservable.onNext(3)
                    }

                }

                if(json != null && json != "") {
                    val postsJson = JSONArray(json)


                    val fornecedores = ArrayList<Fornecedor>()
                    for (i in 0 until postsJson.length()) {
                        val jsonObject = JSONObject(postsJson.getString(i))
                        val fornecedor = Fornecedor.getFromJson(jsonObject)
                        fornecedores.add(fornecedor)
                    }

                    val total = fornecedores.size

                    if (fornecedores.size > 0)
                        fornecedoresListObservable.onNext(fornecedores)
                    else
                        stateObservable.onNext(2)
                }
                else
                {
                    stateObservable.onNext(3)
                }

            } catch (e: IOException) {
                e.printStackTrace()
                stateObservable.onNext(3)
            }
        }
        else
        {

            stateObservable.onNext(3)
        }

    }

    /**
     * None of the arguments is used; every call only sends 8.
     */
    fun fetchLocalizacaoArmazemSoap2(baseURL: String, armazem:  String,armazem_desc: String){
        stateObservable.onNext(8)
    }


    fun postRececaoSoap(context: Context, linhasEncomendas: List<LinhaEncomendaFornecedor>,baseURL: String){
        // AsyncTask.execute runs the DAO query and the blocking HTTP call off the main thread. The
        // resulting state codes are therefore emitted from that background thread.
        AsyncTask.execute {
            val chave = sharedPreferences.getString("user_token", "")

            if(chave != "")
        {

                val json = JsonObject()
                val linhas = JsonArray()

                var fornecedor = ""
                var armazem = ""

                for (linha in linhasEncomendas) {
                    val list = loteDao.getLoteLinhaEncomendaAdapter(linha.ref, linha.documento, linha.stamplinha)
                    // armazem and fornecedor are overwritten on every pass, so the header gets the
                    // last line's values. With an empty list both stay "" and an empty PTH1_2
                    // array is still posted.
                    armazem = linha.armazem.toString()
                    fornecedor = linha.fornecedor

                    if (list.size > 0) {


                        for (lote in list) {
                            // Lines with qttusada 0 are skipped, and so are lots with quantity 0.
                            // Each remaining lot adds its own entry carrying that lot's quantity.
                            if (linha.qttusada > 0 && lote.quantidade > 0)
                                linhas.add(linha.toJsonLotes(lote.lote, lote.validade, lote.quantidade,lote.qualidade))
                        }

                    } else {
                        // A line without lots is sent as a single entry, and only if qttusada is
                        // above 0.
                        if (linha.qttusada > 0)
                            linhas.add(linha.toJson())
                    }
                }

                val c = Calendar.getInstance()
                val df = SimpleDateFormat("yyyyMMdd")
                val formattedDate = df.format(c.time)


                val cabecalho= JsonObject()
                cabecalho.addProperty("PTHNUM","")
                cabecalho.addProperty("PRHFCY",armazem)
                cabecalho.addProperty("BPSNUM",fornecedor)

                // The header goes under PTH0_1 and the line array under PTH1_2, matching the shape
                // built above.
                json.add("PTH0_1",cabecalho)
                json.add("PTH1_2", linhas)

                Log.d("JSON LINHA", json.toString())


                val xmlEnvelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                        "                       <soapenv:Header/>\n" +
                        "                       <soapenv:Body>\n" +
                        "                          <wss:save soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                        "                             <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                        "                                <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                        "                                <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\"></poolId>\n" +
                        "                                 <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&adxwss.beautify=true</requestConfig>\n" +
                        "                             </callContext>\n" +
                        "                             <publicName xsi:type=\"xsd:string\">ZPTH</publicName>\n" +
                        "                             <objectXml xsi:type=\"xsd:string\">\n" +
                        "                    <![CDATA[\n" +
                        "                    " + json + "\n" +
                        "                    ]]>\n" +
                        "                    </objectXml>\n" +
                        "                          </wss:save>\n" +
                        "                       </soapenv:Body>\n" +
                        "                    </soapenv:Envelope>"

                Log.d("RECECAO", xmlEnvelope)

                val client = OkHttpClient().newBuilder()
                        .build()
                val mediaType = MediaType.parse("text/plain")
                val body = RequestBody.create(mediaType, xmlEnvelope)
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

                    val resposta = response.body()!!.string()

                    // set when the response carries a multiRef element, i.e. an error
                    var flag = false

                    if (resposta.contains("Authentication failed.")) {
                        stateObservable.onNext(3)
                        // Leaves the AsyncTask lambda, so an authentication failure on post sends
                        // only 3 and never 4 or 5.
                        return@execute
                    } else {

                        try {
                            val factory = XmlPullParserFactory.newInstance()
                            val parser = factory.newPullParser()
                            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                            parser.setInput(StringReader(resposta.toString()))
                            var eventType = parser.eventType
                            // Looping condition (END_DOCUMENT is a constant that equals to 1)
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                val name = parser.name
                                if (eventType == XmlPullParser.START_TAG) {
                                    if ("multiRef" == name) {
                                        flag = true
                                        parser.nextText()
                                    }

                                }
                                eventType = parser.next()
                            }
                        } catch (e: XmlPullParserException) {
                            // A reply that cannot be parsed counts as a failed post, the same as
                            // one carrying multiRef.
                            flag = true
                            stateObservable.onNext(5)

                        } catch (e: IOException) {
                            flag = true
                            stateObservable.onNext(5)
                        }

                    }

                    if (!flag) {
                        // Sent only when the reply parsed fully and held no multiRef element.
                        stateObservable.onNext(4)
                    }
                    else
                    {
                        stateObservable.onNext(5)
                    }

                } catch (e: Exception) {
                    stateObservable.onNext(5)
                }
            }
            else
            {
                stateObservable.onNext(5)
            }
        }

    }


}
