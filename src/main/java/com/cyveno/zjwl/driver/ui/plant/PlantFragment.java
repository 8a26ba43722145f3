/*
 * Shows a driver's upcoming planned deliveries as a ViewPager of time windows. A date-list request
 * (DRIVER_ORDER_LIST) returns the bounding orders, and each window's orders are then fetched page
 * by page (DRIVER_READY_ORDER). handleUiData builds one page per gap between consecutive orders:
 * the first page runs from tomorrow 00:00 to the first order, and the last runs from the last
 * order to tomorrow 23:59. The listView, topLayout and bottomLayout fields always point at the
 * current page, and pageNow, refreshOrLoadMore and address are shared by refresh, load-more,
 * search and page changes. isSearh lets onStart skip its reload after returning from another
 * screen.
 */
package com.cyveno.zjwl.driver.ui.plant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.adapter.MyBaseAdapter;
import com.cyveno.zjwl.driver.adapter.grabplant.GrabOrderListViewAdapter;
import com.cyveno.zjwl.driver.adapter.grabplant.GrabViewPagerAdapter;
import com.cyveno.zjwl.driver.entity.Order;
import com.cyveno.zjwl.driver.ui.BaseFragment;
import com.cyveno.zjwl.driver.ui.grab.GrabPlantSearchActivity;
import com.cyveno.zjwl.driver.ui.my.NoticeActivity;
import com.cyveno.zjwl.driver.ui.task.TaskDetailActivity;
import com.cyveno.zjwl.driver.util.DateUtil;
import com.cyveno.zjwl.driver.util.UIHelper;
import com.cyveno.zjwl.driver.util.ZJWLLog;
import com.cyveno.zjwl.driver.view.XListView;
import com.cyveno.zjwl.driver.view2.MessageRelativeLayoutView;
import com.cyveno.zjwl.driver.view2.PointLinearLayoutView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fragment layout and every pager page are inflated with a null parent, which is why this lint
 * warning is suppressed.
 */
@SuppressLint("InflateParams")
public class PlantFragment extends BaseFragment {

    /**
     * Request key for the orders inside one time window; handleUiData tells responses apart by
     * comparing obj.toString() with these keys.
     */
    private final String DRIVER_READY_ORDER = "DriverReadyOrder";
    /**
     * Request key for the list of orders that bound the pager's time windows.
     */
    private String DRIVER_ORDER_LIST = "DriverOrderList";
    /**
     * Inflated once and kept, so a recreated view hierarchy reuses the same pages, listeners and
     * injected fields.
     */
    private View layout = null;

    @ViewInject(R.id.grab_plant_title)
    private TextView grab_plant_title = null;

    /**
     * Replaced by initViewTopAndBottom with the current page's top frame; its tag then holds the
     * order marking the window start, or an empty Order when there is none.
     */
    @ViewInject(R.id.grab_plant_order_viewpager_top_framelayout)
    private View topLayout = null;// viewpager的顶部布局，即将要加载的订单
    /**
     * Same as topLayout, but its tag holds the order marking the window end.
     */
    @ViewInject(R.id.grab_plant_order_viewpager_bottom_framelayout)
    private View bottomLayout = null;// viewpager的底部布局，即将要加载的订单

    @ViewInject(R.id.viewPager)
    private ViewPager viewPager = null;
    private GrabViewPagerAdapter viewPagerAdapter = null;
    /**
     * One inflated page per time window, rebuilt from scratch on each date-list response and also
     * used as the page count for the dot indicators.
     */
    private List<View> views = new ArrayList<View>();

    /**
     * Three address filters passed as sendAddress[0..2]; replaced by the search result and then
     * reused by every later refresh and load-more.
     */
    private String[] address = {"", "", ""};// 送货地址

    /**
     * Shows or hides the load-more footer on whichever list is scrolling, based only on how many
     * rows it holds.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // OnScrollListener.SCROLL_STATE_IDLE  静止的状态
        // OnScrollListener.SCROLL_STATE_FLING 惯性滚动
        // OnScrollListener.SCROLL_STATE_TOUCH_SCROLL  拖拽滚动
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 已加载条数正好等于当前页数乘以每页条数时显示footerView（加在滚动的这个列表上）
            XListView list = (XListView) view;
            // A full last page suggests more rows may exist. With pageNow 2 and pageSize 10, 20
            // items show the footer, while 17 hide it.
            if (pageNow * pageSize == totalItemCount) {
                if (list.getFooterViewsCount() == 0) {
                    list.addFooterView();
                }
            } else {
                if (list.getFooterViewsCount() != 0) {
                    list.removeFooterView();
                }
            }

        }
    };

    /**
     * Rebinds the shared fields to the newly selected page, using the send times of the orders on
     * either side of it as the time window.
     */
    private ViewPager.SimpleOnPageChangeListener changeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            ZJWLLog.i("Test", "当前滑动显示第" + position + "页");
            // 新的一页从第1页刷新
            refreshOrLoadMore = refresh;
            // Reset even when the page was loaded before, so a later pull or load-more on this
            // page starts from page 1.
            pageNow = 1;
            // 添加数据
            if (position == 0) {
                // First page: nothing above, the first order below, and the window runs from
                // tomorrow 00:00 up to that order.
                initViewTopAndBottom(null, driverOrder.get(position));
                initViewPagerListView(viewPager.findViewWithTag("viewpager" + position),
                        DateUtil.DateToString(
                                DateUtil.addDay(new Date(), 1), DateUtil.DateStyle.YYYY_MM_DD)
                                + " " + "00:00",
                        driverOrder.get(position).send_time);

            } else if (position == driverOrder.size()) {
                // Last page (index equals the order count, because there are size+1 pages): the
                // last order above, and the window runs to tomorrow 23:59.
                initViewTopAndBottom(driverOrder.get(position - 1), null);
                initViewPagerListView(viewPager.findViewWithTag("viewpager" + position),
                        driverOrder.get(position - 1).send_time,
                        DateUtil.DateToString(
                                DateUtil.addDay(new Date(), 1), DateUtil.DateStyle.YYYY_MM_DD)
                                + " " + "23:59");
            } else {
                // Middle page: with 3 orders, position 2 lies between orders 1 and 2 and covers
                // their send times.
                initViewTopAndBottom(driverOrder.get(position - 1), driverOrder.get(position));
                initViewPagerListView(viewPager.findViewWithTag("viewpager" + position),
                        driverOrder.get(position - 1).send_time, driverOrder.get(position).send_time);
            }
        }
    };

    /**
     * Pull-to-refresh and load-more for the current page's list, using the bounding times stored
     * in the two layout tags.
     */
    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            refreshOrLoadMore = refresh;
            pageNow = 1;
            int position = viewPager.getCurrentItem();
            // Rebinds listView to the current page, but this sends no request for an
            // already-loaded list, so the explicit request below is needed.
            initViewPagerListView(viewPager.findViewWithTag("viewpager" + position),
                    ((Order) topLayout.getTag()).send_time,
                    ((Order) bottomLayout.getTag()).send_time);
            initDataReadyOrder(address, ((Order) topLayout.getTag()).send_time,
                    ((Order) bottomLayout.getTag()).send_time);
        }

        @Override
        public void onLoadMore() {
            // Fewer rows than pageNow*pageSize means the last response was a short page, so there
            // is nothing more. For example, 14 rows with pageNow 2 and pageSize 10 just removes
            // the footer.
            if ((listView.getMyBaseAdapter().getData().size()) < pageNow * pageSize) {
                listView.removeFooterView();
            } else {
                refreshOrLoadMore = loadMore;
                pageNow++;
                int position = viewPager.getCurrentItem();
                initViewPagerListView(viewPager.findViewWithTag("viewpager" + position),
                        ((Order) topLayout.getTag()).send_time,
                        ((Order) bottomLayout.getTag()).send_time);
                initDataReadyOrder(address, ((Order) topLayout.getTag()).send_time,
                        ((Order) bottomLayout.getTag()).send_time);
            }
        }
    };

    /**
     * Orders returned by the date-list request, in the order that defines the page windows; null
     * until that response arrives.
     */
    private List<Order> driverOrder = null;

    /**
     * The list of the most recently bound page; DRIVER_READY_ORDER responses are written into it.
     */
    private XListView listView = null;

    /**
     * Request code for the plan detail screen; a result of 1 from it reloads the date list.
     */
    private int detail = 3;
    /**
     * Set before starting another screen so that the next onStart keeps the current data instead
     * of reloading it.
     */
    private boolean isSearh = false;

    @ViewInject(R.id.grab_plant_order_search)
    private ImageView grab_plant_order_search;

    public PlantFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated only the first time; later calls return the same view.
        if (layout == null) {
            layout = inflater.inflate(R.layout.grab_plant, null);
        }
        layout.findViewById(R.id.grab_plant_order_xin).setVisibility(View.INVISIBLE);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the @ViewInject fields and binds the @OnClick handler. It must run before the page
        // listener is set and before any data arrives, because both use viewPager.
        ViewUtils.inject(this, layout);
        grab_plant_title.setText("计划");
        viewPager.setOnPageChangeListener(changeListener);// 页面监听
    }

    @Override
    public void onStart() {
        super.onStart();
        MessageRelativeLayoutView.setMessage(((MessageRelativeLayoutView) layout.findViewById(R.id.right)),
                baseApplication.newMessageCount);
        // A normal start reloads from page 1, but a return from search, detail or order screens
        // skips this. The flag is cleared either way, so only that one start is skipped.
        if (!isSearh) {
            refreshOrLoadMore = refresh;
            pageNow = 1;
            initData();
        }
        isSearh = false;
    }

    /**
     * Binds topLayout and bottomLayout to the frames of the page at the pager's current item and
     * fills them from the two bounding orders; a null order hides its frame.
     */
    private void initViewTopAndBottom(final Order order1, final Order order2) {
        final int position = viewPager.getCurrentItem();
        topLayout = viewPager.findViewWithTag("viewpager" + position)
                .findViewById(R.id.grab_plant_order_viewpager_top_framelayout);
        bottomLayout = viewPager.findViewWithTag("viewpager" + position)
                .findViewById(R.id.grab_plant_order_viewpager_bottom_framelayout);

        // The listeners capture order1 and order2, so a tap opens the order shown at the time of
        // binding; a tap on a frame with no order does nothing.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order1 != null) {
                    isSearh = true;
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    intent.putExtra("order_no", order1.order_no);
                    intent.putExtra("order_posi", -1);
                    startActivityForResult(intent, 5);
                }
            }
        });
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order2 != null) {
                    isSearh = true;
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    intent.putExtra("order_no", order2.order_no);
                    intent.putExtra("order_posi", -1);
                    startActivityForResult(intent, 5);
                }
            }
        });
        // An empty Order stands in for a missing neighbour so that later reads of send_time from
        // the tags do not dereference null.
        topLayout.setTag(order1 == null ? new Order() : order1);
        bottomLayout.setTag(order2 == null ? new Order() : order2);
        ((PointLinearLayoutView) topLayout.findViewById(R.id.mypoint)).init(views.size(), position);
        ((PointLinearLayoutView) bottomLayout.findViewById(R.id.mypoint2)).init(views.size(), position);
        // The window has no start order on the first page, so the top frame is hidden.
        if (order1 == null) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            // The frame reuses the list item layout, and these two sections of it are hidden here.
            topLayout.findViewById(R.id.grab_plant_order_listview_item_lin2).setVisibility(View.GONE);
            topLayout.findViewById(R.id.grab_plant_order_listview_item_relative3_rela).setVisibility(View.GONE);
            ((PointLinearLayoutView) topLayout.findViewById(R.id.mypoint))
                    .setOnPageSelected(new PointLinearLayoutView.OnPageSelected() {

                        // Tapping a dot in the indicator jumps the pager to that page, which in
                        // turn fires onPageSelected.
                        @Override
                        public void selected(int select) {
                            viewPager.setCurrentItem(select);
                        }
                    });
            // order_type "1" to "4" each pick an icon; any other value, including null, falls back
            // to the type "1" icon.
            if ("1".equals(order1.order_type)) {
                ((ImageView) topLayout.findViewById(R.id.grab_plant_order_listview_item_logo))
                        .setImageResource(R.drawable.grab_da);
            } else if ("2".equals(order1.order_type)) {
                ((ImageView) topLayout.findViewById(R.id.grab_plant_order_listview_item_logo))
                        .setImageResource(R.drawable.grab_zhuan);
            } else if ("3".equals(order1.order_type)) {
                ((ImageView) topLayout.findViewById(R.id.grab_plant_order_listview_item_logo))
                        .setImageResource(R.drawable.grab_xie);
            } else if ("4".equals(order1.order_type)) {
                ((ImageView) topLayout.findViewById(R.id.grab_plant_order_listview_item_logo))
                        .setImageResource(R.drawable.grab_zi);
            } else {
                ((ImageView) topLayout.findViewById(R.id.grab_plant_order_listview_item_logo))
                        .setImageResource(R.drawable.grab_da);
            }
            ((TextView) topLayout.findViewById(R.id.grab_plant_order_listview_item_send_locate))
                    .setText(order1.send_locate);
            ((TextView) topLayout.findViewById(R.id.grab_plant_order_listview_item_rece_locate))
                    .setText(order1.rece_locate);
            ((TextView) topLayout.findViewById(R.id.grab_order_listview_item_send_time))
                    .setText(DateUtil.StringToString(order1.send_time, DateUtil.DateStyle.MM_DD_HH_MM_CN));
        }
        if (order2 == null) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.findViewById(R.id.grab_plant_order_listview_item_lin2).setVisibility(View.GONE);
            bottomLayout.findViewById(R.id.grab_plant_order_listview_item_relative3_rela).setVisibility(View.GONE);
            ((PointLinearLayoutView) bottomLayout.findViewById(R.id.mypoint2))
                    .setOnPageSelected(new PointLinearLayoutView.OnPageSelected() {

                        @Override
                        public void selected(int select) {
                            viewPager.setCurrentItem(select);
                        }
                    });
            if ("1".equals(order2.order_type)) {
                ((ImageView) bottomLayout.findViewById(R.id.grab_plant_order_listview_item_logo))
                        .setImageResource(R.drawable.grab_da);
            } else if ("2".equals(order2.order_type)) {
                ((ImageView) bottomLayout.findViewById(R.id.grab_plant_order_listview_item_logo))
                        .setImageResource(R.drawable.grab_zhuan);
            } else if ("3".equals(order2.order_type)) {
                ((ImageView) bottomLayout.findViewById(R.id.grab_plant_order_listview_item_logo))
                        .setImageResource(R.drawable.grab_xie);
            } else if ("4".equals(order2.order_type)) {
                ((ImageView) bottomLayout.findViewById(R.id.grab_plant_order_listview_item_logo))
                        .setImageResource(R.drawable.grab_zi);
            } else {
                ((ImageView) bottomLayout.findViewById(R.id.grab_plant_order_listview_item_logo))
                        .setImageResource(R.drawable.grab_da);
            }
            ((TextView) bottomLayout.findViewById(R.id.grab_plant_order_listview_item_send_locate))
                    .setText(order2.send_locate);
            ((TextView) bottomLayout.findViewById(R.id.grab_plant_order_listview_item_rece_locate))
                    .setText(order2.rece_locate);
            ((TextView) bottomLayout.findViewById(R.id.grab_order_listview_item_send_time))
                    .setText(DateUtil.StringToString(order2.send_time, DateUtil.DateStyle.MM_DD_HH_MM_CN));

        }
    }

    /**
     * Points listView at this page's list and attaches the shared scroll and refresh listeners
     * every time. Only the first call for a list sends a request.
     */
    private void initViewPagerListView(View view, String start_time, String end_time) {
        listView = (XListView) view.findViewById(R.id.grab_plant_order_viewpager_listview);
        listView.setOnScrollListener(scrollListener);
        listView.setXListViewListener(listViewListener);
        // The "1" tag marks a list that has already been requested, so switching back to a page
        // keeps its rows instead of fetching them again.
        if (!"1".equals(listView.getTag())) {
            initDataReadyOrder(address, start_time, end_time);
            listView.setTag("1");
        }
    }

    private void initData() {
        initDataDriverOrder();
    }

    /**
     * 请求带有即将送货订单的日期
     */
    private void initDataDriverOrder() {
        // Asks for page 1 with Integer.MAX_VALUE as the page size, so the whole date list comes
        // back in one response.
        baseApplication.sendRequest(this, DRIVER_ORDER_LIST, "2", baseApplication.loginReceive.driver_id,
                "1", Integer.MAX_VALUE + "");

    }

    /**
     * 请求即将要送货的计划详细信息
     */
    private void initDataReadyOrder(String[] sendAddress, String start_time, String end_time) {
        // An empty bound means there is no neighbouring order, so the window falls back to the
        // whole of tomorrow (00:00 to 23:59).
        if ("".equals(start_time)) {
            start_time = DateUtil.DateToString(DateUtil.addDay(new Date(), 1), DateUtil.DateStyle.YYYY_MM_DD)
                    + " " + "00:00";
        }
        if ("".equals(end_time)) {
            end_time = DateUtil.DateToString(DateUtil.addDay(new Date(), 1), DateUtil.DateStyle.YYYY_MM_DD)
                    + " " + "23:59";
        }
        // Uses the shared pageNow and pageSize, so callers must set those and refreshOrLoadMore
        // before calling.
        baseApplication.sendRequest(this, DRIVER_READY_ORDER, "2", start_time, end_time, "",
                sendAddress[0], sendAddress[1], sendAddress[2], pageNow + "",
                pageSize + "");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleUiData(Object obj, Object data) {
        super.handleUiData(obj, data);
        // Handles the date list: it rebuilds every page, replaces the adapter and binds the first
        // window.
        if (DRIVER_ORDER_LIST.equals(obj.toString())) {
            if (data != null) {
                driverOrder = (List<Order>) data;

                // A new list is used so that the old adapter never sees its pages change
                // underneath it.
                views = new ArrayList<View>();
                // 至少一个订单
                if (driverOrder.size() >= 1) {
                    // N orders create N+1 gaps, so there are N+1 pages. For example, 2 orders give
                    // pages for before order 0, between 0 and 1, and after 1.
                    for (int i = 0; i < driverOrder.size() + 1; i++) {
                        View view = inflater.inflate(R.layout.grab_plant_order_viewpager_item, null, false);
                        // Only the first page requests its orders now; the others request when
                        // onPageSelected first reaches them.
                        if (i == 0) {
                            initViewPagerListView(view,
                                    DateUtil.DateToString(DateUtil.addDay(new Date(), 1), DateUtil.DateStyle.YYYY_MM_DD)
                                            + " " + "00:00", driverOrder.get(0).send_time);
                        }
                        views.add(view);
                    }
                    viewPagerAdapter = new GrabViewPagerAdapter(views);
                    viewPager.setAdapter(viewPagerAdapter);
                    // The adapter has just been set, so the current item is 0 here and the frames
                    // of page 0 are bound.
                    initViewTopAndBottom(null, driverOrder.get(0));
                } else if (driverOrder.size() == 0) {
                    // 数组无订单
                    View view = inflater.inflate(R.layout.grab_plant_order_viewpager_item, null, false);
                    // Without orders, one page covers the whole of tomorrow, and both frames are
                    // hidden below.
                    initViewPagerListView(view, "", "");
                    views.add(view);
                    viewPagerAdapter = new GrabViewPagerAdapter(views);
                    viewPager.setAdapter(viewPagerAdapter);
                    initViewTopAndBottom(null, null);
                }
            } else {
                UIHelper.ToastMessage(getActivity(), "您还没有订单！");
            }
        } else if (DRIVER_READY_ORDER.equals(obj.toString())) {
            // 尚无页面（日期列表未返回时点了刷新）时没有列表可填
            if (listView == null) {
                return;
            }
            // Both animations stop whichever action started the request, including when the
            // response carries no data.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (data != null) {
                List<Order> orders = (List<Order>) data;
                // A refresh replaces the adapter and its item listener, while a load-more appends
                // to the existing adapter.
                if (refreshOrLoadMore == refresh) {
                    listView.setAdapter(new GrabOrderListViewAdapter(getActivity(), orders).setFrom(2));
                    // Rows open the plan detail screen for the tapped order, and isSearh keeps
                    // onStart from reloading on return.
                    listView.getMyBaseAdapter().setClickListener(new MyBaseAdapter.OnItemClickListener() {

                        @Override
                        public void itemClick(View view, int position, long id) {
                            isSearh = true;
                            Intent intent = new Intent(getActivity(), PlantDetailActivity.class);
                            intent.putExtra("order_no",
                                    ((Order) listView.getMyBaseAdapter().getData().get(position)).order_no);
                            startActivityForResult(intent, detail);
                        }
                    });
                } else if (refreshOrLoadMore == loadMore) {
                    listView.getMyBaseAdapter().addData(orders);
                    listView.getMyBaseAdapter().notifyDataSetChanged();
                }
                // The server's total row count decides whether the footer stays. With 25 rows and
                // pageSize 10, pageNow 2 keeps it (25 > 20) and pageNow 3 removes it.
                if (baseApplication.daqByHttp.total_rows_count > pageNow * pageSize) {
                    listView.addFooterView();
                } else {
                    listView.removeFooterView();
                }
            } else {
                UIHelper.ToastMessage(getActivity(), "没有抢单信息");
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen returns code 1 with the address filters and two send times, and this
        // reloads the current list from page 1 using them.
        if (requestCode == 1 && resultCode == 1) {
            refreshOrLoadMore = refresh;
            pageNow = 1;
            // Replaces the shared filters, so later refreshes and load-mores keep applying this
            // search.
            address = data.getStringArrayExtra("send_address");
            initDataReadyOrder(address, data.getStringExtra("send_time1"), data.getStringExtra("send_time2"));
        } else if (requestCode == detail && resultCode == 1) {
            refreshOrLoadMore = refresh;
            pageNow = 1;
            initDataDriverOrder();
        }
    }

    @OnClick({R.id.grab_plant_order_fragment_refresh, R.id.grab_plant_order_search, R.id.right})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.grab_plant_order_fragment_refresh:
                refreshOrLoadMore = refresh;
                pageNow = 1;
                // Before any page is bound, a layout may carry no Order tag and reading its
                // send_time throws; the catch then requests the whole of tomorrow.
                try {
                    initDataReadyOrder(address, ((Order) topLayout.getTag()).send_time,
                            ((Order) bottomLayout.getTag()).send_time);
                } catch (Exception e) {
                    initDataReadyOrder(address, "", "");
                }
                break;
            case R.id.grab_plant_order_search:
                Intent intent = new Intent(getActivity(), GrabPlantSearchActivity.class);
                // Together with the trailing 2 in the time array below, this passes the value 2 to
                // the search screen; request code 1 routes its result to onActivityResult.
                intent.putExtra("parent", 2);
                isSearh = true;
                int hour1 = 0;
                int minute1 = 0;
                int hour2 = 23;
                int minute2 = 59;
                // Search times default to 00:00–23:59 and are narrowed to the hour and minute of
                // each neighbouring order that has a send time (none before a page is set up).
                if (topLayout.getTag() != null && !"".equals(((Order) topLayout.getTag()).send_time)) {
                    hour1 = DateUtil.getHour(((Order) topLayout.getTag()).send_time);
                    minute1 = DateUtil.getMinute(((Order) topLayout.getTag()).send_time);
                }
                if (bottomLayout.getTag() != null && !"".equals(((Order) bottomLayout.getTag()).send_time)) {
                    hour2 = DateUtil.getHour(((Order) bottomLayout.getTag()).send_time);
                    minute2 = DateUtil.getMinute(((Order) bottomLayout.getTag()).send_time);
                }
                // Passed as hour and minute of the start, then hour and minute of the end, then
                // the value 2.
                int[] times = {

                        hour1,
                        minute1,
                        hour2,
                        minute2,
                        2
                };
                intent.putExtra("send_time", times);
                startActivityForResult(intent, 1);
                break;
            // Opens the notice list; no result is expected, so the fragment reloads on return
            // because isSearh stays false.
            case R.id.right:
                Intent intent1 = new Intent(getActivity(), NoticeActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
