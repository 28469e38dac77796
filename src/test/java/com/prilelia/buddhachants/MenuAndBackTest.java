/*
 * Checks the launcher screen's options menu and back dialog. That covers the share provider's
 * intent, the about dialog with its version and store button, the change-track and more-apps
 * entries, and the rate dialog, whose two buttons both end the process. Store links are read back
 * as the next started activity through assertOpened, and both exit paths reuse
 * HostTest.assertExits to check the teardown.
 */
package com.prilelia.buddhachants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ActivityChooserModel;
import android.widget.ShareActionProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu and the back dialog of the launcher screen. */
public class MenuAndBackTest extends HostTest {

	/**
	 * Opened both by the about dialog's negative button and by the more-apps entry.
	 */
	private static final String PUBLISHER_SEARCH = "market://search?q=pub:\"Example Publisher\"";

	private MainActivity a;

	@Before
	public void start() {
		a = launch(MainActivity.class).get();
	}

	private void assertOpened(String uri) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// launch in order.
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(uri, opened.getDataString());
	}

	@Test
	public void shareCarriesTheStoreLinkOfThisApp() {
		// ShareActionProvider keeps its intent in the chooser model for its default history file,
		// so the intent is read back from there rather than from the menu.
		Intent share = ActivityChooserModel.get(a, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Love this app please try https://play.google.com/store/apps/details?id=com.prilelia.buddhachants",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutShowsVersionAndOffersMoreApps() {
		shadowOf(a).clickMenuItem(R.id.menu_about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About", shadowOf(about).getTitle());
		assertEquals(a.getString(R.string.app_name) + " v6", shadowOf(about).getMessage());
		click(about, DialogInterface.BUTTON_NEGATIVE);
		assertOpened(PUBLISHER_SEARCH);

		// Opened again, because the first dialog was closed through its negative button.
		shadowOf(a).clickMenuItem(R.id.menu_about);
		about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Close", about.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		click(about, DialogInterface.BUTTON_POSITIVE);
		assertFalse(about.isShowing());
	}

	@Test
	public void changeTrackOpensTheTrackDialog() {
		shadowOf(a).clickMenuItem(R.id.changetrack);
		AlertDialog tracks = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tracks.isShowing());
		assertEquals("Select Track", shadowOf(tracks).getTitle());
	}

	@Test
	public void moreAppsOpensThePublishersStoreSearch() {
		shadowOf(a).clickMenuItem(R.id.Moreapps);
		assertOpened(PUBLISHER_SEARCH);
	}

	@Test
	public void backAsksToRateThenRateNowOrExitEndsTheApp() {
		// Playback starts first, so the exit comes from the dialog and not from leaving before
		// playing.
		a.bv.performClick();
		a.onBackPressed();
		AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you like to rate this app?", shadowOf(back).getMessage());
		// The store page must still have been started before the trapped exit.
		assertExits(a, () -> click(back, DialogInterface.BUTTON_POSITIVE));
		assertOpened("market://details?id=com.prilelia.buddhachants");

		// A fresh screen, since the first one has torn itself down.
		MainActivity other = launch(MainActivity.class).get();
		other.bv.performClick();
		other.onBackPressed();
		assertExits(other, () -> click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE));
	}
}
