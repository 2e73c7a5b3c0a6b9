/*
 * Exercises MainActivity against the server that Tour.start makes sure is running. The tests cover
 * first-run creation of the CivilizedTour folder on external storage, which start page the WebView
 * gets online and offline, and how the loading spinner gives way to the page. They also cover back
 * key handling and the copyFile, deleteDir and getImageByWeb helpers. The first test relies on the
 * folder not existing before MainActivity starts.
 */
package com.braredex.civilizedtour;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The folder MainActivity uses for its database and pictures, under Robolectric's external
	 * storage directory.
	 */
	private final File root = new File(Environment.getExternalStorageDirectory(), "CivilizedTour");

	@Test
	public void firstStartMakesFoldersAndCopiesBundledDatabase() throws Exception {
		assertFalse(root.exists());
		MainActivity activity = Tour.start();
		assertTrue(new File(root, "image").isDirectory());
		byte[] bundled = activity.getResources().openRawResource(R.raw.civilizedtour).readAllBytes();
		// Byte-for-byte equality shows that the raw resource civilizedtour is copied whole to
		// dbfile/civilizedtour.db.
		assertArrayEquals(bundled, Files.readAllBytes(new File(root, "dbfile/civilizedtour.db").toPath()));
	}

	@Test
	public void onlineLoadsIndexAndShowsSpinnerUntilPageFinishes() throws Exception {
		MainActivity activity = Tour.start();
		WebView webView = activity.findViewById(R.id.wv);
		View spinner = activity.findViewById(R.id.loading_view);
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals("file:///android_asset/index.html", url);
		// Opening the asset proves the loaded URL names a bundled file, because open throws when
		// the file is absent.
		activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals(View.GONE, webView.getVisibility());

		// Calling the client's onPageFinished by hand does what a real WebView would do after
		// loading, which swaps the spinner and page visibility.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals(View.VISIBLE, webView.getVisibility());
	}

	@Test
	public void offlineShowsToastAndIndexOfflineAndHidesSpinnerWhenPageFails() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the default network inactive, MainActivity must take its offline path at start.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		MainActivity activity = Tour.start();
		WebView webView = activity.findViewById(R.id.wv);
		assertTrue(ShadowToast.showedToast("当前没有可用网络，进入离线浏览状态！"));
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals("file:///android_asset/indexoffline.html", url);
		activity.getAssets().open(url.substring("file:///android_asset/".length())).close();

		// Whatever the error code, a failed load must also hide the spinner and show the WebView,
		// so the screen is not left blank.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "failed", url);
		assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
		assertEquals(View.VISIBLE, webView.getVisibility());
	}

	@Test
	public void backGoesBackInWebViewElseToHomeScreen() throws Exception {
		MainActivity activity = Tour.start();
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.launcher";
		launcher.activityInfo.name = "com.example.launcher.Home";
		// A resolvable HOME activity is registered so the second back press has a launcher to
		// start.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
		WebView webView = activity.findViewById(R.id.wv);
		// Two history entries allow exactly one goBack; after it the WebView cannot go back, so
		// the next press must leave for the home screen.
		shadowOf(webView).pushEntryToHistory("file:///android_asset/index.html");
		shadowOf(webView).pushEntryToHistory("file:///android_asset/index.html#city");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertNull(shadowOf(activity).getNextStartedActivity());

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// The goBack count staying at 1 shows that the second press did not go back in the
		// WebView.
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.example.launcher.Home", home.getComponent().getClassName());
		assertTrue(home.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void copyFileCopiesAnAssetAndFailsForAMissingOne() throws Exception {
		MainActivity activity = Tour.start();
		File copy = new File(activity.getCacheDir(), "copy.html");
		assertTrue(activity.copyFile("index.html", copy.getPath()));
		assertArrayEquals(activity.getAssets().open("index.html").readAllBytes(), Files.readAllBytes(copy.toPath()));

		File missing = new File(activity.getCacheDir(), "missing.html");
		// A missing asset must return false and leave no empty target file behind.
		assertFalse(activity.copyFile("missing.html", missing.getPath()));
		assertFalse(missing.exists());
	}

	@Test
	public void deleteDirRemovesATreeAndFailsForAMissingFolder() throws Exception {
		File tree = new File(root, "tree");
		assertTrue(new File(tree, "sub").mkdirs());
		Files.write(new File(tree, "a.txt").toPath(), new byte[] { 1 });
		Files.write(new File(tree, "sub/b.txt").toPath(), new byte[] { 2 });
		assertTrue(MainActivity.deleteDir(tree.getPath()));
		assertFalse(tree.exists());
		// A second delete of the same path returns false because nothing is left.
		assertFalse(MainActivity.deleteDir(tree.getPath()));
	}

	@Test
	public void getImageByWebSavesIntoImageFolderAndRefusesNamesLeavingIt() throws Exception {
		MainActivity activity = Tour.start();
		// The first argument is a path on the server, compared with the file stubs/ serves for it;
		// the second is the file name to write inside image/.
		assertTrue(activity.getImageByWeb("Uploads/Picture/beijing.png", "web.png"));
		assertArrayEquals(Files.readAllBytes(new File("stubs/Uploads/Picture/beijing.png").toPath()),
				Files.readAllBytes(new File(root, "image/web.png").toPath()));

		// A name that climbs out of image/ with .. must be refused, and nothing may be written one
		// level up.
		assertFalse(activity.getImageByWeb("Uploads/Picture/beijing.png", "../escape.png"));
		assertFalse(new File(root, "escape.png").exists());
	}
}
