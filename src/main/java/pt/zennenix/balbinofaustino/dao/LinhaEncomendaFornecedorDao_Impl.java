/*
 * Stores, updates, clears and streams LinhaEncomendaFornecedor rows for the RoomDatabase given to
 * the constructor. The constructor builds three reusable parts: an insertion adapter, an update
 * adapter that finds rows by serie, ndoc, documento, ref and stamplinha, and a shared DELETE
 * statement. Each write method runs one of these inside its own transaction.
 * getLinhasEncomendasFornecedor returns a Flowable that re-reads every row and passes its 23
 * columns to the LinhaEncomendaFornecedor constructor. SQLite table names are case-insensitive, so
 * the mixed-case name in the write queries and the lowercase name in the delete and select refer
 * to the same table.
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

import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor;

@SuppressWarnings("unchecked")
public final class LinhaEncomendaFornecedorDao_Impl implements LinhaEncomendaFornecedorDao {
  private final RoomDatabase __db;

  /**
   * Turns one LinhaEncomendaFornecedor into the 23 positional parameters of the INSERT below.
   */
  private final EntityInsertionAdapter<LinhaEncomendaFornecedor> __insertionAdapterOfLinhaEncomendaFornecedor;

  /**
   * Runs the UPDATE OR ABORT below. Its bind fills 28 parameters: the 23 columns plus five values
   * for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<LinhaEncomendaFornecedor> __updateAdapterOfLinhaEncomendaFornecedor;

  /**
   * A DELETE statement shared across calls. It is acquired before it runs and released afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteLinhasEncomendasFornecedor;

  public LinhaEncomendaFornecedorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLinhaEncomendaFornecedor = new EntityInsertionAdapter<LinhaEncomendaFornecedor>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a line whose key already exists, and the rest of the batch is still
        // stored. This differs from the replace policy used for fornecedores.
        return "INSERT OR IGNORE INTO `LinhaEncomendaFornecedor` (`documento`,`serie`,`ndoc`,`ref`,`codigo`,`design`,`unidade`,`qtt`,`usalote`,`inactivo`,`qttusada`,`nomeFornecedor`,`armazem`,`armazemDoc`,`stamplinha`,`fornecedor`,`saldada`,`desc1`,`desc2`,`desc3`,`comp`,`larg`,`esp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Positions 1 to 23 must follow the INSERT's column list exactly. If one order changes
      // without the other, values land in the wrong columns. Each text field becomes SQL NULL when
      // its getter returns null.
      @Override
      public void bind(SupportSQLiteStatement stmt, LinhaEncomendaFornecedor value) {
        if (value.getDocumento() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDocumento());
        }
        if (value.getSerie() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSerie());
        }
        if (value.getNdoc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNdoc());
        }
        if (value.getRef() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRef());
        }
        if (value.getCodigo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCodigo());
        }
        if (value.getDesign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDesign());
        }
        if (value.getUnidade() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUnidade());
        }
        // The two quantities are bound as doubles and usalote and inactivo as longs. Unlike the
        // text fields, these getters are bound without a null check.
        stmt.bindDouble(8, value.getQtt());
        stmt.bindLong(9, value.getUsalote());
        stmt.bindLong(10, value.getInactivo());
        stmt.bindDouble(11, value.getQttusada());
        if (value.getNomeFornecedor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNomeFornecedor());
        }
        // armazem and armazemDoc are written as longs but read back with getInt in
        // getLinhasEncomendasFornecedor, so they round-trip unchanged only within int range.
        stmt.bindLong(13, value.getArmazem());
        stmt.bindLong(14, value.getArmazemDoc());
        if (value.getStamplinha() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStamplinha());
        }
        if (value.getFornecedor() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFornecedor());
        }
        stmt.bindLong(17, value.getSaldada());
        if (value.getDesc1() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDesc1());
        }
        if (value.getDesc2() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDesc2());
        }
        if (value.getDesc3() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDesc3());
        }
        if (value.getComp() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getComp());
        }
        if (value.getLarg() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLarg());
        }
        if (value.getEsp() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getEsp());
        }
      }
    };
    this.__updateAdapterOfLinhaEncomendaFornecedor = new EntityDeletionOrUpdateAdapter<LinhaEncomendaFornecedor>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop this statement and throw. The WHERE finds the
        // row by five key columns, and SET writes those same values back, so the key of the
        // matched row does not change.
        return "UPDATE OR ABORT `LinhaEncomendaFornecedor` SET `documento` = ?,`serie` = ?,`ndoc` = ?,`ref` = ?,`codigo` = ?,`design` = ?,`unidade` = ?,`qtt` = ?,`usalote` = ?,`inactivo` = ?,`qttusada` = ?,`nomeFornecedor` = ?,`armazem` = ?,`armazemDoc` = ?,`stamplinha` = ?,`fornecedor` = ?,`saldada` = ?,`desc1` = ?,`desc2` = ?,`desc3` = ?,`comp` = ?,`larg` = ?,`esp` = ? WHERE `serie` = ? AND `ndoc` = ? AND `documento` = ? AND `ref` = ? AND `stamplinha` = ?";
      }

      // The SET bindings at positions 1 to 23 match the insertion adapter. Positions 24 to 28 then
      // repeat serie, ndoc, documento, ref and stamplinha for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, LinhaEncomendaFornecedor value) {
        if (value.getDocumento() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDocumento());
        }
        if (value.getSerie() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSerie());
        }
        if (value.getNdoc() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNdoc());
        }
        if (value.getRef() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRef());
        }
        if (value.getCodigo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCodigo());
        }
        if (value.getDesign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDesign());
        }
        if (value.getUnidade() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUnidade());
        }
        stmt.bindDouble(8, value.getQtt());
        stmt.bindLong(9, value.getUsalote());
        stmt.bindLong(10, value.getInactivo());
        stmt.bindDouble(11, value.getQttusada());
        if (value.getNomeFornecedor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNomeFornecedor());
        }
        stmt.bindLong(13, value.getArmazem());
        stmt.bindLong(14, value.getArmazemDoc());
        if (value.getStamplinha() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStamplinha());
        }
        if (value.getFornecedor() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFornecedor());
        }
        stmt.bindLong(17, value.getSaldada());
        if (value.getDesc1() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDesc1());
        }
        if (value.getDesc2() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDesc2());
        }
        if (value.getDesc3() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDesc3());
        }
        if (value.getComp() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getComp());
        }
        if (value.getLarg() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getLarg());
        }
        if (value.getEsp() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getEsp());
        }
        // A null key field binds NULL here, and `serie` = NULL is never true in SQL. For example,
        // an object with stamplinha null matches no row, and the update changes nothing without
        // raising an error.
        if (value.getSerie() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSerie());
        }
        if (value.getNdoc() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getNdoc());
        }
        if (value.getDocumento() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getDocumento());
        }
        if (value.getRef() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getRef());
        }
        if (value.getStamplinha() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getStamplinha());
        }
      }
    };
    this.__preparedStmtOfDeleteLinhasEncomendasFornecedor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this removes every line in the table.
        final String _query = "DELETE FROM linhaencomendafornecedor";
        return _query;
      }
    };
  }

  @Override
  public void insertLinhasEncomendasFornecedor(List<LinhaEncomendaFornecedor> linhasEncomendasFornecedorList) {
    // The list is inserted in one transaction. Lines whose key already exists are skipped.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws partway through, setTransactionSuccessful is skipped and
    // endTransaction undoes every line already inserted in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLinhaEncomendaFornecedor.insert(linhasEncomendasFornecedorList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLinhaEncomendaFornecedor(LinhaEncomendaFornecedor linhaEncomendaFornecedor) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE once for this object. Its count of changed rows is not passed back,
      // so the caller cannot tell whether a row matched.
      __updateAdapterOfLinhaEncomendaFornecedor.handle(linhaEncomendaFornecedor);
      // Reached only if handle returned normally. An ABORT exception skips this line, and
      // endTransaction then rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteLinhasEncomendasFornecedor() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in finally after it ends, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLinhasEncomendasFornecedor.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete gives the number of rows removed, for example 0 on an empty table. The
      // finally block commits before the caller receives this count.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLinhasEncomendasFornecedor.release(_stmt);
    }
  }

  @Override
  public Flowable<List<LinhaEncomendaFornecedor>> getLinhasEncomendasFornecedor() {
    final String _sql = "SELECT * FROM linhaencomendafornecedor";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom re-runs the Callable whenever this table is invalidated, for example after an insert,
    // update or delete through this class. Subscribers receive the whole table again each time,
    // not only the changed rows.
    return RxRoom.createFlowable(__db, new String[]{"linhaencomendafornecedor"}, new Callable<List<LinhaEncomendaFornecedor>>() {
      @Override
      public List<LinhaEncomendaFornecedor> call() throws Exception {
        // The cursor runs the SELECT with no cancellation signal and is always closed in finally,
        // even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run rather than taken from column order.
          // A missing column throws here, before any row is read.
          final int _cursorIndexOfDocumento = CursorUtil.getColumnIndexOrThrow(_cursor, "documento");
          final int _cursorIndexOfSerie = CursorUtil.getColumnIndexOrThrow(_cursor, "serie");
          final int _cursorIndexOfNdoc = CursorUtil.getColumnIndexOrThrow(_cursor, "ndoc");
          final int _cursorIndexOfRef = CursorUtil.getColumnIndexOrThrow(_cursor, "ref");
          final int _cursorIndexOfCodigo = CursorUtil.getColumnIndexOrThrow(_cursor, "codigo");
          final int _cursorIndexOfDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "design");
          final int _cursorIndexOfUnidade = CursorUtil.getColumnIndexOrThrow(_cursor, "unidade");
          final int _cursorIndexOfQtt = CursorUtil.getColumnIndexOrThrow(_cursor, "qtt");
          final int _cursorIndexOfUsalote = CursorUtil.getColumnIndexOrThrow(_cursor, "usalote");
          final int _cursorIndexOfInactivo = CursorUtil.getColumnIndexOrThrow(_cursor, "inactivo");
          final int _cursorIndexOfQttusada = CursorUtil.getColumnIndexOrThrow(_cursor, "qttusada");
          final int _cursorIndexOfNomeFornecedor = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeFornecedor");
          final int _cursorIndexOfArmazem = CursorUtil.getColumnIndexOrThrow(_cursor, "armazem");
          final int _cursorIndexOfArmazemDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "armazemDoc");
          final int _cursorIndexOfStamplinha = CursorUtil.getColumnIndexOrThrow(_cursor, "stamplinha");
          final int _cursorIndexOfFornecedor = CursorUtil.getColumnIndexOrThrow(_cursor, "fornecedor");
          final int _cursorIndexOfSaldada = CursorUtil.getColumnIndexOrThrow(_cursor, "saldada");
          final int _cursorIndexOfDesc1 = CursorUtil.getColumnIndexOrThrow(_cursor, "desc1");
          final int _cursorIndexOfDesc2 = CursorUtil.getColumnIndexOrThrow(_cursor, "desc2");
          final int _cursorIndexOfDesc3 = CursorUtil.getColumnIndexOrThrow(_cursor, "desc3");
          final int _cursorIndexOfComp = CursorUtil.getColumnIndexOrThrow(_cursor, "comp");
          final int _cursorIndexOfLarg = CursorUtil.getColumnIndexOrThrow(_cursor, "larg");
          final int _cursorIndexOfEsp = CursorUtil.getColumnIndexOrThrow(_cursor, "esp");
          // Sized to the row count. An empty table yields an empty list, not null.
          final List<LinhaEncomendaFornecedor> _result = new ArrayList<LinhaEncomendaFornecedor>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpDocumento;
            _tmpDocumento = _cursor.getString(_cursorIndexOfDocumento);
            final String _tmpSerie;
            _tmpSerie = _cursor.getString(_cursorIndexOfSerie);
            final String _tmpNdoc;
            _tmpNdoc = _cursor.getString(_cursorIndexOfNdoc);
            final String _tmpRef;
            _tmpRef = _cursor.getString(_cursorIndexOfRef);
            final String _tmpCodigo;
            _tmpCodigo = _cursor.getString(_cursorIndexOfCodigo);
            final String _tmpDesign;
            _tmpDesign = _cursor.getString(_cursorIndexOfDesign);
            final String _tmpUnidade;
            _tmpUnidade = _cursor.getString(_cursorIndexOfUnidade);
            final double _tmpQtt;
            _tmpQtt = _cursor.getDouble(_cursorIndexOfQtt);
            final int _tmpUsalote;
            _tmpUsalote = _cursor.getInt(_cursorIndexOfUsalote);
            final int _tmpInactivo;
            _tmpInactivo = _cursor.getInt(_cursorIndexOfInactivo);
            final double _tmpQttusada;
            _tmpQttusada = _cursor.getDouble(_cursorIndexOfQttusada);
            final String _tmpNomeFornecedor;
            _tmpNomeFornecedor = _cursor.getString(_cursorIndexOfNomeFornecedor);
            final int _tmpArmazem;
            _tmpArmazem = _cursor.getInt(_cursorIndexOfArmazem);
            final int _tmpArmazemDoc;
            _tmpArmazemDoc = _cursor.getInt(_cursorIndexOfArmazemDoc);
            final String _tmpStamplinha;
            _tmpStamplinha = _cursor.getString(_cursorIndexOfStamplinha);
            final String _tmpFornecedor;
            _tmpFornecedor = _cursor.getString(_cursorIndexOfFornecedor);
            final int _tmpSaldada;
            _tmpSaldada = _cursor.getInt(_cursorIndexOfSaldada);
            final String _tmpDesc1;
            _tmpDesc1 = _cursor.getString(_cursorIndexOfDesc1);
            final String _tmpDesc2;
            _tmpDesc2 = _cursor.getString(_cursorIndexOfDesc2);
            final String _tmpDesc3;
            _tmpDesc3 = _cursor.getString(_cursorIndexOfDesc3);
            final String _tmpComp;
            _tmpComp = _cursor.getString(_cursorIndexOfComp);
            final String _tmpLarg;
            _tmpLarg = _cursor.getString(_cursorIndexOfLarg);
            final String _tmpEsp;
            _tmpEsp = _cursor.getString(_cursorIndexOfEsp);
            // The arguments follow the constructor's parameter order, which matches the INSERT's
            // column order. Each entity is built in one call from the current row.
            final LinhaEncomendaFornecedor _item = new LinhaEncomendaFornecedor(_tmpDocumento,_tmpSerie,_tmpNdoc,_tmpRef,_tmpCodigo,_tmpDesign,_tmpUnidade,_tmpQtt,_tmpUsalote,_tmpInactivo,_tmpQttusada,_tmpNomeFornecedor,_tmpArmazem,_tmpArmazemDoc,_tmpStamplinha,_tmpFornecedor,_tmpSaldada,_tmpDesc1,_tmpDesc2,_tmpDesc3,_tmpComp,_tmpLarg,_tmpEsp);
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
        // can call it again after every change.
        _statement.release();
      }
    });
  }
}
