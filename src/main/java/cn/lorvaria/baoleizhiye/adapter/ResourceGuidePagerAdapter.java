/*
 * Supplies a ViewPager with two collection pages, resources at position 0 and guides at position
 * 1, titled from the titles array. Each page fragment is created on its first getItem request, and
 * the same instance is returned afterwards.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.CollectListFragment;
import cn.lorvaria.baoleizhiye.fragment.CollectListFragment2;
import cn.lorvaria.baoleizhiye.fragment.OnlineCollectListFragment;

public class ResourceGuidePagerAdapter extends FragmentPagerAdapter {
    /**
     * Two titles cap getCount at 2, so only cases 0 and 1 of getItem are reached. Growing this
     * array needs a matching case, or getItem returns null.
     */
    private final String[] titles = {"资源", "攻略"};
    private CollectListFragment resourceFragment;
    private OnlineCollectListFragment extraFragment;
    private CollectListFragment2 guideFragment;

    public ResourceGuidePagerAdapter(FragmentManager fm) {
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

                // FragmentPagerAdapter calls getItem only when it holds no fragment for that
                // position, and the cache here keeps one instance per tab if it asks again.
                if(resourceFragment==null){
                    resourceFragment=new CollectListFragment();
                }
                fragment=resourceFragment;
                break;
            case 1:

                if(guideFragment==null){
                    guideFragment=new CollectListFragment2();
                }
                fragment=guideFragment;
                break;
        }
        return fragment;
    }
}
