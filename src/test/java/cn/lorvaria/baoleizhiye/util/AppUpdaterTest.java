/*
 * Tests AppUpdater through HomeActivity, which offers an update at start. setUp mounts external
 * storage, gives the installed package a signature and names the APK path that the download writes
 * to. downloadWithSignature registers archive info for that path with a chosen signature, accepts
 * the offer and waits for the download dialog to close, so that tests can check whether an install
 * intent starts and whether the file remains. awaitDialog waits until the latest dialog is a
 * DialogBuilder showing the given message.
 */
package cn.lorvaria.baoleizhiye.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.baoleizhiye.HomeActivity;
import cn.lorvaria.baoleizhiye.Host;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.dialog.DialogBuilder;

/** The update check against the stand-in's update.xml (versionCode 11; the app is 10). */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

	private Application app;
	private ShadowPackageManager packages;
	private File apk;

	@Before
	public void setUp() {
		Host.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		packages = shadowOf(app.getPackageManager());
		// The tests show that an archive carrying this same signature is installed and one
		// carrying another signature is not.
		packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("0a0b")};
		// The file the update download writes under the external storage directory.
		apk = new File(Environment.getExternalStorageDirectory(), "baoleizhiye/Update/minecraftassistApp_1.7.0.apk");
	}

	@Test
	public void aNewerVersionIsOfferedAtStartDownloadedAndInstalled() {
		HomeActivity home = downloadWithSignature("0a0b");
		// A matching signature starts an ACTION_VIEW install of the package-archive type through
		// the fileprovider URI, built from update/ plus the file name, and the file is not empty.
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content://cn.lorvaria.baoleizhiye.fileprovider/update/" + apk.getName(), install.getDataString());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void anUpdateSignedByAnotherKeyIsNotInstalled() {
		HomeActivity home = downloadWithSignature("0c0d");
		assertNull(shadowOf(home).getNextStartedActivity());
		// With a different signature nothing starts and no downloaded file is left behind.
		assertFalse(apk.exists());
	}

	@Test
	public void theManualCheckTellsWhenNothingIsNewerOrTheFetchFails() {
		// versionCode 11 makes the installed app as new as the update, so the manual jcgx check
		// reports the latest version.
		packages.getInternalMutablePackageInfo(app.getPackageName()).versionCode = 11;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.jcgx).performClick();
		awaitDialog("您当前已经是最新版本").findViewById(R.id.dialog_confirm).performClick();
		// Pointing a manual check at a URL with no file must make it report that the update info
		// cannot be fetched.
		AppUpdater.getInstance().checkUpdate(home, true, "http://downloads.example/baoleizhiye/missing.xml");
		awaitDialog("无法获取版本更新信息");
	}

	@Test
	public void aCancelledCheckLeavesTheNextOneWorking() {
		packages.getInternalMutablePackageInfo(app.getPackageName()).versionCode = 11;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.jcgx).performClick();
		// Cancelling the first check's dialog must not stop the second check from showing its
		// result.
		ShadowDialog.getLatestDialog().cancel();
		home.findViewById(R.id.jcgx).performClick();
		awaitDialog("您当前已经是最新版本");
	}

	@Test
	public void aFailedDownloadClosesItsDialogAndSaysSo() {
		Robolectric.buildActivity(HomeActivity.class).setup();
		Dialog offer = awaitDialog("1. 新增第五赛季攻略专区\n2. 优化视频播放\n3. 修复已知问题");
		// The network goes off only after the offer shows, so only the download fails: its dialog
		// closes, a toast appears and no file remains.
		Host.network(false);
		offer.findViewById(R.id.dialog_confirm).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		Host.until(() -> !download.isShowing());
		assertEquals("无法下载安装文件，请检查SD卡是否挂载", ShadowToast.getTextOfLatestToast());
		assertFalse(apk.exists());
	}

	private HomeActivity downloadWithSignature(String signature) {
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] {new Signature(signature)};
		// The archive info is registered before HomeActivity is built, so the check that runs
		// after the download reads this signature.
		packages.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		awaitDialog("1. 新增第五赛季攻略专区\n2. 优化视频播放\n3. 修复已知问题").findViewById(R.id.dialog_confirm).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		Host.until(() -> !download.isShowing());
		return home;
	}

	private static Dialog awaitDialog(String message) {
		// Matching the message as well tells apart the offer, the latest-version notice and the
		// failure notice, which are all DialogBuilder dialogs.
		Host.until(() -> ShadowDialog.getLatestDialog() instanceof DialogBuilder && message.equals(
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString()));
		return ShadowDialog.getLatestDialog();
	}
}
