/*
 * Holds app-wide static settings and shared state: identifiers, a start timestamp in epoch
 * seconds, the download directory, a shared adapter list, groups of integer code constants and the
 * service endpoint URLs. getMetaData reads one string entry from the application's manifest
 * meta-data. ApiUrls supplies base URLs that callers extend with query parameters, and it builds
 * one signed URL whose sign and time are computed at call time.
 */
package com.lorvaria.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class Config2 {

	/**
	 * Static and non-final, so any code may overwrite these values at runtime.
	 */
	public static String signKey = "YOUR_SIGN_KEY";

	public static String appId = "YOUR_APP_ID";

	/**
	 * Set once when the class loads, in seconds rather than milliseconds.
	 */
	public static long startTime = System.currentTimeMillis() / 1000;

	public static String packageName = "cn.lorvaria.down";

	/**
	 * Built from the external storage root when the class loads; the trailing slash lets callers
	 * append file names directly.
	 */
	public static String downloadDir = Environment.getExternalStorageDirectory() + "/gamedogmarket/gamed/";

	/**
	 * Mutable static list shared by every caller; nothing here adds, removes or synchronizes
	 * entries.
	 */
	public static List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();
	
	public static String getMetaData(Context context, String name) {
		String value = null;
		// A null context or name returns null without touching PackageManager.
		if (null == context || null == name) {
			return value;
		}
		try {
			PackageManager packageManager = context.getPackageManager();
			// GET_META_DATA is needed, or metaData comes back null.
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != applicationInfo && null != applicationInfo.metaData) {
				// Bundle.getString yields null when the key is absent or holds a non-string value,
				// so numeric meta-data entries read as null here.
				value = applicationInfo.metaData.getString(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is logged and null is returned.
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * These inner classes are non-static, but their constants are compile-time values, so callers
	 * use them as Config2.RequestCodes.CODE_174 without an instance; each value equals its name's
	 * suffix.
	 */
	public class RequestCodes {
		public static final int CODE_582 = 582;

		public static final int CODE_174 = 174;

		public static final int CODE_175 = 175;

		public static final int CODE_177 = 177;

		public static final int CODE_179 = 179;

		public static final int CODE_526 = 526;

		public static final int CODE_527 = 527;

		public static final int CODE_528 = 528;

		public static final int CODE_529 = 529;

		public static final int CODE_530 = 530;

		public static final int CODE_531 = 531;

		public static final int CODE_178 = 178;

		public static final int CODE_0 = 0;

		public static final int CODE_161 = 161;

		public static final int CODE_162 = 162;

		public static final int CODE_168 = 168;

		public static final int CODE_268 = 268;

		public static final int CODE_269 = 269;

		public static final int CODE_163 = 163;

		public static final int CODE_267 = 267;

		public static final int CODE_167 = 167;

		public static final int CODE_166 = 166;

		public static final int CODE_266 = 266;

		public static final int CODE_164 = 164;

		public static final int CODE_169 = 169;

		public static final int CODE_165 = 165;

		public static final int CODE_270 = 270;

		public static final int CODE_271 = 271;

		public static final int CODE_521 = 521;

		public static final int CODE_522 = 522;

		public static final int CODE_523 = 523;

		public static final int CODE_571 = 571;

		public static final int CODE_520 = 520;

		public static final int CODE_525 = 525;

		public static final int CODE_576 = 576;

		public static final int CODE_170 = 170;

		public static final int CODE_172 = 172;

		public static final int CODE_173 = 173;

		public static final int CODE_1093 = 1093;

	}

	public class ErrorCodes {

		public static final int CODE_0 = 0;

		public static final int CODE_1 = 1;

		public static final int CODE_2 = 2;

		public static final int CODE_3 = 3;

		public static final int CODE_99 = 99;
		
		public static final int CODE_16 = 16;

	}

	public class FlagValues {

		public static final int CODE_0 = 0;

		public static final int CODE_1 = 1;

	}

	public class ItemCodes {

		public static final int CODE_0 = 0;

		public static final int CODE_1 = 1;

		public static final int CODE_2 = 2;

		public static final int CODE_3 = 3;

		public static final int CODE_4 = 4;

		public static final int CODE_5 = 5;

		public static final int CODE_6 = 6;

		public static final int CODE_7 = 7;

		public static final int CODE_8 = 8;

		public static final int CODE_9 = 9;

		public static final int CODE_10 = 10;
	}

	public class OptionCodes {

		public static final int CODE_0 = 0;

		public static final int CODE_1 = 1;

		public static final int CODE_2 = 2;

		public static final int CODE_3 = 3;

		public static final int CODE_4 = 4;

		public static final int CODE_5 = 5;

		public static final int CODE_6 = 6;

		public static final int CODE_7 = 7;

		public static final int CODE_8 = 8;

	}

	/**
	 * Declared out of numeric order; each value still matches its name.
	 */
	public class ViewTypeCodes {

		public static final int CODE_7 = 7;

		public static final int CODE_8 = 8;

		public static final int CODE_5 = 5;

		public static final int CODE_6 = 6;

	}

	public class TypeCodes {

		public static final int CODE_0 = 0;

		public static final int CODE_1 = 1;

		public static final int CODE_2 = 2;

		public static final int CODE_3 = 3;

		public static final int CODE_4 = 4;

		public static final int CODE_5 = 5;
	}

	public class StateCodes {

		public static final int CODE_0 = 0;

		public static final int CODE_1 = 1;

		public static final int CODE_2 = 2;

		public static final int CODE_3 = 3;

		public static final int CODE_4 = 4;

		public static final int CODE_5 = 5;

		public static final int CODE_6 = 6;
	}
	
	/**
	 * Endpoint bases. BBS_MEMBER_URL and ZHUSHOU_URL end in '?' so callers append 'key=value'
	 * pairs directly, and ZHUSHOU_URL_ALT holds the same value as ZHUSHOU_URL.
	 */
	public static class ApiUrls {
        public static final String PASS_HOST = "http://pass.portal.example";
        public static final String LOGIN_URL = "https://pass.portal.example/index.php?m=api5&a=login&type=3";
        public static final String REGISTER_URL = "https://pass.portal.example/index.php?m=api5&a=reg";
        public static final String SEND_SMS_URL = "https://pass.portal.example/index.php?m=api5&a=sendSms";
        public static final String RESET_MOBILE_URL = "https://pass.portal.example/index.php?m=api5&a=resetMobile";
        public static final String RESET_PASSWORD_URL = "https://pass.portal.example/index.php?m=api5&a=resetPassword";
        public static final String BBS_MEMBER_URL = "http://bbs.portal.example/member.php?";
        public static final String ZHUSHOU_URL = "http://api.portal.example/index.php?";
        public static final String ZHUSHOU_URL_ALT = "http://api.portal.example/index.php?";
        
        /**
         * The sign is computed as encode(encode(prefix + epoch seconds) + suffix) through
         * AppIdUtils, time carries epoch seconds, and the trailing '&' lets callers append more
         * parameters.
         */
        public static final String buildLinghaoUrl() {
        	return "http://ka.portal.example/index.php?m=apizhushou&a=linghao&sign="+ 
            		AppIdUtils.encode(AppIdUtils.encode(AppIdUtils.getPrefix() + System.currentTimeMillis() / 1000)+AppIdUtils.getSuffix()) 
    	 		+"&time="+ System.currentTimeMillis() / 1000 +"&";
        }
        
        /**
         * Ends in '?'; UserApi's builders append an 'm=...&a=...' fragment, or a bare '&key=value'
         * list, after it.
         */
        public static final String getKaBaseUrl() {
	        return "http://ka.portal.example/index.php?";
        }
    }
	
	
}
