package pt.zennenix.balbinofaustino.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor

@Dao
interface LinhaEncomendaFornecedorDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertLinhasEncomendasFornecedor(linhasEncomendasFornecedorList : List<LinhaEncomendaFornecedor>)

    /**
     * data_doc is reformatted in SQL to dd/mm/yyyy, so loaded objects hold display text; a value
     * already stored as dd/mm/yyyy is returned as it is, otherwise strftime gives NULL when the
     * stored value is not a date SQLite recognises.
     */
    @Query("SELECT CASE WHEN data_doc LIKE '__/__/____' THEN data_doc ELSE strftime('%d/%m/%Y', data_doc) END as data_doc, descricao_doc, Documento, Bundle, Referencia, artigo_nome, unidade_medida, Qtd, Qtd_Movimento, Qtd_bruta, lote24, zExpDate, qualidade, ZFlotar, ZFCY, ZLOC, Movment_Type, partida_lote, Doc_Type, num_linhas, ese, ZFCY_S, ZLOC_S, conferido, TIPO FROM Encomendas")
    fun getLinhasEncomendasFornecedor(): Flowable<List<LinhaEncomendaFornecedor>>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateLinhaEncomendaFornecedor(linhaEncomendaFornecedor: LinhaEncomendaFornecedor)

    @Query("DELETE FROM Encomendas")
    fun deleteLinhasEncomendasFornecedor() : Int
}
