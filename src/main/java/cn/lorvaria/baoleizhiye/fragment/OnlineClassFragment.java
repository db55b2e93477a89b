/*
 * Presents four category tiles and opens OnlineClassListPage for the tapped one. bindViews makes
 * this fragment the click listener of each tile. onClick maps the tile to a short type code and
 * passes it as the "type" extra. The lifecycle methods only pair page-statistics calls.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lorvaria.baoleizhiye.OnlineClassListPage;
import cn.lorvaria.baoleizhiye.R;

import com.umeng.analytics.MobclickAgent;

public class OnlineClassFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    private RelativeLayout zhLayout;
    private RelativeLayout pvpLayout;
    private RelativeLayout sgameLayout;
    private RelativeLayout survivalLayout;


    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls use the same page name and are paired across onResume and
        // onPause.
        MobclickAgent.onPageStart("OnlineClassFragment"); //手动统计页面
        MobclickAgent.onResume(getActivity());          //手动统计页面
        com.baidu.mobstat.StatService.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OnlineClassFragment");
        MobclickAgent.onPause(getActivity());
        com.baidu.mobstat.StatService.onPause(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_online_class, null);

        bindViews();

        return rootView;
    }

    private void bindViews() {

        zhLayout = (RelativeLayout) rootView.findViewById(R.id.rl_zh);
        pvpLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pvp);
        sgameLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sgame);
        survivalLayout = (RelativeLayout) rootView.findViewById(R.id.rl_survival);

        zhLayout.setOnClickListener(this);
        pvpLayout.setOnClickListener(this);
        sgameLayout.setOnClickListener(this);
        survivalLayout.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Stays empty if the clicked view is none of the four tiles; each tile registered in
        // bindViews maps to exactly one code.
        String type  = "";

        if (v == zhLayout) {
            type  = "zh";
        }else if (v == pvpLayout ) {
            type  = "pvp";
        }else if (v  == sgameLayout) {
            type  = "xyx";
        }else if (v  == survivalLayout) {
            type  = "sc";
        }

        // The chosen code is sent unchanged as the "type" extra of the started activity.
        Intent intent = new Intent(getActivity(), OnlineClassListPage.class);
        intent.putExtra("type", type);
        getActivity().startActivity(intent);

    }
}
