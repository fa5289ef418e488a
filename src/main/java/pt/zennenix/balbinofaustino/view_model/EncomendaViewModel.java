/*
 * Exposes item, client and order operations to the UI layer by forwarding every call to the single
 * EncomendaModel given at construction. Getter methods return the model's RxJava Flowable or
 * Observable streams unchanged. Void methods such as fetchArtigos, fetchClientes or postEncomenda
 * only start work in the model and return nothing, so any result can be seen only through those
 * streams. Methods that take a Context pass it straight to the model.
 */
package pt.zennenix.balbinofaustino.view_model;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

import pt.zennenix.balbinofaustino.entity.ArtigoBundle;
import pt.zennenix.balbinofaustino.entity.ArtigoCart;
import pt.zennenix.balbinofaustino.entity.ArtigoEncomenda;
import pt.zennenix.balbinofaustino.entity.Cliente;
import pt.zennenix.balbinofaustino.model.EncomendaModel;

public class EncomendaViewModel extends  ViewModel{
    /**
     * The only state this class holds; it is set once and never replaced, so every call reaches
     * the same model instance the factory supplied.
     */
    private final EncomendaModel encomendaModel;
    public EncomendaViewModel(EncomendaModel encomendaModel) {
        this.encomendaModel=encomendaModel;
    }

    public Flowable<List<ArtigoEncomenda>> getArtigosNaoEncomendados(){
        return encomendaModel.getArtigosNaoEncomendados();
    }

    /**
     * Both strings go to the model unchanged; nothing is returned here.
     */
    public void fetchArtigos(String filter,String choice){
        encomendaModel.fetchArtigos(filter,choice);
    }
    public Flowable<List<ArtigoEncomenda>> getArtigos(){
        return encomendaModel.getArtigos();
    }

    /**
     * Stream of state messages as strings, taken directly from the model.
     */
    public Observable<String> getState() {return encomendaModel.getState();}
    public void deleteArtigosNaoEncomendados(){encomendaModel.deleteArtigosNaoEncomendados();}

    public void addArtigoEncomenda(ArtigoEncomenda artigoEncomenda){encomendaModel.addArtigoEncomenda(artigoEncomenda);}
    public Flowable<List<ArtigoEncomenda>> getArtigosEncomendados(){return encomendaModel.getArtigosEncomendados();}

    public Flowable<List<ArtigoCart>> getListaArtigoLocal(){return encomendaModel.getArtigosLocal();}
    public Flowable<List<ArtigoBundle>> getListaArtigoLote(){return encomendaModel.getArtigosLotes();}

    public Flowable<List<ArtigoCart>> getListaArtigoLocaltr(){return encomendaModel.getArtigosLocaltr();}
    public void updateArtigoC(ArtigoCart artigoEncomenda){encomendaModel.updateArtigoCart(artigoEncomenda);}
    public void deleteArtigo(ArtigoEncomenda artigoEncomenda){encomendaModel.deleteArtigo(artigoEncomenda);}
    public void updateArtigo(ArtigoEncomenda artigoEncomenda){encomendaModel.updateArtigo(artigoEncomenda);}

    public void setObs(Context context,String obs){encomendaModel.setObs(context ,obs);}
    public String getObs(Context context){return encomendaModel.getObs(context);}
    public void deleteEncomenda(Context context){encomendaModel.deleteEncomenda(context);}
    public Flowable<List<Cliente>> getClientes(){return  encomendaModel.getClientes();}
    public Flowable<List<Cliente>> getClientesEncomenda(){return  encomendaModel.getClientesEncomenda();}
    public void fetchClientes(){encomendaModel.fetchClientes();}
    public void deleteClientes(){encomendaModel.deleteClientes();}
    /**
     * The list, client, location and site code are handed to the model as they are; this class
     * does no checks on them.
     */
    public void postEncomenda(List<ArtigoEncomenda> list, Cliente fornecedor,String loc,String site_code){
        encomendaModel.postEncomenda(list,fornecedor,loc,site_code);
    }
    /**
     * Despite its name, this delegates to the model's postTRSOAP and takes ArtigoCart items rather
     * than ArtigoEncomenda.
     */
    public void postTRLOCALSOAP(List<ArtigoCart> list, Cliente fornecedor,String loc,String site_code){
        encomendaModel.postTRSOAP(list,fornecedor,loc,site_code);
    }
    public void deleteArtigoEncomenda(ArtigoEncomenda artigoEncomenda){encomendaModel.deleteArtigoEncomenda(artigoEncomenda);}
    public void updateCliente(Cliente fornecedor){encomendaModel.updateCLiente(fornecedor);}
    /**
     * Despite the get prefix, this overload returns nothing and calls fetchArtigosMaisVendidos;
     * the no-argument overload below returns the stream.
     */
    public void getArtigosMaisVendidos(String fornecedor,String estab){encomendaModel.fetchArtigosMaisVendidos(fornecedor,estab);}
    public Flowable<List<ArtigoEncomenda>> getArtigosMaisVendidos(){return  encomendaModel.getArtigosMaisVendidos();}
    /**
     * Reads the model's public field directly instead of calling a method.
     */
    public Observable<Integer> getNoEncomenda(){return encomendaModel.encomendaNumeroObservable;}
    public Observable<ArtigoEncomenda> getArtigoBarcode(){return encomendaModel.artigoEncomendaObservable;}
    /**
     * Takes two strings and returns nothing; it pairs with getArtigoBarcode above.
     */
    public void fetchArtigoBarcode(String art,String forn){encomendaModel.fetchArtigoBarcode(art,forn);}
}
