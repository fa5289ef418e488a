/*
 * Stores ArtigoEncomenda objects in the artigosEncomenda table and reads them back, and also reads
 * rows of the ArtigoCart and ArtigoBundle tables, all through one shared RoomDatabase. The
 * constructor builds the write machinery once: one insertion adapter, one deletion adapter, one
 * update adapter and four parameterless DELETE statements. Each write method wraps its adapter or
 * statement in a begin, mark-successful, end transaction, so a failure part-way through rolls that
 * write back. Read methods either run on the caller's thread and return a list or single object,
 * or return an RxJava Flowable that runs its query again whenever Room reports a write to the
 * table it observes. The ArtigoEncomenda reads decode the stocks, coresTamanhos and
 * corTamanhoSelecionado text columns with the same two converter instances that the insert and
 * update bindings use to encode them, so both directions always agree on the stored format.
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
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda;
import pt.zennenix.balbinofaustino.entity.CorTamanho;
import pt.zennenix.balbinofaustino.entity.CorTamanhoConverter;
import pt.zennenix.balbinofaustino.entity.Stock;
import pt.zennenix.balbinofaustino.entity.StockConverter;

/**
 * The suppression covers the whole class, so any new unchecked cast or deprecated call added
 * anywhere below will not be flagged either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ArtigosEncomendaDao_Impl extends ArtigosEncomendaDao {
  // Every adapter, shared statement and query in this class runs against this one database
  // instance, and its beginTransaction, setTransactionSuccessful and endTransaction calls are what
  // make each write all-or-nothing.
  private final RoomDatabase __db;

  // Built once and shared by insertArtigo and insertArtigos, so a single insert and a list insert
  // follow exactly the same column binding and the same OR REPLACE conflict rule.
  private final EntityInsertionAdapter<ArtigoEncomenda> __insertionAdapterOfArtigoEncomenda;

  // Used only by deleteArtigo; it locates rows by the five columns ref, encomendado, maisvendido,
  // cor and tamanho, so the remaining fields of the passed object have no effect on which row
  // goes.
  private final EntityDeletionOrUpdateAdapter<ArtigoEncomenda> __deletionAdapterOfArtigoEncomenda;

  // Used only by updateArtigo; it rewrites all fourteen columns of the rows that match the same
  // five columns the deletion adapter uses.
  private final EntityDeletionOrUpdateAdapter<ArtigoEncomenda> __updateAdapterOfArtigoEncomenda;

  // Each SharedSQLiteStatement holds one compiled statement that acquire hands out and release
  // hands back, so repeated calls of the owning delete method reuse it instead of compiling the
  // SQL again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteArtigosNaoEncomendados;

  // Its SQL selects the same rows as the statement held in __preparedStmtOfDeleteMaisVendidos;
  // only the order of the two AND conditions differs, which does not change the result.
  private final SharedSQLiteStatement __preparedStmtOfDeleteArtigosMaisVendidos;

  // Has no WHERE clause, so the method that uses it empties artigosEncomenda regardless of either
  // flag.
  private final SharedSQLiteStatement __preparedStmtOfDeleteArtigos;

  // Backs deleteMaisVendidos and removes the same row set as
  // __preparedStmtOfDeleteArtigosMaisVendidos, so either delete method gives the same outcome.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMaisVendidos;

  // Turns the stocks list into text in the insert and update bindings and turns that text back
  // into a list in every ArtigoEncomenda read, so the stored column holds whatever listToString
  // produces and stringToList accepts.
  private final StockConverter __stockConverter = new StockConverter();

  // One instance serves two shapes: listToString and stringToList handle the coresTamanhos list,
  // while objectToString and stringToObject handle the single corTamanhoSelecionado value.
  private final CorTamanhoConverter __corTamanhoConverter = new CorTamanhoConverter();

  // Only constructs the adapters and statements; none of their SQL is compiled here, because each
  // createQuery is asked for its text when the statement is first acquired by a DAO method.
  public ArtigosEncomendaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The fourteen placeholders in createQuery are filled by bind strictly by position, so adding
    // or reordering a column means changing the column list, the placeholder count and the bind
    // indexes together.
    this.__insertionAdapterOfArtigoEncomenda = new EntityInsertionAdapter<ArtigoEncomenda>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an entity that collides with an existing row on a unique or primary key
        // replaces that row instead of raising an error, so inserting an article whose key already
        // exists overwrites the stored values with the new ones.
        return "INSERT OR REPLACE INTO `artigosEncomenda` (`ref`,`design`,`unidades`,`quantidade`,`encomendado`,`maisvendido`,`preco`,`cor`,`tamanho`,`precoComIva`,`stocks`,`armazem`,`coresTamanhos`,`corTamanhoSelecionado`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArtigoEncomenda value) {
        if (value.getRef() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRef());
        }
        if (value.getDesign() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDesign());
        }
        if (value.getUnidades() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUnidades());
        }
        // quantidade, preco and precoComIva are bound as REAL straight from their getters, with no
        // rounding, and are read back with getDouble.
        stmt.bindDouble(4, value.getQuantidade());
        final int _tmp;
        // Booleans are stored as 1 or 0. For an entity with encomendado true and maisvendido
        // false, parameter 5 gets 1 and parameter 6 gets 0, so it matches the WHERE encomendado =
        // 1 queries further down.
        _tmp = value.isEncomendado() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMaisvendido() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        stmt.bindDouble(7, value.getPreco());
        if (value.getCor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCor());
        }
        if (value.getTamanho() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTamanho());
        }
        stmt.bindDouble(10, value.getPrecoComIva());
        // The null check is on the converter's output, not on the list, so whether a null or empty
        // stocks list ends up as NULL or as text depends only on what listToString returns for it.
        final String _tmp_2 = __stockConverter.listToString(value.getStocks());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        // armazem is an int widened to a long for binding; the reads take it back with getInt, so
        // values always fit.
        stmt.bindLong(12, value.getArmazem());
        final String _tmp_3 = __corTamanhoConverter.listToString(value.getCoresTamanhos());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        // The selected colour and size pair is serialized as one object in its own column,
        // separately from the coresTamanhos list bound at parameter 13.
        final String _tmp_4 = __corTamanhoConverter.objectToString(value.getCorTamanhoSelecionado());
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_4);
        }
      }
    };
    // Matches rows on five columns only, so an object whose price or quantity fields are out of
    // date still deletes the row with the same ref, flags, cor and tamanho.
    this.__deletionAdapterOfArtigoEncomenda = new EntityDeletionOrUpdateAdapter<ArtigoEncomenda>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses = rather than IS, so an entity whose ref, cor or tamanho is null
        // binds NULL, the comparison is never true, and the delete removes no row.
        return "DELETE FROM `artigosEncomenda` WHERE `ref` = ? AND `encomendado` = ? AND `maisvendido` = ? AND `cor` = ? AND `tamanho` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArtigoEncomenda value) {
        // Parameters 1 to 5 follow the WHERE clause order: ref, encomendado, maisvendido, cor,
        // tamanho.
        if (value.getRef() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRef());
        }
        final int _tmp;
        _tmp = value.isEncomendado() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMaisvendido() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        if (value.getCor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCor());
        }
        if (value.getTamanho() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTamanho());
        }
      }
    };
    // SET covers all fourteen columns and WHERE repeats the five matching columns, with both
    // halves bound from the same object.
    this.__updateAdapterOfArtigoEncomenda = new EntityDeletionOrUpdateAdapter<ArtigoEncomenda>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement and throw; the exception leaves
        // updateArtigo before setTransactionSuccessful, so endTransaction rolls the change back.
        return "UPDATE OR ABORT `artigosEncomenda` SET `ref` = ?,`design` = ?,`unidades` = ?,`quantidade` = ?,`encomendado` = ?,`maisvendido` = ?,`preco` = ?,`cor` = ?,`tamanho` = ?,`precoComIva` = ?,`stocks` = ?,`armazem` = ?,`coresTamanhos` = ?,`corTamanhoSelecionado` = ? WHERE `ref` = ? AND `encomendado` = ? AND `maisvendido` = ? AND `cor` = ? AND `tamanho` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ArtigoEncomenda value) {
        if (value.getRef() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRef());
        }
        if (value.getDesign() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDesign());
        }
        if (value.getUnidades() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUnidades());
        }
        stmt.bindDouble(4, value.getQuantidade());
        final int _tmp;
        _tmp = value.isEncomendado() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMaisvendido() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        stmt.bindDouble(7, value.getPreco());
        if (value.getCor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCor());
        }
        if (value.getTamanho() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTamanho());
        }
        stmt.bindDouble(10, value.getPrecoComIva());
        final String _tmp_2 = __stockConverter.listToString(value.getStocks());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        stmt.bindLong(12, value.getArmazem());
        final String _tmp_3 = __corTamanhoConverter.listToString(value.getCoresTamanhos());
        if (_tmp_3 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_3);
        }
        final String _tmp_4 = __corTamanhoConverter.objectToString(value.getCorTamanhoSelecionado());
        if (_tmp_4 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_4);
        }
        // Parameters 15 to 19 repeat ref, encomendado, maisvendido, cor and tamanho for the WHERE
        // clause. Because these come from the same object as the SET values, an update never
        // changes them: if a loaded object's cor is changed from A to B, the statement looks for a
        // row whose cor is already B and leaves the A row untouched.
        if (value.getRef() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRef());
        }
        final int _tmp_5;
        _tmp_5 = value.isEncomendado() ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isMaisvendido() ? 1 : 0;
        stmt.bindLong(17, _tmp_6);
        if (value.getCor() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCor());
        }
        if (value.getTamanho() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTamanho());
        }
      }
    };
    // The four fixed deletes take no parameters, so each compiled statement is replayed unchanged
    // every time its method runs.
    this.__preparedStmtOfDeleteArtigosNaoEncomendados = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows where both flags are 0; a row with either flag set to 1 is kept.
        final String _query = "DELETE FROM artigosEncomenda WHERE encomendado = 0 AND maisvendido = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteArtigosMaisVendidos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows with maisvendido 1 whose encomendado is 0; a row with both flags set to 1
        // is kept.
        final String _query = "DELETE FROM artigosEncomenda WHERE encomendado = 0 AND maisvendido = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteArtigos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM artigosEncomenda";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMaisVendidos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same rows as the statement above: conditions joined by AND select the same set whatever
        // order they are written in.
        final String _query = "DELETE FROM artigosEncomenda WHERE maisvendido = 1 AND encomendado = 0";
        return _query;
      }
    };
  }

  // Even a single insert runs inside an explicit transaction; if binding or the insert throws,
  // setTransactionSuccessful is skipped and endTransaction rolls the row back.
  @Override
  public void insertArtigo(ArtigoEncomenda artigoEncomenda) {
    // Room's guard for blocking calls: it throws if the calling thread is inside a suspending
    // transaction, before any transaction is started here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfArtigoEncomenda.insert(artigoEncomenda);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list goes in under one transaction, so if any element fails to insert, none of the
  // list is kept; an empty list commits an empty transaction and changes nothing.
  @Override
  public void insertArtigos(List<ArtigoEncomenda> artigosEncomenda) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfArtigoEncomenda.insert(artigosEncomenda);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The row count from handle is discarded, so a caller cannot tell whether any row matched;
  // updateArtigo is the method here that reports a count.
  @Override
  public void deleteArtigo(ArtigoEncomenda artigoEncomenda) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfArtigoEncomenda.handle(artigoEncomenda);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows the UPDATE changed: 0 when no row matches the five columns, which
  // includes every call where ref, cor or tamanho is null.
  @Override
  public int updateArtigo(ArtigoEncomenda artigoEncomenda) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfArtigoEncomenda.handle(artigoEncomenda);
      __db.setTransactionSuccessful();
      // The return sits inside try, yet finally still runs endTransaction first; because
      // setTransactionSuccessful came just before, that call commits, and only then does the
      // caller receive the count.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the superclass's updateMaisVendidos inside one transaction, so every statement that body
  // issues on this database commits together or, if it throws, rolls back together. Nested
  // beginTransaction calls made by the other methods here join this outer transaction instead of
  // committing on their own.
  @Override
  public void updateMaisVendidos(List<ArtigoEncomenda> artigosEncomenda) {
    __db.beginTransaction();
    try {
      super.updateMaisVendidos(artigosEncomenda);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The statement is acquired before the transaction starts and released after it ends, both in
  // this order, and release sits in finally so the shared statement is handed back even when the
  // delete throws.
  @Override
  public void deleteArtigosNaoEncomendados() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteArtigosNaoEncomendados.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows were removed; that count is dropped, so this
      // method gives no sign of whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteArtigosNaoEncomendados.release(_stmt);
    }
  }

  // Removes the same rows as deleteMaisVendidos, each through its own shared statement; the two
  // can be used interchangeably.
  @Override
  public void deleteArtigosMaisVendidos() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteArtigosMaisVendidos.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteArtigosMaisVendidos.release(_stmt);
    }
  }

  // Removes every row of artigosEncomenda whatever its flags; it leaves the ArtigoCart and
  // ArtigoBundle tables, which other queries here read, untouched.
  @Override
  public void deleteArtigos() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteArtigos.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteArtigos.release(_stmt);
    }
  }

  // After this commits, subscribers of getArtigosMaisVendidos are handed an empty list, because
  // the rows it removes are exactly the ones that query selects.
  @Override
  public void deleteMaisVendidos() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMaisVendidos.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMaisVendidos.release(_stmt);
    }
  }

  // The query text is fixed, so one RoomSQLiteQuery is acquired when the Flowable is built and
  // reused by every rerun of the Callable; it goes back to Room's pool only from finalize, when
  // the Callable is garbage collected.
  @Override
  public Flowable<List<ArtigoEncomenda>> getArtigos() {
    final String _sql = "SELECT * FROM artigosEncomenda";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createFlowable emits the Callable's result on subscription and again every time Room records
    // a write to artigosEncomenda, so each insert, update or delete made through this DAO produces
    // a fresh list.
    return RxRoom.createFlowable(__db, new String[]{"artigosEncomenda"}, new Callable<List<ArtigoEncomenda>>() {
      @Override
      public List<ArtigoEncomenda> call() throws Exception {
        // maybeCopy is false and there is no cancellation signal, so the cursor is read directly
        // and a running query cannot be cancelled midway.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name once per run, so the column order of SELECT *
          // does not matter; a missing column makes getColumnIndexOrThrow throw, and the Flowable
          // then ends with that error.
          final int _cursorIndexOfRef = CursorUtil.getColumnIndexOrThrow(_cursor, "ref");
          final int _cursorIndexOfDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "design");
          final int _cursorIndexOfUnidades = CursorUtil.getColumnIndexOrThrow(_cursor, "unidades");
          final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
          final int _cursorIndexOfEncomendado = CursorUtil.getColumnIndexOrThrow(_cursor, "encomendado");
          final int _cursorIndexOfMaisvendido = CursorUtil.getColumnIndexOrThrow(_cursor, "maisvendido");
          final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
          final int _cursorIndexOfCor = CursorUtil.getColumnIndexOrThrow(_cursor, "cor");
          final int _cursorIndexOfTamanho = CursorUtil.getColumnIndexOrThrow(_cursor, "tamanho");
          final int _cursorIndexOfPrecoComIva = CursorUtil.getColumnIndexOrThrow(_cursor, "precoComIva");
          final int _cursorIndexOfStocks = CursorUtil.getColumnIndexOrThrow(_cursor, "stocks");
          final int _cursorIndexOfArmazem = CursorUtil.getColumnIndexOrThrow(_cursor, "armazem");
          final int _cursorIndexOfCoresTamanhos = CursorUtil.getColumnIndexOrThrow(_cursor, "coresTamanhos");
          final int _cursorIndexOfCorTamanhoSelecionado = CursorUtil.getColumnIndexOrThrow(_cursor, "corTamanhoSelecionado");
          // The list is sized to the row count up front; an empty table gives an empty list, never
          // null.
          final List<ArtigoEncomenda> _result = new ArrayList<ArtigoEncomenda>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ArtigoEncomenda _item;
            final String _tmpRef;
            _tmpRef = _cursor.getString(_cursorIndexOfRef);
            final String _tmpDesign;
            _tmpDesign = _cursor.getString(_cursorIndexOfDesign);
            final String _tmpUnidades;
            _tmpUnidades = _cursor.getString(_cursorIndexOfUnidades);
            // Only ref, design and unidades pass through the constructor; the other eleven fields
            // are set afterwards, so whatever defaults the constructor gives them are overwritten
            // on every row.
            _item = new ArtigoEncomenda(_tmpRef,_tmpDesign,_tmpUnidades);
            final double _tmpQuantidade;
            _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
            _item.setQuantidade(_tmpQuantidade);
            final boolean _tmpEncomendado;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEncomendado);
            // Any non-zero stored integer reads as true, which matches the 1 or 0 that bind
            // writes.
            _tmpEncomendado = _tmp != 0;
            _item.setEncomendado(_tmpEncomendado);
            final boolean _tmpMaisvendido;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMaisvendido);
            _tmpMaisvendido = _tmp_1 != 0;
            _item.setMaisvendido(_tmpMaisvendido);
            final double _tmpPreco;
            _tmpPreco = _cursor.getDouble(_cursorIndexOfPreco);
            _item.setPreco(_tmpPreco);
            final String _tmpCor;
            _tmpCor = _cursor.getString(_cursorIndexOfCor);
            _item.setCor(_tmpCor);
            final String _tmpTamanho;
            _tmpTamanho = _cursor.getString(_cursorIndexOfTamanho);
            _item.setTamanho(_tmpTamanho);
            final double _tmpPrecoComIva;
            _tmpPrecoComIva = _cursor.getDouble(_cursorIndexOfPrecoComIva);
            _item.setPrecoComIva(_tmpPrecoComIva);
            final List<Stock> _tmpStocks;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfStocks);
            // A NULL stocks column arrives as a null String, so the decoded list is whatever
            // stringToList returns for null.
            _tmpStocks = __stockConverter.stringToList(_tmp_2);
            _item.setStocks(_tmpStocks);
            final int _tmpArmazem;
            _tmpArmazem = _cursor.getInt(_cursorIndexOfArmazem);
            _item.setArmazem(_tmpArmazem);
            final List<CorTamanho> _tmpCoresTamanhos;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCoresTamanhos);
            _tmpCoresTamanhos = __corTamanhoConverter.stringToList(_tmp_3);
            _item.setCoresTamanhos(_tmpCoresTamanhos);
            final CorTamanho _tmpCorTamanhoSelecionado;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfCorTamanhoSelecionado);
            _tmpCorTamanhoSelecionado = __corTamanhoConverter.stringToObject(_tmp_4);
            _item.setCorTamanhoSelecionado(_tmpCorTamanhoSelecionado);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor on every run even when a converter throws; the
          // statement stays open for the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Filters only on encomendado = 1, so rows whose maisvendido is also 1 are included; none of the
  // flag-based delete methods remove such rows.
  @Override
  public Flowable<List<ArtigoEncomenda>> getArtigosEncomendados() {
    final String _sql = "SELECT * FROM artigosEncomenda WHERE encomendado = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room tracks writes per table, so any write to artigosEncomenda reruns this query and emits
    // again, even when no row with encomendado = 1 changed.
    return RxRoom.createFlowable(__db, new String[]{"artigosEncomenda"}, new Callable<List<ArtigoEncomenda>>() {
      @Override
      public List<ArtigoEncomenda> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRef = CursorUtil.getColumnIndexOrThrow(_cursor, "ref");
          final int _cursorIndexOfDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "design");
          final int _cursorIndexOfUnidades = CursorUtil.getColumnIndexOrThrow(_cursor, "unidades");
          final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
          final int _cursorIndexOfEncomendado = CursorUtil.getColumnIndexOrThrow(_cursor, "encomendado");
          final int _cursorIndexOfMaisvendido = CursorUtil.getColumnIndexOrThrow(_cursor, "maisvendido");
          final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
          final int _cursorIndexOfCor = CursorUtil.getColumnIndexOrThrow(_cursor, "cor");
          final int _cursorIndexOfTamanho = CursorUtil.getColumnIndexOrThrow(_cursor, "tamanho");
          final int _cursorIndexOfPrecoComIva = CursorUtil.getColumnIndexOrThrow(_cursor, "precoComIva");
          final int _cursorIndexOfStocks = CursorUtil.getColumnIndexOrThrow(_cursor, "stocks");
          final int _cursorIndexOfArmazem = CursorUtil.getColumnIndexOrThrow(_cursor, "armazem");
          final int _cursorIndexOfCoresTamanhos = CursorUtil.getColumnIndexOrThrow(_cursor, "coresTamanhos");
          final int _cursorIndexOfCorTamanhoSelecionado = CursorUtil.getColumnIndexOrThrow(_cursor, "corTamanhoSelecionado");
          // The mapping below is column-for-column the same as in getArtigos; a change to
          // ArtigoEncomenda's columns must be made in every such block in this class.
          final List<ArtigoEncomenda> _result = new ArrayList<ArtigoEncomenda>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ArtigoEncomenda _item;
            final String _tmpRef;
            _tmpRef = _cursor.getString(_cursorIndexOfRef);
            final String _tmpDesign;
            _tmpDesign = _cursor.getString(_cursorIndexOfDesign);
            final String _tmpUnidades;
            _tmpUnidades = _cursor.getString(_cursorIndexOfUnidades);
            _item = new ArtigoEncomenda(_tmpRef,_tmpDesign,_tmpUnidades);
            final double _tmpQuantidade;
            _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
            _item.setQuantidade(_tmpQuantidade);
            final boolean _tmpEncomendado;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEncomendado);
            _tmpEncomendado = _tmp != 0;
            _item.setEncomendado(_tmpEncomendado);
            final boolean _tmpMaisvendido;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMaisvendido);
            _tmpMaisvendido = _tmp_1 != 0;
            _item.setMaisvendido(_tmpMaisvendido);
            final double _tmpPreco;
            _tmpPreco = _cursor.getDouble(_cursorIndexOfPreco);
            _item.setPreco(_tmpPreco);
            final String _tmpCor;
            _tmpCor = _cursor.getString(_cursorIndexOfCor);
            _item.setCor(_tmpCor);
            final String _tmpTamanho;
            _tmpTamanho = _cursor.getString(_cursorIndexOfTamanho);
            _item.setTamanho(_tmpTamanho);
            final double _tmpPrecoComIva;
            _tmpPrecoComIva = _cursor.getDouble(_cursorIndexOfPrecoComIva);
            _item.setPrecoComIva(_tmpPrecoComIva);
            final List<Stock> _tmpStocks;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfStocks);
            _tmpStocks = __stockConverter.stringToList(_tmp_2);
            _item.setStocks(_tmpStocks);
            final int _tmpArmazem;
            _tmpArmazem = _cursor.getInt(_cursorIndexOfArmazem);
            _item.setArmazem(_tmpArmazem);
            final List<CorTamanho> _tmpCoresTamanhos;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCoresTamanhos);
            _tmpCoresTamanhos = __corTamanhoConverter.stringToList(_tmp_3);
            _item.setCoresTamanhos(_tmpCoresTamanhos);
            final CorTamanho _tmpCorTamanhoSelecionado;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfCorTamanhoSelecionado);
            _tmpCorTamanhoSelecionado = __corTamanhoConverter.stringToObject(_tmp_4);
            _item.setCorTamanhoSelecionado(_tmpCorTamanhoSelecionado);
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

  // Reads ArtigoCart rather than artigosEncomenda, and only writes to ArtigoCart rerun it; the
  // insert, update and delete methods of this DAO do not trigger it.
  @Override
  public Flowable<List<ArtigoCart>> getArtigosLocal() {
    // Only rows whose ZQTY exceeds QUANTIDADE_DESTINO, compared as numbers, are emitted. A row
    // where either value is NULL is excluded, because a comparison with NULL is never true.
    final String _sql = "SELECT * FROM ArtigoCart WHERE CAST(ZQTY AS REAL) > CAST(QUANTIDADE_DESTINO AS REAL)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"ArtigoCart"}, new Callable<List<ArtigoCart>>() {
      @Override
      public List<ArtigoCart> call() throws Exception {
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
          // Every column except id is read as a String, including ZQTY and QUANTIDADE_DESTINO that
          // the WHERE clause casts to REAL, so the emitted objects hold the stored text, not the
          // numbers that were compared.
          final List<ArtigoCart> _result = new ArrayList<ArtigoCart>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ArtigoCart _item;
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
            final String _tmpZSTA;
            _tmpZSTA = _cursor.getString(_cursorIndexOfZSTA);
            final String _tmpZQTYALOC;
            _tmpZQTYALOC = _cursor.getString(_cursorIndexOfZQTYALOC);
            // All twenty-two values go into one constructor call by position; since every value
            // but id is a String, swapping two of them would still compile, so the order must
            // track the constructor's parameter list exactly.
            _item = new ArtigoCart(_tmpId,_tmpZFCY,_tmpZFCYDES,_tmpZITM,_tmpZITMDES,_tmpZQTY,_tmpZQTYUN,_tmpZUOM,_tmpZSTU,_tmpZLOC,_tmpZDES,_tmpLEITURA,_tmpBUNDLE,_tmpLOTE,_tmpSUB_LOTE,_tmpLOCALIZACO_DESTINO,_tmpQUANTIDADE_DESTINO,_tmpZLAR,_tmpZCOM,_tmpZESP,_tmpZSTA,_tmpZQTYALOC);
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

  // Emits every ArtigoBundle row with no filter, running again only when ArtigoBundle is written
  // to.
  @Override
  public Flowable<List<ArtigoBundle>> getArtigosotes() {
    final String _sql = "SELECT * FROM ArtigoBundle";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"ArtigoBundle"}, new Callable<List<ArtigoBundle>>() {
      @Override
      public List<ArtigoBundle> call() throws Exception {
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
          // This mapping reads a column named ZTA in the position where the ArtigoCart mappings
          // read ZSTA, so ArtigoBundle's table must keep that column name or getColumnIndexOrThrow
          // fails on every run.
          final int _cursorIndexOfZTA = CursorUtil.getColumnIndexOrThrow(_cursor, "ZTA");
          final int _cursorIndexOfZQTYALOC = CursorUtil.getColumnIndexOrThrow(_cursor, "ZQTYALOC");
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
            // The twenty-first argument is the ZTA value read above, passed where ArtigoCart
            // receives ZSTA.
            _item = new ArtigoBundle(_tmpId,_tmpZFCY,_tmpZFCYDES,_tmpZITM,_tmpZITMDES,_tmpZQTY,_tmpZQTYUN,_tmpZUOM,_tmpZSTU,_tmpZLOC,_tmpZDES,_tmpLEITURA,_tmpBUNDLE,_tmpLOTE,_tmpSUB_LOTE,_tmpLOCALIZACO_DESTINO,_tmpQUANTIDADE_DESTINO,_tmpZLAR,_tmpZCOM,_tmpZESP,_tmpZTA,_tmpZQTYALOC);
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

  // Compares QUANTIDADE_DESTINO with 0 without the CAST that getArtigosLocal uses, so the result
  // follows SQLite's type and affinity rules for the stored value instead of a forced REAL
  // comparison; rows with a NULL QUANTIDADE_DESTINO are still excluded.
  @Override
  public Flowable<List<ArtigoCart>> getArtigosLocalTR() {
    final String _sql = "SELECT * FROM ArtigoCart WHERE QUANTIDADE_DESTINO > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes the same table as getArtigosLocal, so one write to ArtigoCart reruns both queries
    // for any active subscribers.
    return RxRoom.createFlowable(__db, new String[]{"ArtigoCart"}, new Callable<List<ArtigoCart>>() {
      @Override
      public List<ArtigoCart> call() throws Exception {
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
          while(_cursor.moveToNext()) {
            final ArtigoCart _item;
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
            final String _tmpZSTA;
            _tmpZSTA = _cursor.getString(_cursorIndexOfZSTA);
            final String _tmpZQTYALOC;
            _tmpZQTYALOC = _cursor.getString(_cursorIndexOfZQTYALOC);
            // Field-for-field the same construction as in getArtigosLocal; only the WHERE clause
            // of the two queries differs.
            _item = new ArtigoCart(_tmpId,_tmpZFCY,_tmpZFCYDES,_tmpZITM,_tmpZITMDES,_tmpZQTY,_tmpZQTYUN,_tmpZUOM,_tmpZSTU,_tmpZLOC,_tmpZDES,_tmpLEITURA,_tmpBUNDLE,_tmpLOTE,_tmpSUB_LOTE,_tmpLOCALIZACO_DESTINO,_tmpQUANTIDADE_DESTINO,_tmpZLAR,_tmpZCOM,_tmpZESP,_tmpZSTA,_tmpZQTYALOC);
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

  // Blocking lookup limited to rows with encomendado = 1. There is no ORDER BY, so when several
  // such rows share the ref, for example two cor and tamanho variants, which one moveToFirst
  // reaches is left to SQLite; with no match the result is null.
  @Override
  public ArtigoEncomenda getArtigo(String ref) {
    final String _sql = "SELECT * FROM artigosEncomenda WHERE ref = ? AND encomendado = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null ref binds NULL, and ref = NULL is never true, so the method then returns null.
    if (ref == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ref);
    }
    // Runs on the caller's thread, unlike the Flowable reads; Room's query path rejects the main
    // thread unless the database was built to allow main-thread queries.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRef = CursorUtil.getColumnIndexOrThrow(_cursor, "ref");
      final int _cursorIndexOfDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "design");
      final int _cursorIndexOfUnidades = CursorUtil.getColumnIndexOrThrow(_cursor, "unidades");
      final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
      final int _cursorIndexOfEncomendado = CursorUtil.getColumnIndexOrThrow(_cursor, "encomendado");
      final int _cursorIndexOfMaisvendido = CursorUtil.getColumnIndexOrThrow(_cursor, "maisvendido");
      final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
      final int _cursorIndexOfCor = CursorUtil.getColumnIndexOrThrow(_cursor, "cor");
      final int _cursorIndexOfTamanho = CursorUtil.getColumnIndexOrThrow(_cursor, "tamanho");
      final int _cursorIndexOfPrecoComIva = CursorUtil.getColumnIndexOrThrow(_cursor, "precoComIva");
      final int _cursorIndexOfStocks = CursorUtil.getColumnIndexOrThrow(_cursor, "stocks");
      final int _cursorIndexOfArmazem = CursorUtil.getColumnIndexOrThrow(_cursor, "armazem");
      final int _cursorIndexOfCoresTamanhos = CursorUtil.getColumnIndexOrThrow(_cursor, "coresTamanhos");
      final int _cursorIndexOfCorTamanhoSelecionado = CursorUtil.getColumnIndexOrThrow(_cursor, "corTamanhoSelecionado");
      final ArtigoEncomenda _result;
      // Only the first row is mapped; any further matching rows are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpRef;
        _tmpRef = _cursor.getString(_cursorIndexOfRef);
        final String _tmpDesign;
        _tmpDesign = _cursor.getString(_cursorIndexOfDesign);
        final String _tmpUnidades;
        _tmpUnidades = _cursor.getString(_cursorIndexOfUnidades);
        _result = new ArtigoEncomenda(_tmpRef,_tmpDesign,_tmpUnidades);
        final double _tmpQuantidade;
        _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
        _result.setQuantidade(_tmpQuantidade);
        final boolean _tmpEncomendado;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEncomendado);
        _tmpEncomendado = _tmp != 0;
        _result.setEncomendado(_tmpEncomendado);
        final boolean _tmpMaisvendido;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMaisvendido);
        _tmpMaisvendido = _tmp_1 != 0;
        _result.setMaisvendido(_tmpMaisvendido);
        final double _tmpPreco;
        _tmpPreco = _cursor.getDouble(_cursorIndexOfPreco);
        _result.setPreco(_tmpPreco);
        final String _tmpCor;
        _tmpCor = _cursor.getString(_cursorIndexOfCor);
        _result.setCor(_tmpCor);
        final String _tmpTamanho;
        _tmpTamanho = _cursor.getString(_cursorIndexOfTamanho);
        _result.setTamanho(_tmpTamanho);
        final double _tmpPrecoComIva;
        _tmpPrecoComIva = _cursor.getDouble(_cursorIndexOfPrecoComIva);
        _result.setPrecoComIva(_tmpPrecoComIva);
        final List<Stock> _tmpStocks;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfStocks);
        _tmpStocks = __stockConverter.stringToList(_tmp_2);
        _result.setStocks(_tmpStocks);
        final int _tmpArmazem;
        _tmpArmazem = _cursor.getInt(_cursorIndexOfArmazem);
        _result.setArmazem(_tmpArmazem);
        final List<CorTamanho> _tmpCoresTamanhos;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCoresTamanhos);
        _tmpCoresTamanhos = __corTamanhoConverter.stringToList(_tmp_3);
        _result.setCoresTamanhos(_tmpCoresTamanhos);
        final CorTamanho _tmpCorTamanhoSelecionado;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCorTamanhoSelecionado);
        _tmpCorTamanhoSelecionado = __corTamanhoConverter.stringToObject(_tmp_4);
        _result.setCorTamanhoSelecionado(_tmpCorTamanhoSelecionado);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and statement are both released here because, unlike the Flowable queries, this
      // statement serves exactly one execution.
      _cursor.close();
      _statement.release();
    }
  }

  // Narrows the lookup to one variant by also matching cor and tamanho; it is still limited to
  // encomendado = 1, so a row with the same three values but encomendado = 0 gives null.
  @Override
  public ArtigoEncomenda getArtigo(String ref, String cor, String tamanho) {
    final String _sql = "SELECT * FROM artigosEncomenda WHERE ref = ? AND cor = ? AND tamanho = ? AND encomendado = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (ref == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ref);
    }
    // The index is set explicitly before each bind, so parameters 1, 2 and 3 map to ref, cor and
    // tamanho as they appear in the SQL.
    _argIndex = 2;
    // A null cor or tamanho binds NULL and that equality is never true, so this method cannot find
    // rows whose cor or tamanho is stored as NULL and returns null for them.
    if (cor == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cor);
    }
    _argIndex = 3;
    if (tamanho == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tamanho);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRef = CursorUtil.getColumnIndexOrThrow(_cursor, "ref");
      final int _cursorIndexOfDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "design");
      final int _cursorIndexOfUnidades = CursorUtil.getColumnIndexOrThrow(_cursor, "unidades");
      final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
      final int _cursorIndexOfEncomendado = CursorUtil.getColumnIndexOrThrow(_cursor, "encomendado");
      final int _cursorIndexOfMaisvendido = CursorUtil.getColumnIndexOrThrow(_cursor, "maisvendido");
      final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
      final int _cursorIndexOfCor = CursorUtil.getColumnIndexOrThrow(_cursor, "cor");
      final int _cursorIndexOfTamanho = CursorUtil.getColumnIndexOrThrow(_cursor, "tamanho");
      final int _cursorIndexOfPrecoComIva = CursorUtil.getColumnIndexOrThrow(_cursor, "precoComIva");
      final int _cursorIndexOfStocks = CursorUtil.getColumnIndexOrThrow(_cursor, "stocks");
      final int _cursorIndexOfArmazem = CursorUtil.getColumnIndexOrThrow(_cursor, "armazem");
      final int _cursorIndexOfCoresTamanhos = CursorUtil.getColumnIndexOrThrow(_cursor, "coresTamanhos");
      final int _cursorIndexOfCorTamanhoSelecionado = CursorUtil.getColumnIndexOrThrow(_cursor, "corTamanhoSelecionado");
      final ArtigoEncomenda _result;
      if(_cursor.moveToFirst()) {
        final String _tmpRef;
        _tmpRef = _cursor.getString(_cursorIndexOfRef);
        final String _tmpDesign;
        _tmpDesign = _cursor.getString(_cursorIndexOfDesign);
        final String _tmpUnidades;
        _tmpUnidades = _cursor.getString(_cursorIndexOfUnidades);
        _result = new ArtigoEncomenda(_tmpRef,_tmpDesign,_tmpUnidades);
        final double _tmpQuantidade;
        _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
        _result.setQuantidade(_tmpQuantidade);
        final boolean _tmpEncomendado;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEncomendado);
        _tmpEncomendado = _tmp != 0;
        _result.setEncomendado(_tmpEncomendado);
        final boolean _tmpMaisvendido;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMaisvendido);
        _tmpMaisvendido = _tmp_1 != 0;
        _result.setMaisvendido(_tmpMaisvendido);
        final double _tmpPreco;
        _tmpPreco = _cursor.getDouble(_cursorIndexOfPreco);
        _result.setPreco(_tmpPreco);
        final String _tmpCor;
        _tmpCor = _cursor.getString(_cursorIndexOfCor);
        _result.setCor(_tmpCor);
        final String _tmpTamanho;
        _tmpTamanho = _cursor.getString(_cursorIndexOfTamanho);
        _result.setTamanho(_tmpTamanho);
        final double _tmpPrecoComIva;
        _tmpPrecoComIva = _cursor.getDouble(_cursorIndexOfPrecoComIva);
        _result.setPrecoComIva(_tmpPrecoComIva);
        final List<Stock> _tmpStocks;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfStocks);
        _tmpStocks = __stockConverter.stringToList(_tmp_2);
        _result.setStocks(_tmpStocks);
        final int _tmpArmazem;
        _tmpArmazem = _cursor.getInt(_cursorIndexOfArmazem);
        _result.setArmazem(_tmpArmazem);
        final List<CorTamanho> _tmpCoresTamanhos;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCoresTamanhos);
        _tmpCoresTamanhos = __corTamanhoConverter.stringToList(_tmp_3);
        _result.setCoresTamanhos(_tmpCoresTamanhos);
        final CorTamanho _tmpCorTamanhoSelecionado;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCorTamanhoSelecionado);
        _tmpCorTamanhoSelecionado = __corTamanhoConverter.stringToObject(_tmp_4);
        _result.setCorTamanhoSelecionado(_tmpCorTamanhoSelecionado);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits rows where both flags are 0, exactly the rows deleteArtigosNaoEncomendados removes, so
  // once that delete commits this Flowable emits an empty list.
  @Override
  public Flowable<List<ArtigoEncomenda>> getArtigoNaoEncomendados() {
    final String _sql = "SELECT * FROM artigosEncomenda WHERE encomendado = 0 AND maisvendido = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"artigosEncomenda"}, new Callable<List<ArtigoEncomenda>>() {
      @Override
      public List<ArtigoEncomenda> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRef = CursorUtil.getColumnIndexOrThrow(_cursor, "ref");
          final int _cursorIndexOfDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "design");
          final int _cursorIndexOfUnidades = CursorUtil.getColumnIndexOrThrow(_cursor, "unidades");
          final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
          final int _cursorIndexOfEncomendado = CursorUtil.getColumnIndexOrThrow(_cursor, "encomendado");
          final int _cursorIndexOfMaisvendido = CursorUtil.getColumnIndexOrThrow(_cursor, "maisvendido");
          final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
          final int _cursorIndexOfCor = CursorUtil.getColumnIndexOrThrow(_cursor, "cor");
          final int _cursorIndexOfTamanho = CursorUtil.getColumnIndexOrThrow(_cursor, "tamanho");
          final int _cursorIndexOfPrecoComIva = CursorUtil.getColumnIndexOrThrow(_cursor, "precoComIva");
          final int _cursorIndexOfStocks = CursorUtil.getColumnIndexOrThrow(_cursor, "stocks");
          final int _cursorIndexOfArmazem = CursorUtil.getColumnIndexOrThrow(_cursor, "armazem");
          final int _cursorIndexOfCoresTamanhos = CursorUtil.getColumnIndexOrThrow(_cursor, "coresTamanhos");
          final int _cursorIndexOfCorTamanhoSelecionado = CursorUtil.getColumnIndexOrThrow(_cursor, "corTamanhoSelecionado");
          final List<ArtigoEncomenda> _result = new ArrayList<ArtigoEncomenda>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ArtigoEncomenda _item;
            final String _tmpRef;
            _tmpRef = _cursor.getString(_cursorIndexOfRef);
            final String _tmpDesign;
            _tmpDesign = _cursor.getString(_cursorIndexOfDesign);
            final String _tmpUnidades;
            _tmpUnidades = _cursor.getString(_cursorIndexOfUnidades);
            _item = new ArtigoEncomenda(_tmpRef,_tmpDesign,_tmpUnidades);
            final double _tmpQuantidade;
            _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
            _item.setQuantidade(_tmpQuantidade);
            final boolean _tmpEncomendado;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEncomendado);
            _tmpEncomendado = _tmp != 0;
            _item.setEncomendado(_tmpEncomendado);
            final boolean _tmpMaisvendido;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMaisvendido);
            _tmpMaisvendido = _tmp_1 != 0;
            _item.setMaisvendido(_tmpMaisvendido);
            final double _tmpPreco;
            _tmpPreco = _cursor.getDouble(_cursorIndexOfPreco);
            _item.setPreco(_tmpPreco);
            final String _tmpCor;
            _tmpCor = _cursor.getString(_cursorIndexOfCor);
            _item.setCor(_tmpCor);
            final String _tmpTamanho;
            _tmpTamanho = _cursor.getString(_cursorIndexOfTamanho);
            _item.setTamanho(_tmpTamanho);
            final double _tmpPrecoComIva;
            _tmpPrecoComIva = _cursor.getDouble(_cursorIndexOfPrecoComIva);
            _item.setPrecoComIva(_tmpPrecoComIva);
            final List<Stock> _tmpStocks;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfStocks);
            _tmpStocks = __stockConverter.stringToList(_tmp_2);
            _item.setStocks(_tmpStocks);
            final int _tmpArmazem;
            _tmpArmazem = _cursor.getInt(_cursorIndexOfArmazem);
            _item.setArmazem(_tmpArmazem);
            final List<CorTamanho> _tmpCoresTamanhos;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCoresTamanhos);
            _tmpCoresTamanhos = __corTamanhoConverter.stringToList(_tmp_3);
            _item.setCoresTamanhos(_tmpCoresTamanhos);
            final CorTamanho _tmpCorTamanhoSelecionado;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfCorTamanhoSelecionado);
            _tmpCorTamanhoSelecionado = __corTamanhoConverter.stringToObject(_tmp_4);
            _item.setCorTamanhoSelecionado(_tmpCorTamanhoSelecionado);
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

  // Same SQL as getArtigoNaoEncomendados, but it returns one snapshot on the calling thread and
  // does not react to later writes.
  @Override
  public List<ArtigoEncomenda> getArtigoNaoEncomendadosRaw() {
    final String _sql = "SELECT * FROM artigosEncomenda WHERE encomendado = 0 AND maisvendido = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRef = CursorUtil.getColumnIndexOrThrow(_cursor, "ref");
      final int _cursorIndexOfDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "design");
      final int _cursorIndexOfUnidades = CursorUtil.getColumnIndexOrThrow(_cursor, "unidades");
      final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
      final int _cursorIndexOfEncomendado = CursorUtil.getColumnIndexOrThrow(_cursor, "encomendado");
      final int _cursorIndexOfMaisvendido = CursorUtil.getColumnIndexOrThrow(_cursor, "maisvendido");
      final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
      final int _cursorIndexOfCor = CursorUtil.getColumnIndexOrThrow(_cursor, "cor");
      final int _cursorIndexOfTamanho = CursorUtil.getColumnIndexOrThrow(_cursor, "tamanho");
      final int _cursorIndexOfPrecoComIva = CursorUtil.getColumnIndexOrThrow(_cursor, "precoComIva");
      final int _cursorIndexOfStocks = CursorUtil.getColumnIndexOrThrow(_cursor, "stocks");
      final int _cursorIndexOfArmazem = CursorUtil.getColumnIndexOrThrow(_cursor, "armazem");
      final int _cursorIndexOfCoresTamanhos = CursorUtil.getColumnIndexOrThrow(_cursor, "coresTamanhos");
      final int _cursorIndexOfCorTamanhoSelecionado = CursorUtil.getColumnIndexOrThrow(_cursor, "corTamanhoSelecionado");
      final List<ArtigoEncomenda> _result = new ArrayList<ArtigoEncomenda>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ArtigoEncomenda _item;
        final String _tmpRef;
        _tmpRef = _cursor.getString(_cursorIndexOfRef);
        final String _tmpDesign;
        _tmpDesign = _cursor.getString(_cursorIndexOfDesign);
        final String _tmpUnidades;
        _tmpUnidades = _cursor.getString(_cursorIndexOfUnidades);
        _item = new ArtigoEncomenda(_tmpRef,_tmpDesign,_tmpUnidades);
        final double _tmpQuantidade;
        _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
        _item.setQuantidade(_tmpQuantidade);
        final boolean _tmpEncomendado;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEncomendado);
        _tmpEncomendado = _tmp != 0;
        _item.setEncomendado(_tmpEncomendado);
        final boolean _tmpMaisvendido;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMaisvendido);
        _tmpMaisvendido = _tmp_1 != 0;
        _item.setMaisvendido(_tmpMaisvendido);
        final double _tmpPreco;
        _tmpPreco = _cursor.getDouble(_cursorIndexOfPreco);
        _item.setPreco(_tmpPreco);
        final String _tmpCor;
        _tmpCor = _cursor.getString(_cursorIndexOfCor);
        _item.setCor(_tmpCor);
        final String _tmpTamanho;
        _tmpTamanho = _cursor.getString(_cursorIndexOfTamanho);
        _item.setTamanho(_tmpTamanho);
        final double _tmpPrecoComIva;
        _tmpPrecoComIva = _cursor.getDouble(_cursorIndexOfPrecoComIva);
        _item.setPrecoComIva(_tmpPrecoComIva);
        final List<Stock> _tmpStocks;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfStocks);
        _tmpStocks = __stockConverter.stringToList(_tmp_2);
        _item.setStocks(_tmpStocks);
        final int _tmpArmazem;
        _tmpArmazem = _cursor.getInt(_cursorIndexOfArmazem);
        _item.setArmazem(_tmpArmazem);
        final List<CorTamanho> _tmpCoresTamanhos;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCoresTamanhos);
        _tmpCoresTamanhos = __corTamanhoConverter.stringToList(_tmp_3);
        _item.setCoresTamanhos(_tmpCoresTamanhos);
        final CorTamanho _tmpCorTamanhoSelecionado;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCorTamanhoSelecionado);
        _tmpCorTamanhoSelecionado = __corTamanhoConverter.stringToObject(_tmp_4);
        _item.setCorTamanhoSelecionado(_tmpCorTamanhoSelecionado);
        _result.add(_item);
      }
      // An empty list, never null, comes back when no row has both flags at 0.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits rows with maisvendido 1 and encomendado 0, the set that deleteArtigosMaisVendidos and
  // deleteMaisVendidos both remove.
  @Override
  public Flowable<List<ArtigoEncomenda>> getArtigosMaisVendidos() {
    final String _sql = "SELECT * FROM artigosEncomenda WHERE encomendado = 0 AND maisvendido = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Like every Flowable here it observes the whole artigosEncomenda table, so writes to rows
    // outside this filter also cause a new emission.
    return RxRoom.createFlowable(__db, new String[]{"artigosEncomenda"}, new Callable<List<ArtigoEncomenda>>() {
      @Override
      public List<ArtigoEncomenda> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRef = CursorUtil.getColumnIndexOrThrow(_cursor, "ref");
          final int _cursorIndexOfDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "design");
          final int _cursorIndexOfUnidades = CursorUtil.getColumnIndexOrThrow(_cursor, "unidades");
          final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
          final int _cursorIndexOfEncomendado = CursorUtil.getColumnIndexOrThrow(_cursor, "encomendado");
          final int _cursorIndexOfMaisvendido = CursorUtil.getColumnIndexOrThrow(_cursor, "maisvendido");
          final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
          final int _cursorIndexOfCor = CursorUtil.getColumnIndexOrThrow(_cursor, "cor");
          final int _cursorIndexOfTamanho = CursorUtil.getColumnIndexOrThrow(_cursor, "tamanho");
          final int _cursorIndexOfPrecoComIva = CursorUtil.getColumnIndexOrThrow(_cursor, "precoComIva");
          final int _cursorIndexOfStocks = CursorUtil.getColumnIndexOrThrow(_cursor, "stocks");
          final int _cursorIndexOfArmazem = CursorUtil.getColumnIndexOrThrow(_cursor, "armazem");
          final int _cursorIndexOfCoresTamanhos = CursorUtil.getColumnIndexOrThrow(_cursor, "coresTamanhos");
          final int _cursorIndexOfCorTamanhoSelecionado = CursorUtil.getColumnIndexOrThrow(_cursor, "corTamanhoSelecionado");
          final List<ArtigoEncomenda> _result = new ArrayList<ArtigoEncomenda>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ArtigoEncomenda _item;
            final String _tmpRef;
            _tmpRef = _cursor.getString(_cursorIndexOfRef);
            final String _tmpDesign;
            _tmpDesign = _cursor.getString(_cursorIndexOfDesign);
            final String _tmpUnidades;
            _tmpUnidades = _cursor.getString(_cursorIndexOfUnidades);
            _item = new ArtigoEncomenda(_tmpRef,_tmpDesign,_tmpUnidades);
            final double _tmpQuantidade;
            _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
            _item.setQuantidade(_tmpQuantidade);
            final boolean _tmpEncomendado;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEncomendado);
            _tmpEncomendado = _tmp != 0;
            _item.setEncomendado(_tmpEncomendado);
            final boolean _tmpMaisvendido;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfMaisvendido);
            _tmpMaisvendido = _tmp_1 != 0;
            _item.setMaisvendido(_tmpMaisvendido);
            final double _tmpPreco;
            _tmpPreco = _cursor.getDouble(_cursorIndexOfPreco);
            _item.setPreco(_tmpPreco);
            final String _tmpCor;
            _tmpCor = _cursor.getString(_cursorIndexOfCor);
            _item.setCor(_tmpCor);
            final String _tmpTamanho;
            _tmpTamanho = _cursor.getString(_cursorIndexOfTamanho);
            _item.setTamanho(_tmpTamanho);
            final double _tmpPrecoComIva;
            _tmpPrecoComIva = _cursor.getDouble(_cursorIndexOfPrecoComIva);
            _item.setPrecoComIva(_tmpPrecoComIva);
            final List<Stock> _tmpStocks;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfStocks);
            _tmpStocks = __stockConverter.stringToList(_tmp_2);
            _item.setStocks(_tmpStocks);
            final int _tmpArmazem;
            _tmpArmazem = _cursor.getInt(_cursorIndexOfArmazem);
            _item.setArmazem(_tmpArmazem);
            final List<CorTamanho> _tmpCoresTamanhos;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCoresTamanhos);
            _tmpCoresTamanhos = __corTamanhoConverter.stringToList(_tmp_3);
            _item.setCoresTamanhos(_tmpCoresTamanhos);
            final CorTamanho _tmpCorTamanhoSelecionado;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfCorTamanhoSelecionado);
            _tmpCorTamanhoSelecionado = __corTamanhoConverter.stringToObject(_tmp_4);
            _item.setCorTamanhoSelecionado(_tmpCorTamanhoSelecionado);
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

  // Blocking snapshot of the same rows as getArtigosMaisVendidos; reading this list and later
  // calling one of the delete methods are separate transactions, so a write in between can change
  // which rows that delete removes.
  @Override
  public List<ArtigoEncomenda> getArtigosMaisVendidosRaw() {
    final String _sql = "SELECT * FROM artigosEncomenda WHERE encomendado = 0 AND maisvendido = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRef = CursorUtil.getColumnIndexOrThrow(_cursor, "ref");
      final int _cursorIndexOfDesign = CursorUtil.getColumnIndexOrThrow(_cursor, "design");
      final int _cursorIndexOfUnidades = CursorUtil.getColumnIndexOrThrow(_cursor, "unidades");
      final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
      final int _cursorIndexOfEncomendado = CursorUtil.getColumnIndexOrThrow(_cursor, "encomendado");
      final int _cursorIndexOfMaisvendido = CursorUtil.getColumnIndexOrThrow(_cursor, "maisvendido");
      final int _cursorIndexOfPreco = CursorUtil.getColumnIndexOrThrow(_cursor, "preco");
      final int _cursorIndexOfCor = CursorUtil.getColumnIndexOrThrow(_cursor, "cor");
      final int _cursorIndexOfTamanho = CursorUtil.getColumnIndexOrThrow(_cursor, "tamanho");
      final int _cursorIndexOfPrecoComIva = CursorUtil.getColumnIndexOrThrow(_cursor, "precoComIva");
      final int _cursorIndexOfStocks = CursorUtil.getColumnIndexOrThrow(_cursor, "stocks");
      final int _cursorIndexOfArmazem = CursorUtil.getColumnIndexOrThrow(_cursor, "armazem");
      final int _cursorIndexOfCoresTamanhos = CursorUtil.getColumnIndexOrThrow(_cursor, "coresTamanhos");
      final int _cursorIndexOfCorTamanhoSelecionado = CursorUtil.getColumnIndexOrThrow(_cursor, "corTamanhoSelecionado");
      final List<ArtigoEncomenda> _result = new ArrayList<ArtigoEncomenda>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ArtigoEncomenda _item;
        final String _tmpRef;
        _tmpRef = _cursor.getString(_cursorIndexOfRef);
        final String _tmpDesign;
        _tmpDesign = _cursor.getString(_cursorIndexOfDesign);
        final String _tmpUnidades;
        _tmpUnidades = _cursor.getString(_cursorIndexOfUnidades);
        _item = new ArtigoEncomenda(_tmpRef,_tmpDesign,_tmpUnidades);
        final double _tmpQuantidade;
        _tmpQuantidade = _cursor.getDouble(_cursorIndexOfQuantidade);
        _item.setQuantidade(_tmpQuantidade);
        final boolean _tmpEncomendado;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEncomendado);
        _tmpEncomendado = _tmp != 0;
        _item.setEncomendado(_tmpEncomendado);
        final boolean _tmpMaisvendido;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMaisvendido);
        _tmpMaisvendido = _tmp_1 != 0;
        _item.setMaisvendido(_tmpMaisvendido);
        final double _tmpPreco;
        _tmpPreco = _cursor.getDouble(_cursorIndexOfPreco);
        _item.setPreco(_tmpPreco);
        final String _tmpCor;
        _tmpCor = _cursor.getString(_cursorIndexOfCor);
        _item.setCor(_tmpCor);
        final String _tmpTamanho;
        _tmpTamanho = _cursor.getString(_cursorIndexOfTamanho);
        _item.setTamanho(_tmpTamanho);
        final double _tmpPrecoComIva;
        _tmpPrecoComIva = _cursor.getDouble(_cursorIndexOfPrecoComIva);
        _item.setPrecoComIva(_tmpPrecoComIva);
        final List<Stock> _tmpStocks;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfStocks);
        _tmpStocks = __stockConverter.stringToList(_tmp_2);
        _item.setStocks(_tmpStocks);
        final int _tmpArmazem;
        _tmpArmazem = _cursor.getInt(_cursorIndexOfArmazem);
        _item.setArmazem(_tmpArmazem);
        final List<CorTamanho> _tmpCoresTamanhos;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCoresTamanhos);
        _tmpCoresTamanhos = __corTamanhoConverter.stringToList(_tmp_3);
        _item.setCoresTamanhos(_tmpCoresTamanhos);
        final CorTamanho _tmpCorTamanhoSelecionado;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCorTamanhoSelecionado);
        _tmpCorTamanhoSelecionado = __corTamanhoConverter.stringToObject(_tmp_4);
        _item.setCorTamanhoSelecionado(_tmpCorTamanhoSelecionado);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The statement is released after the cursor closes, inside finally, so it returns to Room's
      // pool even when the mapping above throws.
      _cursor.close();
      _statement.release();
    }
  }
}
