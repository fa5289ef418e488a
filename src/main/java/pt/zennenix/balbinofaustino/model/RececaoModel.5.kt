package pt.zennenix.balbinofaustino.model

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.util.Log
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import java.io.StringReader
import kotlin.Unit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import pt.zennenix.balbinofaustino.Util
import pt.zennenix.balbinofaustino.dao.ArtigoCartDao
import pt.zennenix.balbinofaustino.entity.ArtigoCart
import pt.zennenix.balbinofaustino.entity.LocalP

/**
 * Holds the DAO and preferences for the stock lookups, and reports progress through
 * stateObservable as integer codes.
 */
class RececaoModel(context: Context) {

    /**
     * A BehaviorSubject replays the latest code to each new subscriber. Codes emitted here: 2 when
     * no rows came back, 3 on failure, 6 after rows are stored.
     */
    val stateObservable = BehaviorSubject.create<Int>()
    private val artidocartDao: ArtigoCartDao
    private val sharedPreferences: SharedPreferences

    init {
        sharedPreferences = DependencyKernel.provideSharedPreferences(context)
        artidocartDao = DependencyKernel.provideArtigoCartDao(context)
    }

    /**
     * Runs the SOAP call with the blocking execute(), so it must be called off the main thread.
     * With a blank stored token it returns without emitting any state.
     */
    fun fetchItemReferenciaSoap(baseURL:String, encomendasFornecedor:String , local_def: String) {
        var erro = false
     val chave = sharedPreferences.getString("user_token" , "")

       if (chave != "" ) {

           val encomendasFornecedorList = ArrayList<ArtigoCart>()


           var codigo = ""
           var ref = ""
           if (encomendasFornecedor.contains("%")) {
               var temp = encomendasFornecedor.split("%")
               codigo = temp[0]
               ref = temp[1]
           } else {
               ref = encomendasFornecedor.trim()

           }

           // The request is built by string concatenation and the item reference goes inside the
           // CDATA block as is, trimmed. A "]]>" in the reference would end the CDATA section
           // early.
           val envelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                   "                   <soapenv:Header/>\n" +
                   "                   <soapenv:Body>\n" +
                   "                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                   "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                   "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                   "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                   "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                   "                         </callContext>\n" +
                   "                         <publicName xsi:type=\"xsd:string\">ZLISTSTK</publicName>\n" +
                   "                         <inputXml xsi:type=\"xsd:string\">\n" +
                   "                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                   "                             <PARAM>\n" +
                   "                               <FLD NAME=\"ZITMREF\">"+encomendasFornecedor.trim()+"</FLD>\n" +
                   "                               <FLD NAME=\"ZSTOFCY\">"+local_def.toString().trim()+"</FLD>\n" +
                   "                             </PARAM>]]>\n" +
                   "                         </inputXml>\n" +
                   "                      </wss:run>\n" +
                   "                   </soapenv:Body>\n" +
                   "                </soapenv:Envelope>"

           Log.d ("CHAMADA ARTIGO", envelope)

           val client = OkHttpClient().newBuilder()
                   .build()
           val mediaType = MediaType.parse("text/plain")
           val body = RequestBody.create(mediaType, envelope)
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
               Util.appendLog("\nResosta - " + resposta)
               var json: String? = null
               // This text check runs before any XML parsing, so an authentication failure is
               // reported as 3 without touching the parser.
               if (resposta.contains("Authentication failed.")) {
                   stateObservable.onNext(3)
                   erro = true
               } else {
                   try {
                       val factory = XmlPullParserFactory.newInstance()
                       val parser = factory.newPullParser()
                       // With namespaces off, parser.name is the name as written, prefix included.
                       // Only an unprefixed resultXml element matches.
                       parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
                       parser.setInput(StringReader(resposta))
                       var eventType: Int? = parser.eventType
                       while (eventType != XmlPullParser.END_DOCUMENT) {
                           val eltName: String?
                           when (eventType) {
                               XmlPullParser.START_TAG -> {
                                   eltName = parser.name
                                   if ("resultXml" == eltName) {
                                       // nextText() returns the element's text, the JSON payload.
                                       // If several resultXml elements appear, the last one wins.
                                       json = parser.nextText()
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
                   val jsono = JSONObject(json)

                   // GRP1 is one header object shared by every row, and GRP2 holds one entry per
                   // row. Each entry is read as a string and parsed again as its own object.
                   val j = jsono.getJSONArray("GRP2")
                   Log.d ("JSON", j.toString())

                   // When GRP2 is empty this range is empty, so no rows are added and the method
                   // later emits 2.
                   for (i in 0 .. (j.length()-1 )) {
                       val jo = j.getString(i)
                       val jsonO = JSONObject(jo)
                       Log.d ("JSON - ARTIGO", jsonO.toString())

                       encomendasFornecedorList.add(ArtigoCart.getFromJson(jsono.getJSONObject("GRP1"), jsonO, encomendasFornecedor, i ))
                   }
               }
           } catch (e: IOException) {
               e.printStackTrace()
               e.printStackTrace()
               Util.appendLog("\nErro - " + Unit.toString())
               e.printStackTrace()
               if (Unit.toString().contentEquals("java.net.SocketTimeoutException")) {
                   erro = true
                   stateObservable.onNext(17)
               } else {
                   erro = true
                   stateObservable.onNext(3)
               }
           }


           if (!erro) {
                encomendasFornecedorList.size
               if (encomendasFornecedorList.size > 0) {

                   // The insert runs on AsyncTask's background executor, so 6 is emitted from that
                   // thread only after the rows are stored. Subscribers that touch views must
                   // switch threads.
                   AsyncTask.execute {
                       artidocartDao.insertArtigos(encomendasFornecedorList)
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


    /**
     * Queries the same item at each of ten fixed sites and gathers every returned row into one
     * list, which is stored in a single insert. Like the method above, it blocks on network calls.
     * local_def has no effect here.
     */
    fun fetchItemReferenciaSoapConsultaStock(baseURL:String, encomendasFornecedor:String , local_def: String) {
        var erro = false
     val chave = sharedPreferences.getString("user_token" , "")
           val encomendasFornecedorList = ArrayList<ArtigoCart>()
           val featured = ArrayList<LocalP>()
           // Each site is a code/name pair. The code is sent as ZSTOFCY for that site's request.
           val local1 = LocalP.getFrom("101", "Facho")
           val local2 = LocalP.getFrom("102", "Casal da Areia")
           val local3 = LocalP.getFrom("103", "Sabugo")
           val local4 = LocalP.getFrom("104", "Estoi")
           val local5 = LocalP.getFrom("105", "Frazão")
           val local6 = LocalP.getFrom("106", "Leiria")
           val local7 = LocalP.getFrom("107", "Castelo Branco")
           val local8 = LocalP.getFrom("108", "Casal da Areia - Apoio")
           val local9 = LocalP.getFrom("109", "Reigoso")
           val local10 = LocalP.getFrom("110", "Mangualde")

           featured.add(local1)
           featured.add(local2)
           featured.add(local3)
           featured.add(local4)
           featured.add(local5)
           featured.add(local6)
           featured.add(local7)
           featured.add(local8)
           featured.add(local9)
           featured.add(local10)



   // Queries the item's stock at each site
   for (local in featured) {
       // The token is checked once per site. When it is blank every iteration does nothing, and
       // the method ends with an empty list and emits 2.
       if (chave != "" ) {

           var codigo = ""
           var ref = ""
           if (encomendasFornecedor.contains("%")) {
               var temp = encomendasFornecedor.split("%")
               codigo = temp[0]
               ref = temp[1]
           } else {
               ref = encomendasFornecedor.trim()

           }

           val envelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\">\n" +
                   "                   <soapenv:Header/>\n" +
                   "                   <soapenv:Body>\n" +
                   "                      <wss:run soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
                   "                         <callContext xsi:type=\"wss:CAdxCallContext\">\n" +
                   "                            <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n" +
                   "                            <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias><poolId xsi:type=\"xsd:string\">WSBF</poolId>\n" +
                   "                            <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&;adxwss.trace.on=off&amp;adxwss.beautify=true</requestConfig>\n" +
                   "                         </callContext>\n" +
                   "                         <publicName xsi:type=\"xsd:string\">ZLISTSTK</publicName>\n" +
                   "                         <inputXml xsi:type=\"xsd:string\">\n" +
                   "                            <![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                   "                             <PARAM>\n" +
                   "                               <FLD NAME=\"ZITMREF\">"+encomendasFornecedor.trim()+"</FLD>\n" +
                   "                               <FLD NAME=\"ZSTOFCY\">"+local.getZFCY().trim()+"</FLD>\n" +
                   "                             </PARAM>]]>\n" +
                   "                         </inputXml>\n" +
                   "                      </wss:run>\n" +
                   "                   </soapenv:Body>\n" +
                   "                </soapenv:Envelope>"


           Log.d ("CHAMADA ARTIGO", envelope)

           val client = OkHttpClient().newBuilder()
                   .build()
           val mediaType = MediaType.parse("text/plain")
           val body = RequestBody.create(mediaType, envelope)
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
               Util.appendLog("\nResosta - " + resposta)
               var json: String? = null
               if (resposta.contains("Authentication failed.")) {
                   stateObservable.onNext(3)
                   // erro is shared across all sites and never reset. After one site fails, later
                   // sites are still called but none of their rows are added, and the final state
                   // is 3.
                   erro = true
               } else {
                   try {
                       val factory = XmlPullParserFactory.newInstance()
                       val parser = factory.newPullParser()
                       parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
                       parser.setInput(StringReader(resposta))
                       var eventType: Int? = parser.eventType
                       while (eventType != XmlPullParser.END_DOCUMENT) {
                           val eltName: String?
                           when (eventType) {
                               XmlPullParser.START_TAG -> {
                                   eltName = parser.name
                                   if ("resultXml" == eltName) {
                                       json = parser.nextText()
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
                   val jsono = JSONObject(json)

                   val j = jsono.getJSONArray("GRP2")
                   Log.d ("JSON", j.toString())

                   for (i in 0 .. (j.length()-1 )) {
                       val jo = j.getString(i)
                       val jsonO = JSONObject(jo)
                       Log.d ("JSON - ARTIGO", jsonO.toString())

                       // i restarts at 0 for each site, so rows from different sites are passed
                       // the same indices.
                       val artigo = ArtigoCart.getFromJson(jsono.getJSONObject("GRP1"), jsonO, encomendasFornecedor, i )
                       encomendasFornecedorList.add(artigo)

                   }
               }
           } catch (e: IOException) {
               // A network failure for one site is only logged. erro stays unchanged, and the loop
               // goes on to the next site.
               e.printStackTrace()
               e.printStackTrace()
               Unit.toString().contentEquals("java.net.SocketTimeoutException")
           }
       }

   }

           // Reached once after all sites. Rows from every successful site are stored together,
           // and a single 6 is emitted afterwards.
           if (!erro) {
               encomendasFornecedorList.size>0
               if (encomendasFornecedorList.size > 0) {

                   AsyncTask.execute {
                       artidocartDao.insertArtigos(encomendasFornecedorList)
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
