// Stands in for the code the removed kotlin-android-extensions compiler plugin generated for
// layout activity_picking: one extension property per view id that PickingActivity uses.
package kotlinx.android.synthetic.main.activity_picking

import android.app.Activity
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import pt.zennenix.balbinofaustino.R

val Activity.linhas_documentos_recyclerview: RecyclerView
    get() = findViewById(R.id.linhas_documentos_recyclerview)

val Activity.camera_button: ImageButton
    get() = findViewById(R.id.camera_button)
