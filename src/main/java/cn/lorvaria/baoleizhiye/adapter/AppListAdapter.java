/*
 * Binds a list of AppListItemData to rows that show an icon, a name and a download button. A tap
 * on the button opens a download address built from the item's id and token in whatever app
 * handles ACTION_VIEW for it. The list is shared with the caller, not copied.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.AppListItemData;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
	private List<AppListItemData> appList;
	private Context context;

	public AppListAdapter(Context context, List<AppListItemData> appList) {
		this.appList = appList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return appList != null ? appList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return appList != null ? appList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView assumes appList is non-null, which holds whenever getCount reported rows.
		final AppListItemData item = appList.get(position);
		// Rows are recycled; only a missing convertView is inflated.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.app_list_item_view,
					null);
		}
		ImageView appIcon = (ImageView) ViewFinder.findView(convertView,
				R.id.app_list_item_ico_img);
		TextView appName = (TextView) ViewFinder.findView(convertView,
				R.id.app_list_item_name_text1);

		Button btnDownload = (Button) ViewFinder.findView(convertView,
				R.id.download_btn_xiazai);

		// The image cache is asked to load the icon only when the item has a URL.
		if (item.getImageUrl() != null) {
			MainApplication.imageCacheManager.loadImage(item.getImageUrl(),
					appIcon);

		}

		appName.setText(item.getName());

		// A new listener is set on every bind, so a recycled row's button always acts on the item
		// now shown.
		btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(buildDownloadUrl(item.getId(),
						item.getToken()));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Joins the id and token into the query string as given, without encoding; for aid 7 and token
	 * t, the address ends in aid=7&token=t.
	 */
	public static String buildDownloadUrl(int aid, String token) {
		return "http://marketapi.gamesite.example/index.php?m=android&a=download&aid=" + aid
				+ "&token=" + token;
	}
}
