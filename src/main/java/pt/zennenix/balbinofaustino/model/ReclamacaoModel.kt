/*
 * Manages a complaint form's local data and its two network calls. Photo files are written to the
 * app's external pictures directory and their paths stored through PhotosDao; the complaint and
 * supplier rows go through their own DAOs. Writes run on the io scheduler and nothing waits for
 * them to finish, while reads are returned as Flowables for callers to observe. Results of
 * fetching suppliers and posting the complaint are pushed as string constants into a
 * BehaviorSubject that getState exposes, so a subscriber that arrives late still gets the latest
 * result.
 */
package pt.zennenix.balbinofaustino.model

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import pt.zennenix.balbinofaustino.RetrofitBuilder
import pt.zennenix.balbinofaustino.Util
import pt.zennenix.balbinofaustino.dao.FornecedorDao
import pt.zennenix.balbinofaustino.dao.PhotosDao
import pt.zennenix.balbinofaustino.dao.ReclamacoesDao
import pt.zennenix.balbinofaustino.entity.Fornecedor
import pt.zennenix.balbinofaustino.entity.Photo
import pt.zennenix.balbinofaustino.entity.Reclamacao
import pt.zennenix.balbinofaustino.service.ReclamacaoService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReclamacaoModel(private val photosDao: PhotosDao, private val reclamacoesDao: ReclamacoesDao, private val fornecedoresDao: FornecedorDao, baseUrl: String) {
    /**
     * Absolute path of the photo file named most recently by createImageFile or saveBitmapToFile;
     * insertPhoto dereferences it with !!, so calling insertPhoto before either of those throws
     * NullPointerException.
     */
    private var currPhoto: String? = null
    /**
     * A BehaviorSubject replays its last value to each new subscriber; values are pushed from
     * several threads, including the io scheduler inside fetchFornecedores.
     */
    private val state = BehaviorSubject.create<String>()
    private var reclamacaoService: ReclamacaoService = RetrofitBuilder.getInstance(baseUrl).create(ReclamacaoService::class.java)

    /**
     * Values emitted on state: the two supplier values come from fetchFornecedores, and the
     * success and failure pair from postReclamacao.
     */
    companion object {
        const val STATE_GET_SUPPLIERS_SUCCESS = "suppSuccess"
        const val STATE_GET_SUPPLIERS_FAILURE = "suppFailure"
        const val STATE_EDITING = "editing"
        const val STATE_FINISH_SUCCESS = "success"
        const val STATE_FINISH_FAILURE = "failure"
    }

    /**
     * Only chooses a path named from the current time, for example photo_1234.jpg; the file itself
     * is not created here, and the path is remembered so a later insertPhoto can store it.
     */
    fun createImageFile(context: Context): Flowable<File> {
        // Create an image file name
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File(storageDir, "photo_${System.currentTimeMillis()}.jpg")
        currPhoto = image.absolutePath
        return Flowable.just(image)
    }

    fun insertPhoto() : Completable {
        // Returns a lazy Completable, so the path is stored only once the caller subscribes.
        return photosDao.insertPhoto(Photo(currPhoto!!))
    }

    /**
     * The photo files are deleted before deletePhotos runs, because the photo rows are the only
     * record of their paths; reversing the order would leave the files on disk.
     */
    fun deleteReclamacao() {
        Completable.fromAction {
            reclamacoesDao.deleteReclamacao()

            // delete files
            photosDao.getPhotosRaw().forEach { photo ->
                deleteFile(photo.path)
            }

            photosDao.deletePhotos()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    private fun deleteFile(path: String) {
        val file = File(path)
        // The boolean result is ignored, so a file that is already missing causes no error.
        file.delete()
    }

    fun getPhotos(): Flowable<List<Photo>> {
        return photosDao.getPhotos()
    }

    /**
     * Deletes the file first and then the row matching the same path string.
     */
    fun deletePhoto(photo: Photo) {
        Completable.fromAction {
            // delete file
            deleteFile(photo.path)

            // remove path from DB
            photosDao.deletePhoto(photo.path)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    fun getState(): Observable<String> {
        return state
    }

    fun saveBitmapToFile(imageUri: Uri, context: Context): Completable {
        //create a file to write bitmap data
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // Same naming scheme as createImageFile, so two calls in the same millisecond produce the
        // same file name.
        val image = File(storageDir, "photo_${System.currentTimeMillis()}.jpg")
        // Set before the write is attempted.
        currPhoto = image.absolutePath
        var fos: FileOutputStream? = null
        try {
            // Returns false if the file already exists, and the write still goes ahead and
            // overwrites it.
            image.createNewFile()

            // load and resize the picked image
            val bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, imageUri)
            val resizedBitmap = Util.getResizedBitmap(bitmap)
            fos = FileOutputStream(image)
            // Writes a JPEG at quality 100, so only the resize reduces the file's size.
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.close()

        } catch (e: IOException) {
            // Only an IOException is caught; the stream is closed and the partial file removed so
            // no stray file is left behind.
            fos?.apply {
                try {
                    close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            }
            image.delete()
            // The failure is returned as an already-failed Completable, so the caller's onError
            // receives it and no row is inserted.
            return Completable.error(e)
        }
        // Reached only when the write above succeeded.
        return photosDao.insertPhoto(Photo(currPhoto!!))
    }

    fun getReclamacao(): Flowable<List<Reclamacao>> {
        return reclamacoesDao.getReclamacao()
    }

    fun updateReclamacao(reclamacao: Reclamacao?) {
        // A null argument fails inside the action on the io thread rather than at the call site.
        Completable.fromAction {
            reclamacoesDao.updateReclamacao(reclamacao!!)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    fun fetchFornecedores() {
        val insertFornecedoresRequest = reclamacaoService.getFornecedores("json")
        insertFornecedoresRequest.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // Retrofit returns a null body for unsuccessful HTTP responses, so those are
                // reported as a supplier failure.
                if (response.body() != null) {
                    Completable.fromAction {
                        val fornecedors = ArrayList<Fornecedor>()
                        val jsonObject = response.body()!!
                        // parse results
                        jsonObject.getAsJsonArray("posts").forEach {
                            val jsonPost = it.asJsonObject.getAsJsonObject("post")
                            val nome = jsonPost.get("nome").asString
                            val no = jsonPost.get("no").asString
                            val fornecedor = Fornecedor(nome, no)
                            fornecedors.add(fornecedor)
                        }

                        // The insert runs only after every entry has parsed, so a parse error
                        // stores none of the list.
                        fornecedoresDao.insertFornecedores(fornecedors)
                        // Emitted on the io thread, because observeOn moves only the subscribe
                        // callbacks to the main thread.
                        state.onNext(STATE_GET_SUPPLIERS_SUCCESS)

                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({}, { t ->
                        t.printStackTrace()
                        state.onNext(STATE_GET_SUPPLIERS_FAILURE)
                    })
                }
                else
                    state.onNext(STATE_GET_SUPPLIERS_FAILURE)
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                t.printStackTrace()
                state.onNext(STATE_GET_SUPPLIERS_FAILURE)
            }
        })
    }

    fun postReclamacao(reclamacao: Reclamacao, vendedor: String) {
        // Reads the photo rows and builds the multipart parts on the io thread, then hands the
        // request to Retrofit's asynchronous enqueue.
        Completable.fromAction {
            var photo1: MultipartBody.Part? = null
            var photo2: MultipartBody.Part? = null
            var photo3: MultipartBody.Part? = null

            // process photos
            val photos = photosDao.getPhotosRaw()
            // One, two or three photos are sent in stored order as recfoto1, recfoto2 and
            // recfoto3; any other count, including zero or four, leaves all three parts null.
            if (photos.size == 1) {
                val file = File(photos[0].path)
                val requestBody = RequestBody.create(MediaType.parse("*/*"), file)
                photo1 = MultipartBody.Part.createFormData("recfoto1", file.name, requestBody)
            } else if (photos.size == 2) {
                var file = File(photos[0].path)
                var requestBody = RequestBody.create(MediaType.parse("*/*"), file)
                photo1 = MultipartBody.Part.createFormData("recfoto1", file.name, requestBody)
                file = File(photos[1].path)
                requestBody = RequestBody.create(MediaType.parse("*/*"), file)
                photo2 = MultipartBody.Part.createFormData("recfoto2", file.name, requestBody)
            }
            else if (photos.size == 3) {
                var file = File(photos[0].path)
                var requestBody = RequestBody.create(MediaType.parse("*/*"), file)
                photo1 = MultipartBody.Part.createFormData("recfoto1", file.name, requestBody)
                file = File(photos[1].path)
                requestBody = RequestBody.create(MediaType.parse("*/*"), file)
                photo2 = MultipartBody.Part.createFormData("recfoto2", file.name, requestBody)
                file = File(photos[2].path)
                requestBody = RequestBody.create(MediaType.parse("*/*"), file)
                photo3 = MultipartBody.Part.createFormData("recfoto3", file.name, requestBody)
            }

            // Complaint fields and the seller are sent as one JSON text part rather than as
            // separate form fields.
            val body = JsonObject()
            body.addProperty("no", reclamacao.no)
            body.addProperty("texto", reclamacao.descricao)
            body.addProperty("estab", reclamacao.estab)
            body.addProperty("vendedor", vendedor)
            val reclamacaoData = body.toString()

            val data = RequestBody.create(MediaType.parse("application/json"), reclamacaoData)

            val postReclamacaoRequest = reclamacaoService.insertReclamacao(photo1, photo2, photo3, data)
            postReclamacaoRequest.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {
                        // A null body, malformed JSON or a missing key each throw and end in the
                        // catch, which reports failure.
                        val jsonStr = response.body()?.string()
                        val jsonObject = JSONObject(jsonStr)
                        // The "response" field holds JSON encoded as a string and is parsed a
                        // second time; for example {"response":"{\"dirty\":0}"} gives success, and
                        // a dirty value of 1 gives failure.
                        val resp = JSONObject(jsonObject.getString("response"))
                        val dirty = resp.getInt("dirty")
                        if (dirty == 0)
                            state.onNext(STATE_FINISH_SUCCESS)
                        else
                            state.onNext(STATE_FINISH_FAILURE)
                    }
                    catch (e: Exception) {
                        e.printStackTrace()
                        state.onNext(STATE_FINISH_FAILURE)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.printStackTrace()
                    state.onNext(STATE_FINISH_FAILURE)
                }
            })


        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    fun deleteFornecedores() {
        // Clears the stored suppliers on the io thread; the caller is not told when this finishes.
        Completable.fromAction {
            fornecedoresDao.deleteFornecedores()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    fun getFornecedores(): Flowable<List<Fornecedor>> {
        return fornecedoresDao.getFornecedores()
    }
}
