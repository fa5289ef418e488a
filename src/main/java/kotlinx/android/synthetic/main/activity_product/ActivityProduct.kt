// Stands in for the code the removed kotlin-android-extensions compiler plugin generated for
// layout activity_product: one extension property per view id that ProductActivity uses.
package kotlinx.android.synthetic.main.activity_product

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import pt.zennenix.balbinofaustino.R

val Activity.linhas_documentos_recyclerview: RecyclerView
    get() = findViewById(R.id.linhas_documentos_recyclerview)
