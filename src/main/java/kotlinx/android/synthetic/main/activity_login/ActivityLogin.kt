// Stands in for the code the removed kotlin-android-extensions compiler plugin generated for
// layout activity_login: one extension property per view id that LoginActivity uses.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.Button
import android.widget.ProgressBar
import com.google.android.material.textfield.TextInputEditText
import pt.zennenix.balbinofaustino.R

val Activity.input_user: TextInputEditText
    get() = findViewById(R.id.input_user)

val Activity.input_password: TextInputEditText
    get() = findViewById(R.id.input_password)

val Activity.button_login: Button
    get() = findViewById(R.id.button_login)

val Activity.progress_bar: ProgressBar
    get() = findViewById(R.id.progress_bar)
