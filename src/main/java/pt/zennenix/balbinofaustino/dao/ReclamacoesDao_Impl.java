/*
 * Writes and reads Reclamacao rows in the reclamacoes table through Room. updateReclamacao writes
 * through an INSERT OR REPLACE adapter, and deleteReclamacao empties the whole table.
 * getReclamacao exposes at most the first row as an Rx Flowable that re-emits whenever the table
 * changes. Writes run synchronously on the caller's thread inside a transaction, so a failure
 * leaves the table unchanged.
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

import pt.zennenix.balbinofaustino.entity.Reclamacao;

public final class ReclamacoesDao_Impl implements ReclamacoesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Reclamacao> __insertionAdapterOfReclamacao;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReclamacao;

  public ReclamacoesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReclamacao = new EntityInsertionAdapter<Reclamacao>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes below: 1 single, 2 estab, 3 descricao, 4
        // design, 5 no.
        return "INSERT OR REPLACE INTO `reclamacoes` (`single`,`estab`,`descricao`,`design`,`no`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reclamacao value) {
        // single is a primitive bound as a long and is always written; the four string columns
        // become SQL NULL whenever their getter returns null.
        stmt.bindLong(1, value.getSingle());
        if (value.getEstab() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEstab());
        }
        if (value.getDescricao() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescricao());
        }
        if (value.getDesign() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesign());
        }
        if (value.getNo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNo());
        }
      }
    };
    this.__preparedStmtOfDeleteReclamacao = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reclamacoes";
        return _query;
      }
    };
  }

  @Override
  public void updateReclamacao(Reclamacao reclamacao) {
    // Fails fast when called from inside a suspending transaction, before any transaction is
    // opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The update is really an insert: a row that clashes on a unique constraint is replaced,
      // otherwise a new row is added.
      __insertionAdapterOfReclamacao.insert(reclamacao);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReclamacao() {
    __db.assertNotSuspendingTransaction();
    // Deletes every row in the table, not one record; the shared statement is returned in finally
    // even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReclamacao.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteReclamacao.release(_stmt);
    }
  }

  @Override
  public Flowable<List<Reclamacao>> getReclamacao() {
    // LIMIT 1 yields a list of zero or one element, so an empty table emits an empty list rather
    // than nothing.
    final String _sql = "SELECT * FROM reclamacoes LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"reclamacoes"}, new Callable<List<Reclamacao>>() {
      @Override
      public List<Reclamacao> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name once per run, and getColumnIndexOrThrow fails if any of
          // the five columns is missing from the result.
          final int _cursorIndexOfSingle = CursorUtil.getColumnIndexOrThrow(_cursor, "single");
          final int _cursorIndexOfEstab = CursorUtil.getColumnIndexOrThrow(_cursor, "estab");
          final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
          final int _cursorIndexOfDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "design");
          final int _cursorIndexOfNo = CursorUtil.getColumnIndexOrThrow(_cursor, "no");
          final List<Reclamacao> _result = new ArrayList<Reclamacao>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpDesign;
            _tmpDesign = _cursor.getString(_cursorIndexOfDesign);
            final String _tmpNo;
            _tmpNo = _cursor.getString(_cursorIndexOfNo);
            // design and no go through the constructor, while single, estab and descricao are
            // applied afterwards through setters; a NULL single column reads back as 0 through
            // getInt.
            final Reclamacao _item = new Reclamacao(_tmpDesign,_tmpNo);
            final int _tmpSingle;
            _tmpSingle = _cursor.getInt(_cursorIndexOfSingle);
            _item.setSingle(_tmpSingle);
            final String _tmpEstab;
            _tmpEstab = _cursor.getString(_cursorIndexOfEstab);
            _item.setEstab(_tmpEstab);
            final String _tmpDescricao;
            _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
            _item.setDescricao(_tmpDescricao);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable is collected, since Room reruns it after every table
        // change.
        _statement.release();
      }
    });
  }
}
