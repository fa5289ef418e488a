/*
 * Room DAO for the Reclamacoes rows. All rows are read as a Flowable that emits again on each
 * table change. A single row is updated by primary key, replacing on conflict, or all rows are
 * deleted.
 */
package pt.zennenix.balbinofaustino.dao

import androidx.room.Dao
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import pt.zennenix.balbinofaustino.entity.Reclamacao

@Dao
interface ReclamacoesDao {
    @Query("SELECT * FROM Reclamacoes")
    fun getReclamacao(): Flowable<List<Reclamacao>>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateReclamacao(reclamacao: Reclamacao)

    @Query("DELETE FROM Reclamacoes")
    fun deleteReclamacao()
}
