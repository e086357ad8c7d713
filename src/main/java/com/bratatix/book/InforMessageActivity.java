/*
 * Shows the text of one chapter fetched by HTTP GET for the BookJiShuModel passed in the intent
 * extra "msg". onCreate sets the layout and binds the views before initWidget and initData run.
 * initData titles the screen with the model's number and starts the request, whose reply arrives
 * in callBackSuccess with actionId 3. That reply is trimmed, line-broken and styled with the font
 * size, typeface and background type held by the ConfigBook singleton. A long press on the page
 * opens SettingDialog, whose callbacks change brightness, font size, typeface and background, and
 * save the font size and background back to ConfigBook.
 */
package com.bratatix.book;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.book.dialog.SettingDialog;
import com.bratatix.book.util.BrightnessUtil;
import com.bratatix.book.util.PageBookFactory;
import com.bratatix.model.BookJiShuModel;
import com.bratatix.model.ResponseEntry;

import net.tsz.afinal.http.AjaxParams;

public class InforMessageActivity extends BaseActivity {

    @Bind(R.id.mTvTitle)
    TextView mTvTitle;
    @Bind(R.id.mIvBack)
    ImageView mIvBack;

    private PageBookFactory pageFactory;

    private SettingDialog mSettingDialog;
    /**
     * Decides whether a long press on the page cancels the settings dialog (true) or shows it
     * (false). It starts as false.
     */
    private Boolean isShow = false;
    @Bind(R.id.bookpage)
    TextView bookpage;
    @Bind(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @Bind(R.id.rl_progress)
    RelativeLayout rl_progress;
    private ConfigBook configBook;
    @Bind(R.id.bookBG)
    RelativeLayout bookBG;
    BookJiShuModel mChapterModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infor_messages);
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
        // The intent must carry a BookJiShuModel under "msg". Its number becomes the title and its
        // url becomes the request target.
        mChapterModel = (BookJiShuModel) getIntent().getSerializableExtra("msg");
        configBook = ConfigBook.getInstance();
        mTvTitle.setText(mChapterModel.getNum());
        manhuaInfor(false);

        bookpage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (isShow) {
                    mSettingDialog.cancel();
                } else {
                    mSettingDialog.show();
                }
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
        mSettingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mSettingDialog.cancel();
            }
        });

        mSettingDialog.setSettingListener(new SettingDialog.SettingListener() {

            @Override
            public void changeSystemBright(Boolean isSystem, float brightness) {
                // When system brightness is chosen, the passed value is ignored and the device's
                // current screen brightness is applied instead.
                if (!isSystem) {
                    BrightnessUtil.setBrightness(InforMessageActivity.this, brightness);
                } else {
                    int bh = BrightnessUtil.getScreenBrightness(InforMessageActivity.this);
                    BrightnessUtil.setBrightness(InforMessageActivity.this, bh);
                }
            }

            @Override
            public void changeFontSize(int fontSize) {
                bookpage.setTextSize(fontSize);
                // The font size is saved to ConfigBook so the next loaded chapter starts with it.
                // Typeface changes below only touch the view.
                configBook.setFontSize(fontSize);
            }

            @Override
            public void changeTypeFace(Typeface typeface) {
                bookpage.setTypeface(typeface);
            }

            @Override
            public void changeBookBg(int type) {
                setBookBg(type);
            }
        });
    }

    private void manhuaInfor(boolean isShow) {
        AjaxParams params = new AjaxParams();
        // The chapter url is appended to the query as is. Action id 3 routes the reply to
        // callBackSuccess.
        httpBookGet("http://api.pingcc.cn/?xsurl2=" + mChapterModel.getUrl(), 3,
                isShow, "正在加载...");
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int actionId) {
        super.callBackSuccess(entry, actionId);
        switch (actionId) {
            case 3:
                // The data must have at least two characters, because the first and last are
                // dropped. For example, ["a","b"] becomes "a","b", which gets eight leading
                // spaces, and setInfor then puts "b" on a new line with the same indent.
                bookpage.setText(setInfor("        " + entry.getData().substring(1, entry.getData().length() - 1)));
                bookpage.setTextSize(configBook.getFontSize());
                bookpage.setTypeface(configBook.getTypeface());
                // Reapplying the saved background type also sets the text colour and writes the
                // type back to ConfigBook.
                setBookBg(configBook.getBookBgType());
                break;
        }
    }

    // Starts each quoted entry on its own indented line
    private String setInfor(String infor) {
        // Only a quote directly followed by a comma matches, so the last entry, which has no comma
        // after it, is left as it is.
        return infor.replace("\",", "\"\n        ");
    }


    private void hideSystemUI() {
        // Hides the status bar and the navigation bar, and lays the content out as if they were
        // absent. Immersive sticky lets the bars reappear briefly on a swipe and then hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void showSystemUI() {
        // Keeps the stable fullscreen layout but drops the hide flags, so the bars show over the
        // content without resizing it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Types 0 to 4 pick a paired background and text colour. Any other type leaves both colours at
     * 0, which is fully transparent, and still saves that type to ConfigBook.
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
        bookpage.setTextColor(colorFONT);
        configBook.setBookBg(type);
    }
}
