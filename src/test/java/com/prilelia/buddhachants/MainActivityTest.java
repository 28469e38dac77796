/*
 * Exercises a fresh MainActivity, launched by start for each test, by tapping its views and
 * reading its fields and shadows. The tests cover loading, looped playback, the pass count, repeat
 * and auto-stop, bell and conch, the track dialog, leaving, pause and calls. Time moves only
 * through idleFor on the paused main looper, so each timer step that an assertion expects follows
 * an explicit advance of whole or partial TRACK_MS. assertStopped is the single stopped state that
 * a second tap, auto-stop and a call must all reach.
 */
package com.prilelia.buddhachants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen: start, play, count, repeat, auto-stop, bell, conch, tracks, leaving, pause
 * and calls. */
public class MainActivityTest extends HostTest {

	private MainActivity a;

	@Before
	public void start() {
		a = launch(MainActivity.class).get();
	}

	/**
	 * Reads the last vibration length from the shadow vibrator; bell and conch are both expected
	 * to request 150 ms.
	 */
	private static long vibrated() {
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		return shadowOf(vibrator).getMilliseconds();
	}

	private void assertStopped() {
		assertFalse(a.mp.isPlaying());
		// position idles the looper first, so a rewind posted on stop has landed before the
		// position is read.
		assertEquals(0, position(a.mp));
		assertFalse(a.handler.hasCallbacks(a.counterz) || a.handler.hasCallbacks(a.loop_stopper));
		assertEquals("0", a.tv.getText().toString());
		assertEquals(R.drawable.playzz, resId(a.bv.getDrawable()));
	}

	@Test
	public void startLoadsTrackOneAndCancelsAnEarlierNotification() {
		// Posted beforehand so that the launch below can be seen to cancel it.
		notifications().notify(12, new Notification());
		// A second screen is needed because the one from start was created before this
		// notification existed.
		MainActivity fresh = launch(MainActivity.class).get();
		assertNull(shadowOf(notifications()).getNotification(12));
		assertEquals("0", fresh.tv.getText().toString());
		assertEquals(R.raw.track1, shadowOf(fresh.mp).getSourceResId());
		assertEquals(R.drawable.god2b, resId(fresh.godbg.getBackground()));
		assertEquals(R.drawable.playzz, resId(fresh.bv.getDrawable()));
		// Six entries: position 0 gives 9999 passes, and positions 1 to 5 give the five counts
		// checked in the repeat test.
		assertEquals(6, fresh.replay.getAdapter().getCount());
		// The ad view's text can only come from loadAd, so this proves the screen loaded a
		// request.
		assertEquals("Ad", ((TextView) fresh.findViewById(R.id.adView)).getText().toString());
		assertTrue(logged("activityStart MainActivity"));
	}

	@Test
	public void playLoopsFromTheStartAndSecondTapStops() {
		// Seeking first shows that starting rewinds to 0 instead of resuming at 4 000 ms.
		a.mp.seekTo(4_000);
		a.bv.performClick();
		assertTrue(a.mp.isPlaying() && a.mp.isLooping());
		assertEquals(0, position(a.mp));
		assertEquals("1", a.tv.getText().toString());
		assertEquals(R.drawable.stopzz, resId(a.bv.getDrawable()));
		idleFor(3_000);
		a.bv.performClick();
		assertStopped();
	}

	@Test
	public void counterRisesOnceEachTrackLength() {
		a.bv.performClick();
		// tv reads 1 from the tap and gains one per elapsed TRACK_MS: at 10 000 ms it reads 2, at
		// 20 000 ms it reads 3.
		idleFor(TRACK_MS);
		assertEquals("2", a.tv.getText().toString());
		idleFor(TRACK_MS);
		assertEquals("3", a.tv.getText().toString());
	}

	@Test
	public void repeatSpinnerSetsPassesAndRestartsPlayback() {
		// Spinner positions 1 to 5 give these counts; play_times is compared with a zero delta, as
		// a floating value.
		int[] passes = {11, 21, 28, 51, 108};
		for (int i = 0; i < passes.length; i++) {
			a.replay.setSelection(i + 1);
			assertEquals(passes[i], a.play_times, 0);
			assertEquals("Auto off music after " + passes[i] + " counts", ShadowToast.getTextOfLatestToast());
		}
		// Changing the spinner while stopped must not start playback.
		assertFalse(a.mp.isPlaying());
		a.bv.performClick();
		// Two full passes plus 4 s into the third, when tv reads 3, so the reset to 1 below is
		// visible.
		idleFor(2 * TRACK_MS + 4_000);
		a.replay.setSelection(2);
		assertTrue(a.mp.isPlaying());
		assertEquals(0, position(a.mp));
		assertEquals("1", a.tv.getText().toString());
		int toasts = ShadowToast.shownToastCount();
		// Position 0 gives 9999 passes, which at 10 s each is 99 990 s, and unlike the other
		// entries it shows no toast.
		a.replay.setSelection(0);
		assertEquals(9999, a.play_times, 0);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void autoStopEndsAfterTheChosenPasses() {
		a.replay.setSelection(1);
		a.bv.performClick();
		// After 109 000 ms, tv has reached 11, the last pass, and looping has already been turned
		// off for it.
		idleFor(TRACK_MS * 10 + TRACK_MS * 9 / 10); // late in the 11th pass
		assertEquals("11", a.tv.getText().toString());
		assertFalse(a.mp.isLooping());
		// One more track length passes the end of pass 11 at 110 000 ms and must give the full
		// stopped state plus the completion toast.
		idleFor(TRACK_MS);
		assertStopped();
		assertEquals("Repeat completed & Audio stopped", ShadowToast.getTextOfLatestToast());
		// After auto-stop, a track choice must stay silent.
		shadowOf(openTracks(a.st)).clickOnItem(1);
		assertFalse(a.mp.isPlaying());
	}

	@Test
	public void bellVibratesAndRingsFromItsStart() {
		a.be.performClick();
		assertEquals(150, vibrated());
		assertTrue(a.mpbell.isPlaying());
		assertEquals(R.raw.tbfp1, shadowOf(a.mpbell).getSourceResId());
		idleFor(300);
		// A second tap 300 ms in must keep the bell playing, rewound to 0.
		a.be.performClick();
		assertTrue(a.mpbell.isPlaying());
		assertEquals(0, position(a.mpbell));
	}

	@Test
	public void conchVibratesAndSoundsFromItsStart() {
		// Called directly rather than through a view tap; the second call 300 ms later must rewind
		// conchm to 0.
		a.playconchb();
		assertEquals(150, vibrated());
		assertTrue(a.conchm.isPlaying());
		assertEquals(R.raw.conch, shadowOf(a.conchm).getSourceResId());
		idleFor(300);
		a.playconchb();
		assertEquals(0, position(a.conchm));
	}

	@Test
	public void trackDialogLoadsEachTrackAndItsBackground() {
		AlertDialog d = openTracks(a.st);
		assertEquals("Select Track", shadowOf(d).getTitle());
		// Sixteen tracks, with position 0 checked as the one loaded at start; the neutral button
		// only closes the dialog.
		assertEquals(16, d.getListView().getCount());
		assertEquals(0, d.getListView().getCheckedItemPosition());
		click(d, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(d.isShowing());

		Set<Integer> sounds = new HashSet<>(), backgrounds = new HashSet<>();
		// i % 16 visits 1 to 15 and then 0, so each pick differs from the loaded track. Each pick
		// must toast its label from a.items and load its own sound and background, which two sets
		// of size 16 prove.
		for (int i = 1; i <= 16; i++) {
			shadowOf(openTracks(a.st)).clickOnItem(i % 16);
			assertEquals(a.items[i % 16], ShadowToast.getTextOfLatestToast());
			sounds.add(shadowOf(a.mp).getSourceResId());
			backgrounds.add(resId(a.godbg.getBackground()));
		}
		assertEquals(16, sounds.size());
		assertEquals(16, backgrounds.size());

		a.bv.performClick();
		// Picking a track while playing keeps playing with the new source and resets tv to 1.
		shadowOf(openTracks(a.st)).clickOnItem(3);
		assertTrue(a.mp.isPlaying());
		assertEquals(R.raw.track4, shadowOf(a.mp).getSourceResId());
		assertEquals("1", a.tv.getText().toString());

		Object loaded = a.mp;
		int toasts = ShadowToast.shownToastCount();
		// Picking the loaded, checked entry again only closes the dialog: the same player object
		// stays and no toast is shown.
		d = openTracks(a.st);
		assertEquals(3, d.getListView().getCheckedItemPosition());
		shadowOf(d).clickOnItem(3);
		assertFalse(d.isShowing());
		assertSame(loaded, a.mp);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void leavingBeforePlayExitsAndAfterPlayKeepsPlaying() {
		ActivityController<MainActivity> rotating = launch(MainActivity.class);
		MainActivity old = rotating.get();
		old.bv.performClick();
		MediaPlayer player = old.mp;
		rotating.recreate(); // the old screen lets go of its player and call listener
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// The ringing call must not reach the player that the rebuilt screen has already released.
		TelephonyManager phone = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "");

		ActivityController<MainActivity> leaving = launch(MainActivity.class);
		// Leaving before ever playing must end the process when the screen stops.
		assertExits(leaving.get(), () -> leaving.pause().stop());

		ActivityController<MainActivity> playing = launch(MainActivity.class);
		playing.get().bv.performClick();
		// Once playback has started, stopping the screen keeps the chant going and does not exit.
		playing.pause().stop();
		assertTrue(playing.get().mp.isPlaying());
	}

	@Test
	public void pausePostsNotificationThatBringsBackTheScreen() {
		// A separate controller, because start keeps only the activity and pause needs the
		// lifecycle driver.
		ActivityController<MainActivity> c = launch(MainActivity.class);
		c.pause();
		Notification n = shadowOf(notifications()).getNotification(12);
		assertEquals(a.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("is running", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent back = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// Both flags must be set; other flags may be present too, hence the mask.
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		assertEquals(flags, back.getFlags() & flags);
	}

	@Test
	public void ringingOrOffHookStopsTheChantAndIdleDoesNot() {
		TelephonyManager phone = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		a.bv.performClick();
		// IDLE leaves playback alone, while RINGING and OFFHOOK must each give the full stopped
		// state.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		assertTrue(a.mp.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
		assertStopped();
		a.bv.performClick();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
		assertStopped();
		// After a call has stopped the chant, a track choice must not restart it.
		shadowOf(openTracks(a.st)).clickOnItem(1);
		assertFalse(a.mp.isPlaying());
	}
}
