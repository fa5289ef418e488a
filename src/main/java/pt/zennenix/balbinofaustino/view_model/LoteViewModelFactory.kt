/*
 * Builds a LoteViewModel for ViewModelProvider, giving each one the LoteModel passed to this
 * factory. The isAssignableFrom check is what lets the unchecked cast return it; any other class
 * raises IllegalArgumentException.
 */
package pt.zennenix.balbinofaustino.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import pt.zennenix.balbinofaustino.model.LoteModel

class LoteViewModelFactory(private val rececaoModel: LoteModel) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LoteViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LoteViewModel(rececaoModel) as T
        }
        throw IllegalArgumentException("ViewModel desconhecido")
    }
}
