/*
 * Room DAO for the bEncomendaLotes batch rows, each tied to a referencia, documento and slote.
 * Rows for one such triple are read in Id order, either as a stream or as a list. Single rows are
 * deleted by key fields plus Id, or all rows are deleted at once. quantidade_lote can be set on
 * every row matching a lote_n.
 */
package pt.zennenix.balbinofaustino.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import pt.zennenix.balbinofaustino.entity.Lote

@Dao
interface LoteDao {

    /**
     * REPLACE makes a Lote with an already stored primary key overwrite that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLoteLinhasEncomendasFornecedor(linhasEncomendasFornecedorList : Lote)

    @Query("SELECT referencia, documento, lote_n, slote, quantidade, partida, quantidade_lote, return, slote_n, Id, repetido, ref_origem FROM bEncomendaLotes " +
            "WHERE referencia = :referencia_S AND documento = :documento_s AND slote = :poplin_S " +
            "ORDER BY Id ASC")
    /**
     * Re-emits whenever the table changes and emits an empty list when nothing matches.
     */
    fun getLoteLinhaEncomenda(referencia_S: String, documento_s: String, poplin_S: String): Flowable<List<Lote>>

    @Query("SELECT referencia, documento, lote_n, slote, quantidade, partida, quantidade_lote, return, slote_n, Id, repetido, ref_origem FROM bEncomendaLotes " +
            "WHERE referencia = :referencia_S AND documento = :documento_s AND slote = :poplin_S" +
            " ORDER BY Id ASC")
    /**
     * Same query as getLoteLinhaEncomenda, but returns a single snapshot instead of a stream.
     */
    fun getLoteLinhaEncomendaAdapter(referencia_S: String, documento_s: String, poplin_S: String): List<Lote>

    @Query("DELETE FROM bEncomendaLotes "+
            "WHERE referencia = :referencia_S AND documento = :documento_s AND lote_n = :lote_s AND slote = :poplin_S AND Id = :loteid")
    /**
     * Because Id is in the WHERE clause, only one row goes even when several share the same
     * lote_n. Returns 0 when nothing matches.
     */
    fun deleteLoteLinhasEncomendasFornecedor(referencia_S : String, documento_s : String, lote_s : String, poplin_S: String,
                                             loteid : Int) : Int

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateLoteLinhaEncomendaFornecedor(linhaEncomendaFornecedor: Lote)

    @Query("DELETE FROM bEncomendaLotes")
    fun deleteALLLoteLinhasEncomendasFornecedor() : Int

    /**
     * The parameter named lote_n is the new quantidade_lote value, while lote_s matches the lote_n
     * column. The parameter order also differs from the WHERE clause. For example,
     * updateCamposLote("5", "D1", "L1", "R1", "P1") sets quantidade_lote to 5 on every row with
     * referencia R1, documento D1, lote_n L1 and slote P1, and returns how many rows changed.
     */
    @Query("UPDATE bEncomendaLotes SET quantidade_lote = :lote_n WHERE referencia = :ref_S AND documento = :documento_s AND lote_n = :lote_s AND slote = :poplin_S")
    fun updateCamposLote(lote_n : String, documento_s : String, lote_s : String, ref_S: String, poplin_S: String) : Int

}
