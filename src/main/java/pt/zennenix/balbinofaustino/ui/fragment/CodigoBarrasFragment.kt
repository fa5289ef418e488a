/*
 * Lists articles with their barcodes, lets the user narrow the list with a search box, and lets
 * them change an article's barcode through a dialog that a camera scan can fill. onAttach builds
 * the view models, and the auth model's userUrl feeds the factories of the other two.
 * onViewCreated then subscribes to their streams and delivers each emission on the main thread. A
 * reclamation emission switches layouts and requests the articles, each article list replaces the
 * adapter, and the state streams turn loading, error and success into view visibility. A saved
 * code returns through onObsSaved to the reception view model, whose success state triggers a new
 * fetch.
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
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import pt.zennenix.balbinofaustino.ClearableEditText
import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.adapter.ArtigoCodigoBarrasAdapter
import pt.zennenix.balbinofaustino.entity.ArtigoCodigoBarras
import pt.zennenix.balbinofaustino.entity.Reclamacao
import pt.zennenix.balbinofaustino.model.ClienteModel
import pt.zennenix.balbinofaustino.model.RececaoModel
import pt.zennenix.balbinofaustino.ui.dialog.CodigoBarrasDialog
import pt.zennenix.balbinofaustino.view_model.AuthViewModel
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel
import pt.zennenix.balbinofaustino.view_model.ReclamacaoViewModel

class CodigoBarrasFragment : Fragment(), ArtigoCodigoBarrasAdapter.ArtigoAdapterListener,
    CodigoBarrasDialog.SaveObsListener {
    private val REQUEST_CODE_RECLAMACAO_ACTIVITY = 21

    /**
     * Null until the first article list arrives; it is replaced on every list emission and read by
     * the search watcher, onDataUpdated and setViewsVisibility.
     */
    var adapter: ArtigoCodigoBarrasAdapter? = null
    private lateinit var rececaoViewModel: RececaoViewModel
    private lateinit var reclamcaoViewModel: ReclamacaoViewModel
    private lateinit var authViewModel: AuthViewModel
    /**
     * Holds every subscription made in onViewCreated; clear() in onDestroyView disposes them but
     * keeps the container usable for a recreated view, while dispose() in onDetach ends it for
     * good.
     */
    private var compositeDisposable = CompositeDisposable()
    private lateinit var clienteViewModel: ClienteModel

    override fun onDestroyView() {
        // Hides the soft keyboard while the view and its window token still exist, which is why
        // this runs before super.
        val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(
            view?.windowToken, 0
        )
        // Dropping the subscriptions here stops later emissions from reaching requireView(), which
        // would throw once the view is gone.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_codigo_barras, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The RecyclerView gets a vertical list layout, default animations and a divider between
        // rows before any adapter is set.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view).itemAnimator =
            DefaultItemAnimator()


        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    LinearLayoutManager.VERTICAL
                )
            )
        // setViewsVisibility(true) passes its guard without an adapter, so the spinner shows even
        // if no list has ever loaded; the articles are then requested again.
        requireView().findViewById<Button>(R.id.tentar_btn).setOnClickListener {
            setViewsVisibility(true)
            rececaoViewModel.fetchArtigos()
        }




        // Subscription work starts on the io scheduler, but every callback below runs on the main
        // thread, so it may touch views.
        compositeDisposable.add(rececaoViewModel.state
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Int> {
                // Every state ends the loading display first; with no adapter yet this call
                // returns early. On a connection or response error, showTryButton then hides the
                // list in favour of the retry button.
                setViewsVisibility(false)
                if (it == RececaoModel.CONNECTION_ERROR ||
                    it == RececaoModel.RESPONSE_ERROR
                ) {
                    showTryButton()
                }
                // The list is fetched again once the server has taken the new code.
                if (it == RececaoModel.REGISTER_SUCCESS) {
                    Toast.makeText(getContext(), "Código Barras Atualizado!", Toast.LENGTH_SHORT).show()
                    rececaoViewModel.fetchArtigos()
                }
            }))

        compositeDisposable.add(rececaoViewModel.stateCodBarras
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Int> {
                // Errors on the barcode stream only raise a Snackbar; the current list and search
                // box stay visible and no retry button appears.
                setViewsVisibility(false)
                if (it == RececaoModel.CONNECTION_ERROR ||
                    it == RececaoModel.RESPONSE_ERROR
                ) {
                    Snackbar.make(requireView(),  R.string.erro_resposta_servidor, Snackbar.LENGTH_SHORT).show()
                }
            }))

        compositeDisposable.add(rececaoViewModel.artigos
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<List<ArtigoCodigoBarras>> {
                // A new adapter is built on every emission, so the current search text is applied
                // to it again. It is assigned before setViewsVisibility so the null check there passes.
                adapter = ArtigoCodigoBarrasAdapter(it, this)
                adapter?.getFilter()?.filter(requireView().findViewById<ClearableEditText>(R.id.search_edit_text).text)
                requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
                setViewsVisibility(false)
            }))

        // Any reclamation emission, whatever the list holds, swaps the pending-reception layout
        // for the suppliers layout and starts the article fetch.
        compositeDisposable.add(reclamcaoViewModel.getReclamacao()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<List<Reclamacao>> {
                requireView().findViewById<ConstraintLayout>(R.id.rececao_pendente_layout).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.fornecedores_layout).visibility = View.VISIBLE
                rececaoViewModel.fetchArtigos()
            }))


        requireView().findViewById<ClearableEditText>(R.id.search_edit_text).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each keystroke refilters the current adapter; before the first list arrives the safe
            // call does nothing, and the text is applied again when a new adapter is built.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter?.getFilter()?.filter(s)
            }
        })

    }

    /**
     * Shows the error toast and leaves only the retry button visible; the next tap goes through
     * setViewsVisibility(true) to bring the spinner back.
     */
    private fun showTryButton() {
        Toast.makeText(requireContext(),  R.string.erro_resposta_servidor, Toast.LENGTH_SHORT).show()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.no_entries_tv).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        requireView().findViewById<ClearableEditText>(R.id.search_edit_text).visibility = View.GONE
        requireView().findViewById<Button>(R.id.tentar_btn).visibility = View.VISIBLE
    }

    /**
     * Switches between the loading view, which shows only the spinner, and the result view, which
     * shows the list and search box plus the empty label when the adapter has no items; the retry
     * button is hidden in both.
     */
    private fun setViewsVisibility(isLoading: Boolean) {
        // Until the first list arrives the adapter is null, and only the loading state is shown.
        if (adapter == null && !isLoading)
            return
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility =
            if (isLoading) View.GONE else View.VISIBLE
        // The !! is never evaluated while loading because the || short-circuits, and outside
        // loading the guard above has already ensured an adapter. Example: with isLoading false,
        // itemCount 0 shows the empty label above a visible but empty list, and itemCount 3 hides
        // it.
        requireView().findViewById<TextView>(R.id.no_entries_tv).visibility =
            if (isLoading || adapter!!.itemCount > 0) View.GONE else View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility =
            if (isLoading) View.VISIBLE else View.GONE
        requireView().findViewById<ClearableEditText>(R.id.search_edit_text).visibility =
            if (isLoading) View.GONE else View.VISIBLE
        requireView().findViewById<Button>(R.id.tentar_btn).visibility =
            View.GONE
    }

    /**
     * A loading-state variant without the adapter guard or an itemCount check, so it works before
     * any list exists; the shown code calls it only with true, from onObsSaved.
     */
    private fun setViewsVisibility1(isLoading: Boolean) {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility =
            if (isLoading) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.no_entries_tv).visibility =
            if (isLoading) View.GONE else View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility =
            if (isLoading) View.VISIBLE else View.GONE
        requireView().findViewById<ClearableEditText>(R.id.search_edit_text).visibility =
            if (isLoading) View.GONE else View.VISIBLE
        requireView().findViewById<Button>(R.id.tentar_btn).visibility =
            View.GONE
    }

    /**
     * The auth model is obtained first because its userUrl is passed into the reception and
     * reclamation factories; all three are scoped to this fragment through ViewModelProvider(this,
     * ...).
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val authViewModelFactory =
            Injection.provideAuthViewModelFactory(context.applicationContext)
        authViewModel =
            ViewModelProvider(this, authViewModelFactory).get(AuthViewModel::class.java)
        val rececaoViewModelFactory =
            Injection.provideRececaoViewModelFactory(context.applicationContext, authViewModel.userUrl)
        rececaoViewModel =
            ViewModelProvider(this, rececaoViewModelFactory).get(RececaoViewModel::class.java)
        val reclamcaoViewModelFactory =
            Injection.provideReclamacaoViewModelFactory(context.applicationContext, authViewModel.userUrl)
        reclamcaoViewModel =
            ViewModelProvider(this, reclamcaoViewModelFactory).get(ReclamacaoViewModel::class.java)
    }

    override fun onDetach() {
        super.onDetach()
        // Subscriptions added in onViewCreated are cleared in onDestroyView; the container is
        // disposed here, when the fragment leaves its activity.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // parseActivityResult yields null for results that do not come from the ZXing scanner, and
        // those fall to the else branch; a result with null contents means the scan returned no
        // code.
        val result: IntentResult? =
            IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(getContext(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // The cast assumes the dialog added in onArtigoClick under the "dialogDialog"
                // tag is still attached when the scan returns.
                var observacoesDialog: CodigoBarrasDialog =   childFragmentManager.findFragmentByTag("dialogDialog") as CodigoBarrasDialog
                // The scanned code is only handed to the open dialog here; nothing is sent to the
                // server at this point.
                observacoesDialog.setText(result.getContents())
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each click adds a new dialog for that article under the tag onActivityResult looks up.
     * commitAllowingStateLoss lets the add go through even after the fragment's state has been
     * saved, though the transaction may then be lost on restore.
     */
    override fun onArtigoClick(artigo: ArtigoCodigoBarras) {
        val observacoesDialog = CodigoBarrasDialog.newInstance(artigo)
        childFragmentManager
            .beginTransaction()
            .add(observacoesDialog, "dialogDialog")
            .commitAllowingStateLoss()
    }

    /**
     * Adapter listener callback; it recomputes visibility so the empty label follows the adapter's
     * current itemCount.
     */
    override fun onDataUpdated() {
        setViewsVisibility(false)
    }

    /**
     * Receives the article reference and the new barcode from the dialog's save listener.
     */
    override fun onObsSaved(ref: String, newcode: String) {
        // Clearing the search first keeps a stale filter from applying to the old list. The new
        // list is fetched when the change's reply arrives (state subscription above).
        requireView().findViewById<ClearableEditText>(R.id.search_edit_text).setText("")
        setViewsVisibility1(true)
        // The reply arrives on rececaoViewModel.state, where REGISTER_SUCCESS shows a toast and
        // refetches, and an error shows the retry button.
        rececaoViewModel.alteraCodigo(ref, newcode)
    }
}
