/*
 * Hosts the news centre: a JazzyViewPager whose pages come from a SettingsPagerAdapter, with a
 * PagerSlidingTabStrip above it. onCreate builds the adapter, then initViews finds the views and
 * binds the adapter and the strip to the pager. initListeners and initTabStrip run afterwards,
 * because they use the views and display metrics that initViews stores. The search button opens
 * SearchPage with a fixed typeid, and the back button closes the page.
 */
package cn.lorvaria.baoleizhiye;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.SettingsPagerAdapter;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 新闻中心页面
 */
public class NewsPage extends BaseActivity {

    private JazzyViewPager pager;
    private PagerSlidingTabStrip tabs;
    private SettingsPagerAdapter adapter;
    private DisplayMetrics metrics;
    private View searchButton;

    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PracticalDataPage"); // 保证 onPageStart 与onPageEnd 在同一个Activity里调用
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PracticalDataPage"); // 统计页面
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practicaldata_page);

        // The adapter must exist before initViews, which hands it to the pager.
        adapter = new SettingsPagerAdapter(getSupportFragmentManager());
        // 初始化控件
        initViews();
        // 初始化监听器
        initListeners();
        // 初始化tabBar样式
        initTabStrip();
    }

    private void initViews() {
        // Stored so that initTabStrip can convert dip and sp values; initViews must therefore run
        // before it.
        metrics = getResources().getDisplayMetrics();

        pager = (JazzyViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        backButton = (ImageView) findViewById(R.id.btn_back);
        searchButton = findViewById(R.id.btn_search);
        titleView = (TextView) findViewById(R.id.tv_title);

        titleView.setText("新闻中心");

        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);// 滚动效果
        pager.setAdapter(adapter);// 设置Adapter

        // The strip is bound only after the pager has its adapter, and the pager then opens on the
        // first tab.
        tabs.setViewPager(pager);

        pager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, instead of recreating
        // them on every swipe.
        pager.setOffscreenPageLimit(3);

    }

    private void initListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsPage.this, SearchPage.class);
                // Sends the same pair of extras that NewsListPage sends: a fixed typeid and
                // "typeid" as the parameter name.
                intent.putExtra("typeid",724);
                intent.putExtra("type","typeid");
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTabStrip() {

        tabs.setShouldExpand(true);
        // The alpha value of 00 makes the dividers fully transparent.
        tabs.setDividerColor(Color.parseColor("#00000000"));// 设置Tab分割线颜色
        tabs.setTextColor(Color.BLACK);
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                metrics));// 设置Tab底部线的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                metrics));// 设置Tab Indicator的高度
        // The 16 sp size is turned into pixels with the screen's scaled density; for example, a
        // scaled density of 3.0 gives 48 px.
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                metrics));
        tabs.setIndicatorColor(Color.parseColor("#ff56ba22"));// 设置Tab Indicator的颜色
        tabs.setSelectedTextColor(Color.parseColor("#ff56ba22"));// 设置选中Tab文字的颜色
        // This later call overrides the zero-dip height set above, and it is a raw value of 5
        // rather than a dip value.
        tabs.setIndicatorHeight(5);
        tabs.setTabBackground(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
