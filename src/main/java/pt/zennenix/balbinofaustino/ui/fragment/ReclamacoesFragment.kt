/*
 * Lets the user pick a supplier to start a complaint, or shows the one pending complaint with
 * options to continue or delete it. onAttach builds the auth, reception and complaint view models,
 * with the auth model's userUrl passed to the other two factories, so they exist before
 * onViewCreated uses them. onViewCreated wires the buttons and search box, then subscribes to
 * three streams. The complaint stream picks which layout is shown and, when no single complaint is
 * pending, asks for suppliers, whose list then builds the adapter. A supplier click stores a new
 * Reclamacao and opens ReclamacaoActivity for a result, and the return restores the list views.
 */
package pt.zennenix.balbinofaustino.ui.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import pt.zennenix.balbinofaustino.ClearableEditText
import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.adapter.FornecedorAdapter
import pt.zennenix.balbinofaustino.entity.Fornecedor
import pt.zennenix.balbinofaustino.entity.Reclamacao
import pt.zennenix.balbinofaustino.model.RececaoModel
import pt.zennenix.balbinofaustino.ui.activity.ReclamacaoActivity
import pt.zennenix.balbinofaustino.view_model.AuthViewModel
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel
import pt.zennenix.balbinofaustino.view_model.RececaoViewModelFactory
import pt.zennenix.balbinofaustino.view_model.ReclamacaoViewModel
import pt.zennenix.balbinofaustino.view_model.ReclamacaoViewModelFactory

/**
 * As the adapter's listener, this fragment receives onFornecedorClick and onDataUpdated from
 * FornecedorAdapter.
 */
class ReclamacoesFragment : Fragment(), FornecedorAdapter.FornecedorAdapterListener {

    private lateinit var authViewModel: AuthViewModel
    private lateinit var rececaoViewModel: RececaoViewModel
    /**
     * Holds the complaint stored on supplier click and deleted from the confirmation dialog.
     */
    internal lateinit var reclamcaoViewModel: ReclamacaoViewModel

    /**
     * Matched in onActivityResult so that only returns from the activity started by a supplier
     * click restore the list views.
     */
    private val REQUEST_CODE_RECLAMACAO_ACTIVITY = 21

    /**
     * Cleared, not disposed, in onDestroyView, so the subscriptions added by a later onViewCreated
     * still take effect.
     */
    private var compositeDisposable = CompositeDisposable()

    /**
     * Null until the first supplier list arrives, then replaced by a new adapter on each emission;
     * its nullness gates setViewsVisibility.
     */
    var adapter : FornecedorAdapter? = null

    override fun onDestroyView() {
        compositeDisposable.clear()
        // Hides any keyboard the search field opened before the view goes away.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rececoes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = mLayoutManager
        view.findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = DefaultItemAnimator()
        view.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL))

        view.findViewById<Button>(R.id.tentar_btn).setOnClickListener(
            object: View.OnClickListener {
                override fun onClick(view: View?) {
                    // Shows the progress bar and hides the list, search field and retry button
                    // while the suppliers are fetched again.
                    setViewsVisibility(true)
                    rececaoViewModel.fetchFornecedores(authViewModel.userUrl)
                    Log.d("URL", authViewModel.userUrl)
                }
            })

        view.findViewById<Button>(R.id.continuar_recacao_btn).setOnClickListener(
            object: View.OnClickListener {
                override fun onClick(view: View?) {
                    // Started with plain startActivity, so onActivityResult is not called when
                    // this activity returns.
                    val intent = Intent(requireActivity(), ReclamacaoActivity::class.java)
                    startActivity(intent)
                }
            })

        view.findViewById<Button>(R.id.nova_rececao_btn).setOnClickListener(
            object: View.OnClickListener {
                override fun onClick(view: View?) {
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle("Apagar reclamação pendente?")
                    builder.setMessage("A reclamação pendente e todos os seus dados serão perdidos.")

                    // Only the positive button deletes the pending complaint; if the complaint
                    // stream then emits a list without exactly one entry, the supplier layout
                    // returns and a fetch starts.
                    builder.setPositiveButton("Apagar", DialogInterface.OnClickListener{
                            dialog, which ->
                        reclamcaoViewModel.deleteReclamacao()
                    })

                    // A null listener only dismisses the dialog.
                    builder.setNegativeButton("Cancelar", null)

                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                }
            })

        view.findViewById<ClearableEditText>(R.id.search_edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Filters on every keystroke; before the first supplier list the adapter is null
                // and typing does nothing.
                this@ReclamacoesFragment.adapter?.filter?.filter(charSequence)
            }
        })

        //register to state changes
        compositeDisposable.add(rececaoViewModel.state
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                setViewsVisibility(false)
                // Every state first runs setViewsVisibility(false); only the two error states then
                // replace that with the retry button.
                when(state) {
                    RececaoModel.CONNECTION_ERROR -> showTryButton()
                    RececaoModel.RESPONSE_ERROR -> showTryButton()
                }
            }
        )

        //register to fornecedores changes
        compositeDisposable.add(rececaoViewModel.fornecedores
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { fornecedoresList ->
                adapter = FornecedorAdapter(fornecedoresList, this@ReclamacoesFragment)
                // Each emitted list gets a fresh adapter on the RecyclerView; after this,
                // setViewsVisibility no longer skips its work.
                requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
                setViewsVisibility(false)
            }
        )
        // Exactly one stored complaint shows the pending panel; any other count, for example zero
        // or two, shows the supplier layout and fetches suppliers.
        compositeDisposable.add(reclamcaoViewModel.getReclamacao()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { reclamacoes ->
                if(reclamacoes.size == 1) {
                    requireView().findViewById<ConstraintLayout>(R.id.rececao_pendente_layout).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.fornecedores_layout).visibility = View.GONE
                    // The message names the pending complaint by the design of its only entry.
                    requireView().findViewById<TextView>(R.id.rececao_pendente_tv).text = String.format("Reclamação de %s pendente", reclamacoes[0].design)
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.rececao_pendente_layout).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.fornecedores_layout).visibility = View.VISIBLE

                    // Runs on every emission that does not have exactly one entry, so each such
                    // change starts a new fetch.
                    rececaoViewModel.fetchFornecedores(authViewModel.userUrl)
                    Log.d("URL", authViewModel.userUrl)
                }

            }
        )
    }

    /**
     * Sets the views directly, because setViewsVisibility always hides the retry button this
     * method must show.
     */
    private fun showTryButton() {
        Toast.makeText(requireContext(), R.string.erro_resposta_servidor, Toast.LENGTH_SHORT).show()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.no_entries_tv).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        requireView().findViewById<ClearableEditText>(R.id.search_edit_text).visibility = View.GONE
        requireView().findViewById<Button>(R.id.tentar_btn).visibility = View.VISIBLE
    }

    /**
     * Until the first supplier list has built an adapter, only the loading state changes the views.
     * When it runs, the retry button is always hidden.
     */
    private fun setViewsVisibility(showProgressBar: Boolean) {
        // With a null adapter and showProgressBar false nothing changes, so the list, empty
        // message and search field stay as they were.
        if(null != adapter || showProgressBar) {
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = if (showProgressBar) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.no_entries_tv).visibility = if ((!showProgressBar) && (adapter!!.itemCount <= 0)) View.VISIBLE else View.GONE
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = if (showProgressBar) View.VISIBLE else View.GONE
            requireView().findViewById<ClearableEditText>(R.id.search_edit_text).visibility = if (showProgressBar) View.GONE else View.VISIBLE
            requireView().findViewById<Button>(R.id.tentar_btn).visibility = View.GONE
        }
    }

    override fun onAttach(context: Context){
        super.onAttach(context)
        // The auth view model is created first because its userUrl is passed to the two factories
        // that follow.
        val authViewModelFactory: AuthViewModelFactory = Injection.provideAuthViewModelFactory(context.applicationContext)
        // Each provider is scoped to this fragment, so the three models live as long as the
        // fragment does.
        authViewModel = ViewModelProvider(this, authViewModelFactory).get(AuthViewModel::class.java)
        val rececaoViewModelFactory: RececaoViewModelFactory = Injection.provideRececaoViewModelFactory(context.applicationContext, authViewModel.userUrl)
        rececaoViewModel = ViewModelProvider(this, rececaoViewModelFactory).get(RececaoViewModel::class.java)
        val reclamacaoViewModelFactory: ReclamacaoViewModelFactory = Injection.provideReclamacaoViewModelFactory(context.applicationContext, authViewModel.userUrl)
        reclamcaoViewModel = ViewModelProvider(this, reclamacaoViewModelFactory).get(ReclamacaoViewModel::class.java)
    }

    /**
     * Subscriptions made in onViewCreated are cleared when the view is destroyed, and the container
     * is disposed at detach. A disposed CompositeDisposable also
     * disposes anything added to it afterwards.
     */
    override fun onDetach() {
        super.onDetach()
        // Skips dispose when the container is already disposed.
        if(!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    override fun onFornecedorClick(fornecedor: Fornecedor) {
        // Shows the progress bar while the complaint activity is launched.
        setViewsVisibility(true)
        // The new complaint takes the supplier's nome and no and is stored through the view model
        // before the activity starts.
        val reclamacao = Reclamacao(fornecedor.nome, fornecedor.no)
        reclamcaoViewModel.updateReclamacao(reclamacao)
        val intent = Intent(requireContext(), ReclamacaoActivity::class.java)
        startActivityForResult(intent, REQUEST_CODE_RECLAMACAO_ACTIVITY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code and data are ignored; any return for this request code shows the list
        // views again.
        if (requestCode == REQUEST_CODE_RECLAMACAO_ACTIVITY) {
            setViewsVisibility(false)
        }
    }

    /**
     * Called by the adapter; refreshing visibility lets the empty message follow the adapter's
     * current item count.
     */
    override fun onDataUpdated() {
        setViewsVisibility(false)
    }
}
