/*
 * Gives the UI access to authentication by passing each call and property read straight through to
 * the injected AuthModel. Values read from the model come back as strings, and a missing user id
 * or login becomes an empty string.
 */
package pt.zennenix.balbinofaustino.view_model

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import org.json.JSONException
import pt.zennenix.balbinofaustino.entity.LocalP
import pt.zennenix.balbinofaustino.model.AuthModel

class AuthViewModel(private val authModel: AuthModel) : ViewModel() {
    val userUrl: String
        get() = authModel.userUrl

    val armazemDef: String
        get() = authModel.armazemDef.toString()

    fun authenticate(){
        authModel.authenticate()
    }

    /**
     * The annotation lets Java callers see that a JSONException raised by the model's login can
     * propagate out of this call.
     */
    @Throws(JSONException::class)
    fun login(userName: String,password: String,baseUrl: String){
        authModel.login(userName, password, baseUrl)
    }

    fun login1(userName: String,password: String){
        authModel.login1(userName, password)
    }

    val state: Observable<String> get() {return authModel.state}

    /**
     * Both user fields turn a null from the model into an empty string, so callers never receive
     * null here.
     */
    val userId: String get() = authModel.userId ?: ""

    val userLogin: String get() = authModel.userLogin ?: ""

    fun setArmazemDefeito(localP: LocalP): String = authModel.setArmazerDefeito(localP).toString()

}
