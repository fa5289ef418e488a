/*
 * Reads and writes the ArtigoCart table of a Room database, and also updates the ArtigoBundle
 * table. Writes go through a prepared insertion adapter, two update adapters and two shared DELETE
 * statements. SELECT methods map each row back into an ArtigoCart object. Each adapter and shared
 * statement is built once in the constructor on the same RoomDatabase and reused by every call, so
 * the column order in each SQL string must match its bind positions and the ArtigoCart constructor
 * order. Write methods wrap their statement in a transaction that commits only when no exception
 * escapes. Reads run synchronously on the calling thread, except getArtigosBundle, which returns a
 * Flowable that queries again whenever ArtigoCart changes.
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
import pt.zennenix.balbinofaustino.entity.ArtigoCart;

@SuppressWarnings("unchecked")
public final class ArtigoCartDao_Impl implements ArtigoCartDao {
  /**
   * The database every statement below runs on. The adapters and shared statements are all tied to
   * it in the constructor, and each public method opens and ends its transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole ArtigoCart objects with INSERT OR ABORT. Both insertArtigos and insertArtigo use
   * it, so a change to its column list affects both.
   */
  private final EntityInsertionAdapter<ArtigoCart> __insertionAdapterOfArtigoCart;

  /**
   * Finds an ArtigoCart row by eight of its own column values and rewrites all 22 columns. Only
   * updateArtigo uses it.
   */
  private final EntityDeletionOrUpdateAdapter<ArtigoCart> __updateAdapterOfArtigoCart;

  /**
   * Follows the same pattern for the ArtigoBundle table, whose status column is ZTA rather than
   * ZSTA and whose match also includes LEITURA. Only updateArtigoB uses it.
   */
  private final EntityDeletionOrUpdateAdapter<ArtigoBundle> __updateAdapterOfArtigoBundle;

  /**
   * Compiled once and handed out through acquire and release. deleteArtigos must release it after
   * each use so the next call can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteArtigos;

  /**
   * Holds a single placeholder for the BUNDLE value, which deleteBundle binds after each acquire
   * and before executing.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBundle;

  /**
   * The constructor runs no SQL. It only creates the adapter objects, which supply their SQL text
   * through createQuery when a statement is needed.
   */
  public ArtigoCartDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfArtigoCart = new EntityInsertionAdapter<ArtigoCart>(__db) {
      @Override
      public String createQuery() {
        // The 22 placeholders follow this column order, and bind below fills positions 1 to 22 in
        // exactly the same order, so adding or moving a column means changing both. OR ABORT makes
        // a constraint violation fail the statement with an exception instead of replacing or
        // skipping the row.
        return "INSERT OR ABORT INTO `ArtigoCart` (`id`,`ZFCY`,`ZFCYDES`,`ZITM`,`ZITMDES`,`ZQTY`,`ZQTYUN`,`ZUOM`,`ZSTU`,`ZLOC`,`ZDES`,`LEITURA`,`BUNDLE`,`LOTE`,`SUB_LOTE`,`LOCALIZACO_DESTINO`,`QUANTIDADE_DESTINO`,`ZLAR`,`ZCOM`,`ZESP`,`ZSTA`,`ZQTYALOC`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once for each object inserted. Position 1 is the id, bound as a long and never
      // null. Every other field is a String; a null Java value becomes SQL NULL, so a missing
      // value is stored as NULL and not as the text null.
      @Override
      public void bind(SupportSQLiteStatement stmt, ArtigoCart value) {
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
        // LEITURA at position 12 is not used as a filter by any ArtigoCart query in this class,
        // but it is part of the match key in the ArtigoBundle update below.
        if (value.getLEITURA() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLEITURA());
        }
        // BUNDLE at position 13 is the value deleteBundle and getArtigoCartBundle compare against.
        // A row inserted with a null BUNDLE can never be reached by either, since column = NULL is
        // never true in SQL.
        if (value.getBUNDLE() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBUNDLE());
        }
        // LOTE and SUB_LOTE, at positions 14 and 15, are the lookup columns for getArtigoCartLS,
        // getArtigoCartL and getArtigoCartLote.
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
        // QUANTIDADE_DESTINO at position 17 is stored as text, like ZQTY at position 6. The lot
        // queries cast both to REAL before comparing them.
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
        // ZSTA at position 21 is the column getArtigoCartLote matches against its qualidade
        // argument. It is also one of the eight match columns in the ArtigoCart update.
        if (value.getZSTA() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getZSTA());
        }
        // ZQTYALOC closes the list at position 22, which must equal the number of placeholders in
        // the INSERT.
        if (value.getZQTYALOC() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getZQTYALOC());
        }
      }
    };
    // Used for updates. handle binds the object and executes the UPDATE, and the rows it changes
    // are those whose current key columns equal the object's values.
    this.__updateAdapterOfArtigoCart = new EntityDeletionOrUpdateAdapter<ArtigoCart>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 22 hold the SET values and 23 to 30 the WHERE values. The WHERE clause
        // compares ZFCY, ZLOC, ZITM, LOTE, SUB_LOTE, id, BUNDLE and ZSTA with the same object's
        // fields, so those eight columns act as the row's key. Changing any of them in the object
        // makes the statement match nothing instead of moving the row. A null in any of them also
        // matches nothing.
        return "UPDATE OR ABORT `ArtigoCart` SET `id` = ?,`ZFCY` = ?,`ZFCYDES` = ?,`ZITM` = ?,`ZITMDES` = ?,`ZQTY` = ?,`ZQTYUN` = ?,`ZUOM` = ?,`ZSTU` = ?,`ZLOC` = ?,`ZDES` = ?,`LEITURA` = ?,`BUNDLE` = ?,`LOTE` = ?,`SUB_LOTE` = ?,`LOCALIZACO_DESTINO` = ?,`QUANTIDADE_DESTINO` = ?,`ZLAR` = ?,`ZCOM` = ?,`ZESP` = ?,`ZSTA` = ?,`ZQTYALOC` = ? WHERE `ZFCY` = ? AND `ZLOC` = ? AND `ZITM` = ? AND `LOTE` = ? AND `SUB_LOTE` = ? AND `id` = ? AND `BUNDLE` = ? AND `ZSTA` = ?";
      }

      // Binds 30 values on each call. handle calls this for the object and then executes the
      // statement.
      @Override
      public void bind(SupportSQLiteStatement stmt, ArtigoCart value) {
        // The SET part binds the same 22 fields in the same order as the INSERT. The update
        // therefore rewrites every column, including the key columns, with their unchanged values.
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
        if (value.getZSTA() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getZSTA());
        }
        if (value.getZQTYALOC() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getZQTYALOC());
        }
        // WHERE values start at 23 and follow the WHERE clause order, not the column order.
        // Example: an object with id 7, ZFCY F1 and ZLOC L2 binds F1 at 23, L2 at 24 and 7 at 28.
        // Only a row already holding F1, L2 and id 7, plus the object's other five key values, is
        // updated.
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
        if (value.getLOTE() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getLOTE());
        }
        if (value.getSUB_LOTE() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getSUB_LOTE());
        }
        // The id is bound a second time, at 28, because it sits sixth in the WHERE clause, between
        // SUB_LOTE and BUNDLE.
        stmt.bindLong(28, value.getId());
        if (value.getBUNDLE() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getBUNDLE());
        }
        // ZSTA is the last WHERE value, at 30, so a row whose stored status differs from the
        // object's is left untouched.
        if (value.getZSTA() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getZSTA());
        }
      }
    };
    // Updates the ArtigoBundle table from an ArtigoBundle object. The SET layout is the same as in
    // the ArtigoCart update, but the key has nine columns in a different order, and the status
    // column is ZTA.
    this.__updateAdapterOfArtigoBundle = new EntityDeletionOrUpdateAdapter<ArtigoBundle>(__db) {
      @Override
      public String createQuery() {
        // There are 31 placeholders: 22 SET values, then ZFCY, ZLOC, ZITM, LEITURA, LOTE,
        // SUB_LOTE, BUNDLE, id and ZTA at 23 to 31. As in the ArtigoCart update, the WHERE values
        // come from the same object, so only non-key columns actually change, and a null key field
        // leaves every row unmatched.
        return "UPDATE OR ABORT `ArtigoBundle` SET `id` = ?,`ZFCY` = ?,`ZFCYDES` = ?,`ZITM` = ?,`ZITMDES` = ?,`ZQTY` = ?,`ZQTYUN` = ?,`ZUOM` = ?,`ZSTU` = ?,`ZLOC` = ?,`ZDES` = ?,`LEITURA` = ?,`BUNDLE` = ?,`LOTE` = ?,`SUB_LOTE` = ?,`LOCALIZACO_DESTINO` = ?,`QUANTIDADE_DESTINO` = ?,`ZLAR` = ?,`ZCOM` = ?,`ZESP` = ?,`ZTA` = ?,`ZQTYALOC` = ? WHERE `ZFCY` = ? AND `ZLOC` = ? AND `ZITM` = ? AND `LEITURA` = ? AND `LOTE` = ? AND `SUB_LOTE` = ? AND `BUNDLE` = ? AND `id` = ? AND `ZTA` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArtigoBundle value) {
        // SET positions 1 to 22 mirror the ArtigoCart layout, so the two bind methods can be
        // compared line by line.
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
        // Position 21 takes getZTA here, where the ArtigoCart bind uses getZSTA; each fills the
        // 21st column of its own table.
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
        // WHERE values begin at 23. Unlike the ArtigoCart update, LEITURA is the fourth key column
        // here, which moves LOTE, SUB_LOTE and BUNDLE one place later.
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
        // LEITURA at 26 is the extra key column that the ArtigoCart update does not have.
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
        // id comes at 30, eighth in this WHERE clause, whereas the ArtigoCart update puts it at
        // 28.
        stmt.bindLong(30, value.getId());
        // ZTA closes the clause at 31, matching the count of placeholders in the SQL.
        if (value.getZTA() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getZTA());
        }
      }
    };
    // Deletes every row of ArtigoCart in one statement. It has no placeholders, so nothing is
    // bound before it runs.
    this.__preparedStmtOfDeleteArtigos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ArtigoCart";
        return _query;
      }
    };
    // Has one placeholder, for the BUNDLE value. Only ArtigoCart rows are removed; ArtigoBundle
    // rows with the same bundle stay.
    this.__preparedStmtOfDeleteBundle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ArtigoCart where BUNDLE = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts every object in the list inside one transaction. If any insert fails, for instance on
   * a constraint conflict under OR ABORT, the exception skips setTransactionSuccessful,
   * endTransaction rolls back the whole batch, and the exception reaches the caller. An empty list
   * commits a transaction that wrote nothing.
   */
  @Override
  public void insertArtigos(final List<ArtigoCart> linhasEncomendasFornecedorList) {
    // Room's check that this blocking call is not being made from inside a suspending transaction.
    // It runs before the transaction is opened.
    __db.assertNotSuspendingTransaction();
    // Begins the transaction that groups all the inserts. It must be paired with the
    // endTransaction in finally.
    __db.beginTransaction();
    try {
      __insertionAdapterOfArtigoCart.insert(linhasEncomendasFornecedorList);
      // Only marks the transaction to be committed. The commit itself happens in endTransaction
      // and is skipped when an exception jumps past this line.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction is never left open. Without the
      // successful mark, it rolls back.
      __db.endTransaction();
    }
  }

  /**
   * Single-object form of insertArtigos with the same transaction handling: a conflict aborts the
   * insert, rolls back and throws.
   */
  @Override
  public void insertArtigo(final ArtigoCart linhasEncomendasFornecedorList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The insertion adapter binds this one object and executes the shared INSERT statement.
      __insertionAdapterOfArtigoCart.insert(linhasEncomendasFornecedorList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one ArtigoCart row, found by its eight key columns, in its own transaction. If no row
   * matches, nothing changes and no error is raised. The count of changed rows from handle is not
   * returned to the caller.
   */
  @Override
  public void updateArtigo(final ArtigoCart linhaEncomendaFornecedor) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds positions 1 to 30 from the object and executes the UPDATE.
      __updateAdapterOfArtigoCart.handle(linhaEncomendaFornecedor);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same as updateArtigo, but for the ArtigoBundle table with its nine-column key. A failure rolls
   * back and propagates; an object that matches no row changes nothing, without any error.
   */
  @Override
  public void updateArtigoB(final ArtigoBundle linhaEncomendaFornecedor) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This adapter holds its own statement, separate from the ArtigoCart update, so the two
      // updates never share bindings.
      __updateAdapterOfArtigoBundle.handle(linhaEncomendaFornecedor);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the ArtigoCart table and returns how many rows were removed, which is 0 when it was
   * already empty. The shared statement is acquired before the transaction and released after it
   * ends, so it is returned even when the delete throws.
   */
  @Override
  public int deleteArtigos() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the statement compiled from the DELETE text. It must be matched by the
    // release in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteArtigos.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows the DELETE affected, which becomes the
      // method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // The return value is fixed before finally runs, so ending the transaction and releasing the
      // statement do not change it.
      return _result;
    } finally {
      // The transaction is ended first, then the statement is released, the reverse of the order
      // in which they were taken.
      __db.endTransaction();
      __preparedStmtOfDeleteArtigos.release(_stmt);
    }
  }

  /**
   * Removes every ArtigoCart row whose BUNDLE equals the argument and returns the count. Example:
   * with three rows in bundle B1 and one in B2, deleteBundle("B1") returns 3 and leaves one row.
   */
  @Override
  public int deleteBundle(final String bundle) {
    __db.assertNotSuspendingTransaction();
    // The statement is reused between calls, so the value is bound again on every call before the
    // statement executes.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBundle.acquire();
    int _argIndex = 1;
    // A null argument is still bound, as NULL, but BUNDLE = NULL is true for no row, so the call
    // deletes nothing and returns 0.
    if (bundle == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bundle);
    }
    // The parameter is bound before the transaction begins; only the execution runs inside it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing returns the statement so the next deleteBundle call can reuse it.
      __preparedStmtOfDeleteBundle.release(_stmt);
    }
  }

  /**
   * Returns a Flowable of every ArtigoCart row. RxRoom runs the Callable below on subscription and
   * again each time the ArtigoCart table is reported changed. Any write to ArtigoCart, such as
   * insertArtigos or deleteBundle, therefore produces a fresh full list for subscribers.
   */
  @Override
  public Flowable<List<ArtigoCart>> getArtigosBundle() {
    final String _sql = "SELECT * FROM ArtigoCart";
    // The query takes no arguments, so it is acquired with a count of 0. Every run of the Callable
    // shares it, which is why it is released only in finalize and not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array tells RxRoom which table's changes trigger a new emission. A write only
    // to ArtigoBundle does not re-run this query.
    return RxRoom.createFlowable(__db, new String[]{"ArtigoCart"}, new Callable<List<ArtigoCart>>() {
      @Override
      public List<ArtigoCart> call() throws Exception {
        // Each run opens a new cursor on the shared statement and closes it in finally, so a
        // re-run never reuses an old cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run, before the loop. getColumnIndexOrThrow
          // throws if the result lacks a column, so a missing name fails here instead of reading
          // the wrong column.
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
          final int _cursorIndexOfZSTA = CursorUtil.getColumnIndexOrThrow(_cursor, "ZSTA");
          final int _cursorIndexOfZQTYALOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTYALOC");
          // The row count sizes the list up front. An empty table yields an empty list, never
          // null.
          final List<ArtigoCart> _result = new ArrayList<ArtigoCart>(_cursor.getCount());
          // moveToNext starts before the first row, so each pass reads one row in the order SQLite
          // returns them; there is no ORDER BY.
          while (_cursor.moveToNext()) {
            final ArtigoCart _item;
            final int _tmpId;
            // id is read as an int with no null check. Each of the other 21 columns is checked for
            // NULL first, so SQL NULL comes back as Java null.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpZFCY;
            if (_cursor.isNull(_cursorIndexOfZFCY)) {
              _tmpZFCY = null;
            } else {
              _tmpZFCY = _cursor.getString(_cursorIndexOfZFCY);
            }
            final String _tmpZFCYDES;
            if (_cursor.isNull(_cursorIndexOfZFCYDES)) {
              _tmpZFCYDES = null;
            } else {
              _tmpZFCYDES = _cursor.getString(_cursorIndexOfZFCYDES);
            }
            final String _tmpZITM;
            if (_cursor.isNull(_cursorIndexOfZITM)) {
              _tmpZITM = null;
            } else {
              _tmpZITM = _cursor.getString(_cursorIndexOfZITM);
            }
            final String _tmpZITMDES;
            if (_cursor.isNull(_cursorIndexOfZITMDES)) {
              _tmpZITMDES = null;
            } else {
              _tmpZITMDES = _cursor.getString(_cursorIndexOfZITMDES);
            }
            final String _tmpZQTY;
            if (_cursor.isNull(_cursorIndexOfZQTY)) {
              _tmpZQTY = null;
            } else {
              _tmpZQTY = _cursor.getString(_cursorIndexOfZQTY);
            }
            final String _tmpZQTYUN;
            if (_cursor.isNull(_cursorIndexOfZQTYUN)) {
              _tmpZQTYUN = null;
            } else {
              _tmpZQTYUN = _cursor.getString(_cursorIndexOfZQTYUN);
            }
            final String _tmpZUOM;
            if (_cursor.isNull(_cursorIndexOfZUOM)) {
              _tmpZUOM = null;
            } else {
              _tmpZUOM = _cursor.getString(_cursorIndexOfZUOM);
            }
            final String _tmpZSTU;
            if (_cursor.isNull(_cursorIndexOfZSTU)) {
              _tmpZSTU = null;
            } else {
              _tmpZSTU = _cursor.getString(_cursorIndexOfZSTU);
            }
            final String _tmpZLOC;
            if (_cursor.isNull(_cursorIndexOfZLOC)) {
              _tmpZLOC = null;
            } else {
              _tmpZLOC = _cursor.getString(_cursorIndexOfZLOC);
            }
            final String _tmpZDES;
            if (_cursor.isNull(_cursorIndexOfZDES)) {
              _tmpZDES = null;
            } else {
              _tmpZDES = _cursor.getString(_cursorIndexOfZDES);
            }
            final String _tmpLEITURA;
            if (_cursor.isNull(_cursorIndexOfLEITURA)) {
              _tmpLEITURA = null;
            } else {
              _tmpLEITURA = _cursor.getString(_cursorIndexOfLEITURA);
            }
            final String _tmpBUNDLE;
            if (_cursor.isNull(_cursorIndexOfBUNDLE)) {
              _tmpBUNDLE = null;
            } else {
              _tmpBUNDLE = _cursor.getString(_cursorIndexOfBUNDLE);
            }
            final String _tmpLOTE;
            if (_cursor.isNull(_cursorIndexOfLOTE)) {
              _tmpLOTE = null;
            } else {
              _tmpLOTE = _cursor.getString(_cursorIndexOfLOTE);
            }
            final String _tmpSUB_LOTE;
            if (_cursor.isNull(_cursorIndexOfSUBLOTE)) {
              _tmpSUB_LOTE = null;
            } else {
              _tmpSUB_LOTE = _cursor.getString(_cursorIndexOfSUBLOTE);
            }
            final String _tmpLOCALIZACO_DESTINO;
            if (_cursor.isNull(_cursorIndexOfLOCALIZACODESTINO)) {
              _tmpLOCALIZACO_DESTINO = null;
            } else {
              _tmpLOCALIZACO_DESTINO = _cursor.getString(_cursorIndexOfLOCALIZACODESTINO);
            }
            final String _tmpQUANTIDADE_DESTINO;
            if (_cursor.isNull(_cursorIndexOfQUANTIDADEDESTINO)) {
              _tmpQUANTIDADE_DESTINO = null;
            } else {
              _tmpQUANTIDADE_DESTINO = _cursor.getString(_cursorIndexOfQUANTIDADEDESTINO);
            }
            final String _tmpZLAR;
            if (_cursor.isNull(_cursorIndexOfZLAR)) {
              _tmpZLAR = null;
            } else {
              _tmpZLAR = _cursor.getString(_cursorIndexOfZLAR);
            }
            final String _tmpZCOM;
            if (_cursor.isNull(_cursorIndexOfZCOM)) {
              _tmpZCOM = null;
            } else {
              _tmpZCOM = _cursor.getString(_cursorIndexOfZCOM);
            }
            final String _tmpZESP;
            if (_cursor.isNull(_cursorIndexOfZESP)) {
              _tmpZESP = null;
            } else {
              _tmpZESP = _cursor.getString(_cursorIndexOfZESP);
            }
            final String _tmpZSTA;
            if (_cursor.isNull(_cursorIndexOfZSTA)) {
              _tmpZSTA = null;
            } else {
              _tmpZSTA = _cursor.getString(_cursorIndexOfZSTA);
            }
            final String _tmpZQTYALOC;
            if (_cursor.isNull(_cursorIndexOfZQTYALOC)) {
              _tmpZQTYALOC = null;
            } else {
              _tmpZQTYALOC = _cursor.getString(_cursorIndexOfZQTYALOC);
            }
            // The constructor arguments follow the table's column order, id first and ZQTYALOC
            // last. All but id are Strings, so reordering them would not fail to compile; it would
            // silently put values into the wrong fields.
            _item = new ArtigoCart(_tmpId,_tmpZFCY,_tmpZFCYDES,_tmpZITM,_tmpZITMDES,_tmpZQTY,_tmpZQTYUN,_tmpZUOM,_tmpZSTU,_tmpZLOC,_tmpZDES,_tmpLEITURA,_tmpBUNDLE,_tmpLOTE,_tmpSUB_LOTE,_tmpLOCALIZACO_DESTINO,_tmpQUANTIDADE_DESTINO,_tmpZLAR,_tmpZCOM,_tmpZESP,_tmpZSTA,_tmpZQTYALOC);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when reading a column throws; the exception
          // then propagates out of call.
          _cursor.close();
        }
      }

      // The shared statement lives as long as this Callable, so it goes back to Room's pool only
      // when the Callable is garbage collected, not after any single query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking form of getArtigosBundle: it reads every ArtigoCart row once on the calling thread
   * and returns the list, which is empty when the table is empty. Unlike the Flowable form, it
   * releases its statement as soon as the read finishes.
   */
  @Override
  public List<ArtigoCart> getArtigosBundle1() {
    final String _sql = "SELECT * FROM ArtigoCart";
    // Takes zero arguments; the query text is the same as in getArtigosBundle.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is closed in finally, followed by the statement's release.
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
      final int _cursorIndexOfZSTA = CursorUtil.getColumnIndexOrThrow(_cursor, "ZSTA");
      final int _cursorIndexOfZQTYALOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTYALOC");
      // getCount gives the result size before iteration begins, so the list is allocated once.
      final List<ArtigoCart> _result = new ArrayList<ArtigoCart>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ArtigoCart _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpZFCY;
        if (_cursor.isNull(_cursorIndexOfZFCY)) {
          _tmpZFCY = null;
        } else {
          _tmpZFCY = _cursor.getString(_cursorIndexOfZFCY);
        }
        final String _tmpZFCYDES;
        if (_cursor.isNull(_cursorIndexOfZFCYDES)) {
          _tmpZFCYDES = null;
        } else {
          _tmpZFCYDES = _cursor.getString(_cursorIndexOfZFCYDES);
        }
        final String _tmpZITM;
        if (_cursor.isNull(_cursorIndexOfZITM)) {
          _tmpZITM = null;
        } else {
          _tmpZITM = _cursor.getString(_cursorIndexOfZITM);
        }
        final String _tmpZITMDES;
        if (_cursor.isNull(_cursorIndexOfZITMDES)) {
          _tmpZITMDES = null;
        } else {
          _tmpZITMDES = _cursor.getString(_cursorIndexOfZITMDES);
        }
        final String _tmpZQTY;
        if (_cursor.isNull(_cursorIndexOfZQTY)) {
          _tmpZQTY = null;
        } else {
          _tmpZQTY = _cursor.getString(_cursorIndexOfZQTY);
        }
        final String _tmpZQTYUN;
        if (_cursor.isNull(_cursorIndexOfZQTYUN)) {
          _tmpZQTYUN = null;
        } else {
          _tmpZQTYUN = _cursor.getString(_cursorIndexOfZQTYUN);
        }
        final String _tmpZUOM;
        if (_cursor.isNull(_cursorIndexOfZUOM)) {
          _tmpZUOM = null;
        } else {
          _tmpZUOM = _cursor.getString(_cursorIndexOfZUOM);
        }
        final String _tmpZSTU;
        if (_cursor.isNull(_cursorIndexOfZSTU)) {
          _tmpZSTU = null;
        } else {
          _tmpZSTU = _cursor.getString(_cursorIndexOfZSTU);
        }
        final String _tmpZLOC;
        if (_cursor.isNull(_cursorIndexOfZLOC)) {
          _tmpZLOC = null;
        } else {
          _tmpZLOC = _cursor.getString(_cursorIndexOfZLOC);
        }
        final String _tmpZDES;
        if (_cursor.isNull(_cursorIndexOfZDES)) {
          _tmpZDES = null;
        } else {
          _tmpZDES = _cursor.getString(_cursorIndexOfZDES);
        }
        final String _tmpLEITURA;
        if (_cursor.isNull(_cursorIndexOfLEITURA)) {
          _tmpLEITURA = null;
        } else {
          _tmpLEITURA = _cursor.getString(_cursorIndexOfLEITURA);
        }
        final String _tmpBUNDLE;
        if (_cursor.isNull(_cursorIndexOfBUNDLE)) {
          _tmpBUNDLE = null;
        } else {
          _tmpBUNDLE = _cursor.getString(_cursorIndexOfBUNDLE);
        }
        final String _tmpLOTE;
        if (_cursor.isNull(_cursorIndexOfLOTE)) {
          _tmpLOTE = null;
        } else {
          _tmpLOTE = _cursor.getString(_cursorIndexOfLOTE);
        }
        final String _tmpSUB_LOTE;
        if (_cursor.isNull(_cursorIndexOfSUBLOTE)) {
          _tmpSUB_LOTE = null;
        } else {
          _tmpSUB_LOTE = _cursor.getString(_cursorIndexOfSUBLOTE);
        }
        final String _tmpLOCALIZACO_DESTINO;
        if (_cursor.isNull(_cursorIndexOfLOCALIZACODESTINO)) {
          _tmpLOCALIZACO_DESTINO = null;
        } else {
          _tmpLOCALIZACO_DESTINO = _cursor.getString(_cursorIndexOfLOCALIZACODESTINO);
        }
        final String _tmpQUANTIDADE_DESTINO;
        if (_cursor.isNull(_cursorIndexOfQUANTIDADEDESTINO)) {
          _tmpQUANTIDADE_DESTINO = null;
        } else {
          _tmpQUANTIDADE_DESTINO = _cursor.getString(_cursorIndexOfQUANTIDADEDESTINO);
        }
        final String _tmpZLAR;
        if (_cursor.isNull(_cursorIndexOfZLAR)) {
          _tmpZLAR = null;
        } else {
          _tmpZLAR = _cursor.getString(_cursorIndexOfZLAR);
        }
        final String _tmpZCOM;
        if (_cursor.isNull(_cursorIndexOfZCOM)) {
          _tmpZCOM = null;
        } else {
          _tmpZCOM = _cursor.getString(_cursorIndexOfZCOM);
        }
        final String _tmpZESP;
        if (_cursor.isNull(_cursorIndexOfZESP)) {
          _tmpZESP = null;
        } else {
          _tmpZESP = _cursor.getString(_cursorIndexOfZESP);
        }
        final String _tmpZSTA;
        if (_cursor.isNull(_cursorIndexOfZSTA)) {
          _tmpZSTA = null;
        } else {
          _tmpZSTA = _cursor.getString(_cursorIndexOfZSTA);
        }
        final String _tmpZQTYALOC;
        if (_cursor.isNull(_cursorIndexOfZQTYALOC)) {
          _tmpZQTYALOC = null;
        } else {
          _tmpZQTYALOC = _cursor.getString(_cursorIndexOfZQTYALOC);
        }
        // Uses the same column-order mapping as the Flowable form; both must change together if
        // the ArtigoCart constructor changes.
        _item = new ArtigoCart(_tmpId,_tmpZFCY,_tmpZFCYDES,_tmpZITM,_tmpZITMDES,_tmpZQTY,_tmpZQTYUN,_tmpZUOM,_tmpZSTU,_tmpZLOC,_tmpZDES,_tmpLEITURA,_tmpBUNDLE,_tmpLOTE,_tmpSUB_LOTE,_tmpLOCALIZACO_DESTINO,_tmpQUANTIDADE_DESTINO,_tmpZLAR,_tmpZCOM,_tmpZESP,_tmpZSTA,_tmpZQTYALOC);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the pooled statement is released; both happen whether the
      // loop finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one ArtigoCart row whose ZITM equals the argument and returns null when none matches.
   * LIMIT 1 means at most one row is read even when several share the same ZITM; with no ORDER BY,
   * SQLite decides which one.
   */
  @Override
  public ArtigoCart getArtigoDesc(final String leitura) {
    final String _sql = "SELECT * FROM ArtigoCart where ZITM = ? LIMIT 1";
    // Has one placeholder, bound at index 1 below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL. ZITM = NULL is never true, so that path always ends
    // with a null result.
    if (leitura == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, leitura);
    }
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
      final int _cursorIndexOfZSTA = CursorUtil.getColumnIndexOrThrow(_cursor, "ZSTA");
      final int _cursorIndexOfZQTYALOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTYALOC");
      final ArtigoCart _result;
      // moveToFirst is false for an empty result, which sends control to the null branch instead
      // of reading columns.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpZFCY;
        if (_cursor.isNull(_cursorIndexOfZFCY)) {
          _tmpZFCY = null;
        } else {
          _tmpZFCY = _cursor.getString(_cursorIndexOfZFCY);
        }
        final String _tmpZFCYDES;
        if (_cursor.isNull(_cursorIndexOfZFCYDES)) {
          _tmpZFCYDES = null;
        } else {
          _tmpZFCYDES = _cursor.getString(_cursorIndexOfZFCYDES);
        }
        final String _tmpZITM;
        if (_cursor.isNull(_cursorIndexOfZITM)) {
          _tmpZITM = null;
        } else {
          _tmpZITM = _cursor.getString(_cursorIndexOfZITM);
        }
        final String _tmpZITMDES;
        if (_cursor.isNull(_cursorIndexOfZITMDES)) {
          _tmpZITMDES = null;
        } else {
          _tmpZITMDES = _cursor.getString(_cursorIndexOfZITMDES);
        }
        final String _tmpZQTY;
        if (_cursor.isNull(_cursorIndexOfZQTY)) {
          _tmpZQTY = null;
        } else {
          _tmpZQTY = _cursor.getString(_cursorIndexOfZQTY);
        }
        final String _tmpZQTYUN;
        if (_cursor.isNull(_cursorIndexOfZQTYUN)) {
          _tmpZQTYUN = null;
        } else {
          _tmpZQTYUN = _cursor.getString(_cursorIndexOfZQTYUN);
        }
        final String _tmpZUOM;
        if (_cursor.isNull(_cursorIndexOfZUOM)) {
          _tmpZUOM = null;
        } else {
          _tmpZUOM = _cursor.getString(_cursorIndexOfZUOM);
        }
        final String _tmpZSTU;
        if (_cursor.isNull(_cursorIndexOfZSTU)) {
          _tmpZSTU = null;
        } else {
          _tmpZSTU = _cursor.getString(_cursorIndexOfZSTU);
        }
        final String _tmpZLOC;
        if (_cursor.isNull(_cursorIndexOfZLOC)) {
          _tmpZLOC = null;
        } else {
          _tmpZLOC = _cursor.getString(_cursorIndexOfZLOC);
        }
        final String _tmpZDES;
        if (_cursor.isNull(_cursorIndexOfZDES)) {
          _tmpZDES = null;
        } else {
          _tmpZDES = _cursor.getString(_cursorIndexOfZDES);
        }
        final String _tmpLEITURA;
        if (_cursor.isNull(_cursorIndexOfLEITURA)) {
          _tmpLEITURA = null;
        } else {
          _tmpLEITURA = _cursor.getString(_cursorIndexOfLEITURA);
        }
        final String _tmpBUNDLE;
        if (_cursor.isNull(_cursorIndexOfBUNDLE)) {
          _tmpBUNDLE = null;
        } else {
          _tmpBUNDLE = _cursor.getString(_cursorIndexOfBUNDLE);
        }
        final String _tmpLOTE;
        if (_cursor.isNull(_cursorIndexOfLOTE)) {
          _tmpLOTE = null;
        } else {
          _tmpLOTE = _cursor.getString(_cursorIndexOfLOTE);
        }
        final String _tmpSUB_LOTE;
        if (_cursor.isNull(_cursorIndexOfSUBLOTE)) {
          _tmpSUB_LOTE = null;
        } else {
          _tmpSUB_LOTE = _cursor.getString(_cursorIndexOfSUBLOTE);
        }
        final String _tmpLOCALIZACO_DESTINO;
        if (_cursor.isNull(_cursorIndexOfLOCALIZACODESTINO)) {
          _tmpLOCALIZACO_DESTINO = null;
        } else {
          _tmpLOCALIZACO_DESTINO = _cursor.getString(_cursorIndexOfLOCALIZACODESTINO);
        }
        final String _tmpQUANTIDADE_DESTINO;
        if (_cursor.isNull(_cursorIndexOfQUANTIDADEDESTINO)) {
          _tmpQUANTIDADE_DESTINO = null;
        } else {
          _tmpQUANTIDADE_DESTINO = _cursor.getString(_cursorIndexOfQUANTIDADEDESTINO);
        }
        final String _tmpZLAR;
        if (_cursor.isNull(_cursorIndexOfZLAR)) {
          _tmpZLAR = null;
        } else {
          _tmpZLAR = _cursor.getString(_cursorIndexOfZLAR);
        }
        final String _tmpZCOM;
        if (_cursor.isNull(_cursorIndexOfZCOM)) {
          _tmpZCOM = null;
        } else {
          _tmpZCOM = _cursor.getString(_cursorIndexOfZCOM);
        }
        final String _tmpZESP;
        if (_cursor.isNull(_cursorIndexOfZESP)) {
          _tmpZESP = null;
        } else {
          _tmpZESP = _cursor.getString(_cursorIndexOfZESP);
        }
        final String _tmpZSTA;
        if (_cursor.isNull(_cursorIndexOfZSTA)) {
          _tmpZSTA = null;
        } else {
          _tmpZSTA = _cursor.getString(_cursorIndexOfZSTA);
        }
        final String _tmpZQTYALOC;
        if (_cursor.isNull(_cursorIndexOfZQTYALOC)) {
          _tmpZQTYALOC = null;
        } else {
          _tmpZQTYALOC = _cursor.getString(_cursorIndexOfZQTYALOC);
        }
        _result = new ArtigoCart(_tmpId,_tmpZFCY,_tmpZFCYDES,_tmpZITM,_tmpZITMDES,_tmpZQTY,_tmpZQTYUN,_tmpZUOM,_tmpZSTU,_tmpZLOC,_tmpZDES,_tmpLEITURA,_tmpBUNDLE,_tmpLOTE,_tmpSUB_LOTE,_tmpLOCALIZACO_DESTINO,_tmpQUANTIDADE_DESTINO,_tmpZLAR,_tmpZCOM,_tmpZESP,_tmpZSTA,_tmpZQTYALOC);
      } else {
        // No match yields null, not an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first ArtigoCart row with the given LOTE and SUB_LOTE whose ZQTY is still greater
   * than QUANTIDADE_DESTINO, or null when none qualifies. Only one row is built even if several
   * match.
   */
  @Override
  public ArtigoCart getArtigoCartLS(final String lote, final String slote) {
    // The two quantities are stored as text and compared as numbers. A row where either quantity
    // is NULL never satisfies the comparison. A null lote or slote matches no row.
    final String _sql = "SELECT * FROM ArtigoCart where LOTE = ? AND SUB_LOTE = ?  and  CAST(ZQTY AS REAL) > CAST(QUANTIDADE_DESTINO AS REAL)";
    // Two placeholders: lote at 1 and slote at 2. The REAL casts decide the result: ZQTY 10
    // against QUANTIDADE_DESTINO 9.5 compares as 10.0 > 9.5 and the row qualifies, whereas as text
    // 10 sorts before 9.5. Equal quantities such as 5 and 5 do not qualify, and text with no
    // leading number casts to 0.0 in SQLite.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (lote == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lote);
    }
    // _argIndex is set to 2 explicitly, so the second value lands on its own placeholder.
    _argIndex = 2;
    if (slote == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, slote);
    }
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
      final int _cursorIndexOfZSTA = CursorUtil.getColumnIndexOrThrow(_cursor, "ZSTA");
      final int _cursorIndexOfZQTYALOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTYALOC");
      final ArtigoCart _result;
      // Only the first row the cursor returns is used; any further matches are ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpZFCY;
        if (_cursor.isNull(_cursorIndexOfZFCY)) {
          _tmpZFCY = null;
        } else {
          _tmpZFCY = _cursor.getString(_cursorIndexOfZFCY);
        }
        final String _tmpZFCYDES;
        if (_cursor.isNull(_cursorIndexOfZFCYDES)) {
          _tmpZFCYDES = null;
        } else {
          _tmpZFCYDES = _cursor.getString(_cursorIndexOfZFCYDES);
        }
        final String _tmpZITM;
        if (_cursor.isNull(_cursorIndexOfZITM)) {
          _tmpZITM = null;
        } else {
          _tmpZITM = _cursor.getString(_cursorIndexOfZITM);
        }
        final String _tmpZITMDES;
        if (_cursor.isNull(_cursorIndexOfZITMDES)) {
          _tmpZITMDES = null;
        } else {
          _tmpZITMDES = _cursor.getString(_cursorIndexOfZITMDES);
        }
        final String _tmpZQTY;
        if (_cursor.isNull(_cursorIndexOfZQTY)) {
          _tmpZQTY = null;
        } else {
          _tmpZQTY = _cursor.getString(_cursorIndexOfZQTY);
        }
        final String _tmpZQTYUN;
        if (_cursor.isNull(_cursorIndexOfZQTYUN)) {
          _tmpZQTYUN = null;
        } else {
          _tmpZQTYUN = _cursor.getString(_cursorIndexOfZQTYUN);
        }
        final String _tmpZUOM;
        if (_cursor.isNull(_cursorIndexOfZUOM)) {
          _tmpZUOM = null;
        } else {
          _tmpZUOM = _cursor.getString(_cursorIndexOfZUOM);
        }
        final String _tmpZSTU;
        if (_cursor.isNull(_cursorIndexOfZSTU)) {
          _tmpZSTU = null;
        } else {
          _tmpZSTU = _cursor.getString(_cursorIndexOfZSTU);
        }
        final String _tmpZLOC;
        if (_cursor.isNull(_cursorIndexOfZLOC)) {
          _tmpZLOC = null;
        } else {
          _tmpZLOC = _cursor.getString(_cursorIndexOfZLOC);
        }
        final String _tmpZDES;
        if (_cursor.isNull(_cursorIndexOfZDES)) {
          _tmpZDES = null;
        } else {
          _tmpZDES = _cursor.getString(_cursorIndexOfZDES);
        }
        final String _tmpLEITURA;
        if (_cursor.isNull(_cursorIndexOfLEITURA)) {
          _tmpLEITURA = null;
        } else {
          _tmpLEITURA = _cursor.getString(_cursorIndexOfLEITURA);
        }
        final String _tmpBUNDLE;
        if (_cursor.isNull(_cursorIndexOfBUNDLE)) {
          _tmpBUNDLE = null;
        } else {
          _tmpBUNDLE = _cursor.getString(_cursorIndexOfBUNDLE);
        }
        final String _tmpLOTE;
        if (_cursor.isNull(_cursorIndexOfLOTE)) {
          _tmpLOTE = null;
        } else {
          _tmpLOTE = _cursor.getString(_cursorIndexOfLOTE);
        }
        final String _tmpSUB_LOTE;
        if (_cursor.isNull(_cursorIndexOfSUBLOTE)) {
          _tmpSUB_LOTE = null;
        } else {
          _tmpSUB_LOTE = _cursor.getString(_cursorIndexOfSUBLOTE);
        }
        final String _tmpLOCALIZACO_DESTINO;
        if (_cursor.isNull(_cursorIndexOfLOCALIZACODESTINO)) {
          _tmpLOCALIZACO_DESTINO = null;
        } else {
          _tmpLOCALIZACO_DESTINO = _cursor.getString(_cursorIndexOfLOCALIZACODESTINO);
        }
        final String _tmpQUANTIDADE_DESTINO;
        if (_cursor.isNull(_cursorIndexOfQUANTIDADEDESTINO)) {
          _tmpQUANTIDADE_DESTINO = null;
        } else {
          _tmpQUANTIDADE_DESTINO = _cursor.getString(_cursorIndexOfQUANTIDADEDESTINO);
        }
        final String _tmpZLAR;
        if (_cursor.isNull(_cursorIndexOfZLAR)) {
          _tmpZLAR = null;
        } else {
          _tmpZLAR = _cursor.getString(_cursorIndexOfZLAR);
        }
        final String _tmpZCOM;
        if (_cursor.isNull(_cursorIndexOfZCOM)) {
          _tmpZCOM = null;
        } else {
          _tmpZCOM = _cursor.getString(_cursorIndexOfZCOM);
        }
        final String _tmpZESP;
        if (_cursor.isNull(_cursorIndexOfZESP)) {
          _tmpZESP = null;
        } else {
          _tmpZESP = _cursor.getString(_cursorIndexOfZESP);
        }
        final String _tmpZSTA;
        if (_cursor.isNull(_cursorIndexOfZSTA)) {
          _tmpZSTA = null;
        } else {
          _tmpZSTA = _cursor.getString(_cursorIndexOfZSTA);
        }
        final String _tmpZQTYALOC;
        if (_cursor.isNull(_cursorIndexOfZQTYALOC)) {
          _tmpZQTYALOC = null;
        } else {
          _tmpZQTYALOC = _cursor.getString(_cursorIndexOfZQTYALOC);
        }
        _result = new ArtigoCart(_tmpId,_tmpZFCY,_tmpZFCYDES,_tmpZITM,_tmpZITMDES,_tmpZQTY,_tmpZQTYUN,_tmpZUOM,_tmpZSTU,_tmpZLOC,_tmpZDES,_tmpLEITURA,_tmpBUNDLE,_tmpLOTE,_tmpSUB_LOTE,_tmpLOCALIZACO_DESTINO,_tmpQUANTIDADE_DESTINO,_tmpZLAR,_tmpZCOM,_tmpZESP,_tmpZSTA,_tmpZQTYALOC);
      } else {
        // Also null when rows for that lot and sub-lot exist but each has ZQTY equal to or below
        // QUANTIDADE_DESTINO.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every ArtigoCart row matching LOTE, SUB_LOTE and ZSTA together, as a list that is
   * empty when nothing matches. Unlike getArtigoCartLS, there is no quantity test, so rows whose
   * ZQTY no longer exceeds QUANTIDADE_DESTINO still appear. A null for any argument yields an
   * empty list.
   */
  @Override
  public List<ArtigoCart> getArtigoCartLote(final String lote, final String slote,
      final String qualidade) {
    final String _sql = "SELECT * FROM ArtigoCart where LOTE = ? AND SUB_LOTE = ? AND ZSTA = ?";
    // Three placeholders in the order lote, slote, qualidade; qualidade is compared with ZSTA.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (lote == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lote);
    }
    _argIndex = 2;
    if (slote == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, slote);
    }
    _argIndex = 3;
    if (qualidade == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qualidade);
    }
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
      final int _cursorIndexOfZSTA = CursorUtil.getColumnIndexOrThrow(_cursor, "ZSTA");
      final int _cursorIndexOfZQTYALOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTYALOC");
      // All matching rows are collected in the order SQLite returns them.
      final List<ArtigoCart> _result = new ArrayList<ArtigoCart>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ArtigoCart _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpZFCY;
        if (_cursor.isNull(_cursorIndexOfZFCY)) {
          _tmpZFCY = null;
        } else {
          _tmpZFCY = _cursor.getString(_cursorIndexOfZFCY);
        }
        final String _tmpZFCYDES;
        if (_cursor.isNull(_cursorIndexOfZFCYDES)) {
          _tmpZFCYDES = null;
        } else {
          _tmpZFCYDES = _cursor.getString(_cursorIndexOfZFCYDES);
        }
        final String _tmpZITM;
        if (_cursor.isNull(_cursorIndexOfZITM)) {
          _tmpZITM = null;
        } else {
          _tmpZITM = _cursor.getString(_cursorIndexOfZITM);
        }
        final String _tmpZITMDES;
        if (_cursor.isNull(_cursorIndexOfZITMDES)) {
          _tmpZITMDES = null;
        } else {
          _tmpZITMDES = _cursor.getString(_cursorIndexOfZITMDES);
        }
        final String _tmpZQTY;
        if (_cursor.isNull(_cursorIndexOfZQTY)) {
          _tmpZQTY = null;
        } else {
          _tmpZQTY = _cursor.getString(_cursorIndexOfZQTY);
        }
        final String _tmpZQTYUN;
        if (_cursor.isNull(_cursorIndexOfZQTYUN)) {
          _tmpZQTYUN = null;
        } else {
          _tmpZQTYUN = _cursor.getString(_cursorIndexOfZQTYUN);
        }
        final String _tmpZUOM;
        if (_cursor.isNull(_cursorIndexOfZUOM)) {
          _tmpZUOM = null;
        } else {
          _tmpZUOM = _cursor.getString(_cursorIndexOfZUOM);
        }
        final String _tmpZSTU;
        if (_cursor.isNull(_cursorIndexOfZSTU)) {
          _tmpZSTU = null;
        } else {
          _tmpZSTU = _cursor.getString(_cursorIndexOfZSTU);
        }
        final String _tmpZLOC;
        if (_cursor.isNull(_cursorIndexOfZLOC)) {
          _tmpZLOC = null;
        } else {
          _tmpZLOC = _cursor.getString(_cursorIndexOfZLOC);
        }
        final String _tmpZDES;
        if (_cursor.isNull(_cursorIndexOfZDES)) {
          _tmpZDES = null;
        } else {
          _tmpZDES = _cursor.getString(_cursorIndexOfZDES);
        }
        final String _tmpLEITURA;
        if (_cursor.isNull(_cursorIndexOfLEITURA)) {
          _tmpLEITURA = null;
        } else {
          _tmpLEITURA = _cursor.getString(_cursorIndexOfLEITURA);
        }
        final String _tmpBUNDLE;
        if (_cursor.isNull(_cursorIndexOfBUNDLE)) {
          _tmpBUNDLE = null;
        } else {
          _tmpBUNDLE = _cursor.getString(_cursorIndexOfBUNDLE);
        }
        final String _tmpLOTE;
        if (_cursor.isNull(_cursorIndexOfLOTE)) {
          _tmpLOTE = null;
        } else {
          _tmpLOTE = _cursor.getString(_cursorIndexOfLOTE);
        }
        final String _tmpSUB_LOTE;
        if (_cursor.isNull(_cursorIndexOfSUBLOTE)) {
          _tmpSUB_LOTE = null;
        } else {
          _tmpSUB_LOTE = _cursor.getString(_cursorIndexOfSUBLOTE);
        }
        final String _tmpLOCALIZACO_DESTINO;
        if (_cursor.isNull(_cursorIndexOfLOCALIZACODESTINO)) {
          _tmpLOCALIZACO_DESTINO = null;
        } else {
          _tmpLOCALIZACO_DESTINO = _cursor.getString(_cursorIndexOfLOCALIZACODESTINO);
        }
        final String _tmpQUANTIDADE_DESTINO;
        if (_cursor.isNull(_cursorIndexOfQUANTIDADEDESTINO)) {
          _tmpQUANTIDADE_DESTINO = null;
        } else {
          _tmpQUANTIDADE_DESTINO = _cursor.getString(_cursorIndexOfQUANTIDADEDESTINO);
        }
        final String _tmpZLAR;
        if (_cursor.isNull(_cursorIndexOfZLAR)) {
          _tmpZLAR = null;
        } else {
          _tmpZLAR = _cursor.getString(_cursorIndexOfZLAR);
        }
        final String _tmpZCOM;
        if (_cursor.isNull(_cursorIndexOfZCOM)) {
          _tmpZCOM = null;
        } else {
          _tmpZCOM = _cursor.getString(_cursorIndexOfZCOM);
        }
        final String _tmpZESP;
        if (_cursor.isNull(_cursorIndexOfZESP)) {
          _tmpZESP = null;
        } else {
          _tmpZESP = _cursor.getString(_cursorIndexOfZESP);
        }
        final String _tmpZSTA;
        if (_cursor.isNull(_cursorIndexOfZSTA)) {
          _tmpZSTA = null;
        } else {
          _tmpZSTA = _cursor.getString(_cursorIndexOfZSTA);
        }
        final String _tmpZQTYALOC;
        if (_cursor.isNull(_cursorIndexOfZQTYALOC)) {
          _tmpZQTYALOC = null;
        } else {
          _tmpZQTYALOC = _cursor.getString(_cursorIndexOfZQTYALOC);
        }
        _item = new ArtigoCart(_tmpId,_tmpZFCY,_tmpZFCYDES,_tmpZITM,_tmpZITMDES,_tmpZQTY,_tmpZQTYUN,_tmpZUOM,_tmpZSTU,_tmpZLOC,_tmpZDES,_tmpLEITURA,_tmpBUNDLE,_tmpLOTE,_tmpSUB_LOTE,_tmpLOCALIZACO_DESTINO,_tmpQUANTIDADE_DESTINO,_tmpZLAR,_tmpZCOM,_tmpZESP,_tmpZSTA,_tmpZQTYALOC);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every ArtigoCart row whose BUNDLE equals the argument, which is the same set
   * deleteBundle would remove for that value, or an empty list. A null bundle matches no row.
   */
  @Override
  public List<ArtigoCart> getArtigoCartBundle(final String bundle) {
    final String _sql = "SELECT * FROM ArtigoCart where BUNDLE = ?";
    // Has one placeholder, for the bundle. The statement comes from Room's pool and is released in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bundle == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bundle);
    }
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
      final int _cursorIndexOfZSTA = CursorUtil.getColumnIndexOrThrow(_cursor, "ZSTA");
      final int _cursorIndexOfZQTYALOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTYALOC");
      final List<ArtigoCart> _result = new ArrayList<ArtigoCart>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ArtigoCart _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpZFCY;
        if (_cursor.isNull(_cursorIndexOfZFCY)) {
          _tmpZFCY = null;
        } else {
          _tmpZFCY = _cursor.getString(_cursorIndexOfZFCY);
        }
        final String _tmpZFCYDES;
        if (_cursor.isNull(_cursorIndexOfZFCYDES)) {
          _tmpZFCYDES = null;
        } else {
          _tmpZFCYDES = _cursor.getString(_cursorIndexOfZFCYDES);
        }
        final String _tmpZITM;
        if (_cursor.isNull(_cursorIndexOfZITM)) {
          _tmpZITM = null;
        } else {
          _tmpZITM = _cursor.getString(_cursorIndexOfZITM);
        }
        final String _tmpZITMDES;
        if (_cursor.isNull(_cursorIndexOfZITMDES)) {
          _tmpZITMDES = null;
        } else {
          _tmpZITMDES = _cursor.getString(_cursorIndexOfZITMDES);
        }
        final String _tmpZQTY;
        if (_cursor.isNull(_cursorIndexOfZQTY)) {
          _tmpZQTY = null;
        } else {
          _tmpZQTY = _cursor.getString(_cursorIndexOfZQTY);
        }
        final String _tmpZQTYUN;
        if (_cursor.isNull(_cursorIndexOfZQTYUN)) {
          _tmpZQTYUN = null;
        } else {
          _tmpZQTYUN = _cursor.getString(_cursorIndexOfZQTYUN);
        }
        final String _tmpZUOM;
        if (_cursor.isNull(_cursorIndexOfZUOM)) {
          _tmpZUOM = null;
        } else {
          _tmpZUOM = _cursor.getString(_cursorIndexOfZUOM);
        }
        final String _tmpZSTU;
        if (_cursor.isNull(_cursorIndexOfZSTU)) {
          _tmpZSTU = null;
        } else {
          _tmpZSTU = _cursor.getString(_cursorIndexOfZSTU);
        }
        final String _tmpZLOC;
        if (_cursor.isNull(_cursorIndexOfZLOC)) {
          _tmpZLOC = null;
        } else {
          _tmpZLOC = _cursor.getString(_cursorIndexOfZLOC);
        }
        final String _tmpZDES;
        if (_cursor.isNull(_cursorIndexOfZDES)) {
          _tmpZDES = null;
        } else {
          _tmpZDES = _cursor.getString(_cursorIndexOfZDES);
        }
        final String _tmpLEITURA;
        if (_cursor.isNull(_cursorIndexOfLEITURA)) {
          _tmpLEITURA = null;
        } else {
          _tmpLEITURA = _cursor.getString(_cursorIndexOfLEITURA);
        }
        final String _tmpBUNDLE;
        if (_cursor.isNull(_cursorIndexOfBUNDLE)) {
          _tmpBUNDLE = null;
        } else {
          _tmpBUNDLE = _cursor.getString(_cursorIndexOfBUNDLE);
        }
        final String _tmpLOTE;
        if (_cursor.isNull(_cursorIndexOfLOTE)) {
          _tmpLOTE = null;
        } else {
          _tmpLOTE = _cursor.getString(_cursorIndexOfLOTE);
        }
        final String _tmpSUB_LOTE;
        if (_cursor.isNull(_cursorIndexOfSUBLOTE)) {
          _tmpSUB_LOTE = null;
        } else {
          _tmpSUB_LOTE = _cursor.getString(_cursorIndexOfSUBLOTE);
        }
        final String _tmpLOCALIZACO_DESTINO;
        if (_cursor.isNull(_cursorIndexOfLOCALIZACODESTINO)) {
          _tmpLOCALIZACO_DESTINO = null;
        } else {
          _tmpLOCALIZACO_DESTINO = _cursor.getString(_cursorIndexOfLOCALIZACODESTINO);
        }
        final String _tmpQUANTIDADE_DESTINO;
        if (_cursor.isNull(_cursorIndexOfQUANTIDADEDESTINO)) {
          _tmpQUANTIDADE_DESTINO = null;
        } else {
          _tmpQUANTIDADE_DESTINO = _cursor.getString(_cursorIndexOfQUANTIDADEDESTINO);
        }
        final String _tmpZLAR;
        if (_cursor.isNull(_cursorIndexOfZLAR)) {
          _tmpZLAR = null;
        } else {
          _tmpZLAR = _cursor.getString(_cursorIndexOfZLAR);
        }
        final String _tmpZCOM;
        if (_cursor.isNull(_cursorIndexOfZCOM)) {
          _tmpZCOM = null;
        } else {
          _tmpZCOM = _cursor.getString(_cursorIndexOfZCOM);
        }
        final String _tmpZESP;
        if (_cursor.isNull(_cursorIndexOfZESP)) {
          _tmpZESP = null;
        } else {
          _tmpZESP = _cursor.getString(_cursorIndexOfZESP);
        }
        final String _tmpZSTA;
        if (_cursor.isNull(_cursorIndexOfZSTA)) {
          _tmpZSTA = null;
        } else {
          _tmpZSTA = _cursor.getString(_cursorIndexOfZSTA);
        }
        final String _tmpZQTYALOC;
        if (_cursor.isNull(_cursorIndexOfZQTYALOC)) {
          _tmpZQTYALOC = null;
        } else {
          _tmpZQTYALOC = _cursor.getString(_cursorIndexOfZQTYALOC);
        }
        _item = new ArtigoCart(_tmpId,_tmpZFCY,_tmpZFCYDES,_tmpZITM,_tmpZITMDES,_tmpZQTY,_tmpZQTYUN,_tmpZUOM,_tmpZSTU,_tmpZLOC,_tmpZDES,_tmpLEITURA,_tmpBUNDLE,_tmpLOTE,_tmpSUB_LOTE,_tmpLOCALIZACO_DESTINO,_tmpQUANTIDADE_DESTINO,_tmpZLAR,_tmpZCOM,_tmpZESP,_tmpZSTA,_tmpZQTYALOC);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Works like getArtigoCartLS without the sub-lot condition: it returns the first row of the lot
   * whose ZQTY exceeds QUANTIDADE_DESTINO, or null. Rows of any SUB_LOTE qualify, so which sub-lot
   * comes back depends on SQLite's row order.
   */
  @Override
  public ArtigoCart getArtigoCartL(final String lote) {
    // The same quantity comparison as getArtigoCartLS, as numbers; NULL in either quantity
    // excludes the row. A null lote matches no row.
    final String _sql = "SELECT * FROM ArtigoCart where LOTE = ? and  CAST(ZQTY AS REAL) > CAST(QUANTIDADE_DESTINO AS REAL)";
    // Has one placeholder, for lote. Example: given rows (LOTE A, ZQTY 4, QUANTIDADE_DESTINO 4)
    // and (LOTE A, ZQTY 6, QUANTIDADE_DESTINO 2), the first fails the strict comparison, so the
    // second is returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lote == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lote);
    }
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
      final int _cursorIndexOfZSTA = CursorUtil.getColumnIndexOrThrow(_cursor, "ZSTA");
      final int _cursorIndexOfZQTYALOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTYALOC");
      final ArtigoCart _result;
      // Only the first qualifying row is mapped; the rest are ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpZFCY;
        if (_cursor.isNull(_cursorIndexOfZFCY)) {
          _tmpZFCY = null;
        } else {
          _tmpZFCY = _cursor.getString(_cursorIndexOfZFCY);
        }
        final String _tmpZFCYDES;
        if (_cursor.isNull(_cursorIndexOfZFCYDES)) {
          _tmpZFCYDES = null;
        } else {
          _tmpZFCYDES = _cursor.getString(_cursorIndexOfZFCYDES);
        }
        final String _tmpZITM;
        if (_cursor.isNull(_cursorIndexOfZITM)) {
          _tmpZITM = null;
        } else {
          _tmpZITM = _cursor.getString(_cursorIndexOfZITM);
        }
        final String _tmpZITMDES;
        if (_cursor.isNull(_cursorIndexOfZITMDES)) {
          _tmpZITMDES = null;
        } else {
          _tmpZITMDES = _cursor.getString(_cursorIndexOfZITMDES);
        }
        final String _tmpZQTY;
        if (_cursor.isNull(_cursorIndexOfZQTY)) {
          _tmpZQTY = null;
        } else {
          _tmpZQTY = _cursor.getString(_cursorIndexOfZQTY);
        }
        final String _tmpZQTYUN;
        if (_cursor.isNull(_cursorIndexOfZQTYUN)) {
          _tmpZQTYUN = null;
        } else {
          _tmpZQTYUN = _cursor.getString(_cursorIndexOfZQTYUN);
        }
        final String _tmpZUOM;
        if (_cursor.isNull(_cursorIndexOfZUOM)) {
          _tmpZUOM = null;
        } else {
          _tmpZUOM = _cursor.getString(_cursorIndexOfZUOM);
        }
        final String _tmpZSTU;
        if (_cursor.isNull(_cursorIndexOfZSTU)) {
          _tmpZSTU = null;
        } else {
          _tmpZSTU = _cursor.getString(_cursorIndexOfZSTU);
        }
        final String _tmpZLOC;
        if (_cursor.isNull(_cursorIndexOfZLOC)) {
          _tmpZLOC = null;
        } else {
          _tmpZLOC = _cursor.getString(_cursorIndexOfZLOC);
        }
        final String _tmpZDES;
        if (_cursor.isNull(_cursorIndexOfZDES)) {
          _tmpZDES = null;
        } else {
          _tmpZDES = _cursor.getString(_cursorIndexOfZDES);
        }
        final String _tmpLEITURA;
        if (_cursor.isNull(_cursorIndexOfLEITURA)) {
          _tmpLEITURA = null;
        } else {
          _tmpLEITURA = _cursor.getString(_cursorIndexOfLEITURA);
        }
        final String _tmpBUNDLE;
        if (_cursor.isNull(_cursorIndexOfBUNDLE)) {
          _tmpBUNDLE = null;
        } else {
          _tmpBUNDLE = _cursor.getString(_cursorIndexOfBUNDLE);
        }
        final String _tmpLOTE;
        if (_cursor.isNull(_cursorIndexOfLOTE)) {
          _tmpLOTE = null;
        } else {
          _tmpLOTE = _cursor.getString(_cursorIndexOfLOTE);
        }
        final String _tmpSUB_LOTE;
        if (_cursor.isNull(_cursorIndexOfSUBLOTE)) {
          _tmpSUB_LOTE = null;
        } else {
          _tmpSUB_LOTE = _cursor.getString(_cursorIndexOfSUBLOTE);
        }
        final String _tmpLOCALIZACO_DESTINO;
        if (_cursor.isNull(_cursorIndexOfLOCALIZACODESTINO)) {
          _tmpLOCALIZACO_DESTINO = null;
        } else {
          _tmpLOCALIZACO_DESTINO = _cursor.getString(_cursorIndexOfLOCALIZACODESTINO);
        }
        final String _tmpQUANTIDADE_DESTINO;
        if (_cursor.isNull(_cursorIndexOfQUANTIDADEDESTINO)) {
          _tmpQUANTIDADE_DESTINO = null;
        } else {
          _tmpQUANTIDADE_DESTINO = _cursor.getString(_cursorIndexOfQUANTIDADEDESTINO);
        }
        final String _tmpZLAR;
        if (_cursor.isNull(_cursorIndexOfZLAR)) {
          _tmpZLAR = null;
        } else {
          _tmpZLAR = _cursor.getString(_cursorIndexOfZLAR);
        }
        final String _tmpZCOM;
        if (_cursor.isNull(_cursorIndexOfZCOM)) {
          _tmpZCOM = null;
        } else {
          _tmpZCOM = _cursor.getString(_cursorIndexOfZCOM);
        }
        final String _tmpZESP;
        if (_cursor.isNull(_cursorIndexOfZESP)) {
          _tmpZESP = null;
        } else {
          _tmpZESP = _cursor.getString(_cursorIndexOfZESP);
        }
        final String _tmpZSTA;
        if (_cursor.isNull(_cursorIndexOfZSTA)) {
          _tmpZSTA = null;
        } else {
          _tmpZSTA = _cursor.getString(_cursorIndexOfZSTA);
        }
        final String _tmpZQTYALOC;
        if (_cursor.isNull(_cursorIndexOfZQTYALOC)) {
          _tmpZQTYALOC = null;
        } else {
          _tmpZQTYALOC = _cursor.getString(_cursorIndexOfZQTYALOC);
        }
        _result = new ArtigoCart(_tmpId,_tmpZFCY,_tmpZFCYDES,_tmpZITM,_tmpZITMDES,_tmpZQTY,_tmpZQTYUN,_tmpZUOM,_tmpZSTU,_tmpZLOC,_tmpZDES,_tmpLEITURA,_tmpBUNDLE,_tmpLOTE,_tmpSUB_LOTE,_tmpLOCALIZACO_DESTINO,_tmpQUANTIDADE_DESTINO,_tmpZLAR,_tmpZCOM,_tmpZESP,_tmpZSTA,_tmpZQTYALOC);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Takes no argument because the lot value is written into the SQL text itself, so this always
   * looks up the same LOTE. It returns the first such row or null, with no quantity test.
   */
  @Override
  public ArtigoCart getArtigoCart() {
    final String _sql = "SELECT * FROM ArtigoCart where LOTE = 'B50389' ";
    // Takes zero arguments because the lot is a literal in the SQL rather than a placeholder;
    // changing it means editing the string.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
      final int _cursorIndexOfZSTA = CursorUtil.getColumnIndexOrThrow(_cursor, "ZSTA");
      final int _cursorIndexOfZQTYALOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTYALOC");
      final ArtigoCart _result;
      // Several rows may carry that lot; only the first one returned is mapped.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpZFCY;
        if (_cursor.isNull(_cursorIndexOfZFCY)) {
          _tmpZFCY = null;
        } else {
          _tmpZFCY = _cursor.getString(_cursorIndexOfZFCY);
        }
        final String _tmpZFCYDES;
        if (_cursor.isNull(_cursorIndexOfZFCYDES)) {
          _tmpZFCYDES = null;
        } else {
          _tmpZFCYDES = _cursor.getString(_cursorIndexOfZFCYDES);
        }
        final String _tmpZITM;
        if (_cursor.isNull(_cursorIndexOfZITM)) {
          _tmpZITM = null;
        } else {
          _tmpZITM = _cursor.getString(_cursorIndexOfZITM);
        }
        final String _tmpZITMDES;
        if (_cursor.isNull(_cursorIndexOfZITMDES)) {
          _tmpZITMDES = null;
        } else {
          _tmpZITMDES = _cursor.getString(_cursorIndexOfZITMDES);
        }
        final String _tmpZQTY;
        if (_cursor.isNull(_cursorIndexOfZQTY)) {
          _tmpZQTY = null;
        } else {
          _tmpZQTY = _cursor.getString(_cursorIndexOfZQTY);
        }
        final String _tmpZQTYUN;
        if (_cursor.isNull(_cursorIndexOfZQTYUN)) {
          _tmpZQTYUN = null;
        } else {
          _tmpZQTYUN = _cursor.getString(_cursorIndexOfZQTYUN);
        }
        final String _tmpZUOM;
        if (_cursor.isNull(_cursorIndexOfZUOM)) {
          _tmpZUOM = null;
        } else {
          _tmpZUOM = _cursor.getString(_cursorIndexOfZUOM);
        }
        final String _tmpZSTU;
        if (_cursor.isNull(_cursorIndexOfZSTU)) {
          _tmpZSTU = null;
        } else {
          _tmpZSTU = _cursor.getString(_cursorIndexOfZSTU);
        }
        final String _tmpZLOC;
        if (_cursor.isNull(_cursorIndexOfZLOC)) {
          _tmpZLOC = null;
        } else {
          _tmpZLOC = _cursor.getString(_cursorIndexOfZLOC);
        }
        final String _tmpZDES;
        if (_cursor.isNull(_cursorIndexOfZDES)) {
          _tmpZDES = null;
        } else {
          _tmpZDES = _cursor.getString(_cursorIndexOfZDES);
        }
        final String _tmpLEITURA;
        if (_cursor.isNull(_cursorIndexOfLEITURA)) {
          _tmpLEITURA = null;
        } else {
          _tmpLEITURA = _cursor.getString(_cursorIndexOfLEITURA);
        }
        final String _tmpBUNDLE;
        if (_cursor.isNull(_cursorIndexOfBUNDLE)) {
          _tmpBUNDLE = null;
        } else {
          _tmpBUNDLE = _cursor.getString(_cursorIndexOfBUNDLE);
        }
        final String _tmpLOTE;
        if (_cursor.isNull(_cursorIndexOfLOTE)) {
          _tmpLOTE = null;
        } else {
          _tmpLOTE = _cursor.getString(_cursorIndexOfLOTE);
        }
        final String _tmpSUB_LOTE;
        if (_cursor.isNull(_cursorIndexOfSUBLOTE)) {
          _tmpSUB_LOTE = null;
        } else {
          _tmpSUB_LOTE = _cursor.getString(_cursorIndexOfSUBLOTE);
        }
        final String _tmpLOCALIZACO_DESTINO;
        if (_cursor.isNull(_cursorIndexOfLOCALIZACODESTINO)) {
          _tmpLOCALIZACO_DESTINO = null;
        } else {
          _tmpLOCALIZACO_DESTINO = _cursor.getString(_cursorIndexOfLOCALIZACODESTINO);
        }
        final String _tmpQUANTIDADE_DESTINO;
        if (_cursor.isNull(_cursorIndexOfQUANTIDADEDESTINO)) {
          _tmpQUANTIDADE_DESTINO = null;
        } else {
          _tmpQUANTIDADE_DESTINO = _cursor.getString(_cursorIndexOfQUANTIDADEDESTINO);
        }
        final String _tmpZLAR;
        if (_cursor.isNull(_cursorIndexOfZLAR)) {
          _tmpZLAR = null;
        } else {
          _tmpZLAR = _cursor.getString(_cursorIndexOfZLAR);
        }
        final String _tmpZCOM;
        if (_cursor.isNull(_cursorIndexOfZCOM)) {
          _tmpZCOM = null;
        } else {
          _tmpZCOM = _cursor.getString(_cursorIndexOfZCOM);
        }
        final String _tmpZESP;
        if (_cursor.isNull(_cursorIndexOfZESP)) {
          _tmpZESP = null;
        } else {
          _tmpZESP = _cursor.getString(_cursorIndexOfZESP);
        }
        final String _tmpZSTA;
        if (_cursor.isNull(_cursorIndexOfZSTA)) {
          _tmpZSTA = null;
        } else {
          _tmpZSTA = _cursor.getString(_cursorIndexOfZSTA);
        }
        final String _tmpZQTYALOC;
        if (_cursor.isNull(_cursorIndexOfZQTYALOC)) {
          _tmpZQTYALOC = null;
        } else {
          _tmpZQTYALOC = _cursor.getString(_cursorIndexOfZQTYALOC);
        }
        _result = new ArtigoCart(_tmpId,_tmpZFCY,_tmpZFCYDES,_tmpZITM,_tmpZITMDES,_tmpZQTY,_tmpZQTYUN,_tmpZUOM,_tmpZSTU,_tmpZLOC,_tmpZDES,_tmpLEITURA,_tmpBUNDLE,_tmpLOTE,_tmpSUB_LOTE,_tmpLOCALIZACO_DESTINO,_tmpQUANTIDADE_DESTINO,_tmpZLAR,_tmpZCOM,_tmpZESP,_tmpZSTA,_tmpZQTYALOC);
      } else {
        // null when no row carries the literal lot value.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
