/*
 * Room DAO for the Fornecedores supplier list. Suppliers are inserted in bulk, skipping keys
 * already stored, observed through a Flowable that emits again on each table change, and cleared
 * all at once.
 */
package pt.zennenix.balbinofaustino.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable
import pt.zennenix.balbinofaustino.entity.Fornecedor

@Dao
interface FornecedorDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertFornecedores(fornecedors : List<Fornecedor>)

    @Query("SELECT numero, nome_f FROM Fornecedores")
    fun getFornecedores(): Flowable<List<Fornecedor>>

    @Query("DELETE FROM Fornecedores")
    fun deleteFornecedores()
}
