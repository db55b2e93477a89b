/*
 * Lists OnlineData servers with an icon, short title, type, player count, version and an online or
 * offline badge. It also wires the ListView passed in, so that tapping a row opens the server
 * detail Activity with that item's aid. Rows are inflated afresh on each getView call. The header
 * offset in the click handler ties the adapter to the ListView and list given to the constructor.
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

public class OnlineServerAdapter extends BaseAdapter {
	private Context context;
	private List<OnlineData> onlineList;
	private int mode;

	public OnlineServerAdapter(Activity context, List<OnlineData> onlineList,
			ListView listView, int mode) {
		this.context = context;
		this.onlineList = onlineList;
		this.mode = mode;

		// The listener holds the same list reference, so later changes to that list are seen by
		// clicks without re-creating the adapter.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 忽略 id 为 -1 的条目（页眉、页脚）
				if (id != -1) {
					OnlineData onlineData = new OnlineData();
					// Assumes at most one header view: with a header, position 2 maps to
					// onlineList.get(1).
					if (listView.getHeaderViewsCount() == 0) {
						onlineData = onlineList.get(position);
					} else {
						onlineData = onlineList.get(position - 1);
					}

					Intent intent = new Intent(OnlineServerAdapter.this.context, OnlineDetailPage.class);
					Bundle bundle1 = new Bundle();
					// Only the aid is passed to the detail page as an extra.
					bundle1.putString("aid", onlineData.getAid());
					intent.putExtras(bundle1);
					OnlineServerAdapter.this.context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return onlineList != null ? onlineList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return onlineList != null ? onlineList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View gonvertView, ViewGroup group) {

		final OnlineData item = onlineList.get(position);
		View itemView;
		itemView = View.inflate(context, R.layout.online_adapter_item, null);
		ImageView iconView;
		TextView title, typeView, playerCountView, versionName, status;
		// 加入按钮
		Button joinAction;

		iconView = ViewFinder.findView(itemView, R.id.iv_icon);
		title = ViewFinder.findView(itemView, R.id.tv_title);
		playerCountView = ViewFinder.findView(itemView, R.id.tv_people);
		typeView = ViewFinder.findView(itemView, R.id.tv_type);
		versionName = ViewFinder.findView(itemView, R.id.tv_versions);
		status = ViewFinder.findView(itemView, R.id.status);
		// 加入服务器的按钮
		joinAction = ViewFinder.findView(itemView, R.id.btn_jinru_server);

		// Both a null and an empty picture path skip image loading.
		if (item.getLitpic() != null && !item.getLitpic().equals("")) {
			MainApplication.imageCacheManager.loadImage(item.getLitpic(), iconView);
		}
		int a1 = item.getSupport() / 3;
		int a2 = (item.getSupport() * 2) / 3;
		// 生成一个随机数（当前未使用）
		int fackIntValue = (int) (1 + Math.random() * (a2 - a1 + 1));
		/* 标题 */
		title.setText(item.getShorttitle());
		typeView.setText(item.getType());/* 类型 */
		// 设置当前人数与最大人数
		if (item != null && item.getPlayers() == null) {
			// A missing player count is written back into the item as "0", which changes the list
			// data itself. For example, a support of 20 then shows 0/20.
			item.setPlayers("0");
		}
		playerCountView.setText(item.getPlayers() + "/" + item.getSupport());
		versionName.setText(item.getVersion() + "系列");// 版本
		// 设置当前服务器的状态：线上还是线下
		if (item.getStatus().equals("1")) {
			status.setText("在线");
			// Colors are full ARGB values with an opaque alpha byte.
			status.setBackgroundColor(0xff008000);
		} else {
			status.setText("离线");
			status.setBackgroundColor(0xffa9a9a9);
		}
		joinAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String local_ip_port = item.getAid() + ":" + item.getShorttitle()
						+ ":" + item.getIp() + ":" + item.getPort();

			}
		});
		return itemView;

	}
}
