/*
 * Sets a ListView's layout height to the sum of its rows' measured heights, so every row is laid
 * out at once.
 */
package cn.lorvaria.baoleizhiye.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtil {

	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = adapter.getCount();
		View v;
		// Each row is built fresh with no recycled view and measured unconstrained. A null adapter
		// leaves the list untouched, and an empty one sets height 0.
		for (int i = 0; i < count; i++) {
			v = adapter.getView(i, null, listView);
			v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalHeight += v.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}
}
