/*
 * Turns JSON replies from the portal's news, app-list, forum, comment and account services into
 * the app's data objects, and builds GET URLs for those services by appending key=value pairs from
 * String[][] arrays to fixed base addresses. Most parsers share one pattern. A while loop flagged
 * by inaction re-reads the same JSONObject, each list entry sits in its own try so a bad entry is
 * dropped without losing the rest, and failures leave default values in the result. Multi-value
 * results come back as untyped Object[] whose slot order differs per method, so callers must cast
 * by position. Two methods hand their result to a ResponseCallback instead of returning it, and
 * nothing here keeps state between calls.
 */
package cn.lorvaria.baoleizhiye.util;

import android.content.Context;
import android.util.Log;

import cn.lorvaria.baoleizhiye.data.AppListItemData;
import cn.lorvaria.baoleizhiye.data.BannerData;
import cn.lorvaria.baoleizhiye.data.BbsData;
import cn.lorvaria.baoleizhiye.data.BbsImageUrl;
import cn.lorvaria.baoleizhiye.data.Comment;
import cn.lorvaria.baoleizhiye.data.EmojiData;
import cn.lorvaria.baoleizhiye.data.NewsDetailInfo;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.data.OnlineData;
import cn.lorvaria.baoleizhiye.data.PlateData;
import cn.lorvaria.baoleizhiye.network.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API JSON 解析
 */
public class ApiParser {
	public static String getAvatarUrl(int uid){
		// The current time in milliseconds is appended as an extra, unnamed query part, so every
		// call returns a different URL even for the same uid.
		return "http://ucenter.portal.example/avatar.php?size=middle&uid="+uid+"&"+System.currentTimeMillis();
	}
	/**
	 * 首页轮播图信息
	 * @param data
	 * @return
	 */
	public static List<BannerData> parseBanners(JSONObject data){
		List<BannerData> infoList = new ArrayList<BannerData>();
		boolean inaction = true;
		int num = 0;
		// The loop re-reads the same data on every pass. num is raised at both the top and the
		// bottom of each pass, so a failing read is logged with num 1, 3, 5, 7 and 9, and the
		// sixth pass (num 11) breaks out. At most six passes run, and the list is then returned as
		// cleared, which is empty.
		while(inaction){
			num++;
			try{
				// Cleared at the start of each pass so entries are never doubled when a pass
				// repeats.
				infoList.clear();
				JSONArray array = data.getJSONArray("data");
				int counts=array.length();
				for(int i=0;i<counts;i++){
					// A missing field throws here and only this entry is skipped, silently.
					try{
						JSONObject info=array.getJSONObject(i);
						String aid = info.getString("aid");
						String title = info.getString("title");
						String description = info.getString("description");
						String litpic = info.getString("litpic");
						String pubdate = info.getString("pubdate");
						// The array index i is stored as the banner's position, so positions
						// follow JSON order and keep gaps where an entry was dropped: if entry 1
						// lacks title, the list holds positions 0 and 2.
						BannerData childInfo = new BannerData(aid, title, description, litpic,pubdate,i);
						infoList.add(childInfo);
					}catch(Exception e){
						
					}
				}
				inaction = false;
			}catch(Exception e){
				if(num <= 10){
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第"+num+"次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				}else{
					break;
				}
			}
			num++;
		}
		return infoList;
	}
	/**
	 * 新闻详情
	 * @param data
	 * @return
	 */
	public static NewsDetailInfo parseNewsDetail(JSONObject data,boolean status){
		NewsDetailInfo newsDetailInfo = new NewsDetailInfo();
		boolean inaction = true;
		int num = 0;
		//重新包装
		while(inaction){
			num++;
			try{
				// All four reads come before any setter, so a failed read leaves every field unset
				// rather than half-filled.
				String aid = data.getString("aid");
				String title = data.getString("title");
				String url = data.getString("url");
				String pubdate = data.getString("pubdate");
				newsDetailInfo.setAid(aid);
				newsDetailInfo.setTitle(title);
				newsDetailInfo.setUrl(url);
				newsDetailInfo.setPubdate(pubdate);
				// The main fields are already marked done here, so nothing inside the video block
				// below can cause another pass.
				inaction = false;
				List<String> bodyshipinlist = new ArrayList<String>();
				try{
					//视频路径
					JSONArray infoArray = data.getJSONArray("bodyshipinarray");
					for(int i=0;i<infoArray.length();i++){
						try{
							if(infoArray.get(i) != null){
								// Elements are stored through toString, so numbers or nested
								// objects in the array end up in their text form.
								bodyshipinlist.add(infoArray.get(i).toString());
							}
						}catch(Exception e){
							e.toString();
						}
					}
					newsDetailInfo.setList(bodyshipinlist);
				}catch(Exception e){
					inaction = false;
				}
				inaction = false;
			}catch(Exception e){
				if(num <= 10){
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第"+num+"次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				}else{
					break;
				}
			}
			num++;
		}
		return newsDetailInfo;
	}
	/**
	 * 新闻攻略
	 * @param data
	 * @return Object[]{next,newsRaiders}
	 */
	public static Object[] parseNewsRaiderList(JSONObject data){
		boolean next = false;
		List<NewsRaiders> newsRaidersList = new ArrayList<NewsRaiders>();
		boolean inaction = true;
		int num = 0;
		//重新包装
		while(inaction){
			num++;
			try{
				newsRaidersList.clear();
				// next is read before the array, so if data is missing the list stays empty while
				// next may already hold the server's value.
				next = data.getBoolean("next");
				JSONArray array = data.getJSONArray("data");
				int counts=array.length();
				for(int i=0;i<counts;i++){
					try{
						JSONObject info=array.getJSONObject(i);
						String aid = info.getString("aid");
						String title = info.getString("title");
						// Only aid, title, pubdate and litpic are required; every other text field
						// defaults to an empty string when absent, and click defaults to 0.
						String shorttitle = "";
						if(info.has("shorttitle")){
							shorttitle = info.getString("shorttitle");
						}
						String desc = "";
						if(info.has("description")){
							desc = info.getString("description");
						}
						String pubdate = info.getString("pubdate");
						String litpic = info.getString("litpic");
						String arcurl = "";
						if(info.has("arcurl")){
							arcurl = info.getString("arcurl");
						}
						String typename = "";
						if(info.has("typename")){
							typename = info.getString("typename");
						}
						String number = "";
						if(info.has("number")){
							number = info.getString("number");
						}
						String downios = "";
						if(info.has("downios")){
							downios = info.getString("downios");
						}
						String writer = "";
						if(info.has("writer")){
							writer = info.getString("writer");
						}
						String size = "";
						if(info.has("size")){
							size = info.getString("size");
						}
						String version = "";
						if(info.has("version")){
							version = info.getString("version");
							// A JSON null comes back from getString as the text "null", so that
							// case is replaced by the default label too; an absent version key
							// stays an empty string instead.
							if(version==null||version.equals("null")){
								version = "通用";
							}
						}
						int click = 0;
						if(info.has("click")){
							click =  info.getInt("click");
						}
						NewsRaiders listData = new NewsRaiders(aid, title, shorttitle, desc, pubdate, litpic, arcurl, downios, writer, typename, size, version, click);
						// number is not a constructor argument and is set afterward; it is empty
						// when the key is absent.
						listData.setNumber(number);
						newsRaidersList.add(listData);
					}catch(Exception e){
						
					}
				}
				inaction = false;
			}catch(Exception e){
				if(num <= 10){
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第"+num+"次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				}else{
					break;
				}
			}
			num++;
		}
		// Slot 0 is the Boolean next flag and slot 1 the list, the reverse of the order
		// deliverNewsList uses.
		return new Object[]{next,newsRaidersList};
	}
	/**
	 * 新闻详情
	 * @param data
	 * @return
	 */
	public static NewsDetailInfo parseNewsDetailInfo(JSONObject data){
		NewsDetailInfo newsDetailInfo = new NewsDetailInfo();
		boolean inaction = true;
		int num = 0;
		//重新包装
		while(inaction){
			num++;
			try{
				// The same top-level reads as parseNewsDetail, without the video list, so the
				// returned object's list is never set here.
				String aid = data.getString("aid");
				String title = data.getString("title");
				String url = data.getString("url");
				String pubdate = data.getString("pubdate");
				newsDetailInfo.setAid(aid);
				newsDetailInfo.setTitle(title);
				newsDetailInfo.setUrl(url);
				newsDetailInfo.setPubdate(pubdate);
				inaction = false;
			}catch(Exception e){
				if(num <= 10){
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第"+num+"次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				}else{
					break;
				}
			}
			num++;
		}
		return newsDetailInfo;
	}
	/**
	 * 删除我的礼包
	 * @param params
	 * @return
	 */
	public static String buildCardBoxDeleteUrl(String[][] params ){
		// The fixed query m=ka&a=cardboxdele goes in front of the caller's pairs on the market
		// host; null params give just that query.
		return buildMarketApiUrl("m=ka&a=cardboxdele", params);
	}
	/**
	 * 删除对应的我的礼包类别
	 * @param data
	 * @return
	 */
	public static boolean parseGiftDeleteResult(JSONObject data){
		boolean inaction = true;
		int num = 0;
		boolean deleteresult = false;
		//重新包装
		while(inaction){
			// This loop never retries: a missing or non-boolean result breaks out at once and
			// false is returned, so false covers both a refused delete and an unreadable reply.
			// The logged counter is always 0 because the break comes before num is raised.
			try{
				deleteresult  = data.getBoolean("result");
				inaction = false;
			}catch(Exception e){
				LogUtil.logError("连接失败 进行第"+num+"次重连连接");
				Log.i("出错啦!礼包删除错误请看======>", e.toString());
				break;
			}
			num++;
		}
		return deleteresult;
	}
	/**
	 * 我的礼包
	 * @param params
	 * @return
	 */
	public static String buildCardBoxUrl(String[][] params){
		return buildMarketApiUrl("m=ka&a=cardbox", params);
	}
	
	public static String buildMarketApiUrl(String url, String[][] params) {
		String data = "http://marketapi.portal.example/index.php?" + url;
		// Null params return the base plus the fixed query. Each pair needs at least two elements,
		// and keys and values are appended exactly as given with nothing encoded, so an & or =
		// inside a value becomes part of the query. Example: url m=ka&a=cardbox with {{"uid","5"}}
		// gives ...index.php?m=ka&a=cardbox&uid=5.
		if (params != null) {
			for (int i = 0; i < params.length; i++)
				data += "&" + params[i][0] + "=" + params[i][1];
		}
		return data;
	}

	/**
	 * 攻略列表
	 * 
	 * @param data
	 * @return
	 */
	public static List<NewsRaiders> parseRaiderList(JSONObject data) {
		List<NewsRaiders> infoList = new ArrayList<NewsRaiders>();
		boolean inaction = true;
		int num=0;
		// This loop runs exactly once: inaction is cleared at the end of the pass whether or not
		// it failed. An error reading data therefore returns the cleared, empty list.
		while(inaction){
			try{
				infoList.clear();
				JSONArray array = data.getJSONArray("data");
				int counts = array.length();
				for (int i = 0; i < counts; i++) {
					try{
						JSONObject info = array.getJSONObject(i);
						String title = info.getString("title");
						String shortTitle=info.getString("shorttitle");
						// getString throws rather than return null for a missing aid, which drops
						// the entry. An empty aid becomes "0", so "aid":"" yields aid "0".
						String aid = "0";
						if(info.getString("aid")!=null&&!info.getString("aid").equals(""))
							aid=info.getString("aid");
						String desc = info.getString("description");
						String litpic = info.getString("litpic");
						String pubdate = info.getString("pubdate");
						// An entry missing arcurl is dropped like one missing any other field read
						// here.
						String arcurl=info.getString("arcurl");
						NewsRaiders childInfo = new NewsRaiders();
						childInfo.setAid(aid);
						childInfo.setTitle(title);
						childInfo.setShortTitle(shortTitle);
						childInfo.setDesc(desc);
						childInfo.setLitpic(litpic);
						childInfo.setPubdate(pubdate);
						infoList.add(childInfo);
					}catch(Exception e){
						
					}
				}
			}catch(Exception e){
				LogUtil.logError("连接失败 进行第"+num+"次重连连接");
				Log.i("获取获取宠物大全数据错误请看======>", e.toString());
			}
			num++;
			inaction=false;
		}
		return infoList;
	}
	
	/**
	 * 应用列表
	 * @param data
	 * @param context
	 * @return
	 */
	public static List<AppListItemData> parseAppList(JSONObject data, Context context) {
		List<AppListItemData> infoList = new ArrayList<AppListItemData>();
		
		boolean inaction = true;
		int num = 0;

		while (inaction) {
			num++;
			try {
				infoList.clear();
				JSONArray array = data.getJSONArray("data");
				int counts = array.length();

				for (int i = 0; i < counts; i++) {
					try {
						JSONObject info = array.getJSONObject(i);

						// Every field read with getString, getInt or getBoolean is required; a
						// missing one drops that app from the list.
						int id = info.getInt("id");
						String title = info.getString("title");
						String token = info.getString("token");
						String litpic = info.getString("icon");
						String versions = info.getString("versions");
						int classid = info.getInt("classid");
						String channel = info.getString("channel");
						String appkey = info.getString("appkey");
						String typename = info.getString("typename");
						String remark = info.getString("remark");
						String zq = info.getString("zq");
						int did = info.getInt("did");

						int rank_temp = 0;
						int versionCode_temp = 0;
						float size_temp = 0;
						// rank and versioncode arrive as strings. An empty string maps to 0,
						// otherwise the trimmed text is parsed, so " 12 " gives 12, while "abc"
						// throws NumberFormatException and drops the app.
						String rank = info.getString("rank");
						if(rank.equals(""))
							rank_temp=0;
						else
							rank_temp= Integer.parseInt(info.getString("rank").trim());
						String versionCode = info.getString("versioncode");
						if(versionCode.equals(""))
							versionCode_temp=0;
						else
							versionCode_temp=Integer.parseInt(info.getString("versioncode").trim());
						
						// size has its own try, so a missing or non-numeric size leaves 0 but
						// keeps the app; "" also gives 0, and "3.5" gives 3.5f.
						try {
							String size= info.getString("size");
							if(size.equals(""))
								size_temp=0;
							else
								size_temp=(float) info.getDouble("size");
						} catch (Exception e) {
						}
						
						boolean zt = info.getBoolean("zt");
						boolean ka = info.getBoolean("ka");

						// The icon field is passed where litpic goes; the third argument is always
						// empty and the last is always null here.
						AppListItemData childInfo = new AppListItemData(id, title, "", litpic,
								versions, size_temp,rank_temp, classid, token, appkey, versionCode_temp,
								zt, ka, typename, remark, did,zq,null);

						infoList.add(childInfo);
					} catch (Exception e) {

					}
				}
				inaction = false;

			} catch (Exception e) {
				if (num <= 10) {
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第" + num + "次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				} else {
					break;
				}
			}
			num++;
		}
		return infoList;
	}

	public static String buildListUrl(String[][] params) {
		String url = "http://zhushouapi.portal.example/index.php?m=android&a=lists";
		// params must not be null here, unlike in buildMarketApiUrl; pairs are appended unencoded
		// after the fixed m=android&a=lists query.
		for (int i = 0; i < params.length; i++)
			url += "&" + params[i][0] + "=" + params[i][1];
		
		return url;
	}
	/**
	 * 帖子列表
	 * @param param
	 * @return
	 */
	public static String buildForumListUrl(String[][] param){
		String url = "http://bbs.portal.example/api/zhushouapi.php?action=list";
		// The same appending rule as buildListUrl, on the forum host with action=list; param must
		// not be null.
		for (int i = 0; i < param.length; i++)
			url += "&" + param[i][0] + "=" + param[i][1];
		return url;
	}
	/**
	 * 解析版块和版主等信息
	 * @param data
	 * @return
	 */
	public static PlateData parsePlateData(JSONObject data){
		// Stays null unless every field below is read and parsed, so callers must handle a null
		// result once the passes end.
		PlateData plateData = null;
		boolean inaction = true;
		int num = 0;

		while (inaction) {
			num++;
			try {
				String name = data.getString("name");
				String threads = data.getString("threads");
				String todayposts = data.getString("todayposts");
				String favtimes = data.getString("favtimes");
				String icon = data.getString("icon");
				String isfavorite = data.getString("isfavorite");
				plateData = new PlateData();
				plateData.setName(name);
				// Counts arrive as strings and are parsed to int; a non-numeric value such as ""
				// throws and leads to another pass over the same data.
				plateData.setThreads(Integer.parseInt(threads));
				plateData.setTodayposts(Integer.parseInt(todayposts));
				plateData.setFavtimes(Integer.parseInt(favtimes));
				plateData.setIcon(icon);
				plateData.setIsfavorite(Integer.parseInt(isfavorite));
				inaction = false;
			} catch (Exception e) {
				if (num <= 10) {
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第" + num + "次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				} else {
					break;
				}
			}
			num++;
		}
		return plateData;
	}
	
	/**
	 * 解析返回的状态和信息
	 * @param data
	 * @return
	 */
	public static Object[] parseStatusAndMessage(JSONObject data){
		// If status or msg cannot be read, the defaults 0 and "" are returned, so a status of 0
		// looks the same as a failed read.
		int status = 0;
		String msg = "";
		boolean inaction = true;
		int num = 0;

		while (inaction) {
			num++;
			try {
				status = data.getInt("status");
				msg = data.getString("msg");
				inaction = false;
			} catch (Exception e) {
				if (num <= 10) {
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第" + num + "次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				} else {
					break;
				}
			}
			num++;
		}
		// Slot 0 holds the status as an Integer, slot 1 the message.
		return new Object[]{status,msg};
		
	}
	/**
	 * 发表帖子
	 * @param params
	 * @return
	 */
	public static String buildPostUrl(String[][] params) {
		String url = "http://bbs.portal.example/api/zhushouapi.php?action=post";
		// params must be non-null; pairs are appended unencoded after action=post.
		for (int i = 0; i < params.length; i++)
			url += "&" + params[i][0] + "=" + params[i][1];
		return url;
	}
	/**
	 * 回复
	 * @param params
	 * @return
	 */
	public static String buildReplyUrl(String[][] params){
		String url = "http://bbs.portal.example/api/zhushouapi.php?action=reply";
		// The same rule as buildPostUrl, with action=reply.
		for (int i = 0; i < params.length; i++)
			url += "&" + params[i][0] + "=" + params[i][1];
		return url;
	}
	/**
	 * 解析返回来的状态和信息
	 * @param json
	 * @return
	 */
	public static Object[] parseStatusJson(String json){
		int status = 0;
		String msg = "";
		boolean inaction = true;
		int num = 0;

		while (inaction) {
			num++;
			try {
				// The string is parsed inside the try, so a null or malformed string is handled
				// like a missing field and ends with the defaults 0 and "".
				JSONObject data = new JSONObject(json);
				status = data.getInt("status");
				msg = data.getString("msg");
				inaction = false;
			} catch (Exception e) {
				if (num <= 10) {
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第" + num + "次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				} else {
					break;
				}
			}
			num++;
		}
		return new Object[]{status,msg};
	}
	/**
	 * 解析返回来的状态和信息
	 * @param json
	 * @return
	 */
	public static Object[] parseStatusString(String json){
		int status = 0;
		String msg = "";
		boolean inaction = true;
		int num = 0;

		while (inaction) {
			num++;
			try {
				// Behaves exactly like parseStatusJson: same parsing, defaults and slot order.
				JSONObject data = new JSONObject(json);
				status = data.getInt("status");
				msg = data.getString("msg");
				inaction = false;
			} catch (Exception e) {
				if (num <= 10) {
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第" + num + "次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				} else {
					break;
				}
			}
			num++;
		}
		return new Object[]{status,msg};
	}
	/**
	 * 解析返回来的状态和信息
	 * @param data
	 * @return
	 */
	public static Object[] parseStatusObject(JSONObject data){
		int status = 0;
		String msg = "";
		boolean inaction = true;
		int num = 0;

		while (inaction) {
			num++;
			try {
				// The same reads and defaults as parseStatusAndMessage, on an already parsed
				// object.
				status = data.getInt("status");
				msg = data.getString("msg");
				inaction = false;
			} catch (Exception e) {
				if (num <= 10) {
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第" + num + "次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				} else {
					break;
				}
			}
			num++;
		}
		return new Object[]{status,msg};
	}
	/**
	 * 返回评论列表
	 * @param data
	 * @return
	 */
	public static Object[] parsePostDetail(JSONObject data){
		boolean next = false;
		BbsData bbsData = null;
		List<Comment> comments = new ArrayList<Comment>();
		boolean inaction = true;
		int num = 0;

		while (inaction) {
			num++;
			// comments is cleared outside the try at the start of each pass, so a later pass never
			// keeps comments from an earlier one.
			comments.clear();
			try {
				next = data.getBoolean("next");
				JSONObject post = data.getJSONObject("post");
				String pid = post.getString("pid");
				String tid = post.getString("tid");
				String author = post.getString("author");
				String authorid = post.getString("authorid");
				String datelinename = post.getString("datelinename");
				String message = post.getString("message");
				String authoricon = post.getString("authoricon");
				// bbsData is created before the ids are parsed and before the comment array is
				// read. A failure from the id parsing onward therefore returns a non-null BbsData
				// holding only the fields set so far, and bbsData is null only when one of the
				// string reads above fails.
				bbsData = new BbsData();
				bbsData.setPid(Integer.parseInt(pid));
				bbsData.setTid(Integer.parseInt(tid));
				bbsData.setAuthor(author);
				bbsData.setAuthorid(Integer.parseInt(authorid));
				bbsData.setDateline(datelinename);
				bbsData.setMessage(message);
				bbsData.setAuthoricon(authoricon);;
				JSONArray commentData = data.getJSONArray("data");
				int counts = commentData.length();
				for (int i = 0; i < counts; i++) {
					try {
						JSONObject info = commentData.getJSONObject(i);
						String id = info.getString("id");
						String cauthor = info.getString("author");
						String cdatelinename = info.getString("datelinename");
						String comment = info.getString("comment");
						// Comment ids must parse as int; an entry with a non-numeric id is
						// dropped.
						Comment childInfo = new Comment(Integer.parseInt(id), cauthor,cdatelinename,comment);
						comments.add(childInfo);
					} catch (Exception e) {

					}
				}
				inaction = false;

			} catch (Exception e) {
				if (num <= 10) {
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第" + num + "次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				} else {
					break;
				}
			}
			num++;
		}
		// The slots are next, then the post as BbsData (possibly null), then the comment list.
		return new Object[]{next,bbsData,comments};
	}
	/**
	 * 解析表情列表
	 * @param data
	 * @return
	 */
	public static List<EmojiData> parseEmojiList(JSONObject data){
		List<EmojiData> emojiData = new ArrayList<EmojiData>();
		boolean inaction = true;
		int num = 0;

		while (inaction) {
			num++;
			emojiData.clear();
			try {
				JSONArray array = data.getJSONArray("data");
				int counts = array.length();
				for (int i = 0; i < counts; i++) {
					try {
						JSONObject info = array.getJSONObject(i);
						// An entry needs both code and imgurl; the list keeps the JSON order of
						// the entries that have them.
						String code = info.getString("code");
						String imgurl = info.getString("imgurl");
						EmojiData emoji = new EmojiData();
						emoji.setCode(code);
						emoji.setImgurl(imgurl);
						emojiData.add(emoji);
					} catch (Exception e) {

					}
				}
				inaction = false;

			} catch (Exception e) {
				if (num <= 10) {
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第" + num + "次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				} else {
					break;
				}
			}
			num++;
		}
		return emojiData;
	}
	/**
	 * 获取主题列表
	 * @param data
	 * @return
	 */
	public static Object[] parseForumThreadList(JSONObject data){
		boolean next = false;
		List<BbsData> bbsDatas = new ArrayList<BbsData>();
		boolean inaction = true;
		int num = 0;

		while (inaction) {
			num++;
			bbsDatas.clear();
			try {
				next = data.getBoolean("next");
				JSONArray array = data.getJSONArray("data");
				int counts = array.length();
				for (int i = 0; i < counts; i++) {
					try {
						JSONObject info = array.getJSONObject(i);
						String pid = info.getString("pid");
						String tid = info.getString("tid");
						String first = info.getString("first");
						String subject = info.getString("subject");
						String dateline = info.getString("dateline");
						String author = info.getString("author");
						String authoricon = info.getString("authoricon");
						String views = info.getString("views");
						String replies = info.getString("replies");
						String message = info.getString("message");
						List<BbsImageUrl> bbsImageUrls = new ArrayList<BbsImageUrl>();
						// imageids is optional. Each element is cast to String, so a numeric id in
						// that array throws ClassCastException and drops the whole thread, not
						// just that image.
						if(info.has("imageids")){
							JSONArray imageIds = info.getJSONArray("imageids");
							for(int t=0;t<imageIds.length();t++){
									String imageid= (String) imageIds.get(t);
									BbsImageUrl imageUrl = new BbsImageUrl(imageid);
									bbsImageUrls.add(imageUrl);
							}
						}
						// pid, tid and first must be numeric strings. i+1 is passed as a 1-based
						// position taken from the JSON index, so dropped entries leave gaps, for
						// example positions 1 and 3.
						BbsData childInfo = new BbsData(Integer.parseInt(pid), Integer.parseInt(tid), Integer.parseInt(first),
								subject, dateline, author, authoricon, views, replies,message,i+1,bbsImageUrls);
						bbsDatas.add(childInfo);
					} catch (Exception e) {

					}
				}
				inaction = false;

			} catch (Exception e) {
				if (num <= 10) {
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第" + num + "次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				} else {
					break;
				}
			}
			num++;
		}
		return new Object[]{next,bbsDatas};
	}
	/**
	 * 获取帖子列表
	 * @param data
	 * @return
	 */
	public static Object[] parseThreadList(JSONObject data){
		boolean next = false;
		List<BbsData> bbsDatas = new ArrayList<BbsData>();
		boolean inaction = true;
		int num = 0;

		while (inaction) {
			num++;
			bbsDatas.clear();
			try {
				next = data.getBoolean("next");
				JSONArray array = data.getJSONArray("data");
				int counts = array.length();
				for (int i = 0; i < counts; i++) {
					try {
						JSONObject info = array.getJSONObject(i);
						// Fewer fields than in parseForumThreadList: only tid is parsed to int,
						// and views and replies stay strings.
						String tid = info.getString("tid");
						String subject = info.getString("subject");
						String dateline = info.getString("dateline");
						String author = info.getString("author");
						String authoricon = info.getString("authoricon");
						String views = info.getString("views");
						String replies = info.getString("replies");
						BbsData childInfo = new BbsData(Integer.parseInt(tid),
								subject, dateline, author, authoricon, views, replies);
						bbsDatas.add(childInfo);
					} catch (Exception e) {

					}
				}
				inaction = false;

			} catch (Exception e) {
				if (num <= 10) {
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第" + num + "次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				} else {
					break;
				}
			}
			num++;
		}
		return new Object[]{next,bbsDatas};
	}
	
	/**
	 * 用户登录地址构建
	 * @param params
	 * @return
	 */
	public static String buildLoginUrl(String[][] params){
		String url = "https://pass.portal.example/user/loginjsonp/?json=1";
		// params must be non-null; pairs are appended unencoded after json=1.
		for(int i=0;i<params.length;i++){
			url += "&"+params[i][0]+"="+params[i][1];
		}
		return url;
	}
	/**
	 * 用户登录返回的数据解析
	 * @param data
	 * @return
	 */
	
	public static Object[] parseLoginResult(JSONObject data){
		int status = 0;
		// The success text is the default message and is replaced only when status is not 1.
		String msg = "恭喜，您已经登录成功！";
		String uid = "";
		boolean inaction = true;
		int num = 0;
		
		while(inaction){
			try{
				status = data.getInt("status");
				// When status is 1, the uid is read from info; any other status reads msg instead
				// and uid stays empty. If status 1 arrives without info.uid, the catch breaks out
				// and the method returns status 1 with an empty uid and the success message.
				if(status != 1){
					msg = data.getString("msg");
				}else{
					JSONObject info = data.getJSONObject("info");
					uid = info.getString("uid");
				}
				inaction = false;
			}catch(Exception e){
				LogUtil.logError("连接失败 进行第"+num+"次重连连接");
				Log.i("出错啦!用户登录数据错误请看======>", e.toString());
				break;
			}
			num++;
		}
		// The slots are status, uid and message; the loop never runs more than once.
		return new Object[]{status,uid,msg};
	}
	/**
	 * 用户注册地址构建
	 * @param params
	 * @return
	 */
	public static String buildRegisterUrl(String[][] params){
		String url = "https://pass.portal.example/api2/reg/?json=1";
		// params must be non-null; pairs are appended unencoded after json=1.
		for(int i=0;i<params.length;i++){
			url += "&"+params[i][0]+"="+params[i][1];
		}
		return url;
	}
	/**
	 * 注册数据解析
	 * @param data
	 * @return
	 */
	public static Object[] parseRegisterResult(JSONObject data){
		int status = 0;
		String msg = "恭喜，您已注册成功！";
		boolean inaction = true;
		int num = 0;
		
		while(inaction){
			try{
				status = data.getInt("status");
				// Any status above 0 keeps the default success text, and 0 or below reads msg. A
				// reply with no status returns 0 with the success text, because the default
				// message is set before the read.
				if(status <= 0){
					msg = data.getString("msg");
				}
				inaction = false;
			}catch(Exception e){
				LogUtil.logError("连接失败 进行第"+num+"次重连连接");
				Log.i("出错啦!用户注册数据错误请看======>", e.toString());
				break;
			}
			num++;
		}
		return new Object[]{status,msg};
	}
	/**
	 * 密码找回数据解析
	 * @param data
	 * @return
	 */
	public static Object[] parsePasswordRecoverResult(JSONObject data){
		int status = 0;
		String msg = "密码成功发送您邮箱，请立即登录邮箱重置密码，三天内如不处理示为重置无效";
		// No loop here, only one attempt: a failure keeps status 0 with the default text, as in
		// parseRegisterResult.
		try{
			status = data.getInt("status");
			if(status <= 0){
				msg = data.getString("msg");
			}
		}catch(Exception e){
			Log.i("出错啦!密码找回数据返回错误请看======>", e.toString());
		}
		return new Object[]{status,msg};
	}
	/**
	 * 找回密码
	 * @param email
	 * @return
	 */
	public static String buildLostPasswordUrl(String email){
		// email is appended as given, so characters such as + or & in it are not encoded.
		return "http://bbs.portal.example/member.php?mod=lostpasswd&lostpwsubmitzhushouapi=yes&email="+email;
	}
	/**
	 * 评论列表
	 * @param params
	 * @return
	 */
	public static String buildCommentListUrl(String[][] params){
		String url = "http://pinglun.portal.example/index.php?m=apizhushou&a=lists";
		// Only p[1] of each pair is used, always as aid, with pagesize 10 and page 1 fixed; two
		// pairs therefore repeat all three keys. For example {{"x","7"}} yields
		// ...a=lists&aid=7&pagesize=10&page=1.
		for(String[] p:params){
			url+="&aid="+p[1]+"&pagesize="+10+"&page="+1;
		}
		return url;
	}
	/**
	 * 新闻列表
	 * @param callback 
	 * @param data 
	 */
	public static void deliverNewsList(ResponseCallback callback, JSONObject data){
		boolean next = false;
		List<NewsRaiders> newsRaidersList = new ArrayList<NewsRaiders>();
		boolean inaction = true;
		int num = 0;
		//重新包装
		while(inaction){
			num++;
			try{
				newsRaidersList.clear();
				next = data.getBoolean("next");
				JSONArray array = data.getJSONArray("data");
				int counts=array.length();
				for(int i=0;i<counts;i++){
					try{
						JSONObject info=array.getJSONObject(i);
						// Unlike in parseNewsRaiderList, shorttitle, description and arcurl are
						// required here, and the five trailing text fields are always empty.
						String aid = info.getString("aid");
						String title = info.getString("title");
						String shorttitle = info.getString("shorttitle");
						String desc = info.getString("description");
						String pubdate = info.getString("pubdate");
						String litpic = info.getString("litpic");
						String arcurl = info.getString("arcurl");
						int click = 0;
						if(info.has("click")){
							click =  info.getInt("click");
						}
						NewsRaiders listData = new NewsRaiders(aid, title, shorttitle, desc, pubdate, litpic, arcurl, "", "","","","",click);
						newsRaidersList.add(listData);
					}catch(Exception e){
						
					}
				}
				inaction = false;
			}catch(Exception e){
				if(num <= 10){
					LogUtil.logException(e);
					LogUtil.logError("连接失败 进行第"+num+"次重连连接");
					Log.i("出错啦!错误请看--->", e.toString());
				}else{
					break;
				}
			}
			num++;
		}
		// The callback runs exactly once on the calling thread, even after every pass failed; slot
		// 0 is the list and slot 1 the Boolean next flag.
		callback.onResult(new Object[]{newsRaidersList,next});
	}
	
	/**
	 * 解析返回的在线数据
	 * @param data
	 * @return Object[]{next,onlineDataList}
	 */
	public static Object[] parseOnlineList(JSONObject data){
		boolean next = false;
		List<OnlineData> onlineDataList = new ArrayList<OnlineData>();
		boolean inaction = true;
		//重新包装
		while(inaction){
			// There is no retry: the first failure breaks out. Gson maps the whole array at once,
			// so one element it cannot convert fails the entire list, leaving it empty while next
			// may already be set.
			try{
				onlineDataList.clear();
				next = data.getBoolean("next");
				JSONArray array = data.getJSONArray("data");
				Gson gson = new Gson();
				// fromJson builds a new list that replaces the cleared one rather than filling it.
				onlineDataList = gson.fromJson(array.toString(), new TypeToken<List<OnlineData>>(){}.getType());
				inaction = false;
			}catch(Exception e){
				LogUtil.logException(e);
				Log.i("出错啦!错误请看--->", e.toString());
				break;
			}
		}
		return new Object[]{next,onlineDataList};
	}
	public static String buildZhushouUrl(String url, String[][] params) {
		// The same as buildMarketApiUrl but on the zhushouapi host; the url argument is the query
		// prefix and is reassigned, and null params are allowed.
		url = "http://zhushouapi.portal.example/index.php?" + url;
		if (params != null) {
			for (int i = 0; i < params.length; i++)
				url += "&" + params[i][0] + "=" + params[i][1];
		}
		return url;
	}
	public static void deliverRaiderList(ResponseCallback callback,JSONObject data) {

		List<NewsRaiders> raiderList = new ArrayList<>();
		boolean hasNext = false;
		// Only JSONException is caught. An exception from Gson leaves the method before the
		// callback runs, while a missing next or data still reaches the callback with false and an
		// empty list.
		try {
			hasNext = data.getBoolean("next");
			JSONArray array = data.getJSONArray("data");
			Gson gson = new Gson();
			// All NewsRaiders fields are filled by Gson's field mapping, not by the setters the
			// other parsers call.
			raiderList = gson.fromJson(array.toString(), new TypeToken<List<NewsRaiders>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callback.onResult(new Object[]{raiderList,hasNext});
	}
	/**
	 * 攻略列表
	 * 
	 * @param data
	 * @return Object[]{infoList,count}
	 */
	public static Object[] parseCountAndList(JSONObject data) {
		int count = 0;
		List<NewsRaiders> infoList = new ArrayList<NewsRaiders>();
		boolean inaction = true;
		int num=0;
		while(inaction){
			try{
				infoList.clear();
				// count is read before the array, so a reply without count returns 0 and an empty
				// list even when data is present. Entries follow the same rules as in
				// parseRaiderList, and the loop likewise runs only once.
				count = data.getInt("count");
				JSONArray array = data.getJSONArray("data");
				int counts = array.length();
				for (int i = 0; i < counts; i++) {
					try{
						JSONObject info = array.getJSONObject(i);
						String title = info.getString("title");
						String shortTitle=info.getString("shorttitle");
						String aid = "0";
						if(info.getString("aid")!=null&&!info.getString("aid").equals(""))
							aid=info.getString("aid");
						String desc = info.getString("description");
						String litpic = info.getString("litpic");
						String pubdate = info.getString("pubdate");
						String arcurl=info.getString("arcurl");
						NewsRaiders childInfo = new NewsRaiders();
						childInfo.setAid(aid);
						childInfo.setTitle(title);
						childInfo.setShortTitle(shortTitle);
						childInfo.setDesc(desc);
						childInfo.setLitpic(litpic);
						childInfo.setPubdate(pubdate);
						infoList.add(childInfo);
					}catch(Exception e){
						
					}
				}
			}catch(Exception e){
				LogUtil.logError("连接失败 进行第"+num+"次重连连接");
				Log.i("获取获取宠物大全数据错误请看======>", e.toString());
			}
			num++;
			inaction=false;
		}
		// Slot 0 is the list and slot 1 the Integer count.
		return new Object[]{infoList,count};
	}
}
