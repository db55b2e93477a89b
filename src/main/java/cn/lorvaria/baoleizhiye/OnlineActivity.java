/*
 * Hosts a JazzyViewPager of pages from ContentPagerAdapter2, with a PagerSlidingTabStrip, a back
 * button and two search controls. onCreate inflates the layout into rootView and makes it the
 * content view. initViews then binds the adapter and the strip to the pager and wires the buttons,
 * and initTabStrip styles the strip using the metrics that initViews stored. Both search controls
 * open SearchOnlineClassListPage with the same "type" extra.
 */
package cn.lorvaria.baoleizhiye;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.ContentPagerAdapter2;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class OnlineActivity extends BaseActivity {

    private JazzyViewPager pager;
    private PagerSlidingTabStrip tabs;
    private ContentPagerAdapter2 adapter;
    private DisplayMetrics metrics;
    private View rootView;
    private ImageView backButton;
    private TextView searchView;
    private Button searchButton;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OnlineActivity"); // 保证 onPageStart 与onPageEnd 在同一个Activity里调用
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OnlineActivity"); // 统计页面
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // rootView becomes the content view, so lookups through rootView and through findViewById
        // search the same view tree.
        rootView = View.inflate(this, R.layout.fragment_online,null);
        setContentView(rootView);
        // 初始化控件
        initViews();
        // 初始化tabBar样式
        initTabStrip();
    }

    private void initViews() {
        metrics = getResources().getDisplayMetrics();
        pager = (JazzyViewPager) rootView.findViewById(R.id.pager);
        backButton = (ImageView) findViewById(R.id.btn_back);
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        searchView = (TextView) findViewById(R.id.searched);
        searchButton = (Button) findViewById(R.id.btn_search);

        // The pages come from the fragment manager's adapter; the strip is bound only after the
        // pager has it.
        adapter = new ContentPagerAdapter2(getSupportFragmentManager());
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);// 滚动效果
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        pager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, so swiping back does not
        // rebuild them.
        pager.setOffscreenPageLimit(3);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The search button and the search text start the same screen with the same extras.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnlineActivity.this, SearchOnlineClassListPage.class);
                intent.putExtra("type","");
                startActivity(intent);
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnlineActivity.this, SearchOnlineClassListPage.class);
                intent.putExtra("type","");
                startActivity(intent);
            }
        });
    }

    private void initTabStrip() {
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.parseColor("#00000000"));// 设置Tab分割线颜色
        tabs.setTextColor(Color.BLACK);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics));// 设置Tab底部线的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics));// 设置Tab Indicator的高度
        // The 16 sp size is converted with the screen's scaled density; for example, a scaled
        // density of 2.0 gives 32 px.
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,metrics));
        tabs.setIndicatorColor(Color.parseColor("#ff35CC99"));// 设置Tab Indicator的颜色
        tabs.setSelectedTextColor(Color.parseColor("#ff35CC99"));// 设置选中Tab文字的颜色
        // Overrides the zero-dip indicator height set above with a raw value of 5; the indicator
        // and the selected text share one color.
        tabs.setIndicatorHeight(5);
        tabs.setTabBackground(0);
    }
}
