// 替身：货运平台的 HTTP 接口（DAQByHttp.REQ_URL 所指的服务端）。表单与应答均为 GBK，状态全部在内存中，
// 由种子文件（stubs/server/seed.json）载入；短信验证码与司机上报的位置打印到控制台。
package zjwl.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves every request through one HttpServer context. POST forms go through form, answer and
 * serve, which change the seed's JSON objects in place, so registrations, sessions, order states
 * and read flags last only while the process runs. No executor is set, so the JDK runs exchanges
 * one at a time on the thread that start creates; the shared maps and lists are therefore never
 * touched by two requests at once.
 */
public class FreightServer {
    // 无需登录即可调用的接口，其余接口都要有效的 emp_no + sessionid
    private static final List<String> OPEN = Arrays.asList("DriverLogin", "BaseForgetPwd", "BaseMessageCode", "BaseRegister",
            "BaseVersion", "BaseParamConf", "BaseWord", "BaseProCity", "BaseCarType");
    /**
     * The position in this list picks the counter that grades increments: 0 feeds a_score, 1
     * b_score and 2 c_score. Each value must equal an appraisal's appraise_b_n exactly.
     */
    private static final List<String> GRADES = Arrays.asList("好评", "中评", "差评");
    /**
     * These are the states an order passes through once a driver holds it: 11 after grabbing, 21
     * after starting and 99 after signing. detail uses them to find the driver's neighbouring
     * jobs.
     */
    private static final List<String> ACCEPTED = Arrays.asList("11", "21", "99");

    private final HttpServer http;
    private final JSONObject seed;
    /**
     * These lists hold the seed's own JSONObjects, so a put on an element is seen everywhere.
     * Adding or removing from a list changes only that list, not the seed array.
     */
    private final List<JSONObject> drivers, orders, notices, appraisals;
    /**
     * This keeps the latest SMS code per phone. A new request for the same phone replaces the
     * older code, and checkCode deletes a code once it matches.
     */
    private final Map<String, String> codes = new HashMap<String, String>();
    /**
     * The fixed-width "yyyy-MM-dd HH:mm:ss" strings sort as plain strings in time order, which
     * sorted, DriverReadyOrder and detail rely on.
     */
    private final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final Random random = new Random();

    /**
     * The seed is read as UTF-8, its relative times are turned into absolute strings, and only
     * then does the server bind to loopback and start. Passing port 0 gives a free port, which
     * port() reports.
     */
    public FreightServer(int port, InputStream seedStream) throws IOException, JSONException {
        seed = new JSONObject(new String(read(seedStream), "UTF-8"));
        drivers = list("drivers");
        orders = list("orders");
        notices = list("notices");
        appraisals = list("appraisals");
        // 种子中的时间是“相对今天的天数 + 钟点”，发布时间是相对启动时刻的分钟数
        long now = System.currentTimeMillis();
        for (JSONObject o : orders) {
            // For example, day 1 with time "08:30" becomes tomorrow's date followed by "
            // 08:30:00".
            o.put("send_time", day(o.getInt("day"), o.getString("time")));
            // pub is in minutes from startup: -30 gives a publish time half an hour before launch.
            // DriverReadyOrder type 3 compares against this value.
            o.put("publish_time", fmt.format(new Date(now + o.getLong("pub") * 60000)));
            if (o.has("end")) {
                o.put("unload_end_time", day(o.getInt("day"), o.getString("end")));
            }
        }
        for (JSONObject n : notices) {
            n.put("date", day(n.getInt("day"), n.getString("time")));
        }
        for (JSONObject a : appraisals) {
            a.put("appraise_b_d", day(a.getInt("day"), a.getString("time")));
        }
        // A backlog of 0 lets the system choose the queue length.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * This is the port actually bound, which differs from the constructor argument when that
     * argument was 0.
     */
    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * handle never checks the POST path, so any path reaches the same form handling.
     */
    public String url() {
        return base() + "/app/interface.shtml";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        // The arguments are the port and the seed file path, in that order.
        FreightServer server = new FreightServer(Integer.parseInt(args[0]), new FileInputStream(args[1]));
        System.out.println("货运接口已启动: " + server.url());
    }

    /**
     * A GET is served only when its path equals the seed's raw download_url; any other GET gets a
     * bodiless 404. Every non-GET method is treated as a form post. Any exception that escapes,
     * such as JSONException or NumberFormatException, becomes a bodiless 500. Refusals are already
     * turned into normal replies inside answer.
     */
    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                // 只提供版本信息里的安装包下载
                if (!ex.getRequestURI().getPath().equals(seed.getJSONObject("version").getString("download_url"))) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                out = apk();
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            } else {
                // Decoding the body as ISO-8859-1 keeps each byte as one char, so form can later
                // decode the percent escapes as GBK. The reply is encoded as GBK.
                out = answer(form(new String(read(ex.getRequestBody()), "ISO-8859-1"))).toString().getBytes("GBK");
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=GBK");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        // The full length is known before sending, so the reply goes out with a fixed
        // Content-Length.
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject answer(Map<String, String> p) throws JSONException {
        String service = p.get("service_name");
        // The session is resolved before the service is checked. An open service therefore gets a
        // null me unless the caller also sent a valid session.
        JSONObject me = session(p);
        if (me == null && !OPEN.contains(service)) {
            return new JSONObject().put("success", "0100").put("msg", "登录信息失效");
        }
        try {
            // r starts with success 0000, and each case adds fields to it. A Refusal replaces it
            // with 0001 and the refusal text, while a missing session gives 0100 before any case
            // runs.
            return serve(service, p, me, new JSONObject().put("success", "0000"));
        } catch (Refusal e) {
            return new JSONObject().put("success", "0001").put("msg", e.getMessage());
        }
    }

    private JSONObject serve(String service, Map<String, String> p, JSONObject me, JSONObject r) throws JSONException {
        switch (service) {
        case "DriverLogin": {
            JSONObject d = find(drivers, "driver_mobile", p.get("username"));
            if (d == null || !d.getString("password").equals(p.get("password"))) {
                throw new Refusal("手机号或密码错误");
            }
            // login stores a fresh sessionid, so any session the driver held before stops
            // matching.
            return login(d, r);
        }
        case "BaseForgetPwd": {
            JSONObject d = find(drivers, "driver_mobile", p.get("username"));
            if (d == null || !checkCode(p.get("username"), p.get("code"))) {
                throw new Refusal("验证码错误");
            }
            // A valid code logs the driver in without the password; the stored password is left
            // unchanged.
            return login(d, r);
        }
        case "BaseMessageCode": {
            String phone = p.get("mobile_phone");
            // Type 1 requires an existing account. Other types send a code to any number, and the
            // code is printed to the console instead of being sent by SMS.
            if ("1".equals(p.get("type")) && find(drivers, "driver_mobile", phone) == null) {
                throw new Refusal("该手机号尚未注册");
            }
            // The code is zero-padded to six digits, so 4217 becomes "004217".
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("短信验证码 " + phone + ": " + code);
            return r;
        }
        case "BaseRegister": {
            String phone = p.get("mobile_phone");
            if (find(drivers, "driver_mobile", phone) != null) {
                throw new Refusal("该手机号已注册");
            }
            if (!checkCode(phone, p.get("code"))) {
                throw new Refusal("验证码错误");
            }
            // With 3 drivers the new id is "4" and emp_no is "E4". The new driver has no car and
            // no sessionid, so it must log in before calling any protected service.
            String id = String.valueOf(drivers.size() + 1);
            drivers.add(new JSONObject().put("driver_id", id).put("emp_no", "E" + id).put("driver_mobile", phone).put("user_account", phone)
                    .put("password", p.get("password")).put("command_mobile", p.get("command_mobile")).put("work_status", "3")
                    .put("avail_point", "0").put("avail_balance", "0.00"));
            return r;
        }
        case "BaseVersion": {
            JSONObject v = seed.getJSONObject("version");
            // A seed path P is returned as base()+P, while handle matches incoming GETs against P
            // itself.
            return copy(v, r, "version", "isforced_updating", "update_content").put("download_url", base() + v.getString("download_url"));
        }
        case "BaseParamConf": {
            JSONArray a = new JSONArray();
            for (JSONObject c : list("params")) {
                // A missing or empty conf_key returns every parameter.
                if (empty(p.get("conf_key")) || c.getString("conf_key").equals(p.get("conf_key"))) {
                    a.put(c);
                }
            }
            return r.put("resultlist", a);
        }
        case "BaseWord": {
            // optString with a null default makes an unknown page_type a refusal rather than empty
            // content.
            String html = seed.getJSONObject("words").optString(p.get("page_type"), null);
            if (html == null) {
                throw new Refusal("页面不存在");
            }
            return r.put("baseUrl", base() + "/").put("content", html);
        }
        case "BaseProCity":
            return r.put("resultlist", seed.getJSONArray("provinces"));
        case "BaseCarType":
            // Page 1 with Integer.MAX_VALUE as the size returns all car types at once.
            return page(r, list("car_types"), "1", "2147483647");
        case "BaseLogout":
            // After this, session() finds no sessionid on the driver, so every protected call gets
            // 0100 until the next login.
            me.remove("sessionid");
            return r;
        case "BaseUpdatePwd":
            me.put("password", p.get("new_password"));
            return r;
        case "BaseShare":
            // The share_point parameter is added to the stored points, and the result is kept as a
            // string: "10" plus 5 gives "15".
            me.put("avail_point", String.valueOf(me.optInt("avail_point") + Integer.parseInt(param("share_point"))));
            return r;
        case "DriverUpdateWorkStatus":
            me.put("work_status", p.get("work_status"));
            return r;
        case "BaseDriverDetail": {
            JSONObject d = find(drivers, "driver_id", p.get("driver_id"));
            if (d == null) {
                throw new Refusal("司机不存在");
            }
            int[] n = grades(d);
            copy(d, r, "driver_name", "photo_pic");
            // Each rate is the percentage of the total, so 3 good reviews out of 4 give a_rate
            // "75".
            return r.put("a_score", "" + n[0]).put("b_score", "" + n[1]).put("c_score", "" + n[2]).put("total_appraise", "" + n[3])
                    .put("a_rate", rate(n[0], n[3])).put("b_rate", rate(n[1], n[3])).put("c_rate", rate(n[2], n[3]))
                    .put("car_type", carName(d)).put("car_number", d.optString("car_code")).put("driver_status", d.optString("work_status"))
                    .put("money", d.optString("avail_balance")).put("point", d.optString("avail_point")).put("mobile", d.optString("driver_mobile"));
        }
        case "BaseDriverAppraiseList": {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            // Appraisals are sorted newest first by their date string and reduced to four fields
            // per row.
            for (JSONObject a : sorted(of(appraisals, p.get("driver_id")), "appraise_b_d", true)) {
                rows.add(copy(a, new JSONObject(), "appraise_b_d", "appraise_b_n", "appraise_ex_b", "master_phone"));
            }
            return page(r, rows, p.get("current_page"), p.get("page_size"));
        }
        case "BaseMessageList": {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            // Only the caller's own notices are listed, and the boolean read flag is shown as a
            // status text.
            for (JSONObject n : sorted(of(notices, me.getString("driver_id")), "date", true)) {
                rows.add(copy(n, new JSONObject(), "msg_id", "title", "content", "date").put("status", n.getBoolean("read") ? "已读" : "未读"));
            }
            return page(r, rows, p.get("current_page"), p.get("page_size"));
        }
        case "BaseMessageDetail": {
            JSONObject n = find(of(notices, me.getString("driver_id")), "msg_id", p.get("msg_id"));
            if (n == null) {
                throw new Refusal("消息不存在");
            }
            // Opening a notice only marks it read; its content is already in the list reply.
            n.put("read", true);
            return r;
        }
        case "BaseMessageDel":
            for (String id : p.get("msg_id").split(",")) {
                // An id that is unknown or belongs to another driver makes find return null, and
                // remove(null) then removes nothing.
                notices.remove(find(of(notices, me.getString("driver_id")), "msg_id", id));
            }
            return r;
        case "DriverOrderList": {
            // 0 今天、2 明天的订单；3 待起运与配送中；1 历史（已完成与已撤单，新的在前）
            String type = p.get("type"), date = day("0".equals(type) ? 0 : 1, "");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            // Orders come from the driver_id parameter rather than the session. The list is
            // ascending by send time, except history (type 1), which is newest first.
            for (JSONObject o : sorted(of(orders, p.get("driver_id")), "send_time", "1".equals(type))) {
                String st = o.getString("order_status");
                if ("3".equals(type) ? st.equals("11") || st.equals("21")
                        : "1".equals(type) ? st.equals("99") || st.equals("-1") : o.getString("send_time").startsWith(date)) {
                    rows.add(row(o, "order_status"));
                }
            }
            return page(r.put("systime", now()), rows, p.get("current_page"), p.get("page_size"));
        }
        case "DriverReadyOrder": {
            // 1、2 为时间段内的待抢订单，3 为 start_order_time 之后发布的待抢订单
            String from = norm(p.get("start_time")), to = norm(p.get("end_time"));
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject o : sorted(orders, "send_time", false)) {
                JSONObject at = place(o, "from");
                String t = o.getString("send_time");
                // Only open orders (status 1) qualify, and an empty province, city or district
                // filter matches any place.
                if ("1".equals(o.getString("order_status")) && match(at, "prov", p.get("province_name"))
                        && match(at, "city", p.get("city_name")) && match(at, "dist", p.get("district_name"))
                        && ("3".equals(p.get("type")) ? o.getString("publish_time").compareTo(norm(p.get("start_order_time"))) >= 0
                                : t.compareTo(from) >= 0 && t.compareTo(to) <= 0)) {
                    // Rows here carry the order status under "type", not "order_status".
                    rows.add(row(o, "type"));
                }
            }
            return page(r, rows, p.get("current_page"), p.get("page_size"));
        }
        case "DriverOrderDetail":
            return detail(order(p.get("order_no")), me, r.put("systime", now()));
        case "OrderStatusQuey":
            return r.put("order_status", order(p.get("order_no")).getString("order_status"));
        // Orders move 1 → 11 on a grab by any driver, 11 → 21 on start and 21 → 99 on signing. The
        // last two require the caller to own the order.
        case "DriverUpdateOrderStatus": {
            JSONObject o = order(p.get("order_no"));
            String st = o.getString("order_status"), type = p.get("type"), id = me.getString("driver_id");
            boolean mine = id.equals(o.getString("driver_id"));
            if ("1".equals(type) && "1".equals(st)) {
                o.put("order_status", "11").put("driver_id", id);
                return r.put("msg", "接单成功");
            } else if ("2".equals(type) && mine && "11".equals(st)) {
                o.put("order_status", "21").put("load_time_len", p.get("load_time_len"));
                // Starting a trip sets the driver's work_status to 2, and signing later sets it to
                // 1.
                me.put("work_status", "2");
                return r.put("msg", "起运成功");
            } else if ("3".equals(type) && mine && "21".equals(st)) {
                o.put("order_status", "99").put("unload_time_len", p.get("unload_time_len")).put("sign_rece_name", p.get("sign_rece_name"))
                        .put("unload_end_time", now());
                me.put("work_status", "1");
                return r.put("msg", "签收成功");
            }
            // Every other combination of type and status is refused, with the wording chosen by
            // type.
            throw new Refusal("1".equals(type) ? "该订单已被抢或已撤销" : "订单状态已变化，请刷新后再试");
        }
        case "DriverTimeCounting": {
            JSONObject o = order(p.get("order_no"));
            if (!me.getString("driver_id").equals(o.getString("driver_id"))) {
                throw new Refusal("不是您的订单");
            }
            // Type 1 stamps load_begin_time and any other type stamps unload_begin_time; a
            // repeated call overwrites the earlier stamp.
            o.put("1".equals(p.get("type")) ? "load_begin_time" : "unload_begin_time", now());
            return r;
        }
        case "DriverSubAddress":
            // This keeps only the latest position on the driver, under the same key spellings the
            // client sends.
            me.put("latitude", p.get("latitude")).put("lontitude", p.get("lontitude")).put("gps_time", p.get("systime"));
            System.out.println("司机位置 " + me.getString("driver_id") + " 车辆 " + p.get("car_id") + ": "
                    + p.get("latitude") + "," + p.get("lontitude") + " " + p.get("systime"));
            return r;
        default:
            throw new Refusal("未知接口 " + service);
        }
    }

    private JSONObject login(JSONObject d, JSONObject r) throws JSONException {
        // The session id is a random UUID without dashes: 32 hex characters.
        d.put("sessionid", UUID.randomUUID().toString().replace("-", ""));
        int[] n = grades(d);
        copy(d, r, "emp_no", "sessionid", "avail_point", "avail_balance", "user_account", "car_id", "car_code", "driver_id",
                "driver_name", "driver_mobile", "work_status", "cust_level", "cust_id", "user_name", "online_user");
        // Only the good-review share goes into the login reply.
        return r.put("systime", now()).put("car_type_name", carName(d)).put("a_rate", rate(n[0], n[3]));
    }

    private JSONObject session(Map<String, String> p) {
        JSONObject d = find(drivers, "emp_no", p.get("emp_no"));
        // Both emp_no and sessionid must match. A driver without a stored sessionid yields null
        // from optString, so no request matches until a login.
        return d != null && p.get("sessionid") != null && p.get("sessionid").equals(d.optString("sessionid", null)) ? d : null;
    }

    private boolean checkCode(String phone, String code) {
        // Because && stops early, the stored code is deleted only on a match. A wrong guess leaves
        // the code usable.
        return code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    // 列表行；待抢列表的状态放在 type 键下
    private JSONObject row(JSONObject o, String statusKey) throws JSONException {
        // The list rows hold the order fields, both place texts and the computed fee.
        return copy(o, new JSONObject(), "order_no", "order_type", "pay_status", "goods_desc", "send_time")
                .put(statusKey, o.getString("order_status")).put("send_locate", place(o, "from").getString("locate"))
                .put("rece_locate", place(o, "to").getString("locate")).put("total_fee", fee(o));
    }

    private JSONObject detail(JSONObject o, JSONObject me, JSONObject r) throws JSONException {
        // car() returns null for an unknown car id, and getString on it would then throw, which
        // handle turns into a 500.
        JSONObject s = place(o, "from"), t = place(o, "to"), car = car(o.getString("car"));
        copy(o, r, "order_no", "order_status", "order_type", "pay_status", "goods_desc", "send_time", "send_linkphone", "as_desc",
                "trans_distance", "load_time_len", "unload_time_len", "load_begin_time", "unload_begin_time", "customer_remark",
                "sign_rece_name", "unload_end_time", "agree_content");
        copy(car, r, "starting_price", "starting_km", "per_km_price");
        r.put("send_prov", s.getString("prov")).put("send_city", s.getString("city")).put("send_dist", s.getString("dist"))
                .put("send_locate", s.getString("locate")).put("rece_prov", t.getString("prov")).put("rece_city", t.getString("city"))
                .put("rece_dist", t.getString("dist")).put("rece_locate", t.getString("locate")).put("car_type", car.getString("descrip"))
                .put("as_fee", o.optString("as_fee", "0")).put("spec_car_fee", o.optString("spec_car_fee", "0")).put("total_fee", fee(o));
        // 本司机已接订单中，发货时间紧挨在本单前后的两单
        JSONObject last = null, next = null;
        String when = o.getString("send_time");
        // The scan uses the caller's orders, not the order owner's, to find the caller's previous
        // and next accepted jobs.
        for (JSONObject x : of(orders, me.getString("driver_id"))) {
            String xt = x.getString("send_time");
            if (x == o || !ACCEPTED.contains(x.getString("order_status"))) {
                continue;
            }
            // Strictly earlier and strictly later send times are tracked separately, and a time
            // equal to this order's counts as neither.
            if (xt.compareTo(when) < 0 && (last == null || xt.compareTo(last.getString("send_time")) > 0)) {
                last = x;
            }
            if (xt.compareTo(when) > 0 && (next == null || xt.compareTo(next.getString("send_time")) < 0)) {
                next = x;
            }
        }
        // last_distance runs from the previous job's destination to this order's origin, and
        // next_distance from this destination to the next job's origin. Times are shown as
        // "yyyy-MM-dd,HH:mm".
        return r.put("last_time", last == null ? "" : dateTime(last)).put("last_distance", last == null ? "" : metres(place(last, "to"), s))
                .put("next_time", next == null ? "" : dateTime(next)).put("next_distance", next == null ? "" : metres(t, place(next, "from")));
    }

    // 分：起步价 + 增值服务费 + 每公里单价 × 超出起步里程的公里数（向上取整）+ 专车费
    private String fee(JSONObject o) throws JSONException {
        JSONObject c = car(o.getString("car"));
        // Example with trans_distance 12000, ratio 1.1 and starting_km 5000: 12000 × 1.1 = 13200,
        // minus 5000 leaves 8200 over. ceil(8.2) charges 9 km, so starting_price 3000 plus
        // per_km_price 200 × 9 gives 4800 before other fees.
        double over = Math.max(0, o.getLong("trans_distance") * Double.parseDouble(param("protection_ratio")) - c.getLong("starting_km"));
        long fee = c.getLong("starting_price") + o.optLong("as_fee") + c.getLong("per_km_price") * (long) Math.ceil(over / 1000)
                + ("2".equals(o.getString("order_type")) ? o.optLong("spec_car_fee") : 0);
        return String.valueOf(fee);
    }

    /**
     * This is the haversine distance on a sphere of radius 6371000 m, returned as whole metres in
     * a string.
     */
    private static String metres(JSONObject a, JSONObject b) throws JSONException {
        double la1 = Math.toRadians(a.getDouble("lat")), la2 = Math.toRadians(b.getDouble("lat"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b.getDouble("lng") - a.getDouble("lng")) / 2), 2);
        return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
    }

    /**
     * n[0..2] count the three grades and n[3] counts all of the driver's appraisals.
     */
    private int[] grades(JSONObject d) throws JSONException {
        int[] n = new int[4];
        for (JSONObject a : of(appraisals, d.getString("driver_id"))) {
            n[GRADES.indexOf(a.getString("appraise_b_n"))]++;
            n[3]++;
        }
        return n;
    }

    private static String rate(int part, int all) {
        // A zero total gives "0". Otherwise the percentage is rounded, so 1 of 3 gives "33".
        return all == 0 ? "0" : String.valueOf(Math.round(100.0 * part / all));
    }

    private JSONObject page(JSONObject r, List<JSONObject> rows, String current, String size) throws JSONException {
        // Pages start at 1: current 2 with size 10 returns rows 10 to 19, and a page past the end
        // returns an empty list. rows_count is the total before paging. A missing or non-numeric
        // value throws NumberFormatException, which ends as a 500.
        long n = Long.parseLong(size), from = (Long.parseLong(current) - 1) * n;
        JSONArray a = new JSONArray();
        for (long i = from; i < rows.size() && i < from + n; i++) {
            a.put(rows.get((int) i));
        }
        return r.put("rows_count", String.valueOf(rows.size())).put("resultlist", a);
    }

    private JSONObject order(String no) {
        JSONObject o = find(orders, "order_no", no);
        if (o == null) {
            // An unknown order number becomes a 0001 reply rather than a 500.
            throw new Refusal("订单不存在");
        }
        return o;
    }

    private JSONObject car(String id) throws JSONException {
        // The list is rebuilt from the seed on each call, and an unknown id gives null.
        return find(list("car_types"), "id", id);
    }

    private String carName(JSONObject d) throws JSONException {
        // A driver with no car key, such as a newly registered one, gets "".
        return d.has("car") ? car(d.getString("car")).getString("descrip") : "";
    }

    private JSONObject place(JSONObject o, String key) throws JSONException {
        // An order's "from" and "to" values are keys into the seed's places object.
        return seed.getJSONObject("places").getJSONObject(o.getString(key));
    }

    private String param(String key) throws JSONException {
        // The conf_val of the named parameter is read from the seed.
        return find(list("params"), "conf_key", key).getString("conf_val");
    }

    /**
     * Each call returns a new ArrayList, but its elements are the seed's own objects.
     */
    private List<JSONObject> list(String key) throws JSONException {
        JSONArray a = seed.getJSONArray(key);
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    /**
     * This returns the first match. A missing key reads as "", so a null value never matches,
     * while "" matches objects that lack the key.
     */
    private static JSONObject find(List<JSONObject> l, String key, String value) {
        for (JSONObject o : l) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static List<JSONObject> of(List<JSONObject> l, String driverId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : l) {
            if (o.optString("driver_id").equals(driverId)) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * The sort works on a copy, so the input list keeps its order. Collections.sort is stable, so
     * entries with equal keys keep their relative order.
     */
    private static List<JSONObject> sorted(List<JSONObject> l, final String key, final boolean newestFirst) {
        List<JSONObject> out = new ArrayList<JSONObject>(l);
        Collections.sort(out, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return (newestFirst ? -1 : 1) * a.optString(key).compareTo(b.optString(key));
            }
        });
        return out;
    }

    private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String k : keys) {
            // Missing keys are written as "", and other values are stored in their string form.
            to.put(k, from.optString(k));
        }
        return to;
    }

    private static boolean match(JSONObject place, String key, String filter) throws JSONException {
        // A null or empty filter matches any place.
        return empty(filter) || filter.equals(place.getString(key));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // "yyyy-MM-dd HH:mm" 补成 "yyyy-MM-dd HH:mm:ss"，以便与发货时间按字符串比较
    private static String norm(String t) {
        // A null input becomes "".
        return t == null ? "" : t.length() == 16 ? t + ":00" : t;
    }

    private static String dateTime(JSONObject o) throws JSONException {
        String t = o.getString("send_time");
        // "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd,HH:mm".
        return t.substring(0, 10) + "," + t.substring(11, 16);
    }

    private String now() {
        return fmt.format(new Date());
    }

    private String day(int offset, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // The date is offset by whole days from today. An empty hhmm gives the date alone, while
        // "08:30" appends " 08:30:00".
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + (hhmm.isEmpty() ? "" : " " + hhmm + ":00");
    }

    private String base() {
        return "http://127.0.0.1:" + port();
    }

    // 安装包：内含版本号的 zip
    private byte[] apk() throws IOException, JSONException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(b);
        z.putNextEntry(new ZipEntry("version.txt"));
        z.write(seed.getJSONObject("version").getString("version").getBytes("UTF-8"));
        z.close();
        return b.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // The loop stops at end of stream (-1), and the stream is closed afterwards.
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        in.close();
        return b.toByteArray();
    }

    /**
     * Pairs without '=' or with an empty name are skipped, and a repeated name keeps its last
     * value. URLDecoder also turns '+' into a space.
     */
    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), "GBK"), URLDecoder.decode(kv.substring(i + 1), "GBK"));
            }
        }
        return p;
    }

    /**
     * The exception is unchecked so that it can leave serve and helpers such as order without
     * being declared. answer turns it into a 0001 reply carrying its message.
     */
    private static class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg);
        }
    }
}
