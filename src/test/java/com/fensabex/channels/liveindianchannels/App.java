/*
 * Helpers that run the app's activities under Robolectric against one ApiServer shared by every
 * test in the JVM. server() builds it once with port 0, and later code reads the real port through
 * port(). launch and start build activities through Robolectric's full setup lifecycle.
 * launchAndLoad and waitUntil step the main looper while the app's background threads finish.
 * withServerDown stops the shared server for one step and then rebuilds it on the same port.
 */
package com.fensabex.channels.liveindianchannels;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.fensabex.channels.liveindianchannels.ui.MainContainer;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Runs the app as Android does, against the API stand-in. */
public final class App {

	/**
	 * Static, so it is shared by every test class in the JVM; withServerDown replaces it.
	 */
	private static ApiServer server;

	/** Starts the API stand-in once for this JVM and points the app's settings at it. */
	public static synchronized ApiServer server() throws Exception {
		if (server == null) {
			server = new ApiServer(0);
			server.pointAppHere();
		}
		return server;
	}

	/** Runs the step with the API stand-in stopped, then starts it again on the same port. */
	public static void withServerDown(Runnable step) throws Exception {
		// The port is read before stopping, so the new server can take the same one.
		int port = server().port();
		server.stop();
		try {
			step.run();
		} finally {
			// pointAppHere is not called again, so the address the app was given must still
			// answer; in finally, so later tests get a server even if the step fails.
			server = new ApiServer(port);
		}
	}

	/** Starts the manifest's launcher activity. */
	public static Activity launch() throws Exception {
		server();
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Starts the launcher activity and lets its first load finish (the "Please Wait.." dialog closes). */
	public static MainContainer launchAndLoad() throws Exception {
		MainContainer main = (MainContainer) launch();
		Dialog wait = null;
		// Keeps the last ProgressDialog shown, which is the wait dialog this launch opened.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog)
				wait = dialog;
		}
		assertNotNull(wait);
		final Dialog progress = wait;
		waitUntil(() -> !progress.isShowing());
		return main;
	}

	/** Starts the activity that an intent names, as the system would on startActivity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// An intent with no component makes getComponent return null, which fails here with a
		// NullPointerException.
		Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Installs a package on the device, as far as the package manager tells. */
	public static void install(Context context, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/** Lets the main looper and the app's background work run until done holds. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Gives up after 1000 rounds of a looper idle and a 10 ms sleep, about ten seconds, and
		// then the assertTrue below fails the test.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
