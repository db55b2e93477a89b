/*
 * Lists NameData names as buttons, highlighting the one at selectedIndex with a different text
 * colour and the selected background. setSelectedIndex only stores the index; the highlight moves
 * when the list next asks for its views.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.NameData;

import java.util.List;

public class NameAdapter extends BaseAdapter {

	private List<NameData> names;
	/**
	 * Defaults to 0, so the first name is highlighted until another index is set.
	 */
	private int selectedIndex=0;
	private Context context;

	public NameAdapter(Context context,List<NameData> names){
		this.context=context;
		this.names=names;
	}
	@Override
	public int getCount() {
		return names != null ? names.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return names != null ? names.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is inflated on every call and convertView is not reused.
		View v = View.inflate(context,R.layout.name_item, null);
		Button button=(Button) v.findViewById(R.id.name);
		button.setText(names.get(position).getName());

		// Only the row whose position equals selectedIndex gets the selected style; every other
		// row gets white text and the plain background.
		if(selectedIndex==position){
			button.setTextColor(0xFF52902C);
			button.setBackgroundResource(R.drawable.background_listview_sel);
		}else{
			button.setTextColor(0xFFFFFFFF);
			button.setBackgroundResource(R.drawable.background_listview);
		}

		return v;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

}
