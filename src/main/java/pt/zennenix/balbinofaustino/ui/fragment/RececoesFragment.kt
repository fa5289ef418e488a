/*
 * Shows either a pending goods reception or a searchable list of suppliers, driven by three RxJava
 * streams from RececaoViewModel that are subscribed in onViewCreated and handled on the main
 * thread. When the pending-lines stream emits an empty list, the supplier list is fetched. Its
 * arrival builds the FornecedorAdapter, while the state stream ends loading and offers a retry
 * button on connection or response errors. Tapping a supplier opens EncomendasFornecedorDialog,
 * whose callbacks either refresh the views or launch PickingActivity for a result, and that result
 * closes the dialog.
 */
package pt.zennenix.balbinofaustino.ui.fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.text.Editable
import android.text.TextWatcher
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
import pt.zennenix.balbinofaustino.model.RececaoModel
import pt.zennenix.balbinofaustino.ui.activity.PickingActivity
import pt.zennenix.balbinofaustino.ui.dialog.EncomendasFornecedorDialog
import pt.zennenix.balbinofaustino.view_model.AuthViewModel
import pt.zennenix.balbinofaustino.view_model.LoteViewModel
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel

/**
 * Acts as listener for both the supplier adapter's clicks and the orders dialog, so both report
 * back into this fragment.
 */
class RececoesFragment : Fragment(), FornecedorAdapter.FornecedorAdapterListener, EncomendasFornecedorDialog.EncomendasFornecedorDialogListener {

    private lateinit var authViewModel: AuthViewModel
    internal lateinit var rececaoViewModel: RececaoViewModel
    internal lateinit var loteViewModel: LoteViewModel

    /**
     * Holds the three view-model subscriptions. It is cleared when the view is destroyed and
     * disposed for good on detach.
     */
    private val compositeDisposable = CompositeDisposable()

    private var progressDialog: ProgressDialog? = null
    /**
     * Stays null until the first supplier list arrives, so the search filter and
     * setViewsVisibility check it before use.
     */
    var adapter: FornecedorAdapter? = null

    override fun onDestroyView() {
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard while the view's window token is still available.
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
        // Uses clear rather than dispose so a recreated view can add new subscriptions to the same
        // container.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rececoes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(DividerItemDecoration(requireContext(), linearLayoutManager.orientation))

        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        progressDialog = ProgressDialog(requireContext())
        progressDialog?.setCancelable(false)
        progressDialog?.setMessage("A carregar dados")

        // Retry switches to the loading state and refetches with the user URL; the outcome comes
        // back through the fornecedores and state streams.
        requireView().findViewById<Button>(R.id.tentar_btn).setOnClickListener {
            setViewsVisibility(true)
            rececaoViewModel.fetchFornecedores(authViewModel.userUrl)
        }

        // Continuing a pending reception starts PickingActivity without a request code, so
        // onActivityResult is not involved.
        requireView().findViewById<Button>(R.id.continuar_recacao_btn).setOnClickListener {
            val intent = Intent(requireActivity(), PickingActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<Button>(R.id.nova_rececao_btn).setOnClickListener {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle("Apagar receção pendente?")
            builder.setMessage("A receção pendente e todos os seus dados serão perdidos.")
            // If the pending-lines stream then emits an empty list, its subscriber below switches
            // back to the supplier list and refetches it.
            builder.setPositiveButton("Apagar") { _, _ ->
                rececaoViewModel.deleteLinhasEncomendasFornecedor()
                loteViewModel.deleteLotesEncomendasFornecedor()
            }
            builder.setNegativeButton("Cancelar", null)
            builder.create().show()
        }

        requireView().findViewById<ClearableEditText>(R.id.search_edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Text typed before the adapter exists is neither filtered nor reapplied when the
            // adapter is created later.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (adapter != null) {
                    adapter?.getFilter()?.filter(charSequence)
                }
            }
        })

        // The work is subscribed on the io scheduler, but each emission is observed on the main
        // thread because the handlers touch views.
        compositeDisposable.add(
            rececaoViewModel.state!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    setViewsVisibility(false)
                    // Any emitted state ends the loading state, but only the two error values swap
                    // in the retry button.
                    if (it == RececaoModel.CONNECTION_ERROR || it == RececaoModel.RESPONSE_ERROR) showTryButton()
                }
        )

        compositeDisposable.add(
            rececaoViewModel.fornecedores!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    // Each emission replaces the adapter, so a filter typed against the previous
                    // list is not carried over.
                    adapter = FornecedorAdapter(it, this)
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
                    setViewsVisibility(false)
                }
        )

        compositeDisposable.add(
            rececaoViewModel.linhasEncomendasFornecedor!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    // For example, one saved line for a supplier shows the pending panel and hides
                    // the list, while an empty list does the reverse and triggers a fetch.
                    if (it.isNotEmpty()) {
                        requireView().findViewById<ConstraintLayout>(R.id.rececao_pendente_layout).visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.fornecedores_layout).visibility = View.GONE
                        // The title uses the supplier name of the first line only.
                        requireView().findViewById<TextView>(R.id.rececao_pendente_tv).text = String.format("Receção de %s pendente", it[0].nomeFornecedor)
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.rececao_pendente_layout).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.fornecedores_layout).visibility = View.VISIBLE
                        rececaoViewModel.fetchFornecedores(authViewModel.userUrl)
                    }
                }
        )
    }

    /**
     * Builds the error view: list, empty text, progress bar and search box are hidden and only the
     * retry button remains. The next setViewsVisibility call hides that button again.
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
     * Toggles only the progress bar and leaves the rest of the views alone; onResume uses it to
     * hide the bar.
     */
    fun setViewPBar(display: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = if (display) View.VISIBLE else View.GONE
    }

    private fun setViewsVisibility(display: Boolean) {
        // Until the first supplier list arrives the adapter is null, so only the loading state
        // changes the views.
        if (adapter != null || display) {
            // For example, with display false and an adapter of 0 items, the list and search box
            // show, the progress bar hides and no_entries_tv becomes visible.
            requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = if (display) View.GONE else View.VISIBLE
            // The || short-circuits when display is true, so adapter!! is only reached when
            // display is false, and then the guard above has ensured adapter is non-null.
            requireView().findViewById<TextView>(R.id.no_entries_tv).visibility = if (display || (adapter!!.itemCount > 0)) View.GONE else View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = if (display) View.VISIBLE else View.GONE
            requireView().findViewById<ClearableEditText>(R.id.search_edit_text).visibility = if (display) View.GONE else View.VISIBLE
            requireView().findViewById<Button>(R.id.tentar_btn).visibility = View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // authViewModel must be created first because its userUrl is passed to the other two
        // factories.
        authViewModel = ViewModelProvider(this, Injection.provideAuthViewModelFactory(context.applicationContext)).get(AuthViewModel::class.java)
        rececaoViewModel = ViewModelProvider(this, Injection.provideRececaoViewModelFactory(context.applicationContext, authViewModel.userUrl)).get(RececaoViewModel::class.java)
        loteViewModel = ViewModelProvider(this, Injection.provideLoteViewModelFactory(context.applicationContext, authViewModel.userUrl)).get(LoteViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The dialog is dismissed for this request code whatever the resultCode, as long as it is
        // still attached under its tag.
        if (requestCode == MAIN_ACTIVITY_REQUEST_CODE) {
            val dialog = childFragmentManager.findFragmentByTag(ENCOMENDA_FORNECEDOR_DIALOG_TAG)
            if (dialog != null) {
                val encomendasFornecedorDialog = dialog as EncomendasFornecedorDialog
                encomendasFornecedorDialog.dismiss()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After dispose, RxJava disposes any later additions immediately, so this container cannot
        // be reused.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    override fun onFornecedorClick(fornecedor: Fornecedor) {
        // The tag lookup stops repeated taps from stacking a second dialog while one is already
        // added.
        if (childFragmentManager.findFragmentByTag(ENCOMENDA_FORNECEDOR_DIALOG_TAG) == null) {
            childFragmentManager.beginTransaction()
                .add(EncomendasFornecedorDialog.newInstance(fornecedor), ENCOMENDA_FORNECEDOR_DIALOG_TAG)
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()
        setViewPBar(false)
    }

    override fun onDataUpdated() {
        // Called by the dialog to recompute visibility against the adapter's current item count.
        setViewsVisibility(false)
    }

    override fun onPickingActivityStart() {
        val intent = Intent(requireActivity(), PickingActivity::class.java)
        // Started for a result so that onActivityResult can close the orders dialog on return.
        startActivityForResult(intent, MAIN_ACTIVITY_REQUEST_CODE)
    }

    private companion object {
        // Request code used when starting PickingActivity for a result
        const val MAIN_ACTIVITY_REQUEST_CODE = 20
        /**
         * This tag is shared by onFornecedorClick when adding the dialog and onActivityResult when
         * finding it.
         */
        const val ENCOMENDA_FORNECEDOR_DIALOG_TAG = "EncomendasFornecedorDialog"
    }
}
