/*
 * Defines a twelve-table SQLite schema for Room and hands out the data access objects that work on
 * it. createOpenHelper builds a RoomOpenHelper around a Delegate. Room calls the Delegate to
 * create all tables in a new file, to drop and recreate them on a destructive migration, and to
 * check each live table against the expected layout before the database is used.
 * createInvalidationTracker names the same twelve tables so that writes to them can be observed.
 * clearAllTables empties every table in one transaction, then checkpoints and compacts the file.
 * Eleven getters each build their DAO once, on first call, passing this database instance to its
 * constructor.
 */
package pt.zennenix.balbinofaustino;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import pt.zennenix.balbinofaustino.dao.ArmazemDao;
import pt.zennenix.balbinofaustino.dao.ArmazemDao_Impl;
import pt.zennenix.balbinofaustino.dao.ArtigoBundleDao;
import pt.zennenix.balbinofaustino.dao.ArtigoBundleDao_Impl;
import pt.zennenix.balbinofaustino.dao.ArtigoCartDao;
import pt.zennenix.balbinofaustino.dao.ArtigoCartDao_Impl;
import pt.zennenix.balbinofaustino.dao.ArtigosEncomendaDao;
import pt.zennenix.balbinofaustino.dao.ArtigosEncomendaDao_Impl;
import pt.zennenix.balbinofaustino.dao.ClientesDao;
import pt.zennenix.balbinofaustino.dao.ClientesDao_Impl;
import pt.zennenix.balbinofaustino.dao.FornecedorDao;
import pt.zennenix.balbinofaustino.dao.FornecedorDao_Impl;
import pt.zennenix.balbinofaustino.dao.LinhaEncomendaFornecedorDao;
import pt.zennenix.balbinofaustino.dao.LinhaEncomendaFornecedorDao_Impl;
import pt.zennenix.balbinofaustino.dao.LocalPDao;
import pt.zennenix.balbinofaustino.dao.LocalPDao_Impl;
import pt.zennenix.balbinofaustino.dao.LoteDao;
import pt.zennenix.balbinofaustino.dao.LoteDao_Impl;
import pt.zennenix.balbinofaustino.dao.PhotosDao;
import pt.zennenix.balbinofaustino.dao.PhotosDao_Impl;
import pt.zennenix.balbinofaustino.dao.ReclamacoesDao;
import pt.zennenix.balbinofaustino.dao.ReclamacoesDao_Impl;

/**
 * Concrete database class: every table name, column list and key below must agree across
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * or opening, clearing or change tracking will disagree with the real file.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  // Cached DAO instances, null until their getter is first called; volatile so a thread that reads
  // a non-null reference outside the lock also sees the fully constructed object written inside
  // it.
  private volatile FornecedorDao _fornecedorDao;

  private volatile LinhaEncomendaFornecedorDao _linhaEncomendaFornecedorDao;

  private volatile PhotosDao _photosDao;

  private volatile ReclamacoesDao _reclamacoesDao;

  private volatile ArtigosEncomendaDao _artigosEncomendaDao;

  private volatile ClientesDao _clientesDao;

  private volatile LoteDao _loteDao;

  private volatile ArtigoBundleDao _artigoBundleDao;

  private volatile ArmazemDao _armazemDao;

  private volatile ArtigoCartDao _artigoCartDao;

  private volatile LocalPDao _localPDao;

  // Returns the SupportSQLiteOpenHelper that Room uses for every connection; the open, create,
  // migrate and validate hooks reach this class only through the callback built here.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the Delegate is the schema version; the two strings passed after the
    // Delegate are hashes that RoomOpenHelper compares against the row kept in room_master_table,
    // and the first must equal the value inserted at the end of createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs only when the file has no schema yet, or after dropAllTables during a destructive
      // migration; IF NOT EXISTS keeps a repeated call from failing on tables that are already
      // there.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fornecedores` (`nome` TEXT NOT NULL, `no` TEXT NOT NULL, PRIMARY KEY(`no`))");
        // EncomendaFornecedor is created, dropped, validated, tracked and cleared like the other
        // tables, even though none of the getters below returns a DAO for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EncomendaFornecedor` (`ORDDATA` TEXT NOT NULL, `POHNUM` TEXT NOT NULL, `POHFCY` TEXT NOT NULL, `BPSNUM` TEXT NOT NULL, `ORDREF` TEXT NOT NULL, `CLEFLG` TEXT NOT NULL, `CLEFLG_LBL` TEXT NOT NULL, `RCPFLG` TEXT NOT NULL, `RCPFLG_LBL` TEXT NOT NULL, `checked` INTEGER NOT NULL, PRIMARY KEY(`POHNUM`))");
        // Composite key of five text columns, so two lines collide only when serie, ndoc,
        // documento, ref and stamplinha are all equal; onValidateSchema numbers these columns 1 to
        // 5 in this same order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LinhaEncomendaFornecedor` (`documento` TEXT NOT NULL, `serie` TEXT NOT NULL, `ndoc` TEXT NOT NULL, `ref` TEXT NOT NULL, `codigo` TEXT NOT NULL, `design` TEXT NOT NULL, `unidade` TEXT NOT NULL, `qtt` REAL NOT NULL, `usalote` INTEGER NOT NULL, `inactivo` INTEGER NOT NULL, `qttusada` REAL NOT NULL, `nomeFornecedor` TEXT NOT NULL, `armazem` INTEGER NOT NULL, `armazemDoc` INTEGER NOT NULL, `stamplinha` TEXT NOT NULL, `fornecedor` TEXT NOT NULL, `saldada` INTEGER NOT NULL, `desc1` TEXT NOT NULL, `desc2` TEXT NOT NULL, `desc3` TEXT NOT NULL, `comp` TEXT NOT NULL, `larg` TEXT NOT NULL, `esp` TEXT NOT NULL, PRIMARY KEY(`serie`, `ndoc`, `documento`, `ref`, `stamplinha`))");
        // Only table here with an AUTOINCREMENT key, so SQLite never reuses an id of a deleted
        // row; validation compares only the id column's type, nullability and key position, not
        // this keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Lote` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `poplin` TEXT NOT NULL, `documento` TEXT NOT NULL, `referencia` TEXT NOT NULL, `Lote` TEXT NOT NULL, `validade` TEXT NOT NULL, `unidade` TEXT NOT NULL, `quantidade` REAL NOT NULL, `qualidade` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `photos` (`path` TEXT NOT NULL, PRIMARY KEY(`path`))");
        // Unlike most tables, estab, design and no have no NOT NULL, so they can hold SQL NULL;
        // onValidateSchema marks exactly these three columns as nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reclamacoes` (`single` INTEGER NOT NULL, `estab` TEXT, `descricao` TEXT NOT NULL, `design` TEXT, `no` TEXT, PRIMARY KEY(`single`))");
        // The key includes the two integer flags and the colour and size text, so the same ref can
        // appear as several rows that differ in any of encomendado, maisvendido, cor or tamanho.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `artigosEncomenda` (`ref` TEXT NOT NULL, `design` TEXT NOT NULL, `unidades` TEXT NOT NULL, `quantidade` REAL NOT NULL, `encomendado` INTEGER NOT NULL, `maisvendido` INTEGER NOT NULL, `preco` REAL NOT NULL, `cor` TEXT NOT NULL, `tamanho` TEXT NOT NULL, `precoComIva` REAL NOT NULL, `stocks` TEXT, `armazem` INTEGER NOT NULL, `coresTamanhos` TEXT, `corTamanhoSelecionado` TEXT, PRIMARY KEY(`ref`, `encomendado`, `maisvendido`, `cor`, `tamanho`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `clientes` (`nome` TEXT NOT NULL, `no` TEXT NOT NULL, `estab` TEXT NOT NULL, `preco` TEXT NOT NULL, `zona` TEXT NOT NULL, `vendedor` TEXT NOT NULL, `vendedorId` TEXT NOT NULL, `encomenda` INTEGER NOT NULL, PRIMARY KEY(`no`))");
        // Nine-column composite key ending in ZTA; ArtigoCart below has a similar layout but keys
        // on ZSTA instead and leaves LEITURA out of its key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ArtigoBundle` (`id` INTEGER NOT NULL, `ZFCY` TEXT NOT NULL, `ZFCYDES` TEXT NOT NULL, `ZITM` TEXT NOT NULL, `ZITMDES` TEXT NOT NULL, `ZQTY` TEXT NOT NULL, `ZQTYUN` TEXT NOT NULL, `ZUOM` TEXT NOT NULL, `ZSTU` TEXT NOT NULL, `ZLOC` TEXT NOT NULL, `ZDES` TEXT NOT NULL, `LEITURA` TEXT NOT NULL, `BUNDLE` TEXT NOT NULL, `LOTE` TEXT NOT NULL, `SUB_LOTE` TEXT NOT NULL, `LOCALIZACO_DESTINO` TEXT NOT NULL, `QUANTIDADE_DESTINO` TEXT NOT NULL, `ZLAR` TEXT NOT NULL, `ZCOM` TEXT NOT NULL, `ZESP` TEXT NOT NULL, `ZTA` TEXT NOT NULL, `ZQTYALOC` TEXT NOT NULL, PRIMARY KEY(`ZFCY`, `ZLOC`, `ZITM`, `LEITURA`, `LOTE`, `SUB_LOTE`, `BUNDLE`, `id`, `ZTA`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Armazem` (`ZFCY` TEXT NOT NULL, `ZFCYDES` TEXT NOT NULL, `ZLOC` TEXT NOT NULL, `ZDES` TEXT NOT NULL, PRIMARY KEY(`ZFCY`, `ZLOC`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ArtigoCart` (`id` INTEGER NOT NULL, `ZFCY` TEXT NOT NULL, `ZFCYDES` TEXT NOT NULL, `ZITM` TEXT NOT NULL, `ZITMDES` TEXT NOT NULL, `ZQTY` TEXT NOT NULL, `ZQTYUN` TEXT NOT NULL, `ZUOM` TEXT NOT NULL, `ZSTU` TEXT NOT NULL, `ZLOC` TEXT NOT NULL, `ZDES` TEXT NOT NULL, `LEITURA` TEXT NOT NULL, `BUNDLE` TEXT NOT NULL, `LOTE` TEXT NOT NULL, `SUB_LOTE` TEXT NOT NULL, `LOCALIZACO_DESTINO` TEXT NOT NULL, `QUANTIDADE_DESTINO` TEXT NOT NULL, `ZLAR` TEXT NOT NULL, `ZCOM` TEXT NOT NULL, `ZESP` TEXT NOT NULL, `ZSTA` TEXT NOT NULL, `ZQTYALOC` TEXT NOT NULL, PRIMARY KEY(`ZFCY`, `ZLOC`, `ZITM`, `LOTE`, `SUB_LOTE`, `id`, `BUNDLE`, `ZSTA`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalP` (`ZFCY` TEXT NOT NULL, `ZFCYDES` TEXT NOT NULL, PRIMARY KEY(`ZFCY`))");
        // Room's own bookkeeping table, holding the schema hash that RoomOpenHelper checks on
        // later opens to detect a schema change.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 is the fixed slot Room reads; INSERT OR REPLACE keeps exactly one row even
        // when this method runs again after a destructive migration.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fbea9fd6a6717ac5f0529907801933fd')");
      }

      // Called on a destructive migration before createAllTables; it must name every table that
      // createAllTables creates, or a stale table would survive and later fail validation.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `fornecedores`");
        _db.execSQL("DROP TABLE IF EXISTS `EncomendaFornecedor`");
        _db.execSQL("DROP TABLE IF EXISTS `LinhaEncomendaFornecedor`");
        _db.execSQL("DROP TABLE IF EXISTS `Lote`");
        _db.execSQL("DROP TABLE IF EXISTS `photos`");
        _db.execSQL("DROP TABLE IF EXISTS `reclamacoes`");
        _db.execSQL("DROP TABLE IF EXISTS `artigosEncomenda`");
        _db.execSQL("DROP TABLE IF EXISTS `clientes`");
        _db.execSQL("DROP TABLE IF EXISTS `ArtigoBundle`");
        _db.execSQL("DROP TABLE IF EXISTS `Armazem`");
        _db.execSQL("DROP TABLE IF EXISTS `ArtigoCart`");
        _db.execSQL("DROP TABLE IF EXISTS `LocalP`");
        // Listeners are told only after all twelve DROP statements have succeeded; mCallbacks may
        // be null when none were registered on the builder, hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file and only forwards the event; the tables
      // already exist when the registered callbacks see the database.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every successful open, after creation or migration and validation have passed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database in the base class field before anything else so the tracker
        // setup and callbacks that follow can use it.
        mDatabase = _db;
        // Sets up the change-tracking state on this connection; without it the tracker built in
        // createInvalidationTracker would not learn of writes to the listed tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Registered callbacks run last, so they see a database whose tracker is already
            // active.
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migration steps execute; no table here is a full-text table, so there are
      // usually no such sync triggers to remove.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: after a migration nothing else is needed here, because validation and onOpen
      // follow separately.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each table in turn and returns at the first mismatch, so a report names only one
      // table even when several differ; valid only if all twelve match.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each TableInfo.Column takes the name, SQL type affinity, a not-null flag, the column's
        // 1-based position in the primary key (0 when not part of it) and a default value, here
        // always null.
        final HashMap<String, TableInfo.Column> _columnsFornecedores = new HashMap<String, TableInfo.Column>(2);
        // nome is NOT NULL but not in the key, hence true and 0; no below gets 1 as the only key
        // column.
        _columnsFornecedores.put("nome", new TableInfo.Column("nome", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFornecedores.put("no", new TableInfo.Column("no", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets: these tables declare no foreign keys or indices, so any extra index found in
        // the file would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFornecedores = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFornecedores = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFornecedores = new TableInfo("fornecedores", _columnsFornecedores, _foreignKeysFornecedores, _indicesFornecedores);
        // Reads the table's real layout from the open file; a table that is missing yields an info
        // with no columns, which then fails the equals check below.
        final TableInfo _existingFornecedores = TableInfo.read(_db, "fornecedores");
        // Equality covers table name, columns, foreign keys and indices, so a changed type,
        // nullability or key order in the file is enough to reject it.
        if (! _infoFornecedores.equals(_existingFornecedores)) {
          // A false result carries expected and found layouts side by side; RoomOpenHelper stops
          // the open with this text instead of using a mismatched schema.
          return new RoomOpenHelper.ValidationResult(false, "fornecedores(pt.zennenix.balbinofaustino.entity.Fornecedor).\n"
                  + " Expected:\n" + _infoFornecedores + "\n"
                  + " Found:\n" + _existingFornecedores);
        }
        // Ten columns with POHNUM alone as key; checked is the only INTEGER among them.
        final HashMap<String, TableInfo.Column> _columnsEncomendaFornecedor = new HashMap<String, TableInfo.Column>(10);
        _columnsEncomendaFornecedor.put("ORDDATA", new TableInfo.Column("ORDDATA", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncomendaFornecedor.put("POHNUM", new TableInfo.Column("POHNUM", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncomendaFornecedor.put("POHFCY", new TableInfo.Column("POHFCY", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncomendaFornecedor.put("BPSNUM", new TableInfo.Column("BPSNUM", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncomendaFornecedor.put("ORDREF", new TableInfo.Column("ORDREF", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncomendaFornecedor.put("CLEFLG", new TableInfo.Column("CLEFLG", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncomendaFornecedor.put("CLEFLG_LBL", new TableInfo.Column("CLEFLG_LBL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncomendaFornecedor.put("RCPFLG", new TableInfo.Column("RCPFLG", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncomendaFornecedor.put("RCPFLG_LBL", new TableInfo.Column("RCPFLG_LBL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEncomendaFornecedor.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEncomendaFornecedor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEncomendaFornecedor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEncomendaFornecedor = new TableInfo("EncomendaFornecedor", _columnsEncomendaFornecedor, _foreignKeysEncomendaFornecedor, _indicesEncomendaFornecedor);
        final TableInfo _existingEncomendaFornecedor = TableInfo.read(_db, "EncomendaFornecedor");
        if (! _infoEncomendaFornecedor.equals(_existingEncomendaFornecedor)) {
          return new RoomOpenHelper.ValidationResult(false, "EncomendaFornecedor(pt.zennenix.balbinofaustino.entity.EncomendaFornecedor).\n"
                  + " Expected:\n" + _infoEncomendaFornecedor + "\n"
                  + " Found:\n" + _existingEncomendaFornecedor);
        }
        // Capacity 23 matches the column count; the key positions for serie, ndoc, documento, ref
        // and stamplinha follow the PRIMARY KEY clause rather than column order, so documento, the
        // first column, gets 3.
        final HashMap<String, TableInfo.Column> _columnsLinhaEncomendaFornecedor = new HashMap<String, TableInfo.Column>(23);
        // Worked example: PRIMARY KEY(serie, ndoc, documento, ref, stamplinha) gives serie 1, ndoc
        // 2, documento 3, ref 4, stamplinha 5, which is what these Column entries carry.
        _columnsLinhaEncomendaFornecedor.put("documento", new TableInfo.Column("documento", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("serie", new TableInfo.Column("serie", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("ndoc", new TableInfo.Column("ndoc", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("ref", new TableInfo.Column("ref", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("codigo", new TableInfo.Column("codigo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("design", new TableInfo.Column("design", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("unidade", new TableInfo.Column("unidade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("qtt", new TableInfo.Column("qtt", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("usalote", new TableInfo.Column("usalote", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("inactivo", new TableInfo.Column("inactivo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("qttusada", new TableInfo.Column("qttusada", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("nomeFornecedor", new TableInfo.Column("nomeFornecedor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("armazem", new TableInfo.Column("armazem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("armazemDoc", new TableInfo.Column("armazemDoc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("stamplinha", new TableInfo.Column("stamplinha", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("fornecedor", new TableInfo.Column("fornecedor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("saldada", new TableInfo.Column("saldada", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("desc1", new TableInfo.Column("desc1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("desc2", new TableInfo.Column("desc2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("desc3", new TableInfo.Column("desc3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("comp", new TableInfo.Column("comp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("larg", new TableInfo.Column("larg", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLinhaEncomendaFornecedor.put("esp", new TableInfo.Column("esp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLinhaEncomendaFornecedor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLinhaEncomendaFornecedor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLinhaEncomendaFornecedor = new TableInfo("LinhaEncomendaFornecedor", _columnsLinhaEncomendaFornecedor, _foreignKeysLinhaEncomendaFornecedor, _indicesLinhaEncomendaFornecedor);
        final TableInfo _existingLinhaEncomendaFornecedor = TableInfo.read(_db, "LinhaEncomendaFornecedor");
        if (! _infoLinhaEncomendaFornecedor.equals(_existingLinhaEncomendaFornecedor)) {
          return new RoomOpenHelper.ValidationResult(false, "LinhaEncomendaFornecedor(pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor).\n"
                  + " Expected:\n" + _infoLinhaEncomendaFornecedor + "\n"
                  + " Found:\n" + _existingLinhaEncomendaFornecedor);
        }
        // Nine columns; id is the sole key column at position 1, and Lote is both the table name
        // and one of its column names.
        final HashMap<String, TableInfo.Column> _columnsLote = new HashMap<String, TableInfo.Column>(9);
        _columnsLote.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLote.put("poplin", new TableInfo.Column("poplin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLote.put("documento", new TableInfo.Column("documento", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLote.put("referencia", new TableInfo.Column("referencia", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLote.put("Lote", new TableInfo.Column("Lote", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLote.put("validade", new TableInfo.Column("validade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLote.put("unidade", new TableInfo.Column("unidade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLote.put("quantidade", new TableInfo.Column("quantidade", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLote.put("qualidade", new TableInfo.Column("qualidade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLote = new TableInfo("Lote", _columnsLote, _foreignKeysLote, _indicesLote);
        final TableInfo _existingLote = TableInfo.read(_db, "Lote");
        if (! _infoLote.equals(_existingLote)) {
          return new RoomOpenHelper.ValidationResult(false, "Lote(pt.zennenix.balbinofaustino.entity.Lote).\n"
                  + " Expected:\n" + _infoLote + "\n"
                  + " Found:\n" + _existingLote);
        }
        // A one-column table whose text path is also its key, so storing the same path twice
        // collides on the key.
        final HashMap<String, TableInfo.Column> _columnsPhotos = new HashMap<String, TableInfo.Column>(1);
        _columnsPhotos.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotos = new TableInfo("photos", _columnsPhotos, _foreignKeysPhotos, _indicesPhotos);
        final TableInfo _existingPhotos = TableInfo.read(_db, "photos");
        if (! _infoPhotos.equals(_existingPhotos)) {
          return new RoomOpenHelper.ValidationResult(false, "photos(pt.zennenix.balbinofaustino.entity.Photo).\n"
                  + " Expected:\n" + _infoPhotos + "\n"
                  + " Found:\n" + _existingPhotos);
        }
        // single is an INTEGER key at position 1; the false flags on estab, design and no mirror
        // the missing NOT NULL in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsReclamacoes = new HashMap<String, TableInfo.Column>(5);
        _columnsReclamacoes.put("single", new TableInfo.Column("single", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReclamacoes.put("estab", new TableInfo.Column("estab", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReclamacoes.put("descricao", new TableInfo.Column("descricao", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReclamacoes.put("design", new TableInfo.Column("design", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReclamacoes.put("no", new TableInfo.Column("no", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReclamacoes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReclamacoes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReclamacoes = new TableInfo("reclamacoes", _columnsReclamacoes, _foreignKeysReclamacoes, _indicesReclamacoes);
        final TableInfo _existingReclamacoes = TableInfo.read(_db, "reclamacoes");
        if (! _infoReclamacoes.equals(_existingReclamacoes)) {
          return new RoomOpenHelper.ValidationResult(false, "reclamacoes(pt.zennenix.balbinofaustino.entity.Reclamacao).\n"
                  + " Expected:\n" + _infoReclamacoes + "\n"
                  + " Found:\n" + _existingReclamacoes);
        }
        // Five key columns at positions 1 to 5: ref, encomendado, maisvendido, cor, tamanho, in
        // the same order as the CREATE statement's PRIMARY KEY.
        final HashMap<String, TableInfo.Column> _columnsArtigosEncomenda = new HashMap<String, TableInfo.Column>(14);
        _columnsArtigosEncomenda.put("ref", new TableInfo.Column("ref", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigosEncomenda.put("design", new TableInfo.Column("design", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigosEncomenda.put("unidades", new TableInfo.Column("unidades", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigosEncomenda.put("quantidade", new TableInfo.Column("quantidade", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigosEncomenda.put("encomendado", new TableInfo.Column("encomendado", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigosEncomenda.put("maisvendido", new TableInfo.Column("maisvendido", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigosEncomenda.put("preco", new TableInfo.Column("preco", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigosEncomenda.put("cor", new TableInfo.Column("cor", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigosEncomenda.put("tamanho", new TableInfo.Column("tamanho", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigosEncomenda.put("precoComIva", new TableInfo.Column("precoComIva", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // stocks, coresTamanhos and corTamanhoSelecionado are the nullable columns of this table,
        // all TEXT.
        _columnsArtigosEncomenda.put("stocks", new TableInfo.Column("stocks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigosEncomenda.put("armazem", new TableInfo.Column("armazem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigosEncomenda.put("coresTamanhos", new TableInfo.Column("coresTamanhos", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigosEncomenda.put("corTamanhoSelecionado", new TableInfo.Column("corTamanhoSelecionado", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArtigosEncomenda = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArtigosEncomenda = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArtigosEncomenda = new TableInfo("artigosEncomenda", _columnsArtigosEncomenda, _foreignKeysArtigosEncomenda, _indicesArtigosEncomenda);
        final TableInfo _existingArtigosEncomenda = TableInfo.read(_db, "artigosEncomenda");
        if (! _infoArtigosEncomenda.equals(_existingArtigosEncomenda)) {
          return new RoomOpenHelper.ValidationResult(false, "artigosEncomenda(pt.zennenix.balbinofaustino.entity.ArtigoEncomenda).\n"
                  + " Expected:\n" + _infoArtigosEncomenda + "\n"
                  + " Found:\n" + _existingArtigosEncomenda);
        }
        final HashMap<String, TableInfo.Column> _columnsClientes = new HashMap<String, TableInfo.Column>(8);
        _columnsClientes.put("nome", new TableInfo.Column("nome", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientes.put("no", new TableInfo.Column("no", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientes.put("estab", new TableInfo.Column("estab", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientes.put("preco", new TableInfo.Column("preco", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientes.put("zona", new TableInfo.Column("zona", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientes.put("vendedor", new TableInfo.Column("vendedor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientes.put("vendedorId", new TableInfo.Column("vendedorId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientes.put("encomenda", new TableInfo.Column("encomenda", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClientes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClientes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClientes = new TableInfo("clientes", _columnsClientes, _foreignKeysClientes, _indicesClientes);
        final TableInfo _existingClientes = TableInfo.read(_db, "clientes");
        if (! _infoClientes.equals(_existingClientes)) {
          return new RoomOpenHelper.ValidationResult(false, "clientes(pt.zennenix.balbinofaustino.entity.Cliente).\n"
                  + " Expected:\n" + _infoClientes + "\n"
                  + " Found:\n" + _existingClientes);
        }
        // Twenty-two columns; nine of them are key columns, numbered 1 to 9 in the order ZFCY,
        // ZLOC, ZITM, LEITURA, LOTE, SUB_LOTE, BUNDLE, id, ZTA.
        final HashMap<String, TableInfo.Column> _columnsArtigoBundle = new HashMap<String, TableInfo.Column>(22);
        // id is the eighth key column here, not the first, because the key order comes from the
        // PRIMARY KEY clause.
        _columnsArtigoBundle.put("id", new TableInfo.Column("id", "INTEGER", true, 8, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZFCY", new TableInfo.Column("ZFCY", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZFCYDES", new TableInfo.Column("ZFCYDES", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZITM", new TableInfo.Column("ZITM", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZITMDES", new TableInfo.Column("ZITMDES", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZQTY", new TableInfo.Column("ZQTY", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZQTYUN", new TableInfo.Column("ZQTYUN", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZUOM", new TableInfo.Column("ZUOM", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZSTU", new TableInfo.Column("ZSTU", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZLOC", new TableInfo.Column("ZLOC", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZDES", new TableInfo.Column("ZDES", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("LEITURA", new TableInfo.Column("LEITURA", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("BUNDLE", new TableInfo.Column("BUNDLE", "TEXT", true, 7, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("LOTE", new TableInfo.Column("LOTE", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("SUB_LOTE", new TableInfo.Column("SUB_LOTE", "TEXT", true, 6, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("LOCALIZACO_DESTINO", new TableInfo.Column("LOCALIZACO_DESTINO", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("QUANTIDADE_DESTINO", new TableInfo.Column("QUANTIDADE_DESTINO", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZLAR", new TableInfo.Column("ZLAR", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZCOM", new TableInfo.Column("ZCOM", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZESP", new TableInfo.Column("ZESP", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ZTA closes the key at position 9; renaming or reordering any key column changes these
        // numbers and the validation must match.
        _columnsArtigoBundle.put("ZTA", new TableInfo.Column("ZTA", "TEXT", true, 9, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoBundle.put("ZQTYALOC", new TableInfo.Column("ZQTYALOC", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArtigoBundle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArtigoBundle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArtigoBundle = new TableInfo("ArtigoBundle", _columnsArtigoBundle, _foreignKeysArtigoBundle, _indicesArtigoBundle);
        final TableInfo _existingArtigoBundle = TableInfo.read(_db, "ArtigoBundle");
        if (! _infoArtigoBundle.equals(_existingArtigoBundle)) {
          return new RoomOpenHelper.ValidationResult(false, "ArtigoBundle(pt.zennenix.balbinofaustino.entity.ArtigoBundle).\n"
                  + " Expected:\n" + _infoArtigoBundle + "\n"
                  + " Found:\n" + _existingArtigoBundle);
        }
        // Two-column key: ZFCY at 1 and ZLOC at 2, so the same ZLOC may repeat under different
        // ZFCY values.
        final HashMap<String, TableInfo.Column> _columnsArmazem = new HashMap<String, TableInfo.Column>(4);
        _columnsArmazem.put("ZFCY", new TableInfo.Column("ZFCY", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArmazem.put("ZFCYDES", new TableInfo.Column("ZFCYDES", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArmazem.put("ZLOC", new TableInfo.Column("ZLOC", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArmazem.put("ZDES", new TableInfo.Column("ZDES", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArmazem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArmazem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArmazem = new TableInfo("Armazem", _columnsArmazem, _foreignKeysArmazem, _indicesArmazem);
        final TableInfo _existingArmazem = TableInfo.read(_db, "Armazem");
        if (! _infoArmazem.equals(_existingArmazem)) {
          return new RoomOpenHelper.ValidationResult(false, "Armazem(pt.zennenix.balbinofaustino.entity.Armazem).\n"
                  + " Expected:\n" + _infoArmazem + "\n"
                  + " Found:\n" + _existingArmazem);
        }
        // Same twenty-two column names as ArtigoBundle except ZSTA in place of ZTA; eight key
        // columns, ordered ZFCY, ZLOC, ZITM, LOTE, SUB_LOTE, id, BUNDLE, ZSTA.
        final HashMap<String, TableInfo.Column> _columnsArtigoCart = new HashMap<String, TableInfo.Column>(22);
        _columnsArtigoCart.put("id", new TableInfo.Column("id", "INTEGER", true, 6, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZFCY", new TableInfo.Column("ZFCY", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZFCYDES", new TableInfo.Column("ZFCYDES", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZITM", new TableInfo.Column("ZITM", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZITMDES", new TableInfo.Column("ZITMDES", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZQTY", new TableInfo.Column("ZQTY", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZQTYUN", new TableInfo.Column("ZQTYUN", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZUOM", new TableInfo.Column("ZUOM", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZSTU", new TableInfo.Column("ZSTU", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZLOC", new TableInfo.Column("ZLOC", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZDES", new TableInfo.Column("ZDES", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // LEITURA has key position 0 here, unlike ArtigoBundle where it is the fourth key column.
        _columnsArtigoCart.put("LEITURA", new TableInfo.Column("LEITURA", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("BUNDLE", new TableInfo.Column("BUNDLE", "TEXT", true, 7, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("LOTE", new TableInfo.Column("LOTE", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("SUB_LOTE", new TableInfo.Column("SUB_LOTE", "TEXT", true, 5, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("LOCALIZACO_DESTINO", new TableInfo.Column("LOCALIZACO_DESTINO", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("QUANTIDADE_DESTINO", new TableInfo.Column("QUANTIDADE_DESTINO", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZLAR", new TableInfo.Column("ZLAR", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZCOM", new TableInfo.Column("ZCOM", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZESP", new TableInfo.Column("ZESP", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ZSTA closes the key at position 8.
        _columnsArtigoCart.put("ZSTA", new TableInfo.Column("ZSTA", "TEXT", true, 8, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArtigoCart.put("ZQTYALOC", new TableInfo.Column("ZQTYALOC", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArtigoCart = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArtigoCart = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArtigoCart = new TableInfo("ArtigoCart", _columnsArtigoCart, _foreignKeysArtigoCart, _indicesArtigoCart);
        final TableInfo _existingArtigoCart = TableInfo.read(_db, "ArtigoCart");
        if (! _infoArtigoCart.equals(_existingArtigoCart)) {
          return new RoomOpenHelper.ValidationResult(false, "ArtigoCart(pt.zennenix.balbinofaustino.entity.ArtigoCart).\n"
                  + " Expected:\n" + _infoArtigoCart + "\n"
                  + " Found:\n" + _existingArtigoCart);
        }
        // Smallest keyed layout besides photos: ZFCY as the sole key and one description column.
        final HashMap<String, TableInfo.Column> _columnsLocalP = new HashMap<String, TableInfo.Column>(2);
        _columnsLocalP.put("ZFCY", new TableInfo.Column("ZFCY", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalP.put("ZFCYDES", new TableInfo.Column("ZFCYDES", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalP = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalP = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalP = new TableInfo("LocalP", _columnsLocalP, _foreignKeysLocalP, _indicesLocalP);
        final TableInfo _existingLocalP = TableInfo.read(_db, "LocalP");
        if (! _infoLocalP.equals(_existingLocalP)) {
          return new RoomOpenHelper.ValidationResult(false, "LocalP(pt.zennenix.balbinofaustino.entity.LocalP).\n"
                  + " Expected:\n" + _infoLocalP + "\n"
                  + " Found:\n" + _existingLocalP);
        }
        // Reached only after all twelve tables matched; null because a valid result needs no
        // message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fbea9fd6a6717ac5f0529907801933fd", "7eb9202765a86b9f01dcc6160d69891c");
    // Combines the builder's context and file name with the callback above; the factory from the
    // Room configuration then decides which SQLite open helper carries it out.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The returned helper is what the base class opens for reads and writes, for example
    // getWritableDatabase in clearAllTables.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Both maps are empty because the schema has no full-text shadow tables and no views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Exactly the twelve tables from createAllTables; a table left out of this list would not
    // signal its changes to observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "fornecedores","EncomendaFornecedor","LinhaEncomendaFornecedor","Lote","photos","reclamacoes","artigosEncomenda","clientes","ArtigoBundle","Armazem","ArtigoCart","LocalP");
  }

  // Deletes every row of every table but keeps the schema, so the tables and the hash row in
  // room_master_table stay in place.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes, checkpoint and VACUUM below can
    // take a long time.
    super.assertNotMainThread();
    // Opens or reuses the writable connection before the transaction; the finally block below
    // works on this same object.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All twelve deletes share one transaction, so if one throws, setTransactionSuccessful is
      // skipped and endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `fornecedores`");
      _db.execSQL("DELETE FROM `EncomendaFornecedor`");
      _db.execSQL("DELETE FROM `LinhaEncomendaFornecedor`");
      _db.execSQL("DELETE FROM `Lote`");
      _db.execSQL("DELETE FROM `photos`");
      _db.execSQL("DELETE FROM `reclamacoes`");
      _db.execSQL("DELETE FROM `artigosEncomenda`");
      _db.execSQL("DELETE FROM `clientes`");
      _db.execSQL("DELETE FROM `ArtigoBundle`");
      _db.execSQL("DELETE FROM `Armazem`");
      _db.execSQL("DELETE FROM `ArtigoCart`");
      _db.execSQL("DELETE FROM `LocalP`");
      // Marks the transaction to commit; it only takes effect at endTransaction below.
      super.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing if it was marked successful and rolling back
      // otherwise.
      super.endTransaction();
      // A FULL checkpoint writes logged pages back into the main file; the returned cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction; if this method was called inside an outer
      // transaction, that transaction is still open here and the compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation: the first check avoids locking once the DAO exists, and the
  // second, under the lock, stops two threads that both saw null from building two instances.
  @Override
  public FornecedorDao fornecedorDao() {
    if (_fornecedorDao != null) {
      return _fornecedorDao;
    } else {
      // Locks on this database object, the same monitor used by every DAO getter below, so
      // creation of any one DAO briefly blocks the others.
      synchronized(this) {
        if(_fornecedorDao == null) {
          // Written once per database instance; later calls return this same object.
          _fornecedorDao = new FornecedorDao_Impl(this);
        }
        return _fornecedorDao;
      }
    }
  }

  // Same lazy pattern as fornecedorDao, caching in its own field.
  @Override
  public LinhaEncomendaFornecedorDao linhaEncomendaFornecedorDao() {
    if (_linhaEncomendaFornecedorDao != null) {
      return _linhaEncomendaFornecedorDao;
    } else {
      synchronized(this) {
        if(_linhaEncomendaFornecedorDao == null) {
          _linhaEncomendaFornecedorDao = new LinhaEncomendaFornecedorDao_Impl(this);
        }
        return _linhaEncomendaFornecedorDao;
      }
    }
  }

  // Same lazy pattern; the photos table has only its path column, and how this DAO uses it is up
  // to PhotosDao_Impl.
  @Override
  public PhotosDao photosDao() {
    if (_photosDao != null) {
      return _photosDao;
    } else {
      synchronized(this) {
        if(_photosDao == null) {
          _photosDao = new PhotosDao_Impl(this);
        }
        return _photosDao;
      }
    }
  }

  // Same lazy pattern for the reclamacoes table's DAO.
  @Override
  public ReclamacoesDao reclamacoesDao() {
    if (_reclamacoesDao != null) {
      return _reclamacoesDao;
    } else {
      synchronized(this) {
        if(_reclamacoesDao == null) {
          _reclamacoesDao = new ReclamacoesDao_Impl(this);
        }
        return _reclamacoesDao;
      }
    }
  }

  // Same lazy pattern; note the interface name is plural while the validated entity class is
  // ArtigoEncomenda.
  @Override
  public ArtigosEncomendaDao artigosEncomendaDao() {
    if (_artigosEncomendaDao != null) {
      return _artigosEncomendaDao;
    } else {
      synchronized(this) {
        if(_artigosEncomendaDao == null) {
          _artigosEncomendaDao = new ArtigosEncomendaDao_Impl(this);
        }
        return _artigosEncomendaDao;
      }
    }
  }

  // Same lazy pattern for the clientes DAO.
  @Override
  public ClientesDao clientesDao() {
    if (_clientesDao != null) {
      return _clientesDao;
    } else {
      synchronized(this) {
        if(_clientesDao == null) {
          _clientesDao = new ClientesDao_Impl(this);
        }
        return _clientesDao;
      }
    }
  }

  // Same lazy pattern for the Lote DAO.
  @Override
  public LoteDao loteDao() {
    if (_loteDao != null) {
      return _loteDao;
    } else {
      synchronized(this) {
        if(_loteDao == null) {
          _loteDao = new LoteDao_Impl(this);
        }
        return _loteDao;
      }
    }
  }

  // Same lazy pattern for the ArtigoBundle DAO.
  @Override
  public ArtigoBundleDao artigoBundleDao() {
    if (_artigoBundleDao != null) {
      return _artigoBundleDao;
    } else {
      synchronized(this) {
        if(_artigoBundleDao == null) {
          _artigoBundleDao = new ArtigoBundleDao_Impl(this);
        }
        return _artigoBundleDao;
      }
    }
  }

  // Same lazy pattern for the Armazem DAO.
  @Override
  public ArmazemDao armazemDao() {
    if (_armazemDao != null) {
      return _armazemDao;
    } else {
      synchronized(this) {
        if(_armazemDao == null) {
          _armazemDao = new ArmazemDao_Impl(this);
        }
        return _armazemDao;
      }
    }
  }

  // Same lazy pattern for the ArtigoCart DAO.
  @Override
  public ArtigoCartDao artigoCartDao() {
    if (_artigoCartDao != null) {
      return _artigoCartDao;
    } else {
      synchronized(this) {
        if(_artigoCartDao == null) {
          _artigoCartDao = new ArtigoCartDao_Impl(this);
        }
        return _artigoCartDao;
      }
    }
  }

  // Same lazy pattern; the method name uses a lower-case p while the field and class keep LocalP,
  // so callers must use localpDao exactly.
  @Override
  public LocalPDao localpDao() {
    if (_localPDao != null) {
      return _localPDao;
    } else {
      synchronized(this) {
        if(_localPDao == null) {
          _localPDao = new LocalPDao_Impl(this);
        }
        return _localPDao;
      }
    }
  }
}
