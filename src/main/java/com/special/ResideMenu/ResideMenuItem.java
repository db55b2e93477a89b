/*
 * Builds a menu row by inflating residemenu_item into this LinearLayout and keeping its icon and
 * title views; the constructors and setters write an icon resource and a title (resource id or
 * string) into them.
 */
package com.special.ResideMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.R;

public class ResideMenuItem extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;

	public ResideMenuItem(Context context) {
		super(context);
		initView(context);
	}

	public ResideMenuItem(Context context, int icon, int title) {
		super(context);
		initView(context);
		iconView.setImageResource(icon);
		titleView.setText(title);
	}

	public ResideMenuItem(Context context, int icon, String title) {
		super(context);
		initView(context);
		iconView.setImageResource(icon);
		titleView.setText(title);
	}

	/**
	 * Every constructor calls this before any setter, because the setters use the views it finds.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.residemenu_item, this);

		iconView = (ImageView) findViewById(R.id.iv_icon);
		titleView = (TextView) findViewById(R.id.tv_title);
	}

	public void setIcon(int icon) {
		iconView.setImageResource(icon);
	}

	public void setTitle(int title) {
		titleView.setText(title);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

}
