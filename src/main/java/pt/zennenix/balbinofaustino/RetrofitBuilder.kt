/*
 * Keeps two lazily built Retrofit clients, one for the app server and one for authentication. Each
 * has a 60-second connect and read timeout and uses Gson to convert JSON bodies. Both base URLs
 * come from the bf.server system property when it is set, otherwise from fixed defaults. The first
 * call fixes each client, so later property changes have no effect.
 */
package pt.zennenix.balbinofaustino

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitBuilder {

    companion object{
        @Volatile
        private var instance: Retrofit? = null
        @Volatile
        private var authInstance: Retrofit? = null
        /**
         * Read once when the companion object is initialised, so it holds the property value from
         * first use of RetrofitBuilder.
         */
        private val AUTH_BASE_URL=System.getProperty("bf.server", "https://auth-service.example/")

        fun getInstance(baseUrl: String): Retrofit{
            // The given base URL is not used; the server address is the bf.server setting, else fixed
            val serverUrl = System.getProperty("bf.server", "http://app-server.example:7007/")
            if (instance == null) {
                synchronized(RetrofitBuilder::class.java) {
                    val okHttpClient = OkHttpClient.Builder()
                        .readTimeout(60, TimeUnit.SECONDS)
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .build()

                    instance = Retrofit.Builder()
                        .baseUrl(serverUrl)
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()


                }
            }
            return instance!!
        }

        /**
         * Shares the RetrofitBuilder class lock with getInstance, so building one client briefly
         * blocks the other.
         */
        fun getAuthInstance(): Retrofit{
            if (authInstance == null) {
                synchronized(RetrofitBuilder::class.java) {
                    val okHttpClient = OkHttpClient.Builder()
                        .readTimeout(60, TimeUnit.SECONDS)
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .build()

                    authInstance = Retrofit.Builder()
                        .baseUrl(AUTH_BASE_URL)
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()


                }
            }
            return authInstance!!
        }
    }
}
