/*
 * Feeds a ViewPager three pages that each show one fixed web address through the same fragment
 * class, passed in a Bundle under "url". Pages are built lazily in getItem and cached per
 * position. setPrimaryItem, which the pager calls whenever the visible page changes, records that
 * page so getPrimaryFragment can hand it to callers. getPrimaryFragment returns null until the
 * pager has made its first such call.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.lorvaria.baoleizhiye.fragment.GameLiveFragment;

/** 直播页，斗鱼，虎牙，龙珠
 */
public class LiveStreamPagerAdapter extends FragmentPagerAdapter {
    /**
     * Three titles, so getCount is 3 and only cases 0 to 2 of getItem are ever reached.
     */
    private final String[] titles = {"斗鱼", "虎牙", "龙珠"};
    private GameLiveFragment spareFragment,douyuFragment,huyaFragment,longzhuFragment;
    private  Fragment mCurrentFragment;
    public LiveStreamPagerAdapter(FragmentManager fm) {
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
                if(douyuFragment==null){
                    douyuFragment=new GameLiveFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url","https://m.douyu.com/roomlists/blzy");
                    douyuFragment.setArguments(bundle1);
                }
                fragment=douyuFragment;
                break;
            case 1:
                if(huyaFragment==null){
                    huyaFragment=new GameLiveFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url","https://m.huya.com/g/3090");
                    huyaFragment.setArguments(bundle1);
                }
                fragment=huyaFragment;
                break;
            case 2:
                if(longzhuFragment==null){
                    longzhuFragment=new GameLiveFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url","http://m.longzhu.com/i/game/fortnite");
                    longzhuFragment.setArguments(bundle1);
                }
                fragment=longzhuFragment;
                break;
        }
        return fragment;
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The field is stored before delegating, so it already points at the current page during
        // the super call. The cast holds because FragmentPagerAdapter passes in the Fragment that
        // this adapter's getItem produced.
        this.mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
    //获取加载到界面上的内容
    public Fragment getPrimaryFragment(){
        // Returns whatever setPrimaryItem stored last, or null before the pager's first call.
        return mCurrentFragment;
    }
}
