/*
 * Supplies a two-tab pager: index 0 is an ArtigosLotesFragment created with clienteNo, index 1 a
 * new EncomendaFragment, titled "Leitura de Lote" and "Carrinho". getCount, getItem and
 * getPageTitle must cover the same indexes, so adding a tab means extending all three.
 */
package pt.zennenix.balbinofaustino.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import pt.zennenix.balbinofaustino.ui.fragment.ArtigosLotesFragment;
import pt.zennenix.balbinofaustino.ui.fragment.EncomendaFragment;

public class ListaLoteFragmentAdapter extends FragmentPagerAdapter {
    private String clienteNo = "";

    public ListaLoteFragmentAdapter(String clienteNo, FragmentManager fm) {
        super(fm);
        this.clienteNo = clienteNo;
    }

    /**
     * FragmentPagerAdapter calls this only when the page's fragment does not yet exist in the
     * FragmentManager.
     */
    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return ArtigosLotesFragment.newInstance(clienteNo);
            case 1:
                return new EncomendaFragment();
        }

        return new ArtigosLotesFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Leitura de Lote";
            case 1:
                return "Carrinho";
        }

        return null;
    }
}
