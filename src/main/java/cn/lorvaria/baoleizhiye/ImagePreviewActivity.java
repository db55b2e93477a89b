/*
 * Full-screen pager over an array of image URLs passed in by start. Each page is a new ImageView
 * created on demand and filled through the shared image loader. destroyItem removes the view again
 * when the pager drops the page, so only the views near the current page exist at any time.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片预览：左右滑动查看，点击图片关闭
 */
public class ImagePreviewActivity extends Activity {

	/**
	 * The "urls" and "position" keys here are the ones onCreate reads back. position is a
	 * zero-based index into urls, so position 2 opens the third image.
	 */
	public static void start(Context context, int position, String[] urls) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("urls", urls);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		final String[] urls = getIntent().getStringArrayExtra("urls");
		ViewPager pager = (ViewPager) findViewById(R.id.preview_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key is the ImageView itself, returned from instantiateItem, so an
				// identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePreviewActivity.this);
				MainApplication.imageCacheManager.loadImage(urls[position], image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// A missing position extra defaults to 0, which opens the first image.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
