/*
 * Shows three code-list pages in a ViewPager under a row of three text tabs with a sliding
 * underline. onCreateView adds a CodeAndroidFragment, a CodeJspFragment and a CodeAspFragment in
 * that order to a FragmentAdapter on the child fragment manager, then wires tab taps and page
 * changes. A tap only moves the pager; the page-change listener then slides the underline, marks
 * the matching tab selected and records currentIndex and currentSelectId. Screen width is read
 * first because the underline's width and offsets are thirds of it.
 */
package com.bratatix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class CodeMainFragment extends Fragment {
    private ViewPager vPager;
    /**
     * Pager order: pages 0, 1 and 2 match tv_selected1, tv_selected2 and tv_selected3.
     */
    private List<Fragment> list = new ArrayList<Fragment>();
    private FragmentAdapter adapter;
    private View viewIndicator;
    /**
     * Holds the page shown before the latest change until onPageSelected finishes;
     * translateAnimation reads it to pick where the underline starts when moving to page 1.
     */
    private int currentIndex = 0;//当前的页卡编号
    private TextView tv_selected1, tv_selected2, tv_selected3;
    /**
     * Starts at 0, which is no tab id, so the first tap on any tab moves the pager.
     */
    private int currentSelectId;//当前选中
    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高度

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initCursorPosition, which sizes the underline from screenWidth.
        getScreenSize(getActivity());
        View view = inflater.inflate(R.layout.fragment_main_code, null);
        vPager = (ViewPager) view.findViewById(R.id.viewpager_home);
        //viewpager绑定事件
        CodeAndroidFragment codeandroid = new CodeAndroidFragment();
        CodeJspFragment codejsp = new CodeJspFragment();
        CodeAspFragment codeasp = new CodeAspFragment();

        list.add(codeandroid);
        list.add(codejsp);
        list.add(codeasp);
        adapter = new FragmentAdapter(getChildFragmentManager(), list);
        vPager.setAdapter(adapter);
        // A limit of 2 keeps both other pages alive beside the shown one, so none of the three is
        // destroyed when switching.
        vPager.setOffscreenPageLimit(2);
        vPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so no onPageSelected runs for the
        // start page; tv_selected1 is selected by hand below.
        vPager.setOnPageChangeListener(pageChangeListener);
        //tab点击事件
        tv_selected1 = (TextView) view.findViewById(R.id.tv_selected1);
        tv_selected2 = (TextView) view.findViewById(R.id.tv_selected2);
        tv_selected3 = (TextView) view.findViewById(R.id.tv_selected3);
        tv_selected1.setOnClickListener(clickListener);
        tv_selected2.setOnClickListener(clickListener);
        tv_selected3.setOnClickListener(clickListener);
        tv_selected1.setSelected(true);
        viewIndicator = view.findViewById(R.id.view_indicator);
        initCursorPosition();
        return view;
    }

    /**
     * 初始化下划线长度和位置
     */
    private void initCursorPosition() {
        final ViewGroup.LayoutParams layoutParams = viewIndicator.getLayoutParams();
        // Example: on a 1080-pixel-wide screen the underline is 360 pixels wide and slides from
        // -360 to 0, resting under the first tab.
        layoutParams.width = screenWidth / 3;
        viewIndicator.setLayoutParams(layoutParams);
        TranslateAnimation animation = new TranslateAnimation(-screenWidth / 3, 0, 0, 0);
        // Fill-after keeps the underline at the animation's end, as the view's laid-out position
        // never moves.
        animation.setFillAfter(true);
        viewIndicator.startAnimation(animation);
    }

    /**
     * page切换动画
     *
     * @param index
     */
    private void translateAnimation(int index) {

        TranslateAnimation animation = null;
        switch (index) {
            case 0:
                animation = new TranslateAnimation(screenWidth / 3, 0, 0f, 0f);
                break;
            case 1:
                // The start is the slot of the page being left; with 1080 pixels the move is 0 to
                // 360 from page 0, or 720 to 360 from page 2.
                if (currentIndex == 0) {
                    animation = new TranslateAnimation(0, screenWidth / 3, 0f, 0f);
                } else if (2 == currentIndex) {
                    animation = new TranslateAnimation(screenWidth / 3 * 2, screenWidth / 3, 0f, 0f);
                }
                break;
            case 2:
                animation = new TranslateAnimation(screenWidth / 4, screenWidth / 3 * 2, 0f, 0f);
                break;
            default:
                break;
        }

        animation.setFillAfter(true);
        animation.setDuration(300);
        viewIndicator.startAnimation(animation);
    }

    /**
     * 顶部tab点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // A tap on the tab already selected does nothing.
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
    /**
     * 获得当前的页卡编号
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int index) {
            //页卡切换后的下划线设置
            translateAnimation(index);
            //页卡切换后tab字体颜色设置
            changeTextColor(index);
            // The tab of the page now shown is remembered, also after a swipe, so a later tap on
            // another tab is not taken for a tap on the selected one.
            currentSelectId = index == 0 ? R.id.tv_selected1 : index == 1 ? R.id.tv_selected2 : R.id.tv_selected3;
            // Updated after translateAnimation, which needs the old value.
            currentIndex = index;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private void changeTextColor(int index) {
        // All three tabs are cleared first, so one stays selected for indices 0 to 2.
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
            default:
                break;
        }
    }

    /**
     * 获得当前屏幕的高度和宽度
     *
     * @param context
     */
    private void getScreenSize(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
