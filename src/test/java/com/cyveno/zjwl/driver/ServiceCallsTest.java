/*
 * Calls DAQByHttp methods directly against the test server. It requests a verification code,
 * registers with a wrong code and then a right one, logs in and queries order status. It then
 * loads car types and the province tree. The code is read from standard output, so smsCode swaps
 * System.out around the request.
 */
package com.cyveno.zjwl.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.cyveno.zjwl.driver.application.AppException;
import com.cyveno.zjwl.driver.bussiness.DAQByHttp;
import com.cyveno.zjwl.driver.entity.CarType;
import com.cyveno.zjwl.driver.ui.my.HelpActivity;
import com.cyveno.zjwl.driver.util.DBUtil;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.ProvinceModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The calls DAQByHttp offers that no screen sends, answered by the server. */
public class ServiceCallsTest extends AppTestBase {

	/** Asks for a code as a new driver and reads it where the SMS stand-in prints it. */
	private String smsCode(DAQByHttp daq, String phone) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		// Captures what is printed during the request. The autoflushing stream makes the text
		// readable right after the call.
		System.setOut(new PrintStream(sms, true, "UTF-8"));
		try {
			daq.code(phone, "2");
		} finally {
			// Restoring in finally keeps later output working even when the request throws.
			System.setOut(out);
		}
		// The code is the run of digits printed after the phone number and a colon.
		Matcher m = Pattern.compile(phone + ": (\\d+)").matcher(sms.toString("UTF-8"));
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void registerThenLoginAndQueryOrders() throws Exception {
		DAQByHttp daq = new DAQByHttp(app);
		String code = smsCode(daq, "13900139000");
		try {
			// Appending a digit makes a code that cannot match, so registration must fail with the
			// server's message.
			daq.register("13900139000", code + "0", "abc123", "13800138001");
			fail();
		} catch (AppException e) {
			assertEquals("验证码错误", e.getMessage());
		}
		assertEquals("ok", daq.register("13900139000", code, "abc123", "13800138001"));
		login("13900139000", "abc123");
		assertEquals("13900139000", app.loginReceive.driver_mobile);

		assertEquals("21", daq.orderStatusQuery("ZJ1001"));
		assertEquals("1", daq.orderStatusQuery("ZJ2001"));
		try {
			// An unknown order number throws AppException instead of returning a status.
			daq.orderStatusQuery("ZJ0000");
			fail();
		} catch (AppException e) {
			assertEquals("订单不存在", e.getMessage());
		}
	}

	@Test
	public void carTypesAndProvinces() throws Exception {
		List<CarType> types = new DAQByHttp(app).car_type("1");
		assertEquals(4, types.size());
		assertEquals("金杯车", types.get(1).descrip);
		assertEquals("300", types.get(1).per_km_price);

		Activity activity = Robolectric.buildActivity(HelpActivity.class).create().get();
		// With an Activity as context, getProCity returns 0000. It also fills the application's
		// province list and saves provinces to the local database, both checked below.
		assertEquals("0000", new DAQByHttp(activity).getProCity());
		ProvinceModel zj = app.getDataList().get(0);
		assertEquals("浙江省", zj.getName());
		assertEquals("滨江区", zj.getCityList().get(0).getDistrictList().get(1).getName());
		List<ProvinceModel> saved = DBUtil.getProvinces(activity);
		// Three provinces are stored, each keeping its cities in order.
		assertEquals(3, saved.size());
		assertEquals("宁波市", saved.get(0).getCityList().get(1).getName());
	}
}
