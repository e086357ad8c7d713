/*
 * Hosts three swipeable pages under a three-tab header with a sliding bar, plus a search box that
 * opens the search screen. Tabs and pager drive each other: a tab click sets the pager's page, and
 * each page change moves the bar, restyles the tabs and records the page in currentIndex and
 * currentSelectId. The bar is one third of the screen wide, so its offsets are 0, one third and
 * two thirds of screenWidth. getScreenSize must therefore run before the bar is set up, and
 * currentIndex must still hold the previous page when translateAnimation runs.
 */
package com.bratatix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.adapter.FragmentAdapter;
import com.bratatix.ui.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicMainFragment extends Fragment {
    //tab标题
    private TextView tv_selected1, tv_selected2, tv_selected3, tv_selected4;

    //当前被选中的id
    private int currentSelectId;
    //游标
    private View viewIndicator;
    //屏幕宽度
    private int screenWidth, screenHeight;
    //当前索引
    private int currentIndex = 0;
    //页卡内容
    private ViewPager vPager;
    private FragmentAdapter adapter;
    /**
     * Pages in pager order (SchoolJobFragment, MajorFragment, CityFragment), which FragmentAdapter
     * serves by position through the child fragment manager.
     */
    private List<Fragment> list = new ArrayList<Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run first, because initCursorPosition and translateAnimation size and place the bar
        // from screenWidth.
        getScreenSize(getActivity());//获取屏幕分辨
        View rootView = inflater.inflate(R.layout.fragment_main_topic, null);
        vPager = (ViewPager) rootView.findViewById(R.id.viewpager_home);
        //三个可滑动的主面板
        SchoolJobFragment schoolJobFragment = new SchoolJobFragment();
        MajorFragment majorFragment = new MajorFragment();
        CityFragment cityFragment = new CityFragment();
        //填充要在ViewPager中显示的Fragment
        // A rebuilt view starts its pages anew; the pager takes back the kept ones by position.
        list.clear();
        list.add(schoolJobFragment);
        list.add(majorFragment);
        list.add(cityFragment);

        //初始化FragmentAdapter适配器
        adapter = new FragmentAdapter(getChildFragmentManager(), list);
        //绑定适配器
        vPager.setAdapter(adapter);
        // Keeps one page on each side alive, so with the middle page shown all three stay created.
        vPager.setOffscreenPageLimit(1);
        //设置默认显示的Fragment状态
        vPager.setCurrentItem(1);
        // A rebuilt view opens on the middle page again, so no tab counts as chosen yet.
        currentSelectId = 0;
        //设置监听器
        vPager.setOnPageChangeListener(pageChangeListener);
        //获取控件并绑定监听器
        tv_selected1 = (TextView) rootView.findViewById(R.id.tv_selected1);
        tv_selected2 = (TextView) rootView.findViewById(R.id.tv_selected2);
        tv_selected3 = (TextView) rootView.findViewById(R.id.tv_selected3);

        tv_selected1.setOnClickListener(clickListener);
        tv_selected2.setOnClickListener(clickListener);
        tv_selected3.setOnClickListener(clickListener);
        // Matches the tab style to the middle page the pager opens on.
        tv_selected2.setSelected(true);
        //获得游标
        viewIndicator = rootView.findViewById(R.id.view_indicator);
        //初始化游标宽度和动画，与tv_selected1宽度相等
        initCursorPosition();

        EditText edit_search = (EditText) rootView.findViewById(R.id.edit_search);
        // Not focusable, so a tap opens SearchActivity instead of raising the keyboard.
        edit_search.setFocusable(false);
        edit_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SearchActivity.class);//跳搜索界面

                getActivity().startActivity(intent);
            }
        });

        return rootView;
    }

    private void initCursorPosition() {
        ViewGroup.LayoutParams layoutParams = viewIndicator.getLayoutParams();
        // Example: on a 1080-pixel-wide screen the bar is 360 pixels, the width of one tab.
        layoutParams.width = screenWidth / 3;
        viewIndicator.setLayoutParams(layoutParams);

        // The bar rests under the first tab; it slides one third to the right, under the middle
        // tab that is shown first.
        TranslateAnimation animation = new TranslateAnimation(0, screenWidth / 3, 0, 0);//向右滑动
        // Fill-after keeps the bar drawn at its end offset, since its layout position stays under
        // the first tab.
        animation.setFillAfter(true);
        viewIndicator.startAnimation(animation);
    }

    /**
     * 根据当前选中的页卡改变tab样式
     */
    private void changeTextColor(int index) {
        // All tabs are cleared first, so exactly one is marked for indexes 0 to 2.
        tv_selected1.setSelected(false);
        tv_selected2.setSelected(false);
        tv_selected3.setSelected(false);
        switch (index) {
            case 0:
                tv_selected1.setSelected(true);
                break;
            case 1:
                tv_selected2.setSelected(true);
                break;
            case 2:
                tv_selected3.setSelected(true);
                break;

        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tap on the tab already chosen does nothing; otherwise the pager moves, and
            // onPageSelected then moves the bar.
            if (currentSelectId != v.getId()) {
                switch (v.getId()) {
                    case R.id.tv_selected1:
                        vPager.setCurrentItem(0);
                        break;
                    case R.id.tv_selected2:
                        vPager.setCurrentItem(1);
                        break;
                    case R.id.tv_selected3:
                        vPager.setCurrentItem(2);
                        break;


                }
                currentSelectId = v.getId();
            }

        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        //index = 当前选中的第几个page , 也是在下一个页卡内容的索引
        @Override
        public void onPageSelected(int index) {
            // The bar animation reads currentIndex as the previous page, so it must run before
            // currentIndex is updated.
            translateAnimation(index);
            changeTextColor(index);
            currentIndex = index;
            // Swipes change the page too, so the tab of the page shown counts as chosen.
            currentSelectId = index == 0 ? R.id.tv_selected1 : index == 1 ? R.id.tv_selected2 : R.id.tv_selected3;
        }
        // state =1 表示手是点击的，state=0表示停止；state=2 表示正在自动滑动
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void translateAnimation(int index) {
        // Each animation starts at the bar's offset for the previous page and ends at the new
        // page's offset; on a 1080-pixel screen, page 1 to page 2 slides from 360 to 720.
        TranslateAnimation animation = null;
        switch (index) {
            case 0:
                animation = new TranslateAnimation(screenWidth / 3, 0, 0, 0);
                break;
            case 1:
                if (currentIndex == 0) {//当上一个页卡内容索引为0时，平移条要向右移动
                    animation = new TranslateAnimation(0, screenWidth / 3, 0, 0);
                } else if (2 == currentIndex) {//当上一个页卡内容索引为2时，平移条要向左移动
                    animation = new TranslateAnimation(screenWidth / 3 * 2, screenWidth / 3, 0, 0);
                }
                break;
            case 2:
                animation = new TranslateAnimation(screenWidth / 3, screenWidth / 3 * 2, 0, 0);
                break;
        }
        // Fill-after keeps the bar at its end offset after the 300 ms slide.
        animation.setFillAfter(true);
        animation.setDuration(300);
        viewIndicator.startAnimation(animation);
    }

    private void getScreenSize(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's size in pixels.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
