/*
 * Checks the load-more footer of ListItemFragment's list. A paging fragment with two rows gets one
 * onLoadMore call when the list stops scrolling, and the footer shows the loading text. Once the
 * list is told there are no more results, the footer says so, and a further stop calls onLoadMore
 * no more. The scroll stop is sent straight to the list's own scroll listener instead of by
 * scrolling.
 */
package com.bratatix.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.item.TipItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ListItemFragmentTest {

    /** A paging list as the screens make one: load-more on, one listener, a few rows. */
    public static class PagedFragment extends ListItemFragment {
        /**
         * Rows behind the list; the test adds rows after attaching and then calls
         * notifyDataSetChanged.
         */
        final ArrayList<BaseItem> items = new ArrayList<BaseItem>();
        int loads;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // mListView exists once super.onCreateView has returned, so the listener and load-more
            // are set here.
            mListView.setOnloadMoreListenser(this);
            setLoadMoreenable(true);
            return view;
        }

        @Override
        public ArrayList<BaseItem> getItems() {
            return items;
        }

        @Override
        public void onLoadMore(View view) {
            // Counts each call the list makes, then keeps the base handling.
            loads++;
            super.onLoadMore(view);
        }

        @Override
        public void initWidget() {
        }

        @Override
        public void initData() {
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Test
    public void reachingTheEndLoadsMoreUntilNoMoreResults() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PagedFragment fragment = new PagedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        fragment.items.add(new TipItem("第一条", 0));
        fragment.items.add(new TipItem("第二条", 0));
        fragment.notifyDataSetChanged();
        // Idles the main looper so UI work pending from the data change is done before the footer
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        LoadMoreListView list = fragment.mListView;
        TextView hint = (TextView) list.getLoadMoreView().findViewById(R.id.xlistview_footer_hint_textview);

        scrollStops(list);
        assertEquals(1, fragment.loads);
        assertEquals("正在加载…", hint.getText().toString());

        // NONERESULT switches the footer to its no-more text; the next stop then must not load
        // again.
        list.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
        assertEquals("没有更多内容", hint.getText().toString());
        scrollStops(list);
        assertEquals(1, fragment.loads);
    }

    /**
     * Delivers SCROLL_STATE_IDLE to the listener the list registered on itself, the event that
     * starts a load while more is possible.
     */
    private void scrollStops(LoadMoreListView list) {
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
