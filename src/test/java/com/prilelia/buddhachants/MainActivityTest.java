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
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen's jobs (../shared/JOBS.md 1). */
public class MainActivityTest extends HostTest {

	private MainActivity a;

	@Before
	public void start() {
		a = launch(MainActivity.class).get();
	}

	@Test
	public void startLoadsTrackOneAndCancelsAnEarlierNotification() {
		notifications().notify(12, new Notification());
		MainActivity fresh = launch(MainActivity.class).get();
		assertNull(shadowOf(notifications()).getNotification(12));
		assertEquals("0", fresh.tv.getText().toString());
		assertEquals(R.raw.track1, shadowOf(fresh.mp).getSourceResId());
		assertEquals(R.drawable.god2b, resId(fresh.godbg.getBackground()));
		assertEquals(R.drawable.playzz, resId(fresh.bv.getDrawable()));
		assertEquals(6, fresh.replay.getAdapter().getCount());
		assertEquals("Ad", ((TextView) fresh.findViewById(R.id.adView)).getText().toString());
		assertTrue(logged("activityStart MainActivity"));
	}
}
