/*
 * Implements LoteDao with Room for the lote table, whose rows have an integer id, several text
 * fields and a double quantidade. The constructor prepares an insert adapter, an update adapter
 * keyed on id, and three shared statements: delete all, delete one row by five fields, and replace
 * a Lote value. The write methods bind their arguments, run the statement in a transaction and
 * release the shared statement afterwards. Both reads filter on documento, referencia and poplin.
 * One returns a list at once; the other returns a Flowable that re-runs the query whenever the
 * lote table changes.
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

import pt.zennenix.balbinofaustino.entity.Lote;

@SuppressWarnings("unchecked")
public final class LoteDao_Impl implements LoteDao {
  /**
   * Every adapter, shared statement and query in this class runs against this database.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Lote> __insertionAdapterOfLote;

  private final EntityDeletionOrUpdateAdapter<Lote> __updateAdapterOfLote;

  private final SharedSQLiteStatement __preparedStmtOfDeleteALLLoteLinhasEncomendasFornecedor;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLoteLinhasEncomendasFornecedor;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCamposLote;

  public LoteDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfLote = new EntityInsertionAdapter<Lote>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in place of an id of 0, so a Lote built with id 0 leaves the
        // value to the database; any other id is stored as given. With OR ABORT, an insert that
        // breaks a constraint throws instead of being ignored.
        return "INSERT OR ABORT INTO `Lote` (`id`,`poplin`,`documento`,`referencia`,`Lote`,`validade`,`unidade`,`quantidade`,`qualidade`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Lote value) {
        // The id is a primitive, so it is always bound. An id of 0 is turned into NULL by nullif
        // in the SQL, not here.
        stmt.bindLong(1, value.getId());
        if (value.getPoplin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPoplin());
        }
        if (value.getDocumento() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDocumento());
        }
        if (value.getReferencia() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReferencia());
        }
        if (value.getLote() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLote());
        }
        if (value.getValidade() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getValidade());
        }
        if (value.getUnidade() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUnidade());
        }
        // quantidade is a primitive double, so it has no null branch and is always bound.
        stmt.bindDouble(8, value.getQuantidade());
        if (value.getQualidade() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getQualidade());
        }
      }
    };
    this.__updateAdapterOfLote = new EntityDeletionOrUpdateAdapter<Lote>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Lote` SET `id` = ?,`poplin` = ?,`documento` = ?,`referencia` = ?,`Lote` = ?,`validade` = ?,`unidade` = ?,`quantidade` = ?,`qualidade` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Lote value) {
        stmt.bindLong(1, value.getId());
        if (value.getPoplin() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPoplin());
        }
        if (value.getDocumento() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDocumento());
        }
        if (value.getReferencia() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReferencia());
        }
        if (value.getLote() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLote());
        }
        if (value.getValidade() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getValidade());
        }
        if (value.getUnidade() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUnidade());
        }
        stmt.bindDouble(8, value.getQuantidade());
        if (value.getQualidade() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getQualidade());
        }
        // Parameter 10 is the WHERE key, with the same value as parameter 1. The update therefore
        // rewrites every other column of the row with this id and leaves the key unchanged; an
        // unknown id changes nothing.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteALLLoteLinhasEncomendasFornecedor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lote";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLoteLinhasEncomendasFornecedor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row is deleted only when all five fields match. SQL "= NULL" is never true, so passing
        // null for any text argument deletes nothing.
        final String _query = "DELETE FROM lote where documento = ? and referencia = ? and lote = ? and poplin = ? and id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCamposLote = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row matching the old Lote value, documento, referencia and poplin gets the new
        // Lote value, so one call can change several rows.
        final String _query = "UPDATE lote set lote = ? where lote = ? and documento = ? and referencia = ? and poplin = ?";
        return _query;
      }
    };
  }

  /**
   * Takes a single entity, despite the list-like parameter name, and inserts it in its own
   * transaction.
   */
  @Override
  public void insertLoteLinhasEncomendasFornecedor(Lote linhasEncomendasFornecedorList) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfLote.insert(linhasEncomendasFornecedorList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateLoteLinhaEncomendaFornecedor(Lote linhaEncomendaFornecedor) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __updateAdapterOfLote.handle(linhaEncomendaFornecedor);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int deleteALLLoteLinhasEncomendasFornecedor() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteALLLoteLinhasEncomendasFornecedor.acquire();
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteALLLoteLinhasEncomendasFornecedor.release(_stmt);
    }
  }

  /**
   * Returns the number of rows deleted, which is 0 when nothing matches. The arguments arrive as
   * referencia, documento, lote, poplin, id, but they are bound in the SQL placeholder order:
   * documento, referencia, lote, poplin, id.
   */
  @Override
  public int deleteLoteLinhasEncomendasFornecedor(String referencia_S, String documento_s,
      String lote_s, String poplin_S, int loteid) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLoteLinhasEncomendasFornecedor.acquire();
    int _argIndex = 1;
    if (documento_s == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, documento_s);
    }
    _argIndex = 2;
    if (referencia_S == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, referencia_S);
    }
    _argIndex = 3;
    if (lote_s == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lote_s);
    }
    _argIndex = 4;
    if (poplin_S == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, poplin_S);
    }
    _argIndex = 5;
    // loteid is bound as a long and compared with the id column.
    _stmt.bindLong(_argIndex, loteid);
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteLoteLinhasEncomendasFornecedor.release(_stmt);
    }
  }

  /**
   * The argument order (new Lote value, documento, old Lote value, referencia, poplin) differs
   * from the placeholder order, and the bindings below reorder them. Example:
   * updateCamposLote("L2", "D1", "L1", "R1", "P1") sets Lote to "L2" on every row with Lote "L1",
   * documento "D1", referencia "R1" and poplin "P1", and returns how many rows changed.
   */
  @Override
  public int updateCamposLote(String lote_n, String documento_s, String lote_s, String ref_S,
      String poplin_S) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCamposLote.acquire();
    int _argIndex = 1;
    if (lote_n == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lote_n);
    }
    _argIndex = 2;
    // Placeholder 2 is the old Lote value in the WHERE clause, taken from the third argument.
    if (lote_s == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lote_s);
    }
    _argIndex = 3;
    if (documento_s == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, documento_s);
    }
    _argIndex = 4;
    if (ref_S == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ref_S);
    }
    _argIndex = 5;
    if (poplin_S == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, poplin_S);
    }
    // The shared statement is acquired and bound before the transaction begins; the finally block
    // ends the transaction first and then releases the statement.
    db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
      __preparedStmtOfUpdateCamposLote.release(_stmt);
    }
  }

  /**
   * Each subscription runs the query, then runs it again after every committed change to the lote
   * table and emits a fresh list each time. The arguments are bound once here, and every re-run
   * uses those same bindings.
   */
  @Override
  public Flowable<List<Lote>> getLoteLinhaEncomenda(String referencia_S, String documento_s,
      String poplin_S) {
    final String _sql = "SELECT * FROM lote where documento = ? and referencia = ? and poplin = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (documento_s == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, documento_s);
    }
    _argIndex = 2;
    if (referencia_S == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, referencia_S);
    }
    _argIndex = 3;
    if (poplin_S == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, poplin_S);
    }
    // "lote" is the table name Room watches to decide when to re-run the Callable.
    return RxRoom.createFlowable(db, new String[]{"lote"}, new Callable<List<Lote>>() {
      @Override
      public List<Lote> call() throws Exception {
        // A new cursor is opened and closed on each run, but the statement is kept, because later
        // runs reuse it.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPoplin = CursorUtil.getColumnIndexOrThrow(_cursor, "poplin");
          final int _cursorIndexOfDocumento = CursorUtil.getColumnIndexOrThrow(_cursor, "documento");
          final int _cursorIndexOfReferencia = CursorUtil.getColumnIndexOrThrow(_cursor, "referencia");
          final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "Lote");
          final int _cursorIndexOfValidade = CursorUtil.getColumnIndexOrThrow(_cursor, "validade");
          final int _cursorIndexOfUnidade = CursorUtil.getColumnIndexOrThrow(_cursor, "unidade");
          final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
          final int _cursorIndexOfQualidade = CursorUtil.getColumnIndexOrThrow(_cursor, "qualidade");
          final List<Lote> _result = new ArrayList<Lote>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Lote _item;
            final int _tmpId;
            // The id is read with getInt and quantidade with getDouble; the other columns are read
            // as strings and may be null.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpPoplin;
            _tmpPoplin = _cursor.getString(_cursorIndexOfPoplin);
            final String _tmpDocumento;
            _tmpDocumento = _cursor.getString(_cursorIndexOfDocumento);
            final String _tmpReferencia;
            _tmpReferencia = _cursor.getString(_cursorIndexOfReferencia);
            final String _tmpLote;
            _tmpLote = _cursor.getString(_cursorIndexOfLote);
            final String _tmpValidade;
            _tmpValidade = _cursor.getString(_cursorIndexOfValidade);
            final String _tmpUnidade;
            _tmpUnidade = _cursor.getString(_cursorIndexOfUnidade);
            final double _tmpQuantidade;
            _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
            final String _tmpQualidade;
            _tmpQualidade = _cursor.getString(_cursorIndexOfQualidade);
            _item = new Lote(_tmpId,_tmpPoplin,_tmpDocumento,_tmpReferencia,_tmpLote,_tmpValidade,_tmpUnidade,_tmpQuantidade,_tmpQualidade);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to the pool only when this Callable is finalized, since any run
        // of the Flowable may still need it before then.
        _statement.release();
      }
    });
  }

  /**
   * Runs the same filtered query as getLoteLinhaEncomenda once, on the calling thread, and
   * releases the statement in the finally block. If nothing matches, or any argument is null, it
   * returns an empty list.
   */
  @Override
  public List<Lote> getLoteLinhaEncomendaAdapter(String referencia_S, String documento_s,
      String poplin_S) {
    final String _sql = "SELECT * FROM lote where documento = ? and referencia = ? and poplin = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (documento_s == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, documento_s);
    }
    _argIndex = 2;
    if (referencia_S == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, referencia_S);
    }
    _argIndex = 3;
    if (poplin_S == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, poplin_S);
    }
    // The assertion comes after binding but before the query touches the database.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPoplin = CursorUtil.getColumnIndexOrThrow(_cursor, "poplin");
      final int _cursorIndexOfDocumento = CursorUtil.getColumnIndexOrThrow(_cursor, "documento");
      final int _cursorIndexOfReferencia = CursorUtil.getColumnIndexOrThrow(_cursor, "referencia");
      final int _cursorIndexOfLote = CursorUtil.getColumnIndexOrThrow(_cursor, "Lote");
      final int _cursorIndexOfValidade = CursorUtil.getColumnIndexOrThrow(_cursor, "validade");
      final int _cursorIndexOfUnidade = CursorUtil.getColumnIndexOrThrow(_cursor, "unidade");
      final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
      final int _cursorIndexOfQualidade = CursorUtil.getColumnIndexOrThrow(_cursor, "qualidade");
      // The list is pre-sized to the cursor's row count, so it does not need to grow while rows
      // are added.
      final List<Lote> _result = new ArrayList<Lote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Lote _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpPoplin;
        _tmpPoplin = _cursor.getString(_cursorIndexOfPoplin);
        final String _tmpDocumento;
        _tmpDocumento = _cursor.getString(_cursorIndexOfDocumento);
        final String _tmpReferencia;
        _tmpReferencia = _cursor.getString(_cursorIndexOfReferencia);
        final String _tmpLote;
        _tmpLote = _cursor.getString(_cursorIndexOfLote);
        final String _tmpValidade;
        _tmpValidade = _cursor.getString(_cursorIndexOfValidade);
        final String _tmpUnidade;
        _tmpUnidade = _cursor.getString(_cursorIndexOfUnidade);
        final double _tmpQuantidade;
        _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
        final String _tmpQualidade;
        _tmpQualidade = _cursor.getString(_cursorIndexOfQualidade);
        _item = new Lote(_tmpId,_tmpPoplin,_tmpDocumento,_tmpReferencia,_tmpLote,_tmpValidade,_tmpUnidade,_tmpQuantidade,_tmpQualidade);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
