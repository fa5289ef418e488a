/*
 * Room DAO for the Armazens warehouse table, keyed by ZFCY and ZLOC: rows are bulk-inserted,
 * listed whole or filtered by ZFCY, updated one at a time, and cleared.
 */
package pt.zennenix.balbinofaustino.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import pt.zennenix.balbinofaustino.entity.Armazem

@Dao
interface ArmazemDao {

    /**
     * A row whose ZFCY and ZLOC pair is already stored is skipped rather than overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertArmazem(linhasEncomendasFornecedorList : List<Armazem>)

    @Query("SELECT ZFCY, ZFCYDES, ZLOC, ZDES FROM Armazens")
    fun getArmazens1(): List<Armazem>

    @Query("SELECT ZFCY, ZFCYDES, ZLOC, ZDES FROM Armazens "+
            "WHERE ZFCY = :local_origem")
    fun getArmazens(local_origem : String): List<Armazem>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateArmazem(linhaEncomendaFornecedor: Armazem)

    /**
     * Returns how many rows were removed, 0 on an empty table.
     */
    @Query("DELETE FROM Armazens")
    fun deleteArmazem() : Int
}
