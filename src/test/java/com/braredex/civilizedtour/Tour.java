/*
 * Helpers shared by the tests. start makes sure the server runs, creates MainActivity and idles
 * the main looper until the update check has answered, so later dialogs and toasts come from the
 * test itself. js fetches the object registered with the WebView as myInterfaceName, which is what
 * the pages call. download waits for the progress dialog that downCityData opens.
 */
package com.braredex.civilizedtour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.webkit.WebView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the main screen as the app does and hands out the object that its pages call. */
final class Tour {

	private Tour() {
	}

	/** MainActivity after its update check has answered (a dialog or the soft_update_no toast). */
	static MainActivity start() throws Exception {
		StubServer.ensureRunning();
		return awaitUpdateCheck(Robolectric.setupActivity(MainActivity.class));
	}

	/**
	 * The update check runs on its own thread and posts its answer later, so without this wait a
	 * test could look for a dialog before it exists.
	 */
	static MainActivity awaitUpdateCheck(MainActivity activity) {
		String latest = RuntimeEnvironment.getApplication().getString(R.string.soft_update_no);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.showedToast(latest));
		return activity;
	}

	static MainActivity.WebAppInterface js(MainActivity activity) {
		WebView webView = activity.findViewById(R.id.wv);
		return (MainActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("myInterfaceName");
	}

	/** downCityData, then waits until its progress dialog is gone. */
	static void download(MainActivity.WebAppInterface js, String cityId) {
		js.downCityData(cityId);
		awaitProgressDialog();
	}

	static void awaitProgressDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// When the latest dialog is not a ProgressDialog, there is no download to wait for.
		if (dialog instanceof ProgressDialog) {
			idleUntil(() -> !dialog.isShowing());
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Each pass runs the tasks that background threads posted to the main looper, then
			// sleeps 20 ms so those threads can post more.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
