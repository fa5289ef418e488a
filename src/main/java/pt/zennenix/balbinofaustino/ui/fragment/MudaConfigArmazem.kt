/*
 * Gives three card actions on a blank layout: reloading warehouse locations, choosing a default
 * warehouse, and showing the app version. The fixed list of ten warehouses built in onViewCreated
 * is shared by the first two cards. The first card uses it as a seed when the stored list is
 * empty, and the second offers it as the choices. The reload card shows a progress dialog and does
 * its work on a background thread. It then clears the stored warehouse data and requests locations
 * once per warehouse. A chosen default warehouse is handed to authViewModel.
 */
package pt.zennenix.balbinofaustino.ui.fragment

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import io.reactivex.disposables.CompositeDisposable

import pt.zennenix.balbinofaustino.Injection
import pt.zennenix.balbinofaustino.R
import pt.zennenix.balbinofaustino.adapter.DialogArmazemAdapert
import pt.zennenix.balbinofaustino.entity.LocalP
import pt.zennenix.balbinofaustino.view_model.AuthViewModel
import pt.zennenix.balbinofaustino.view_model.LoteViewModel
import pt.zennenix.balbinofaustino.view_model.RececaoViewModel

class MudaConfigArmazem : Fragment() {

    private lateinit var authViewModel: AuthViewModel
    private lateinit var rececaoViewModel: RececaoViewModel
    private lateinit var loteViewModel: LoteViewModel


    /**
     * Disposed in onDetach. The isDisposed check there means dispose is only called while the
     * container is still open.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onDestroyView() {
        //This is to hide soft input from view when leaving the fragment.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Runs before super.onDestroyView, so the fragment's view and its window token are still
        // there to hide the keyboard from.
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_blanck, container, false)
        return view
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Inicializar ViewModel com a injeção
        val authViewModelFactory = Injection.provideAuthViewModelFactory(context!!)
        // Must be created before rececaoViewModel, whose factory takes authViewModel.userUrl.
        authViewModel = ViewModelProvider(this, authViewModelFactory).get(AuthViewModel::class.java)

        val rececaoViewModelFactory = Injection.provideRececaoViewModelFactory(context!!, authViewModel.userUrl)
        rececaoViewModel = ViewModelProvider(this, rececaoViewModelFactory).get(RececaoViewModel::class.java)

        //Armazens
        val locais = ArrayList<LocalP>()
        val local1 = LocalP.getFrom("101", "Facho")
        val local2 = LocalP.getFrom("102", "Casal da Areia")
        val local3 = LocalP.getFrom("103", "Sabugo")
        val local4 = LocalP.getFrom("104", "Estoi")
        val local5 = LocalP.getFrom("105", "Fração")
        val local6 = LocalP.getFrom("106", "Leiria")
        val local7 = LocalP.getFrom("107", "Castelo Branco")
        val local8 = LocalP.getFrom("108", "Casal da Areia - Apoio")
        val local9 = LocalP.getFrom("109", "Reigoso")
        val local10 = LocalP.getFrom("110", "Mangualde")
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

        // Created once per view and reused on every click of the reload card. Each click sets the
        // message and shows it again.
        var pdialog: ProgressDialog? = ProgressDialog(activity)

        val cardViewListaArmazensTabelaLocais = this.view!!.findViewById<CardView>(R.id.btn_act_arm)
        cardViewListaArmazensTabelaLocais.setOnClickListener{
            Log.d("CLICK", "Click")
            if (pdialog != null) {
                pdialog!!.setMessage("A carregar dados")
                pdialog!!.setCancelable(false)
                pdialog!!.show()
            }

            // The view model calls run on AsyncTask's background executor instead of the UI thread
            // that handles the click.
            AsyncTask.execute {
                var t: List<LocalP> = rececaoViewModel.getLocais()
                // On an empty store, the ten fixed warehouses are inserted and used for the loop.
                // For example, on first use t starts with size 0, becomes the ten entries, and the
                // loop makes ten requests. Otherwise the stored list drives the loop unchanged.
                if(t.size == 0){
                    //adicionar ao Armazem
                    rececaoViewModel.insertLocalP(locais)
                    t = locais
                }

                Log.d("SIZE1", t.size.toString())

                // deleteArmazem runs once, before any request. Then getLocalizacoesArmazem is
                // called once per warehouse with the user URL, its ZFCY and its ZFCYDES.
                rececaoViewModel.deleteArmazem()
                for( i in t){
                    rececaoViewModel.getLocalizacoesArmazem(authViewModel.userUrl, i.ZFCY, i.ZFCYDES)
                }

                // Reached only after every per-warehouse call in the loop has returned.
                if (pdialog != null) {
                    pdialog!!.cancel()
                }
            }
        }

        val cardViewMudaArmazem = this.view!!.findViewById<CardView>(R.id.btn_muda_armazem)
        cardViewMudaArmazem.setOnClickListener {
            val builderSingle = AlertDialog.Builder(context!!)
            builderSingle.setTitle("Selecione o Armazém por Defeito")

            // The adapter wraps the fixed locais list, not what is stored, so the choices are
            // always these ten warehouses.
            val dialogAdapter = DialogArmazemAdapert(context!!, locais)

            builderSingle.setNegativeButton(
                "cancel",
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                })

            builderSingle.setAdapter(dialogAdapter) { dialog, which ->
                val strName = dialogAdapter.getItem(which)?.ZFCYDES.toString()
                val strID = dialogAdapter.getItem(which)?.ZFCY.toString()
                val builderInner = AlertDialog.Builder(context!!)
                builderInner.setMessage(strName)
                builderInner.setTitle("Selecionou o Armazem:")
                builderInner.setPositiveButton(
                    "Ok"
                ) { dialog, which ->
                    val localR = LocalP.getFrom(strID, strName)
                    authViewModel.setArmazemDefeito(localR)
                    Toast.makeText(
                        requireContext(),
                        "Armazém por defeito alterado!",
                        Toast.LENGTH_SHORT
                    ).show()
                    dialog.dismiss()
                }
                builderInner.show()
            }
            builderSingle.show()
        }


        val cardViewVerInformacao = this.view!!.findViewById<CardView>(R.id.btn_info)
        cardViewVerInformacao.setOnClickListener{
            val builder = AlertDialog.Builder(context!!)
            val pInfo: PackageInfo =
                context!!.packageManager.getPackageInfo(context!!.packageName, 0)
            // versionCode is an Int and versionName may be null, which toString turns into "null".
            // The bold and line-break tags are rendered by Html.fromHtml below.
            val versao_code: String = "<b>Versão do Código:</b> " + pInfo.versionCode.toString() + "<br><br>"
            val versao_app: String = "<b>Versão da Aplicação:</b> " + pInfo.versionName.toString() + "<br><br>"
            val desenvolvimento: String = "<b>Desenvolvido por:</b> EXEMPLO SOFTWARE<br>"

            val texto = "$versao_code$versao_app$desenvolvimento"
            builder.setTitle("Versão da Aplicação")
            builder.setMessage(Html.fromHtml(texto))
            // The handler is empty. AlertDialog dismisses itself when one of its buttons is
            // pressed.
            builder.setPositiveButton("OK") { dialog, which ->

            }
            builder.show()
        }
    }

    private fun showTryButton() {

        // requireContext throws if the fragment is not attached when this runs.
        Toast.makeText(
            requireContext(),
            R.string.erro_resposta_servidor,
            Toast.LENGTH_SHORT
        ).show()
    }

    fun setViewPBar(isLoading: Boolean) {
    }

    private fun setViewsVisibility(isLoading: Boolean) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onDetach() {
        super.onDetach()
        // Runs on detach, after the view has been destroyed. Once disposed, the container cannot
        // be reused by this fragment instance.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
