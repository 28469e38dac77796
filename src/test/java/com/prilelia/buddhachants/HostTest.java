/*
 * Shared base for the Robolectric tests. Before each test, every media source gets a fixed
 * 10-second duration, and AsyncTask work runs inline. The static helpers launch screens, advance
 * the main looper, tap dialog buttons and read shadow state. Posted work runs only when the paused
 * looper is idled, so click and position first idle for zero milliseconds. assertExits traps
 * System.exit with a temporary SecurityManager, then checks that the screen dropped its handler
 * callbacks, both players, its notification and its tracker session.
 */
package com.prilelia.buddhachants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests and the start (Launch) share: the host's part (media durations, a steady
 * AsyncTask) and a few looks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

	/**
	 * Every prepared track reports this length, and the timing tests advance the clock in
	 * multiples of it: 12 * TRACK_MS = 120 000 ms covers eleven passes and part of a twelfth.
	 */
	static final int TRACK_MS = 10_000;

	@Before
	public void giveHostsPart() {
		// MediaInfo takes a duration and a preparation delay, so every source lasts TRACK_MS and
		// is prepared with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
		// AsyncTask background work runs on the calling thread at once instead of on a pool, which
		// keeps its timing fixed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static <T extends Activity> ActivityController<T> launch(Class<T> activity) {
		// setup runs create, start, postCreate, resume and visible, so views and players exist
		// when this returns.
		return Robolectric.buildActivity(activity).setup();
	}

	static void idleFor(long ms) {
		// Runs every main-looper task due within ms while moving the fake clock forward;
		// idleFor(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// A button handler may post work, so the looper is drained before the caller checks the
		// result.
		idleFor(0);
	}

	/** Taps a screen's track button and returns the track dialog it shows. */
	static AlertDialog openTracks(View trackButton) {
		trackButton.performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The player's position once a seek it was given has been carried out. */
	static int position(MediaPlayer player) {
		idleFor(0);
		return player.getCurrentPosition();
	}

	static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static boolean logged(String message) {
		// Matches the exact message that the tracker logs for each start or stop under this tag.
		return ShadowLog.getLogsForTag("EasyTracker").stream().anyMatch(item -> item.msg.equals(message));
	}

	/** Runs what should end the process, with System.exit trapped, and checks the teardown. */
	static void assertExits(MainActivity a, Runnable leave) {
		SecurityManager host = System.getSecurityManager();
		// Every permission is allowed so the test can go on; only System.exit is turned into an
		// ExitTrapped that carries its status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped(status);
			}
		});
		try {
			leave.run();
			fail("the process did not exit");
		} catch (RuntimeException e) {
			Throwable t = e;
			while (!(t instanceof ExitTrapped)) {
				if ((t = t.getCause()) == null) {
					throw e;
				}
			}
			assertEquals(0, ((ExitTrapped) t).status);
		} finally {
			System.setSecurityManager(host);
		}
		// After the exit, the screen must have no pending timers, both players freed, its
		// notification removed and its stop reported.
		assertFalse(a.handler.hasCallbacks(a.counterz) || a.handler.hasCallbacks(a.loop_stopper));
		assertNull(a.mp);
		assertNull(a.mpbell);
		assertNull(shadowOf(notifications()).getNotification(12));
		assertTrue(logged("activityStop MainActivity"));
	}

	/**
	 * Being a SecurityException, it is unchecked and can leave checkExit directly, which keeps
	 * System.exit from ending the JVM.
	 */
	static class ExitTrapped extends SecurityException {
		final int status;

		ExitTrapped(int status) {
			this.status = status;
		}
	}
}
