/*
 * Started service that downloads the file behind a GGData ad passed as the "addata" extra. It
 * shows a toast, then copies the URL's response into baoleizhiye/download on external storage on a
 * new thread. When the copy ends it stops itself for this start.
 */
package cn.lorvaria.baoleizhiye.util;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.data.GGData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 下载广告(extra "addata")指向的文件到 /sdcard/baoleizhiye/download/
 */
public class DownloadServices extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final GGData ad = (GGData) intent.getSerializableExtra("addata");
		Toast.makeText(this, "开始下载" + ad.getName(), Toast.LENGTH_SHORT).show();
		new Thread() {
			@Override
			public void run() {
				try {
					File dir = new File(Environment.getExternalStorageDirectory(), "baoleizhiye/download");
					dir.mkdirs();
					String url = ad.getUrl();
					// The file is named after the text past the last slash, so ".../files/app.apk"
					// is saved as "app.apk".
					FileOutputStream out = new FileOutputStream(new File(dir, url.substring(url.lastIndexOf("/") + 1)));
					InputStream in = NetworkUtil.fetch(url, DownloadServices.this);
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					in.close();
					out.close();
				} catch (Exception e) {
					LogUtil.logException(e);
				}
				// Stopping with startId ends the service only if no later start request has
				// arrived.
				stopSelf(startId);
			}
		}.start();
		// If the process is killed, the service is not restarted.
		return START_NOT_STICKY;
	}
}
