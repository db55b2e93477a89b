/*
 * Binds OnlineData entries to online_adapter_item rows that show an icon, the short title, players
 * out of support, the type, the version and an online or offline badge. The constructor installs
 * the ListView item-click listener, which maps the clicked position to an entry and opens
 * OnlineDetailPage with that entry's aid. The titleStyle passed in is stored but never read by the
 * code below.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.OnlineDetailPage;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.OnlineData;

import java.util.List;

/**
 * 数据适配器
 * 
 */
public class OnlineDataAdapter extends BaseAdapter {

	private Context context;

	private List<OnlineData> onlineData;
	
	private int titleStyle;

	public OnlineDataAdapter(final Activity activity,
			final List<OnlineData> onlineData, final ListView listView, int titleStyle) {
		this.context = activity;
		this.onlineData = onlineData;
		this.titleStyle = titleStyle;

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// ListView reports id -1 for header and footer rows, so those clicks are ignored.
				if (id == -1) {

				} else {
					// Both branches start the same activity; they differ only in subtracting one
					// header row from the position.
					if(listView.getHeaderViewsCount() == 0){
						OnlineData server = onlineData.get(position);
						
						Intent intent = new Intent(context, OnlineDetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("aid", server.getAid());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}else{
						OnlineData server = onlineData.get(position - 1);
						
						Intent intent = new Intent(context, OnlineDetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("aid", server.getAid());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
					

				}
			}
		});
	}

	@Override
	public int getCount() {
		return onlineData != null ? onlineData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return onlineData != null ? onlineData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		// Each call inflates a fresh row, so every view setting below is applied from scratch.
		final OnlineData item = onlineData.get(position);
		
		View view = View.inflate(context, R.layout.online_adapter_item, null);
		ImageView ivIcon = (ImageView) ViewFinder.findView(view,R.id.iv_icon);
		TextView title = (TextView) ViewFinder.findView(view,R.id.tv_title);
		TextView txtPeople = (TextView) ViewFinder.findView(view,R.id.tv_people);		
		TextView tvType = (TextView) ViewFinder.findView(view, R.id.tv_type);
		TextView tvVersion = (TextView) ViewFinder.findView(view, R.id.tv_versions);
		TextView txtStatus = (TextView) ViewFinder.findView(view, R.id.status);
		Button btnJoinServer = (Button) ViewFinder.findView(view, R.id.btn_jinru_server);
		
		TextView txt_people = (TextView) ViewFinder.findView(view, R.id.txt_people);
		TextView txt_type = (TextView) ViewFinder.findView(view, R.id.txt_type);
		TextView txt_versions = (TextView) ViewFinder.findView(view, R.id.txt_versions);
		TextView tv_gg = (TextView) ViewFinder.findView(view, R.id.tv_gg);
		
		
		// The detail labels, the status and the join button are forced visible and tv_gg is hidden
		// on every row, whatever the layout declares.
		txt_type.setVisibility(View.VISIBLE);
		txt_versions.setVisibility(View.VISIBLE);
		tv_gg.setVisibility(View.GONE);
		txtPeople.setVisibility(View.VISIBLE);
		tvType.setVisibility(View.VISIBLE);
		tvVersion.setVisibility(View.VISIBLE);
		
		txtStatus.setVisibility(View.VISIBLE);
		btnJoinServer.setVisibility(View.VISIBLE);

		// The icon loads only for a non-null, non-empty litpic; otherwise ivIcon keeps what the
		// layout gives it.
		if (item.getLitpic()!=null&&!item.getLitpic().equals(""))
			MainApplication.imageCacheManager.loadImage(item.getLitpic(), ivIcon);
		
		int j = (int) (1.0 + Math.random() * ((item.getSupport() *2/ 3)- item.getSupport() / 3 + 1));

		title.setText(item.getShorttitle());
		
		// A missing player count is written back into the entry as "0", so the label reads for
		// example "0/50" rather than "null/50", and later binds of the same entry also see "0".
		if(item != null && item.getPlayers() == null){
			item.setPlayers("0");
		}
		tvType.setText(item.getType());
		txtPeople.setText(item.getPlayers() + "/" + item.getSupport());
		tvVersion.setText(item.getVersion()+ "系列");
		// A status of exactly "1" shows 在线 on the online badge colour; every other value,
		// including an empty one, shows 离线 on the grey colour.
		if(item.getStatus().equals("1")){
			txtStatus.setText("在线");
			txtStatus.setBackgroundColor(0xFF008000);
		}else{
			txtStatus.setText("离线");
			txtStatus.setBackgroundColor(0xFFA9A9A9);
		}
		

		btnJoinServer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String encodeString = item.getAid()+":"+item.getShorttitle()+":"+item.getIp()+":"+item.getPort();
			}
		});
		
		return view;
	}
}
