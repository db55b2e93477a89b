/*
 * Shows the photos held in PhotoHolder full-screen in a swipeable pager and lets the user drop
 * some before confirming. onCreate copies PhotoHolder's bitmaps and paths into this activity's own
 * lists and builds one ImageView page per bitmap. The delete button edits only these copies and
 * records each removed file's base name. PhotoHolder changes only when the enter button writes the
 * copies back and deletes the recorded cache files, or when the last photo is deleted; the exit
 * button closes without touching it.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.baoleizhiye.util.CacheKeys;
import cn.lorvaria.baoleizhiye.util.PhotoHolder;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PhotoPage extends Activity
{
	RelativeLayout rootLayout;
	private ViewPager viewPager;
	private PhotoPageAdapter pagerAdapter;
	/**
	 * Index of the page on screen, set only by pageChangeListener and starting at 0; the delete
	 * button removes this index from all three parallel lists.
	 */
	private int currentPosition;
	/**
	 * One ImageView per bitmap, in the same order as bitmaps and imagePaths; it stays null when
	 * there are no bitmaps, which the delete button handles like a single remaining photo.
	 */
	private ArrayList<View> pageViews = null;
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public List<String> imagePaths = new ArrayList<String>();
	/**
	 * Base names, with no directory or extension, of photos removed in this session; the enter
	 * button adds .JPEG to each and deletes that cache file.
	 */
	public List<String> deletedNames = new ArrayList<String>();
	/**
	 * Copied from PhotoHolder, decremented once per delete and written back on enter.
	 */
	public int photoCount;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position)
		{
			// This callback is the only place currentPosition changes; the two scroll callbacks
			// below do nothing.
			currentPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

	};

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("PhotoPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("PhotoPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		rootLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		rootLayout.setBackgroundColor(0x70000000);
		Button exitButton = (Button) findViewById(R.id.photo_bt_exit);
		Button deleteButton = (Button) findViewById(R.id.photo_bt_del);
		Button enterButton = (Button) findViewById(R.id.photo_bt_enter);

		Intent intent = getIntent();
		// Index of the photo to open first, 0 when the intent has no ID extra.
		int current = intent.getIntExtra("ID", 0);
		int i;
		// Copied element by element into this activity's lists, so deletes here leave
		// PhotoHolder's lists unchanged until enter is pressed.
		for (i = 0; i < PhotoHolder.bitmaps.size(); i++)
			bitmaps.add(PhotoHolder.bitmaps.get(i));
		for (i = 0; i < PhotoHolder.imagePaths.size(); i++)
			imagePaths.add(PhotoHolder.imagePaths.get(i));
		photoCount = PhotoHolder.photoCount;
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Pages are built in list order, so page i shows bitmaps.get(i) and matches
		// imagePaths.get(i).
		for (i = 0; i < bitmaps.size(); i++)
		{
			addPageView(bitmaps.get(i));
		}

		// The adapter is created only after every page exists because its constructor records the
		// page count.
		pagerAdapter = new PhotoPageAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(current);

		exitButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Deleting the only remaining photo (or tapping delete with none) empties
				// PhotoHolder and its cached files at once and closes, with no confirm step.
				if (pageViews == null || pageViews.size() == 1)
				{
					PhotoHolder.bitmaps.clear();
					PhotoHolder.imagePaths.clear();
					PhotoHolder.photoCount=0;
					CacheKeys.clearPhotoFiles();
					finish();
				} else
				{
					// file name without directory and extension, removed on confirm
					String fileName = imagePaths
							.get(currentPosition)
							.substring(
									imagePaths.get(currentPosition)
											.lastIndexOf("/") + 1,
									imagePaths.get(currentPosition).lastIndexOf(
											"."));
					// The same index is removed from bitmaps, imagePaths and pageViews to keep the
					// three lists aligned; nothing on disk changes yet.
					bitmaps.remove(currentPosition);
					imagePaths.remove(currentPosition);
					deletedNames.add(fileName);
					photoCount--;
					// Detaching every page, passing in the shortened list (which also refreshes
					// the adapter's stored count) and notifying makes the pager rebuild its pages,
					// because getItemPosition reports every old one as gone.
					viewPager.removeAllViews();
					pageViews.remove(currentPosition);
					pagerAdapter.setViews(pageViews);
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});

		enterButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// PhotoHolder takes these same list objects, then each removed photo's cache file
				// is deleted; for example a path ending in img7.JPEG was recorded as img7 and is
				// deleted here as img7.JPEG.
				PhotoHolder.bitmaps = bitmaps;
				PhotoHolder.imagePaths = imagePaths;
				PhotoHolder.photoCount = photoCount;
				int i;
				for (i = 0; i < deletedNames.size(); i++)
				{
					CacheKeys.deletePhotoFile(deletedNames.get(i) + ".JPEG");
				}
				finish();
			}
		});
	}

	/**
	 * Wraps a bitmap in a full-size ImageView on a black background and appends it to pageViews,
	 * creating the list on first use.
	 */
	private void addPageView(Bitmap bitmap)
	{
		if (pageViews == null)
		{
			pageViews = new ArrayList<View>();
		}
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setImageBitmap(bitmap);
		imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		pageViews.add(imageView);
	}

	/**
	 * Serves the prepared page views directly; views and viewCount are always replaced together so
	 * getCount matches the list size.
	 */
	class PhotoPageAdapter extends PagerAdapter
	{
		private ArrayList<View> views;
		private int viewCount;

		public PhotoPageAdapter(ArrayList<View> views)
		{
			this.views = views;
			viewCount = ((views == null) ? 0 : views.size());
		}

		public void setViews(ArrayList<View> views)
		{
			this.views = views;
			viewCount = ((views == null) ? 0 : views.size());
		}

		// forces all pages to be recreated after a change
		@Override
		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}

		@Override
		public int getCount()
		{
			return viewCount;
		}

		/**
		 * Positions stay below viewCount, so the modulo leaves them unchanged and the view at that
		 * index is detached.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(views.get(position % viewCount));
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			// Any exception from addView is ignored and the view is still returned as the key for
			// that position.
			try
			{
				((ViewPager) container)
						.addView(views.get(position % viewCount), 0);
			} catch (Exception e)
			{
			}
			return views.get(position % viewCount);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Page views act as their own keys, matching what instantiateItem returns.
			return view == object;
		}

		@Override
		public void finishUpdate(View arg0)
		{
		}
	}
}
