/*
 * Supplies a two-tab pager: index 0 is an ArtigosFragment created with clienteNo, index 1 a new
 * EncomendaFragment, titled "Artigos" and "Carrinho". getCount, getItem and getPageTitle must
 * cover the same indexes, so adding a tab means extending all three.
 */
package pt.zennenix.balbinofaustino.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import pt.zennenix.balbinofaustino.ui.fragment.ArtigosFragment;
import pt.zennenix.balbinofaustino.ui.fragment.EncomendaFragment;

public class EncomendaFragmentAdapter extends FragmentPagerAdapter {
    private String clienteNo = "";

    public EncomendaFragmentAdapter(String clienteNo, FragmentManager fm){
        super(fm);
        this.clienteNo = clienteNo;
    }


    /**
     * FragmentPagerAdapter calls this only when the page's fragment does not yet exist in the
     * FragmentManager.
     */
    @Override
    public Fragment getItem(int i) {
        switch(i) {
            case 0:
                return ArtigosFragment.newInstance(clienteNo);
            case 1:
                return new EncomendaFragment();
        }

        return new ArtigosFragment();

    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch(position) {
            case 0:
                return "Artigos";
            case 1:
                return "Carrinho";
        }

        return null;
    }
}
