/*
 * Drives the second screen as the launcher-screen tests drive the first. The checks are that its
 * track dialog, about text and pause notification are its own, and that a call, a finished
 * auto-stop or a rebuild leaves it silent or released. Each test gets its screen from
 * HostTest.launch, after giveHostsPart has set the 10-second track length and the inline AsyncTask
 * executor.
 */
package com.prilelia.buddhachants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The second screen, with its own four tracks. */
public class CopyOfMainActivityTest extends HostTest {

	@Test
	public void fourTracksPlayAndItsAboutAndNotificationAreItsOwn() {
		ActivityController<CopyOfMainActivity> c = launch(CopyOfMainActivity.class);
		CopyOfMainActivity a = c.get();
		a.bv.performClick();
		assertTrue(a.mp.isPlaying());
		assertEquals("1", a.tv.getText().toString());

		assertArrayEquals(new CharSequence[] {"#1.Track 1", "#2.Track 2", "#3.Track 3", "#4.Track 4"},
				shadowOf(openTracks(a.st)).getItems());
		// Indexed by list position, not by label: position 1, "#2.Track 2", loads track5 and
		// position 3 loads track3, so labels and raw files don't line up one to one.
		int[] sounds = {R.raw.track1, R.raw.track5, R.raw.track4, R.raw.track3};
		// Visiting 1, 2, 3 and then 0 makes every pick differ from the track already loaded; the
		// launcher-screen test shows that picking the loaded track again reloads nothing.
		for (int i : new int[] {1, 2, 3, 0}) {
			shadowOf(openTracks(a.st)).clickOnItem(i);
			assertEquals(sounds[i], shadowOf(a.mp).getSourceResId());
			assertTrue(a.mp.isPlaying());
		}

		shadowOf(a).clickMenuItem(R.id.menu_about);
		assertEquals(a.getString(R.string.app_name) + " v2.0",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Pausing alone posts the notification, and its content intent must reopen this screen
		// rather than MainActivity.
		c.pause();
		Notification n = shadowOf(notifications()).getNotification(12);
		assertEquals(CopyOfMainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aTrackChosenAfterACallOrAutoStopStaysSilentAndRotationReleases() {
		ActivityController<CopyOfMainActivity> c = launch(CopyOfMainActivity.class);
		CopyOfMainActivity a = c.get();
		TelephonyManager phone = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		a.bv.performClick();
		// A ringing call stops the chant; a track chosen afterwards must not start playback again.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
		shadowOf(openTracks(a.st)).clickOnItem(1);
		assertFalse(a.mp.isPlaying());

		a.replay.setSelection(1);
		a.bv.performClick();
		idleFor(12 * TRACK_MS); // past the 11th and last pass
		// Once auto-stop has ended the last pass, a track choice stays silent, just as after a
		// call.
		shadowOf(openTracks(a.st)).clickOnItem(2);
		assertFalse(a.mp.isPlaying());

		a.bv.performClick();
		MediaPlayer player = a.mp;
		// recreate destroys the old instance, whose player must reach END; the ringing call that
		// follows must then run without error even though that old screen's player is gone.
		c.recreate();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
	}
}
