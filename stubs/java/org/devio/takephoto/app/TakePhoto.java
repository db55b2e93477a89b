// Stand-in for TakePhoto's TakePhoto (handed out by TakePhotoActivity.b()): a(options) and
// a(compressConfig, showProgress) set up, b(output, crop) picks from the album (ACTION_PICK) and
// c(output, crop) takes a photo (ACTION_IMAGE_CAPTURE). The image is cropped and compressed into
// the output file and handed to the activity's a(j) / a(j, String) / a() callbacks.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.devio.takephoto.b.a_2;
import org.devio.takephoto.b.h;
import org.devio.takephoto.b.j;
import org.devio.takephoto.b.k;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TakePhoto {

    private static final int REQUEST_PICK = 1001;
    private static final int REQUEST_CAPTURE = 1002;

    private final TakePhotoActivity activity;
    private org.devio.takephoto.a.a_2 compressConfig;
    private a_2 cropOptions;
    private Uri output;
    private Uri captured;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    public void a(k options) {
    }

    public void a(org.devio.takephoto.a.a_2 config, boolean showProgress) {
        compressConfig = config;
    }

    public void b(Uri output, a_2 crop) {
        this.output = output;
        cropOptions = crop;
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                REQUEST_PICK);
    }

    /** The camera writes next to the output file; the processed image then goes into the output file. */
    public void c(Uri output, a_2 crop) {
        this.output = output;
        cropOptions = crop;
        File out = new File(output.getPath());
        captured = Uri.fromFile(new File(out.getParent(), "capture_" + out.getName()));
        activity.startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captured), REQUEST_CAPTURE);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            activity.a();
            return;
        }
        Uri source = requestCode == REQUEST_PICK ? data.getData() : captured;
        String path;
        try {
            path = process(source);
        } catch (IOException e) {
            activity.a(new j(null), e.getMessage());
            return;
        }
        activity.a(new j(new h(path, source.getPath())));
    }

    private String process(Uri source) throws IOException {
        ContentResolver resolver = activity.getContentResolver();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = 1;
        InputStream in = resolver.openInputStream(source);
        BitmapFactory.decodeStream(in, null, opts);
        in.close();
        int maxPixel = compressConfig != null ? compressConfig.maxPixel : 0;
        while (maxPixel > 0 && Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= maxPixel) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        in = resolver.openInputStream(source);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
        in.close();
        if (bitmap == null) {
            throw new IOException("无法读取图片");
        }
        if (cropOptions != null && cropOptions.aspectX > 0 && cropOptions.aspectY > 0) {
            int w = Math.min(bitmap.getWidth(), bitmap.getHeight() * cropOptions.aspectX / cropOptions.aspectY);
            int hgt = w * cropOptions.aspectY / cropOptions.aspectX;
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - hgt) / 2, w, hgt);
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxPixel > 0 && longest > maxPixel) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxPixel / longest,
                    bitmap.getHeight() * maxPixel / longest, true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (compressConfig != null && bytes.size() > compressConfig.maxSize && quality > 0);
        FileOutputStream out = new FileOutputStream(output.getPath());
        bytes.writeTo(out);
        out.close();
        return output.getPath();
    }
}
