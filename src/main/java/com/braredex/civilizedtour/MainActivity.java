/*
 * Hosts a WebView-based travel guide whose HTML pages, loaded from app assets, call back into Java
 * through a JavaScript bridge for city data. Online, the bridge methods fetch JSON over HTTP from
 * the base url and hand the parsed arrays to the page. Offline, they read an SQLite file on
 * external storage that starts as a copy of a bundled raw resource. downCityData fills that file:
 * on a worker thread it downloads one city's categories, documents and images, rewrites image
 * links to local files and saves the pictures under the image directory. onCreate must run first,
 * since it creates the folders and database file and wires the bridge before any page loads; the
 * bridge methods then share the activity's paths and JSON result fields.
 */
package com.braredex.civilizedtour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {

	private WebView webview;
	private WebSettings webseting;

	/**
	 * Read only when url is built at construction; changing it afterwards does not change url.
	 */
	private String serverUrl = "www.tourserver.example";
	/**
	 * Base address that every HTTP request, image download and server-relative image path in this
	 * class is appended to; getserverUrl returns it.
	 */
	private String url = "http://" + serverUrl + "/CivilizedTour/";
	/**
	 * Set by downCityData before its worker thread starts and read by that thread; imagecityid
	 * also selects which downloaded category becomes the offline home city.
	 */
	private String getURL, imagecityid;
	/**
	 * Opened and closed only inside the downCityData worker; the offline query methods open their
	 * own short-lived handles instead.
	 */
	private SQLiteDatabase sqlitedb;
	/**
	 * The online fields hold the last successful result of the matching request; each method
	 * returns its field, so a failed request hands back the earlier result, or null if none has
	 * succeeded yet.
	 */
	private JSONArray jsonhome, jsoncity, jsoncities, jsoncityname,
			jsonofflinecity;
	/**
	 * Paths are fixed from external storage at construction: the database lives at
	 * fileDirPath/civilizedtour.db and downloaded pictures go into imageDirPath.
	 */
	private String fileDirPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/CivilizedTour/dbfile";
	private String fileName = "civilizedtour.db";
	private String filePath = fileDirPath + "/" + fileName;

	private String imageDirPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/CivilizedTour/image";
	private File dir = new File(fileDirPath); // 创建数据库文件的文件夹
	private File imagedir = new File(imageDirPath); // 创建存储图片的文件夹
	/**
	 * Every offline query checks this file with exists() before opening the database, and returns
	 * an empty result when it is missing.
	 */
	private File file = new File(filePath);
	/**
	 * Shown by downCityData and dismissed by its worker when the download ends, whether it
	 * succeeded or not.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Kept as a field, so a selectdownCityid call made while the database file is absent returns
	 * the previous answer, or null before any.
	 */
	private String retSTR;
	/**
	 * Shown in place of the WebView until the first page finishes or fails to load.
	 */
	ProgressBar loading_view;

	AlertDialog.Builder alertdown;

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);

		// 检查更新
		UpdateManager manager = new UpdateManager(this);
		// The update check is started before the database and WebView are set up.
		manager.checkUpdate();

		alertdown = new AlertDialog.Builder(MainActivity.this);

		// Copies the bundled database only on first run; an existing file, including one already
		// filled by downloads, is left untouched.
		if (!file.exists()) {
			createFile();
		}
		webview = findViewById(R.id.wv);
		// 设置可以支持localStorage
		webseting = webview.getSettings();
		// DOM storage lets the bundled pages keep values in localStorage across page loads.
		webseting.setDomStorageEnabled(true);

		webview.getSettings().setJavaScriptEnabled(true);
		webseting.setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.requestFocus();
		webview.setWebViewClient(new MyWebViewClient());
		// 设置设置的WebChromeClient
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage,
					long quota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the size the cache asked for, e.g. a requirement of 5 MB sets the
				// quota to 10 MB.
				quotaUpdater.updateQuota(requiredStorage * 2);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});

		// Exposes the public methods of WebAppInterface to page scripts under the global name
		// myInterfaceName; that is how the pages reach every query below.
		webview.addJavascriptInterface(new WebAppInterface(this),
				"myInterfaceName");

		// 测试网络是否可用
		if (isNetworkAvailable(this)) {

			// The start page is chosen once at launch: index.html when any network reports
			// connected, otherwise indexoffline.html after a toast.
			webview.loadUrl("file:///android_asset/index.html");
		} else {
			Toast.makeText(getApplicationContext(), "当前没有可用网络，进入离线浏览状态！",
					Toast.LENGTH_LONG).show();
			webview.loadUrl("file:///android_asset/indexoffline.html");
		}
		loading_view = findViewById(R.id.loading_view);
		// The WebView stays hidden behind the spinner until MyWebViewClient reports that the page
		// finished or failed.
		webview.setVisibility(View.GONE);
		loading_view.setVisibility(View.VISIBLE);

	}

	/**
	 * 创建目录及其数据库文件
	 */
	private void createFile() {
		// Each step is guarded by an exists() check, so repeated calls, as downCityData makes
		// before every download, only recreate what is missing. Directory failures are only
		// printed; if the folder cannot be made, opening the output stream throws, the exception
		// is printed and no database file is created.
		try {
			if (!dir.exists()) {
				System.out.println("要存储的目录不存在");
				if (dir.mkdirs()) {
					System.out.println("已经创建文件存储目录");
				} else {
					System.out.println("创建目录失败");
				}
			}
			if (!imagedir.exists()) {
				System.out.println("要存储的目录不存在");
				if (imagedir.mkdirs()) {
					System.out.println("已经创建文件存储目录");
				} else {
					System.out.println("创建目录失败");
				}
			}
			if (!file.exists()) {
				System.out.println("要打开的文件不存在");
				InputStream ins = getResources().openRawResource(
						R.raw.civilizedtour);// 通过raw得到数据资源
				System.out.println("开始读入");
				FileOutputStream fos = new FileOutputStream(file);
				System.out.println("开始写出");
				// Copies the raw resource in 8 KB blocks until read reports no more bytes.
				byte[] buffer = new byte[8192];
				int count = 0;// 循环写出
				while ((count = ins.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				System.out.println("已经创建该文件");
				fos.close();
				ins.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param path
	 *            将要删除的文件目录
	 * @return boolean 返回中间布尔变量表明是否成功删除该文件目录
	 */
	public static boolean deleteDir(String path) {
		// Deletes children first, recursing into sub-directories, and removes the directory itself
		// only when every child was removed. A missing path or any child that cannot be deleted
		// gives false; the final dir.delete() result is not part of the return value. For a plain
		// file listFiles is null, so the loop is skipped and the file itself is deleted.
		boolean success = true;
		File dir = new File(path);
		File files[] = dir.listFiles();
		// 如果该文件目录不存在的话则直接返回false，不执行删除操作
		if (!dir.exists())
			success = false;
		else {
			// 遍历目录下的所有文件
			if (files != null) {
				for (int i = 0, len = files.length; i < len; i++) {
					// 判断该文件是否为目录
					if (files[i].isDirectory()) {
						// 递归调用删除该子目录，不成功则整体不成功
						if (!deleteDir(files[i].getPath()))
							success = false;
					} else {
						// 删除此文件
						boolean ret = files[i].delete();
						// 如果不成功的话继续循环
						if (ret == false)
							success = false;
					}
				}
			}
			// 删除该目录
			if (success == true) {
				dir.delete();
			}
		}
		return success;
	}

	// 测试网络状态程序
	public boolean isNetworkAvailable(Activity activity) {
		// Returns true as soon as any network in getAllNetworkInfo reports CONNECTED, e.g. Wi-Fi
		// connected and mobile disconnected gives true; a missing ConnectivityManager or an empty
		// list gives false. State and type are printed for each network examined.
		boolean result = false;// 设置默认值没有网络
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			result = false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					System.out.println(i + "===状态===" + info[i].getState());
					System.out.println(i + "===类型===" + info[i].getTypeName());
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No item ids are handled; returning false lets the system continue its normal processing.
		switch (item.getItemId()) {

		default:
			break;
		}

		return false;
	}

	// back键: 网页可后退则后退，否则返回桌面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The home-screen activity is resolved on every key press, though only the back branch
		// uses it.
		final PackageManager pm = getPackageManager();
		final Intent homeIntent = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo homeInfo = pm.resolveActivity(homeIntent, 0);
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back first walks the WebView history, so pages opened inside the guide are left one
			// at a time.
			if (webview.canGoBack()) {
				webview.goBack();// 返回网页上一页
				ret = true;
			} else {
				// 单击就可以返回桌面
				ActivityInfo ai = homeInfo.activityInfo;
				Intent startIntent = new Intent(Intent.ACTION_MAIN);
				startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				startIntent.setComponent(new ComponentName(ai.packageName,
						ai.name));
				startActivitySafely(startIntent);
				ret = true;
			}
		} else {
			// Keys other than back keep their default handling.
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private void startActivitySafely(Intent intent) {
		// NEW_TASK starts the home activity in its own task rather than on top of this one; a
		// failure to start is caught and shown as a short toast instead of escaping the key
		// handler.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		}
	}

	public boolean getImageByWeb(String urlString, String imagename) {
		// Downloads url + urlString into imageDirPath/imagename and returns true only after the
		// whole stream was copied; a malformed URL or any I/O error gives false.
		boolean ret = false;
		File img = new File(imageDirPath + "/" + imagename);
		try {
			// Names whose canonical path leaves the image directory are refused before any
			// request, e.g. "../dbfile/x" resolves into the database folder and returns false.
			if (!img.getCanonicalPath().startsWith(
					imagedir.getCanonicalPath() + File.separator)) {
				return false;
			}
			URL url2 = new URL(url + urlString);
			InputStream in = url2.openStream();
			OutputStream out = new BufferedOutputStream(new FileOutputStream(
					img));
			// Copies one byte at a time; the BufferedOutputStream batches those writes before they
			// reach the file.
			for (int b; (b = in.read()) != -1;) {
				out.write(b);
			}
			out.close();
			in.close();
			ret = true;
		} catch (MalformedURLException e) {
			ret = false;
		} catch (IOException e) {
			ret = false;
		}
		return ret;
	}

	public boolean copyFile(String oldPath, String newPath) {
		// Copies the asset at oldPath to the filesystem path newPath in 8 KB blocks; any failure,
		// including an unwritable target, yields false.
		boolean result = false;
		try {
			int byteread = 0;
			// 资源不存在时 open 抛出异常，返回 false
			InputStream inStream = getResources().getAssets()
					.open(oldPath); // 读入原文件

			OutputStream fs = new BufferedOutputStream(
					new FileOutputStream(newPath));
			byte[] buffer = new byte[8192];

			while ((byteread = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Both onPageFinished and onReceivedError swap the spinner for the WebView, so a failed load
	 * still reveals the WebView with its error page instead of leaving the spinner up.
	 */
	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning the superclass value keeps default handling, so links load inside this
			// WebView.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			webview.setVisibility(View.VISIBLE);
			loading_view.setVisibility(View.GONE);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);

			webview.setVisibility(View.VISIBLE);
			loading_view.setVisibility(View.GONE);

		}
	}

	/** 定义一个js和java交互操作的接口 */

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		public String selectdownCityid(String downcityNum) {
			// Tells the page whether category id downcityNum already exists locally: downloadYES
			// if a row matches, downloadNO when none matches or the query throws.
			if (file.exists()) {
				// Each offline query opens its own handle and closes it before returning, so no
				// database handle stays open between bridge calls.
				SQLiteDatabase sqlitedb0 = SQLiteDatabase.openOrCreateDatabase(
						file, null); // 创建或打开数据库
				Cursor mycusor = null;
				try {
					retSTR = "downloadNO";
					// CAST lets the string argument match the integer id, e.g. "12" finds id 12;
					// SQLite casts a non-numeric string to 0.
					String strsql = "select id,parent_id,name,keyword from category where id =CAST(? AS INTEGER)";
					mycusor = sqlitedb0.rawQuery(strsql,
							new String[] { downcityNum });
					if (mycusor.getCount() > 0) {
						retSTR = "downloadYES";
					}
				} catch (Exception e) {
					Log.v("select offline home query--------******",
							e.toString());
				}
				mycusor.close();
				sqlitedb0.close();
			}

			return retSTR;

		}

		public void downCityData(String startcityid) {
			// The worker reads the request URL and city id from these fields rather than from the
			// argument.
			getURL = url + "?m=mb&downcity=" + startcityid;
			imagecityid = startcityid;
			// The indeterminate dialog stays up until the worker dismisses it at the end of run().
			progressDialog = ProgressDialog.show(MainActivity.this,
					"请稍等...", "获取数据中...", true);
			// 获取城市和首页的json并插入离线数据库
			new Thread() {
				@Override
				public void run() {

					// Recreates the folders and the bundled database if they were removed since
					// launch, so the file exists before it is opened.
					createFile();

					sqlitedb = SQLiteDatabase.openOrCreateDatabase(file, null); // 创建或打开数据库
					// One ContentValues is reused for every row; it is cleared between tables so
					// columns from one table never reach the next, and within a table every column
					// is put again for each row.
					ContentValues cv = new ContentValues();
					HttpClient client = new DefaultHttpClient();
					StringBuilder body = new StringBuilder();
					String info;

					// 从服务器端获取数据
					HttpGet httpGetcity = new HttpGet(getURL);
					BufferedReader buffer = null;
					try {
						cv.clear();
						HttpResponse httpResponse = client.execute(httpGetcity);
						int res = httpResponse.getStatusLine().getStatusCode();
						if (res == HttpStatus.SC_OK) {
							buffer = new BufferedReader(
									new InputStreamReader(httpResponse.getEntity().getContent(),
											Charset.forName("UTF-8")));
							// Lines are joined without newlines; JSON treats line breaks as
							// whitespace, so parsing is unaffected.
							info = buffer.readLine();
							while (info != null) {
								body.append(info);
								info = buffer.readLine();
							}
							Log.i("Dev--httpGetcity-1--", body.toString());
							buffer.close();

							// The response is one object holding category, document and image
							// arrays; the body is parsed again for each array.
							JSONArray json = new JSONObject(
									body.toString()).getJSONArray("category");
							int i;
							// Category表操作

							for (i = 0; i < json.length(); i++) {
								JSONObject jsonObject = (JSONObject) json.opt(i);
								// Deleting by id before inserting makes a repeated download
								// replace earlier rows for the same ids instead of duplicating
								// them.
								sqlitedb.delete(
										"category",
										"id="
												+ jsonObject
														.getInt("id"), null);
								// The downloaded city's own category becomes the offline home
								// city, with offline 1 and keyword homecity, which
								// selectofflinecity relies on. A non-numeric startcityid makes
								// parseInt throw, ending the whole download in the catch below.
								if (jsonObject.getInt("id") == Integer
										.parseInt(imagecityid)) {
									cv.put("offline", 1);
									cv.put("keyword", "homecity");
								} else {
									cv.put("offline", 0);
									cv.put("keyword",
											jsonObject.getString("keyword"));

								}
								cv.put("id", jsonObject.getInt("id"));
								cv.put("parent_id",
										jsonObject.getInt("parent_id"));
								cv.put("name", jsonObject.getString("name"));
								cv.put("sort", jsonObject.getInt("sort"));
								cv.put("create_time",
										jsonObject.getInt("create_time"));
								cv.put("update_time",
										jsonObject.getInt("update_time"));
								sqlitedb.insert("category", null, cv);

							}

							// document表操作
							cv.clear();
							json = new JSONObject(body.toString()).getJSONArray("document");
							for (i = 0; i < json.length(); i++) {
								JSONObject jsonObject = (JSONObject) json.opt(i);
								sqlitedb.delete("document",
										"id=" + jsonObject.getInt("id"), null);

								List<String> pics = new ArrayList<String>();
								cv.put("id", jsonObject.getInt("id"));
								cv.put("category_id",
										jsonObject.getInt("category_id"));
								cv.put("title", jsonObject.getString("title"));
								cv.put("name", jsonObject.getString("name"));
								cv.put("keyword",
										jsonObject.getString("keyword"));
								cv.put("sort", jsonObject.getInt("sort"));
								cv.put("create_time",
										jsonObject.getInt("create_time"));
								cv.put("update_time",
										jsonObject.getInt("update_time"));

								String content = jsonObject
										.getString("content");
								// Captures each src value, quoted or not, up to a closing quote, a
								// > or whitespace; e.g. <img src="/a/b/pic.jpg"> yields
								// /a/b/pic.jpg.
								String regEx = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
								Pattern p = Pattern.compile(regEx);
								Matcher m = p.matcher(content);
								while (m.find()) {
									pics.add(m.group(1));
								}

								String strimage[];
								String newcontent = content;

								// Each picture reference is replaced by imageDirPath plus its last
								// path segment, so /a/b/pic.jpg becomes imageDirPath/pic.jpg;
								// pictures from different folders with the same file name share
								// one local file.
								for (int j = 0; j < pics.size(); j++) {
									strimage = pics.get(j).split("/");
									newcontent = newcontent.replace(
											pics.get(j),
											imageDirPath + "/"
													+ strimage[strimage.length
															- 1]);
								}
								cv.put("content", newcontent);
								sqlitedb.insert("document", null, cv);

								// 下载出现在正文中的图片
								for (int j = 0; j < pics.size(); j++) {
									strimage = pics.get(j).split("/");

									getImageByWeb(
											pics.get(j).substring(15,
													pics.get(j).length()),
											strimage[strimage.length - 1]);
								}
							}

							// image表操作
							cv.clear();
							json = new JSONObject(body.toString()).getJSONArray("image");
							String[] strimage = null;
							for (i = 0; i < json.length(); i++) {
								JSONObject jsonObject = (JSONObject) json.opt(i);

								sqlitedb.delete("image", "id="
										+ jsonObject.getInt("id"), null);
								cv.put("id", jsonObject.getInt("id"));
								cv.put("doc_id", jsonObject.getInt("doc_id"));
								cv.put("title", jsonObject.getString("title"));
								cv.put("name", jsonObject.getString("name"));
								cv.put("keyword",
										jsonObject.getString("keyword"));
								cv.put("sort", jsonObject.getInt("sort"));
								cv.put("content",
										jsonObject.getString("content"));
								cv.put("create_time",
										jsonObject.getInt("create_time"));
								cv.put("up_date", jsonObject.getInt("up_date"));

								// Image values shorter than four characters are stored unchanged
								// and nothing is downloaded. Longer ones are renamed to imge_city,
								// the city id, an underscore, the row id and the last four
								// characters of the file name: city 7, row 12 and a/b/photo.jpg
								// give imge_city7_12.jpg.
								if (jsonObject.getString("image").length() < 4) {
									cv.put("image",
											jsonObject.getString("image"));
								} else {
									strimage = jsonObject.getString("image")
											.split("/");
									String outimage = "imge_city" + imagecityid
											+ "_" + jsonObject.getInt("id")
											+ strimage[strimage.length - 1]
													.substring(strimage[strimage.length - 1]
															.length() - 4);
									cv.put("image", outimage);

									// getImageByWeb appends the server path to url; the local name
									// equals the value stored in the image column, which
									// selectofflinecity later prefixes with imageDirPath.
									getImageByWeb(
											jsonObject.getString("image"),
											outimage);

								}
								sqlitedb.insert("image", null, cv);
							}

						} else
							Log.i("Dev--1----category--", "HttpGet Error");
					} catch (Exception e) {
						// Any network, parse or database error stops processing where it occurs;
						// rows already inserted stay, and the code below still closes the database
						// and dismisses the dialog.
						Log.i("Dev--getServerJsonDataWithType-Exception--",
								"Exception");

						if (buffer != null) {
							try {
								buffer.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
					sqlitedb.close();

					progressDialog.dismiss();

				}
			}.start();

		}

		/*
		 * 从离线数据库获取所有离线城市的主类别
		 */
		public JSONArray selectofflinecity() {
			// Builds the offline home list: one entry per main category of every downloaded city,
			// carrying its document title and main picture.
			JSONArray jsonarray = new JSONArray();
			if (file.exists()) {
				SQLiteDatabase sqlitedb0 = SQLiteDatabase.openOrCreateDatabase(
						file, null); // 创建或打开数据库
				Cursor mycusor = null;
				try {
					// 获取所有离线城市ID

					String offlineids = "";
					// The first query gathers the first column of every category row with offline
					// = 1 into a comma list, e.g. rows 3 and 8 give ",3,8", trimmed to "3,8".
					String[] whereValue2 = { "1" };
					String where2 = "offline = ?";
					mycusor = sqlitedb0.query("category", null, where2,
							whereValue2, null, null, null);

					if (mycusor.getCount() > 0) {
						mycusor.moveToFirst();
						while (!mycusor.isAfterLast()) {
							offlineids += "," + mycusor.getString(0);
							mycusor.moveToNext();
						}
						offlineids = offlineids.substring(1);

						// Joins each maincate child of those cities to its parent, named only when
						// the parent has keyword homecity, then to its documents and their images.
						// The WHERE on img.keyword keeps only rows that have a mainpic image.
						String strsql = "select cat.id,cat.parent_id,doc.title,img.image,b.name from category as cat "
								+ "left join category as b on b.id=cat.parent_id and b.keyword='homecity' left join document as doc on doc.category_id=cat.id  left join "
								+ "image as img on img.doc_id=doc.id where img.keyword='mainpic' and cat.keyword='maincate' and  cat.parent_id in ("
								+ offlineids + ")";

						Cursor mycusorcity = sqlitedb0.rawQuery(strsql, null);
						if (mycusorcity.getCount() > 0) {
							mycusorcity.moveToFirst();
							while (!mycusorcity.isAfterLast()) {
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("id", mycusorcity.getInt(0));
								jsonObj.put("parent_id", mycusorcity.getInt(1));
								// Titles longer than 65 characters are cut to the first 63; titles
								// of 64 or 65 characters pass unchanged.
								if (mycusorcity.getString(2).length() > 65) {
									jsonObj.put("title", mycusorcity.getString(2)
											.substring(0, 63));
								} else
									jsonObj.put("title", mycusorcity.getString(2));

								// Stored image values are bare file names, so the local directory
								// is prefixed to give the page a full path.
								jsonObj.put("image", imageDirPath + "/"
										+ mycusorcity.getString(3));

								jsonObj.put("name", mycusorcity.getString(4));

								jsonarray.put(jsonObj);
								mycusorcity.moveToNext();
							}
						}
						mycusorcity.close();
					}
				} catch (Exception e) {
					Log.v("select offline home query--------******",
							e.toString());
				}
				mycusor.close();
				sqlitedb0.close();
			}

			return jsonarray;

		}

		public JSONArray getallofflinecity() {
			// Returns a three-level tree from the local category table: rows whose parent_id is 2,
			// each with a children array of its child categories, each of those with a children
			// array of its own children except countrycate rows.
			JSONArray jsonarray = new JSONArray();
			if (file.exists()) {
				SQLiteDatabase sqlitedb0 = SQLiteDatabase.openOrCreateDatabase(
						file, null); // 创建或打开数据库
				Cursor mycusor = null;
				try {
					String strsql = "select id,parent_id,name,keyword from category where parent_id = 2 ";
					mycusor = sqlitedb0.rawQuery(strsql, null);
					if (mycusor.getCount() > 0) {
						mycusor.moveToFirst();
						while (!mycusor.isAfterLast()) {
							JSONObject jsonObj = new JSONObject();
							jsonObj.put("id", mycusor.getInt(0));
							jsonObj.put("parent_id", mycusor.getInt(1));
							jsonObj.put("name", mycusor.getString(2));
							jsonObj.put("keyword", mycusor.getString(3));

							JSONArray jsonarraycountry = new JSONArray();
							String strsql1 = "select id,parent_id,name,keyword from category where parent_id = "
									+ mycusor.getString(0);
							// One query runs per parent row; every inner cursor is closed before
							// the outer cursor moves on.
							Cursor mycusorcountry = sqlitedb0.rawQuery(strsql1,
									null);
							if (mycusorcountry.getCount() > 0) {
								mycusorcountry.moveToFirst();

								while (!mycusorcountry.isAfterLast()) {
									JSONObject jsonObjcountry = new JSONObject();
									jsonObjcountry.put("id",
											mycusorcountry.getInt(0));
									jsonObjcountry.put("parent_id",
											mycusorcountry.getInt(1));
									jsonObjcountry.put("name",
											mycusorcountry.getString(2));
									jsonObjcountry.put("keyword",
											mycusorcountry.getString(3));

									JSONArray jsonarraycity = new JSONArray();
									String strsql2 = "select id,parent_id,name,keyword from category where keyword!='countrycate' and parent_id = "
											+ mycusorcountry.getString(0);
									Cursor mycusorcity = sqlitedb0.rawQuery(
											strsql2, null);

									if (mycusorcity.getCount() > 0) {
										mycusorcity.moveToFirst();

										while (!mycusorcity.isAfterLast()) {

											JSONObject jsonObjcity = new JSONObject();

											jsonObjcity.put("id",
													mycusorcity.getInt(0));
											jsonObjcity.put("parent_id",
													mycusorcity.getInt(1));
											jsonObjcity.put("name",
													mycusorcity.getString(2));
											jsonObjcity.put("keyword",
													mycusorcity.getString(3));

											jsonarraycity.put(jsonObjcity);
											mycusorcity.moveToNext();
										}

									}
									mycusorcity.close();

									jsonObjcountry.put("children",
											jsonarraycity);

									jsonarraycountry.put(jsonObjcountry);

									mycusorcountry.moveToNext();
								}
							}
							mycusorcountry.close();
							jsonObj.put("children", jsonarraycountry);

							jsonarray.put(jsonObj);

							mycusor.moveToNext();
						}
					}
				} catch (Exception e) {
					Log.v("select offline home query--------******",
							e.toString());
				}
				mycusor.close();
				sqlitedb0.close();
			}

			return jsonarray;

		}

		public JSONArray selectofflineCityName(String cityname) {
			// Searches local categories by name, leaving out rows whose keyword marks a structural
			// category such as a continent, root or category tab.
			JSONArray jsonarray = new JSONArray();
			if (file.exists()) {
				SQLiteDatabase sqlitedb0 = SQLiteDatabase.openOrCreateDatabase(
						file, null); // 创建或打开数据库

				try {
					Cursor mycusor = null;
					// 去掉中间的空格tab换行
					cityname = cityname.replaceAll("[ \\t\\n\\r]", "");

					// 判段是不是全是英文：
					String regex = "^[a-zA-Z]+$";
					// Input made only of ASCII letters is matched against getPinYin and
					// getPinYinHeadChar of each candidate name, not against the stored name
					// itself.
					if (cityname.matches(regex)) {

						ChineseToEnglish clsearch = new ChineseToEnglish();
						String cityPinyin, cityPinyinHeadChar;
						// Ids are appended with trailing commas, e.g. matches 5 and 9 give
						// ",5,9,", which the substring below turns into "5,9". A row matching both
						// conversions is appended twice, which the in list tolerates.
						String selcityid = ",";

						String strsql = "select id,name from category where keyword!='countrycate' and keyword!='citycate' and keyword!='maincate' and keyword!='Europe' and keyword!='America' and keyword!='Asia' and keyword!='Afrika'"
								+ " and keyword!='Oceania' and keyword!='place' and keyword!='root' and keyword!='Classification' ";
						mycusor = sqlitedb0.rawQuery(strsql, null);

						if (mycusor.getCount() > 0) {
							mycusor.moveToFirst();
							while (!mycusor.isAfterLast()) {
								cityPinyin = clsearch.getPinYin(mycusor
										.getString(1));
								cityPinyinHeadChar = clsearch
										.getPinYinHeadChar(mycusor.getString(1));

								// indexOf is case-sensitive, so the typed letters must match the
								// case the conversion returns.
								if (cityPinyin.indexOf(cityname) >= 0) {
									selcityid += mycusor.getString(0) + ",";
								}
								if (cityPinyinHeadChar.indexOf(cityname) >= 0) {
									selcityid += mycusor.getString(0) + ",";
								}

								mycusor.moveToNext();
							}
							// 没有匹配的城市时为空列表 in ()，查询结果为空
							strsql = "select id,parent_id,name,keyword from category where id in ("
									+ selcityid.substring(1,
											Math.max(1, selcityid.length() - 1))
									+ ") and keyword!='countrycate' and keyword!='citycate' and keyword!='maincate' "
									+ "and keyword!='Europe' and keyword!='America' and keyword!='Asia' and keyword!='Afrika' and keyword!='Oceania' and keyword!='place' and keyword!='root' ";
							Cursor mycusorcity = sqlitedb0.rawQuery(strsql,
									null);
							if (mycusorcity.getCount() > 0) {
								mycusorcity.moveToFirst();
								while (!mycusorcity.isAfterLast()) {
									JSONObject jsonObj = new JSONObject();

									jsonObj.put("id", mycusorcity.getInt(0));
									jsonObj.put("parent_id",
											mycusorcity.getInt(1));
									jsonObj.put("name",
											mycusorcity.getString(2));
									jsonObj.put("keyword",
											mycusorcity.getString(3));

									jsonarray.put(jsonObj);
									mycusorcity.moveToNext();
								}
							}
							mycusorcity.close();
						}
						mycusor.close();

					} else {
						// Any other input uses LIKE with the name bound as %name%. An empty or
						// whitespace-only input fails the letter test and ends here as %%,
						// matching every remaining row with a name.
						String strsql = "select id,parent_id,name,keyword from category where name like ?"
								+ " and keyword!='countrycate' and keyword!='citycate' and keyword!='maincate' "
								+ "and keyword!='Europe' and keyword!='America' and keyword!='Asia' and keyword!='Afrika' and keyword!='Oceania' and keyword!='place' and keyword!='root' ";

						Cursor mycusorcity = sqlitedb0
								.rawQuery(strsql, new String[] { "%" + cityname + "%" });
						if (mycusorcity.getCount() > 0) {
							mycusorcity.moveToFirst();
							while (!mycusorcity.isAfterLast()) {
								JSONObject jsonObj = new JSONObject();

								jsonObj.put("id", mycusorcity.getInt(0));
								jsonObj.put("parent_id", mycusorcity.getInt(1));
								jsonObj.put("name", mycusorcity.getString(2));
								jsonObj.put("keyword", mycusorcity.getString(3));

								jsonarray.put(jsonObj);
								mycusorcity.moveToNext();
							}
						}
						mycusorcity.close();
					}

				} catch (Exception e) {
					Log.v("select offline home query--------******",
							e.toString());
				}

				sqlitedb0.close();
			}

			return jsonarray;

		}

		/**
		 * 从离线数据库获取城市的类别及内容
		 */
		public JSONArray selectofflineCityid(String cityid, String cateid,
				String selcate) {
			// Lists a city's category tabs from the local database. Every branch first finds the
			// city's parent, then selects categories whose parent is the city or that parent,
			// excluding the city itself, limited to countrycate, citycate and maincate and ordered
			// by sort.
			JSONArray jsonarray = new JSONArray();
			if (file.exists()) {
				SQLiteDatabase sqlitedb0 = SQLiteDatabase.openOrCreateDatabase(
						file, null); // 创建或打开数据库
				Cursor mycusor = null;
				try {
					String countryid = "";
					String strsql;
					// default attaches document content to every maincate row; the other two
					// branches attach it only to the row whose id equals cateid, using "" when
					// that row has no document.
					if (selcate.equals("default")) {
						strsql = "select parent_id from category where id=CAST(? AS INTEGER)";
						mycusor = sqlitedb0.rawQuery(strsql,
								new String[] { cityid });
						if (mycusor.getCount() > 0) {
							mycusor.moveToFirst();
							// If several rows came back, the last parent_id would win. With none,
							// countryid stays empty, the SQL built below cannot be parsed, and the
							// exception is logged while the empty array is returned.
							while (!mycusor.isAfterLast()) {
								countryid = mycusor.getString(0);
								mycusor.moveToNext();
							}
						}

						mycusor.close();
						// The city subquery repeats the city's own name on every row; all three
						// CAST placeholders take cityid, while countryid is concatenated as read
						// from the database.
						strsql = "select cat.id,cat.parent_id,cat.name,cat.keyword,(select name from category where id=CAST(? AS INTEGER)"
								+ ") as city from category as cat where (cat.parent_id=CAST(? AS INTEGER)"
								+ " or cat.parent_id="
								+ countryid
								+ ") and cat.id!=CAST(? AS INTEGER)"
								+ " and (cat.keyword='countrycate' or cat.keyword='citycate' or cat.keyword='maincate')  order by sort asc";
						mycusor = sqlitedb0.rawQuery(strsql, new String[] {
								cityid, cityid, cityid });
						if (mycusor.getCount() > 0) {
							mycusor.moveToFirst();
							while (!mycusor.isAfterLast()) {
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("id", mycusor.getInt(0));
								jsonObj.put("parent_id", mycusor.getInt(1));
								jsonObj.put("name", mycusor.getString(2));
								jsonObj.put("keyword", mycusor.getString(3));
								jsonObj.put("city", mycusor.getString(4));

								if (mycusor.getString(3).equals("maincate")) {
									strsql = "select doc.content from document as doc where doc.category_id="
											+ mycusor.getString(0);
									Cursor mycusorcont = sqlitedb0.rawQuery(
											strsql, null);
									if (mycusorcont.getCount() > 0) {
										mycusorcont.moveToFirst();
										// When a category has several documents, each one
										// overwrites content, so the last row returned is kept.
										while (!mycusorcont.isAfterLast()) {
											jsonObj.put("content",
													mycusorcont.getString(0));
											mycusorcont.moveToNext();
										}
									}
									mycusorcont.close();

								}
								jsonarray.put(jsonObj);

								mycusor.moveToNext();
							}

						}
					} else if (selcate.equals("countrycate")) {

						// This branch and the final else run the same two queries as default and
						// differ only in which row receives content.
						strsql = "select cat.parent_id as countryid from category as cat where cat.id=CAST(? AS INTEGER)";
						mycusor = sqlitedb0.rawQuery(strsql,
								new String[] { cityid });

						if (mycusor.getCount() > 0) {
							mycusor.moveToFirst();
							while (!mycusor.isAfterLast()) {
								countryid = mycusor.getString(0);
								mycusor.moveToNext();
							}
						}

						mycusor.close();
						strsql = "select cat.id,cat.parent_id,cat.name,cat.keyword,(select name from category where id=CAST(? AS INTEGER)"
								+ ") as city from category as cat where (cat.parent_id=CAST(? AS INTEGER)"
								+ " or cat.parent_id="
								+ countryid
								+ ") and cat.id!=CAST(? AS INTEGER)"
								+ " and (cat.keyword='countrycate' or cat.keyword='citycate' or cat.keyword='maincate')  order by sort asc";
						mycusor = sqlitedb0.rawQuery(strsql, new String[] {
								cityid, cityid, cityid });
						if (mycusor.getCount() > 0) {
							mycusor.moveToFirst();
							while (!mycusor.isAfterLast()) {
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("id", mycusor.getInt(0));
								jsonObj.put("parent_id", mycusor.getInt(1));
								jsonObj.put("name", mycusor.getString(2));
								jsonObj.put("keyword", mycusor.getString(3));
								jsonObj.put("city", mycusor.getString(4));

								// cateid is compared with the id's text, e.g. "15" matches id 15
								// but "015" does not.
								if (mycusor.getString(0).equals(cateid)) {
									strsql = "select doc.content from document as doc where doc.category_id="
											+ mycusor.getString(0);
									Cursor mycusorcont = sqlitedb0.rawQuery(
											strsql, null);
									if (mycusorcont.getCount() > 0) {
										mycusorcont.moveToFirst();
										while (!mycusorcont.isAfterLast()) {
											jsonObj.put("content",
													mycusorcont.getString(0));
											mycusorcont.moveToNext();
										}
									} else {
										jsonObj.put("content", "");
									}
									mycusorcont.close();
								}
								jsonarray.put(jsonObj);
								mycusor.moveToNext();

							}

						}
					} else {
						strsql = "select cat.parent_id as countryid from category as cat where cat.id=CAST(? AS INTEGER)";
						mycusor = sqlitedb0.rawQuery(strsql,
								new String[] { cityid });

						if (mycusor.getCount() > 0) {
							mycusor.moveToFirst();
							while (!mycusor.isAfterLast()) {
								countryid = mycusor.getString(0);
								mycusor.moveToNext();
							}
						}

						mycusor.close();
						strsql = "select cat.id,cat.parent_id,cat.name,cat.keyword,(select name from category where id=CAST(? AS INTEGER)"
								+ ") as city from category as cat where (cat.parent_id=CAST(? AS INTEGER)"
								+ " or cat.parent_id="
								+ countryid
								+ ") and cat.id!=CAST(? AS INTEGER)"
								+ " and (cat.keyword='countrycate' or cat.keyword='citycate' or cat.keyword='maincate')  order by sort asc";
						mycusor = sqlitedb0.rawQuery(strsql, new String[] {
								cityid, cityid, cityid });
						if (mycusor.getCount() > 0) {
							mycusor.moveToFirst();
							while (!mycusor.isAfterLast()) {
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("id", mycusor.getInt(0));
								jsonObj.put("parent_id", mycusor.getInt(1));
								jsonObj.put("name", mycusor.getString(2));
								jsonObj.put("keyword", mycusor.getString(3));
								jsonObj.put("city", mycusor.getString(4));

								if (mycusor.getString(0).equals(cateid)) {
									strsql = "select doc.content from document as doc where doc.category_id="
											+ mycusor.getString(0);
									Cursor mycusorcont = sqlitedb0.rawQuery(
											strsql, null);
									if (mycusorcont.getCount() > 0) {
										mycusorcont.moveToFirst();
										while (!mycusorcont.isAfterLast()) {
											jsonObj.put("content",
													mycusorcont.getString(0));
											mycusorcont.moveToNext();
										}
									} else {
										jsonObj.put("content", "");
									}
									mycusorcont.close();
								}
								jsonarray.put(jsonObj);
								mycusor.moveToNext();
							}

						}
					}

				} catch (Exception e) {
					Log.v("select offline city id query--------******",
							e.toString());
				}
				mycusor.close();
				sqlitedb0.close();
			}
			return jsonarray;

		}

		/*
		 * 从服务器获取首页数据
		 */
		public JSONArray selecthome() {
			// Fetches the home list from the server; the request blocks the calling thread until
			// the whole body is read.
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = null;
			StringBuilder body = new StringBuilder();

			String info;

			// 从服务器端获取数据
			httpGet = new HttpGet(url + "?m=mb&keyword=homecity");
			BufferedReader buffer = null;
			try {

				HttpResponse httpResponse = client
						.execute(httpGet);
				// Responses other than 200 are only logged, and the method returns whatever
				// jsonhome already held.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					buffer = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity()
									.getContent(), Charset.forName("UTF-8")));
					info = buffer.readLine();
					while (info != null) {
						body.append(info);
						info = buffer.readLine();
					}
					Log.i("selecthome-1--", body.toString());
					buffer.close();

					// Each entry's relative image path becomes a full server URL by prefixing url,
					// and long titles get the same 65/63 cut as the offline home list.
					jsonhome = new JSONObject(body.toString())
							.getJSONArray("home");
					for (int i = 0; i < jsonhome.length(); i++) {
						jsonhome.getJSONObject(i).put(
								"image",
								url
										+ jsonhome.getJSONObject(i).get("image"));
						if (jsonhome.getJSONObject(i).get("title").toString()
								.length() > 65) {
							jsonhome.getJSONObject(i)
									.put("title",
											jsonhome.getJSONObject(i)
													.get("title").toString()
													.substring(0, 63));
						}
					}

				} else {
					Log.i("selecthome-2--", "HttpGet Error");

				}
			} catch (Exception e) {
				Log.i("selecthome-Exception--", "Exception");

				if (buffer != null) {
					try {
						buffer.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			return jsonhome;

		}

		/*
		 * 从服务器获取所有城市
		 */
		public JSONArray getallcity() {
			// Fetches every city from the server's city array and returns it without changing the
			// entries.
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = null;
			StringBuilder body = new StringBuilder();

			String info;

			// 从服务器端获取数据
			httpGet = new HttpGet(url + "?m=mb&city=allcity");
			BufferedReader buffer = null;
			try {

				HttpResponse httpResponse = client
						.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					buffer = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity()
									.getContent(), Charset.forName("UTF-8")));
					info = buffer.readLine();
					while (info != null) {
						body.append(info);
						info = buffer.readLine();
					}
					Log.i("selecthome-1--", body.toString());
					buffer.close();

					jsoncities = new JSONObject(body.toString())
							.getJSONArray("city");

				} else {
					Log.i("selecthome-2--", "HttpGet Error");

				}
			} catch (Exception e) {
				Log.i("selecthome-Exception--", "Exception");

				if (buffer != null) {
					try {
						buffer.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			return jsoncities;

		}

		/*
		 * 按城市名从服务器查询城市
		 */
		public JSONArray selectCityName(String cityname) {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = null;
			StringBuilder body = new StringBuilder();

			String info;

			// 从服务器端获取数据
			BufferedReader buffer = null;
			try {
				// The name is URL-encoded as UTF-8 so spaces and non-ASCII characters survive in
				// the query string; the call sits inside try because encode declares
				// UnsupportedEncodingException.
				httpGet = new HttpGet(url + "?m=mb&cityname="
						+ URLEncoder.encode(cityname, "UTF-8"));

				HttpResponse httpResponse = client
						.execute(httpGet);

				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					buffer = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity()
									.getContent(), Charset.forName("UTF-8")));
					info = buffer.readLine();
					while (info != null) {
						body.append(info);
						info = buffer.readLine();
					}
					Log.i("selecthome-1--", body.toString());
					buffer.close();

					jsoncityname = new JSONObject(body.toString())
							.getJSONArray("city");

				} else {
					Log.i("selecthome-2--", "HttpGet Error");

				}
			} catch (Exception e) {
				Log.i("selecthome-Exception--", "Exception");

				if (buffer != null) {
					try {
						buffer.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			return jsoncityname;

		}

		/*
		 * 获取城市的照片等
		 */
		public JSONArray selectCityPic(String cityDocId) {

			// Fetches the pictures of one document and makes each image path absolute by prefixing
			// url, as selecthome does.
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = null;
			StringBuilder body = new StringBuilder();
			String info;

			// 从服务器端获取数据
			httpGet = new HttpGet(url + "?m=mb&doc_id=" + cityDocId);
			BufferedReader buffer = null;
			try {

				HttpResponse httpResponse = client
						.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					buffer = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity()
									.getContent(), Charset.forName("UTF-8")));
					info = buffer.readLine();
					while (info != null) {
						body.append(info);
						info = buffer.readLine();
					}
					Log.i("Dev--httpGethuman-room-1--", body.toString());
					buffer.close();

					// The result is kept in jsoncity, the same field that selectCityid writes.
					jsoncity = new JSONObject(body.toString())
							.getJSONArray("data");

					for (int i = 0; i < jsoncity.length(); i++) {
						jsoncity.getJSONObject(i).put(
								"image",
								url
										+ jsoncity.getJSONObject(i)
												.get("image"));
					}

				} else {
					Log.i("Dev--1----httpGethuman-room--", "HttpGet Error");

				}
			} catch (Exception e) {
				Log.i("Dev--getServerJsonDataWithhuman-room-Exception--",
						"Exception");

				if (buffer != null) {
					try {
						buffer.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			return jsoncity;

		}

		/*
		 * 从服务器获取城市的类别数据
		 */
		public JSONArray selectCityid(String cityid, String cateid,
				String selcate) {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = null;
			StringBuilder body = new StringBuilder();
			String info;

			// 从服务器端获取数据
			httpGet = new HttpGet(url + "?m=mb&cid=" + cityid
					+ "&cateid=" + cateid + "&cate=" + selcate);
			BufferedReader buffer = null;
			try {

				HttpResponse httpResponse = client
						.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					buffer = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity()
									.getContent(), Charset.forName("UTF-8")));
					info = buffer.readLine();
					while (info != null) {
						body.append(info);
						info = buffer.readLine();
					}
					Log.i("Dev--httpGethuman-room-1--", body.toString());
					buffer.close();

					jsoncity = new JSONObject(body.toString())
							.getJSONArray("data");

				} else {
					Log.i("Dev--1----httpGethuman-room--", "HttpGet Error");

				}
			} catch (Exception e) {
				Log.i("Dev--getServerJsonDataWithhuman-room-Exception--",
						"Exception");

				if (buffer != null) {
					try {
						buffer.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			return jsoncity;

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only forwards to the superclass; Android calls this just for configuration changes the
		// activity is declared to handle itself.
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns the full base URL with scheme and trailing path, not just the host name.
	 */
	public String getserverUrl() {

		return url;

	}

}
