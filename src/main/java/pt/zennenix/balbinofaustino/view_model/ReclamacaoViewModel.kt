/*
 * Exposes ReclamacaoModel's photo, claim and supplier operations to the UI, forwarding every call
 * unchanged except for one null check. The Flowable, Observable and Completable values come
 * straight from the model, and properties with getters fetch them again on each read.
 */
package pt.zennenix.balbinofaustino.view_model

import android.content.Context
import android.net.Uri

import androidx.lifecycle.ViewModel

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable

import java.io.File

import pt.zennenix.balbinofaustino.entity.Fornecedor
import pt.zennenix.balbinofaustino.entity.Photo
import pt.zennenix.balbinofaustino.entity.Reclamacao
import pt.zennenix.balbinofaustino.model.ReclamacaoModel

class ReclamacaoViewModel(private val reclamacaoModel: ReclamacaoModel) : ViewModel() {

    fun  createImageFile(context : Context): Flowable<File> {
        return reclamacaoModel.createImageFile(context)
    }

    val state: Observable<String>
        get() = reclamacaoModel.getState()

    val photos: Flowable<List<Photo>>
        get() = reclamacaoModel.getPhotos()

    /**
     * Hands back the model's Completable unchanged; the caller subscribes to it to learn of
     * completion or an error.
     */
    fun insertPhoto() :Completable{
        return reclamacaoModel.insertPhoto()

    }

    fun deleteReclamacao() {
            reclamacaoModel.deleteReclamacao()
    }

    fun deletePhoto(photo: Photo?) {
        // A null photo throws NullPointerException here, before the model is called, despite the
        // nullable parameter.
        reclamacaoModel.deletePhoto(photo!!)
    }

    fun saveBitmapToFile(imageUri: Uri, context: Context):Completable {
        return  reclamacaoModel.saveBitmapToFile(imageUri,context)
    }

    fun  getReclamacao(): Flowable<List<Reclamacao>> {
        return reclamacaoModel.getReclamacao()
    }

    fun  updateReclamacao(reclamacao:Reclamacao) {
            reclamacaoModel.updateReclamacao(reclamacao)
    }

    /**
     * vendedor goes to the model alongside the claim; nothing is returned to report the outcome.
     */
    fun  postReclamacao(reclamacao:Reclamacao,vendedor:String) {
        reclamacaoModel.postReclamacao(reclamacao,vendedor)
    }

    val fornecedores: Flowable<List<Fornecedor>>
        get() = reclamacaoModel.getFornecedores()

    fun  deleteFornecedores() {
            reclamacaoModel.deleteFornecedores()
    }

    fun  fetchFornecedores(){
        reclamacaoModel.fetchFornecedores()
    }
}
