/*
 * Tests what a click on StartPage's ad does, depending on the ad's status. clickAd sets
 * MainApplication.currentAd and the statusad preference in PreferencesUtils' file to the same
 * status, builds StartPage and clicks its ad view. In the tests, status 2 starts DownloadServices,
 * 4 starts a VIEW intent for the ad URL, 3 goes to HomeActivity, and the ad served at launch opens
 * GGWebActivity. setUp starts the server and grants the storage, location, phone and camera
 * permissions before any page is built.
 */
package cn.lorvaria.baoleizhiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lorvaria.baoleizhiye.data.GGData;
import cn.lorvaria.baoleizhiye.util.DownloadServices;
import cn.trinea.android.common.util.PreferencesUtils;

/** A click on the start ad: reported to stats.example, then acted on by the ad's status. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

	private Application app;

	@Before
	public void setUp() {
		Host.startServer();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA);
	}

	@Test
	public void theStandInsAdOpensItsPage() {
		// The launcher leads to StartPage; once its image loads the ad shows, and a click finishes
		// the splash and opens GGWebActivity with the ad's title and URL.
		StartPage splash = Host.next(Robolectric.buildActivity(TransitionActivity.class).setup().get());
		View ad = splash.findViewById(R.id.start_adr);
		Host.until(() -> ad.getVisibility() == View.VISIBLE);
		ad.performClick();
		assertTrue(splash.isFinishing());
		GGWebActivity page = Host.next(splash);
		assertEquals("堡垒之夜官方活动", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://www.playhub.example/games/fortnite/",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void aDownloadAdIsDownloadedAndTheReportedStatusDecidesTheNextClick() {
		View ad = clickAd(2, "http://downloads.example/ad/blocks.apk");
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), download.getComponent().getClassName());
		// The started service is built and run directly; it stops itself once blocks.apk has been
		// written under baoleizhiye/download on external storage.
		DownloadServices service = Robolectric.buildService(DownloadServices.class, download).create().get();
		service.onStartCommand(download, 0, 1);
		Host.until(() -> shadowOf(service).isStoppedBySelf());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "baoleizhiye/download/blocks.apk").length() > 0);
		// stats.example answers this ad's status 1 (web page)
		Host.until(() -> {
			ad.performClick();
			Intent next = shadowOf(app).getNextStartedActivity();
			return next != null && GGWebActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	@Test
	public void aViewAdHandsItsUrlOverAndAnyOtherGoesHome() {
		clickAd(4, "http://www.playhub.example/games/fortnite/");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.playhub.example/games/fortnite/", view.getDataString());
		clickAd(3, "http://www.playhub.example/");
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private View clickAd(int status, String url) {
		// An ad with id 1218, the given status and URL; writing the status both here and in the
		// preference keeps the two in step.
		GGData ad = new GGData();
		ad.setAid(1218);
		ad.setName("广告");
		ad.setUrl(url);
		ad.setLitpic("http://img1.portal.example/adver/1218.jpg");
		ad.setStatus(status);
		MainApplication.currentAd = ad;
		app.getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putInt("statusad", status).commit();
		// StartPage is built directly rather than through TransitionActivity, and its ad view is
		// returned so a test can click it again.
		View image = Robolectric.buildActivity(StartPage.class).setup().get().findViewById(R.id.start_adr);
		image.performClick();
		return image;
	}
}
