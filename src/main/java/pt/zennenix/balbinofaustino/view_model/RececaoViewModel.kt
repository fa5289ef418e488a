/*
 * Exposes RececaoModel's operations to the UI by forwarding every call to the one model given to
 * the constructor, adding no logic beyond trimming one argument. It holds no state of its own. The
 * Observable and Flowable properties are custom getters that read the model's streams on each
 * access. Methods that return a List hand back the model's result synchronously, while the fetch,
 * post, delete and update methods start the model call and return Unit. How a fetch relates to the
 * stream that later carries its data is decided in the model.
 */
package pt.zennenix.balbinofaustino.view_model

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Button

import androidx.lifecycle.ViewModel

import io.reactivex.Flowable
import io.reactivex.Observable

import pt.zennenix.balbinofaustino.entity.Armazem
import pt.zennenix.balbinofaustino.entity.ArtigoBundle
import pt.zennenix.balbinofaustino.entity.ArtigoCart
import pt.zennenix.balbinofaustino.entity.ArtigoCodigoBarras
import pt.zennenix.balbinofaustino.entity.EncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.Fornecedor
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.LocalP
import pt.zennenix.balbinofaustino.model.RececaoModel

/**
 * Extends ViewModel, so a ViewModelProvider keeps one instance, and with it this model, across
 * configuration changes of its owner.
 */
class RececaoViewModel(private val rececaoModel: RececaoModel) : ViewModel() {

    @get:SuppressLint("CheckResult")
    val fornecedores : Observable<List<Fornecedor>>
            get() = rececaoModel.fornecedoresListObservable

    @get:SuppressLint("CheckResult")
    val artigos : Observable<List<ArtigoCodigoBarras>>
        get() = rececaoModel.artigosListObservable

    /**
     * Returns the model's list directly, so the call runs on the caller's thread and blocks it
     * until getLocalizacoes finishes.
     */
    fun getArmazem(local_origem:String):List<Armazem> {
        return rececaoModel.getLocalizacoes(local_origem)
    }

    fun setBundleDuplicado() {
        rececaoModel.setBundleDuplicado()
    }

    fun setLoteDuplicado() {
        rececaoModel.setBundleDuplicado()
    }

    fun getArmazens():List<Armazem>  {
        return rececaoModel.getLocalizacoes1()
    }

    fun fetchFornecedores(baseurl: String) {
        rececaoModel.fetchFornecedoresSoap(baseurl)
    }

    fun fetchArtigos() {
        rececaoModel.fetchArtigos()
    }

    @get:SuppressLint("CheckResult")
    val encomendasFornecedor : Observable<List<EncomendaFornecedor>>
        get() = rececaoModel.encomendasFornecedorListObservable

    /**
     * The result is not returned here; encomendasFornecedor exposes the model's order list stream.
     */
    fun fetchEncomendasFornecedor(baseurl: String, noFornecedor:String ){
        rececaoModel.fetchEncomendasFornecedorSoap(baseurl, noFornecedor)
    }

    /**
     * The Button view itself is passed to the model along with the selected orders, not a callback
     * or a flag.
     */
    fun fetchLinhasEncomendasFornecedor(baseurl: String, encomendasSelecionadas: List<EncomendaFornecedor>,  continuar_button: Button) {
        rececaoModel.fetchLinhasEncomendasFornecedorSoap(baseurl, encomendasSelecionadas, continuar_button)
    }

    fun countArmazem() {
        rececaoModel.getArmazemCount()
    }

    fun insertLocalP( lista:List<LocalP>) {
        rececaoModel.insertLocais(lista)
    }

    fun getLocais():List<LocalP> {
        return rececaoModel.getLocais()
    }

    fun updateArtigoCart(artigo:ArtigoCart) {
        rececaoModel.updateArtigoCart(artigo)
    }

    fun insertCart(artigo:ArtigoCart) {
        rececaoModel.insertArtigoCart(artigo)
    }

    fun updateArtigoBundle(artigo:ArtigoBundle) {
        rececaoModel.updateArtigoBundle(artigo)
    }

    fun getArtigosExistBundle(bundle: String):List<ArtigoCart> {
        return rececaoModel.getArtigosBundle(bundle)
    }

    fun getArtigoLoteExists(lote: String, slote: String,qualidade:String):List<ArtigoCart> {
        return rececaoModel.getArtigosLote(lote, slote, qualidade)
    }

    fun getArtigo(lote: String, slote: String) {
        rececaoModel.getArtigoCart(lote, slote)
    }

    fun deleteLocais() {
        rececaoModel.deleteLocais()
    }

    /**
     * CheckResult is lint's warning for an ignored RxJava return value; the annotation only
     * silences it and changes no behaviour, and this method returns Unit anyway.
     */
    @SuppressLint("CheckResult")
    fun getItemBundle1(baseurl: String, bundle : String,armazem_def:String  ) {
        rececaoModel.fetchLocalizacaoListBundleSoap(baseurl, bundle,armazem_def)
    }

    @SuppressLint("CheckResult")
    fun getItemBundle(baseurl: String, bundle : String,armazem_def:String  ) {
        rececaoModel.fetchLocalizacaoBundleSoap(baseurl, bundle,armazem_def)
    }

    @SuppressLint("CheckResult")
    fun getItemLocalizacao(baseurl: String, local : String,bundle:String  ) {
        // Only bundle is trimmed before the call and local is passed as given, so a scanned " B12
        // " reaches the model as "B12".
        rececaoModel.fetchLocalizacaoSOAP(baseurl, local,bundle.trim())
    }

    fun getLocalizacoesArmazem(baseurl: String, armazem : String,armazem_desc:String ) {
        rececaoModel.fetchLocalizacaoArmazemSoap(baseurl, armazem,armazem_desc)
    }

    /**
     * Calls fetchLocalizacaoArmazemSoap1, the same model method as getLocalizacoesArmazem1,
     * whereas getLocalizacoesArmazem uses fetchLocalizacaoArmazemSoap.
     */
    fun getLocalizacoesArmazem2(baseurl: String, armazem : String,armazem_desc:String ) {
        rececaoModel.fetchLocalizacaoArmazemSoap1(baseurl, armazem,armazem_desc)
    }

    fun getLocalizacoesArmazem1(baseurl: String, armazem : String,armazem_desc:String ) {
        rececaoModel.fetchLocalizacaoArmazemSoap1(baseurl, armazem,armazem_desc)
    }

    @SuppressLint("CheckResult")
    fun getItemLote1(baseurl: String, bundle : String,local_def:String  ) {
        rececaoModel.fetchLocalizacaoListLoteSoap(baseurl, bundle,local_def)
    }

    @SuppressLint("CheckResult")
    fun getItemLote(baseurl: String, bundle : String,local_def:String  ) {
        rececaoModel.fetchLocalizacaoLoteSoap(baseurl, bundle,local_def)
    }

    @SuppressLint("CheckResult")
    fun getItemReferencia(baseurl: String, bundle : String,local_def:String  ) {
        rececaoModel.fetchItemReferenciaSoap(baseurl, bundle, local_def)
    }

    @SuppressLint("CheckResult")
    fun getItemReferenciaConsultaStock(baseurl: String, bundle : String,local_def:String  ) {
        rececaoModel.fetchItemReferenciaSoapConsultaStock(baseurl, bundle, local_def)
    }

    /**
     * Custom getter with no backing field: every read calls getLinhasEncomendasFornecedor() again,
     * so two reads may yield two separate Flowable objects.
     */
    val linhasEncomendasFornecedor: Flowable<List<LinhaEncomendaFornecedor>>
        get() = rececaoModel.getLinhasEncomendasFornecedor()

    val linhasArtigoBundle: Flowable<List<ArtigoBundle>>
        get() = rececaoModel.getArtigoBundle()

    /**
     * Unlike linhasArtigoBundle, returns a plain List, a one-off snapshot from the model rather
     * than a stream.
     */
    fun getLinhasArtigoBundle1():List<ArtigoBundle> {
        return rececaoModel.getArtigoBundle1()
    }

    fun getLinhasArtigoBundle2():List<ArtigoCart> {
        return rececaoModel.getArtigoBundle2()
    }

    /**
     * Returns null when no stored line has that reading.
     */
    fun getDescArtigo(leitura: String):ArtigoCart? {
        return rececaoModel.getDescArtigo(leitura)
    }

    val linhasArtigoCart: Flowable<List<ArtigoCart>>
        get() = rececaoModel.getArtigosCart()

    fun deleteLinhasEncomendasFornecedor() {
            rececaoModel.deleteLinhasEncomendasFornecedor()
    }

    fun deleteBundle() {
        rececaoModel.deleteBundle()
    }

    fun deleteBundle1(bundle:String) {
        rececaoModel.deleteBundle1(bundle)
    }

    fun deleteArmazem() {
        rececaoModel.deleteArmazem()
    }

    fun deleteLocal() {
        rececaoModel.deleteLocal()
    }

    fun updateLinhaEncomendaFornecedor(linhaEncomendaFornecedor : LinhaEncomendaFornecedor) {
        rececaoModel.updateLinhaEncomendaFornecedor(linhaEncomendaFornecedor)
    }

    /**
     * The integer states come straight from the model's stateObservable; their meanings are
     * defined there, not here.
     */
    val state: Observable<Int>
        get() = rececaoModel.stateObservable

    val stateCodBarras: Observable<Int>
        get() = rececaoModel.stateObservableCBarras

    /**
     * The Context is only passed through; the model does the posting with the given lines and base
     * URL.
     */
    fun postRececao(context: Context, linhasEncomenda : List<LinhaEncomendaFornecedor>, baseurl : String) {
        rececaoModel.postRececaoSoap(context,linhasEncomenda, baseurl)
    }

    fun postTranferencia(context: Context, artigo : ArtigoBundle, baseurl : String) {
        rececaoModel.postTransferenciaSoap(context,artigo, baseurl)
    }

    fun postTranferenciaLocal(context: Context, artigo : List<ArtigoCart>,local_d:String, baseurl : String) {
        rececaoModel.postTransferenciaLocalSoap(context,artigo, local_d, baseurl)
    }

    fun postTranferenciaLocal1(context: Context, artigo : List<ArtigoBundle>,local_d:String, baseurl : String) {
        rececaoModel.postTransferenciaLocalSoap1(context,artigo, local_d, baseurl)
    }

    /**
     * Unlike the other model calls here, no base URL is passed, only the reference and the new
     * code.
     */
    fun alteraCodigo(ref : String,newcode:String) {
        rececaoModel.fetchCodigoBarras(ref,newcode)
    }

    val artigoBarcode : Observable<ArtigoCart>
        get() = rececaoModel.artigoEncomendaObservable

    /**
     * Emits the Int values of the model's obs stream, which is separate from artigoBarcode's
     * ArtigoCart items.
     */
    val artigoBarcode1: Observable<Int>
        get() = rececaoModel.obs


}
