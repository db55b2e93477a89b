/*
 * Feeds a ViewPager four data pages built from one fragment class. Each page gets a Bundle with a
 * numeric id under "typeid" and a string under "type". Pages are created and configured on their
 * first request and cached in per-tab fields.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.PracticalDataFragment;

public class SettingsPagerAdapter extends FragmentPagerAdapter {
    /**
     * This order sets the tab order and must match the cases in getItem.
     */
    private final String[] titles={"PVP","大逃杀","武器装备","优化设置"};

    /**
     * Declared as plain Fragment, since only setArguments and the returned reference are used
     * here.
     */
    private Fragment pvpFragment;
    private Fragment settingsFragment;
    private Fragment battleRoyaleFragment;
    private Fragment weaponFragment;
    public SettingsPagerAdapter(FragmentManager fm) {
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
                if(pvpFragment==null){
                    pvpFragment=new PracticalDataFragment();
                    Bundle bundle1 = new Bundle();
					// Position 0 stores "typeid" as its type value, while positions 1 to 3 store
					// "arcenumid". The id itself goes under the "typeid" key in every case.
					bundle1.putInt("typeid", 43117);
					bundle1.putString("type", "typeid");
                    pvpFragment.setArguments(bundle1);
                }
                fragment=pvpFragment;
                break;
            case 1:
                if(battleRoyaleFragment==null){
                    battleRoyaleFragment=new PracticalDataFragment();
                    Bundle bundle1 = new Bundle();
					bundle1.putInt("typeid", 7102);
					bundle1.putString("type", "arcenumid");
                    battleRoyaleFragment.setArguments(bundle1);
                }
                fragment=battleRoyaleFragment;
                break;
            case 2:
                if(weaponFragment==null){
                    weaponFragment=new PracticalDataFragment();
                    Bundle bundle1 = new Bundle();
					bundle1.putInt("typeid", 7104);
					bundle1.putString("type", "arcenumid");
                    weaponFragment.setArguments(bundle1);
                }
                fragment=weaponFragment;
                break;
            case 3:
                if(settingsFragment==null){
                    settingsFragment=new PracticalDataFragment();
                    Bundle bundle1 = new Bundle();
					bundle1.putInt("typeid", 7174);
					bundle1.putString("type", "arcenumid");
                    settingsFragment.setArguments(bundle1);
                }
                fragment=settingsFragment;
                break;
        }
        // Null for any position outside 0 to 3.
        return fragment;
    }
}
