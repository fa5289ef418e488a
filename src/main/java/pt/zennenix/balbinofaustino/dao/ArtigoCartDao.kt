/*
 * Room DAO for the bEncomendaCart cart lines. Most reads order rows by documento and then Id, so
 * lines from the same document stay together. Single rows are looked up by ref_origem, by lote_24,
 * or by lote_24 with slote, and lists are read by lote_n, slote and qualidade or by bundle. Rows
 * are inserted, updated and deleted either all at once or by bundle. updateArtigoB takes an
 * ArtigoBundle, so Room writes it to the table that entity is mapped to.
 */
package pt.zennenix.balbinofaustino.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import pt.zennenix.balbinofaustino.entity.ArtigoBundle
import pt.zennenix.balbinofaustino.entity.ArtigoCart

@Dao
interface ArtigoCartDao {

    /**
     * IGNORE skips any row whose primary key is already stored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertArtigos(linhasEncomendasFornecedorList : List<ArtigoCart>)

    /**
     * REPLACE overwrites an existing row with the same primary key, unlike insertArtigos, which
     * keeps the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertArtigo(linhasEncomendasFornecedorList : ArtigoCart)

    /**
     * Unlike getArtigosBundle1, this projection leaves out lote_n, slote and Id, so the emitted
     * objects carry no values read from those columns.
     */
    @Query("SELECT ese, referencia, lote, quantidade, lote_24, ean, artigo_nome, ref_origem, UOM_ZUM, ZFCY_S, loc_origem, loc_destino, qualidade, quantidade_alterada, documento FROM bEncomendaCart "+
            "ORDER BY documento ASC, Id ASC")
    fun getArtigosBundle(): Flowable<List<ArtigoCart>>

    @Query("SELECT ese, referencia, lote, quantidade, lote_24, ean, artigo_nome, ref_origem, UOM_ZUM, ZFCY_S, loc_origem, loc_destino, qualidade, quantidade_alterada, documento, lote_n, slote, Id FROM bEncomendaCart "+
            "ORDER BY documento ASC, Id ASC")
    fun getArtigosBundle1(): List<ArtigoCart>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateArtigo(linhaEncomendaFornecedor: ArtigoCart)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateArtigoB(linhaEncomendaFornecedor: ArtigoBundle)

    @Query("DELETE FROM bEncomendaCart")
    fun deleteArtigos() : Int

    @Query("SELECT ese, referencia, lote, quantidade, lote_24, ean, artigo_nome, ref_origem, UOM_ZUM, ZFCY_S, loc_origem, loc_destino, qualidade, quantidade_alterada, documento, lote_n, slote FROM bEncomendaCart "+
            "ORDER BY documento ASC, Id ASC")
    /**
     * Only the first row in documento, Id order is returned; null when the cart is empty.
     */
    fun getArtigoCart(): ArtigoCart?

    @Query("SELECT ese, referencia, lote, quantidade, lote_24, ean, artigo_nome, ref_origem, UOM_ZUM, ZFCY_S, loc_origem, loc_destino, qualidade, quantidade_alterada, documento, lote_n, slote FROM bEncomendaCart "+
            "WHERE ref_origem = :leitura")
    /**
     * When several rows share ref_origem, only one of them is returned; null when none does.
     */
    fun getArtigoDesc(leitura: String): ArtigoCart?

    @Query("SELECT ese, referencia, lote, quantidade, lote_24, ean, artigo_nome, ref_origem, UOM_ZUM, ZFCY_S, loc_origem, loc_destino, qualidade, quantidade_alterada, documento, lote_n, slote FROM bEncomendaCart "+
            "WHERE lote_24 = :lote")
    /**
     * Returns a single row. When several rows share lote_24, only one is returned, and the result
     * is null when none match.
     */
    fun getArtigoCartL(lote: String): ArtigoCart?

    @Query("SELECT ese, referencia, lote, quantidade, lote_24, ean, artigo_nome, ref_origem, UOM_ZUM, ZFCY_S, loc_origem, loc_destino, qualidade, quantidade_alterada, documento, lote_n, slote FROM bEncomendaCart "+
            "WHERE lote_24 = :lote AND slote = :slote")
    /**
     * Both lote_24 and slote must match. The same single-row rule applies, with null when nothing
     * matches.
     */
    fun getArtigoCartLS(lote: String, slote: String): ArtigoCart?

    @Query("SELECT ese, referencia, lote, quantidade, lote_24, ean, artigo_nome, ref_origem, UOM_ZUM, ZFCY_S, loc_origem, loc_destino, qualidade, quantidade_alterada, documento, lote_n, slote FROM bEncomendaCart "+
            "WHERE lote_n = :lote AND slote = :slote AND qualidade = :qualidade")
    /**
     * Matches on lote_n rather than lote_24 as the two lookups above do. Every match is returned,
     * and the list is empty when none exist.
     */
    fun getArtigoCartLote(lote: String, slote: String, qualidade: String): List<ArtigoCart>

    /**
     * Filters on the bundle column, which is not in the projection. Id is selected here, unlike in
     * the single-row lookups.
     */
    @Query("SELECT ese, referencia, lote, quantidade, lote_24, ean, artigo_nome, ref_origem, UOM_ZUM, ZFCY_S, loc_origem, loc_destino, qualidade, quantidade_alterada, documento, lote_n, slote, Id FROM bEncomendaCart "+
            "WHERE bundle = :bundle")
    fun getArtigoCartBundle(bundle: String): List<ArtigoCart>

    /**
     * Returns the count of deleted rows, which is 0 when the bundle is absent.
     */
    @Query("DELETE FROM bEncomendaCart "+
            "WHERE bundle = :bundle")
    fun deleteBundle(bundle : String) : Int

}
