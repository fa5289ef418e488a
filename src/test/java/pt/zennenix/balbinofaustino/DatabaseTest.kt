/*
 * Robolectric tests of the Room database through its two warehouse DAOs. They check that written
 * rows come back in order and are counted, and that inserting again over existing keys keeps the
 * stored row while adding the new ones. TestErp.reset runs before each test.
 */
package pt.zennenix.balbinofaustino

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pt.zennenix.balbinofaustino.entity.Armazem
import pt.zennenix.balbinofaustino.entity.LocalP

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    @Before
    fun setUp() = TestErp.reset()

    @Test
    fun warehousesAndLocationsWrittenThroughTheDaosReadBack() {
        val db = Database.getInstance(RuntimeEnvironment.getApplication())
        db.localpDao().insertArmazem(listOf(LocalP("101", "Facho"), LocalP("102", "Porto")))
        db.armazemDao().insertArmazem(listOf(Armazem("101", "Facho", "A01", "Corredor A")))

        assertEquals(listOf(LocalP("101", "Facho"), LocalP("102", "Porto")), db.localpDao().getArmazens())
        // getCArmazem counts the stored warehouses, which is 2 here.
        assertEquals(2, db.localpDao().getCArmazem())
        assertEquals(listOf(Armazem("101", "Facho", "A01", "Corredor A")), db.armazemDao().getArmazens("101"))
    }

    @Test
    fun reloadingOverStoredRowsKeepsThemAndStoresTheRest() {
        val db = Database.getInstance(RuntimeEnvironment.getApplication())
        db.localpDao().insertArmazem(listOf(LocalP("101", "Facho")))
        // Warehouse 101 is already stored, so its new name "Outro" is dropped and only 102 is
        // added; the stored row wins.
        db.localpDao().insertArmazem(listOf(LocalP("101", "Outro"), LocalP("102", "Porto")))
        assertEquals(listOf(LocalP("101", "Facho"), LocalP("102", "Porto")), db.localpDao().getArmazens())

        db.armazemDao().insertArmazem(listOf(Armazem("101", "Facho", "A01", "Corredor A")))
        // The same holds for locations: 101/A01 keeps "Corredor A" and A02 is added.
        db.armazemDao().insertArmazem(listOf(Armazem("101", "Facho", "A01", "Outro"), Armazem("101", "Facho", "A02", "Corredor A")))
        assertEquals(listOf(Armazem("101", "Facho", "A01", "Corredor A"), Armazem("101", "Facho", "A02", "Corredor A")),
            db.armazemDao().getArmazens("101"))
    }
}
