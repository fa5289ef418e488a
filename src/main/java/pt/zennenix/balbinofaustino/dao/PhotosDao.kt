/*
 * Room DAO for the Fotos table. Photos are read as a Flowable stream or as a plain list, deleted
 * by photo_path or all at once, and inserted one at a time through a Completable.
 */
package pt.zennenix.balbinofaustino.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable
import io.reactivex.Flowable
import pt.zennenix.balbinofaustino.entity.Photo

@Dao
interface PhotosDao {
    @Query("SELECT * FROM Fotos")
    fun getPhotos() : Flowable<List<Photo>>

    @Query("SELECT * FROM Fotos")
    fun getPhotosRaw() : List<Photo>

    @Query("DELETE FROM Fotos WHERE photo_path = :photoPath")
    fun deletePhoto(photoPath : String)

    @Query("DELETE FROM Fotos")
    fun deletePhotos()

    /**
     * ABORT makes a duplicate primary key fail the insert. The Completable reports that as an
     * error, and it runs only when subscribed.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertPhoto(photo : Photo) : Completable
}
