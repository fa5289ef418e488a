/*
 * Keeps rows of the fornecedores table for the RoomDatabase passed to the constructor. Writes use
 * an insertion adapter and a shared delete statement, both built once in the constructor, and each
 * write runs in its own transaction. Reads return a Flowable that re-runs the SELECT and maps each
 * row to a Fornecedor.
 */
package pt.zennenix.balbinofaustino.dao;

import android.database.Cursor;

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

import pt.zennenix.balbinofaustino.entity.Fornecedor;

@SuppressWarnings("unchecked")
public final class FornecedorDao_Impl implements FornecedorDao {
  private final RoomDatabase __db;

  /**
   * Its INSERT OR REPLACE means a row that clashes on a unique key overwrites the stored row
   * instead of failing.
   */
  private final EntityInsertionAdapter<Fornecedor> __insertionAdapterOfFornecedor;

  /**
   * A reusable DELETE statement that must be acquired before it runs and released afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFornecedores;

  public FornecedorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFornecedor = new EntityInsertionAdapter<Fornecedor>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `fornecedores` (`nome`,`no`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Fornecedor value) {
        // A null getter is bound as SQL NULL. Positions 1 and 2 follow the column order nome, no
        // in the query above.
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
      }
    };
    this.__preparedStmtOfDeleteFornecedores = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fornecedores";
        return _query;
      }
    };
  }

  @Override
  public void insertFornecedores(List<Fornecedor> fornecedores) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the
    // whole list, so no part of the batch stays.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFornecedor.insert(fornecedores);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFornecedores() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFornecedores.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, so the statement can be handed out again even when
      // the delete threw.
      __preparedStmtOfDeleteFornecedores.release(_stmt);
    }
  }

  @Override
  public Flowable<List<Fornecedor>> getFornecedores() {
    final String _sql = "SELECT * FROM fornecedores";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom re-runs the Callable each time the fornecedores table is invalidated, so subscribers
    // get a fresh full list after inserts or deletes.
    return RxRoom.createFlowable(__db, new String[]{"fornecedores"}, new Callable<List<Fornecedor>>() {
      @Override
      public List<Fornecedor> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
          final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
          // Sized to the row count. An empty table yields an empty list, not null.
          final List<Fornecedor> _result = new ArrayList<Fornecedor>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpNome;
            _tmpNome = _cursor.getString(_cursorIndexOfNome);
            final String _tmpNo;
            _tmpNo = _cursor.getString(_cursorIndexOfNo);
            final Fornecedor _item = new Fornecedor(_tmpNome,_tmpNo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the Callable is finalized, because the Flowable
        // may run it again at any time.
        _statement.release();
      }
    });
  }
}
