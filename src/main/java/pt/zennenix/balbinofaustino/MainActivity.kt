/*
 * Main screen that hosts the navigation drawer and, on start, loads location data in the
 * background behind a blocking progress dialog. The auth view model is built first, and its
 * userUrl configures the reception view model. The background task seeds LocalP with fixed entries
 * when the stored list is empty and calls deleteArmazem. It then requests locations for entries
 * whose ZFCY matches the user's armazemDef. The dialog is cancelled when that work ends and
 * dismissed in onDestroy.
 */
package pt.zennenix.balbinofaustino

import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.navigation.NavigationView
import pt.zennenix.balbinofaustino.entity.LocalP
import pt.zennenix.balbinofaustino.view_model.AuthViewModel
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel

class MainActivity : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var authViewModel: AuthViewModel
    private lateinit var rececaoViewModel: RececaoViewModel
    private var pdialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)


        authViewModel = ViewModelProvider(this,Injection.provideAuthViewModelFactory(applicationContext))[AuthViewModel::class.java]
        // Needs authViewModel set first, since its userUrl becomes the base URL of the reception
        // model.
        rececaoViewModel = ViewModelProvider(this,Injection.provideRececaoViewModelFactory(applicationContext,authViewModel.userUrl))[RececaoViewModel::class.java]

        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView = findViewById<NavigationView>(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.nav_encomendas,R.id.nav_rececoes, R.id.nav_reclamacoes,
                R.id.nav_cod_barras,R.id.nav_stock,R.id.nav_cstock,R.id.nav_config,R.id.nav_reclamacoes
            ),drawerLayout,
        {false})

        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)

        val headerView = navView.getHeaderView(0)
        val headerText = headerView.findViewById<TextView>(R.id.textView)
        headerText.text = authViewModel.userLogin

        // Fixed LocalP entries are built up front but are written to the database only when the
        // stored list comes back empty.
        var locais = ArrayList<LocalP>()

            locais.add(LocalP.getFrom("101","Facho"))
            locais.add(LocalP.getFrom("102","Casal da Areia"))
            locais.add(LocalP.getFrom("103","Sabugo"))
            locais.add(LocalP.getFrom("104","Estoi"))
            locais.add(LocalP.getFrom("105","Fração"))
            locais.add(LocalP.getFrom("106","Leiria"))
            locais.add(LocalP.getFrom("107","Castelo Branco"))
            locais.add(LocalP.getFrom("108","Casal da Areia - Apoio"))
            locais.add(LocalP.getFrom("109","Reigoso"))
            locais.add(LocalP.getFrom("110","Mangualde"))


        // Because the dialog cannot be cancelled, the user cannot dismiss it and use the screen
        // before the background load finishes.
        pdialog = ProgressDialog(this)

        pdialog!!.setMessage("A carregar dados")
        pdialog!!.setCancelable(false)
        pdialog!!.show()


        // Runs on AsyncTask's serial executor, off the main thread, so the calls inside do not
        // block the UI.
        AsyncTask.execute(Runnable {

            var loc = rececaoViewModel.getLocais()
            // Example: on a fresh install getLocais returns an empty list. The ten entries above
            // are then inserted, and loc is pointed at them instead of being read again.
            if (loc.size == 0) {
                rececaoViewModel.insertLocalP(locais)
                loc = locais
            }
            rececaoViewModel.deleteArmazem()
            for (l in loc)
                // Only entries whose ZFCY equals armazemDef trigger a fetch; if none match,
                // nothing is requested after deleteArmazem.
                if (l.ZFCY == authViewModel.armazemDef)
                    rececaoViewModel.getLocalizacoesArmazem(
                        authViewModel.userUrl,
                        l.ZFCY,
                        l.ZFCYDES
                    )

            pdialog?.cancel()
        })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // Returns false only if the nav controller, the drawer and the {false} fallback all
        // decline, and in that case super decides.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // Dismissing here stops a dialog that is still showing from outliving its Activity window
        // when the screen is destroyed mid-load.
        pdialog?.dismiss()
        pdialog = null
        super.onDestroy()
    }

}
