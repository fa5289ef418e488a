/*
 * Shows the clients available for a new order (encomenda) or, when one order is pending, only a
 * panel to continue or delete it. onAttach builds the auth and order view models, and
 * onViewCreated wires the buttons and search box and subscribes to three view-model streams: a
 * state string (failure shows a retry button), the client list (builds the ClienteAdapter) and the
 * order query (switches between the pending panel and the list, and starts a download when no
 * adapter exists). All three share the nullable adapter field, and setViewsVisibility reads it to
 * choose between the loading view and the list.
 */
package pt.zennenix.balbinofaustino.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_rececoes.view.*

import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.adapter.ClienteAdapter
import pt.zennenix.balbinofaustino.entity.Cliente
import pt.zennenix.balbinofaustino.ui.activity.EncomendaActivity
import pt.zennenix.balbinofaustino.view_model.AuthViewModel
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModel

class EncomendasFragment : Fragment(), ClienteAdapter.ClienteAdapterListener {

    /**
     * Used both to start EncomendaActivity and to recognise its result in onActivityResult.
     */
    private val REQUEST_CODE_ENCOMENDA_ACTIVITY = 27

    /**
     * Null until a client list arrives, and reset to null when a pending order is detected; other
     * code reads null as "nothing to show yet".
     */
    var adapter: ClienteAdapter? = null

    private lateinit var authViewModel: AuthViewModel
    private lateinit var encomedaViewModel: EncomendaViewModel

    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    // esconder o keyboard
    override fun onDestroyView() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Runs before super.onDestroyView so the fragment's view and its window token are still
        // available.
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
        // The subscriptions use the view: they end with it, and onViewCreated makes them again.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // One layout holds both the pending-order panel and the client list; the subscriptions
        // switch which one is visible.
        return inflater.inflate(R.layout.fragment_rececoes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configuração da lista
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().recycler_view.layoutManager = layoutManager
        requireView().recycler_view.itemAnimator = DefaultItemAnimator()
        requireView().recycler_view.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )

        // Shows the progress bar and requests the clients again; success arrives through
        // getClientes and failure through getState.
        requireView().tentar_btn.setOnClickListener {
            setViewsVisibility(true)
            encomedaViewModel.fetchClientes()
        }

        // Opens the pending order directly; unlike onClienteClick, no result is awaited.
        requireView().continuar_recacao_btn.setOnClickListener {
            val intent = Intent(requireActivity(), EncomendaActivity::class.java)
            startActivity(intent)
        }

        requireView().nova_rececao_btn.setOnClickListener {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle("Apagar encomenda pendente?")
            builder.setMessage("A encomenda pendente e todos os seus dados serão perdidos.")
            // Deletion runs only on confirmation; Cancelar just closes the dialog.
            builder.setPositiveButton("Apagar") { _, _ ->
                encomedaViewModel.deleteEncomenda(requireContext())
            }
            builder.setNegativeButton("Cancelar", null)
            builder.create().show()
        }

        requireView().search_edit_text.hint = "Procurar cliente"
        requireView().search_edit_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filters on every keystroke; until an adapter exists the typed text is ignored.
                adapter?.filter?.filter(s)
            }
        })

        compositeDisposable.add(
            encomedaViewModel.getState().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Every state value ends loading, but with no adapter this call returns at
                    // once, so after a failure showTryButton sets every view itself.
                    setViewsVisibility(false)


                    when (it) {
                        "getClientesFailure" -> {
                            showTryButton()

                        }
                    }
                })




        // The first emission is skipped, so only lists that arrive after subscribing build an
        // adapter.
        compositeDisposable.add(
            encomedaViewModel.getClientes().skip(1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {

                    // A single client already flagged isEncomenda counts as a pending order, not a
                    // list to choose from: e.g. [cliente with isEncomenda = true] clears the
                    // adapter, and the visibility call then does nothing.
                    if (it.size == 1 && it[0].isEncomenda){
                        adapter = null
                        setViewsVisibility(false)
                        return@subscribe
                    }

                    // Passing this fragment as the listener routes item clicks to onClienteClick
                    // and data changes to onDataUpdated.
                    adapter = ClienteAdapter(it, this)
                    requireView().recycler_view.adapter = adapter
                    setViewsVisibility(false)
                })


        // Room emits this query again on every write to clientes, the download's own insert too: an
        // unchanged list must not start another download (its REPLACE would clear a flag set meanwhile).
        compositeDisposable.add(
            encomedaViewModel.getClientesEncomenda().distinctUntilChanged().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Exactly one element means a pending order; an empty list or two or more show
                    // the normal client list.
                    if (it.size == 1) {
                        adapter = null


                        // caso uma encomenda esteja pendente entrar na
                        // encomenda apenas disponibilizar opção pendente
                        requireView().rececao_pendente_layout.visibility = View.VISIBLE
                        // Hides the client list container, so only the continue and new-order
                        // buttons can be used.
                        requireView().fornecedores_layout.visibility = View.GONE

                        // mostrar nome do cliente
                        requireView().rececao_pendente_tv.text =
                            String.format("Encomenda de %s pendente", it[0].nome)


                    } else {
                        // caso contrário mostra agenda normal
                        requireView().rececao_pendente_layout.visibility = View.GONE
                        requireView().fornecedores_layout.visibility = View.VISIBLE

                        // chamada a cleintes caso não esteja ainda realizada

                        if (adapter == null) {
                            // No list received yet: shows loading and starts the download, whose
                            // result comes back through the getClientes subscription.
                            setViewsVisibility(true)
                            encomedaViewModel.fetchClientes()

                        } else {
                            // The adapter field outlives the view, so a recreated view gets the
                            // existing list back without another download.
                            requireView().recycler_view.adapter = adapter
                            setViewsVisibility(false)

                        }
                    }
                })


    }

    /**
     * Leaves only the retry button visible; pressing it returns to the loading state.
     */
    private fun showTryButton() {
        Toast.makeText(requireContext(), R.string.erro_resposta_servidor, Toast.LENGTH_SHORT)
            .show()

        requireView().recycler_view.visibility = View.GONE
        requireView().no_entries_tv.visibility = View.GONE
        requireView().progress_bar.visibility = View.GONE
        requireView().search_edit_text.visibility = View.GONE
        requireView().tentar_btn.visibility = View.VISIBLE
    }

    /**
     * Loading shows only the progress bar; otherwise the list and search box are shown, plus the
     * empty message when the adapter has zero items.
     */
    private fun setViewsVisibility(isLoading: Boolean) {

        // Without an adapter only the loading state is shown; anything else does nothing.
        if (adapter == null && !isLoading)
            // This early return also keeps the adapter!! below from being reached with a null
            // adapter.
            return

        // mostrar ou esconder lista
        requireView().recycler_view.visibility = if (isLoading) View.GONE else View.VISIBLE

        // mostrar ou esconder mensagem
        requireView().no_entries_tv.visibility =
            if (!isLoading && adapter!!.itemCount <= 0) View.VISIBLE else View.GONE

        // mostrar ou esconder progressBar
        requireView().progress_bar.visibility = if (isLoading) View.VISIBLE else View.GONE

        // The search box is hidden while loading, so it cannot filter a list that is about to
        // change.
        requireView().search_edit_text.visibility = if (isLoading) View.GONE else View.VISIBLE


        // mostrar ou esconder try button
        requireView().tentar_btn.visibility = View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // inicializar viewmodels
        val authViewModelFactory = Injection.provideAuthViewModelFactory(context.applicationContext)
        // Built first because the order view model's factory needs its userUrl.
        authViewModel = ViewModelProvider(this, authViewModelFactory).get(AuthViewModel::class.java)

        val url = authViewModel.userUrl

        val encomendaViewModelFactory = Injection.provideEncomendaViewModelFactory(context.applicationContext, url)
        // Created in onAttach so both view models exist before onViewCreated subscribes to them.
        encomedaViewModel = ViewModelProvider(this, encomendaViewModelFactory).get(EncomendaViewModel::class.java)


    }

    override fun onDetach() {
        super.onDetach()
        // Disposing, unlike the clear in onDestroyView, leaves the composite unable to hold later
        // subscriptions.
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }

    override fun onClienteClick(cliente: Cliente) {
        // Shows loading while the order screen opens; onActivityResult or onDataUpdated ends it.
        setViewsVisibility(true)

        // iniciar encomenda activity e sinalizar para obter primeiro a resposta
        val intent = Intent(requireContext(), EncomendaActivity::class.java)
        startActivityForResult(intent, REQUEST_CODE_ENCOMENDA_ACTIVITY)
        // The flag is set on the clicked object and then saved, so the write reaches the
        // getClientesEncomenda subscription.
        cliente.isEncomenda = true

        encomedaViewModel.updateCliente(cliente)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any return from the order screen ends the loading state, whatever the result code.
        if (requestCode == REQUEST_CODE_ENCOMENDA_ACTIVITY) {
            setViewsVisibility(false)
        }
    }

    /**
     * Called by the adapter after its data changes, so the empty message follows the new item
     * count.
     */
    override fun onDataUpdated() {
        // update view
        setViewsVisibility(false)

    }


}
