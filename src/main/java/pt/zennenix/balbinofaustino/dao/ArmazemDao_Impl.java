/*
 * Stores and reads Armazem rows in the SQLite table Armazem through Room. Writes go through
 * adapters and a shared delete statement that are built once in the constructor and reused on
 * every call. Each write runs in its own transaction, which is marked successful only after the
 * statement returns, so an exception makes endTransaction roll it back. The two reads run
 * synchronously on the calling thread. They map each cursor row to an Armazem through its
 * four-argument constructor and release their pooled query in a finally block.
 */
package pt.zennenix.balbinofaustino.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import pt.zennenix.balbinofaustino.entity.Armazem;

public final class ArmazemDao_Impl implements ArmazemDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Armazem> __insertionAdapterOfArmazem;

  private final EntityDeletionOrUpdateAdapter<Armazem> __updateAdapterOfArmazem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteArmazem;

  public ArmazemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the getters to placeholders 1 to 4 in the column order of the INSERT; a null field is
    // bound as SQL NULL instead of being passed to bindString.
    this.__insertionAdapterOfArmazem = new EntityInsertionAdapter<Armazem>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE a row whose key already exists is skipped without error, and the
        // rest of the list is still inserted.
        return "INSERT OR IGNORE INTO `Armazem` (`ZFCY`,`ZFCYDES`,`ZLOC`,`ZDES`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Armazem value) {
        if (value.getZFCY() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getZFCY());
        }
        if (value.getZFCYDES() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getZFCYDES());
        }
        if (value.getZLOC() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getZLOC());
        }
        if (value.getZDES() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getZDES());
        }
      }
    };
    // Placeholders 1 to 4 carry the new column values and 5 and 6 carry the key for the WHERE
    // clause, all read from the same object. The row changed is therefore the one whose ZFCY and
    // ZLOC equal the object's own values: for Armazem("A", "x", "L1", "y") the clause is ZFCY =
    // 'A' AND ZLOC = 'L1'. A null key field binds NULL, and = NULL is never true in SQL, so no row
    // is updated.
    this.__updateAdapterOfArmazem = new EntityDeletionOrUpdateAdapter<Armazem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Armazem` SET `ZFCY` = ?,`ZFCYDES` = ?,`ZLOC` = ?,`ZDES` = ? WHERE `ZFCY` = ? AND `ZLOC` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Armazem value) {
        if (value.getZFCY() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getZFCY());
        }
        if (value.getZFCYDES() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getZFCYDES());
        }
        if (value.getZLOC() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getZLOC());
        }
        if (value.getZDES() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getZDES());
        }
        if (value.getZFCY() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getZFCY());
        }
        if (value.getZLOC() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getZLOC());
        }
      }
    };
    // Compiled once and handed out through acquire and release, so deleteArmazem reuses the same
    // statement on each call.
    this.__preparedStmtOfDeleteArmazem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Armazem";
        return _query;
      }
    };
  }

  /**
   * The whole list is inserted in one transaction. Rows whose key already exists are skipped, and
   * an exception part way through rolls back the rows inserted before it.
   */
  @Override
  public void insertArmazem(final List<Armazem> linhasEncomendasFornecedorList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfArmazem.insert(linhasEncomendasFornecedorList);
      // Reached only when the insert did not throw; without it endTransaction would discard the
      // inserts.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the keyed UPDATE for the one object. The affected-row count from handle is dropped, so a
   * call that matches no row still returns normally.
   */
  @Override
  public void updateArmazem(final Armazem linhaEncomendaFornecedor) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfArmazem.handle(linhaEncomendaFornecedor);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows were deleted, for example 5 when the table held five rows and 0 when it
   * was already empty.
   */
  @Override
  public int deleteArmazem() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteArmazem.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction, even on failure, so the shared statement is free for the
      // next call.
      __preparedStmtOfDeleteArmazem.release(_stmt);
    }
  }

  /**
   * IN with a single bound value acts as ZFCY = local_origem. A null argument binds NULL, which
   * matches no row, so the result is an empty list.
   */
  @Override
  public List<Armazem> getArmazens(String local_origem) {
    final String _sql = "SELECT * FROM Armazem Where ZFCY IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (local_origem == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, local_origem);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfZFCY = CursorUtil.getColumnIndexOrThrow(_cursor, "ZFCY");
      final int _cursorIndexOfZFCYDES = CursorUtil.getColumnIndexOrThrow(_cursor, "ZFCYDES");
      final int _cursorIndexOfZLOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZLOC");
      final int _cursorIndexOfZDES = CursorUtil.getColumnIndexOrThrow(_cursor, "ZDES");
      final List<Armazem> _result = new ArrayList<Armazem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Armazem _item;
        final String _tmpZFCY;
        _tmpZFCY = _cursor.getString(_cursorIndexOfZFCY);
        final String _tmpZFCYDES;
        _tmpZFCYDES = _cursor.getString(_cursorIndexOfZFCYDES);
        final String _tmpZLOC;
        _tmpZLOC = _cursor.getString(_cursorIndexOfZLOC);
        final String _tmpZDES;
        _tmpZDES = _cursor.getString(_cursorIndexOfZDES);
        _item = new Armazem(_tmpZFCY,_tmpZFCYDES,_tmpZLOC,_tmpZDES);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to Room's pool, so it must not be used after this point.
      _statement.release();
    }
  }

  /**
   * Same row mapping as getArmazens but with no filter, so every row of the table is returned; an
   * empty table gives an empty list.
   */
  @Override
  public List<Armazem> getArmazens1() {
    final String _sql = "SELECT * FROM Armazem ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfZFCY = CursorUtil.getColumnIndexOrThrow(_cursor, "ZFCY");
      final int _cursorIndexOfZFCYDES = CursorUtil.getColumnIndexOrThrow(_cursor, "ZFCYDES");
      final int _cursorIndexOfZLOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZLOC");
      final int _cursorIndexOfZDES = CursorUtil.getColumnIndexOrThrow(_cursor, "ZDES");
      final List<Armazem> _result = new ArrayList<Armazem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Armazem _item;
        final String _tmpZFCY;
        _tmpZFCY = _cursor.getString(_cursorIndexOfZFCY);
        final String _tmpZFCYDES;
        _tmpZFCYDES = _cursor.getString(_cursorIndexOfZFCYDES);
        final String _tmpZLOC;
        _tmpZLOC = _cursor.getString(_cursorIndexOfZLOC);
        final String _tmpZDES;
        _tmpZDES = _cursor.getString(_cursorIndexOfZDES);
        _item = new Armazem(_tmpZFCY,_tmpZFCYDES,_tmpZLOC,_tmpZDES);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
