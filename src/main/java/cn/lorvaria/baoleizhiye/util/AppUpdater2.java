/*
 * Downloads a Minecraft APK for a given version name into a fixed folder on external storage and
 * then opens the system installer for it. startUpdate stores the context, version and URL, works
 * out the .apk and .tmp paths, and then does one of two things: it installs an APK that is already
 * there, or it asks the user and opens a progress dialog that starts downloadTask on a background
 * thread. That thread streams the response into the .tmp file and publishes byte counts through
 * shared fields. It posts messages to messageHandler, which updates the progress bar, shows a
 * failure toast, or installs once the .tmp file has been renamed to .apk. The cancel button only
 * sets the cancelled flag, which the copy loop reads.
 */
package cn.lorvaria.baoleizhiye.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.dialog.DialogAnimation;
import cn.lorvaria.baoleizhiye.dialog.DialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * 下载并安装我的世界安装包
 */
public class AppUpdater2 {

    /**
     * Created lazily by getInstance; all download state lives in this one object's fields, so the
     * UI callbacks and the download thread share them.
     */
    private static AppUpdater2 instance;
    private AlertDialog progressDialog = null;//下载对话框
    private ProgressBar progressBar;
    private TextView progressText;
    private Context context;
    private DialogAnimation tipDialog;
    private DialogBuilder waitDialog;
    private String downloadDir = "";//文件下载目录
    /**
     * Both paths keep their last values across calls; they are set only when external storage is
     * mounted, and a "" value is what the later checks read as no storage.
     */
    private String tempFilePath = "";//临时文件路径
    private String apkFilePath = "";//文件保存路径
    private Thread downloadThread;//下载线程
    /**
     * Filled from getContentLength, which is -1 when the server sends no length.
     */
    private int totalBytes;// 总字节数
    private int downloadedBytes;//已经下载的字节数
    private String totalSizeText = "";
    private String downloadedSizeText = "";
    /**
     * Written by the download thread, read by messageHandler when MSG_PROGRESS arrives; normally 0
     * to 100.
     */
    private int progressPercent;//下载进度
    /**
     * Reset to false by getInstance, set to true by the cancel button, and checked after every
     * chunk written.
     */
    private boolean cancelled = false;//是否中断下载
    private String baseFileName = "";
    private String versionName = "";
    private String downloadUrl = "";


    /**
     * The what codes that downloadTask posts to messageHandler; MSG_NO_STORAGE is also posted for
     * any IOException during the download, so the same toast covers network and file errors.
     */
    private static final int MSG_NO_STORAGE = 0;//设备没有挂载存储卡，或下载出错
    private static final int MSG_PROGRESS = 1;//进度更新;
    private static final int MSG_INSTALL = 2;//安装apk;

    /**
     * 线程任务
     */
    private final Runnable downloadTask = new Runnable() {

        @Override
        public void run() {
            try {
                // Paths are worked out again here because storage state may have changed since
                // startUpdate ran.
                String fileName = baseFileName + ".apk";
                String tmpName = baseFileName + ".tmp";
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    downloadDir = android.os.Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/baoleizhiye/download/";
                    File gdDir = new File(downloadDir);

                    if (!gdDir.exists()) {
                        gdDir.mkdirs();
                    }
                    apkFilePath = downloadDir + fileName;
                    tempFilePath = downloadDir + tmpName;
                }

                if (apkFilePath == null || apkFilePath == "") {
                    messageHandler.sendEmptyMessage(MSG_NO_STORAGE);
                } else {
                    File apkFile = new File(apkFilePath);
                    // The .apk only appears after a complete read has been renamed into place, so
                    // its presence means the download can be skipped and the file installed
                    // directly.
                    if (!apkFile.exists()) {

                        File tmpFile = new File(tempFilePath);
                        // Opening the stream truncates any partial .tmp left by an earlier
                        // cancelled or failed attempt, so each download starts from zero bytes.
                        FileOutputStream tmpOut = new FileOutputStream(
                                tmpFile);
                        URL url = new URL(downloadUrl);
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        conn.connect();
                        totalBytes = conn.getContentLength();//所要下载的文件总字节数
                        InputStream is = conn.getInputStream();
                        int numread;
						/*显示总大小*/
                        DecimalFormat df = new DecimalFormat("0.00");
                        // Example: totalBytes 5242880 gives 5242880 / 1024 / 1024 = 5.00, shown as
                        // "5.00MB".
                        double MBCount = (totalBytes / 1024f) / 1024f;
                        totalSizeText = df.format(MBCount) + "MB";
                        downloadedBytes = 0;
                        byte buf[] = new byte[1024];

                        // Each pass reads up to 1024 bytes. The counters and percent are updated
                        // before the end-of-stream check, so one more progress message goes out on
                        // the final read.
                        do {
                            numread = is.read(buf);
                            downloadedBytes += numread;

                            double MBProgress = (downloadedBytes / 1024f) / 1024f;
                            downloadedSizeText = df.format(MBProgress) + "MB";//已经下载的大小

                            // Example: 2621440 of 5242880 bytes gives 0.5 * 100 = 50 percent.
                            progressPercent = (int) (((float) downloadedBytes / totalBytes) * 100);
                            messageHandler.sendEmptyMessage(MSG_PROGRESS);
                            if (numread <= 0) {
                                // MSG_INSTALL is posted only if the rename succeeds; if it fails
                                // the loop still ends, and the dialog stays open with no install.
                                if (tmpFile.renameTo(apkFile)) {
                                    messageHandler.sendEmptyMessage(MSG_INSTALL);
                                }
                                break;
                            }
                            tmpOut.write(buf, 0, numread);
                        } while (!cancelled);

                        tmpOut.close();
                        is.close();
                    } else {
                        progressDialog.dismiss();
                        installApk();
                    }
                }

            } catch (MalformedURLException e) {
                // MalformedURLException is caught before IOException, so a bad URL is only logged
                // and no message is posted to the handler.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                messageHandler.sendEmptyMessage(MSG_NO_STORAGE);
            }
        }
    };
    /**
     * Message 消息处理
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    progressBar.setProgress(progressPercent);
                    progressText.setText(downloadedSizeText + "/" + totalSizeText);
                    break;
                case MSG_INSTALL:
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    installApk();
                    break;
                case MSG_NO_STORAGE:
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 静态单例
     */
    public static AppUpdater2 getInstance() {
        if (instance == null) {
            instance = new AppUpdater2();
        }
        // Clearing the flag on every lookup keeps a cancel from an earlier download from stopping
        // the next one.
        instance.cancelled = false;
        return instance;
    }

    /**
     * 显示dialog
     **/
    public void showInfoDialog(Context context, String tip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        // The content view is set after show(), so the custom layout replaces the dialog's default
        // content; the single button only dismisses it.
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_sure_layout);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_dialog_title);
        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
        tv_title.setText("温馨提示");
        tv_msg.setText(tip);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 安装已下载的apk，否则询问后开始下载
     * versionName：版本名称  如：1.2.1
     * downloadUrl：下载地址
     */
    public void startUpdate(Context context, String versionName, final String downloadUrl) {
        this.context = context;
        this.versionName = versionName;
        // Example: versionName "1.2.1" gives minecraft_1.2.1.apk and minecraft_1.2.1.tmp in the
        // download folder.
        baseFileName = "minecraft_" + versionName;
        this.downloadUrl = downloadUrl;
        String fileName = baseFileName + ".apk";
        String tmpName = baseFileName + ".tmp";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            downloadDir = android.os.Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/baoleizhiye/download/";
            File gdDir = new File(downloadDir);

            if (!gdDir.exists()) {
                gdDir.mkdirs();
            }
            apkFilePath = downloadDir + fileName;
            tempFilePath = downloadDir + tmpName;
        }
        // Storage was not mounted on this call or any earlier one, so there is no path to use and
        // only the failure toast is shown.
        if (apkFilePath == null || apkFilePath == "") {
            messageHandler.sendEmptyMessage(MSG_NO_STORAGE);
        } else {
            File apkFile = new File(apkFilePath);
            // An APK saved by an earlier complete download is installed at once, without asking.
            if (apkFile.exists()) {
                installApk();
            } else {
                /** 确认下载 */
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("温馨提示");
                builder.setMessage("确定要下载我的世界" + this.versionName + "版本？");
                builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // showDownloadDialog reads the context and versionName fields set above.
                        showDownloadDialog();
                    }
                });
                builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The dialog can only be closed with one of the two buttons.
                builder.setCancelable(false);
                builder.create().show();
            }
        }
    }

    /**
     * 下载对话框
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        progressDialog = builder.create();
        progressDialog.show();
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        window.setContentView(R.layout.dialog_main_info);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_dialog_title);
        progressBar = (ProgressBar) window.findViewById(R.id.update_progress);
        progressText = (TextView) window.findViewById(R.id.update_progress_text);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        tv_title.setText("正在下载我的世界" + versionName);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not stop the thread at once; it stops after the current chunk,
                // once it reads the flag.
                progressDialog.dismiss();
                cancelled = true;
            }
        });
        // The thread starts only after progressBar and progressText are assigned, because
        // MSG_PROGRESS handling uses them.
        startDownloadThread();
    }

    /**
     * 启动应用的安装
     */
    private void installApk() {
        File apkFile = new File(apkFilePath);
        // Returns with no feedback when there is nothing to install.
        if (!apkFile.exists()) {
            return;
        }
        Intent it = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the install start from a Context that may not be an Activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, "cn.lorvaria.baoleizhiye.fileprovider", apkFile);
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            it.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            it.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        }
        context.startActivity(it);
    }

    /**
     * 下载apk
     */
    private void startDownloadThread() {
        // Each call starts a new thread that shares the same fields; nothing checks for a download
        // already in progress.
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }
}
