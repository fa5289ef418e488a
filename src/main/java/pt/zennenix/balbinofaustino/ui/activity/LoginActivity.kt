/*
 * Runs the login screen: it checks that both fields are filled in, then drives the rest of the
 * login from string codes emitted by AuthViewModel.state. A "validLogin" code starts a second
 * login call with the view model's userUrl. A "validuSER" code opens a picker of warehouses, then
 * a confirmation dialog. Confirming saves the choice as the default and opens MainActivity.
 * Failure codes show a toast and re-enable the form. setViewsVisibility switches between the
 * editable form and the loading state, and the subscription is kept in mDisposable until
 * onDestroy.
 */
package pt.zennenix.balbinofaustino.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login.*

import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.MainActivity
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.adapter.DialogArmazemAdapert
import pt.zennenix.balbinofaustino.entity.LocalP
import pt.zennenix.balbinofaustino.view_model.AuthViewModel

class LoginActivity : AppCompatActivity() {

    lateinit var authViewModel: AuthViewModel
    /**
     * Holds the state subscription so onDestroy can stop its callbacks from reaching the views of
     * a destroyed activity.
     */
    private val mDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Permits every operation on the main thread, so blocking work such as network or disk
        // access started there is not flagged by StrictMode.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        // ViewModelProvider returns the same AuthViewModel instance across configuration changes,
        // and the factory is built with the application context.
        authViewModel = ViewModelProvider(this, Injection.provideAuthViewModelFactory(applicationContext)).get(AuthViewModel::class.java)

        // The progress bar stays hidden until a login attempt starts.
        progress_bar.visibility = View.GONE

        button_login.setOnClickListener {

            // Only zero versus non-zero matters here: an empty user gives 1, an empty password
            // gives 2, and either one leads to the same toast.
            var erro = 0
            if (input_user.text!!.length == 0) {
                erro = 1
            }
            if (input_password.text!!.length == 0) {
                erro = 2
            }
            if (erro==0){
                // The form is disabled before the call, so a second attempt can't be sent while
                // this one is pending.
                setViewsVisibility(true)
                authViewModel.login1(input_user.text.toString(), input_password.text.toString())
            }else{
                Toast.makeText(this@LoginActivity, "Tem de preencher utilizador e password", Toast.LENGTH_SHORT).show()
            }

        }
        // Work is subscribed on the io scheduler and observed on the main thread, so the toasts
        // and dialogs below run on the UI thread. A code not listed in the when block is ignored
        // and leaves the form in its current state.
        mDisposable.add(authViewModel.state
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (result != null) {
                    when (result) {
                        "validuSER" -> {
                            // Ten fixed code/name pairs are offered as the possible default
                            // warehouse.
                            var dados_usuario = ArrayList<LocalP>()

                            var d1: LocalP = LocalP.getFrom("101", "Facho");
                            var d2: LocalP = LocalP.getFrom("102", "Casal da Areia");
                            var d3: LocalP = LocalP.getFrom("103", "Sabugo");
                            var d4: LocalP = LocalP.getFrom("104", "Estoi");
                            var d5: LocalP = LocalP.getFrom("105", "Frazão");
                            var d6: LocalP = LocalP.getFrom("106", "Leiria");
                            var d7: LocalP = LocalP.getFrom("107", "Castelo Branco");
                            var d8: LocalP = LocalP.getFrom("108", "Casal da Areia - Apoio");
                            var d9: LocalP = LocalP.getFrom("109", "Reigoso");
                            var d10: LocalP = LocalP.getFrom("110", "Mangualde");

                            dados_usuario.add(d1)
                            dados_usuario.add(d2)
                            dados_usuario.add(d3)
                            dados_usuario.add(d4)
                            dados_usuario.add(d5)
                            dados_usuario.add(d6)
                            dados_usuario.add(d7)
                            dados_usuario.add(d8)
                            dados_usuario.add(d9)
                            dados_usuario.add(d10)


                            val builderSingle = AlertDialog.Builder(this@LoginActivity)
                            builderSingle.setTitle("Selecione o Armazém por Defeito");

                            val dialogAdapater = DialogArmazemAdapert(this@LoginActivity, dados_usuario)

                            // Cancel finishes the whole activity instead of going back to the
                            // form.
                            builderSingle.setNegativeButton("cancel", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    dialog.dismiss()
                                    this@LoginActivity.finish()
                                }
                            })

                            builderSingle.setAdapter(dialogAdapater, object : DialogInterface.OnClickListener {

                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    // The which index points into dados_usuario through the
                                    // adapter. If getItem returns null, the safe call gives null
                                    // and toString() turns it into the text "null".
                                    var strName: String = dialogAdapater.getItem(which)?.ZFCYDES.toString()
                                    var strID: String = dialogAdapater.getItem(which)?.ZFCY.toString()

                                    val builderInner = AlertDialog.Builder(this@LoginActivity)
                                    builderInner.setMessage(strName)
                                    builderInner.setTitle("Selecionou o Armazem:")
                                    builderInner.setPositiveButton("Ok", object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {

                                                // A new LocalP is built from the two strings read
                                                // above, so the saved default has the same code and
                                                // name as the selected row.
                                                var obj:LocalP= LocalP.getFrom(strID,strName)
                                                authViewModel.setArmazemDefeito(obj)

                                                // MainActivity is started before this activity
                                                // finishes, so Back from MainActivity doesn't come
                                                // back to the login screen.
                                                val mainIntent = Intent(this@LoginActivity, MainActivity::class.java)
                                                this@LoginActivity.startActivity(mainIntent)
                                                dialog.dismiss()
                                                this@LoginActivity.finish()
                                        }
                                    })

                                    // Dismissing either dialog with Back or an outside tap
                                    // re-enables the form so the user can log in again.
                                    builderInner.setOnCancelListener { this@LoginActivity.setViewsVisibility(false) }
                                    builderInner.show()
                                }
                            });
                            builderSingle.setOnCancelListener { this@LoginActivity.setViewsVisibility(false) }
                            builderSingle.show();
                        }

                        "invalidWLogin" -> {
                            Toast.makeText(this@LoginActivity, getString(R.string.toast_invalid_1_login), Toast.LENGTH_SHORT).show()
                            setViewsVisibility(false)
                        }
                        "validLogin" -> {
                            // This second stage uses the URL the view model holds after the first
                            // stage. The form stays in its loading state until the next code
                            // arrives.
                            val base_url = authViewModel.userUrl
                            authViewModel.login(input_user.text.toString(), input_password.text.toString(), base_url)
                        }

                        "invalidLogin" -> {
                            Toast.makeText(this@LoginActivity, getString(R.string.toast_invalid_login), Toast.LENGTH_SHORT).show()
                            setViewsVisibility(false)
                        }
                        "networkFailure" -> {
                            Toast.makeText(this@LoginActivity, getString(R.string.toast_no_internet), Toast.LENGTH_SHORT).show()
                            setViewsVisibility(false)
                        }
                    }
                }
            }
        )

    }

    /**
     * When isLoading is true, the inputs are disabled, the button becomes INVISIBLE (it keeps its
     * layout space) and the progress bar is shown. When false, the reverse happens and the bar is
     * GONE.
     */
    fun setViewsVisibility(isLoading: Boolean) {
        input_user.isEnabled = !(isLoading)
        input_password.isEnabled = !(isLoading)
        button_login.visibility = if (isLoading) { View.INVISIBLE} else { View.VISIBLE}
        if (isLoading) {
            progress_bar.visibility = View.VISIBLE
        } else {
            progress_bar.visibility = View.GONE
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        // Disposing the composite also drops the state subscription, and any disposable added to
        // it afterwards is disposed at once.
        if (!mDisposable.isDisposed) {
            mDisposable.dispose()
        }
    }

}
