/*
 * Drives PhoneassistCollection against Host's local server. One test waits for the three listed
 * apps, then checks that both a row click and a row's download button start a VIEW intent carrying
 * that app's own download URL. The other test turns the network off and expects the progress view
 * to be hidden with a network toast. Each test starts the server before building the page, because
 * setup() already issues the list request.
 */
package cn.lorvaria.baoleizhiye;

import static cn.lorvaria.baoleizhiye.ResourceListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The recommended apps: the list, and a row or its download button hands the APK link to a VIEW intent. */
@RunWith(RobolectricTestRunner.class)
public class PhoneassistCollectionTest {

	@Test
	public void listsTheAppsAndOpensTheirDownloadLinks() {
		Host.startServer();
		PhoneassistCollection page = Robolectric.buildActivity(PhoneassistCollection.class).setup().get();
		ListView list = page.findViewById(R.id.listview);
		Host.until(() -> rows(list) == 3);
		// With no headers, position 1 is the second app, so its link carries aid 802; the download
		// button of row 0 below gives the first app's link, aid 801.
		list.performItemClick(null, 1, 1);
		Intent row = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, row.getAction());
		assertEquals("http://market-api.example/index.php?m=android&a=download&aid=802&token=d4e5f6", row.getDataString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.download_btn_xiazai).performClick();
		assertEquals("http://marketapi.gamesite.example/index.php?m=android&a=download&aid=801&token=a1b2c3",
				shadowOf(page).getNextStartedActivity().getDataString());
	}

	@Test
	public void anUnreachableServerHidesTheProgressWithAToast() {
		Host.startServer();
		// The network is cut after the server starts and before the activity is built, so the very
		// first list request fails.
		Host.network(false);
		PhoneassistCollection page = Robolectric.buildActivity(PhoneassistCollection.class).setup().get();
		Host.until(() -> page.findViewById(R.id.progress_list).getVisibility() == View.GONE);
		assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
	}
}
