/*
 * Checks UpdateManager through MainActivity's start. When the server reports a newer versionCode,
 * the notice dialog appears; accepting it downloads the apk under a progress bar and starts the
 * install intent, while Later just closes it. With the installed versionCode raised to 2, the
 * check shows the no-update toast and no dialog. Tour.start waits for the check's answer, so the
 * notice already exists when each test looks.
 */
package com.braredex.civilizedtour;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	@Test
	public void newerVersionOffersUpdateThenDownloadsApkAndStartsInstall() throws Exception {
		MainActivity activity = Tour.start();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.soft_update_title), shadowOf(notice).getTitle());
		assertEquals(activity.getString(R.string.soft_update_info), shadowOf(notice).getMessage());
		assertEquals(activity.getString(R.string.soft_update_updatebtn),
				notice.getButton(AlertDialog.BUTTON_POSITIVE).getText());

		// Clicking and then idling runs the listener, which opens the download dialog and starts
		// the download thread.
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.soft_updating), shadowOf(download).getTitle());
		assertEquals(activity.getString(R.string.soft_update_cancel),
				download.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		ProgressBar progress = download.findViewById(R.id.update_progress);

		// The download dialog is dismissed only on DOWNLOAD_FINISH, so once it closes the file is
		// complete and the install intent has been started.
		Tour.idleUntil(() -> !download.isShowing());
		// A full read ends with count equal to the content length, so the bar shows 100.
		assertEquals(100, progress.getProgress());
		// The apk lands in CivilizedTour on external storage, named after the last segment of the
		// URL the server gave.
		File apk = new File(Environment.getExternalStorageDirectory(), "CivilizedTour/CivilizedTour.apk");
		assertArrayEquals(Files.readAllBytes(new File("stubs/Uploads/CivilizedTour.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void laterClosesTheNotice() throws Exception {
		MainActivity activity = Tour.start();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.soft_update_later),
				notice.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notice.isShowing());
		// No new dialog appears after Later, so the latest dialog is still the notice.
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void installedVersionAsNewAsServersShowsNoUpdateToast() throws Exception {
		// Raising the installed versionCode to match the server's gives CHECK_LATEST, because an
		// update is offered only for a strictly greater server version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.braredex.civilizedtour").versionCode = 2;
		MainActivity activity = Tour.start();
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.soft_update_no)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
