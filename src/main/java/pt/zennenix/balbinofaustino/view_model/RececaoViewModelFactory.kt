/*
 * Creates RececaoViewModel instances for a ViewModelProvider, each built on the one RececaoModel
 * this factory holds.
 */
package pt.zennenix.balbinofaustino.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import pt.zennenix.balbinofaustino.model.RececaoModel

class RececaoViewModelFactory(private val rececaoModel: RececaoModel) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        // True for RececaoViewModel or any supertype, so asking for ViewModel::class.java also
        // returns one; any other class throws.
        if (modelClass.isAssignableFrom(RececaoViewModel::class.java))
            return RececaoViewModel(rececaoModel) as T
        throw IllegalArgumentException("ViewModel desconhecido")
    }

}
