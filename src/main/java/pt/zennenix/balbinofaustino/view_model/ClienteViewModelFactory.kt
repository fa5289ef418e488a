/*
 * Builds a ClienteViewModel for ViewModelProvider, giving each one the ClienteModel passed to this
 * factory. The isAssignableFrom check is what lets the unchecked cast return it; any other class
 * raises IllegalArgumentException.
 */
package pt.zennenix.balbinofaustino.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import pt.zennenix.balbinofaustino.model.ClienteModel

class ClienteViewModelFactory(private val authModel: ClienteModel) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ClienteViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ClienteViewModel(authModel) as T
        }
        throw IllegalArgumentException("ViewModel desconhecido")
    }
}
