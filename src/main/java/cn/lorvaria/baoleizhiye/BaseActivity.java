/*
 * Base FragmentActivity that registers each instance with ActivityStack between onCreate and
 * onDestroy and lets a subclass route the back key to a chosen view. setKeyView stores the view
 * and flag that onKeyDown consults; the active flag is set to true on creation and otherwise
 * changes only through setActive.
 */
package cn.lorvaria.baoleizhiye;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import cn.lorvaria.baoleizhiye.util.ActivityStack;

public class BaseActivity extends FragmentActivity {
    private boolean active = true;

	private boolean consumeBack = true;
	private View keyView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		active = true;
		ActivityStack.getInstance().addActivity(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
	}


	public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


	public void setConsumeBack(boolean consumeBack) {
		this.consumeBack = consumeBack;
	}

	public void setKeyView(boolean consumeBack, View keyView) {
		this.consumeBack = consumeBack;
		this.keyView = keyView;
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && keyView != null) {
			// The view receives the back press first; if consumeBack is false the method returns
			// false without calling super, so the activity's own back handling is skipped for this
			// key-down.
			keyView.onKeyDown(keyCode,event);
			if (!consumeBack) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
