/*
 * Launches the app the way a device would, without the test base: the freight server comes from
 * AppTestBase.startFreightServer, so the request URL property points at it, and it is stopped in
 * finally even when a screen fails. show() turns an intent into a running activity and a PNG under
 * target/screens named after the activity's simple class name; it runs once for the launcher
 * intent and once for the intent the splash starts.
 */
package com.cyveno.zjwl.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import zjwl.server.FreightServer;

/**
 * The start (README): Robolectric is the host. Starts the service replacement, launches the
 * launcher activity as Android does, lets the splash run to the next screen and saves each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		FreightServer server = AppTestBase.startFreightServer();
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity splash = show(launch);
			// Waits up to 15 s for the splash to start its next screen.
			Intent next = AppTestBase.nextStarted(splash);
			show(next);
		} finally {
			server.stop();
		}
	}

	private Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Idling the main looper runs work the screen posted during setup before it is drawn.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("显示: " + type.getName());
		View root = activity.getWindow().getDecorView();
		// Each side is at least 1 pixel because createBitmap rejects a zero size, which a view not
		// yet laid out reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, type.getSimpleName() + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return activity;
	}
}
