/*
 * Creates ReclamacaoViewModel instances for a ViewModelProvider, each built on the one
 * ReclamacaoModel this factory holds.
 */
package pt.zennenix.balbinofaustino.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import pt.zennenix.balbinofaustino.model.ReclamacaoModel

class ReclamacaoViewModelFactory(private val reclamacaoModel: ReclamacaoModel) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        // Passes for ReclamacaoViewModel or a supertype such as ViewModel; any other requested
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(ReclamacaoViewModel::class.java))
            return ReclamacaoViewModel(reclamacaoModel) as T
        throw IllegalArgumentException("ViewModel desconhecido")
    }

}
