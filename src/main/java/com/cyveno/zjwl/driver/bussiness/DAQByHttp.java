/*
 * Wraps each server call of the driver app as one blocking method: it gathers form fields, posts
 * them to a single endpoint through HttpUtils, and turns the JSON reply into entity objects,
 * strings or lists. Every call starts with setNameValuePair, which puts the service name first.
 * Once login or forget has stored a LoginReceive on the shared BaseApplication and set
 * USER_LOGINING, setNameValuePair also adds emp_no and sessionid. Then isNetConnect refuses to
 * send without an active connection. A reply is parsed only when its success field is "0000";
 * "0100" is raised as an AppException with that bare text, other codes carry the server's msg, and
 * any other failure becomes a generic parse error. List calls also leave the reported row count in
 * total_rows_count, and getProCity builds a province, city and district tree, stores it through
 * DBUtil and appends it to the application's data list.
 */
package com.cyveno.zjwl.driver.bussiness;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyveno.zjwl.driver.application.AppException;
import com.cyveno.zjwl.driver.application.BaseApplication;
import com.cyveno.zjwl.driver.entity.CarType;
import com.cyveno.zjwl.driver.entity.Driver;
import com.cyveno.zjwl.driver.entity.Explain;
import com.cyveno.zjwl.driver.entity.Judge;
import com.cyveno.zjwl.driver.entity.LoginReceive;
import com.cyveno.zjwl.driver.entity.Notice;
import com.cyveno.zjwl.driver.entity.Order;
import com.cyveno.zjwl.driver.entity.Update;
import com.cyveno.zjwl.driver.entity.Values;
import com.cyveno.zjwl.driver.util.DBUtil;
import com.cyveno.zjwl.driver.util.HttpUtils;
import com.cyveno.zjwl.driver.util.JsonUtils;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.CityModel;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.DistrictModel;
import com.cyveno.zjwl.driver.view.wheelwidget.datas.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DAQByHttp
{
	/**
	 * Every request in this class is posted to this one address. It is read once, when the class
	 * is initialised, from the zjwl.req_url system property, and the fixed default is used when
	 * that property is absent. The operation itself is chosen by the service_name field, not by
	 * the path.
	 */
	private static final String REQ_URL = System.getProperty("zjwl.req_url", "http://www.freight.example/app/interface.shtml");
	/**
	 * Shared application object. It supplies the system connectivity service, holds the login
	 * result and the USER_LOGINING flag that setNameValuePair reads, and owns the data list that
	 * getProCity fills.
	 */
	public BaseApplication globalProcessor;
	/**
	 * Set only by the Activity constructor. The BaseApplication constructor leaves it null.
	 * getProCity passes it to every DBUtil.saveProvinces call.
	 */
	public Activity activity = null;
	/**
	 * Overwritten by each call that reads rows_count: list_master_judges, list_notice,
	 * list_driver_order, list_ready_order and car_type. A caller that reads it right after one of
	 * those calls gets that call's total, not the number of items in the returned page.
	 */
	public int total_rows_count = 0;
	/**
	 * Running counters for the local ids that getProCity hands out. They start at -1 and are
	 * pre-incremented, so the first id is 0. Nothing shown resets them, so a second getProCity on
	 * the same instance continues numbering where the first stopped.
	 */
	private int pid = -1, cid = -1, did = -1;

	/**
	 * Takes the application from the activity and casts it to BaseApplication. If the running
	 * application is not that class, the cast throws here, before any request is made.
	 */
	public DAQByHttp(Activity activity)
	{
		this.activity = activity;
		// Keeping the application rather than only the activity lets the request methods reach the
		// system service and the login state without going back through the activity.
		globalProcessor = (BaseApplication) this.activity.getApplication();
	}

	/**
	 * For callers without an activity. The activity field stays null, which matters only for
	 * getProCity, the one method that uses it.
	 */
	public DAQByHttp(BaseApplication globalProcessor)
	{
		this.globalProcessor = globalProcessor;
	}

	/**
	 * 基础接口，检测Android的版本
	 */
	public Update checkVersion(String client_type, String app_type) throws AppException
	{
		// Asks the server for version information for the given client and app type. On a good
		// reply it returns an Update holding version, forced-update flag, download address and
		// change text, all copied as strings. Any other outcome throws AppException, so null is
		// never returned.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseVersion");
		nameValuePairs.add(new BasicNameValuePair("client_type", client_type));
		nameValuePairs.add(new BasicNameValuePair("app_type", app_type));
		JSONObject jsonObject = null;
		Update entity = null;
		try
		{
			// The network check sits inside the try so that its AppException passes through the
			// first catch unchanged. It is not rewrapped as a parse error. No request is sent when
			// no network is available.
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			jsonObject = JsonUtils.getJsonObject(httpResult);
			// The reply is parsed into a JSONObject first, and only an exact "0000" in success
			// leads to reading the data fields. A missing success field fails the equals test and
			// goes to the error branch. Input that cannot be parsed ends in the generic catch.
			if ("0000".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
			{
				entity = new Update();
				entity.version = JsonUtils.getJsonValueToKey(jsonObject, "version");
				entity.isforced_updating = JsonUtils.getJsonValueToKey(jsonObject, "isforced_updating");
				entity.download_url = JsonUtils.getJsonValueToKey(jsonObject, "download_url");
				entity.update_content = JsonUtils.getJsonValueToKey(jsonObject, "update_content");
			}
			else
			{
				// Error replies are split in two. A success code of "0100" is thrown with exactly
				// that text so callers can match it. Any other code throws the server's msg. If
				// the msg lookup yields null, the string concatenation turns it into the text
				// "null" rather than failing.
				if ("0100".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(jsonObject, "msg") + "");
			}
		} catch (AppException e)
		{
			// Catch order matters. AppException is caught first, so the errors raised deliberately
			// in the try keep their own message. Only unexpected exceptions reach the second
			// catch.
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			// Any other exception, such as a JSON error, a bad number or a null access while
			// reading the reply, is replaced by one fixed AppException whose message means a data
			// parsing error. The original cause is only printed.
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		// Reached only through the "0000" branch, so entity is always non-null here.
		return entity;
	}

	/**
	 * 基础接口，APP登出
	 */
	public String baseLogout(String app_type) throws AppException
	{
		// Sends the logout request for the given app type and returns "ok" on success. Only the
		// request is sent: USER_LOGINING and loginReceive on the application are not changed here.
		// Because the session is still marked active, the request carries emp_no and sessionid.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseLogout");
		nameValuePairs.add(new BasicNameValuePair("app_type", app_type));
		JSONObject jsonObject = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			jsonObject = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
			{
				return "ok";
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(jsonObject, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
	}

	/**
	 * app用户登录
	 */
	public LoginReceive login(String username, String password) throws AppException
	{
		// Authenticates a driver. On success it copies the session and profile fields into a
		// LoginReceive and publishes that object on the application. From then on, every request
		// built by setNameValuePair carries the returned emp_no and sessionid. Login must
		// therefore succeed before calls that depend on the session.
		LoginReceive receive = new LoginReceive();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "DriverLogin");
		// Only the user name is trimmed, so a user name entered as " 138 " is sent as "138". The
		// password is sent exactly as given.
		nameValuePairs.add(new BasicNameValuePair("username", username.trim()));
		nameValuePairs.add(new BasicNameValuePair("password", password));

		JSONObject jsonObject = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			jsonObject = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
			{
				receive.sysTime = JsonUtils.getJsonValueToKey(jsonObject, "systime");
				receive.emp_no = JsonUtils.getJsonValueToKey(jsonObject, "emp_no");
				receive.sessionId = JsonUtils.getJsonValueToKey(jsonObject, "sessionid");
				receive.avail_point = JsonUtils.getJsonValueToKey(jsonObject, "avail_point");
				receive.avail_balance = JsonUtils.getJsonValueToKey(jsonObject, "avail_balance");
				receive.user_account = JsonUtils.getJsonValueToKey(jsonObject, "user_account");
				receive.car_id = JsonUtils.getJsonValueToKey(jsonObject, "car_id");
				receive.car_code = JsonUtils.getJsonValueToKey(jsonObject, "car_code");
				receive.car_type_name = JsonUtils.getJsonValueToKey(jsonObject, "car_type_name");
				receive.driver_id = JsonUtils.getJsonValueToKey(jsonObject, "driver_id");
				receive.driver_name = JsonUtils.getJsonValueToKey(jsonObject, "driver_name");
				receive.driver_mobile = JsonUtils.getJsonValueToKey(jsonObject, "driver_mobile");
				receive.a_rate = JsonUtils.getJsonValueToKey(jsonObject, "a_rate");
				receive.work_status = JsonUtils.getJsonValueToKey(jsonObject, "work_status");
				receive.cust_level = JsonUtils.getJsonValueToKey(jsonObject, "cust_level");
				receive.cust_id = JsonUtils.getJsonValueToKey(jsonObject, "cust_id");
				receive.user_name = JsonUtils.getJsonValueToKey(jsonObject, "user_name");
				receive.online_user = JsonUtils.getJsonValueToKey(jsonObject, "online_user");
				// The system time is handed over first, then the receive object, and the login
				// flag is set last. The flag is not raised until the emp_no and sessionid that
				// setNameValuePair will read are in place.
				globalProcessor.setSysDate(receive.sysTime);
				globalProcessor.loginReceive = receive;
				globalProcessor.USER_LOGINING = true;
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(jsonObject, "msg") + "");
			}
		} catch (AppException e)
		{
			// Unlike the other methods, login prints no stack trace. Its catches write a status
			// code and an error text onto the local receive object, then throw; the throw ends the
			// method, so nothing is returned. The first catch writes the exception's own message.
			receive.isSucc = "9001";
			receive.errorDesc = e.getMessage();
			throw e;
		} catch (Exception e)
		{
			// Unexpected failures get a different status code and the fixed parse-error text, and
			// the exception thrown carries the same text.
			receive.isSucc = "9998";
			receive.errorDesc = "数据解析异常";
			throw new AppException("数据解析异常");
		}
		return receive;
	}

	/**
	 * 基础接口，手机验证码
	 */
	public String code(String mobile_phone, String type) throws AppException
	{
		// Asks the server to send a verification code to the given phone number. The type argument
		// is passed straight through to the server. Returns "ok" on success and carries no data
		// back.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseMessageCode");
		nameValuePairs.add(new BasicNameValuePair("mobile_phone", mobile_phone));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		JSONObject jsonObject = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			jsonObject = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
			{
				return "ok";
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(jsonObject, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
	}

	/**
	 * 基础接口，APP分享
	 */
	public String share(String app_type) throws AppException
	{
		// Sends the share request for the given app type and returns "ok" on a "0000" reply. No
		// field of the reply is read.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseShare");
		nameValuePairs.add(new BasicNameValuePair("app_type", app_type));
		JSONObject jsonObject = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			jsonObject = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
			{
				return "ok";
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(jsonObject, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
	}

	/**
	 * 基础接口，注册用户
	 */
	public String register(String mobile_phone, String code, String password, String command_mobile) throws AppException
	{
		// Registers a new account from phone number, verification code, password and
		// command_mobile, all sent exactly as given. Success only returns "ok". No login state is
		// set, so the user is not signed in by this call.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseRegister");
		nameValuePairs.add(new BasicNameValuePair("mobile_phone", mobile_phone));
		nameValuePairs.add(new BasicNameValuePair("code", code));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		nameValuePairs.add(new BasicNameValuePair("command_mobile", command_mobile));
		JSONObject jsonObject = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			jsonObject = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
			{
				return "ok";
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(jsonObject, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
	}

	/**
	 * 基础接口，忘记密码
	 */
	public LoginReceive forget(String username, String code) throws AppException
	{
		// Submits user name and verification code. On success it fills and publishes a
		// LoginReceive exactly as login does, so a successful call also leaves the app marked as
		// logged in. Unlike login, the user name is not trimmed.
		LoginReceive receive = new LoginReceive();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseForgetPwd");
		nameValuePairs.add(new BasicNameValuePair("username", username));
		nameValuePairs.add(new BasicNameValuePair("code", code));

		JSONObject jsonObject = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			jsonObject = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
			{
				receive.sysTime = JsonUtils.getJsonValueToKey(jsonObject, "systime");
				receive.emp_no = JsonUtils.getJsonValueToKey(jsonObject, "emp_no");
				receive.sessionId = JsonUtils.getJsonValueToKey(jsonObject, "sessionid");
				receive.avail_point = JsonUtils.getJsonValueToKey(jsonObject, "avail_point");
				receive.avail_balance = JsonUtils.getJsonValueToKey(jsonObject, "avail_balance");
				receive.user_account = JsonUtils.getJsonValueToKey(jsonObject, "user_account");
				receive.car_id = JsonUtils.getJsonValueToKey(jsonObject, "car_id");
				receive.car_code = JsonUtils.getJsonValueToKey(jsonObject, "car_code");
				receive.car_type_name = JsonUtils.getJsonValueToKey(jsonObject, "car_type_name");
				receive.driver_id = JsonUtils.getJsonValueToKey(jsonObject, "driver_id");
				receive.driver_name = JsonUtils.getJsonValueToKey(jsonObject, "driver_name");
				receive.driver_mobile = JsonUtils.getJsonValueToKey(jsonObject, "driver_mobile");
				receive.a_rate = JsonUtils.getJsonValueToKey(jsonObject, "a_rate");
				receive.work_status = JsonUtils.getJsonValueToKey(jsonObject, "work_status");
				receive.cust_level = JsonUtils.getJsonValueToKey(jsonObject, "cust_level");
				receive.cust_id = JsonUtils.getJsonValueToKey(jsonObject, "cust_id");
				receive.user_name = JsonUtils.getJsonValueToKey(jsonObject, "user_name");
				receive.online_user = JsonUtils.getJsonValueToKey(jsonObject, "online_user");
				// Same publication order as in login: system time, then the receive object, then
				// the flag.
				globalProcessor.setSysDate(receive.sysTime);
				globalProcessor.loginReceive = receive;
				globalProcessor.USER_LOGINING = true;
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(jsonObject, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		return receive;
	}

	/**
	 * 基础接口，修改密码
	 */
	public String alterPassword(String new_password) throws AppException
	{
		// Only the new password is sent. The account comes from the emp_no and sessionid that
		// setNameValuePair adds, and those are present only after a successful login or forget.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseUpdatePwd");
		nameValuePairs.add(new BasicNameValuePair("new_password", new_password));
		JSONObject jsonObject = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			jsonObject = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
			{
				return "ok";
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(jsonObject, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
	}

	/**
	 * 查询订单状态
	 */
	public String orderStatusQuery(String order_no) throws AppException
	{
		// Returns the order_status string of the given order from a good reply. Any other reply
		// throws.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "OrderStatusQuey");
		nameValuePairs.add(new BasicNameValuePair("order_no", order_no));
		JSONObject jsonObject = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			jsonObject = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
			{
				return JsonUtils.getJsonValueToKey(jsonObject, "order_status");
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(jsonObject, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
	}

	/**
	 * 基础接口，司机详情
	 */
	public Driver master_detail(String driver_id) throws AppException
	{
		// Loads one driver's profile, ratings, scores, vehicle, balance and point values into a
		// Driver. Every value is kept as the string the server sent. A non-"0000" reply throws, so
		// null is never returned.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseDriverDetail");
		nameValuePairs.add(new BasicNameValuePair("driver_id", driver_id));

		JSONObject jsonObject = null;
		Driver entity = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			jsonObject = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
			{
				entity = new Driver();
				entity.a_rate = JsonUtils.getJsonValueToKey(jsonObject, "a_rate");
				entity.a_score = JsonUtils.getJsonValueToKey(jsonObject, "a_score");
				entity.b_rate = JsonUtils.getJsonValueToKey(jsonObject, "b_rate");
				entity.b_score = JsonUtils.getJsonValueToKey(jsonObject, "b_score");
				entity.c_rate = JsonUtils.getJsonValueToKey(jsonObject, "c_rate");
				entity.c_score = JsonUtils.getJsonValueToKey(jsonObject, "c_score");
				entity.car_type = JsonUtils.getJsonValueToKey(jsonObject, "car_type");
				entity.car_number = JsonUtils.getJsonValueToKey(jsonObject, "car_number");
				entity.driver_status = JsonUtils.getJsonValueToKey(jsonObject, "driver_status");
				entity.money = JsonUtils.getJsonValueToKey(jsonObject, "money");
				entity.point = JsonUtils.getJsonValueToKey(jsonObject, "point");
				entity.driver_name = JsonUtils.getJsonValueToKey(jsonObject, "driver_name");
				entity.photo_pic = JsonUtils.getJsonValueToKey(jsonObject, "photo_pic");
				entity.mobile = JsonUtils.getJsonValueToKey(jsonObject, "mobile");
				entity.total_appraise = JsonUtils.getJsonValueToKey(jsonObject, "total_appraise");
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(jsonObject, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		return entity;
	}

	/**
	 * 基础接口，司机评价列表
	 */
	public List<Judge> list_master_judges(String driver_id, String current_page, String page_size) throws AppException
	{
		// Fetches one page of a driver's reviews. Paging is done by the server: current_page and
		// page_size are forwarded as strings and not checked here.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseDriverAppraiseList");
		nameValuePairs.add(new BasicNameValuePair("driver_id", driver_id));
		nameValuePairs.add(new BasicNameValuePair("current_page", current_page));
		nameValuePairs.add(new BasicNameValuePair("page_size", page_size));

		JSONObject resultJson = null;
		JSONObject jsonObject = null;
		List<Judge> list = new ArrayList<Judge>();
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			resultJson = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
			{
				// rows_count must be a decimal integer. If it is missing or not numeric,
				// Integer.parseInt throws and the caller gets the generic parse-error AppException
				// instead of an empty list.
				total_rows_count = Integer.parseInt(JsonUtils.getJsonValueToKey(resultJson, "rows_count"));
				// A total of zero skips reading resultlist entirely, so the reply need not contain
				// that array and an empty list is returned.
				if (total_rows_count > 0)
				{
					JSONArray arrays = resultJson.getJSONArray("resultlist");
					// The loop follows the array length, not rows_count. With rows_count 25 and
					// page_size 10, ten entries come back while total_rows_count reads 25.
					for (int i = 0; i < arrays.length(); i++)
					{
						Judge entity = new Judge();
						jsonObject = arrays.getJSONObject(i);
						entity.appraise_b_d = JsonUtils.getJsonValueToKey(jsonObject, "appraise_b_d");
						entity.appraise_b_n = JsonUtils.getJsonValueToKey(jsonObject, "appraise_b_n");
						entity.appraise_ex_b = JsonUtils.getJsonValueToKey(jsonObject, "appraise_ex_b");
						entity.master_phone = JsonUtils.getJsonValueToKey(jsonObject, "master_phone");
						list.add(entity);
					}
				}
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(resultJson, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		return list;
	}

	/**
	 * 基础接口，消息列表
	 */
	public List<Notice> list_notice(String app_type, String type_id, String current_page, String page_size) throws AppException
	{
		// Fetches one page of messages for the given app and type. It records the overall total
		// both in total_rows_count and on each returned Notice.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseMessageList");
		nameValuePairs.add(new BasicNameValuePair("app_type", app_type));
		nameValuePairs.add(new BasicNameValuePair("type_id", type_id));
		nameValuePairs.add(new BasicNameValuePair("current_page", current_page));
		nameValuePairs.add(new BasicNameValuePair("page_size", page_size));

		JSONObject resultJson = null;
		JSONObject jsonObject = null;
		List<Notice> list = new ArrayList<Notice>();
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			resultJson = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
			{
				total_rows_count = Integer.parseInt(JsonUtils.getJsonValueToKey(resultJson, "rows_count"));
				if (total_rows_count > 0)
				{
					JSONArray arrays = resultJson.getJSONArray("resultlist");
					for (int i = 0; i < arrays.length(); i++)
					{
						Notice entity = new Notice();
						jsonObject = arrays.getJSONObject(i);
						// Reply keys and entity fields do not match by name: status is copied to
						// unread, title to subject and content to message. The values stay
						// strings.
						entity.unread = JsonUtils.getJsonValueToKey(jsonObject, "status");
						entity.subject = JsonUtils.getJsonValueToKey(jsonObject, "title");
						entity.msg_id = JsonUtils.getJsonValueToKey(jsonObject, "msg_id");
						entity.date = JsonUtils.getJsonValueToKey(jsonObject, "date");
						entity.message = JsonUtils.getJsonValueToKey(jsonObject, "content");
						// Each item carries the overall total, so code holding just the list can
						// tell whether more pages exist. With 23 messages and pages of 10, every
						// item on page 1 reports 23.
						entity.rows_count = total_rows_count;
						list.add(entity);
					}
				}
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(resultJson, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		return list;
	}

	/**
	 * 基础接口，消息详情
	 */
	public Notice notice_detail(String msg_id) throws AppException
	{
		// Requests one message by msg_id. On "0000" it returns a newly created Notice, and no
		// field of the reply is copied into it.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseMessageDetail");
		nameValuePairs.add(new BasicNameValuePair("msg_id", msg_id));

		JSONObject jsonObject = null;
		Notice entity = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			jsonObject = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
			{
				entity = new Notice();
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(jsonObject, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		return entity;
	}

	/**
	 * 基础接口，删除消息
	 */
	public String notice_del(String msg_id) throws AppException
	{
		// Deletes the message with the given id on the server and returns "ok". No local copy is
		// touched here.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseMessageDel");
		nameValuePairs.add(new BasicNameValuePair("msg_id", msg_id));

		JSONObject jsonObject = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			jsonObject = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
			{
				return "ok";
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(jsonObject, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
	}

	/**
	 * Fetches one page of a driver's orders for the given type. The shape matches the other list
	 * calls, and the reply's top-level system time is also attached to each order.
	 */
	public List<Order> list_driver_order(String type, String driver_id, String current_page, String page_size) throws AppException
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "DriverOrderList");
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("driver_id", driver_id));
		nameValuePairs.add(new BasicNameValuePair("current_page", current_page));
		nameValuePairs.add(new BasicNameValuePair("page_size", page_size));

		JSONObject resultJson = null;
		JSONObject jsonObject = null;
		List<Order> list = new ArrayList<Order>();
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			resultJson = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
			{
				total_rows_count = Integer.parseInt(JsonUtils.getJsonValueToKey(resultJson, "rows_count"));

				// Read once from the top of the reply, outside the loop, so every order in the
				// page shares the same system time.
				String sysTime = JsonUtils.getJsonValueToKey(resultJson, "systime");
				if (total_rows_count > 0)
				{
					JSONArray arrays = resultJson.getJSONArray("resultlist");
					for (int i = 0; i < arrays.length(); i++)
					{
						Order entity = new Order();
						jsonObject = arrays.getJSONObject(i);
						entity.goods_desc = JsonUtils.getJsonValueToKey(jsonObject, "goods_desc");
						entity.order_no = JsonUtils.getJsonValueToKey(jsonObject, "order_no");
						entity.order_status = JsonUtils.getJsonValueToKey(jsonObject, "order_status");
						entity.order_type = JsonUtils.getJsonValueToKey(jsonObject, "order_type");
						entity.pay_status = JsonUtils.getJsonValueToKey(jsonObject, "pay_status");
						entity.rece_locate = JsonUtils.getJsonValueToKey(jsonObject, "rece_locate");
						entity.send_locate = JsonUtils.getJsonValueToKey(jsonObject, "send_locate");
						entity.send_time = JsonUtils.getJsonValueToKey(jsonObject, "send_time");
						entity.total_fee = JsonUtils.getJsonValueToKey(jsonObject, "total_fee");
						entity.sysTime = sysTime;
						entity.rows_count = total_rows_count;
						list.add(entity);
					}
				}
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(resultJson, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		return list;
	}

	/**
	 * Fetches one page of orders open to drivers, filtered by type, time window, start order time
	 * and province, city and district names, all forwarded as strings. Unlike list_driver_order,
	 * no system time is attached to the orders.
	 */
	public List<Order> list_ready_order(String type, String start_time, String end_time, String start_order_time, String province_name, String city_name, String district_name, String current_page, String page_size) throws AppException
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "DriverReadyOrder");
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("start_time", start_time));
		nameValuePairs.add(new BasicNameValuePair("end_time", end_time));
		nameValuePairs.add(new BasicNameValuePair("start_order_time", start_order_time));
		nameValuePairs.add(new BasicNameValuePair("province_name", province_name));
		nameValuePairs.add(new BasicNameValuePair("city_name", city_name));
		nameValuePairs.add(new BasicNameValuePair("district_name", district_name));
		nameValuePairs.add(new BasicNameValuePair("current_page", current_page));
		nameValuePairs.add(new BasicNameValuePair("page_size", page_size));

		JSONObject resultJson = null;
		JSONObject jsonObject = null;
		List<Order> list = new ArrayList<Order>();
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			resultJson = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
			{
				total_rows_count = Integer.parseInt(JsonUtils.getJsonValueToKey(resultJson, "rows_count"));
				if (total_rows_count > 0)
				{
					JSONArray arrays = resultJson.getJSONArray("resultlist");
					for (int i = 0; i < arrays.length(); i++)
					{
						Order entity = new Order();
						jsonObject = arrays.getJSONObject(i);
						entity.goods_desc = JsonUtils.getJsonValueToKey(jsonObject, "goods_desc");
						entity.order_no = JsonUtils.getJsonValueToKey(jsonObject, "order_no");
						// Here the order_status field is filled from the item's type key, whereas
						// list_driver_order reads the order_status key. Code comparing
						// order_status should take into account which list the order came from.
						entity.order_status = JsonUtils.getJsonValueToKey(jsonObject, "type");
						entity.order_type = JsonUtils.getJsonValueToKey(jsonObject, "order_type");
						entity.pay_status = JsonUtils.getJsonValueToKey(jsonObject, "pay_status");
						entity.rece_locate = JsonUtils.getJsonValueToKey(jsonObject, "rece_locate");
						entity.send_locate = JsonUtils.getJsonValueToKey(jsonObject, "send_locate");
						entity.send_time = JsonUtils.getJsonValueToKey(jsonObject, "send_time");
						entity.total_fee = JsonUtils.getJsonValueToKey(jsonObject, "total_fee");
						entity.rows_count = total_rows_count;
						list.add(entity);
					}
				}
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(resultJson, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		return list;
	}

	/**
	 * Loads the full record of one order: locations, fees, pricing inputs, timing, distances and
	 * the agreement text. A non-"0000" reply throws, so null is never returned.
	 */
	public Order order_detail(String order_no) throws AppException
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "DriverOrderDetail");
		nameValuePairs.add(new BasicNameValuePair("order_no", order_no));

		JSONObject resultJson = null;
		Order entity = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			resultJson = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
			{

				entity = new Order();
				// The fields sit at the top level of the reply, next to success, not inside a
				// resultlist array, so they are read straight from resultJson.
				entity.sysTime = JsonUtils.getJsonValueToKey(resultJson, "systime");
				entity.goods_desc = JsonUtils.getJsonValueToKey(resultJson, "goods_desc");
				entity.order_no = JsonUtils.getJsonValueToKey(resultJson, "order_no");
				entity.order_status = JsonUtils.getJsonValueToKey(resultJson, "order_status");
				entity.order_type = JsonUtils.getJsonValueToKey(resultJson, "order_type");
				entity.rece_locate = JsonUtils.getJsonValueToKey(resultJson, "rece_locate");
				entity.send_prov = JsonUtils.getJsonValueToKey(resultJson, "send_prov");
				entity.send_city = JsonUtils.getJsonValueToKey(resultJson, "send_city");
				entity.as_fee = JsonUtils.getJsonValueToKey(resultJson, "as_fee");
				entity.send_dist = JsonUtils.getJsonValueToKey(resultJson, "send_dist");
				entity.rece_prov = JsonUtils.getJsonValueToKey(resultJson, "rece_prov");
				entity.rece_city = JsonUtils.getJsonValueToKey(resultJson, "rece_city");
				entity.rece_dist = JsonUtils.getJsonValueToKey(resultJson, "rece_dist");
				entity.send_locate = JsonUtils.getJsonValueToKey(resultJson, "send_locate");
				entity.send_time = JsonUtils.getJsonValueToKey(resultJson, "send_time");
				entity.total_fee = JsonUtils.getJsonValueToKey(resultJson, "total_fee");
				entity.send_linkphone = JsonUtils.getJsonValueToKey(resultJson, "send_linkphone");
				entity.car_type = JsonUtils.getJsonValueToKey(resultJson, "car_type");
				entity.as_desc = JsonUtils.getJsonValueToKey(resultJson, "as_desc");
				entity.per_km_price = JsonUtils.getJsonValueToKey(resultJson, "per_km_price");
				entity.trans_distance = JsonUtils.getJsonValueToKey(resultJson, "trans_distance");
				entity.starting_price = JsonUtils.getJsonValueToKey(resultJson, "starting_price");
				entity.starting_km = JsonUtils.getJsonValueToKey(resultJson, "starting_km");
				entity.spec_car_fee = JsonUtils.getJsonValueToKey(resultJson, "spec_car_fee");
				entity.load_time_len = JsonUtils.getJsonValueToKey(resultJson, "load_time_len");
				entity.unload_time_len = JsonUtils.getJsonValueToKey(resultJson, "unload_time_len");
				entity.load_begin_time = JsonUtils.getJsonValueToKey(resultJson, "load_begin_time");
				entity.unload_begin_time = JsonUtils.getJsonValueToKey(resultJson, "unload_begin_time");
				entity.customer_remark = JsonUtils.getJsonValueToKey(resultJson, "customer_remark");
				entity.sign_rece_name = JsonUtils.getJsonValueToKey(resultJson, "sign_rece_name");
				entity.unload_end_time = JsonUtils.getJsonValueToKey(resultJson, "unload_end_time");
				entity.last_time = JsonUtils.getJsonValueToKey(resultJson, "last_time");
				entity.next_time = JsonUtils.getJsonValueToKey(resultJson, "next_time");
				entity.last_distance = JsonUtils.getJsonValueToKey(resultJson, "last_distance");
				entity.next_distance = JsonUtils.getJsonValueToKey(resultJson, "next_distance");
				entity.agree_content = JsonUtils.getJsonValueToKey(resultJson, "agree_content");
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(resultJson, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		return entity;
	}

	/**
	 * Reports a vehicle position for the given car and driver. Latitude, longitude and the
	 * caller's timestamp are sent as strings with no format check. The longitude goes out under
	 * the key lontitude exactly as written. Returns "ok" on success.
	 */
	public String submit_address(String car_id, String driver_id, String latitude, String lontitude, String systime) throws AppException
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "DriverSubAddress");
		nameValuePairs.add(new BasicNameValuePair("car_id", car_id));
		nameValuePairs.add(new BasicNameValuePair("driver_id", driver_id));
		nameValuePairs.add(new BasicNameValuePair("latitude", latitude));
		nameValuePairs.add(new BasicNameValuePair("lontitude", lontitude));
		nameValuePairs.add(new BasicNameValuePair("systime", systime));

		JSONObject resultJson = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			resultJson = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
			{
				return "ok";
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(resultJson, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
	}

	// 更新订单状态，成功时返回服务端的提示信息
	public String driver_opera(String order_no, String type, String load_time_len, String unload_time_len, String sign_rece_name) throws AppException
	{
		// Sends a status change for one order. The two time lengths and the name of the person who
		// signed are forwarded as given.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "DriverUpdateOrderStatus");
		nameValuePairs.add(new BasicNameValuePair("order_no", order_no));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("load_time_len", load_time_len));
		nameValuePairs.add(new BasicNameValuePair("unload_time_len", unload_time_len));
		nameValuePairs.add(new BasicNameValuePair("sign_rece_name", sign_rece_name));

		JSONObject resultJson = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			resultJson = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
			{
				// Unlike most methods here, success returns the server's msg text instead of "ok",
				// so the caller can show the server's wording to the user.
				return JsonUtils.getJsonValueToKey(resultJson, "msg");
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(resultJson, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
	}

	/**
	 * Sends a timing event of the given type for one order.
	 */
	public String driver_timecount(String order_no, String type) throws AppException
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "DriverTimeCounting");
		nameValuePairs.add(new BasicNameValuePair("order_no", order_no));
		nameValuePairs.add(new BasicNameValuePair("type", type));

		JSONObject resultJson = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			resultJson = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
			{
				// Success returns the fixed string space, colon, space. Nothing from the reply is
				// returned.
				return " : ";
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(resultJson, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
	}

	/**
	 * Changes the driver's work status on the server and returns "ok". The work_status held in the
	 * stored LoginReceive is not updated here.
	 */
	public String driver_update_status(String work_status) throws AppException
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "DriverUpdateWorkStatus");
		nameValuePairs.add(new BasicNameValuePair("work_status", work_status));

		JSONObject resultJson = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			resultJson = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
			{
				return "ok";
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(resultJson, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
	}

	/**
	 * Lists vehicle types with their sizes, load weight, photo field and pricing values. As in the
	 * other list calls, total_rows_count is updated and a total of zero returns an empty list.
	 */
	public List<CarType> car_type(String type) throws AppException
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseCarType");
		nameValuePairs.add(new BasicNameValuePair("type", type));

		JSONObject resultJson = null;
		JSONObject jsonObject = null;
		List<CarType> list = new ArrayList<CarType>();
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			resultJson = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
			{
				total_rows_count = Integer.parseInt(JsonUtils.getJsonValueToKey(resultJson, "rows_count"));
				if (total_rows_count > 0)
				{
					JSONArray arrays = resultJson.getJSONArray("resultlist");
					for (int i = 0; i < arrays.length(); i++)
					{
						CarType entity = new CarType();
						jsonObject = arrays.getJSONObject(i);
						entity.car_high = JsonUtils.getJsonValueToKey(jsonObject, "car_high");
						entity.car_length = JsonUtils.getJsonValueToKey(jsonObject, "car_length");
						entity.car_phote = JsonUtils.getJsonValueToKey(jsonObject, "car_phote");
						entity.car_width = JsonUtils.getJsonValueToKey(jsonObject, "car_width");
						entity.descrip = JsonUtils.getJsonValueToKey(jsonObject, "descrip");
						entity.id = JsonUtils.getJsonValueToKey(jsonObject, "id");
						entity.load_weight = JsonUtils.getJsonValueToKey(jsonObject, "load_weight");
						entity.per_km_price = JsonUtils.getJsonValueToKey(jsonObject, "per_km_price");
						entity.starting_km = JsonUtils.getJsonValueToKey(jsonObject, "starting_km");
						entity.starting_price = JsonUtils.getJsonValueToKey(jsonObject, "starting_price");
						list.add(entity);
					}
				}
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(resultJson, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		return list;
	}

	/**
	 * Fetches a text page for the given page type and app. The Explain object is created before
	 * the request, but it is returned only on a good reply; every failure throws instead.
	 */
	public Explain word(String type, String app_type) throws AppException
	{
		Explain entity = new Explain();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseWord");
		// The method's type argument is sent under the key page_type, not type.
		nameValuePairs.add(new BasicNameValuePair("page_type", type));
		nameValuePairs.add(new BasicNameValuePair("app_type", app_type));

		JSONObject resultJson = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			resultJson = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
			{
				entity.baseUrl = JsonUtils.getJsonValueToKey(resultJson, "baseUrl");
				entity.content = JsonUtils.getJsonValueToKey(resultJson, "content");
			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(resultJson, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		return entity;
	}

	/**
	 * Reads configuration entries for a key into Values objects.
	 */
	public List<Values> values(String conf_key) throws AppException
	{
		List<Values> list = new ArrayList<Values>();
		Values entity = null;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseParamConf");
		nameValuePairs.add(new BasicNameValuePair("conf_key", conf_key));

		JSONObject resultJson = null;
		JSONObject jsonObject = null;
		try
		{
			isNetConnect();
			String httpResult = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			resultJson = JsonUtils.getJsonObject(httpResult);
			if ("0000".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
			{
				// There is no rows_count check here, so a good reply must carry a resultlist
				// array. Without it, getJSONArray throws and the caller gets the generic
				// parse-error AppException.
				JSONArray arrays = resultJson.getJSONArray("resultlist");
				for (int i = 0; i < arrays.length(); i++)
				{
					entity = new Values();
					jsonObject = arrays.getJSONObject(i);
					entity.conf_desc = JsonUtils.getJsonValueToKey(jsonObject, "conf_desc");
					entity.conf_key = JsonUtils.getJsonValueToKey(jsonObject, "conf_key");
					entity.conf_val = JsonUtils.getJsonValueToKey(jsonObject, "conf_val");
					list.add(entity);
				}

			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(resultJson, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(resultJson, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		return list;
	}

	/**
	 * Downloads the full province, city and district hierarchy. It numbers each level with the
	 * instance counters, saves every level through DBUtil and appends each province to the
	 * application's data list. It blocks for an extra second before returning.
	 */
	public String getProCity() throws AppException
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		setNameValuePair(nameValuePairs, "BaseProCity");

		ProvinceModel provinceModel = new ProvinceModel();
		CityModel cityModel = new CityModel();
		DistrictModel districtModel = new DistrictModel();
		JSONObject jsonObject = null;
		// msg is set to the raw success value before it is checked, so the method returns that
		// code. When the method returns at all, the value is "0000", because every other value
		// throws.
		String msg = "";
		try
		{
			isNetConnect();
			String provincesStr = HttpUtils.httpPost(REQ_URL, nameValuePairs);
			jsonObject = JsonUtils.getJsonObject(provincesStr);
			msg = JsonUtils.getJsonValueToKey(jsonObject, "success");
			if ("0000".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
			{
				provinceModel = new ProvinceModel();
				JSONArray jsonProvinceArr = jsonObject.getJSONArray("resultlist");
				for (int k = 0; k < jsonProvinceArr.length(); k++)
				{
					// jsonObject is reused for the province, then each city, then each district.
					// After the loops it no longer holds the top-level reply, but the top-level
					// reply is not read again after that point.
					jsonObject = jsonProvinceArr.getJSONObject(k);
					provinceModel = new ProvinceModel();
					// Ids are assigned in download order across all provinces. For two provinces
					// where the first has two cities of three districts each: province ids 0 and
					// 1, city ids 0 and 1, district ids 0 to 5. The second province's cities then
					// start at city id 2.
					provinceModel.setId("" + (++pid));
					provinceModel.setName(JsonUtils.getJsonValueToKey(jsonObject, "pro_name"));
					provinceModel.setPro_id(JsonUtils.getJsonValueToKey(jsonObject, "pro_id"));
					provinceModel.setCityList(new ArrayList<CityModel>());
					JSONArray jsonCityArr = jsonObject.getJSONArray("citylist");
					for (int a = 0; a < jsonCityArr.length(); a++)
					{
						jsonObject = jsonCityArr.getJSONObject(a);
						cityModel = new CityModel();
						cityModel.setId("" + (++cid));
						// pid has just been pre-incremented for this province, so
						// String.valueOf(pid) links the city to the province being built. This
						// works only because a city is created after its province and before the
						// next one.
						cityModel.setPid(String.valueOf(pid));
						cityModel.setCity_id(JsonUtils.getJsonValueToKey(jsonObject, "city_id"));
						cityModel.setName(JsonUtils.getJsonValueToKey(jsonObject, "city_name"));
						cityModel.setDistrictList(new ArrayList<DistrictModel>());

						JSONArray jsonDistrictArr = jsonObject.getJSONArray("distirctlist");
						for (int index = 0; index < jsonDistrictArr.length(); index++)
						{
							jsonObject = jsonDistrictArr.getJSONObject(index);
							districtModel = new DistrictModel();
							districtModel.setId("" + (++did));
							// Links the district to the city built most recently, relying on the
							// same nesting order as the province link.
							districtModel.setCid(String.valueOf(cid));
							districtModel.setDistrict_id(JsonUtils.getJsonValueToKey(jsonObject, "distirct_id"));
							districtModel.setName(JsonUtils.getJsonValueToKey(jsonObject, "distirct_name"));
							cityModel.getDistrictList().add(districtModel);
						}
						// 保存区县信息到数据库
						DBUtil.saveProvinces(activity, cityModel.getDistrictList());
						// Each city's district list is saved right after it is filled, before the
						// city joins its province. The database therefore receives districts
						// first, then the cities of a province, then provinces.
						provinceModel.getCityList().add(cityModel);

					}
					// 保存城市信息到数据库
					DBUtil.saveProvinces(activity, provinceModel.getCityList());
					// Provinces are appended to the shared application list without clearing it
					// first, so a second call adds a second copy. The final save passes that whole
					// shared list, not only this call's provinces, before the database is closed.
					globalProcessor.getDataList().add(provinceModel);
				}
				// 保存省份信息到数据库
				DBUtil.saveProvinces(activity, globalProcessor.getDataList());
				// 关闭数据库
				DBUtil.close();

			}
			else
			{
				if ("0100".equals(JsonUtils.getJsonValueToKey(jsonObject, "success")))
					throw new AppException("0100");
				else
					throw new AppException(JsonUtils.getJsonValueToKey(jsonObject, "msg") + "");
			}
		} catch (AppException e)
		{
			e.printStackTrace();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("数据解析异常");
		}
		// Runs only after a good reply, since every failure has already thrown. It holds the
		// calling thread for one second. An interruption is only printed, and the result is still
		// returned.
		try
		{
			// 保存完成后稍作等待
			Thread.sleep(1000);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Throws AppException, whose message means that no network is currently available, unless the
	 * system reports an active network in the connected state. Any exception while querying the
	 * system, for example from a missing permission, is printed and counts as not connected.
	 */
	private void isNetConnect() throws AppException
	{
		boolean connected = false;
		try
		{
			// The system service is looked up through the stored application, so the check also
			// works when the class was built without an activity.
			ConnectivityManager cm = (ConnectivityManager) globalProcessor.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null)
			{
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				// The check is twofold: the active network must report isConnected, and its state
				// must also be CONNECTED. A null network info, as when no network is active,
				// leaves connected false.
				if ((networkInfo != null) && (networkInfo.isConnected()))
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
						connected = true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// connected starts false and is set only on the fully checked path, so every other route
		// ends in this throw.
		if (!connected)
			throw new AppException("当前无可用网络!");
	}

	/**
	 * Starts every request's form fields. service_name always comes first. When USER_LOGINING is
	 * set, the emp_no and sessionid of the stored LoginReceive follow it. Each public method then
	 * appends its own fields after these.
	 */
	private void setNameValuePair(List<NameValuePair> nameValuePairs, String service_name)
	{
		// loginReceive is read only behind this flag, and login and forget set the flag after
		// storing the receive object. Requests sent before login therefore go out with
		// service_name alone.
		if (globalProcessor.USER_LOGINING)
		{
			nameValuePairs.add(new BasicNameValuePair("service_name", service_name));
			nameValuePairs.add(new BasicNameValuePair("emp_no", globalProcessor.loginReceive.emp_no));
			nameValuePairs.add(new BasicNameValuePair("sessionid", globalProcessor.loginReceive.sessionId));
		}
		else
			nameValuePairs.add(new BasicNameValuePair("service_name", service_name));

	}
}
