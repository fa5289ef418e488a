/*
 * Implements ClientesDao over the clientes table through Room. Inserts and updates go through
 * adapters that bind each Cliente getter to a statement placeholder. The three bulk statements are
 * compiled once and reused through acquire and release, and every write runs in a transaction that
 * commits only if the statement returns without throwing. The two reads return Flowables from
 * RxRoom that re-run their query whenever the clientes table is invalidated. Each run opens and
 * closes a new cursor over one shared query object, which is released only when the callable is
 * finalized.
 */
package pt.zennenix.balbinofaustino.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pt.zennenix.balbinofaustino.entity.Cliente;

@SuppressWarnings("unchecked")
public final class ClientesDao_Impl extends ClientesDao {
  /**
   * Shared by every adapter, statement and query here; all transactions are opened on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Cliente> __insertionAdapterOfCliente;

  private final EntityDeletionOrUpdateAdapter<Cliente> __updateAdapterOfCliente;

  private final SharedSQLiteStatement __preparedStmtOfDeleteClientes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteClientesSemEncomenda;

  private final SharedSQLiteStatement __preparedStmtOfDeleteClientesComEncomenda;

  public ClientesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // REPLACE deletes a stored row that conflicts on a key with the incoming one and then inserts
    // the new row, so a list that repeats an existing key overwrites that row instead of failing.
    this.__insertionAdapterOfCliente = new EntityInsertionAdapter<Cliente>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `clientes` (`nome`,`no`,`estab`,`preco`,`zona`,`vendedor`,`vendedorId`,`encomenda`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cliente value) {
        if (value.getNome() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNome());
        }
        if (value.getNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNo());
        }
        if (value.getEstab() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEstab());
        }
        if (value.getPreco() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPreco());
        }
        if (value.getZona() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getZona());
        }
        if (value.getVendedor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVendedor());
        }
        if (value.getVendedorId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVendedorId());
        }
        // The boolean is stored as an integer: true binds 1 and false binds 0, matching the 1 and
        // 0 tested by the queries on encomenda.
        final int _tmp;
        _tmp = value.isEncomenda() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    // The row is found by no alone, bound again at placeholder 9 from the same object, so every
    // column, no included, is overwritten on the row whose no equals the object's. A null no binds
    // NULL and updates nothing. OR ABORT makes a constraint violation abort the statement with an
    // exception.
    this.__updateAdapterOfCliente = new EntityDeletionOrUpdateAdapter<Cliente>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `clientes` SET `nome` = ?,`no` = ?,`estab` = ?,`preco` = ?,`zona` = ?,`vendedor` = ?,`vendedorId` = ?,`encomenda` = ? WHERE `no` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cliente value) {
        if (value.getNome() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNome());
        }
        if (value.getNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNo());
        }
        if (value.getEstab() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEstab());
        }
        if (value.getPreco() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPreco());
        }
        if (value.getZona() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getZona());
        }
        if (value.getVendedor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVendedor());
        }
        if (value.getVendedorId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVendedorId());
        }
        final int _tmp;
        _tmp = value.isEncomenda() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getNo() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNo());
        }
      }
    };
    // Built once; each delete method acquires its statement and releases it after the transaction
    // ends.
    this.__preparedStmtOfDeleteClientes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM clientes";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteClientesSemEncomenda = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM clientes WHERE encomenda = 0";
        return _query;
      }
    };
    // Resets encomenda from 1 to 0 on every flagged client; the rows stay in the table.
    this.__preparedStmtOfDeleteClientesComEncomenda = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE clientes SET encomenda = 0 WHERE encomenda = 1";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction, so an exception on one row rolls back the rows this
   * call already wrote.
   */
  @Override
  public void insertClientes(final List<Cliente> listaClientes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCliente.insert(listaClientes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The update count from handle is discarded, so a Cliente whose no matches no row is left
   * unwritten without any error.
   */
  @Override
  public void updateCliente(final Cliente cliente) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCliente.handle(cliente);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the superclass method, which calls updateCliente, in an outer transaction. The begin and
   * end inside updateCliente join it, and the change commits only when this outer endTransaction
   * runs after setTransactionSuccessful. Unlike the other writes, this method makes no
   * assertNotSuspendingTransaction call of its own before beginning.
   */
  @Override
  public void updateClienteEncomenda(final Cliente cliente) {
    __db.beginTransaction();
    try {
      super.updateClienteEncomenda(cliente);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteClientes() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteClientes.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after endTransaction, so the shared statement is available again even
      // when the delete throws.
      __preparedStmtOfDeleteClientes.release(_stmt);
    }
  }

  @Override
  public void deleteClientesSemEncomenda() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteClientesSemEncomenda.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteClientesSemEncomenda.release(_stmt);
    }
  }

  @Override
  public void deleteClientesComEncomenda() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteClientesComEncomenda.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteClientesComEncomenda.release(_stmt);
    }
  }

  /**
   * The Flowable watches the clientes table. RxRoom runs the callable for the first emission and
   * again after each committed change to clientes, emitting a fresh list every time.
   */
  @Override
  public Flowable<List<Cliente>> getClientes() {
    final String _sql = "SELECT * FROM clientes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // _statement is acquired once outside the callable and reused by every re-run, so it must stay
    // valid for the Flowable's whole life.
    return RxRoom.createFlowable(__db, new String[]{"clientes"}, new Callable<List<Cliente>>() {
      @Override
      public List<Cliente> call() throws Exception {
        // A new cursor is opened for each run and closed in finally, so a failed mapping does not
        // leave it open.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
          final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
          final int _cursorIndexOfEstab = CursorUtil.getColumnIndexOrThrow(_cursor, "estab");
          final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
          final int _cursorIndexOfZona = CursorUtil.getColumnIndexOrThrow(_cursor, "zona");
          final int _cursorIndexOfVendedor = CursorUtil.getColumnIndexOrThrow(_cursor, "vendedor");
          final int _cursorIndexOfVendedorId = CursorUtil.getColumnIndexOrThrow(_cursor, "vendedorId");
          final int _cursorIndexOfEncomenda = CursorUtil.getColumnIndexOrThrow(_cursor, "encomenda");
          // Capacity is set to the row count; an empty table gives an empty list, which is still
          // emitted.
          final List<Cliente> _result = new ArrayList<Cliente>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Cliente _item;
            final String _tmpNome;
            _tmpNome = _cursor.getString(_cursorIndexOfNome);
            final String _tmpNo;
            _tmpNo = _cursor.getString(_cursorIndexOfNo);
            final String _tmpEstab;
            _tmpEstab = _cursor.getString(_cursorIndexOfEstab);
            final String _tmpPreco;
            _tmpPreco = _cursor.getString(_cursorIndexOfPreco);
            final String _tmpZona;
            _tmpZona = _cursor.getString(_cursorIndexOfZona);
            final String _tmpVendedor;
            _tmpVendedor = _cursor.getString(_cursorIndexOfVendedor);
            final String _tmpVendedorId;
            _tmpVendedorId = _cursor.getString(_cursorIndexOfVendedorId);
            // The constructor takes the seven text columns; encomenda is set afterwards through
            // its setter.
            _item = new Cliente(_tmpNome,_tmpNo,_tmpEstab,_tmpPreco,_tmpZona,_tmpVendedor,_tmpVendedorId);
            final boolean _tmpEncomenda;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEncomenda);
            // Any nonzero stored integer reads as true, so 1 gives true and 0 gives false,
            // matching the values the adapters write.
            _tmpEncomenda = _tmp != 0;
            _item.setEncomenda(_tmpEncomenda);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is garbage collected, not when a
      // subscriber cancels.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same mapping as getClientes, but only rows with encomenda = 1 are selected, so every emitted
   * Cliente has encomenda true. It still re-emits on any change to clientes.
   */
  @Override
  public Flowable<List<Cliente>> getClientesEncomenda() {
    final String _sql = "SELECT * FROM clientes WHERE encomenda = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"clientes"}, new Callable<List<Cliente>>() {
      @Override
      public List<Cliente> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
          final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
          final int _cursorIndexOfEstab = CursorUtil.getColumnIndexOrThrow(_cursor, "estab");
          final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
          final int _cursorIndexOfZona = CursorUtil.getColumnIndexOrThrow(_cursor, "zona");
          final int _cursorIndexOfVendedor = CursorUtil.getColumnIndexOrThrow(_cursor, "vendedor");
          final int _cursorIndexOfVendedorId = CursorUtil.getColumnIndexOrThrow(_cursor, "vendedorId");
          final int _cursorIndexOfEncomenda = CursorUtil.getColumnIndexOrThrow(_cursor, "encomenda");
          final List<Cliente> _result = new ArrayList<Cliente>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Cliente _item;
            final String _tmpNome;
            _tmpNome = _cursor.getString(_cursorIndexOfNome);
            final String _tmpNo;
            _tmpNo = _cursor.getString(_cursorIndexOfNo);
            final String _tmpEstab;
            _tmpEstab = _cursor.getString(_cursorIndexOfEstab);
            final String _tmpPreco;
            _tmpPreco = _cursor.getString(_cursorIndexOfPreco);
            final String _tmpZona;
            _tmpZona = _cursor.getString(_cursorIndexOfZona);
            final String _tmpVendedor;
            _tmpVendedor = _cursor.getString(_cursorIndexOfVendedor);
            final String _tmpVendedorId;
            _tmpVendedorId = _cursor.getString(_cursorIndexOfVendedorId);
            _item = new Cliente(_tmpNome,_tmpNo,_tmpEstab,_tmpPreco,_tmpZona,_tmpVendedor,_tmpVendedorId);
            final boolean _tmpEncomenda;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEncomenda);
            _tmpEncomenda = _tmp != 0;
            _item.setEncomenda(_tmpEncomenda);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
