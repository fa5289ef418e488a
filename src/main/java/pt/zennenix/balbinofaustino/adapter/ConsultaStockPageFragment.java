/*
 * Pager adapter with a single page, a ConsultaStockFragment built from clienteNo, and clienteNo
 * itself as that page's title. Because getCount returns 1, the fallback returns after each switch
 * are reached only for indexes the pager never requests.
 */
package pt.zennenix.balbinofaustino.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import pt.zennenix.balbinofaustino.ui.fragment.ConsultaStockFragment;

public class ConsultaStockPageFragment extends FragmentPagerAdapter {
    private String clienteNo = "";

    public ConsultaStockPageFragment(String clienteNo, FragmentManager fm){
        super(fm);
        this.clienteNo = clienteNo;
    }


    @Override
    public Fragment getItem(int i) {
        switch(i) {
            case 0:
                return ConsultaStockFragment.newInstance(clienteNo);
        }

        return new ConsultaStockFragment();

    }

    @Override
    public int getCount() {
        return 1;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        switch(position) {
            case 0:
                return clienteNo;
        }

        return null;
    }
}
