/*
 * Checks a server for a newer build and leads the user through updating. checkUpdate asks on a
 * background thread and posts a code to mHandler, which on the main thread shows either the notice
 * dialog or a no-update toast. Accepting the notice opens a progress dialog and starts downloadApk
 * on another thread, which writes the apk and reports progress through the same handler until
 * DOWNLOAD_FINISH triggers installApk. The threads and the handler share apkUrl, apkFile, progress
 * and cancelUpdate, and checkUpdate must have set apkUrl before any download can start.
 */
package com.braredex.civilizedtour;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 检查更新：向服务器询问最新版本，有新版本时提示，下载并安装
 */
public class UpdateManager {

	/**
	 * Message codes for mHandler: worker threads only send these, and all dialog, toast and
	 * progress bar work happens in handleMessage.
	 */
	private static final int CHECK_NEWER = 1;
	private static final int CHECK_LATEST = 2;
	private static final int DOWNLOAD = 3;
	private static final int DOWNLOAD_FINISH = 4;

	private MainActivity mContext;
	private String apkUrl;
	private File apkFile;
	/**
	 * Percentage written by the download thread before each DOWNLOAD message; the handler reads
	 * the field's value at handling time, not at sending time.
	 */
	private int progress;
	/**
	 * Set by the download dialog's cancel button and checked by the download loop before each
	 * read.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * this UpdateManager, where the dialogs are shown.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_NEWER:
				showNoticeDialog();
				break;
			case CHECK_LATEST:
				Toast.makeText(mContext, R.string.soft_update_no,
						Toast.LENGTH_LONG).show();
				break;
			case DOWNLOAD:
				// mProgress was set in showDownloadDialog before the download thread started, so
				// it exists whenever DOWNLOAD arrives.
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			}
		}
	};

	public UpdateManager(MainActivity context) {
		mContext = context;
	}

	/**
	 * 在后台向服务器询问最新版本号；服务器无应答时什么也不显示
	 */
	public void checkUpdate() {
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				try {
					HttpResponse response = client.execute(new HttpGet(
							mContext.getserverUrl() + "?m=mb&update=android"));
					// Any status other than 200, and any exception (no connection, bad JSON, a
					// missing field), ends the check with only a log line.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						JSONObject json = new JSONObject(EntityUtils.toString(
								response.getEntity(), "UTF-8"));
						apkUrl = mContext.getserverUrl() + json.getString("apk");
						int versionCode = mContext.getPackageManager()
								.getPackageInfo(mContext.getPackageName(), 0).versionCode;
						mHandler.sendEmptyMessage(json.getInt("versionCode") > versionCode ? CHECK_NEWER
								: CHECK_LATEST);
					}
				} catch (Exception e) {
					Log.i("checkUpdate-Exception--", e.toString());
				}
			}
		}.start();
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn,
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showDownloadDialog();
							}
						}).setNegativeButton(R.string.soft_update_later, null)
				.show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.softupdate_progress, null);
		mProgress = v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_updating)
				.setView(v)
				.setNegativeButton(R.string.soft_update_cancel,
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cancelUpdate = true;
							}
						}).show();
		// The download starts only after the dialog and its progress bar exist.
		downloadApk();
	}

	/**
	 * 把apk下载到外部存储的CivilizedTour目录，边下载边更新进度条
	 */
	private void downloadApk() {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpEntity entity = new DefaultHttpClient().execute(
							new HttpGet(apkUrl)).getEntity();
					long length = entity.getContentLength();
					File dir = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/CivilizedTour");
					dir.mkdirs();
					// The file takes the last path segment of apkUrl; for example, a URL ending in
					// /Uploads/CivilizedTour.apk gives CivilizedTour.apk in the CivilizedTour
					// folder.
					apkFile = new File(dir, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
					InputStream is = entity.getContent();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[8192];
					long count = 0;
					int numread;
					while (!cancelUpdate && (numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						count += numread;
						// count is a long, so count * 100 does not overflow for large files; for
						// example, 4096 of 8192 bytes gives 50.
						progress = (int) (count * 100 / length);
						mHandler.sendEmptyMessage(DOWNLOAD);
					}
					fos.close();
					is.close();
					// A cancelled download leaves a partial file, which is removed here; only a
					// complete read posts DOWNLOAD_FINISH.
					if (cancelUpdate) {
						apkFile.delete();
					} else {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} catch (Exception e) {
					Log.i("downloadApk-Exception--", e.toString());
				}
			}
		}.start();
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// This MIME type lets the system package installer take the intent.
		i.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
