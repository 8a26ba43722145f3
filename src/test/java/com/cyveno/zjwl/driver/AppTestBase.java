package com.cyveno.zjwl.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cyveno.zjwl.driver.application.BaseApplication;
import com.cyveno.zjwl.driver.bussiness.DAQByHttp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import zjwl.server.FreightServer;

/** Starts the service replacement on 127.0.0.1 for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static int port = 0;
	protected FreightServer server;
	protected BaseApplication app;
	/** The default handler the application installed, taken off so that no test can reach its System.exit. */
	protected Thread.UncaughtExceptionHandler appHandler;

	@Before
	public void startServer() throws Exception {
		server = startFreightServer();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
		appHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** One port for the whole run: DAQByHttp reads zjwl.req_url once. */
	public static FreightServer startFreightServer() throws Exception {
		return startFreightServer(new FileInputStream("stubs/server/seed.json"));
	}

	private static FreightServer startFreightServer(InputStream seed) throws Exception {
		FreightServer s = new FreightServer(port, seed);
		port = s.port();
		System.setProperty("zjwl.req_url", s.url());
		return s;
	}

	/** seed.json, for a test that changes it and restarts the server with {@link #restartServer}. */
	protected static JSONObject seed() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"));
	}

	protected void restartServer(JSONObject seed) throws Exception {
		server.stop();
		server = startFreightServer(new ByteArrayInputStream(seed.toString().getBytes("UTF-8")));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs the driver in through the app's own call, as MemberLoginActivity does. */
	protected void login(String phone, String password) throws Exception {
		new DAQByHttp(app).login(phone, password);
	}

	/** Runs the main looper until the condition holds (AsyncTask work runs on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Requests sent from now on wait here until {@link #answerHeld()}, so that a test can act before their answers. */
	protected final List<Runnable> held = new ArrayList<Runnable>();

	protected void holdRequests() {
		ShadowPausedAsyncTask.overrideExecutor(held::add);
	}

	/** Sends the held requests in order, each answer handled before the next; later requests go out at once again. */
	protected void answerHeld() {
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable request : held) {
			request.run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		held.clear();
	}

	private NetworkInfo network;

	/** Takes the network away from DAQByHttp's check, or gives it back. */
	protected void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (network == null) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}
}
