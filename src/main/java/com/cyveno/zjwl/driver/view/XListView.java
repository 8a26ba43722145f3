/*
 * ListView with a pull-down header and a "查看更多" footer. dispatchTouchEvent resizes the header
 * while the list is at the top and calls onRefresh when released beyond full height. A footer
 * click or scrolling to the end calls onLoadMore. Flags block repeat calls until the caller
 * answers with stopRefresh or stopLoadMore.
 */
package com.cyveno.zjwl.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveno.zjwl.driver.R;
import com.cyveno.zjwl.driver.adapter.MyBaseAdapter;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Both callbacks run on the UI thread, from touch, click or scroll handling.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    /**
     * Listener set from outside; setOnScrollListener stores it here because the view itself stays
     * registered with super, and it is forwarded to.
     */
    private OnScrollListener mScrollListener;
    private MyBaseAdapter mAdapter;

    private View mHeaderContent, mHeaderProgress, mFooterView, mFooterProgress;
    private TextView mHeaderHint, mFooterHint;
    private int mHeaderHeight;// 头部完全展开的高度
    private float mLastY;
    /**
     * Lets load-more fire only while the list is being scrolled, not from onScroll calls made
     * while idle.
     */
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mRefreshing = false, mLoading = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        // Read before setHeaderHeight(0) collapses it; reversing the two lines would store 0 as
        // the full height.
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        setHeaderHeight(0);
        // Added here, before any adapter is set, and not selectable.
        addHeaderView(header, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter must be a MyBaseAdapter; anything else fails this cast, while null passes.
        mAdapter = (MyBaseAdapter) adapter;
        super.setAdapter(adapter);
    }

    public MyBaseAdapter getMyBaseAdapter() {
        return mAdapter;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    /** 加上底部“查看更多” */
    public void addFooterView() {
        // Adds only when the list has no footer at all, so repeated calls attach it once.
        if (getFooterViewsCount() == 0) {
            addFooterView(mFooterView);
        }
    }

    /** 移除底部 */
    public void removeFooterView() {
        removeFooterView(mFooterView);
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderProgress.setVisibility(View.GONE);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setText("查看更多");
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Negative heights clamp to 0: shown 20 with dy -35 gives 0, not -15.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // The mLoading guard keeps repeated footer clicks and onScroll calls from starting a
        // second load.
        if (!mLoading && mListener != null) {
            mLoading = true;
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterHint.setText("正在加载...");
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Header height before this event; both the move and the release logic work from it.
        int shown = mHeaderContent.getLayoutParams().height;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // 在顶部下拉时拉出头部，拉过头部高度后松开即刷新
            if (!mRefreshing && getFirstVisiblePosition() == 0 && (shown > 0 || dy > 0)) {
                // Example with full height 60: shown 50 and dy 15 give 65 and "松开刷新"; once shown
                // is above 0, dragging up shrinks it again.
                setHeaderHeight(shown + (int) dy);
                mHeaderHint.setText(shown + dy > mHeaderHeight ? "松开刷新" : "下拉刷新");
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mRefreshing) {
                // With full height 60, shown 65 on release starts a refresh with the header held
                // at 60, while shown 40 collapses it; during a refresh, moves and releases leave
                // the header alone.
                if (shown > mHeaderHeight && mListener != null) {
                    mRefreshing = true;
                    setHeaderHeight(mHeaderHeight);
                    mHeaderProgress.setVisibility(View.VISIBLE);
                    mHeaderHint.setText("正在刷新...");
                    mListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 传给外部的条目总数只算数据行，不含头部和底部
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount - getHeaderViewsCount() - getFooterViewsCount());
        }
        // 用户滑动到底部“查看更多”时加载更多
        if (mScrollState != SCROLL_STATE_IDLE && getFooterViewsCount() > 0
                && firstVisibleItem + visibleItemCount >= getCount()) {
            // getCount includes the header and footer: with 10 data rows it is 12, so first 8 with
            // 4 visible reaches 12 and the footer is on screen.
            startLoadMore();
        }
    }
}
