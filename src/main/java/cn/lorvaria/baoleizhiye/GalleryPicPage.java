/*
 * Shows the device's image buckets from ImageBucketHelper as a grid, or a no-result layout when
 * there are none. Tapping a bucket starts ImageGridPage with that bucket's image list under
 * IMAGE_LIST_KEY and closes this page. The back icon and reset button also close it.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.baoleizhiye.adapter.GridAdapter;
import cn.lorvaria.baoleizhiye.data.ImageBucket;
import cn.lorvaria.baoleizhiye.util.ImageBucketHelper;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class GalleryPicPage extends Activity {
	GridView gridView;
	GridAdapter gridAdapter;
	ImageBucketHelper imageBucketHelper;
	/**
	 * Shared bitmap for the add-picture icon, decoded only when at least one bucket exists.
	 */
	public static Bitmap addPicBitmap;
	List<ImageBucket> imageBuckets;
	/**
	 * Extra key the image list is sent under; the receiving page must read the same key.
	 */
	public static final String IMAGE_LIST_KEY = "imagelist";
	private ImageView backIcon;
	private Button resetButton;
	private RelativeLayout noResultLayout;
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GalleryPicPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GalleryPicPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		imageBucketHelper = ImageBucketHelper.getInstance();
		// The helper is given the application context before initViews asks it for buckets.
		imageBucketHelper.init(getApplicationContext());
		initViews();
	}

	private void initViews() {
		backIcon = (ImageView) findViewById(R.id.iv_back);
		resetButton = (Button) findViewById(R.id.btn_reset);
		noResultLayout = (RelativeLayout) findViewById(R.id.bbs_none_result_layout);
		backIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridView = (GridView) findViewById(R.id.gridview);
		// getImageBuckets(false) is called again for each check and for the assignment; a null or
		// empty result hides the grid.
		if (imageBucketHelper.getImageBuckets(false) == null
				|| imageBucketHelper.getImageBuckets(false).size() <= 0) {
			gridView.setVisibility(View.GONE);
			noResultLayout.setVisibility(View.VISIBLE);
		} else {
			imageBuckets = imageBucketHelper.getImageBuckets(false);
			addPicBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_addpic_unfocused);
		}
		// On the empty path imageBuckets is still null when the adapter receives it.
		gridAdapter = new GridAdapter(this, imageBuckets);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GalleryPicPage.this,
						ImageGridPage.class);
				// The list is cast to Serializable so it can be put into the Intent.
				intent.putExtra(IMAGE_LIST_KEY,
						(Serializable) imageBuckets.get(position).imageList);
				GalleryPicPage.this.startActivity(intent);
				// Because this page finishes here, going back from ImageGridPage skips it.
				finish();
			}
		});
	}
}
