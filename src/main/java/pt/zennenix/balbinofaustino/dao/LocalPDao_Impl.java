/*
 * Implements LocalPDao with Room for the LocalP table, which has two text columns, ZFCY and
 * ZFCYDES. The constructor builds three statement holders on one RoomDatabase: an insert adapter,
 * an update adapter keyed on ZFCY, and a shared delete-all statement. Each write method runs its
 * statement inside a database transaction. The two read methods run one-off queries and close
 * their cursor before returning. Every method first asserts that no suspending transaction is open
 * on this database.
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

import pt.zennenix.balbinofaustino.entity.LocalP;

@SuppressWarnings("unchecked")
public final class LocalPDao_Impl implements LocalPDao {
  /**
   * Every adapter and shared statement here is built on this database, and every transaction
   * begins and ends on it.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter<LocalP> __insertionAdapterOfLocalP;

  private final EntityDeletionOrUpdateAdapter<LocalP> __updateAdapterOfLocalP;

  private final SharedSQLiteStatement __preparedStmtOfDeleteArmazem;

  public LocalPDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfLocalP = new EntityInsertionAdapter<LocalP>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row whose key already exists is skipped and the rest of the batch is
        // still stored.
        return "INSERT OR IGNORE INTO `LocalP` (`ZFCY`,`ZFCYDES`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalP value) {
        // Null fields are bound as SQL NULL through bindNull rather than bindString. Indexes 1 and
        // 2 follow the column order in the INSERT text.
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
      }
    };
    this.__updateAdapterOfLocalP = new EntityDeletionOrUpdateAdapter<LocalP>(__db) {
      @Override
      public String createQuery() {
        // ZFCY is both set and used as the WHERE key, and it gets the same value both times, so an
        // update never moves a row to a different key. With OR ABORT, a constraint failure throws
        // instead of being skipped.
        return "UPDATE OR ABORT `LocalP` SET `ZFCY` = ?,`ZFCYDES` = ? WHERE `ZFCY` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalP value) {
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
        // Parameter 3 is the WHERE key. It is read from the same getter as parameter 1, so the row
        // matched is the one whose ZFCY equals the entity's current ZFCY.
        if (value.getZFCY() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getZFCY());
        }
      }
    };
    // A SharedSQLiteStatement is compiled once and handed out through acquire/release, so every
    // acquire in deleteArmazem is paired with a release.
    this.__preparedStmtOfDeleteArmazem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LocalP";
        return _query;
      }
    };
  }

  /**
   * The whole list is written in one transaction. Rows whose key already exists are skipped. An
   * empty list commits without changes.
   */
  @Override
  public void insertArmazem(List<LocalP> linhasEncomendasFornecedorList) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfLocalP.insert(linhasEncomendasFornecedorList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Changes only the row whose ZFCY equals the argument's. If no row matches, nothing changes and
   * no error is raised. An exception from handle skips setTransactionSuccessful, so endTransaction
   * rolls the change back.
   */
  @Override
  public void updateArmazem(LocalP linhaEncomendaFornecedor) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __updateAdapterOfLocalP.handle(linhaEncomendaFornecedor);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns the number of rows removed; for example, a table holding 3 rows gives 3 and an empty
   * table gives 0. The statement is released after endTransaction in the finally block, so it
   * returns to the holder even if the delete throws.
   */
  @Override
  public int deleteArmazem() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteArmazem.acquire();
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteArmazem.release(_stmt);
    }
  }

  @Override
  public List<LocalP> getArmazens() {
    // There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows. An
    // empty table yields an empty list.
    final String _sql = "SELECT * FROM LocalP ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are found by name, and a missing column throws instead of reading the wrong index.
      final int _cursorIndexOfZFCY = CursorUtil.getColumnIndexOrThrow(_cursor, "ZFCY");
      final int _cursorIndexOfZFCYDES = CursorUtil.getColumnIndexOrThrow(_cursor, "ZFCYDES");
      final List<LocalP> _result = new ArrayList<LocalP>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpZFCY;
        _tmpZFCY = _cursor.getString(_cursorIndexOfZFCY);
        final String _tmpZFCYDES;
        _tmpZFCYDES = _cursor.getString(_cursorIndexOfZFCYDES);
        final LocalP _item = new LocalP(_tmpZFCY,_tmpZFCYDES);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCArmazem() {
    final String _sql = "SELECT count(*) FROM LocalP ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      // count(*) yields one row; the fallback to 0 covers only a cursor that has no row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
