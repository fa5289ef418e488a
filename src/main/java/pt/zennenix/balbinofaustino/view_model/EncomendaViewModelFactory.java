/*
 * Builds EncomendaViewModel instances for ViewModelProvider, giving each one the EncomendaModel
 * this factory holds.
 */
package pt.zennenix.balbinofaustino.view_model;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import pt.zennenix.balbinofaustino.model.EncomendaModel;

public class EncomendaViewModelFactory implements ViewModelProvider.Factory {
    private final  EncomendaModel encomendaModel;
    public EncomendaViewModelFactory(EncomendaModel encomendaModel) {
        this.encomendaModel=encomendaModel;
    }
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> aClass) {
        // isAssignableFrom accepts EncomendaViewModel and any supertype of it, ViewModel included;
        // any other requested class throws.
        if(!aClass.isAssignableFrom(EncomendaViewModel.class)){
            throw new IllegalArgumentException("ViewModel desconhecido");
        }
        return (T) new EncomendaViewModel(encomendaModel);
    }
}
