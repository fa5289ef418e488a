/*
 * Room DAO for the LocalP location rows, which hold ZLOC and ZDES. It offers a bulk insert that
 * skips clashing keys, a full list read, a row count, a single-row update and a full delete.
 */
package pt.zennenix.balbinofaustino.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import pt.zennenix.balbinofaustino.entity.LocalP

@Dao
interface LocalPDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertArmazem(linhasEncomendasFornecedorList : List<LocalP>)

    @Query("SELECT ZLOC, ZDES FROM LocalP")
    fun getArmazens(): List<LocalP>

    /**
     * Returns 0 when the table is empty, so callers can test whether it has been filled without
     * loading any rows.
     */
    @Query("SELECT count(*) FROM LocalP")
    fun getCArmazem(): Int

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateArmazem(linhaEncomendaFornecedor: LocalP)

    @Query("DELETE FROM LocalP")
    fun deleteArmazem() : Int
}
