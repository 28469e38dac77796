/*
 * Replaces the framework package manager's package-monitor registration with no-ops on SDK 34 and
 * above, while every other call inherits Robolectric's package-manager shadow. Robolectric applies
 * it only where the test configuration lists it among its shadows.
 */
package com.prilelia.buddhachants;

import android.app.ApplicationPackageManager;
import android.os.IRemoteCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host's part, not the app's: on SDK 34+ ShareActionProvider.setShareIntent registers a
 * package monitor, which Robolectric's package manager does not implement.
 */
@Implements(value = ApplicationPackageManager.class, minSdk = 34, isInAndroidSdk = false)
public class ShadowPackageMonitorHole extends ShadowApplicationPackageManager {

	/**
	 * No callback is kept, so no package change is ever reported.
	 */
	@Implementation
	protected void registerPackageMonitorCallback(IRemoteCallback callback, int userId) {
	}

	@Implementation
	protected void unregisterPackageMonitorCallback(IRemoteCallback callback) {
	}
}
