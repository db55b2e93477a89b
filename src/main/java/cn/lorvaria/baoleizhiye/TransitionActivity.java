/*
 * Acts as a splash step: on creation it asks the application to load a start ad, and continues to
 * StartPage when that load confirms or cancels. A single flag makes sure StartPage opens at most
 * once and not after this activity is destroyed. Both analytics services record the page while it
 * is visible.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.lorvaria.baoleizhiye.util.UpdateActionListener;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class TransitionActivity extends Activity {
	/**
	 * True until StartPage has been launched or this activity has been destroyed.
	 */
	private boolean isPending = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transition);
		startWhenReady();
	}

	private void startWhenReady() {
		// Both outcomes lead to the same navigation, so the flow continues whether or not the ad
		// step succeeds.
		MainApplication.instance.loadStartAd(new UpdateActionListener() {
			@Override
			public void onConfirm() {
				goToStartPage();
			}
			@Override
			public void onCancel() {
				goToStartPage();
			}
		});
	}

	// opens the start page only once, even if both callbacks fire
	private void goToStartPage() {
		if (isPending) {
			getIntent().getExtras();
			Intent intent = new Intent(this, StartPage.class);
			// The flag is cleared before launching, so a second callback arriving during the
			// launch does nothing.
			isPending = false;
			startActivity(intent);
			// Swaps the default activity animation for the show and exit animations.
			overridePendingTransition(R.anim.show, R.anim.exit);
			// Finishing removes this screen from the back stack, so pressing back from StartPage
			// does not return here.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag so that an ad callback arriving after destruction does not start
		// StartPage.
		isPending = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TransitionActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TransitionActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
