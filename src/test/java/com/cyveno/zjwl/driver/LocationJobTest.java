package com.cyveno.zjwl.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.cyveno.zjwl.driver.service.LocationService;
import com.cyveno.zjwl.driver.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

/** The service HomeActivity starts sends each new fix to the server, which prints what it got. */
public class LocationJobTest extends AppTestBase {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Test
	public void waitsForIntervalThenSendsEachNewFix() throws Exception {
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		LocationService.second = 0;
		login("13800138001", "123456");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		Intent intent = shadowOf(home.get()).getNextStartedService();
		IntentServiceController<LocationService> service = Robolectric.buildIntentService(LocationService.class, intent).create(), again = null;
		// as Android starts it: onHandleIntent runs on the IntentService's worker thread
		service.get().onStartCommand(intent, 0, 1);
		try {
			fix(30.25, 120.15);
			// no interval yet: nothing is located or sent
			for (int i = 0; i < 5; i++) {
				Thread.sleep(200);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			assertEquals("", sent());
			LocationService.second = 1;
			scanUntil("30.25,120.15");
			// three more scans of the same fix
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			fix(30.3, 120.2);
			scanUntil("30.3,120.2");
			assertEquals("司机位置 1 车辆 C1001: 30.25,120.15|司机位置 1 车辆 C1001: 30.3,120.2|", sent());
			// started again (another service object), the service still sends each fix once
			again = Robolectric.buildIntentService(LocationService.class, intent).create();
			again.get().onStartCommand(intent, 0, 2);
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			fix(30.35, 120.25);
			scanUntil("30.35,120.25");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertEquals(1, sent().split("30.35,120.25", -1).length - 1);
		} finally {
			System.setOut(out);
			home.destroy();
			service.destroy();
			if (again != null) {
				again.destroy();
			}
		}
	}

	private void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Moves the clock a scan span at a time until the server has printed the position. */
	private void scanUntil(String position) throws Exception {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return sent().contains(position);
		});
	}

	/** The positions the server printed, without their times, each ended by "|". */
	private String sent() throws Exception {
		StringBuilder b = new StringBuilder();
		for (String line : printed.toString("UTF-8").split("\n")) {
			if (line.startsWith("司机位置")) {
				b.append(line.substring(0, line.lastIndexOf(' ', line.lastIndexOf(' ') - 1))).append('|');
			}
		}
		return b.toString();
	}
}
