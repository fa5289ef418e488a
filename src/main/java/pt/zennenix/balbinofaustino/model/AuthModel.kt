/*
 * Keeps the login session in a private SharedPreferences file and reports each login step as a
 * string on the state subject, which callers subscribe to. authenticate waits 1.5 seconds and then
 * reports whether a login name is already stored. login posts a SOAP query with a Basic
 * authorization header to the given URL, then reads the JSON inside the resultXml element of the
 * reply. It stores the user only when that JSON yields at least one Fornecedor. login1 only stores
 * the web service URL built from the bf.server system property and emits a valid-login state, and
 * every value the getters read is written through setUserValue under the companion keys.
 */
package pt.zennenix.balbinofaustino.model

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log

import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.io.IOException
import java.io.StringReader
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.RetrofitBuilder
import pt.zennenix.balbinofaustino.entity.Fornecedor
import pt.zennenix.balbinofaustino.entity.LocalP
import pt.zennenix.balbinofaustino.service.AuthService

class AuthModel(context: Context) {
    /**
     * BehaviorSubject replays its latest value to a new subscriber, so a screen that subscribes
     * after authenticate or login has emitted still receives the last result, always one of the
     * STATE_ constants.
     */
    var state = BehaviorSubject.create<String>()
    private val sharedPreferences: SharedPreferences
    val authService: AuthService
    private val packageName: String

    /*
     *
     * Funcoes GET
     * */
    val userId: String?
        get() = sharedPreferences.getString(USER_ID, null)

    /**
     * Reads the same key as userURL below, but returns an empty string instead of null when no URL
     * has been stored.
     */
    val userUrl: String
        get() = sharedPreferences.getString(USER_URL, "")?:""

    val userLogin: String?
        get() = sharedPreferences.getString(USER_LOGIN, null)

    val armazemDef: String?
        get() = sharedPreferences.getString(ARMAZEMDEF, null)

    val userToken: String?

        get() = sharedPreferences.getString(USER_TOKEN, null)
    val userToken1: String?

        get() = sharedPreferences.getString(USER_TOKEN1, null)


    val userURL: String?
        get() = sharedPreferences.getString(USER_URL, null)

    /*
     * Metodo dá set de valor na camara das sharedPreferences
     * */
    fun setUserValue(key: String, value: String) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after this sees the new value.
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /*
     * Metodo pre autentica o utilizador
     * setta um timer de espera
     * */
    fun authenticate() {
        // The timer fires on an io thread and observeOn moves the check to the main thread, so
        // subscribers get STATE_VALID_TOKEN or STATE_NO_USER on the main thread about 1.5 seconds
        // after the call; a stored login name alone counts as a session and the token is not
        // checked.
        Completable.timer(1500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action {
                @Throws(Exception::class)
                override fun run() {
                    if (userLogin != null) {
                        Log.d("USERLOGIN", userLogin)
                        state.onNext(STATE_VALID_TOKEN)
                    } else {
                        state.onNext(STATE_NO_USER)
                    }
                }
            })
    }

    /*
     * Metodo que guarda nas sharedPreferences o armazem à definir
     * */
    fun setArmazerDefeito(local: LocalP) {
        // Stores the ZFCY value of the chosen location under ARMAZEMDEF, which armazemDef reads
        // back.
        setUserValue(ARMAZEMDEF, local.ZFCY!!)
    }

    /*
     * Metodo login pre SOAP
     * */
    fun login1(userName: String, password: String) {

        val jsonObject = JsonObject()
        jsonObject.addProperty("user", userName)
        jsonObject.addProperty("pwd", password)
        jsonObject.addProperty("package", packageName)

        state.onNext(STATE_VALID_LOGIN)
        // The server root comes from the bf.server system property, or from the default given here
        // when it is unset, and the fixed web service path is appended straight after it, so the
        // root must end with a slash.
        setUserValue(USER_URL, System.getProperty("bf.server", "http://192.168.100.140/") + "soap-generic/syracuse/collaboration/syracuse/CAdxWebServiceXmlCC")
    }



    /*
     * Metodo que faz o login no webservice do sage (SOAP)
     * @param 1- user
     * @param 2 - password
     * @param 3 - url do webservice
     * */
    @Throws(JSONException::class)
    fun login(userName: String, password: String, baseURL: String) {
        //Adiciona o json à variavel
        val jsonObject = JsonObject()
        jsonObject.addProperty("user", userName)
        jsonObject.addProperty("pwd", password)
        jsonObject.addProperty("package", packageName)
        //Encoding para Base64 do user e pass
        //Strings de encoding
        val stringAutorizacao = "$userName:$password"
        /*encoding*/
        val bytes = stringAutorizacao.toByteArray(charset("UTF-8"))
        // Base64.DEFAULT ends its output with a newline, which trim removes so the header is
        // "Basic " followed by the encoded "user:password" on a single line.
        val chaveCodificadaBASE64 = Base64.encodeToString(bytes, Base64.DEFAULT)
        val chave = StringBuilder()
            .append("Basic ")
            .append(chaveCodificadaBASE64.trim())
            .toString()
        //Envelope SOAP para efetuar o login do lado do sage
        val envelope = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wss=\"http://www.adonix.com/WSS\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">\n " +
                "              <soapenv:Header/>\n " +
                "              <soapenv:Body>\n " +
                "                 <wss:query soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n " +
                "                    <callContext xsi:type=\"wss:CAdxCallContext\">\n " +
                "                       <codeLang xsi:type=\"xsd:string\">POR</codeLang>\n " +
                "                       <poolAlias xsi:type=\"xsd:string\">WSBF</poolAlias>\n " +
                "                       <poolId xsi:type=\"xsd:string\"></poolId>\n " +
                "                      <requestConfig xsi:type=\"xsd:string\">adxwss.optreturn=JSON&adxwss.beautify=true</requestConfig>\n " +
                "                    </callContext>\n " +
                "                    <publicName xsi:type=\"xsd:string\">ZWSBPS</publicName>\n " +
                "                    <listSize xsi:type=\"xsd:int\">30000</listSize>\n " +
                "                 </wss:query>\n " +
                "              </soapenv:Body>\n " +
                "           </soapenv:Envelope>"

        //Okhttp
        val client = OkHttpClient().newBuilder()
            .build()
        val mediaType = MediaType.parse("text/plain")
        // The requestConfig inside the envelope asks for the result as JSON, which is why the
        // reply is parsed as XML and the JSON is then taken from one element's text.
        val body = RequestBody.create(mediaType, envelope)
        val request: Request = Request.Builder()
            .url(baseURL)
            .method("POST", body)
            .addHeader("method", "POST")
            .addHeader("authorization", chave.toString())
            .addHeader("SOAPAction", "\"\"")
            .addHeader("Content-Type", "text/plain")
            .build()
        try {
            // execute blocks the calling thread until the reply arrives, so login has to run off
            // the main thread; a connection failure goes to the outer IOException catch.
            val response = client.newCall(request).execute()
            val body1 = response.body()
            val resposta = body1!!.string()
            Log.d("RESPOSTA", resposta)

            //Verificar se o login foi bem ou mal sucedido
            if (resposta.contains("Authentication failed.")) {
                // A reply containing this text means the credentials were refused, so no parsing
                // is tried.
                state.onNext(STATE_INVALID_LOGIN)
            } else {
                //Extrair o JSON contido na resposta XML
                var json: String? = null
                try {
                    // auxiliar para fazer o parser
                    val factory: XmlPullParserFactory
                    factory = XmlPullParserFactory.newInstance()
                    val xpp: XmlPullParser = factory.newPullParser()
                    // With namespace processing off, names keep any prefix, so resultXml only
                    // matches when it appears without one in the reply.
                    xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                    xpp.setInput(StringReader( resposta))
                    var eventtype =xpp.eventType
                    // loop para passar a string em formato JSON para variavel
                    while (eventtype != XmlPullParser.END_DOCUMENT) {
                        if (eventtype == XmlPullParser.START_TAG) {
                            val eltName = xpp.name
                            if ("resultXml" == eltName) {
                                // nextText returns the element's text and moves to its end tag; if
                                // several resultXml elements occur, the last one wins.
                                json = xpp.nextText()
                            }
                        }
                        eventtype = xpp.next()
                    }
                } catch (e: XmlPullParserException) {
                    // A malformed reply is reported as a failed login instead of being thrown.
                    state.onNext(STATE_INVALID_LOGIN)
                    return
                } catch (e: IOException) {
                    state.onNext(STATE_INVALID_LOGIN)
                    return
                }

                // No resultXml, or an empty one, means the credentials were accepted but no data
                // came back for this user, which is reported as STATE_USER_INVALIDO rather than an
                // invalid login.
                if (json == null || json == "") {
                    //Indicar ao viewmodel que o utilizador não é válido no SAGE
                    state.onNext(STATE_USER_INVALIDO)
                } else {
                    //Converter o JSON contido na string para o respetivo objecto
                    val postsJson = JSONArray(json)
                    val fornecedoresList = ArrayList<Fornecedor>()
                    for (i in 0 until postsJson.length()) {
                        // Each array element is read as a string and parsed as its own object, so
                        // an array of two objects gives two Fornecedor entries; malformed JSON
                        // throws JSONException out of login, as declared.
                        val jsonObject = JSONObject(postsJson.getString(i))
                        fornecedoresList.add(Fornecedor.getFromJson(jsonObject))
                    }

                    //Verificar se existem listas disponiveis
                    if (fornecedoresList.size > 0) {
                        // The user is stored only when at least one Fornecedor came back: USER_ID
                        // is always "0", and USER_TOKEN keeps the full Basic header, which
                        // userToken reads back.
                        setUserValue(USER_ID, "0")
                        setUserValue(USER_LOGIN, userName)
                        setUserValue(USER_TOKEN, chave)
                        state.onNext(STATE_VALID_USER)
                    } else {
                        state.onNext(STATE_INVALID_LOGIN)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Any network or body-read failure is reported as STATE_INVALID_LOGIN, not as
            // STATE_NETWORK_FAILURE.
            state.onNext(STATE_INVALID_LOGIN)
        }
    }

    /**
     * State values emitted on state, and the preference keys passed to setUserValue and read by
     * the getters.
     */
    companion object {
        const val STATE_NO_USER = "noUser"
        const val STATE_INVALID_TOKEN = "invalidToken"
        const val STATE_VALID_TOKEN = "validToken"
        const val STATE_INVALID_LOGIN = "invalidLogin"
        const val STATE_VALID_LOGIN = "validLogin"
        const val STATE_NETWORK_FAILURE = "networkFailure"
        const val STATE_VALID_USER = "validuSER"
        const val STATE_USER_INVALIDO = "invalidWLogin"
        const val ARMAZEMDEF = "armazem_def"
        const val USER_ID = "user_id"
        const val USER_LOGIN = "user_login"
        const val USER_SSID = "user_ssid"
        const val USER_IP = "user_ip"
        const val USER_URL = "user_url"
        const val USER_TOKEN = "user_token"
        const val USER_TOKEN1 = "user_token1"
    }

    init {
        this.packageName = context.packageName
        // The preferences file name comes from a string resource and is private to the app; the
        // package name is captured so it can be placed in the login JSON.
        this.sharedPreferences =
            context.getSharedPreferences(context.getString(R.string.auth_file_key), Context.MODE_PRIVATE)
        this.authService = RetrofitBuilder.getAuthInstance().create(AuthService::class.java)
    }
}
