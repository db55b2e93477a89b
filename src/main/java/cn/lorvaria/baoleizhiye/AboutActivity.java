/*
 * Shows the app's version on an about screen, closes on the back icon, and copies a fixed account
 * text to the clipboard when the button is pressed. onCreate builds the views and registers the
 * activity with ActivityStack, and onDestroy removes it, so the two calls pair over the activity's
 * life. onResume and onPause likewise pair the page start and end calls of the analytics
 * libraries.
 */
package cn.lorvaria.baoleizhiye;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.util.ActivityStack;
import cn.lorvaria.baoleizhiye.util.ToastUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * Extends plain Activity rather than BaseActivity, so it adds and removes itself from
 * ActivityStack on its own.
 */
public class AboutActivity extends Activity {
	private TextView versionText;
	private ImageView backButton;
	private Button prefButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		initViews();
		ActivityStack.getInstance().addActivity(this);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.btn_back);
		versionText = (TextView) findViewById(R.id.about_us_dotaartifact_tv);
		prefButton = (Button) findViewById(R.id.btn_pref);
		PackageManager pm = this.getPackageManager();
		String versionName = null;
		try {
			// Reads versionName of this app's own package; flag 0 asks for no extra package
			// details. If the lookup throws, versionName stays null and the concatenation below
			// shows the text null after the label.
			versionName = pm.getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionText.setText(getString(R.string.phone_game_helper) + versionName);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		prefButton.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				// ClipData and android.content.ClipboardManager exist from API 11; older devices
				// use android.text.ClipboardManager instead, and both paths put the same plain
				// text on the clipboard before the toast.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData mClipData = ClipData.newPlainText("cardNo",
							"sample_account");
					cm.setPrimaryClip(mClipData);
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// 将文本内容放到系统剪贴板里。
					clipboard.setText("sample_account");
				}
				ToastUtil.show(AboutActivity.this, "已复制到剪贴板");
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);

	}

	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
	};


}
