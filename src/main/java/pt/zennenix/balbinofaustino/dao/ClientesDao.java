/*
 * Declares Room access to the clientes table: observed lists of all clients and of flagged ones,
 * bulk insert with replace, update, and deletes. It also provides one transactional wrapper around
 * updateCliente.
 */
package pt.zennenix.balbinofaustino.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import io.reactivex.Flowable;

import java.util.List;

import pt.zennenix.balbinofaustino.entity.Cliente;

@Dao
public abstract class ClientesDao {

    @Query("SELECT * FROM clientes")
    public abstract Flowable<List<Cliente>> getClientes();

    @Query("SELECT * FROM clientes WHERE encomenda = 1")
    public abstract Flowable<List<Cliente>> getClientesEncomenda();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertClientes(List<Cliente> listaClientes);

    @Update
    public abstract void updateCliente(Cliente cliente);

    @Query("DELETE FROM clientes")
    public abstract void deleteClientes();

    @Query("DELETE FROM clientes WHERE encomenda = 0")
    public abstract void deleteClientesSemEncomenda();

    /**
     * Clears the encomenda flag on flagged rows and keeps the rows themselves, unlike the two
     * DELETE queries above.
     */
    @Query("UPDATE clientes SET encomenda = 0 WHERE encomenda = 1")
    public abstract void deleteClientesComEncomenda();

    @Transaction
    public void updateClienteEncomenda(Cliente cliente){
        updateCliente(cliente);
    }
}
