package cn.lorvaria.baoleizhiye.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtil {

	public static void setListViewHeight(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return;
		}
		int tot = 0;
		int count = mAdapter.getCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = mAdapter.getView(i, null, listView);
			v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			tot += v.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params_pic = listView.getLayoutParams();
		params_pic.height = tot;
		listView.setLayoutParams(params_pic);
	}
}
