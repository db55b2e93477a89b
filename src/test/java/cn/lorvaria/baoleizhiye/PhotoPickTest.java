/*
 * Exercises the photo picker across GalleryPicPage, ImageGridPage and PhotoPage, with
 * PhotoHolder's static lists as the selection each page reads and writes. Images are inserted into
 * Robolectric's MediaStore with real 4x4 PNG files, so album grouping, thumbnail decoding and the
 * JPEG cache under CacheKeys.PHOTO_DIR all work on actual data. NATIVE graphics mode lets those
 * bitmaps decode with their true size. tearDown empties PhotoHolder because it is static, and a
 * selection would otherwise carry over into the next test.
 */
package cn.lorvaria.baoleizhiye;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import cn.lorvaria.baoleizhiye.util.CacheKeys;
import cn.lorvaria.baoleizhiye.util.ImageBucketHelper;
import cn.lorvaria.baoleizhiye.util.PhotoHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Photo picking: albums from the MediaStore with thumbnails → an album's grid (9 at most) → the preview that deletes one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickTest {

	@After
	public void tearDown() {
		PhotoHolder.imagePaths.clear();
		PhotoHolder.bitmaps.clear();
		// photoCount is held apart from the list sizes, so it is zeroed as well; the tests expect
		// it to match the list size after a confirm.
		PhotoHolder.photoCount = 0;
	}

	@Test
	public void anAlbumOpensItsGridWhereHeldAndNewPicksStopAtNine() throws Exception {
		// Four images in two buckets, Camera with a, b, c and Screenshots with s, so the album
		// grid shows two entries.
		for (String path : new String[] { "Camera/a", "Screenshots/s", "Camera/b", "Camera/c" }) {
			addImage(path.split("/")[0], path.split("/")[1] + ".png");
		}
		// Seven photos already held leave room for only two new picks under the nine-photo cap.
		for (int i = 0; i < 7; i++) {
			PhotoHolder.imagePaths.add("/sdcard/held" + i + ".jpg");
			PhotoHolder.bitmaps.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		}

		GalleryPicPage gallery = Robolectric.buildActivity(GalleryPicPage.class).setup().get();
		GridView albums = (GridView) gallery.findViewById(R.id.gridview);
		assertEquals(2, albums.getAdapter().getCount());
		ImageView thumbnail = (ImageView) albums.getChildAt(0).findViewById(R.id.image);
		// The thumbnail counts as loaded once its decoded bitmap is 4 pixels wide, the size
		// addImage writes.
		Host.until(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 4);
		// Position 0 is the Camera album, since the grid it opens shows three images.
		albums.performItemClick(null, 0, 0);
		assertTrue(gallery.isFinishing());
		ImageGridPage page = Host.next(gallery);
		GridView grid = (GridView) page.findViewById(R.id.gridview);
		// Idling the main looper lets the grid lay out its children before getChildAt is used.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, grid.getChildCount());
		// Children 0 and 2 bring the total to nine (7 held + 2), so the pick of child 1 is refused
		// with the limit toast and the button still counts 2.
		grid.getChildAt(0).findViewById(R.id.image).performClick();
		grid.getChildAt(2).findViewById(R.id.image).performClick();
		grid.getChildAt(1).findViewById(R.id.image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		Button done = (Button) page.findViewById(R.id.bt);
		assertEquals("完成(2)", done.getText().toString());
		// Tapping a picked image again unpicks it, so the count drops to 1; child 1 is then
		// picked, leaving b and c as the two new picks.
		grid.getChildAt(0).findViewById(R.id.image).performClick();
		assertEquals("完成(1)", done.getText().toString());
		grid.getChildAt(1).findViewById(R.id.image).performClick();
		done.performClick();
		// Confirming appends the picks after the seven held paths, so they sit at indices 7 and 8.
		assertEquals(9, PhotoHolder.imagePaths.size());
		assertEquals(9, PhotoHolder.photoCount);
		String picked = PhotoHolder.imagePaths.subList(7, 9).toString();
		assertTrue(picked, picked.contains("/Camera/b") && picked.contains("/Camera/c"));
		assertTrue(page.isFinishing());
	}

	/** Adds a small PNG to the device's MediaStore in album DCIM/<album>; the albums are read again, as held ones are kept. */
	private static void addImage(String album, String name) throws Exception {
		// The MediaStore insert must set a name, a MIME type and a relative path; the row it
		// returns then gives the file location.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + album);
		// BUCKET_ID comes from the album name's hashCode, so images of the same album share one
		// bucket and a different album gets its own.
		values.put(MediaStore.Images.Media.BUCKET_ID, album.hashCode());
		// The DATA column read back from the inserted row is the file path the store assigned; the
		// PNG bytes are written there, so the thumbnail has a real file to decode.
		Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// getImageBuckets(true) runs after every insert rather than once at the end, so each
		// refresh sees the store as it stands at that moment.
		ImageBucketHelper.getInstance().init(RuntimeEnvironment.getApplication());
		ImageBucketHelper.getInstance().getImageBuckets(true);
	}

	@Test
	public void deleteInAnEmptyPreviewCloses() {
		// With PhotoHolder empty, the delete button finishes the preview instead of leaving an
		// empty pager.
		PhotoPage page = Robolectric.buildActivity(PhotoPage.class).setup().get();
		page.findViewById(R.id.photo_bt_del).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void pickedPhotosArePreviewedAndTheDeletedOneLeavesTheCacheOnConfirm() throws Exception {
		// Three Camera images, all picked in the grid and confirmed, give PhotoHolder three
		// entries.
		for (String name : new String[] { "a", "b", "c" }) {
			addImage("Camera", name + ".png");
		}
		GalleryPicPage gallery = Robolectric.buildActivity(GalleryPicPage.class).setup().get();
		((GridView) gallery.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		ImageGridPage grid = Host.next(gallery);
		GridView images = (GridView) grid.findViewById(R.id.gridview);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 3; i++) {
			images.getChildAt(i).findViewById(R.id.image).performClick();
		}
		grid.findViewById(R.id.bt).performClick();
		List<String> picked = new ArrayList<>(PhotoHolder.imagePaths);
		List<File> cached = new ArrayList<>();
		for (String path : picked) {
			// Each expected cache file is the path's name without its directory or extension, plus
			// .JPEG, under CacheKeys.PHOTO_DIR; for example .../Camera/b.png maps to b.JPEG.
			cached.add(new File(CacheKeys.PHOTO_DIR, path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')) + ".JPEG"));
		}

		// Extra ID 1 opens the preview on the second photo, so the delete below removes
		// picked.get(1).
		PhotoPage page = Robolectric.buildActivity(PhotoPage.class, new Intent().putExtra("ID", 1)).setup().get();
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		page.findViewById(R.id.photo_bt_del).performClick();
		assertEquals(2, pager.getAdapter().getCount());
		// The deletion reaches PhotoHolder and the cache only on confirm: paths, bitmaps and
		// photoCount all drop to 2, and only the deleted photo's file is gone.
		page.findViewById(R.id.photo_bt_enter).performClick();
		assertEquals(asList(picked.get(0), picked.get(2)), PhotoHolder.imagePaths);
		assertEquals(2, PhotoHolder.bitmaps.size());
		assertEquals(2, PhotoHolder.photoCount);
		assertFalse(cached.get(1).exists());
		assertTrue(cached.get(0).exists() && cached.get(2).exists());
	}
}
