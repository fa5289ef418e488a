/*
 * Full-screen dialog that loads a supplier's orders, lets the user search and tick them, and then
 * asks for the lines of the ticked orders. onAttach gets the host listener and builds both view
 * models, and onViewCreated then wires the toolbar, search box and list. It subscribes to three
 * RececaoViewModel streams and finally requests the orders for the supplier number kept in the
 * arguments. The order stream builds the adapter, search text filters it, and adapter callbacks
 * refresh the Continue button. When non-empty lines arrive, the parent fragment is told and every
 * subscription is ended.
 */
package pt.zennenix.balbinofaustino.ui.dialog

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.adapter.EncomendaFornecedorAdapter
import pt.zennenix.balbinofaustino.entity.Fornecedor
import pt.zennenix.balbinofaustino.model.RececaoModel
import pt.zennenix.balbinofaustino.view_model.AuthViewModel
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel

/**
 * Implements the search and adapter listener interfaces, so query changes and adapter data updates
 * are handled directly by this dialog.
 */
@SuppressLint("CheckResult")
class EncomendasFornecedorDialog : DialogFragment(), SearchView.OnQueryTextListener,
    EncomendaFornecedorAdapter.EncomendaFornecedorAdapterListener {
    /**
     * Both lateinit view models are assigned in onAttach, which runs before onViewCreated
     * subscribes to them.
     */
    private lateinit var rececaoViewModel: RececaoViewModel
    private lateinit var authViewModel: AuthViewModel
    /**
     * Stays null until the first order list arrives, so the search, visibility and click code all
     * meet a null adapter before that.
     */
    private var adapter: EncomendaFornecedorAdapter? = null
    /**
     * Host parent fragment, set in onAttach and cleared in onDetach.
     */
    private var listener: EncomendasFornecedorDialogListener? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Created lazily on the first Continue click and reused after that; its pending runs are
     * removed in onDestroyView.
     */
    private var mHandler: Handler? = null
    private var mRunnable: Runnable? = null

    /**
     * Holds the three view model subscriptions; it is disposed when order lines arrive or when the
     * dialog detaches.
     */
    private var compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Resizes the window when the keyboard opens for the search box, so the list is not hidden
        // behind it.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.fragment_documentos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spinner shows from the start and is hidden only when an order list is emitted.
        setViewPBar(true)

        /* Setting up toolbar of the dialog */
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }

        requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.selecionar_documento_titulo)

        /* Setting up search view */
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(this)

        /* Setting up recyclerview */
        val linearLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.documentos_recyclerview).layoutManager =
            linearLayoutManager

        requireView().findViewById<RecyclerView>(R.id.documentos_recyclerview).itemAnimator =
            DefaultItemAnimator()

        requireView().findViewById<RecyclerView>(R.id.documentos_recyclerview).addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )

        progressDialog = ProgressDialog(requireContext())
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage("A carregar dados")

        /* OBSERVING rececaoViewModel state */
        compositeDisposable.add(rececaoViewModel.state
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t: Int? ->
                when (t) {
                    // Each of these three states shows its message, closes the progress dialog and
                    // closes this dialog; any other state value is ignored.
                    RececaoModel.CONNECTION_ERROR -> {
                        Toast.makeText(requireContext(), getString(R.string.erro_ligacao), Toast.LENGTH_SHORT).show()
                        progressDialog?.dismiss()
                        dismiss()
                    }
                    RececaoModel.RESPONSE_ERROR -> {
                        Toast.makeText(requireContext(), getString(R.string.erro_resposta), Toast.LENGTH_SHORT).show()
                        progressDialog?.dismiss()
                        dismiss()
                    }
                    RececaoModel.NO_RESULTS -> {
                        Toast.makeText(requireContext(), getString(R.string.sem_resultados), Toast.LENGTH_SHORT).show()
                        progressDialog?.dismiss()
                        dismiss()
                    }
                }
            }
        )

        /* OBSERVING Receção Viewmodel "encomendasFornecedor" */
        compositeDisposable.add(
            rececaoViewModel.encomendasFornecedor
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { encomendasFornecedorList ->
                        adapter = EncomendaFornecedorAdapter(encomendasFornecedorList, this)

                        // Every emission builds a fresh adapter with this dialog as its listener,
                        // replacing the previous one and its selection.
                        requireView().findViewById<RecyclerView>(R.id.documentos_recyclerview).adapter =
                            adapter

                        // With false, the list and Continue button are shown and the empty text
                        // appears only if the list has zero items; the button is enabled only if
                        // an item is ticked.
                        setViewsVisibility(false)

                        setViewPBar(false)
                    }
                )
        )

        /* WHEN ORDER LINES ARRIVE, START THE PICKING ACTIVITY AND STOP OBSERVING */
        compositeDisposable.add(
            rececaoViewModel.linhasEncomendasFornecedor
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // An empty list is ignored and the dialog stays open. A non-empty one notifies
                    // the parent and then disposes all three subscriptions, so later emissions no
                    // longer reach this dialog.
                    if (it.isNotEmpty()) {
                        listener?.onPickingActivityStart()
                        compositeDisposable.dispose()
                    }
                })


        /* FETCHING ENCOMENDAS FORNECEDOR FROM API */
        arguments?.let {
            // The supplier number comes from newInstance, and a missing key gives an empty string;
            // with no arguments at all, no request is made and the spinner stays visible.
            rececaoViewModel.fetchEncomendasFornecedor(
                authViewModel.userUrl, it.getString(FORNECEDOR_ARGS_KEY, "")
            )
        }

        requireView().findViewById<Button>(R.id.continuar_button).setOnClickListener {
            // The button shows a loading label right away, while the request itself runs one
            // second later through the handler.
            requireView().findViewById<Button>(R.id.continuar_button).text = "A CARREGAR DADOS ..."

            // Each click reassigns mRunnable and posts one more delayed run on the same handler.
            if (mHandler == null) mHandler = Handler()
            mRunnable = Runnable {
                // The adapter's selection is read when the run fires, one second after the click,
                // not at click time.
                onclick(adapter!!, requireView().findViewById(R.id.continuar_button))
            }
            mHandler?.postDelayed(mRunnable!!, 1000)
        }
    }

    fun onclick(adapter: EncomendaFornecedorAdapter, continuarbutton: Button){
        // Sends the user URL, the orders ticked in the adapter and the Continue button to the view
        // model; the result comes back through linhasEncomendasFornecedor.
        rececaoViewModel.fetchLinhasEncomendasFornecedor(
            authViewModel.userUrl,
            adapter.getEncomendasSelecionadas(),
            continuarbutton
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a parent fragment that implements the listener, otherwise this cast
        // throws.
        listener = parentFragment as EncomendasFornecedorDialogListener
        val authViewModelProviderFactory =
            Injection.provideAuthViewModelFactory(context.applicationContext)
        authViewModel = ViewModelProvider(this, authViewModelProviderFactory).get(
            AuthViewModel::class.java
        )
        // The receção factory needs userUrl from authViewModel, so the auth view model must be
        // built first.
        val rececaoViewModelProvideFactory =
            Injection.provideRececaoViewModelFactory(
                context.applicationContext,
                authViewModel.userUrl
            )
        // Both view models are scoped to this dialog, so they live as long as the dialog does.
        rececaoViewModel = ViewModelProvider(this, rececaoViewModelProvideFactory).get(
            RececaoViewModel::class.java
        )
    }

    override fun onDestroyView() {
        // Drops any delayed Continue run still pending, since it calls requireView, which throws
        // once the view is gone.
        mHandler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null

        // The composite may already be disposed after the order lines arrived, so it is disposed
        // only if it is not.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submit to the default handling; filtering is done on every text
        // change instead.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Filters the list as the user types; before the list has loaded, the adapter is null and
        // nothing happens.
        adapter?.filter?.filter(newText)
        return false
    }

    /**
     * Only toggles the spinner; the other views are handled in setViewsVisibility.
     */
    private fun setViewPBar(isLoading: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing while there is no adapter. For example, false with 0 items gives a visible
     * list, visible empty text and a visible but disabled Continue button.
     */
    private fun setViewsVisibility(isLoading: Boolean) {
        adapter?.let {
            requireView().findViewById<RecyclerView>(R.id.documentos_recyclerview).visibility =
                if (isLoading) View.GONE else View.VISIBLE

            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility =
                if (isLoading) View.VISIBLE else View.GONE

            requireView().findViewById<TextView>(R.id.no_entries_tv).visibility =
                if (!isLoading && it.getItemCount() <= 0) View.VISIBLE else View.GONE

            requireView().findViewById<Button>(R.id.continuar_button).visibility =
                if (isLoading) View.GONE else View.VISIBLE
            requireView().findViewById<Button>(R.id.continuar_button).isEnabled =
                it.hasAtLeastOneChecked()
        }
    }

    /**
     * Adapter callback that recomputes visibility and the button's enabled state after the adapter
     * reports a change.
     */
    override fun onDataUpdated() {
        setViewsVisibility(false)
    }

    /**
     * Implemented by the parent fragment and called once, when the first non-empty list of order
     * lines arrives.
     */
    interface EncomendasFornecedorDialogListener {
        fun onPickingActivityStart()
    }

    companion object {
        const val TAG = "EncomendasFornecedorDialog"
        /**
         * Bundle key holding the supplier number.
         */
        private const val FORNECEDOR_ARGS_KEY = "fornecedor"

        const val REQUEST_CODE_PICKING_ACTIVITY = 20

        @SuppressLint("CheckResult")
        fun newInstance(fornecedor: Fornecedor): EncomendasFornecedorDialog {
            val args = Bundle()
            // Only the supplier's no field is passed, and it is read back in onViewCreated to
            // fetch the orders.
            args.putString(FORNECEDOR_ARGS_KEY, fornecedor.no)
            val fragment = EncomendasFornecedorDialog()
            fragment.arguments = args

            return fragment
        }
    }
}
