/*
 * Checks the splash screen by advancing Robolectric's main looper clock instead of sleeping. The
 * splash consumes the back key but not menu, starts MainActivity and finishes itself at exactly
 * 8000 ms, and starts nothing if it is destroyed before then.
 */
package com.braredex.civilizedtour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoaderActivityTest {

	@Test
	public void splashSwallowsBackAndOpensMainScreenAfterEightSeconds() {
		LoaderActivity splash = Robolectric.setupActivity(LoaderActivity.class);
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(splash.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));

		// 7900 ms is just short of the delay, so nothing may have started yet; the next 100 ms
		// reaches exactly 8000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashDestroyedBeforeEightSecondsOpensNothing() {
		// Destroying right after setup checks that a start still pending at destroy time never
		// happens.
		LoaderActivity splash = Robolectric.buildActivity(LoaderActivity.class).setup().destroy().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
