// Stands in for the code the removed kotlin-android-extensions compiler plugin generated for
// layout fragment_rececoes (".view" form): one extension property per view id that
// EncomendasFragment uses, looked up on the given View.
package kotlinx.android.synthetic.main.fragment_rececoes.view

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import pt.zennenix.balbinofaustino.ClearableEditText
import pt.zennenix.balbinofaustino.R

val View.recycler_view: RecyclerView
    get() = findViewById(R.id.recycler_view)

val View.tentar_btn: Button
    get() = findViewById(R.id.tentar_btn)

val View.continuar_recacao_btn: Button
    get() = findViewById(R.id.continuar_recacao_btn)

val View.nova_rececao_btn: Button
    get() = findViewById(R.id.nova_rececao_btn)

val View.search_edit_text: ClearableEditText
    get() = findViewById(R.id.search_edit_text)

val View.rececao_pendente_layout: ConstraintLayout
    get() = findViewById(R.id.rececao_pendente_layout)

val View.fornecedores_layout: ConstraintLayout
    get() = findViewById(R.id.fornecedores_layout)

val View.rececao_pendente_tv: TextView
    get() = findViewById(R.id.rececao_pendente_tv)

val View.no_entries_tv: TextView
    get() = findViewById(R.id.no_entries_tv)

val View.progress_bar: ProgressBar
    get() = findViewById(R.id.progress_bar)
