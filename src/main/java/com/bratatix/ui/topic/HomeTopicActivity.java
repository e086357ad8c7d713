/*
 * Shows a topic detail screen whose body is a fragment declared in the layout, with a bottom
 * button that opens a message dialog for writing a reply. The typed text is sent either by the
 * dialog's send button or by the keyboard's send action. In both cases it is handed to the
 * TopicReviewObservable singleton and the dialog closes, so this activity keeps no replies itself.
 * onCreate sets the layout, wires the widgets, shows the fragment and then tints the status and
 * navigation bars in the main color. A Handler message opens the soft keyboard once the dialog has
 * been shown.
 */
package com.bratatix.ui.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.model.TopicModel;
import com.bratatix.observable.TopicReviewObservable;
import com.bratatix.util.StatusBarUtil;
import com.bratatix.util.SystemBarTintManager;
import com.bratatix.view.DialogTopicMsg;

/**
 * Handles clicks for the header views itself and acts as the editor listener for the dialog's
 * message field.
 */
public class HomeTopicActivity extends FragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private ImageView mIvBack;
    private ImageView mIvcollect, mIvStu;
    private TextView mTvTitle;

    private DialogTopicMsg dialogMsg;
    private Button mbtnTopicInput;
    private int posNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initWidget and initData, since both look up views and the fragment that
        // this layout declares.
        setContentView(R.layout.activity_home_topic);
        topicData();
        initWidget();
        initData();
        setWindowStatus();
        setNavbarColor(this);

        // Runs last, after the window flags and tints set by setWindowStatus and setNavbarColor.
        StatusBarUtil.StatusBarLightMode(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is acted on; mIvStu is also registered here but is hidden and falls
        // into the default branch.
        switch (v.getId()) {

            case R.id.mIvBack:
                finish();
                break;

            default:
                break;
        }
    }

    public void initWidget() {

        mIvcollect = (ImageView) findViewById(R.id.mIvcollect);
        mbtnTopicInput = (Button) findViewById(R.id.mbtnTopicInput);
        // The dialog must exist before the listeners below are attached to its views.
        dialogMsg = new DialogTopicMsg(this);

        // Tapping the area outside the dialog closes it and hides the keyboard, using the message
        // field's window token to find the input window.
        dialogMsg.outSideDialog().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogMsg.Close();

                        InputMethodManager mm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        mm.hideSoftInputFromWindow(dialogMsg.Set_Msg().getWindowToken(), 0);

                    }
                });

        // Routes the keyboard's action key on the message field to onEditorAction.
        dialogMsg.Set_Msg().setOnEditorActionListener(this);
        dialogMsg.sendInfor().setOnClickListener(new View.OnClickListener() {
                                                     @Override
                                                     public void onClick(View arg0) {
                                                         // The field's current text is passed exactly as it
                                                         // is, with no check for emptiness, before the dialog
                                                         // closes.
                                                         TopicReviewObservable.getInstance().notifyStepChange(dialogMsg.Set_Msg().getText().toString());
                                                         dialogMsg.Close();
                                                     }
                                                 }
        );


        mIvStu = (ImageView) findViewById(R.id.mIvStu);
        mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);

        mTvTitle.setText("帖子详情");
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mIvStu.setOnClickListener(this);
        mIvStu.setVisibility(View.GONE);
        mIvcollect.setVisibility(View.GONE);
        mbtnTopicInput.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  dialogMsg.Show();
                                                  // Message 1001 is queued instead of toggling the
                                                  // keyboard directly, so the toggle runs on a later
                                                  // pass of the message loop, after Show has returned.
                                                  handler.sendEmptyMessage(1001);
                                              }
                                          }
        );
    }

    /**
     * 切换软键盘,弹出键盘
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return false;
        }
    });

    public int posNumberData() {

        // Returns 0 when the intent carries no "posNumber" extra.
        return getIntent().getIntExtra("posNumber", 0);
    }

    public TopicModel topicData() {

        // Returns null when the "topic_msg" extra is absent; the cast fails if the extra holds
        // another Serializable type.
        return (TopicModel) getIntent().getSerializableExtra("topic_msg");
    }

    public void initData() {

        // Finds the fragment placed in the layout under fragment_home_topic and shows it.
        // commitAllowingStateLoss lets the commit go through even if the activity state has
        // already been saved.
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        Fragment searchFragment = mFragmentManager.findFragmentById(R.id.fragment_home_topic);
        mFragmentTransaction.show(searchFragment);
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 设置Activity底部导航栏背景色
     *
     * @param activity 传入Activity对象
     */
    @SuppressLint("NewApi")
    public static void setNavbarColor(Activity activity) {
        // Navigation bar coloring needs API 21, so older versions leave the bar unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
//添加Flag把系统栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
//设置导航栏颜色
        window.setNavigationBarColor(activity.getResources().getColor(R.color.main_color));
    }


    /**
     * On API 19 and up, this sets a translucent status bar and a main-color window background.
     * setTranslucentStatus then applies the same flag through the window attributes, and
     * SystemBarTintManager paints the status area. Any exception is printed and swallowed, which
     * leaves the default bars in place.
     */
    private void setWindowStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setBackgroundDrawableResource(R.color.main_color);
        }
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
            }
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.main_color);//通知栏所需颜色
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏透明
     */
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only for IME_ACTION_SEND, so other editor actions fall through to the
        // default handling.
        boolean isOK = true;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                TopicReviewObservable.getInstance().notifyStepChange(dialogMsg.Set_Msg().getText().toString());
                dialogMsg.Close();
                break;
            default:
                isOK = false;
                break;
        }
        return isOK;
    }
}
