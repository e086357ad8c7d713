/*
 * Shows an online book's chapters one after another in a scroll view, fetching each one by chapter
 * id and book id over HTTP POST. initData reads the starting ChapterModel from the intent,
 * requests that chapter, and registers a bottom-scroll listener on msv. That listener requests the
 * next chapter number while no request is pending, tracked by isBotom. Each successful reply
 * (actionId 2) is parsed with Gson into a title and an HTML body, and both are appended to bookBG
 * using the font size, typeface and background saved in the ConfigBook singleton. A long press on
 * a chapter body opens SettingDialog, whose callbacks change brightness, font size, typeface and
 * background.
 */
package com.bratatix.book;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.book.dialog.SettingDialog;
import com.bratatix.book.util.BrightnessUtil;
import com.bratatix.book.util.PageBookFactory;
import com.bratatix.model.BookOnlineInforModel;
import com.bratatix.model.ChapterModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.view.SmartScrollView;
import com.xci.encrypt.StringEncrypt;

import net.tsz.afinal.http.AjaxParams;

public class InforOnlineMessageActivity extends BaseActivity implements SmartScrollView.ISmartScrollChangedListener {

    /**
     * Not bound from the layout. Each successful chapter reply replaces it with a newly created
     * body view, so the settings callbacks and setBookBg act only on the latest chapter's text.
     */
    TextView textviewInfor;
    @Bind(R.id.mIvBack)
    ImageView mIvBack;

    private PageBookFactory pageFactory;

    private SettingDialog mSettingDialog;
    /**
     * Decides whether a long press on a chapter body cancels the settings dialog (true) or shows
     * it (false). It starts as false.
     */
    private Boolean isShow = false;
    @Bind(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @Bind(R.id.rl_progress)
    RelativeLayout rl_progress;
    private ConfigBook configBook;
    @Bind(R.id.bookBG)
    LinearLayout bookBG;
    ChapterModel chapterModel;
    @Bind(R.id.msv)
    SmartScrollView msv;
    /**
     * Number of the most recently requested chapter. It starts from the intent's chapter id and
     * grows by one for each accepted bottom scroll.
     */
    private int chapterIndex = 1;
    /**
     * Gate for chapter loading. True means no request is pending, so a bottom scroll may start the
     * next one.
     */
    private boolean isBotom = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlineinfor_messages);
        ButterKnife.bind(this);
        initWidget();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                this.finish();
                break;
        }
    }

    @Override
    public void initWidget() {
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mSettingDialog = new SettingDialog(this);
        chapterModel = (ChapterModel) getIntent().getSerializableExtra("msg");
        // chapterId must be a decimal integer string, otherwise Integer.valueOf throws
        // NumberFormatException before anything is requested.
        chapterIndex=Integer.valueOf(chapterModel.getChapterId());
        configBook = ConfigBook.getInstance();
        // First chapter request. Its reply comes back through callBackSuccess with actionId 2.
        listBookInforMessage(false,""+chapterIndex);

        mSettingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mSettingDialog.cancel();
            }
        });

        mSettingDialog.setSettingListener(new SettingDialog.SettingListener() {

            @Override
            public void changeSystemBright(Boolean isSystem, float brightness) {
                // When system brightness is selected, the passed value is ignored and the current
                // screen brightness is applied instead.
                if (!isSystem) {
                    BrightnessUtil.setBrightness(InforOnlineMessageActivity.this, brightness);
                } else {
                    int bh = BrightnessUtil.getScreenBrightness(InforOnlineMessageActivity.this);
                    BrightnessUtil.setBrightness(InforOnlineMessageActivity.this, bh);
                }
            }

            @Override
            public void changeFontSize(int fontSize) {
                // Only the newest chapter body changes size. The stored size is what chapters
                // loaded later start with.
                textviewInfor.setTextSize(fontSize);
                configBook.setFontSize(fontSize);
            }

            @Override
            public void changeTypeFace(Typeface typeface) {
                textviewInfor.setTypeface(typeface);
            }

            @Override
            public void changeBookBg(int type) {
                setBookBg(type);
            }
        });

        // Reaching the bottom loads the next chapter once the previous load finished
        msv.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                Log.i("pony_log", "onScrolledToBottom");
                // For example, when the screen opens at chapter 5, the first bottom event requests
                // chapter 6 and closes the gate. Further bottom events are ignored until the
                // chapter 6 reply reopens the gate, and the next one then requests chapter 7.
                if (isBotom) {
                    chapterIndex += 1;
                    isBotom = false;
                    listBookInforMessage(false, chapterIndex + "");
                }
            }

            @Override
            public void onScrolledToTop() {
                Log.i("pony_log", "onScrolledToTop");
            }
        });

    }

    @Override
    public void onScrolledToBottom() {
        Log.i("pony_log", "onScrolledToBottom");
    }

    @Override
    public void onScrolledToTop() {
        Log.i("pony_log", "onScrolledToTop");
    }

    private void listBookInforMessage(boolean isShow, String chapterIdInfor) {
        AjaxParams params = new AjaxParams();
        // The action name is sent encrypted with StringEncrypt, while the chapter id and book id
        // go as plain parameters. The book id is read from the intent extra "bookId".
        params.put("action_flag", StringEncrypt.encrypt("listBookInforMessage"));
        params.put("chapterId", chapterIdInfor);
        params.put("bookId", getIntent().getStringExtra("bookId"));
        // Action id 2 routes the reply to callBackSuccess.
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/BookAction", params, 2,
                isShow, "正在...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case 2:
                // Only a reply with a non-empty message builds views and reopens the loading gate.
                // Otherwise isBotom stays false and later bottom scrolls request nothing.
                if (entry.getRepMsg() != null && !TextUtils.isEmpty(entry.getRepMsg())) {
                    BookOnlineInforModel bookInforModel = mGson.fromJson(entry.getData(), BookOnlineInforModel.class);
                    TextView textviewTitle = new TextView(this);
                    textviewTitle.setText(bookInforModel.getTitle());
                    textviewTitle.setTextSize(16);
                    textviewTitle.setTextColor(Color.parseColor("#000000"));
                    // The title height is a fixed 50 pixels whatever the font size.
                    textviewTitle.setHeight(50);
                    // This size from ConfigBook replaces the fixed 16 set above.
                    textviewTitle.setTextSize(configBook.getFontSize());
                    textviewTitle.setTypeface(configBook.getTypeface());

                    // The content is line-broken by setInfor and then parsed as HTML, so its tags
                    // become styled text.
                    CharSequence chatmsg = Html.fromHtml(setInfor(bookInforModel.getCpContent()));
                    textviewInfor = new TextView(this);
                    textviewInfor.setText(chatmsg);
                    textviewInfor.setTextSize(16);
                    textviewInfor.setTextColor(Color.parseColor("#000000"));
                    // Lets links in the parsed HTML respond to taps.
                    textviewInfor.setMovementMethod(LinkMovementMethod.getInstance());
                    textviewInfor.setTextSize(configBook.getFontSize());
                    textviewInfor.setTypeface(configBook.getTypeface());

                    // Views are appended rather than replaced, so each chapter stacks below the
                    // earlier ones inside the scroll view.
                    bookBG.addView(textviewTitle);
                    bookBG.addView(textviewInfor);
                    // Runs after textviewInfor is assigned, because setBookBg colours that view.
                    setBookBg(configBook.getBookBgType());
                    // Reopens the gate so the next bottom scroll can request the following
                    // chapter.
                    isBotom = true;
                    // Each new body view gets its own long-press handler that opens or cancels the
                    // settings dialog.
                    textviewInfor.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (isShow) {
                                mSettingDialog.cancel();
                            } else {
                                mSettingDialog.show();
                            }
                            return false;
                        }
                    });
                }

                break;
        }
    }

    // Starts each quoted entry on its own indented line
    private String setInfor(String infor) {
        // Only a quote directly followed by a comma matches, so the last quoted entry keeps its
        // place on the current line.
        return infor.replace("\",", "\"\n        ");
    }

    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Types 0 to 4 pick a paired background and text colour, and any other type leaves both at 0,
     * which is transparent. The background covers every chapter in bookBG, but the text colour
     * reaches only the newest body view. The type is saved to ConfigBook.
     */
    public void setBookBg(int type) {
        int colorBG = 0;
        int colorFONT = 0;
        switch (type) {
            case 0:
                colorBG = getResources().getColor(R.color.read_bg_default);
                colorFONT = getResources().getColor(R.color.read_font_default);
                break;
            case 1:
                colorBG = getResources().getColor(R.color.read_bg_1);
                colorFONT = getResources().getColor(R.color.read_font_1);
                break;
            case 2:
                colorBG = getResources().getColor(R.color.read_bg_2);
                colorFONT = getResources().getColor(R.color.read_font_2);
                break;
            case 3:
                colorBG = getResources().getColor(R.color.read_bg_3);
                colorFONT = getResources().getColor(R.color.read_font_3);
                break;
            case 4:
                colorBG = getResources().getColor(R.color.read_bg_4);
                colorFONT = getResources().getColor(R.color.read_font_4);
                break;
        }
        bookBG.setBackgroundColor(colorBG);
        textviewInfor.setTextColor(colorFONT);
        configBook.setBookBg(type);
    }
}
