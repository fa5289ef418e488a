/*
 * Decides where the app goes at start-up from the authentication state. onCreate clears the stored
 * auth preferences, builds both view models and subscribes to the auth state stream. onResume then
 * asks for authentication, and each emitted state opens login, opens the main screen or closes
 * with a no-internet message. Before the main screen, the warehouse list is written again, and the
 * user must pick a default warehouse if none is saved.
 */
package pt.zennenix.balbinofaustino.ui.activity

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.MainActivity
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.adapter.DialogArmazemAdapert
import pt.zennenix.balbinofaustino.entity.LocalP
import pt.zennenix.balbinofaustino.view_model.AuthViewModel
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel
import pt.zennenix.balbinofaustino.view_model.RececaoViewModelFactory

class AuthActivity : AppCompatActivity() {

    lateinit var authViewModel: AuthViewModel
    private lateinit var rececaoViewModel: RececaoViewModel
    /**
     * Holds every Rx subscription of this screen so that onDestroy can dispose of them together.
     */
    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)

        // Reset Shared Preferences
        val settings = application.getSharedPreferences(application.getString(R.string.auth_file_key), Context.MODE_PRIVATE)
        // commit writes synchronously, so the file is already empty before the view models below
        // are created; apply would write later.
        settings.edit().clear().commit()

        // To avoid exp: "StrictMode policy violation"
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        val applicationContext = application.applicationContext
        val authViewModelFactory: AuthViewModelFactory =
            Injection.provideAuthViewModelFactory(applicationContext)
        authViewModel = ViewModelProvider(
            this,
            authViewModelFactory
        ).get(AuthViewModel::class.java)

        // authViewModel must already exist here, because this factory takes its userUrl.
        val rViewModelFactory: RececaoViewModelFactory =
            Injection.provideRececaoViewModelFactory(applicationContext, authViewModel.userUrl)
        rececaoViewModel = ViewModelProvider(this, rViewModelFactory).get(RececaoViewModel::class.java)

        // The work runs on the IO scheduler, but results are observed on the main thread, because
        // the branches start activities and show a Toast. Any state other than the four listed is
        // ignored.
        disposable.add(
            authViewModel.state
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    when (state) {
                        "noUser", "invalidToken" -> startLoginActivity()
                        "validToken" -> startMainActivity()
                        "networkFailure" -> {
                            // On networkFailure the message is shown and the screen then closes,
                            // with no retry from here.
                            Toast.makeText(
                                this,
                                getString(R.string.toast_no_internet),
                                Toast.LENGTH_LONG
                            ).show()
                            finish()
                        }
                    }
                }
        )

    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only the first one; the subscription from onCreate is already
        // in place by then, so the outcome reaches the when above.
        authViewModel.authenticate()

    }

    /**
     * finish drops this screen, so Back from login does not return to it.
     */
    private fun startLoginActivity(){
        val loginIntent = Intent(this,
            LoginActivity::class.java)
        startActivity(loginIntent)
        finish()
    }

    /**
     * Builds ten fixed id and name pairs, stores them through the reception view model, then opens
     * MainActivity or first asks for a default warehouse.
     */
    private fun startMainActivity() {

        val local1: LocalP = LocalP.getFrom("101", "Facho")
        val local2: LocalP = LocalP.getFrom("102", "Casal da Areia")
        val local3: LocalP = LocalP.getFrom("103", "Sabugo")
        val local4: LocalP = LocalP.getFrom("104", "Estoi")
        val local5: LocalP = LocalP.getFrom("105", "Fração")
        val local6: LocalP = LocalP.getFrom("106", "Leiria")
        val local7: LocalP = LocalP.getFrom("107", "Castelo Branco")
        val local8: LocalP = LocalP.getFrom("108", "Casal da Areia - Apoio")
        val local9: LocalP = LocalP.getFrom("109", "Reigoso")
        val local10: LocalP = LocalP.getFrom("110", "Mangualde")

        val locais: ArrayList<LocalP> = arrayListOf()
        locais.add(local1)
        locais.add(local2)
        locais.add(local3)
        locais.add(local4)
        locais.add(local5)
        locais.add(local6)
        locais.add(local7)
        locais.add(local8)
        locais.add(local9)
        locais.add(local10)

        // The delete and the insert run in that order on a background thread. The dialog below
        // does not wait for them and reads the in-memory list instead.
        AsyncTask.execute {
            rececaoViewModel.deleteLocais()
            rececaoViewModel.insertLocalP(locais)
        }

        // toString on a null armazemDef gives the text null, so the check below matches both a
        // null value and a stored string null.
        val str = authViewModel.armazemDef
        // No default warehouse stored yet: let the user pick one
        if(str.toString() == "null") {

            val builderSingle: androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(this)
            builderSingle.setTitle("Selecione o Armazém por Defeito")
            val dialogAdapter  = DialogArmazemAdapert(this, locais)

            // Cancelling closes this screen without saving a default and without opening
            // MainActivity.
            builderSingle.setNegativeButton(
                "cancel"
            ) { dialog, _ ->
                dialog.dismiss()
                finish()
                return@setNegativeButton
            }

            // which is the index of the tapped row. The item's ZFCYDES and ZFCY become the name
            // and id, and a missing item turns both into the text null.
            builderSingle.setAdapter(dialogAdapter) { _, which ->
                val strName = dialogAdapter.getItem(which)?.ZFCYDES.toString()
                val strID = dialogAdapter.getItem(which)?.ZFCY.toString()

                val builderInner = androidx.appcompat.app.AlertDialog.Builder(this)
                builderInner.setMessage(strName)
                builderInner.setTitle("Selecionou o Armazem:")
                // Only this Ok saves the choice through setArmazemDefeito and moves on to
                // MainActivity.
                builderInner.setPositiveButton(
                    "Ok"
                ) { dialog, _ ->
                    val localR = LocalP.getFrom(strID, strName)
                    authViewModel.setArmazemDefeito(localR)
                    val mainIntent = Intent(
                        this,
                        MainActivity::class.java
                    )
                    startActivity(mainIntent)
                    dialog.dismiss()
                    finish()
                }
                builderInner.show()
            }

            builderSingle.show()
        } else {
            // temos armazém por defeito
            val mainIntent = Intent(this, MainActivity::class.java)
            startActivity(mainIntent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the state subscription, so later emissions cannot start activities or show a Toast
        // from a destroyed screen.
        if(!disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
