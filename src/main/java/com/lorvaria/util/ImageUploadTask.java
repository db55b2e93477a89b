/*
 * Uploads an avatar file as a multipart POST with uid and submit fields. Any failure is retried,
 * up to MAX_RETRY_COUNT attempts in all, and the response's integer status or an error is then
 * reported through the callback.
 */
package com.lorvaria.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import cn.lorvaria.baoleizhiye.network.ApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ImageUploadTask implements ApiTask {
	
	/**
	 * Caps total attempts, not retries after the first: counter values 0 to 9 give ten POSTs, and
	 * at 10 onError fires.
	 */
	public static final int MAX_RETRY_COUNT=10;
	
	String jsonMessage = "Json message";
	
	public static final String FALSE_VALUE="false";
	
	private float progress = 0f;

	private boolean enabled;

	public void uploadAvatar(String uid, File file,ResultCallback callback, Context context) {
		List<String[]> fields= new ArrayList<String[]>();
		String[] fieldAry=new String[]{"uid",uid};
		fields.add(fieldAry);
		fieldAry=new String[]{"submit","submit"};
		fields.add(fieldAry);
		List<String[]> filesMeta=new ArrayList<String[]>();
		// Slots: 0 form field name, 1 file name, 2 content type, 3 absolute path.
		String[] meta=new String[4];
		meta[3]=file.getAbsolutePath();
		String filePath = meta[3];
		String type = "";
		// Only .png, .PNG, .jpg and .JPG endings get image/pjpeg; any other ending, such as .jpeg,
		// falls to application/octet-stream.
		if (filePath.endsWith(".png") || filePath.endsWith(".PNG") || filePath.endsWith(".jpg") || filePath.endsWith(".JPG")) {
			type = "image/pjpeg";
		}
		if (type == null || type.equals("")) {
			type = "application/octet-stream";
		}
		meta[2]=type;
		meta[1]=file.getName();
		meta[0]="Filedata";
		filesMeta.add(meta);
		
		int resCode=0;
		boolean loop=true;
		int retryCounter=0;
		while (loop) {
			if (MAX_RETRY_COUNT==retryCounter){
				callback.onError("请求出错啦!");
				return;
			}
			try {
				// Any exception, from the request, a non-JSON body or a missing status key, is
				// caught and counts as one failed attempt.
				byte[] result=ApiClient.postMultipart("http://uc.portal.example/zhushouapi.php", fields, filesMeta);
				String resInfo=new String(result);
				Log.e("IMGTAG", resInfo);
				JSONObject json = new JSONObject(resInfo);
				resCode = json.getInt("status");
				loop=false;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("IMGTAG", e.toString());
			}
			retryCounter++;
		}
		// The status is wrapped in a one-element array, so callbacks read ((Object[]) result)[0];
		// a zero status still arrives through onSuccess.
		callback.onSuccess(new Object[]{resCode});
	}
	
	
	@Override
	public void execute(String[][] params, ResultCallback callback,
			Context context) {
		
	}


	@Override
	public void prepare(String[][] params, ResultCallback callback,
			Context context) {
		
	}


	@Override
	public void cleanup(String[][] params, ResultCallback callback,
			Context context) {
		
	}
	
	
}
