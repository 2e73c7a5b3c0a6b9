/*
 * Runs the whole app start under Robolectric and prints what happens, driven by system properties.
 * offline turns off the default network, and calls lists WebAppInterface methods separated by
 * semicolons, each followed by arguments separated by spaces. After the splash's 8000 ms,
 * MainActivity is built from the intent the splash started, and the page finish is signalled by
 * hand so the page shows. The toast, any open dialog and each call's result are then printed.
 */
package com.braredex.civilizedtour;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not in the default test run): does the host's part under Robolectric. Launches LoaderActivity, lets
 * the splash's 8 s pass, starts the MainActivity that it asked for and prints what the screen shows; then, standing
 * in for the page's script, calls the myInterfaceName methods of -Dcalls in order and prints each result.
 * -Doffline=true starts with no network.
 *
 * mvn -q test -Dtest=TourStart -Dcalls="selecthome; selectCityid 20 40 countrycate; downCityData 20; selectofflinecity"
 */
@RunWith(RobolectricTestRunner.class)
public class TourStart {

	@Test
	public void start() throws Exception {
		StubServer.ensureRunning();
		if (Boolean.getBoolean("offline")) {
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		}
		LoaderActivity splash = Robolectric.setupActivity(LoaderActivity.class);
		System.out.println("splash: load_splash");
		// 8000 ms is the splash delay, after which LoaderActivity has asked for MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
		MainActivity main = Tour.awaitUpdateCheck(Robolectric
				.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get());
		WebView webView = main.findViewById(R.id.wv);
		String url = shadowOf(webView).getLastLoadedUrl();
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		System.out.println("page: " + url);
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}

		MainActivity.WebAppInterface js = Tour.js(main);
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split("\\s+");
			// An empty part, from a trailing semicolon or an unset calls property, is skipped:
			// trimming and splitting a blank string gives a single empty word.
			if (words[0].isEmpty()) {
				continue;
			}
			// Every argument stays a String, so only methods with String parameters can be called;
			// for example, "selectCityid 20 40 countrycate" calls the three-parameter method with
			// 20, 40 and countrycate.
			Object[] args = Arrays.copyOfRange(words, 1, words.length);
			for (Method method : MainActivity.WebAppInterface.class.getMethods()) {
				// Methods are matched by name and argument count, so a call with no match prints
				// nothing; after each match the loop waits for any progress dialog before printing
				// the result.
				if (method.getName().equals(words[0]) && method.getParameterCount() == args.length) {
					Object result = method.invoke(js, args);
					Tour.awaitProgressDialog();
					System.out.println(call.trim() + " -> " + result);
				}
			}
		}
	}
}
