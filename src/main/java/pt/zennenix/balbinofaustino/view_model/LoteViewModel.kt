/*
 * Gives the UI access to lotes by handing reads, inserts, updates and deletes to the LoteModel
 * held as rececaoModel. Reads come either as a Flowable that emits lists of Lote or as a List that
 * getLotesAdapter returns directly. Writes return whatever the model returns. The class keeps no
 * state beyond that model reference.
 */
package pt.zennenix.balbinofaustino.view_model

import androidx.lifecycle.ViewModel
import io.reactivex.Flowable
import io.reactivex.Observable
import pt.zennenix.balbinofaustino.entity.ArtigoCodigoBarras
import pt.zennenix.balbinofaustino.entity.EncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.Fornecedor
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.Lote
import pt.zennenix.balbinofaustino.model.LoteModel

class LoteViewModel(private val rececaoModel: LoteModel) : ViewModel() {

    val fornecedores: Observable<List<Fornecedor>>? get() = null

    /**
     * Takes the same three keys as getLotesAdapter, but returns a stream that the caller
     * subscribes to rather than a list handed back at once.
     */
    fun getLotes(referencia: String, documento: String, poplin: String): Flowable<List<Lote>> = rececaoModel.getLoteLinhas(referencia, documento, poplin)

    /**
     * The list comes back synchronously, so the caller waits until the model's lookup has
     * finished.
     */
    fun getLotesAdapter(referencia: String, documento: String, poplin: String): List<Lote> = rececaoModel.getLoteLinhasAdapter(referencia, documento, poplin)

    val artigos: Observable<List<ArtigoCodigoBarras>>? get() = null

    fun fetchFornecedores(baseurl: String): Unit? = null

    fun fetchArtigos(): Unit? = null

    val encomendasFornecedor: Observable<List<EncomendaFornecedor>>? get() = null

    fun fetchEncomendasFornecedor(baseurl: String, noFornecedor: String): Unit? = null

    fun fetchLinhasEncomendasFornecedor(baseurl: String, encomendasSelecionadas: List<EncomendaFornecedor>): Unit? = null

    val linhasEncomendasFornecedor: Unit? get() = null

    fun deleteLotesEncomendasFornecedor(): Unit? = rececaoModel.deleteLoteLinhaEncomendasFornecedor()

    fun deleteLote(documento: String,referencia: String,lote: String, poplin: String,loteid: Int): Unit? = rececaoModel.deleteLote(documento, referencia, lote, poplin,loteid)



    fun updateLinhaEncomendaFornecedor(linhaEncomendaFornecedor: LinhaEncomendaFornecedor): Unit? = null

    val state: Observable<Int>? get() = null

    val stateCodBarras: Observable<Int>? get() = null

    fun postRececao(linhasEncomenda: List<LinhaEncomendaFornecedor>): Unit? = null

    fun alteraCodigo(ref: String, newcode: String): Unit? = null



    fun insertLote(lote: Lote) = rececaoModel.insertLote(lote)


    fun updateLote(lote: Lote): Unit? = rececaoModel.updateLoteLinhaEncomendaFornecedor(lote)


    /**
     * Passes documento second and lote_antigo third to the model, an order that differs from this
     * method's own parameters.
     */
    fun updateCamposLote(lote_novo: String, lote_antigo: String, documento: String, referencia: String, poplin:String): Unit? = rececaoModel.updateCamposLote(lote_novo,documento,lote_antigo,referencia, poplin)



}
