/*
 * Shows a menu of cards that each open a reading activity for moving stock by article, bundle, lot
 * or location, or open the bundle or lot list. onAttach builds AuthViewModel first and passes its
 * userUrl into the factories for RececaoViewModel and LoteViewModel, so attach must come before
 * onViewCreated, which uses rececaoViewModel. Once the view exists, rececaoViewModel.state is
 * observed on the main thread and connection or response errors raise a toast. The subscription
 * lives in compositeDisposable, which is cleared with the view and disposed on detach.
 */
package pt.zennenix.balbinofaustino.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.model.RececaoModel
import pt.zennenix.balbinofaustino.ui.activity.LeituraArtigo
import pt.zennenix.balbinofaustino.ui.activity.Leitura_Etiqueta
import pt.zennenix.balbinofaustino.ui.activity.Leitura_Localizacao
import pt.zennenix.balbinofaustino.ui.activity.Leitura_Lote
import pt.zennenix.balbinofaustino.ui.activity.ListaBundlesActivity
import pt.zennenix.balbinofaustino.ui.activity.ListaLotesActivity
import pt.zennenix.balbinofaustino.view_model.AuthViewModel
import pt.zennenix.balbinofaustino.view_model.LoteViewModel
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel

class MudaStockOptionsFragment : Fragment() {
    /**
     * Created in onAttach from a factory given authViewModel.userUrl; the list cards call
     * deleteLocal on it and its state stream drives the error toast.
     */
    private lateinit var rececaoViewModel: RececaoViewModel
    /**
     * Built in onAttach with the same userUrl as rececaoViewModel.
     */
    private lateinit var loteViewModel: LoteViewModel
    /**
     * Must be created before the other view models, because its userUrl feeds their factories.
     */
    private lateinit var authViewModel: AuthViewModel
    /**
     * Holds the state subscription; clear() in onDestroyView drops it while keeping the container
     * usable, and dispose() in onDetach ends the container itself.
     */
    private val compositeDisposable = CompositeDisposable()


    /**
     * Hides the soft keyboard using the view's window token while the view still exists, then
     * drops the subscriptions tied to this view.
     */
    override fun onDestroyView() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_mudastock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val policy = StrictMode.ThreadPolicy.Builder()
            .permitAll().build()
        StrictMode.setThreadPolicy(policy)

        // The "TIPO" extra marks the kind of reading: 1 for bundle label, 2 for lot, 3 for
        // location; the article reading is started without it.
        view.findViewById<CardView>(R.id.btn_muda_artigo).setOnClickListener {
            val loginIntent = Intent(activity, LeituraArtigo::class.java)
            startActivity(loginIntent)
        }

        view.findViewById<CardView>(R.id.btn_muda_bundle).setOnClickListener {
            val loginIntent = Intent(activity, Leitura_Etiqueta::class.java)
            loginIntent.putExtra("TIPO", 1)
            startActivity(loginIntent)
        }

        view.findViewById<CardView>(R.id.btn_muda_lote).setOnClickListener {
            val loginIntent = Intent(activity, Leitura_Lote::class.java)
            loginIntent.putExtra("TIPO", 2)
            startActivity(loginIntent)
        }

        view.findViewById<CardView>(R.id.btn_muda_local).setOnClickListener {
            val loginIntent = Intent(activity, Leitura_Localizacao::class.java)
            loginIntent.putExtra("TIPO", 3)
            startActivity(loginIntent)
        }

        view.findViewById<CardView>(R.id.btn_muda_list_b).setOnClickListener {
            // deleteLocal runs on rececaoViewModel before the list opens, and the lot list card
            // does the same.
            rececaoViewModel.deleteLocal()
            val loginIntent = Intent(activity, ListaBundlesActivity::class.java)
            // Here "TIPO" carries the fragment's own id rather than a fixed code, and "LEITURA"
            // carries the list title.
            loginIntent.putExtra("TIPO", id)
            loginIntent.putExtra("LEITURA", "Lista Bundles")
            startActivity(loginIntent)
        }

        view.findViewById<CardView>(R.id.btn_muda_list_l).setOnClickListener {
            rececaoViewModel.deleteLocal()
            val loginIntent = Intent(activity, ListaLotesActivity::class.java)
            loginIntent.putExtra("TIPO", id)
            loginIntent.putExtra("LEITURA", "Lista Lotes")
            startActivity(loginIntent)
        }

        // States 1 and 3 show the server error message
        compositeDisposable.add(rececaoViewModel.state.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state: Int? ->
                setViewsVisibility(false)
                // Every emitted state first calls setViewsVisibility(false). Only CONNECTION_ERROR
                // or RESPONSE_ERROR go on to show the toast, and other states pass silently.
                if (state == RececaoModel.CONNECTION_ERROR || state == RececaoModel.RESPONSE_ERROR) {
                    showTryButton()
                }
            })
    }

    /**
     * Despite its name, this shows a short toast with the server-response error text.
     */
    private fun showTryButton() {
        Toast.makeText(requireContext(), R.string.erro_resposta_servidor, Toast.LENGTH_SHORT).show()
    }

    fun setViewPBar(isLoading: Boolean) {

    }

    private fun setViewsVisibility(isLoading: Boolean) {

    }

    /**
     * The view models are scoped to this fragment. They are created here rather than in
     * onViewCreated so that they already exist when the click handlers and the state subscription
     * need them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val authViewModelFactory: ViewModelProvider.Factory =
            Injection.provideAuthViewModelFactory(context.applicationContext)
        authViewModel = ViewModelProvider(this, authViewModelFactory).get(AuthViewModel::class.java)

        // userUrl is read from authViewModel, which must already be assigned on the line above.
        val rececaoViewModelFactory: ViewModelProvider.Factory =
            Injection.provideRececaoViewModelFactory(context.applicationContext, authViewModel.userUrl)
        rececaoViewModel =
            ViewModelProvider(this, rececaoViewModelFactory).get(RececaoViewModel::class.java)

        val loteViewModelFactory: ViewModelProvider.Factory =
            Injection.provideLoteViewModelFactory(context.applicationContext, authViewModel.userUrl)
        loteViewModel = ViewModelProvider(this, loteViewModelFactory).get(LoteViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onDetach() {
        super.onDetach()
        // This only disposes a container that is not already disposed. After this, any later add
        // to the container is disposed at once.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    override fun onResume() {
        super.onResume()
    }
}
