/*
 * Checks a remote source for a newer build of this app, downloads it with a progress dialog, and
 * launches the system installer only if the package name and signing certificates match the
 * running app. It also looks for a game installer under external storage, offering dialogs when it
 * is missing or installing it when present. One shared instance holds all state. The dialog,
 * progress views, sizes and percent are shared between worker threads and the main-thread
 * handlers. Calls must run in order: checkUpdate sets latestUpdate and the download URL before the
 * update download reads them, and the download dialog binds progressBar/progressText before its
 * handler updates them.
 */
package cn.lorvaria.baoleizhiye.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.Update;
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
import java.util.Arrays;
import java.util.HashSet;

/**
 * 检测升级信息、检测游戏是否安装、下载游戏
 */
public class AppUpdater {
	/**
	 * getInstance creates this lazily and then returns the same object, so every field below
	 * carries over between checks and downloads.
	 */
	private static AppUpdater instance;// 该类单例，需提供一个静态的本类成员
	// 检测更新
	private int currentVersionCode;// 当前版本号
	/**
	 * Set by the check handler. updateDownloadTask reads its version name for file names, so a
	 * download only works after a successful check.
	 */
	private Update latestUpdate;// 最新版本信息
	/**
	 * One reference reused by every dialog here. Each click listener dismisses whatever dialog is
	 * stored when the click happens, not the one it was built with.
	 */
	private DialogBuilder dialog;// 提示弹窗
	private DialogAnimation dialogAnimation;
	private Context context;
	private String updateLog = "";// 更新日志
	private String updateDownloadUrl = "";// apk下载地址
	/**
	 * MSG_ERROR, MSG_PROGRESS and MSG_DONE are used by both gameHandler and updateHandler.
	 */
	private static final int MSG_ERROR = 0;
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_DONE = 2;
	/**
	 * Written by the download thread and read on the main thread in the MSG_PROGRESS branch.
	 */
	private int progressPercent;// 下载进度百分比
	private ProgressBar progressBar;// 下载进度条
	private TextView progressText;// 下载进度文本（MB）
	private Thread downloadThread;// apk下载线程
	/**
	 * Content length reported by the HTTP connection. The game and update downloads share it.
	 */
	private int totalSize;// 文件总大小
	private int downloadedSize;// 下载到本地的文件大小
	/**
	 * Read after every chunk of the update download. The dialog's cancel button sets it, and
	 * getInstance resets it.
	 */
	private boolean cancelUpdate = false;// 是否取消更新
	/**
	 * Kept so a second visible check returns early while one is showing, and so the handler can
	 * tell a user-cancelled check from a finished one.
	 */
	private ProgressDialog progressDialog;// 检测进度提示框
	private String updateTotalSizeText;// 文件总大小，MB
	private String updateDownloadedSizeText;// 已下载文件大小，MB
	// 检查游戏
	private String gameDownloadUrl = "http://downloads.example/minecraft_an.apk";// 游戏下载地址
	private String updateDir = "";// apk目录
	private String updateTmpPath = "";// 临时apk路径
	private String updateFilePath = "";// apk路径
	private String gameDir = "";// 游戏目录
	private String gameTmpPath = "";// 临时游戏文件路径
	private String gameFilePath = "";// 游戏文件路径
	private String gameTotalSizeText = "";// 游戏文件总大小，MB
	private String gameDownloadedSizeText = "";// 以下载游戏大小，MB
	private boolean cancelGame = false;// 是否取消下载游戏
	/**
	 * CHECK_ACTIVE is both the message code for a successful fetch and, passed to showCheckResult,
	 * the "could not get update info" result.
	 */
	private static final int CHECK_NONE = 0, CHECK_ACTIVE = 1;
	private String versionName = "";

	// 第一次启动时实例化,后面直接返回对象
	public static AppUpdater getInstance() {
		if (instance == null)
			instance = new AppUpdater();
		// Reset on every access so a download cancelled earlier does not end the next one at its
		// first chunk.
		instance.cancelUpdate = false;
		return instance;
	}

	// 检测软件更新信息
	public void checkUpdate(final Context context, final boolean showProgress, final String url) {
		// 获取当前版本名称
		this.context = context;
		// The handler compares against currentVersionCode. If the package lookup fails, the
		// previous value stays (0 before any load).
		loadVersionInfo();

		// A visible check builds a progress dialog the user can cancel. If the stored dialog is
		// still showing, an earlier check is running and this call starts nothing.
		if (showProgress) {
			// 进度条
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this.context, null, "正在检测，请稍后...", true, true);
			} else if (progressDialog.isShowing()) {
				return;
			}
		}

		// Created on the calling thread, so handleMessage runs there and may touch the dialogs. A
		// non-null progressDialog that is no longer showing means the user cancelled, so the
		// result is dropped.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 先移除进度条
				if (progressDialog == null || progressDialog.isShowing()) {
					if (showProgress && progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// 更新
					if (msg.what == CHECK_ACTIVE) {
						latestUpdate = (Update) msg.obj;// 最新升级信息
						if (latestUpdate != null) {
							// Example: installed 5 and server 6 shows the update dialog. Server 5
							// or lower only tells the user they are up to date on a visible check.
							if (currentVersionCode < latestUpdate.getVersionCode()) {
								updateDownloadUrl = latestUpdate.getDownloadUrl();
								updateLog = latestUpdate.getUpdateLog();
								showUpdateDialog();
							} else {
								if (showProgress) {
									showCheckResult(CHECK_NONE);
								}
							}
						}
					} else {
						// The fetch or parse failed and the message kept code 0. Only a visible
						// check reports it.
						if (showProgress) {
							showCheckResult(CHECK_ACTIVE);
						}
					}
				} else {
					// 检测被取消：不显示此次结果，下次检测重新显示进度条
					progressDialog = null;
				}
			}
		};

		// 开启线程获取最新版本信息
		new Thread() {
			@Override
			public void run() {
				// A new Message has what = 0 (CHECK_NONE). It stays that way if the fetch or parse
				// below throws, which the handler treats as failure.
				Message message = new Message();
				try {
					Update update = Update.parse(NetworkUtil.fetch(url, context));
					message.what = CHECK_ACTIVE;
					message.obj = update;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * CHECK_NONE shows "already latest" and CHECK_ACTIVE shows "could not get update info".
	 * Confirming only dismisses the dialog.
	 */
	private void showCheckResult(int checkResult) {
		dialog = DialogBuilder.getInstance(context);
		dialogAnimation = DialogAnimation.Slidetop;
		dialog.withIcon(null);
		dialog.withTitle("系统提示");
		dialog.withTitleColor("#FFFFFF");
		dialog.withDividerColor("#11000000");
		if (checkResult == CHECK_NONE) {
			dialog.withMessage("您当前已经是最新版本");
		} else if (checkResult == CHECK_ACTIVE) {
			dialog.withMessage("无法获取版本更新信息");
		}
		dialog.withMessageColor("#666666");
		dialog.withCancelable(false);
		dialog.withDuration(700);
		dialog.withEffect(dialogAnimation);
		dialog.withConfirmText("确定");
		dialog.setConfirmClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Fills versionName and currentVersionCode from this app's own package info.
	 */
	private void loadVersionInfo() {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			currentVersionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
	}

	// 软件有新的版本需提示更新
	private void showUpdateDialog() {
		// Shows updateLog. Confirming dismisses it and opens the download dialog, which starts the
		// download thread at once.
		dialog = DialogBuilder.getInstance(context);
		dialogAnimation = DialogAnimation.Flipv;
		dialog.withIcon(context.getResources().getDrawable(R.drawable.float_icon))
				.withTitle("软件版本更新")
				.withTitleColor("#FFFFFF")
				.withDividerColor("#11000000")
				.withMessage(updateLog)
				.withMessageColor("#666666")
				.withCancelable(false)
				.withDuration(700)
				.withEffect(dialogAnimation)
				.withConfirmText("立即更新")
				.withCancelText("以后再说")
				.setConfirmClick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						showUpdateDownloadDialog();// 下载apk
					}
				}).setCancelClick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 检测是否安装游戏
	 */
	public void checkGameInstall(Context context) {
		// Builds game.apk and game.tmp paths in the download folder. If game.apk is absent, shows
		// a custom layout with a close icon; otherwise installs it.
		this.context = context;

		// sd卡存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			gameDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/baoleizhiye/download/";
			File dir = new File(gameDir);// 第二个目录对象，专门用来下载游戏
			if (!dir.exists()) {
				dir.mkdirs();
			}
			gameFilePath = gameDir + "game.apk";
			gameTmpPath = gameDir + "game.tmp";
		}

		// If storage is not mounted, the path fields keep earlier values. While still empty,
		// updateHandler shows the error toast.
		if (gameFilePath == null || gameFilePath == "") {
			updateHandler.sendEmptyMessage(MSG_ERROR);
		} else {
			File file = new File(gameFilePath);// 发现下载的游戏
			if (!file.exists()) {
				dialog = null;
				dialog = DialogBuilder.getInstance(context);
				View v = View.inflate(context, R.layout.game_dialog_layout, null);
				ImageView iv_close = (ImageView) v.findViewById(R.id.close);
				iv_close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setCustomView(v, context);
				dialogAnimation = DialogAnimation.Flipv;
				dialog.show();
			} else {
				// 游戏安装包已存在，直接安装
				installGame();
			}
		}
	}

	/**
	 * 没有检测到游戏
	 */
	public void showNoGameDialog(Context context) {
		// Resolves paths like checkGameInstall. A missing file gets a text dialog telling the user
		// to obtain the game elsewhere, and both buttons just dismiss it.
		this.context = context;

		// sd卡存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			gameDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/baoleizhiye/download/";
			File dir = new File(gameDir);// 第二个目录对象，专门用来下载游戏
			if (!dir.exists()) {
				dir.mkdirs();
			}
			gameFilePath = gameDir + "game.apk";
			gameTmpPath = gameDir + "game.tmp";
		}

		if (gameFilePath == null || gameFilePath == "") {
			updateHandler.sendEmptyMessage(MSG_ERROR);
		} else {
			File file = new File(gameFilePath);// 发现下载的游戏
			if (!file.exists()) {
				dialog = null;
				dialog = DialogBuilder.getInstance(context);
				dialogAnimation = DialogAnimation.Flipv;
				dialog.withIcon(context.getResources().getDrawable(R.drawable.float_icon))
						.withTitle("温馨提示")
						.withTitleColor("#FFFFFF")
						.withDividerColor("#11000000")
						.withMessage("没有检测到我的世界，请去正规平台下载")
						.withMessageColor("#666666")
						.withCancelable(false)
						.withDuration(700)
						.withEffect(dialogAnimation)
						.withConfirmText("知道了")
						.withCancelText("以后再说")
						.setConfirmClick(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}).setCancelClick(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}).show();
			} else {
				// 游戏安装包已存在，直接安装
				installGame();
			}
		}
	}

	// 下载游戏
	private void showGameDownloadDialog() {
		// Binds progressBar and progressText from the progress layout so gameHandler can update
		// them. The cancel button sets cancelGame, which the download loop reads.
		dialog = DialogBuilder.getInstance(context);
		dialogAnimation = DialogAnimation.Flipv;
		View v = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		progressText = (TextView) v.findViewById(R.id.update_progress_text);
		dialog.withIcon(null)
				.withTitle("正在下载我的世界")
				.withTitleColor("#FFFFFF")
				.withDividerColor("#11000000")
				.withMessage(null)
				.withCancelable(false)
				.withDuration(700)
				.withEffect(dialogAnimation)
				.setCustomView(v, context)
				.withConfirmText("取消")
				.setConfirmClick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						cancelGame = true;
					}
				}).show();
		startGameDownload();
	}

	/**
	 * Created when the instance is constructed, so it runs on that thread's looper and is where
	 * the download thread's progress and result reach the views.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler gameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ERROR:
				dialog.dismiss();
				Toast.makeText(context, "无法下载安装文件，请检查SD卡是否挂载", 3000)
						.show();
				break;
			case MSG_PROGRESS:
				// 设置进度条
				progressBar.setProgress(progressPercent);
				progressText.setText(gameDownloadedSizeText + "/" + gameTotalSizeText);
				break;
			case MSG_DONE:
				dialog.dismiss();
				// 下载完毕后，自动安装apk
				installGame();
				break;
			default:
				break;
			}
		}
	};

	// 开始下载游戏
	private void startGameDownload() {
		// The thread reference is stored but not used to stop the download; cancellation goes only
		// through cancelGame.
		downloadThread = new Thread(gameDownloadTask);
		downloadThread.start();
	}

	private final Runnable gameDownloadTask = new Runnable() {
		@Override
		public void run() {
			try {
				// sd卡存在
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					gameDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/baoleizhiye/download/";
					File dir = new File(gameDir);// 第二个目录对象，专门用来下载游戏
					if (!dir.exists()) {
						dir.mkdirs();
					}
					gameFilePath = gameDir + "minecraftApp.apk";// 下载的游戏文件路径
					gameTmpPath = gameDir + "minecraftApp.tmp";
				}

				if (gameFilePath == null || gameFilePath == "") {
					updateHandler.sendEmptyMessage(MSG_ERROR);// 中断
				} else {
					File file = new File(gameFilePath);// 发现游戏
					// An existing final file skips the download and goes straight to installGame.
					if (!file.exists()) {
						File tmpFile = new File(gameTmpPath);// 临时文件
						// Data goes to the .tmp file and is renamed only at end of stream, so an
						// interrupted download never sits under the final name.
						FileOutputStream fos = new FileOutputStream(tmpFile);
						URL url = new URL(gameDownloadUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.connect();
						totalSize = conn.getContentLength();// 文件大小
						InputStream is = conn.getInputStream();
						DecimalFormat df = new DecimalFormat("0.00");// 文件总大小，保留两位小数
						// Example: totalSize 5242880 bytes gives 5242880 / 1048576 = 5.00MB.
						gameTotalSizeText = df.format((float) totalSize / (1024 * 1024)) + "MB";
						downloadedSize = 0;
						byte[] buffer = new byte[1024];// 读写流缓存
						int length;
						do {
							length = is.read(buffer);
							downloadedSize += length;
							gameDownloadedSizeText = df.format((float) downloadedSize / (1024 * 1024)) + "MB";// 已下载文件大小，MB
							// Dividing as float before multiplying keeps the fraction. Example:
							// 524288 of 1048576 gives 0.5 × 100 = 50.
							progressPercent = (int) (((float) downloadedSize / totalSize) * 100);
							// 先发个消息给消息队列告诉进度条改变
							gameHandler.sendEmptyMessage(MSG_PROGRESS);
							// read returns -1 at end of stream. The install message is sent only
							// if the rename succeeds, and the loop ends either way.
							if (length <= 0) {
								// 将临时文件改回正式文件
								if (tmpFile.renameTo(file)) {
									gameHandler.sendEmptyMessage(MSG_DONE);
								}
								break;
							}
							fos.write(buffer, 0, length);
						} while (!cancelGame);
						fos.close();
						is.close();
					} else {
						dialog.dismiss();
						installGame();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// I/O failure ends in the error toast, which dismisses the progress dialog.
				gameHandler.sendEmptyMessage(MSG_ERROR);
			}
		}
	};

	// 安装游戏
	private void installGame() {
		// Returns without a message if the file is gone. NEW_TASK is needed because context may
		// not be an Activity.
		File apkfile = new File(gameFilePath);
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri apkUri = FileProvider.getUriForFile(context, "cn.lorvaria.baoleizhiye.fileprovider", apkfile);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		}
		context.startActivity(i);
	}

	/*
	 * 下载apk并触发安装动作
	 */
	private void showUpdateDownloadDialog() {
		// Mirrors the game download dialog, but its cancel button sets cancelUpdate and it starts
		// updateDownloadTask.
		dialog = DialogBuilder.getInstance(context);
		dialogAnimation = DialogAnimation.Flipv;
		View v = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		progressText = (TextView) v.findViewById(R.id.update_progress_text);
		dialog.withIcon(null)
				.withTitle("正在下载新版本")
				.withTitleColor("#FFFFFF")
				.withDividerColor("#11000000")
				.withMessage(null)
				.withCancelable(false)
				.withDuration(700)
				.withEffect(dialogAnimation)
				.setCustomView(v, context)
				.withConfirmText("取消")
				.setConfirmClick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				}).show();
		startUpdateDownload();
	}

	/**
	 * 更新进度处理
	 */
	@SuppressLint("HandlerLeak")
	private final Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ERROR:
				if (dialog != null)
					dialog.dismiss();
				Toast.makeText(context, "无法下载安装文件，请检查SD卡是否挂载", 3000).show();
				break;
			case MSG_PROGRESS:
				// 设置进度条
				progressBar.setProgress(progressPercent);
				progressText.setText(updateDownloadedSizeText + "/" + updateTotalSizeText);
				break;
			case MSG_DONE:
				dialog.dismiss();
				// 下载完毕后，自动安装apk
				installUpdate();
				break;
			default:
				break;
			}
		}
	};

	// 开始下载更新
	private void startUpdateDownload() {
		downloadThread = new Thread(updateDownloadTask);
		downloadThread.start();
	}

	// 在子线程中下载新版本apk
	private final Runnable updateDownloadTask = new Runnable() {
		@Override
		public void run() {
			try {
				// File names carry the server's version name, e.g. "1.2" gives
				// minecraftassistApp_1.2.apk, so a finished download of the same version is
				// reused.
				String apkName = "minecraftassistApp_" + latestUpdate.getVersionName() + ".apk";// 安装文件名称
				String tmpApk = "minecraftassistApp_" + latestUpdate.getVersionName() + ".tmp";// 临时安装文件名称

				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					updateDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/baoleizhiye/Update/";
					File dir = new File(updateDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					updateFilePath = updateDir + apkName;// 下载的apk文件路径
					updateTmpPath = updateDir + tmpApk;
				}

				if (updateFilePath == null || updateFilePath == "") {
					updateHandler.sendEmptyMessage(MSG_ERROR);// 中断
				} else {
					File file = new File(updateFilePath);// 尝试获取安装文件
					// An already downloaded file is installed directly and still goes through the
					// signature check in installUpdate.
					if (!file.exists()) {
						File tmpFile = new File(updateTmpPath);// 临时文件
						FileOutputStream fos = new FileOutputStream(tmpFile);
						URL url = new URL(updateDownloadUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.connect();
						totalSize = conn.getContentLength();// 文件大小
						InputStream is = conn.getInputStream();
						DecimalFormat df = new DecimalFormat("0.00");// 文件总大小，保留两位小数
						updateTotalSizeText = df.format((float) totalSize / (1024 * 1024)) + "MB";
						downloadedSize = 0;
						byte[] buffer = new byte[1024];// 读写流缓存
						int length;
						do {
							length = is.read(buffer);
							downloadedSize += length;
							updateDownloadedSizeText = df.format((float) downloadedSize / (1024 * 1024)) + "MB";// 已下载文件大小，MB
							progressPercent = (int) (((float) downloadedSize / totalSize) * 100);
							// 先发个消息给消息队列告诉进度条改变
							updateHandler.sendEmptyMessage(MSG_PROGRESS);
							if (length <= 0) {
								// 将临时文件改回正式文件
								if (tmpFile.renameTo(file)) {
									updateHandler.sendEmptyMessage(MSG_DONE);
								}
								break;
							}
							fos.write(buffer, 0, length);
						} while (!cancelUpdate);
						fos.close();
						is.close();
					} else {
						dialog.dismiss();
						installUpdate();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				updateHandler.sendEmptyMessage(MSG_ERROR);
			}
		}
	};

	// 安装apk
	private void installUpdate() {
		File apkfile = new File(updateFilePath);
		if (!apkfile.exists()) {
			return;
		}
		// 安装包须与当前应用包名及签名一致
		if (!matchesOwnSignature(apkfile)) {
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri apkUri = FileProvider.getUriForFile(context, "cn.lorvaria.baoleizhiye.fileprovider", apkfile);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		}
		context.startActivity(i);
	}

	// 比较安装包与当前应用的包名和签名
	private boolean matchesOwnSignature(File apkfile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Compares sets, so order does not matter and duplicates collapse. Example: installed
			// {A}, archive {A} gives true; archive {A, B} gives false.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
