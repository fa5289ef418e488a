/*
 * Forwards artigo fetching from the UI to the ClienteModel held in authModel.
 */
package pt.zennenix.balbinofaustino.view_model

import androidx.lifecycle.ViewModel
import pt.zennenix.balbinofaustino.model.ClienteModel

class ClienteViewModel(private val authModel: ClienteModel) : ViewModel(){

    fun fetchArtigos() = authModel.fetchArtigos()

}
