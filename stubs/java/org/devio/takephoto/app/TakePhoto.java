// Stand-in for TakePhoto's TakePhoto (handed out by TakePhotoActivity.getTakePhoto()):
// setTakePhotoOptions and onEnableCompress set up, onPickFromGalleryWithCrop picks from the album
// (ACTION_PICK) and onPickFromCaptureWithCrop takes a photo (ACTION_IMAGE_CAPTURE). The image is
// cropped and compressed into the output file and handed to the activity's takeSuccess / takeFail /
// takeCancel callbacks.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TakePhoto {

    private static final int REQUEST_PICK = 1001;
    private static final int REQUEST_CAPTURE = 1002;

    private final TakePhotoActivity activity;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;
    private Uri output;
    private Uri captured;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * The options are ignored here, while the library uses them, among other things, to choose its
     * own gallery over the system picker.
     */
    public void setTakePhotoOptions(TakePhotoOptions options) {
    }

    /**
     * showProgress is ignored, so no progress dialog appears while compressing, unlike in the
     * library.
     */
    public void onEnableCompress(CompressConfig config, boolean showProgress) {
        compressConfig = config;
    }

    public void onPickFromGalleryWithCrop(Uri output, CropOptions crop) {
        this.output = output;
        cropOptions = crop;
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                REQUEST_PICK);
    }

    /** The camera writes next to the output file; the processed image then goes into the output file. */
    public void onPickFromCaptureWithCrop(Uri output, CropOptions crop) {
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
            activity.takeCancel();
            return;
        }
        Uri source = requestCode == REQUEST_PICK ? data.getData() : captured;
        String path;
        try {
            path = process(source);
        } catch (IOException e) {
            activity.takeFail(new TResult(null), e.getMessage());
            return;
        }
        activity.takeSuccess(new TResult(new TImage(path, source.getPath())));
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
        // This centre-crops to the aspect ratio without any crop screen for the user, where the
        // library opens a crop tool.
        if (cropOptions != null && cropOptions.aspectX > 0 && cropOptions.aspectY > 0) {
            int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * cropOptions.aspectX / cropOptions.aspectY);
            int height = width * cropOptions.aspectY / cropOptions.aspectX;
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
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
