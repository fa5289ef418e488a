/*
 * Supplies a ViewPager with one ImageView per path. Glide loads each file into its view when the
 * page is instantiated. The view itself is the key object the pager tracks, so destroyItem only
 * has to remove it from the container.
 */
package pt.zennenix.balbinofaustino.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide

/**
 * Full-screen photo pager: one page per photo path, each an ImageView loaded from its file.
 */
class ImagePagerViewAdapter(private val context: Context, private val photoPaths: ArrayList<String>) :
    PagerAdapter() {

    override fun getCount(): Int {
        return photoPaths.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity works here because instantiateItem returns the same view it added.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(context)
            .load(photoPaths[position])
            .into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
