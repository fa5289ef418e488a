/*
 * Builds an AuthViewModel for ViewModelProvider, giving each one the AuthModel the factory was
 * built with; any other class fails with IllegalArgumentException.
 */
package pt.zennenix.balbinofaustino.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import pt.zennenix.balbinofaustino.model.AuthModel

class AuthViewModelFactory(private val authModel: AuthModel) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AuthViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AuthViewModel(authModel) as T
        }
        throw IllegalArgumentException("ViewModel desconhecido")
    }
}
