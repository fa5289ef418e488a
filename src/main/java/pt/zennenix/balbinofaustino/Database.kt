/*
 * Defines the Room database for the app's local tables and hands out one shared instance of it per
 * process. Callers go through getInstance, which builds the bf_database.db file on first use and
 * returns the same object afterwards. Every DAO accessor then reads and writes that one file.
 * Queries are allowed on the main thread, so DAO calls made from UI code are not rejected by Room.
 */
package pt.zennenix.balbinofaustino

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import pt.zennenix.balbinofaustino.dao.ArmazemDao
import pt.zennenix.balbinofaustino.dao.ArtigoBundleDao
import pt.zennenix.balbinofaustino.dao.ArtigoCartDao
import pt.zennenix.balbinofaustino.dao.ArtigosEncomendaDao
import pt.zennenix.balbinofaustino.dao.ClientesDao
import pt.zennenix.balbinofaustino.dao.FornecedorDao
import pt.zennenix.balbinofaustino.dao.LinhaEncomendaFornecedorDao
import pt.zennenix.balbinofaustino.dao.LocalPDao
import pt.zennenix.balbinofaustino.dao.LoteDao
import pt.zennenix.balbinofaustino.dao.PhotosDao
import pt.zennenix.balbinofaustino.dao.ReclamacoesDao
import pt.zennenix.balbinofaustino.entity.Armazem
import pt.zennenix.balbinofaustino.entity.ArtigoBundle
import pt.zennenix.balbinofaustino.entity.ArtigoCart
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda
import pt.zennenix.balbinofaustino.entity.Cliente
import pt.zennenix.balbinofaustino.entity.Fornecedor
import pt.zennenix.balbinofaustino.entity.LinhaEncomendaFornecedor
import pt.zennenix.balbinofaustino.entity.LocalP
import pt.zennenix.balbinofaustino.entity.Lote
import pt.zennenix.balbinofaustino.entity.Photo
import pt.zennenix.balbinofaustino.entity.Reclamacao

/**
 * Each entity listed here becomes a table. Changing an entity's fields needs the version number
 * raised, and with exportSchema false no schema JSON is written during the build.
 */
@androidx.room.Database(entities = [
    ArtigoCart::class,Cliente::class,ArtigoEncomenda::class,ArtigoBundle::class
    ,Armazem::class,LocalP::class,Lote::class,Fornecedor::class,LinhaEncomendaFornecedor::class,
    Photo::class,Reclamacao::class], version = 38, exportSchema = false)
abstract class Database : RoomDatabase() {
    abstract fun artigoCartDao(): ArtigoCartDao
    abstract fun clientesDao():ClientesDao
    abstract fun artigosEncomendaDao():ArtigosEncomendaDao
    abstract fun artigoBundleDao():ArtigoBundleDao
    abstract fun armazemDao():ArmazemDao
    abstract fun localpDao():LocalPDao
    abstract fun loteDao():LoteDao
    abstract fun fornecedorDao():FornecedorDao
    abstract fun linhaEncomendaFornecedorDao():LinhaEncomendaFornecedorDao
    abstract fun photosDao():PhotosDao
    abstract fun reclamacoesDao():ReclamacoesDao

    companion object {
        @Volatile
        private var instance: Database? = null

        fun getInstance(context: Context): Database {
            if (instance == null) {
                synchronized(Database::class.java) {
                    // Second check inside the lock: two threads can both pass the first check, and
                    // only the first to enter builds. applicationContext keeps the singleton from
                    // holding on to an Activity.
                    if (instance == null) {
                        instance = Room.databaseBuilder(
                            context.applicationContext, Database::class.java, "bf_database.db"
                        )
                            .allowMainThreadQueries()
                            .build()
                    }
                }
            }
            return instance!!
        }
    }
}
