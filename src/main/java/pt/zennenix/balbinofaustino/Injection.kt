/*
 * Builds the ViewModel factories that screens hand to ViewModelProvider, wiring each factory to a
 * model object. Every public provide*ViewModelFactory call creates a new model through a private
 * helper. Most helpers pull DAOs from the shared Database singleton, so those models all work on
 * the same local file. The baseUrl a caller passes goes into the model unchanged, while the auth
 * factory takes only a Context. Nothing is cached here, so calling a factory twice yields two
 * separate models.
 */
package pt.zennenix.balbinofaustino

import android.content.Context
import pt.zennenix.balbinofaustino.model.AuthModel
import pt.zennenix.balbinofaustino.model.ClienteModel
import pt.zennenix.balbinofaustino.model.EncomendaModel
import pt.zennenix.balbinofaustino.model.LoteModel
import pt.zennenix.balbinofaustino.model.RececaoModel
import pt.zennenix.balbinofaustino.model.ReclamacaoModel
import pt.zennenix.balbinofaustino.view_model.AuthViewModelFactory
import pt.zennenix.balbinofaustino.view_model.ClienteViewModelFactory
import pt.zennenix.balbinofaustino.view_model.EncomendaViewModelFactory
import pt.zennenix.balbinofaustino.view_model.LoteViewModelFactory
import pt.zennenix.balbinofaustino.view_model.RececaoViewModelFactory
import pt.zennenix.balbinofaustino.view_model.ReclamacaoViewModelFactory

class Injection {
    companion object {
        /**
         * The DAOs are passed by position in the order EncomendaModel's constructor declares them,
         * with baseUrl last.
         */
        private fun provideEncomendaModel(context: Context, baseUrl: String): EncomendaModel {
            val database = Database.getInstance(context)
            return EncomendaModel(
                database.artigosEncomendaDao(),
                database.clientesDao(),
                database.artigoCartDao(), baseUrl
            )
        }



        private fun provideClienteModel(context: Context,baseUrl: String): ClienteModel{
            // The returned Database is not kept; the call only makes sure the singleton is opened,
            // and ClienteModel receives just the base URL.
            Database.getInstance(context)
            return ClienteModel(baseUrl)
        }

        fun provideEncomendaViewModelFactory(context: Context,baseUrl: String): EncomendaViewModelFactory {
            val encomendaModel = provideEncomendaModel(context,baseUrl)
            return EncomendaViewModelFactory(encomendaModel)
        }

        fun provideClienteViewModelFactory(context: Context, baseUrl: String): ClienteViewModelFactory {
            val clienteModel = provideClienteModel(context,baseUrl)
            return ClienteViewModelFactory(clienteModel)
        }


        /**
         * AuthModel is built from the Context alone. MainActivity later reads userUrl from the
         * resulting view model to build the other factories.
         */
        private fun provideAuthModel(context: Context): AuthModel{
            return AuthModel(context)
        }

        fun provideAuthViewModelFactory(context: Context):AuthViewModelFactory{
            val authModel = provideAuthModel(context)
            return AuthViewModelFactory(authModel)
        }

        private fun provideLoteModel(context: Context, baseUrl: String): LoteModel{
            val database = Database.getInstance(context)
            return LoteModel(database.loteDao(),baseUrl)
        }

        fun provideLoteViewModelFactory(context: Context,baseUrl: String): LoteViewModelFactory{
            val LoteModel = provideLoteModel(context,baseUrl)
            return LoteViewModelFactory(LoteModel)
        }

        private fun provideRececaoModel(context: Context, baseUrl: String): RececaoModel{
            val database =Database.getInstance(context)
            // RececaoModel takes seven DAOs, then the base URL and the Context, all by position.
            // Every DAO comes from the one Database instance, so they all write to the same file.
            return RececaoModel(database.fornecedorDao(),database.linhaEncomendaFornecedorDao(),
                database.artigoBundleDao(),database.armazemDao(),database.artigoCartDao(),
                database.localpDao(),database.loteDao(),baseUrl,context)
        }

        fun provideRececaoViewModelFactory(context: Context,baseUrl: String):RececaoViewModelFactory{
            val rececaoModel = provideRececaoModel(context,baseUrl)
                return RececaoViewModelFactory(rececaoModel)
        }

        private fun provideReclamacaoModel(context: Context,baseUrl: String): ReclamacaoModel{
            val database =Database.getInstance(context)
            // Uses the same fornecedorDao accessor, on the same Database, that RececaoModel
            // receives.
            return ReclamacaoModel(database.photosDao(),database.reclamacoesDao()
                    ,database.fornecedorDao(),baseUrl)
        }

        fun provideReclamacaoViewModelFactory(context: Context,baseUrl: String): ReclamacaoViewModelFactory{
            val reclamacaoModel = provideReclamacaoModel(context,baseUrl)
            return ReclamacaoViewModelFactory(reclamacaoModel)
        }
    }


}
