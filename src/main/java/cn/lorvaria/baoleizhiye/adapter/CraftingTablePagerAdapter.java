/*
 * Supplies two crafting-table pages to a ViewPager, titled from the titles array, with position 0
 * mapped to the first fragment class and position 1 to the second. Each fragment is built lazily
 * on its first getItem call and reused afterwards.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.HcPageFragment;
import cn.lorvaria.baoleizhiye.fragment.HcPeFragment;

public class CraftingTablePagerAdapter extends FragmentPagerAdapter {
    /**
     * The index order here must stay aligned with the cases in getItem, and the array's length
     * drives getCount, so the pager only asks for positions 0 and 1.
     */
    private final String[] titles = {"PE合成表", "PC合成表"};
    private HcPeFragment peFragment;
    private HcPageFragment pcFragment;

    public CraftingTablePagerAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
    @Override
    public int getCount() {
        return titles.length;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                //创建一个PE合成表的Fragment，用户处理PE的数据
                if(peFragment==null){
                    peFragment=new HcPeFragment();
                }
                fragment=peFragment;
                break;
            case 1:
                //创建一个PC合成表的Fragment，用户处理PC的数据
                if(pcFragment==null){
                    pcFragment=new HcPageFragment();
                }
                fragment=pcFragment;
                break;
        }
        return fragment;
    }
}
