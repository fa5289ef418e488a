/*
 * Stores and reads `ArtigoBundle` rows in a Room-backed SQLite table. Writes go through insert and
 * update adapters or two shared delete statements that the constructor sets up once and every call
 * reuses. Reads come back either as an Rx `Flowable` that reruns the query when the table changes,
 * or as a one-time list. Every write first asserts it is not inside a suspending transaction, then
 * runs inside `beginTransaction`/`setTransactionSuccessful`/`endTransaction`, so a failure
 * part-way leaves the table unchanged. The row-to-object mapping is written out twice, once per
 * read method, and both copies must be kept in step with the entity's 22 columns.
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

import pt.zennenix.balbinofaustino.entity.ArtigoBundle;

/**
 * Implements `ArtigoBundleDao` over a single `RoomDatabase`. Every SQL text here is a fixed string
 * whose parameters are bound with placeholders, never spliced into the SQL.
 */
@SuppressWarnings("unchecked")
public final class ArtigoBundleDao_Impl implements ArtigoBundleDao {
  /**
   * Database handle shared by all methods: it runs the transactions and the queries, and the
   * `Flowable` uses it to learn when the table is invalidated.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and its binder; it is reused for every element of a list passed to
   * `insertArtigos`.
   */
  private final EntityInsertionAdapter<ArtigoBundle> __insertionAdapterOfArtigoBundle;

  /**
   * Holds the UPDATE text and its binder used by `updateArtigo`; its WHERE values come from the
   * same object as its SET values.
   */
  private final EntityDeletionOrUpdateAdapter<ArtigoBundle> __updateAdapterOfArtigoBundle;

  /**
   * Shared statement for deleting every row; each call acquires it and must release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteArtigos;

  /**
   * Shared statement for deleting by `BUNDLE`, with one placeholder that is rebound on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBundle;

  /**
   * Only sets up the adapters and statement texts; no SQL runs here, so building the DAO does not
   * touch the table.
   */
  public ArtigoBundleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArtigoBundle = new EntityInsertionAdapter<ArtigoBundle>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row whose key already exists instead of replacing the stored row. The
        // 22 placeholders follow this column list in order.
        return "INSERT OR IGNORE INTO `ArtigoBundle` (`id`,`ZFCY`,`ZFCYDES`,`ZITM`,`ZITMDES`,`ZQTY`,`ZQTYUN`,`ZUOM`,`ZSTU`,`ZLOC`,`ZDES`,`LEITURA`,`BUNDLE`,`LOTE`,`SUB_LOTE`,`LOCALIZACO_DESTINO`,`QUANTIDADE_DESTINO`,`ZLAR`,`ZCOM`,`ZESP`,`ZTA`,`ZQTYALOC`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1–22 in the same order as the column list. `id` goes in as a long with
      // no null check. Each string field takes an explicit branch: a null value becomes SQL NULL
      // through `bindNull` rather than being handed to `bindString`. For example, an object whose
      // ZFCY is null binds NULL at index 2, and the stored column is NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, ArtigoBundle value) {
        stmt.bindLong(1, value.getId());
        if (value.getZFCY() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getZFCY());
        }
        if (value.getZFCYDES() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getZFCYDES());
        }
        if (value.getZITM() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getZITM());
        }
        if (value.getZITMDES() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getZITMDES());
        }
        if (value.getZQTY() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getZQTY());
        }
        if (value.getZQTYUN() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getZQTYUN());
        }
        if (value.getZUOM() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getZUOM());
        }
        if (value.getZSTU() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getZSTU());
        }
        if (value.getZLOC() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getZLOC());
        }
        if (value.getZDES() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getZDES());
        }
        if (value.getLEITURA() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLEITURA());
        }
        if (value.getBUNDLE() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBUNDLE());
        }
        if (value.getLOTE() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLOTE());
        }
        if (value.getSUB_LOTE() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSUB_LOTE());
        }
        if (value.getLOCALIZACO_DESTINO() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLOCALIZACO_DESTINO());
        }
        if (value.getQUANTIDADE_DESTINO() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getQUANTIDADE_DESTINO());
        }
        if (value.getZLAR() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getZLAR());
        }
        if (value.getZCOM() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getZCOM());
        }
        if (value.getZESP() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getZESP());
        }
        if (value.getZTA() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getZTA());
        }
        // Index 22 is the last placeholder. Adding a column to the table means extending both the
        // column list and this chain of binds, or the indices shift and values land in the wrong
        // columns.
        if (value.getZQTYALOC() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getZQTYALOC());
        }
      }
    };
    // SET rewrites all 22 columns, and WHERE matches on nine of them using that same object's
    // values. Because those nine are set to the values they were matched on, only the other 13
    // columns can actually change. Since `column = NULL` is never true in SQL, an object with a
    // null in any of the nine key fields matches no row. `OR ABORT` makes a constraint violation
    // fail this statement and undo its changes.
    this.__updateAdapterOfArtigoBundle = new EntityDeletionOrUpdateAdapter<ArtigoBundle>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ArtigoBundle` SET `id` = ?,`ZFCY` = ?,`ZFCYDES` = ?,`ZITM` = ?,`ZITMDES` = ?,`ZQTY` = ?,`ZQTYUN` = ?,`ZUOM` = ?,`ZSTU` = ?,`ZLOC` = ?,`ZDES` = ?,`LEITURA` = ?,`BUNDLE` = ?,`LOTE` = ?,`SUB_LOTE` = ?,`LOCALIZACO_DESTINO` = ?,`QUANTIDADE_DESTINO` = ?,`ZLAR` = ?,`ZCOM` = ?,`ZESP` = ?,`ZTA` = ?,`ZQTYALOC` = ? WHERE `ZFCY` = ? AND `ZLOC` = ? AND `ZITM` = ? AND `LEITURA` = ? AND `LOTE` = ? AND `SUB_LOTE` = ? AND `BUNDLE` = ? AND `id` = ? AND `ZTA` = ?";
      }

      // Indices 1–22 feed the SET list in column order. Indices 23–31 feed the WHERE clause in the
      // order written there, which is not the column order.
      @Override
      public void bind(SupportSQLiteStatement stmt, ArtigoBundle value) {
        stmt.bindLong(1, value.getId());
        if (value.getZFCY() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getZFCY());
        }
        if (value.getZFCYDES() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getZFCYDES());
        }
        if (value.getZITM() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getZITM());
        }
        if (value.getZITMDES() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getZITMDES());
        }
        if (value.getZQTY() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getZQTY());
        }
        if (value.getZQTYUN() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getZQTYUN());
        }
        if (value.getZUOM() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getZUOM());
        }
        if (value.getZSTU() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getZSTU());
        }
        if (value.getZLOC() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getZLOC());
        }
        if (value.getZDES() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getZDES());
        }
        if (value.getLEITURA() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLEITURA());
        }
        if (value.getBUNDLE() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBUNDLE());
        }
        if (value.getLOTE() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLOTE());
        }
        if (value.getSUB_LOTE() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSUB_LOTE());
        }
        if (value.getLOCALIZACO_DESTINO() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLOCALIZACO_DESTINO());
        }
        if (value.getQUANTIDADE_DESTINO() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getQUANTIDADE_DESTINO());
        }
        if (value.getZLAR() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getZLAR());
        }
        if (value.getZCOM() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getZCOM());
        }
        if (value.getZESP() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getZESP());
        }
        if (value.getZTA() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getZTA());
        }
        if (value.getZQTYALOC() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getZQTYALOC());
        }
        // The WHERE bindings start here at 23 and follow the clause order ZFCY, ZLOC, ZITM,
        // LEITURA, LOTE, SUB_LOTE, BUNDLE, id, ZTA. Reordering the clause without reordering these
        // binds would compare the wrong values.
        if (value.getZFCY() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getZFCY());
        }
        if (value.getZLOC() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getZLOC());
        }
        if (value.getZITM() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getZITM());
        }
        if (value.getLEITURA() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getLEITURA());
        }
        if (value.getLOTE() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getLOTE());
        }
        if (value.getSUB_LOTE() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getSUB_LOTE());
        }
        if (value.getBUNDLE() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getBUNDLE());
        }
        // `id` is the only WHERE value bound as a long, just as it is in the SET list at index 1.
        stmt.bindLong(30, value.getId());
        if (value.getZTA() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getZTA());
        }
      }
    };
    // Takes no parameters and clears the whole table in one statement.
    this.__preparedStmtOfDeleteArtigos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ArtigoBundle";
        return _query;
      }
    };
    // A null `bundle` binds NULL, and `BUNDLE = NULL` never holds, so no rows are deleted and the
    // count is 0.
    this.__preparedStmtOfDeleteBundle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ArtigoBundle where BUNDLE = ?";
        return _query;
      }
    };
  }

  /**
   * All rows are inserted in one transaction. If any insert throws, `setTransactionSuccessful` is
   * skipped and `endTransaction` rolls back every row of the list. A row whose key already exists
   * is skipped without error. An empty list commits a transaction that changes nothing.
   */
  @Override
  public void insertArtigos(List<ArtigoBundle> linhasEncomendasFornecedorList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfArtigoBundle.insert(linhasEncomendasFornecedorList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * `handle` binds the object and runs the UPDATE. If the nine WHERE values match no row, nothing
   * changes and no error is raised.
   */
  @Override
  public void updateArtigo(ArtigoBundle linhaEncomendaFornecedor) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfArtigoBundle.handle(linhaEncomendaFornecedor);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows removed, as reported by `executeUpdateDelete`; on an empty table
   * this is 0.
   */
  @Override
  public int deleteArtigos() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts. The finally block ends the
    // transaction first and then releases the statement, so it goes back for reuse even when the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteArtigos.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteArtigos.release(_stmt);
    }
  }

  /**
   * Removes every row whose BUNDLE equals the argument and returns how many were removed. For
   * example, three rows with BUNDLE "B1" give 3, and a value no row has gives 0.
   */
  @Override
  public int deleteBundle(String bundle) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBundle.acquire();
    // The SQL has one placeholder, so the argument always goes to index 1.
    int _argIndex = 1;
    if (bundle == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bundle);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBundle.release(_stmt);
    }
  }

  /**
   * `RxRoom.createFlowable` runs the callable once at subscription and again whenever the
   * `ArtigoBundle` table is invalidated by a write, emitting a fresh full list each time. The
   * query object is acquired once here and reused by every rerun, which is why it is released only
   * in `finalize` and not after each read.
   */
  @Override
  public Flowable<List<ArtigoBundle>> getArtigosBundle() {
    final String _sql = "SELECT * FROM ArtigoBundle";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"ArtigoBundle"}, new Callable<List<ArtigoBundle>>() {
      @Override
      public List<ArtigoBundle> call() throws Exception {
        // Passing false asks `DBUtil.query` not to copy the cursor, and the null means no
        // cancellation signal, so the query runs to completion.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, before the loop.
          // `getColumnIndexOrThrow` throws if a column is missing, so a table lacking any of the
          // 22 columns fails here rather than returning partial objects.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfZFCY = CursorUtil.getColumnIndexOrThrow(_cursor, "ZFCY");
          final int _cursorIndexOfZFCYDES = CursorUtil.getColumnIndexOrThrow(_cursor, "ZFCYDES");
          final int _cursorIndexOfZITM = CursorUtil.getColumnIndexOrThrow(_cursor, "ZITM");
          final int _cursorIndexOfZITMDES = CursorUtil.getColumnIndexOrThrow(_cursor, "ZITMDES");
          final int _cursorIndexOfZQTY = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTY");
          final int _cursorIndexOfZQTYUN = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTYUN");
          final int _cursorIndexOfZUOM = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUOM");
          final int _cursorIndexOfZSTU = CursorUtil.getColumnIndexOrThrow(_cursor, "ZSTU");
          final int _cursorIndexOfZLOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZLOC");
          final int _cursorIndexOfZDES = CursorUtil.getColumnIndexOrThrow(_cursor, "ZDES");
          final int _cursorIndexOfLEITURA = CursorUtil.getColumnIndexOrThrow(_cursor, "LEITURA");
          final int _cursorIndexOfBUNDLE = CursorUtil.getColumnIndexOrThrow(_cursor, "BUNDLE");
          final int _cursorIndexOfLOTE = CursorUtil.getColumnIndexOrThrow(_cursor, "LOTE");
          final int _cursorIndexOfSUBLOTE = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_LOTE");
          final int _cursorIndexOfLOCALIZACODESTINO = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCALIZACO_DESTINO");
          final int _cursorIndexOfQUANTIDADEDESTINO = CursorUtil.getColumnIndexOrThrow(_cursor, "QUANTIDADE_DESTINO");
          final int _cursorIndexOfZLAR = CursorUtil.getColumnIndexOrThrow(_cursor, "ZLAR");
          final int _cursorIndexOfZCOM = CursorUtil.getColumnIndexOrThrow(_cursor, "ZCOM");
          final int _cursorIndexOfZESP = CursorUtil.getColumnIndexOrThrow(_cursor, "ZESP");
          final int _cursorIndexOfZTA = CursorUtil.getColumnIndexOrThrow(_cursor, "ZTA");
          final int _cursorIndexOfZQTYALOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTYALOC");
          // Sized to the cursor's row count. An empty table yields an empty list, never null.
          final List<ArtigoBundle> _result = new ArrayList<ArtigoBundle>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ArtigoBundle _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpZFCY;
            // `getString` gives null for a NULL column, so nulls written by the binders come back
            // as null fields.
            _tmpZFCY = _cursor.getString(_cursorIndexOfZFCY);
            final String _tmpZFCYDES;
            _tmpZFCYDES = _cursor.getString(_cursorIndexOfZFCYDES);
            final String _tmpZITM;
            _tmpZITM = _cursor.getString(_cursorIndexOfZITM);
            final String _tmpZITMDES;
            _tmpZITMDES = _cursor.getString(_cursorIndexOfZITMDES);
            final String _tmpZQTY;
            _tmpZQTY = _cursor.getString(_cursorIndexOfZQTY);
            final String _tmpZQTYUN;
            _tmpZQTYUN = _cursor.getString(_cursorIndexOfZQTYUN);
            final String _tmpZUOM;
            _tmpZUOM = _cursor.getString(_cursorIndexOfZUOM);
            final String _tmpZSTU;
            _tmpZSTU = _cursor.getString(_cursorIndexOfZSTU);
            final String _tmpZLOC;
            _tmpZLOC = _cursor.getString(_cursorIndexOfZLOC);
            final String _tmpZDES;
            _tmpZDES = _cursor.getString(_cursorIndexOfZDES);
            final String _tmpLEITURA;
            _tmpLEITURA = _cursor.getString(_cursorIndexOfLEITURA);
            final String _tmpBUNDLE;
            _tmpBUNDLE = _cursor.getString(_cursorIndexOfBUNDLE);
            final String _tmpLOTE;
            _tmpLOTE = _cursor.getString(_cursorIndexOfLOTE);
            final String _tmpSUB_LOTE;
            _tmpSUB_LOTE = _cursor.getString(_cursorIndexOfSUBLOTE);
            final String _tmpLOCALIZACO_DESTINO;
            _tmpLOCALIZACO_DESTINO = _cursor.getString(_cursorIndexOfLOCALIZACODESTINO);
            final String _tmpQUANTIDADE_DESTINO;
            _tmpQUANTIDADE_DESTINO = _cursor.getString(_cursorIndexOfQUANTIDADEDESTINO);
            final String _tmpZLAR;
            _tmpZLAR = _cursor.getString(_cursorIndexOfZLAR);
            final String _tmpZCOM;
            _tmpZCOM = _cursor.getString(_cursorIndexOfZCOM);
            final String _tmpZESP;
            _tmpZESP = _cursor.getString(_cursorIndexOfZESP);
            final String _tmpZTA;
            _tmpZTA = _cursor.getString(_cursorIndexOfZTA);
            final String _tmpZQTYALOC;
            _tmpZQTYALOC = _cursor.getString(_cursorIndexOfZQTYALOC);
            // The constructor arguments are positional and nearly all are strings, so the compiler
            // cannot catch a swapped pair. Their order must match the entity constructor exactly.
            _item = new ArtigoBundle(_tmpId,_tmpZFCY,_tmpZFCYDES,_tmpZITM,_tmpZITMDES,_tmpZQTY,_tmpZQTYUN,_tmpZUOM,_tmpZSTU,_tmpZLOC,_tmpZDES,_tmpLEITURA,_tmpBUNDLE,_tmpLOTE,_tmpSUB_LOTE,_tmpLOCALIZACO_DESTINO,_tmpQUANTIDADE_DESTINO,_tmpZLAR,_tmpZCOM,_tmpZESP,_tmpZTA,_tmpZQTYALOC);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, even if mapping throws. The shared query object
          // stays open for the next emission.
          _cursor.close();
        }
      }

      // Releases the shared query only when this callable is garbage-collected, because every
      // table change reuses it to re-query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads the whole table once on the calling thread and returns the list directly. It maps rows
   * in the same way as the `Flowable` version, so both must be changed together.
   */
  @Override
  public List<ArtigoBundle> getArtigosBundle1() {
    final String _sql = "SELECT * FROM ArtigoBundle";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Checked before querying; the query object acquired above is still released in the finally
    // block below.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfZFCY = CursorUtil.getColumnIndexOrThrow(_cursor, "ZFCY");
      final int _cursorIndexOfZFCYDES = CursorUtil.getColumnIndexOrThrow(_cursor, "ZFCYDES");
      final int _cursorIndexOfZITM = CursorUtil.getColumnIndexOrThrow(_cursor, "ZITM");
      final int _cursorIndexOfZITMDES = CursorUtil.getColumnIndexOrThrow(_cursor, "ZITMDES");
      final int _cursorIndexOfZQTY = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTY");
      final int _cursorIndexOfZQTYUN = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTYUN");
      final int _cursorIndexOfZUOM = CursorUtil.getColumnIndexOrThrow(_cursor, "ZUOM");
      final int _cursorIndexOfZSTU = CursorUtil.getColumnIndexOrThrow(_cursor, "ZSTU");
      final int _cursorIndexOfZLOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZLOC");
      final int _cursorIndexOfZDES = CursorUtil.getColumnIndexOrThrow(_cursor, "ZDES");
      final int _cursorIndexOfLEITURA = CursorUtil.getColumnIndexOrThrow(_cursor, "LEITURA");
      final int _cursorIndexOfBUNDLE = CursorUtil.getColumnIndexOrThrow(_cursor, "BUNDLE");
      final int _cursorIndexOfLOTE = CursorUtil.getColumnIndexOrThrow(_cursor, "LOTE");
      final int _cursorIndexOfSUBLOTE = CursorUtil.getColumnIndexOrThrow(_cursor, "SUB_LOTE");
      final int _cursorIndexOfLOCALIZACODESTINO = CursorUtil.getColumnIndexOrThrow(_cursor, "LOCALIZACO_DESTINO");
      final int _cursorIndexOfQUANTIDADEDESTINO = CursorUtil.getColumnIndexOrThrow(_cursor, "QUANTIDADE_DESTINO");
      final int _cursorIndexOfZLAR = CursorUtil.getColumnIndexOrThrow(_cursor, "ZLAR");
      final int _cursorIndexOfZCOM = CursorUtil.getColumnIndexOrThrow(_cursor, "ZCOM");
      final int _cursorIndexOfZESP = CursorUtil.getColumnIndexOrThrow(_cursor, "ZESP");
      final int _cursorIndexOfZTA = CursorUtil.getColumnIndexOrThrow(_cursor, "ZTA");
      final int _cursorIndexOfZQTYALOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTYALOC");
      // An empty table gives an empty list, not null.
      final List<ArtigoBundle> _result = new ArrayList<ArtigoBundle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ArtigoBundle _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpZFCY;
        _tmpZFCY = _cursor.getString(_cursorIndexOfZFCY);
        final String _tmpZFCYDES;
        _tmpZFCYDES = _cursor.getString(_cursorIndexOfZFCYDES);
        final String _tmpZITM;
        _tmpZITM = _cursor.getString(_cursorIndexOfZITM);
        final String _tmpZITMDES;
        _tmpZITMDES = _cursor.getString(_cursorIndexOfZITMDES);
        final String _tmpZQTY;
        _tmpZQTY = _cursor.getString(_cursorIndexOfZQTY);
        final String _tmpZQTYUN;
        _tmpZQTYUN = _cursor.getString(_cursorIndexOfZQTYUN);
        final String _tmpZUOM;
        _tmpZUOM = _cursor.getString(_cursorIndexOfZUOM);
        final String _tmpZSTU;
        _tmpZSTU = _cursor.getString(_cursorIndexOfZSTU);
        final String _tmpZLOC;
        _tmpZLOC = _cursor.getString(_cursorIndexOfZLOC);
        final String _tmpZDES;
        _tmpZDES = _cursor.getString(_cursorIndexOfZDES);
        final String _tmpLEITURA;
        _tmpLEITURA = _cursor.getString(_cursorIndexOfLEITURA);
        final String _tmpBUNDLE;
        _tmpBUNDLE = _cursor.getString(_cursorIndexOfBUNDLE);
        final String _tmpLOTE;
        _tmpLOTE = _cursor.getString(_cursorIndexOfLOTE);
        final String _tmpSUB_LOTE;
        _tmpSUB_LOTE = _cursor.getString(_cursorIndexOfSUBLOTE);
        final String _tmpLOCALIZACO_DESTINO;
        _tmpLOCALIZACO_DESTINO = _cursor.getString(_cursorIndexOfLOCALIZACODESTINO);
        final String _tmpQUANTIDADE_DESTINO;
        _tmpQUANTIDADE_DESTINO = _cursor.getString(_cursorIndexOfQUANTIDADEDESTINO);
        final String _tmpZLAR;
        _tmpZLAR = _cursor.getString(_cursorIndexOfZLAR);
        final String _tmpZCOM;
        _tmpZCOM = _cursor.getString(_cursorIndexOfZCOM);
        final String _tmpZESP;
        _tmpZESP = _cursor.getString(_cursorIndexOfZESP);
        final String _tmpZTA;
        _tmpZTA = _cursor.getString(_cursorIndexOfZTA);
        final String _tmpZQTYALOC;
        _tmpZQTYALOC = _cursor.getString(_cursorIndexOfZQTYALOC);
        _item = new ArtigoBundle(_tmpId,_tmpZFCY,_tmpZFCYDES,_tmpZITM,_tmpZITMDES,_tmpZQTY,_tmpZQTYUN,_tmpZUOM,_tmpZSTU,_tmpZLOC,_tmpZDES,_tmpLEITURA,_tmpBUNDLE,_tmpLOTE,_tmpSUB_LOTE,_tmpLOCALIZACO_DESTINO,_tmpQUANTIDADE_DESTINO,_tmpZLAR,_tmpZCOM,_tmpZESP,_tmpZTA,_tmpZQTYALOC);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Unlike the `Flowable` version, this call owns its query object, so it releases it right
      // after closing the cursor, on success or failure.
      _cursor.close();
      _statement.release();
    }
  }
}
