/*
 * Room DAO for the bBundleEncomendaCart table. ArtigoBundle rows are inserted as a list, read
 * either as a Flowable stream or as a one-shot list, updated one at a time, and deleted all at
 * once or by bundle value.
 */
package pt.zennenix.balbinofaustino.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import pt.zennenix.balbinofaustino.entity.ArtigoBundle

@Dao
interface ArtigoBundleDao {

    /**
     * Rows that clash with an existing primary key are dropped silently, and the rest of the list
     * is still inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertArtigos(linhasEncomendasFornecedorList : List<ArtigoBundle>)

    /**
     * The Flowable emits the full list again whenever the table changes. There is no ORDER BY, so
     * row order is not defined.
     */
    @Query("SELECT bundle, referencia, lote, quantidade, lote_24, ean, artigo_nome, ref_origem, UOM_ZUM, ZFCY_S, loc_origem, loc_destino, qualidade, quantidade_alterada, documento FROM bBundleEncomendaCart ")
    fun getArtigosBundle(): Flowable<List<ArtigoBundle>>

    @Query("SELECT bundle, referencia, lote, quantidade, lote_24, ean, artigo_nome, ref_origem, UOM_ZUM, ZFCY_S, loc_origem, loc_destino, qualidade, quantidade_alterada, documento FROM bBundleEncomendaCart ")
    fun getArtigosBundle1(): List<ArtigoBundle>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateArtigo(linhaEncomendaFornecedor: ArtigoBundle)

    @Query("DELETE FROM bBundleEncomendaCart")
    fun deleteArtigos() : Int

    /**
     * Returns the number of rows removed, which is 0 when no row has that bundle.
     */
    @Query("DELETE FROM bBundleEncomendaCart "+
            "WHERE bundle = :bundle")
    fun deleteBundle(bundle : String) : Int

}
