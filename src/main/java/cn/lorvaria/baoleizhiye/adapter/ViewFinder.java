/*
 * Caches child-view lookups in a SparseArray stored as the parent view's tag, so repeated findView
 * calls for an id already found skip findViewById. The tag must be null or that SparseArray, and
 * the returned type comes from an unchecked cast.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 在view中查找子view的辅助类
 */
public class ViewFinder {
	
	public static <T extends View> T findView(View v, int id) {
		@SuppressWarnings("unchecked")
		SparseArray<View> viewArray = (SparseArray<View>) v.getTag();
		if (viewArray == null) {
			viewArray = new SparseArray<View>();
			v.setTag(viewArray);
		}
		View childView = viewArray.get(id);
		if (childView == null) {
			childView = v.findViewById(id);
			viewArray.put(id, childView);
		}
		
		@SuppressWarnings("unchecked")
		T t = (T) childView;
		return t;
	}
}
