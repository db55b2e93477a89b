/*
 * Builds GET URLs for several portal hosts by appending key=value pairs to a base and a type
 * string. It fetches a user profile by uid, making up to MAX_RETRY_COUNT attempts, and uploads
 * image files one at a time as multipart POSTs through the static postMultipart helper.
 * fetchUserInfo and uploadImages report through a ResponseCallback on the calling thread. Both
 * block the caller until their network work ends.
 */
package cn.lorvaria.baoleizhiye.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.lorvaria.baoleizhiye.data.UserInfo;
import cn.lorvaria.baoleizhiye.util.ByteUtil;
import cn.lorvaria.baoleizhiye.util.LogUtil;
import cn.lorvaria.baoleizhiye.util.NetworkUtil;
import com.lorvaria.util.AppIdUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ApiClient implements RequestTask {

    /**
     * 最大重试次数
     */
    public static final int MAX_RETRY_COUNT = 10;
    public static final String FALSE_VALUE = "false";
    String defaultMessage = "Json message";
    private boolean enabled;
    private float progress;

    /**
     * 按应用名称查找包名
     *
     * @param pm
     * @param packageInfoList
     * @param gameName
     * @return 包名，未找到时为null
     */
    private String findPackageByLabel(PackageManager pm,
                                      List<PackageInfo> packageInfoList, String gameName) {
        // Returns the first package whose label equals gameName exactly, or null when nothing
        // matches or the list is empty.
        String packageName = null;
        Iterator<PackageInfo> iterator = packageInfoList.iterator();
        while (iterator.hasNext()) {
            PackageInfo packageInfo = iterator.next();
            if (pm.getApplicationLabel(packageInfo.applicationInfo).toString()
                    .equals(gameName)) {
                packageName = packageInfo.packageName;
                break;
            }
        }
        return packageName;
    }

    /**
     * URL连接组织
     *
     * @param urlType 链接类型
     * @param params  链接附带的请求参数
     * @return 一个完整的URL请求字符串
     */
    public String buildMarketUrl(String urlType, String[][] params) {
        // Each param row adds "&key=value" from its first two entries, with no encoding. For
        // example, urlType "a=list" with {{"page","2"}} gives the base followed by
        // "a=list&page=2". A row with fewer than two entries throws
        // ArrayIndexOutOfBoundsException.
        String url = "http://marketapi.portal.example/index.php?" + urlType;
        for (String[] param : params) {
            LogUtil.log("URL链接参数大小：" + param.length);
            url += "&" + param[0] + "=" + param[1];
        }
        return url;
    }

    /**
     * URL连接组织
     *
     * @param urlType 链接类型
     * @param params  链接附带的请求参数
     * @return 一个完整的URL请求字符串
     */
    public String buildKaUrl(String urlType, String[][] params) {
        // Built the same way as buildMarketUrl, against another host.
        String url = "http://ka.portal.example/index.php?" + urlType;
        for (String[] param : params) {
            LogUtil.log("URL链接参数大小：" + param.length);
            url += "&" + param[0] + "=" + param[1];
        }
        return url;
    }

    /**
     * URL连接组织
     *
     * @param urlType 链接类型
     * @param params  链接附带的请求参数
     * @return 一个完整的URL请求字符串
     */
    public String buildZhushouUrl(String urlType, String[][] params) {
        // Built the same way, without logging each row.
        String url = "http://zhushouapi.portal.example/index.php?" + urlType;
        for (String[] param : params) {
            url += "&" + param[0] + "=" + param[1];
        }
        return url;
    }

    /**
     * URL连接组织
     *
     * @param urlType 链接类型
     * @param params  链接附带的请求参数
     * @return 一个完整的URL请求字符串
     */
    public String buildCommentUrl(String urlType, String[][] params) {
        String url = "http://pinglun.portal.example/index.php?" + urlType;
        for (String[] param : params) {
            url += "&" + param[0] + "=" + param[1];
        }
        return url;
    }

    /**
     * URL连接组织
     *
     * @param urlType 链接类型
     * @param params  链接附带的请求参数
     * @return 一个完整的URL请求字符串
     */
    public String buildStatisticsUrl(String urlType, String[][] params) {
        // Built the same way, but the base path ends in "/api/index/?" rather than "index.php?".
        String url = "http://statistics.portal.example/api/index/?" + urlType;
        for (String[] param : params) {
            LogUtil.log("URL链接参数大小：" + param.length);
            url += "&" + param[0] + "=" + param[1];
        }
        return url;
    }

    @Override
    public void runMarket(String urlType[][], ResponseCallback callback,
                          Context context) {
    }

    @Override
    public void runKa(String urlType[][], ResponseCallback callback,
                      Context context) {
    }

    @Override
    public void runZhushou(String[][] params, ResponseCallback callback,
                           Context context) {
    }

    /**
     * 获取用户资料
     *
     * @param uid
     * @param callback 返回userinfo,errorcode,msg
     */
    public void fetchUserInfo(final int uid, final ResponseCallback callback,
                              final Context context) {
        int retryCount = 0;
        int errorcode = 0;
        String msg = "";
        final String url = "http://pass.portal.example/api2/getUserinfo/uid/" + uid
                + "/gamedogkey/" + AppIdUtils.encode(AppIdUtils.encode(AppIdUtils.key) + AppIdUtils.timeValue) + "/time/"
                + AppIdUtils.timeValue;
        boolean run = true;
        UserInfo userInfo = null;
        // Each pass fetches and parses once. Any exception is printed and the pass repeats, and
        // finally counts the attempt whether it succeeded or not. After ten failed passes
        // retryCount equals MAX_RETRY_COUNT, onError fires and onResult is never called.
        while (run) {
            if (MAX_RETRY_COUNT == retryCount) {
                callback.onError("请求出错啦!");
                return;
            }
            try {
                // All seven profile fields are required; a missing field throws JSONException,
                // which counts as a failed attempt and triggers a new request.
                JSONObject json = new JSONObject(new String(ByteUtil.readBytes(NetworkUtil.fetch(url, context))));
                int duid = json.getInt("uid");
                String username = json.getString("username");
                String email = json.getString("email");
                String facial = json.getString("facial");
                String gender = json.getString("gender");
                String birthday = json.getString("birthday");
                String address = json.getString("address");
                // errcode is optional and arrives as a string, so it is parsed; a non-numeric
                // value throws NumberFormatException and leads to another attempt.
                if (json.has("errcode")) {
                    errorcode = Integer.parseInt(json.getString("errcode"));
                }
                if (json.has("msg")) {
                    msg = json.getString("msg");
                }
                userInfo = new UserInfo(duid, username, email, facial, gender,
                        birthday, address);
                run = false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                retryCount++;
            }
        }
        // The result array holds userInfo, then errorcode (a boxed Integer, 0 if absent), then msg
        // (empty if absent).
        callback.onResult(new Object[]{userInfo, errorcode, msg});
    }

    /**
     * 上传图片，每个文件单独上传
     *
     * @param filelist 文件路径
     * @param callback 返回以“,”分隔的各文件上传结果
     */
    public void uploadImages(List<String> filelist,
                             ResponseCallback callback, int uid) {
        List<String> images = new ArrayList<String>();
        StringBuffer imageNames = new StringBuffer();
        // These text fields are sent unchanged with each file's request.
        List<String[]> uploadParams = new ArrayList<String[]>();
        uploadParams.add(new String[]{"action", "imgupload"});
        uploadParams.add(new String[]{"uid", uid + ""});
        uploadParams.add(new String[]{"submit", "submit"});
        for (String filePath : filelist) {
            File file = new File(filePath);
            // A path that does not exist gets an empty file created, so its upload still runs with
            // an empty part; an IOException here is only printed.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            List<String[]> params = new ArrayList<String[]>();
            String fileContentPath = file.getAbsolutePath();
            String contentType = "";
            // Only these four exact suffixes get image/pjpeg; ".Png" or ".jpeg" fall through to
            // application/octet-stream.
            if (fileContentPath.endsWith(".png")
                    || fileContentPath.endsWith(".PNG")
                    || fileContentPath.endsWith(".jpg")
                    || fileContentPath.endsWith(".JPG")) {
                contentType = "image/pjpeg";
            }
            // contentType is never null at this point; the check catches the empty default.
            if (contentType == null || contentType.equals("")) {
                contentType = "application/octet-stream";
            }
            params.add(new String[]{"Filedata", file.getName(), contentType,
                    file.getAbsolutePath()});
            try {
                // postMultipart returns null on failure, and new String(null) then throws
                // NullPointerException, which lands in the catch below.
                String imageName = new String(postMultipart(
                        "http://bbs.portal.example/api/zhushouapi.php?", uploadParams, params));
                // Names are joined by commas with no leading comma; two uploads answering "a.jpg"
                // and "b.jpg" give "a.jpg,b.jpg".
                if (imageNames.length() == 0) {
                    imageNames.append(imageName);
                } else {
                    imageNames.append("," + imageName);
                }
                images.add(imageName);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed file reports onError and the loop goes on to the next file.
                callback.onError("上传失败");
            }
        }
        // Runs once after the loop even when some files failed, and passes the StringBuffer itself
        // with only the successful names.
        callback.onResult(imageNames);
    }

    /**
     * Post图片接口封装
     *
     * @param url
     * @param textParams 文字参数：{name, value}
     * @param fileParams 文件参数：{name, filename, contentType, filePath}
     * @return 服务器返回的内容，出错时为null
     * @throws Exception
     */
    public static byte[] postMultipart(String url, List<String[]> textParams,
                                       List<String[]> fileParams) throws Exception {
        // A fresh random boundary is made for each request and is shared by the header and every
        // delimiter written below.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型
        String CHARSET = "UTF-8";
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);
            con.setRequestProperty("Charsert", CHARSET);
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            OutputStream outStream = con.getOutputStream();

            /** 1.处理文字形式的参数 */
            StringBuffer sb = new StringBuffer();
            // Together with the opening "--" and boundary written below, each text field becomes
            // its header, a blank line, its value, CRLF, "--", the boundary and CRLF. For example,
            // {{"uid","7"}} gives "--B\r\nContent-Disposition: form-data;
            // name=\"uid\"\r\n\r\n7\r\n--B\r\n", which leaves the stream at the start of the next
            // part's headers.
            sb.append(LINE_END);
            if (textParams != null) {
                for (String[] param : textParams) {
                    String key = param[0];
                    String value = param[1];
                    sb.append("Content-Disposition: form-data")
                            .append("; name=\"").append(key).append("\"")
                            .append(LINE_END).append(LINE_END).append(value)
                            .append(LINE_END).append(PREFIX)
                            .append(BOUNDARY).append(LINE_END);
                }
            }
            outStream.write((PREFIX + BOUNDARY + sb.toString())
                    .getBytes(CHARSET));
            /** 2.处理文件上传 */
            StringBuffer partHeader = new StringBuffer();
            if (fileParams != null) {
                int fileTotal = fileParams.size();
                for (int i = 0; i < fileTotal; i++) {
                    String[] param = fileParams.get(i);
                    String key = param[0];
                    String uploadFileName = param[1];
                    String contentType = param[2];
                    String filePath = param[3];
                    // The header buffer is reused for each file, so it is cleared first.
                    partHeader.setLength(0);
                    partHeader.append("Content-Disposition: form-data").append("; name=\"")
                            .append(key).append("\"; filename=\"")
                            .append(uploadFileName).append("\"")
                            .append(LINE_END)
                            .append("Content-Type: ").append(contentType)
                            .append(LINE_END).append(LINE_END);

                    outStream.write((partHeader.toString()).getBytes(CHARSET));
                    File file = new File(filePath);
                    DataInputStream dis = new DataInputStream(
                            new FileInputStream(file));
                    int bytes = 0;
                    // Copies the file into the request in chunks of 5120 bytes.
                    byte[] bufferOut = new byte[5120];
                    while ((bytes = dis.read(bufferOut)) != -1) {
                        outStream.write(bufferOut, 0, bytes);
                    }
                    // Between files a CRLF and a boundary line separate the parts; the last file
                    // is followed only by the closing delimiter.
                    if (i < fileTotal - 1)
                        outStream.write((LINE_END + PREFIX + BOUNDARY + LINE_END).getBytes("utf-8"));// 多张图片时使用
                    dis.close();
                }
            }
            // The closing delimiter adds "--" after the boundary to end the body; the output
            // stream is closed before the response is read.
            outStream.write((LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END)
                    .getBytes("utf-8"));
            outStream.close();
            in = con.getInputStream();
            out = new ByteArrayOutputStream();
            int n;
            // Reads the response one byte at a time into memory and returns it whole.
            while ((n = in.read()) != -1)
                out.write(n);
            return out.toByteArray();
        } catch (Exception e) {
            // Any failure, including an HTTP error status that makes getInputStream throw, is
            // printed and the method returns null.
            e.printStackTrace();
            return null;
        } finally {
            // Errors while closing are printed and ignored, so they do not replace the value
            // already returned.
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
