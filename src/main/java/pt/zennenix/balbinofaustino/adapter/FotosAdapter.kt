/*
 * Shows photo thumbnails loaded by Glide from each Photo's path, each with a delete button. Both
 * the delete and image taps are passed to the hosting Context, which must implement
 * DeletePhotoListener.
 */
package pt.zennenix.balbinofaustino.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.entity.Photo

class FotosAdapter(private var photoPathsList: List<Photo>, private val context: Context) :
    RecyclerView.Adapter<FotosAdapter.MyViewHolder>() {

    /**
     * The cast runs when the adapter is constructed, so a Context that does not implement
     * DeletePhotoListener throws ClassCastException here.
     */
    private val listener = context as DeletePhotoListener

    interface DeletePhotoListener {
        fun onPhotoDeleted(photo: Photo)
        fun onPhotoClicked(photoPaths: ArrayList<String>, position: Int)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var photoImageView: ImageView = itemView.findViewById(R.id.foto_image_view)
        var deleteButton: ImageButton = itemView.findViewById(R.id.delete_button)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recyclerview_foto, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        val photo = photoPathsList[position]
        Glide.with(context)
            .load(photo.path)
            .into(myViewHolder.photoImageView)
        myViewHolder.deleteButton.setOnClickListener {
            listener.onPhotoDeleted(photo)
        }
        myViewHolder.photoImageView.setOnClickListener {
            // Sends the paths of all photos plus this row's position, so the receiver can open the
            // tapped photo within the whole set.
            listener.onPhotoClicked(photoPaths, position)
        }
    }

    /**
     * Builds a new ArrayList from the current photo list on every access, so it reflects the
     * latest setPhotos call.
     */
    private val photoPaths: java.util.ArrayList<String>
        get() {
            val photoPaths = ArrayList<String>()
            for (photo in photoPathsList) {
                photoPaths.add(photo.path)
            }
            return photoPaths
        }

    override fun getItemCount(): Int {
        return photoPathsList.size
    }

    /**
     * Replaces the list used for binding and counting. Nothing here notifies the adapter, so
     * redrawing is left to the caller.
     */
    fun setPhotos(photos: List<Photo>) {
        photoPathsList = photos
    }
}
