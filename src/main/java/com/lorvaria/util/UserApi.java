/*
 * Builds request URLs for the account, forum, card and helper services and turns their JSON
 * replies into positional Object arrays, whose slot order callers must follow. URL builders join
 * each params row as '&key=value', and only the login and register builders URL-encode values.
 * Parsers never throw: failures are logged and the defaults stand. uploadAvatar repeats
 * ImageUploadTask's upload with the same retry cap, without logging the response.
 */
package com.lorvaria.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.lorvaria.model.GameInfo;

import cn.lorvaria.baoleizhiye.network.ApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserApi {

	public  void uploadAvatar(String uid, File file,ResultCallback callback, Context context) {
		List<String[]> fields= new ArrayList<String[]>();
		String[] fieldAry=new String[]{"uid",uid};
		fields.add(fieldAry);
		fieldAry=new String[]{"submit","submit"};
		fields.add(fieldAry);
		List<String[]> filesMeta=new ArrayList<String[]>();
		String[] meta=new String[4];
		meta[3]=file.getAbsolutePath();
		String filePath = meta[3];
		String type = "";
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
			if (ImageUploadTask.MAX_RETRY_COUNT==retryCounter){
				callback.onError("请求出错啦!");
				return;
			}
			try {
				byte[] result=ApiClient.postMultipart("http://uc.portal.example/zhushouapi.php", fields, filesMeta);
				String resInfo=new String(result);
				JSONObject json = new JSONObject(resInfo);
				resCode = json.getInt("status");
				loop=false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			retryCounter++;
		}
		callback.onSuccess(new Object[]{resCode});
	}
	
	/**
	 * Returns {status, errCode, msg}. errcode arrives as a string and is parsed, so a non-numeric
	 * value throws, which skips msg and status and leaves their defaults.
	 */
	public static Object[] parseSetUserInfo(JSONObject object){
		String msg="";
		int status=0;
		int errCode=0;
        for(int i=0;i<50;i++){
        	try {
				if(object.has("errcode")){
					errCode=Integer.parseInt(object.getString("errcode"));
				}
				if(object.has("msg")){
					msg=object.getString("msg");
				}
				status=object.getInt("status");
			} catch (Exception e) {
				Log.i("出错啦!用户修改资料错误请看======>", e.toString());
			}
        }
        return new Object[]{status,errCode,msg};
		
	}
	
	/**
	 * Values are appended unencoded, so a value containing '&' or a space changes the query;
	 * params must be non-null.
	 */
	public static String buildSetUserInfoUrl(String[][] params) {
		String urlStr = "http://pass.portal.example/api2/setUserInfo/?json=1";
		for (String[] fieldAry : params) {
			urlStr += ("&" + fieldAry[0] + "=" + fieldAry[1]);
		}
		return urlStr;
	}
	
	/**
	 * Returns {gameInfo, resCode, msg}.
	 */
	public static Object[] parseUserInfo(JSONObject object){
		String msg="";
		GameInfo gameInfo=null;
		String uid="";
		String username="";
		String email="";
		String avatarUrl="";
		String gender="";
		String birthday="";
		String address="";
		int resCode=0;
        for(int i=0;i<50;i++){
        	try {
        		if(object.has("errcode")){
					resCode=Integer.parseInt(object.getString("errcode"));
					// With errcode present the profile fields stay empty and GameInfo is built
					// with uid -1.
					uid = "-1";
				}else {
					// An empty uid becomes 0 so Integer.valueOf succeeds; a missing key or a
					// non-numeric uid throws and leaves gameInfo null.
					uid = "".equals(object.getString("uid")) || null == object.getString("uid") ? "0"
							: object.getString("uid");
					username = object.getString("username");
					email = object.getString("email");
					avatarUrl = object.getString("facial");
					gender = object.getString("gender");
					birthday = object.getString("birthday");
					address = object.getString("address");
				}
				if(object.has("msg")){
					msg=object.getString("msg");
				}
				 gameInfo=new GameInfo(Integer.valueOf(uid), username, email, avatarUrl,gender,birthday,address);				
			} catch (Exception e) {
				Log.i("出错啦!得到用户资料详细资料错误请看======>", e.toString());
				// A missing profile key also lands here, so callers must null-check slot 0, while
				// resCode and msg may still be set.
				gameInfo=null;
			}
        }
        return new Object[]{gameInfo,resCode,msg};
		
	}
	
    public static String buildGetUserInfoUrl(String uid) {
    	long statTime = System.currentTimeMillis() / 1000;
    	// One timestamp feeds both the key and the time parameter, so the two always match.
    	String gameKey = AppIdUtils.encode(AppIdUtils.encode(AppIdUtils.key) + statTime);
    	return "http://pass.portal.example/api2/getUserinfo/uid/"+ uid +"/?gamedogkey="+gameKey +"&time="+ statTime;
    }
    
    public static String buildLostPasswordUrl(String email,String username){
    	
    	// Email and username are concatenated unencoded; the key and time both use
    	// AppIdUtils.timeValue rather than the current time.
    	return Config2.ApiUrls.BBS_MEMBER_URL+"mod=lostpasswd&lostpwsubmitzhushouapi=yes&"+ "email="+email+"&username="+username+"&" +  "gamedogkey=" +
 		   AppIdUtils.encode(AppIdUtils.encode(AppIdUtils.key)+AppIdUtils.timeValue) 
		 		+"&time="+ AppIdUtils.timeValue;
    }
    
    public static Object[] parseFindPasswordResult(JSONObject object){
    	int status=0;
		// The default success text is kept when status is positive, and also when status cannot be
		// read, which leaves status 0; callers should judge by slot 0.
		String message="密码成功发送您邮箱，请立即登录邮箱重置密码，三天内如不处理示为重置无效";
		try{
			status=object.getInt("status");
			if(status <= 0){
				message=object.getString("msg");
			}
		}catch (Exception e) {
			Log.i("出错啦!密码找回数据返回错误请看======>", e.toString());
		}
		return new Object[]{status,message};
    }
    public static String buildLostPasswordPageUrl(String email){
    	
    	return Config2.ApiUrls.BBS_MEMBER_URL+"mod=lostpasswd&lostpwsubmitzhushouapi=yes&email="+email;
    }
	
	/**
	 * Unlike buildKaPageUrl and buildZhushouUrl, a null params throws here. buildUrl passes an
	 * empty fragment, giving '...index.php?&key=value'.
	 */
	public static String buildKaUrl(String aParam,String[][] params) {
		String urlStr = Config2.ApiUrls.getKaBaseUrl()+aParam;
		for (String[] fieldAry : params) {
			urlStr += ("&" + fieldAry[0] + "=" + fieldAry[1]);
		}
		return urlStr;
	}
	
	/**
	 * Hard-codes the same base as Config2.ApiUrls.ZHUSHOU_URL rather than referencing it.
	 */
	public static String buildZhushouUrl(String aParam,String[][] params) {
		String urlStr = "http://api.portal.example/index.php?"+aParam;
		if (params != null) {
			for (String[] fieldAry : params) {
				urlStr += ("&" + fieldAry[0] + "=" + fieldAry[1]);
			}
		}
		return urlStr;
	}

	public static String buildKaPageUrl(String aParam,String[][] params) {
		String urlStr = Config2.ApiUrls.getKaBaseUrl() + aParam;
		if(params!=null) {
			for (String[] fieldAry : params) {
				urlStr += ("&" + fieldAry[0] + "=" + fieldAry[1]);
			}
		}
		return urlStr;
	}

	public static String buildLoginUrl(String[][] params) {
		String urlStr = "https://pass.portal.example/user/loginjsonp/?json=1";
		for (String[] fieldAry : params) {
			// Only values pass through Uri.encode and keys stay raw: the row {"name","a b"}
			// becomes '&name=a%20b'.
			urlStr += ("&" + fieldAry[0] + "=" + Uri.encode(fieldAry[1]));
		}
		return urlStr;
	}
	
	public static String buildRegisterUrl(String[][] params) {
		String urlStr = "https://pass.portal.example/api2/reg/?json=1";
		for (String[] fieldAry : params) {
			urlStr += ("&" + fieldAry[0] + "=" + Uri.encode(fieldAry[1]));
		}
		return urlStr;
	}
	
	public static String buildCardBoxUrl(String[][] params) {
		return buildKaUrl("m=apizhushou&a=cardbox", params);
	}

	public static String buildCardBoxDeleteUrl(String[][] params) {
		return buildKaUrl("m=apizhushou&a=cardboxdele", params);
	}
	
	public static String buildUrl(String[][] params) {
		return buildKaUrl("", params);
	}

	public static Object[] parseLoginResult(JSONObject object) {
		int status = 0;
		String msg = "恭喜，您已经登录成功！";
		String uid="";
		try {
			status = object.getInt("status");
			// Only status 1 is success and reads info.uid; any other status, including 2, reads
			// msg. A parse failure leaves status 0 and the success text.
			if (status != 1) {
				msg = object.getString("msg");
			} else {
				JSONObject infoJson = object.getJSONObject("info");
				uid = infoJson.getString("uid");
			}
		} catch (Exception e) {
			Log.i("出错啦!用户登录数据错误请看======>", e.toString());
		}
		return new Object[] { status, uid, msg };
	}
	
	/**
	 * uid is inserted as a number, so no encoding is needed.
	 */
	public static String buildAvatarUrl(int uid){
		return "http://uc.portal.example/avatar.php?size=middle&uid="+uid;
	}

	public static Object[] parseRegisterResult(JSONObject object) {
		int status = 0;
		String msg = "恭喜，您已注册成功！";
		try {
			status = object.getInt("status");
			// Here any positive status counts as success, unlike parseLoginResult, which requires
			// exactly 1.
			if (status <= 0) {
				msg = object.getString("msg");
			} 
		} catch (Exception e) {
			Log.i("出错啦!用户注册数据错误请看======>", e.toString());
		}
		return new Object[] { status, msg };
	}
}
