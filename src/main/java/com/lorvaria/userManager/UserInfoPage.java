/*
 * Shows the signed-in user's profile and lets the user change their sex and avatar. onCreate reads
 * the uid from the "baoleizhiye" preferences, binds the views and requests the profile through the
 * shared Volley queue. Each Volley listener wraps its view updates or toasts in an Action, put in
 * a Message's obj and sent to a CallbackHandler built on the main looper. Tapping the sex row
 * opens a single-choice dialog whose listener updates the label and sends an update request.
 * Tapping the edit row prepares a file Uri and lets TakePhoto pick or capture a cropped,
 * compressed image, which takeSuccess passes to a worker thread that decodes, uploads and caches
 * it using the icon URL in the userInfo that loadUserInfo stored.
 */
package com.lorvaria.userManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.ImageUtils;
import cn.trinea.android.common.util.StringUtils;

import cn.lorvaria.baoleizhiye.MainApplication;
import com.bumptech.glide.Glide;
import com.lorvaria.app.R;
import com.lorvaria.model.GameInfo;
import com.lorvaria.util.AppIdUtils;
import com.lorvaria.util.CallbackHandler;
import com.lorvaria.util.CallbackHandler.Action;
import com.lorvaria.util.ImageUploadTask;
import com.lorvaria.util.ResultCallback;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import com.lorvaria.util.UserApi;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.json.JSONObject;

/**
 * Extending TakePhotoActivity supplies getTakePhoto() and the takeSuccess, takeFail and takeCancel
 * callbacks overridden below.
 */
@SuppressLint("SimpleDateFormat") public class UserInfoPage extends TakePhotoActivity
{
    
    /**
     * Computed once when the class loads from the external storage root, and ends with "/" so that
     * prepareCameraUri can append a file name directly.
     */
    private static final String  PORTRAIT_DIR   = Environment.getExternalStorageDirectory().getAbsolutePath() + "/baoleizhiye/Portrait/";
    
    /**
     * Passed as both width and height bounds to ImageUtils.decodeFile when the picked image is
     * decoded.
     */
    private static final int     AVATAR_SIZE    = 200;
    
    /**
     * Set in onCreate to a CallbackHandler on the main looper; every network callback below sends
     * it a Message whose obj is an Action.
     */
    private Handler              handler;
    
    private RequestQueue         requestQueue;
    
    /**
     * Stays -1 until onCreate reads it, and -1 is also the preference default, so a missing key
     * yields "-1" in the request URLs.
     */
    private int                  uid            = -1;
    
    public SharedPreferences     prefs;
    
    private SexChoiceListener    sexChoiceListener;
    
    private SharedPreferences.Editor prefsEditor;
    
    private CropOptions cropOptions;
    
    private CompressConfig compressOptions;
    
    private int                  birthYear;
    
    /**
     * Zero-based like Calendar.MONTH: a birthday of "1990-05-12" is stored as year 1990, month 4
     * and day 12.
     */
    private int                  birthMonth;
    
    private int                  birthDay;
    
    /**
     * onActivityResult reloads the profile only for results with this request code.
     */
    private static final int     REQUEST_CODE_EDIT_INFO = 0x5a;
    
    /**
     * Positions 0 and 1 are the rows of the sex dialog; the chosen entry is both shown in sexText
     * and sent to the server.
     */
    private final String[]       sexNames       = { "男", "女" };
    
    private LinearLayout         backLayout;
    
    private TextView             usernameText;
    
    private RelativeLayout       editerLayout;
    
    private RelativeLayout       sexLayout;
    
    private LinearLayout         popLayout;
    
    private TextView             sexText;
    
    private ImageView            faceImage;
    
    private Button               confirmButton;
    
    private Button               cancelButton;
    
    private TextView             emailText;
    
    private int                  screenWidth;
    
    private int                  screenHeight;
    
    /**
     * Replaced by every profile response, before that response's Action runs; processTakenImage
     * later reads its icon URL.
     */
    private GameInfo             userInfo;                                                                            // 用户信息
                                                                                                                       
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_userinfo); // 设置页面为用户个人资料界面
        // Square 1:1 crop using TakePhoto's own cropper; passed to both the gallery and the camera
        // pick.
        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();// 裁剪设置
        getTakePhoto().setTakePhotoOptions(new TakePhotoOptions.Builder().setWithOwnGallery(true).create());
        // Caps the compressed output at size 5 * 1024 = 5120 and 300 pixels; the config is applied
        // again on every pick in showPhotoSourceDialog.
        compressOptions = new CompressConfig.Builder().setMaxSize(5 * 1024).setMaxPixel(300).create();
        // Must exist before loadUserInfo runs, because both of its listeners send messages to it.
        handler = new CallbackHandler(Looper.getMainLooper());
        requestQueue = MainApplication.requestQueue;
        progressDialog = new ProgressDialog(this);
        prefs = getSharedPreferences("baoleizhiye", MODE_PRIVATE);
        // Read before loadUserInfo builds its URL from it.
        uid = prefs.getInt("uid", -1); // 获取用户信息
        // Kept so that uploadAvatarFile can record a successful avatar change.
        prefsEditor = prefs.edit();
        Display display = getWindowManager().getDefaultDisplay();// 适应显示屏
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Views are bound before the request starts, so the response Action always finds
        // faceImage, emailText, usernameText and sexText set.
        bindViews();// 绑定界面
        loadUserInfo();// 加载用户信息
    }
    
    /**
     * Looks up the profile views and attaches click listeners to just three rows: back, edit
     * (avatar) and sex.
     */
    private void bindViews()
    {
        backLayout = (LinearLayout)findViewById(R.id.lin_back);// 返回按钮
        editerLayout = (RelativeLayout)findViewById(R.id.rl_userinfo_editer);// 获取编辑资料布局
        sexLayout = (RelativeLayout)findViewById(R.id.rl_userinfo_sex);// 编辑性别布局
        popLayout = (LinearLayout)findViewById(R.id.ll_pop_layout);
        sexText = (TextView)findViewById(R.id.tv_userinfo_sexinfo);
        faceImage = (ImageView)findViewById(R.id.iv_usercenter_face);// 设置头像
        emailText = (TextView)findViewById(R.id.tv_userinfo_email);// 设置电子邮箱
        usernameText = (TextView)findViewById(R.id.tv_userinfo_Username);// 设置用户名
        backLayout.setOnClickListener(backClickListener);// 返回点击
        editerLayout.setOnClickListener(pickPhotoClickListener);// 编辑资料点击
        sexLayout.setOnClickListener(sexClickListener);// 编辑性别
    }
    
    /**
     * Sends a GET for this uid's profile; on success the Action fills the views and the birth
     * fields, otherwise it shows a toast.
     */
    @SuppressLint("NewApi") private void loadUserInfo()// 获取用户信息
    {
        String targetUrl = UserApi.buildGetUserInfoUrl(String.valueOf(uid));
        JsonObjectRequest infoRequest = new JsonObjectRequest(targetUrl, null, new Response.Listener<JSONObject>()
        {
            
            @Override public void onResponse(JSONObject response)
            {
                
                // The parser returns an array: index 0 the GameInfo, index 1 an Integer result
                // code and index 2 a hint string; the casts below depend on that layout.
                Object[] responseInfo = UserApi.parseUserInfo(response);
                // 加载用户数据并加以解析
                userInfo = (GameInfo)responseInfo[0];
                final int resultCode = (Integer)responseInfo[1];
                final String hintText = (String)responseInfo[2];
                
                // Message.obtain takes a pooled Message; the Action stored in obj carries the work
                // to the main-looper handler.
                Message message = Message.obtain();
                message.obj = new Action()// 交由主线程执行
                {
                    
                    @Override public void run()
                    {
                        // Any code other than -1 or -2, such as 0 or 1, counts as success and
                        // fills the views.
                        if ((resultCode != -1) && (resultCode != -2))// 当密钥有效与时间有效
                        {
                            
                            // Glide fetches the icon URL and sets it into faceImage
                            // asynchronously.
                            Glide.with(UserInfoPage.this).load(userInfo.getIconUrl()).into(faceImage);// 加载头像
                            emailText.setText(userInfo.getEmail());// 设置电子邮箱
                            usernameText.setText(userInfo.getUsername());// 更新用户名
                            // The sex code comes in the gender field. Empty shows 保密, "1"
                            // shows 男 and "2" shows 女. Any other value leaves the label unchanged.
                            if ((userInfo.getGender().equals("")) || (userInfo.getGender() == null))// 性别判别
                            {
                                sexText.setText("保密");
                            }
                            if (userInfo.getGender().equals("1"))
                            {
                                sexText.setText("男");
                            }
                            if (userInfo.getGender().equals("2"))
                            {
                                sexText.setText("女");
                            }
                            // The birthday field holds the birth date as year-month-day, separated
                            // by "-". "--" means unset, and today's date is used instead.
                            if (userInfo.getBirthday().equals("--"))// 年龄判别
                            {
                                // Calendar.MONTH is already zero-based, so unlike the parsed
                                // branch no 1 is subtracted here.
                                Calendar calendar = Calendar.getInstance();
                                birthYear = calendar.get(Calendar.YEAR);
                                birthMonth = calendar.get(Calendar.MONTH);
                                birthDay = calendar.get(Calendar.DAY_OF_MONTH);
                            }
                            else
                            {
                                // "1990-05-12" splits into three parts; fewer parts or non-numeric
                                // parts make the parsing below throw.
                                String[] birthDate = userInfo.getBirthday().split("-");
                                birthYear = Integer.parseInt(birthDate[0]);
                                birthMonth = Integer.parseInt(birthDate[1]) - 1;
                                birthDay = Integer.parseInt(birthDate[2]);
                            }
                        }
                        else
                        {
                            // On -1 or -2 the views are left as they were and the server's hint
                            // text is shown.
                            Toast.makeText(UserInfoPage.this, hintText, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener()
        {
            
            // Any Volley failure, such as a timeout after the retry, shows the same fixed toast.
            @Override public void onErrorResponse(VolleyError error)
            {
                
                Message msg = Message.obtain();
                msg.obj = new Action()
                {
                    
                    @Override public void run()
                    {
                        Toast.makeText(UserInfoPage.this, "无法显示,加载数据为空", Toast.LENGTH_SHORT).show();
                    }
                };
                
                handler.sendMessage(msg);
            }
        }) {
            
            // Each attempt waits 5000 ms, with one retry and a backoff multiplier of 1.0, so the
            // retry also waits 5000 ms and at most two attempts are made.
            @Override public RetryPolicy getRetryPolicy()
            {
                return new DefaultRetryPolicy(5000, 1, 1.0F);
                
            }
        };
        
        // The queue is the application-wide one from MainApplication; the request runs in the
        // background and this method returns at once.
        requestQueue.add(infoRequest);
    }
    
    // 返回
    private final View.OnClickListener backClickListener = new View.OnClickListener()
    {
        
        // Closes the page without setting a result.
        @Override public void onClick(View v)
        {
            
            finish();
        }
    };
    
    // 图片选择Listener，用于选择来自照片集或者是拍照
    private final View.OnClickListener pickPhotoClickListener = new View.OnClickListener()
    {
        
        @Override public void onClick(View v)
        {
            
            // Creates a fresh timestamped target path; showPhotoSourceDialog calls
            // prepareCameraUri again, so cameraUri ends up at the second path, which has the same
            // name when both calls fall in the same second.
            prepareCameraUri();
            // The order matters: showPhotoSourceDialog treats index 0 as gallery and index 1 as
            // camera.
            CharSequence[] options = new CharSequence[] { "手机相册", "手机拍照" };
            showPhotoSourceDialog(options);
        }
    };
    
    // 头像来源设置
    public void showPhotoSourceDialog(CharSequence[] chooseList)
    {
        prepareCameraUri();
        AlertDialog dialog = new AlertDialog.Builder(UserInfoPage.this).setItems(chooseList, new DialogInterface.OnClickListener() {
            
            @Override public void onClick(DialogInterface dialog, int which)
            {
                // Compression is enabled before either pick so that takeSuccess receives an image
                // with a compress path; true also asks TakePhoto to show its compression progress.
                getTakePhoto().onEnableCompress(compressOptions, true);
                if (which == 0)// 相册
                {
                    // cameraUri is whatever prepareCameraUri last set; when storage is not mounted
                    // it keeps its previous value, which is null before any successful call.
                    getTakePhoto().onPickFromGalleryWithCrop(cameraUri, cropOptions);
                }
                else if (which == 1)// 拍照
                {
                    getTakePhoto().onPickFromCaptureWithCrop(cameraUri, cropOptions);
                }
            }
        }).create();
        dialog.show();
    }
    
    // 性别显示设置
    private final View.OnClickListener sexClickListener  = new View.OnClickListener()
                                                   {
                                                                                                                       
                                                       // Preselects the dialog from the current label: 男
                                                       // gives 0, 女 gives 1, and anything else, such as 保密,
                                                       // falls back to 0.
                                                       @Override public void onClick(View v)
                                                       {
                                                                                                                       
                                                           if (sexText.getText().equals("男"))
                                                           {
                                                               sexChoiceListener = new SexChoiceListener(0);
                                                           }
                                                           else if (sexText.getText().equals("女"))
                                                           {
                                                               sexChoiceListener = new SexChoiceListener(1);
                                                           }
                                                           else
                                                           {
                                                               sexChoiceListener = new SexChoiceListener(0);
                                                           }
                                                                                                                       
                                                           // The same listener supplies the checked index and
                                                           // handles the tap, so the dialog opens on the
                                                           // current choice.
                                                           new AlertDialog.Builder(UserInfoPage.this).setSingleChoiceItems(sexNames, sexChoiceListener.getSelectedIndex(), sexChoiceListener).create().show();
                                                       }
                                                   };
                                                                                                                       
    /**
     * Remembers the selected sex index; a new instance is created on each tap of the sex row.
     */
    class SexChoiceListener implements DialogInterface.OnClickListener                                                                                                                   
    {
        private int selectedIndex;
        
        public SexChoiceListener(int selectedIndex)
        {
            this.selectedIndex = selectedIndex;
        }
        
        public void setSelectedIndex(int selectedIndex)
        {
            this.selectedIndex = selectedIndex;
        }
        
        public int getSelectedIndex()
        {
            return selectedIndex;
        }
        
        /**
         * which is the tapped row, 0 or 1; the label changes at once, before the server answers.
         */
        @Override public void onClick(DialogInterface dialog, int which)
        {
            setSelectedIndex(which);
            sexText.setText(sexNames[selectedIndex]);
            try
            {
                // Encoding 女 as UTF-8 turns it into percent-encoded bytes that can go into the URL
                // query.
                String newSex = URLEncoder.encode(sexNames[selectedIndex], "UTF-8");
                updateUserInfo(newSex, null, null);
            }
            catch (UnsupportedEncodingException e)
            {
                // Java guarantees UTF-8 support, so this catch is not reached in practice.
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    }
    
    /**
     * Builds the update URL from uid, the encoded sex, a key and a time, then reports the server's
     * answer in a toast through the handler.
     */
    private void updateUserInfo(final String newInfo, final String newNickName, final String newUsername)// 更改用户资料
    {
        // The key is encode(encode(key) + timeValue), and the same timestamp is sent as "time". The
        // server's -1 and -2 codes report a rejected time or key.
        String targetUrl = UserApi.buildSetUserInfoUrl(new String[][] { { "uid", String.valueOf(uid) }, { "sex", newInfo }, { "gamedogkey", AppIdUtils.encode(AppIdUtils.encode(AppIdUtils.key) + AppIdUtils.timeValue) },
                { "time", AppIdUtils.timeValue + "" } });
                                                                                                                       
        JsonObjectRequest updateRequest = new JsonObjectRequest(targetUrl, null, new Response.Listener<JSONObject>()
        {
                                                                                                                           
            @Override public void onResponse(JSONObject response)
            {
                // The parser returns an array: index 0 the result (0 means failure), index 1 an
                // error code and index 2 an error text.
                Object[] responseInfo = UserApi.parseSetUserInfo(response);
                int resultCode = (Integer)responseInfo[0];
                final int errorCode = (Integer)responseInfo[1];
                final String errorText = (String)responseInfo[2];
                String text = "";
                // Any result other than 0 counts as success.
                if (resultCode == 0)
                {
                    text = "资料修改失败";
                }
                else
                {
                    text = "资料修改成功";
                }
                final String hintText = text;
                Message message = Message.obtain();
                message.obj = new Action()
                {
                                                                                                                                       
                    @Override public void run()
                    {
                        // The error code is checked first, so -1 or -2 replaces the success or
                        // failure text with a string resource.
                        if (errorCode == -1)
                        {
                            Toast.makeText(UserInfoPage.this, getString(R.string.different_time), Toast.LENGTH_LONG).show();
                        }
                        else if (errorCode == -2)// 密钥错误
                        {
                            Toast.makeText(UserInfoPage.this, getString(R.string.invalid_key), Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Toast.makeText(UserInfoPage.this, hintText, Toast.LENGTH_LONG).show();
                        }
                    }
                };
                                                                                                                                   
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener()
        {
            
            // A network failure shows the same fixed toast as loadUserInfo.
            @Override public void onErrorResponse(VolleyError error)
            {
                
                Message msg = Message.obtain();
                msg.obj = new Action()
                {
                    
                    @Override public void run()
                    {
                        Toast.makeText(UserInfoPage.this, "无法显示,加载数据为空", Toast.LENGTH_SHORT).show();
                    }
                };
                
                handler.sendMessage(msg);
                
            }
        });
        requestQueue.add(updateRequest);
    }
    
    private ProgressDialog progressDialog;
    
    private Bitmap         avatarBitmap;
    
    private File           imageFile;
    
    private Uri            photoUri;
    
    private Uri            cameraUri;                                                      // 相机图片保存路径
    
    private String         imagePath;                                                      // 本地图片地址
                                                                                           
    /**
     * Returns a file Uri for a new PNG under PORTRAIT_DIR and stores it in imageFile, cameraUri
     * and photoUri; when external storage is not mounted it shows a toast, returns null and leaves
     * those fields unchanged.
     */
    private Uri prepareCameraUri()// 去头像照相存储路径
    {
                                                                                           
        Uri imageUri = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED))
        {
            File tempDir = new File(PORTRAIT_DIR);
            if (!tempDir.exists())
            {
                // Creates any missing parent folders; the boolean result is not checked.
                tempDir.mkdirs();
            }
            // The 14-digit yyyyMMddHHmmss stamp makes names unique to the second only.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String imageName = "baoleizhiye_camera_" + timeStamp + ".png";
            imagePath = PORTRAIT_DIR + imageName;
            File file = new File(imagePath);
            imageFile = file;
            imageUri = Uri.fromFile(file);
            cameraUri = imageUri;
            photoUri = imageUri;
        }
        else
        {
            Toast.makeText(UserInfoPage.this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
        }
        return imageUri;
    }
    
    /**
     * Decodes and uploads on a worker thread. Results come back through resultHandler: 1 shows the new
     * avatar and -1 shows a failure toast.
     */
    private void processTakenImage(final TImage image)// 对头像处理
    {
        // The no-argument Handler binds to the looper of the thread calling processTakenImage; it
        // dismisses the progress dialog whatever the outcome.
        final Handler resultHandler = new Handler()
        {
            
            @Override public void handleMessage(Message msg)
            {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                if (msg.what == 1)
                {
                    // The decoded bitmap is rounded with a corner radius of 180.0F before display.
                    faceImage.setImageBitmap(ImageUtils.getRoundedCornerBitmap(avatarBitmap, 180.0F));
                }
                else if (msg.what == -1)
                {
                    Toast.makeText(UserInfoPage.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                }
            }
                                                                                           
        };
        // Dismissing first resets the dialog before it is shown with the upload message; any
        // exception here is swallowed so the worker still starts.
        if (progressDialog != null)
        {
            try
            {
                progressDialog.dismiss();
                progressDialog.setMessage("正在上传头像···");
                progressDialog.show();
            }
            catch (Exception e)
            {
            }
        }
        new Thread()
        {
            
            @Override public void run()
            {
                // Only the compressed path is used; when it is empty the original path is not
                // tried.
                if (!StringUtils.isEmpty(image.getCompressPath()))
                {
                    // Decodes within the 200 x 200 bounds; imageFile is then pointed at the
                    // compressed file, replacing the path prepareCameraUri set.
                    avatarBitmap = ImageUtils.decodeFile(image.getCompressPath(), AVATAR_SIZE, AVATAR_SIZE);
                    imageFile = new File(image.getCompressPath());
                }
                else
                {
                    runOnUiThread(new Runnable()
                    {
                        
                        @Override public void run()
                        {
                            progressDialog.setMessage("图像不存在，上传失败·");
                            progressDialog.hide();
                        }
                    });
                }
                // Upload, cleanup and caching run only when a bitmap was decoded.
                if (avatarBitmap != null)
                {
                    Message msg = new Message();
                    try
                    {
                        // Starts the upload; the local cache below is then updated with the new
                        // bitmap.
                        uploadAvatarFile(imageFile);
                        // The cached copy is named after the last path segment of the current icon
                        // URL and written by ImageUtils.saveBitmap.
                        String fileName = FileUtils.getFileName(userInfo.getIconUrl());
                        File file = new File(userInfo.getIconUrl());
                        if (file.exists())
                        {
                            file.delete();
                        }
                        ImageUtils.saveBitmap(UserInfoPage.this, fileName, avatarBitmap);
                        msg.what = 1;
                    }
                    catch (Exception e)
                    {
                        // Toast and dialog are touched on the UI thread; resultHandler then gets -1.
                        runOnUiThread(new Runnable()
                        {
                            
                            @Override public void run()
                            {
                                ToastUtil.show(getApplicationContext(), "上传出错·");
                                progressDialog.hide();
                            }
                        });
                        msg.what = -1;
                        e.printStackTrace();
                    }
                    // Sent for both outcomes, so resultHandler always dismisses the dialog after
                    // an upload attempt.
                    resultHandler.sendMessage(msg);
                }
                else
                {
                    
                    runOnUiThread(new Runnable()
                    {
                        
                        @Override public void run()
                        {
                            // Reached when decoding returned null; no message goes to
                            // resultHandler on this path.
                            ToastUtil.show(getApplicationContext(), "图标不存在,上传失败·");
                            progressDialog.hide();
                        }
                    });
                }
            }
        }.start();
    }
    
    /**
     * Lets the base class finish first, then hands the cropped and compressed image to
     * processTakenImage.
     */
    @Override public void takeSuccess(TResult result)
    {
        super.takeSuccess(result);
        TImage img = result.getImage();
        String original_path = img.getOriginalPath();
        String new_path = img.getCompressPath();
        // Logs the original and compressed paths joined with no separator.
        Log.e("TAGSTORE", original_path + new_path);
        if (result.getImage() != null)
        {
            processTakenImage(img);// 对拍到的图片进行处理
        }
    }
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // Re-reads uid from preferences before reloading, so the request uses the value stored
            // there now.
            case REQUEST_CODE_EDIT_INFO:
            {
                uid = prefs.getInt("uid", -1);
                loadUserInfo();
            }
                break;
            default:
                break;
        }
    }
    
    // 更新头像
    private void uploadAvatarFile(File avatarFile)// 上传用户头像文件
    {
        // Passes uid, the file, a callback and this activity to ImageUploadTask; success and
        // failure are reported through the callback.
        new ImageUploadTask().uploadAvatar(String.valueOf(uid), avatarFile, new ResultCallback()
        {
            
            @Override public void onSuccess(Object result)
            {
                String info = "";
                // The result is an Object[] whose index 0 holds an Integer status; 0 means the
                // server rejected the avatar.
                int status = (Integer)((Object[])result)[0];
                if (status == 0)
                {
                    info = "头像修改失败";
                }
                else
                {
                    // Marks the avatar as changed in preferences; commit writes synchronously
                    // before the toast is queued.
                    prefsEditor.putBoolean("userImageIschange", true);
                    prefsEditor.commit();
                    info = "头像修改成功";
                }
                final String finalText = info;
                Message message = Message.obtain();
                message.obj = new Action()
                {
                    
                    @SuppressLint("NewApi") @Override public void run()
                    {
                        Toast.makeText(UserInfoPage.this, finalText, Toast.LENGTH_SHORT).show();
                    }
                };
                
                handler.sendMessage(message);
            }
            
            @Override public void onError(Object error)
            {
                // A failed upload ends the worker's try: the failure is shown and the old avatar kept.
                throw new RuntimeException(String.valueOf(error));
            }
        }, this);
    }
    
    // 拍照事件处理
    @Override public void takeFail(TResult result, String msg)
    {
        // Only delegates to the base class; a failed pick shows nothing extra here.
        super.takeFail(result, msg);
    }
    
    @Override public void takeCancel()
    {
        // A cancelled pick leaves the current avatar and fields untouched.
        super.takeCancel();
    }
    
    // 基本事件处理
    @Override protected void onResume()
    {
        // These lifecycle overrides only call the base class and hold no state of their own.
        super.onResume();
    }
    
    @Override protected void onPause()
    {
        super.onPause();
    }
    
    @Override protected void onStop()
    {
        super.onStop();
    }
}
