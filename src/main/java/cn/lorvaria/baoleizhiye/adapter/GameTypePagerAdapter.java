/*
 * Feeds a ViewPager four article-list pages that share one fragment class and differ only in the
 * arguments each receives. getItem creates a page on its first request and hands it a Bundle with
 * a fixed numeric id under "typeid", the string "typeid" under "type" and the className given to
 * the constructor, then caches it in that page's own field. Later requests for the same position
 * return the cached instance, so its arguments stay fixed for its life.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.baoleizhiye.fragment.ArticleListFragment;

/**适配器 专门 提供给 ViewPager 的适配器，可以直接把Fragement 添加到ViewPager里面
 */
public class GameTypePagerAdapter extends FragmentPagerAdapter  {
    private final String[] titles = {"故事版", "虚无世界", "服务器", "红石大神"};
    /**
     * One cached instance per tab; each stays null until getItem first asks for its position.
     */
    private ArticleListFragment storyFragment,virtualWorldFragment,serverFragment,redstoneFragment;
    //传递给各个界面的类名
    private String className;
    /**
     * className is copied into each page's Bundle only when that page is first created, so the
     * value given here is the one every page sees.
     */
    public GameTypePagerAdapter(FragmentManager fm,String className) {
        super(fm);
        this.className=className;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
    @Override
    public int getCount() { return titles.length; }
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0://创建故事版的界面，并给它发送一个bundle值，用于界面的动态加载
                if(storyFragment==null){
                    storyFragment=new ArticleListFragment();
                    Bundle bundle1 = new Bundle();
					// Only this typeid value differs between the four cases; the "type" and
					// "className" entries are identical across them.
					bundle1.putInt("typeid", 32934);
					bundle1.putString("type", "typeid");
                    bundle1.putString("className",className);
                    storyFragment.setArguments(bundle1);
                }
                fragment=storyFragment;
                break;
            case 1://创建虚无世界的界面，并给它发送一个bundle值，用于界面的动态加载
                if(virtualWorldFragment==null){
                    virtualWorldFragment=new ArticleListFragment();
                    Bundle bundle1 = new Bundle();
					bundle1.putInt("typeid", 33076);
					bundle1.putString("type", "typeid");
                    bundle1.putString("className",className);
                    virtualWorldFragment.setArguments(bundle1);
                }
                fragment=virtualWorldFragment;
                break;
            case 2://创建服务器的界面，并给它发送一个bundle值，用于界面的动态加载
                if(serverFragment==null){
                    serverFragment=new ArticleListFragment();
                    Bundle bundle1= new Bundle();
					bundle1.putInt("typeid", 33994);
					bundle1.putString("type", "typeid");
                    bundle1.putString("className",className);
                    serverFragment.setArguments(bundle1);
                }
                fragment=serverFragment;
                break;
            case 3://创建红石大神的界面，并给它发送一个bundle值，用于界面的动态加载
                if(redstoneFragment==null){
                    redstoneFragment=new ArticleListFragment();
                    Bundle bundle1 = new Bundle();
					bundle1.putInt("typeid", 34008);
					bundle1.putString("type", "typeid");
                    bundle1.putString("className",className);
                    redstoneFragment.setArguments(bundle1);
                }
                fragment=redstoneFragment;
                break;
        }
        // Stays null for any position other than 0 to 3, which the four titles behind getCount
        // keep the pager from requesting.
        return fragment;    }
}
