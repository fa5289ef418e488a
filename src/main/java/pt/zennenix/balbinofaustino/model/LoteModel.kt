/*
 * Wraps LoteDao for the batch (Lote) records of supplier order lines. Reads return straight from
 * the DAO, either as a Flowable or as a plain list, and insertLote also runs on the calling
 * thread. Updates and deletes run on an io thread through Completables that are subscribed with no
 * callbacks, so no result or error reaches the caller.
 */
package pt.zennenix.balbinofaustino.model

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import pt.zennenix.balbinofaustino.dao.LoteDao
import pt.zennenix.balbinofaustino.entity.Lote

class LoteModel(private val linhaEncomendaFornecedorDao: LoteDao, baseUrl:String) {

    val LoteListObservable= BehaviorSubject.create<List<Lote>>()

    fun getLoteLinhas(referencia:String,documento:String,poplin:String): Flowable<List<Lote>> {
        return linhaEncomendaFornecedorDao.getLoteLinhaEncomenda(referencia,documento,poplin)
    }

    /**
     * Returns synchronously on the calling thread, unlike the Flowable variant above.
     */
    fun getLoteLinhasAdapter(referencia:String,documento:String,poplin:String):List<Lote>{
        return linhaEncomendaFornecedorDao.getLoteLinhaEncomendaAdapter(referencia,documento,poplin)
    }


    /**
     * Runs on the calling thread with no Completable wrapper; the returned text is only Unit's
     * string form and carries no result.
     */
    fun insertLote(lote: Lote): String {
        linhaEncomendaFornecedorDao.insertLoteLinhasEncomendasFornecedor(lote)
        return Unit.toString()
    }

    fun updateLoteLinhaEncomendaFornecedor(linhaEncomendaFornecedor: Lote){
        Completable.fromAction(object: Action{
            override fun run() {
                linhaEncomendaFornecedorDao.updateLoteLinhaEncomendaFornecedor(linhaEncomendaFornecedor)
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * Removes every Lote row in the table, not just those of one order line.
     */
    fun deleteLoteLinhaEncomendasFornecedor(){
        Completable.fromAction(object: Action{
            override fun run() {
                linhaEncomendaFornecedorDao.deleteALLLoteLinhasEncomendasFornecedor()
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * documento and referencia are swapped when handed to the DAO, so callers must follow this
     * method's parameter order, not the DAO's.
     */
    fun deleteLote(documento:String,referencia:String,lote:String,poplin:String,loteid: Int){
        Completable.fromAction(object: Action{
            override fun run() {
                linhaEncomendaFornecedorDao.deleteLoteLinhasEncomendasFornecedor(referencia,documento,lote,poplin,loteid)
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }


    /**
     * The arguments reach the DAO in a different order, with lote_novo first, so callers must keep
     * this method's parameter order.
     */
    fun updateCamposLote(referencia:String,documento:String,lote_novo:String,lote_antigo:String,poplin:String){
        Completable.fromAction(object: Action{
            override fun run() {
                linhaEncomendaFornecedorDao.updateCamposLote(lote_novo,documento,lote_antigo,referencia,poplin)
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * Numeric state codes; 1 to 3 are the values ClienteModel emits on stateObservable.
     */
    companion object {
        const val CONNECTION_ERROR = 1
        const val NO_RESULTS = 2
        const val RESPONSE_ERROR = 3
        const val REGISTER_SUCCESS = 4
        const val REGISTER_FAILURE = 5
    }
}
