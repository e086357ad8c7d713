/*
 * Binds one TopicModel into a list row showing the poster's avatar, name, relative time, title,
 * content, choice name, a handling-state label, up to four square image thumbnails and a
 * total-count hint. The constructor sizes the thumbnails from the screen width. onCreateView then
 * inflates or reuses the row, wraps it in a CollectHolder to find the child views, and fills them
 * from the model. Click listeners on the first three thumbnails open a full-screen picture viewer
 * for the whole image list. The stringsImage field is shared state: binding fills it, and the
 * click handlers read it later.
 */
package com.bratatix.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.banner.BannerController;
import com.bratatix.base.BaseItem;
import com.bratatix.model.SelectImageItem;
import com.bratatix.model.TopicModel;
import com.bratatix.photo.ui.ShowCreateGifPicturesActivity;
import com.bratatix.photo.ui.ShowCreatePicturesActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.FrescoUtils;
import com.bratatix.util.TopicTimeUtil;
import com.bratatix.view.TriangleLabelView;

import java.util.ArrayList;

public class MyShareItem extends BaseItem {
    private TopicModel item;
    private BannerController mBannerController;
    private int posNumber;
    private boolean isHightLight = false;
    /**
     * Image paths split from the model's comma-separated image string during binding; the click
     * handlers read this field at click time rather than a copy, so they see whatever the last
     * bind stored.
     */
    String[] stringsImage;
    /**
     * The 340 default is replaced in the constructor; vieww and viewh are kept equal so every
     * thumbnail is square.
     */
    int vieww = 340;
    int viewh = 340;
    /**
     * Decides whether the fourth thumbnail slot is shown or kept as blank space (true), or removed
     * from the layout (false).
     */
    boolean is600 = false;

    /**
     * Converts dips to pixels and rounds to the nearest pixel by adding 0.5 before truncating; for
     * example, 15 dip at density 2.75 gives 41.25 + 0.5 = 41.75, which becomes 41.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public MyShareItem(TopicModel guideStoryModel, Context mContext, int pos) {
        // Three thumbnails fit across the screen, each losing a 15dp margin; on a 1080-pixel
        // screen at density 3, if CommonUtil.dip2px converts like the helper above, this gives 360
        // - 45 = 315 pixels.
        vieww = (mContext.getResources().getDisplayMetrics().widthPixels / 3) - CommonUtil.dip2px(UniversityApplication.getInstance(), 15);
        viewh = vieww;
        item = guideStoryModel;
        posNumber = pos;
    }

    @Override
    public View onCreateView(View view, final LayoutInflater layoutInflater) {
        // A recycled row is reused as is, so every field bound below must be set explicitly, or it
        // keeps the value from the previous item.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.my_hottopic_list, null);
        }
        // A new holder is built on every bind, so findViewById runs each time instead of the
        // holder being cached on the view.
        CollectHolder holder = new CollectHolder(view);
        // Without an activity, the row comes back unfilled; the code below needs the activity for
        // string resources and for starting the viewer.
        if (getActivity() == null) {
            return view;
        }
        if (!TextUtils.isEmpty(this.item.getTopicUserIcon())) {
            // A value containing "http" anywhere is loaded as a full URL; any other value is
            // treated as a path relative to the fixed server prefix.
            if (this.item.getTopicUserIcon().indexOf("http") != -1) {
                Uri uIconuri = Uri.parse(this.item.getTopicUserIcon());
                FrescoUtils.initDraweeController(holder.yulequan_uicon, uIconuri);
            } else {
                Uri uIconuri = Uri.parse("http://203.0.113.10/university/" + this.item.getTopicUserIcon());
                FrescoUtils.initDraweeController(holder.yulequan_uicon, uIconuri);
            }

        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        String utime = this.item.getTopicTime();
        // Empty times and names are skipped rather than cleared, so a reused row keeps its earlier
        // text in those fields.
        if (!CommonUtil.isEmpty(utime)) {
            holder.yulequan_send_time.setText(TopicTimeUtil.friendlyTimeFormat(utime));
        }
        if (!CommonUtil.isEmpty(this.item.getTopicUserName())) {
            holder.yulequan_uname.setText(this.item.getTopicUserName());
        }

        String title = this.item.getTopicTitle();
        if (CommonUtil.isEmpty(title)) {
            holder.yulequan_title.setVisibility(View.GONE);
        } else {
            holder.yulequan_title.setVisibility(View.VISIBLE);
            holder.yulequan_title.setText(title);
        }
        holder.topicchoice_name.setText(this.item.getTopicChoiceName());

        // States are compared as strings: "1" shows mTipStateIs, "2" shows mTipStateOK and "3"
        // shows mTipStateNO, each hiding the other two. Any other value leaves all three labels as
        // they were, and a null state throws NullPointerException from equals.
        if (this.item.getTopicHandleState().equals("1")) {
            holder.mTipStateOK.setVisibility(View.GONE);
            holder.mTipStateNO.setVisibility(View.GONE);
            holder.mTipStateIs.setVisibility(View.VISIBLE);
        } else if (this.item.getTopicHandleState().equals("2")) {
            holder.mTipStateOK.setVisibility(View.VISIBLE);
            holder.mTipStateNO.setVisibility(View.GONE);
            holder.mTipStateIs.setVisibility(View.GONE);
        } else if (this.item.getTopicHandleState().equals("3")) {
            holder.mTipStateOK.setVisibility(View.GONE);
            holder.mTipStateNO.setVisibility(View.VISIBLE);
            holder.mTipStateIs.setVisibility(View.GONE);
        }

        String content = this.item.getTopicContent();
        if (CommonUtil.isEmpty(content)) {
            holder.yulequan_content.setVisibility(View.GONE);
        } else {
            holder.yulequan_content.setVisibility(View.VISIBLE);
            holder.yulequan_content.setText(content);
        }

        // The count is taken before the emptiness check, so a null image string throws here. An
        // empty string splits into one empty element (length 1), which is why the isEmpty test and
        // not the count decides the branch, while "," splits into zero elements and reaches the
        // else branch below.
        int imageCount = this.item.getTopicImage().split(",").length;
        if (!TextUtils.isEmpty(this.item.getTopicImage())) {
            if (imageCount > 0) {
                if (imageCount > 3) {
                    // The hint is formatted with the full total, e.g. 5 for five images, while at
                    // most three thumbnails appear beside it.
                    String imageCountStr = String.format(getActivity().getString(R.string.yulequan_image_total_hint), imageCount);
                    holder.yulequan_image_count.setText(imageCountStr);
                    holder.yulequan_image_count.setVisibility(View.VISIBLE);
                } else {
                    holder.yulequan_image_count.setVisibility(View.GONE);
                }
                holder.yulequan_attch_image.setVisibility(View.VISIBLE); //图片的区域
                // All four slots are forced to the square size computed in the constructor,
                // overriding the sizes set in the layout.
                LinearLayout.LayoutParams imageParams1 = (LinearLayout.LayoutParams) holder.yulequan_attch_image1.getLayoutParams();
                imageParams1.width = vieww;
                imageParams1.height = viewh;
                LinearLayout.LayoutParams imageParams2 = (LinearLayout.LayoutParams) holder.yulequan_attch_image2.getLayoutParams();
                imageParams2.width = vieww;
                imageParams2.height = viewh;
                LinearLayout.LayoutParams imageParams3 = (LinearLayout.LayoutParams) holder.yulequan_attch_image3.getLayoutParams();
                imageParams3.width = vieww;
                imageParams3.height = viewh;
                LinearLayout.LayoutParams imageParams4 = (LinearLayout.LayoutParams) holder.yulequan_attch_image4.getLayoutParams();
                imageParams4.width = vieww;
                imageParams4.height = viewh;
                holder.yulequan_attch_image1.setLayoutParams(imageParams1);
                holder.yulequan_attch_image2.setLayoutParams(imageParams2);
                holder.yulequan_attch_image3.setLayoutParams(imageParams3);
                holder.yulequan_attch_image4.setLayoutParams(imageParams3);
                // The split is repeated and stored in the field so the click listeners can build
                // the full viewer list later.
                stringsImage = this.item.getTopicImage().split(",");
                //通过循环加载前四张图片
                for (int i = 0; i < stringsImage.length; i++) {
                    // Each case loads its own slot and resets the visibility of the first three,
                    // so the state left by the last index reached wins. With two images, i = 1
                    // leaves slots 1 and 2 visible and slot 3 INVISIBLE, keeping its space.
                    // Indices of 4 and above match no case and change nothing here.
                    switch (i) {
                        case 0:
                            // The path is joined to the server prefix, and then
                            // CommonUtil.getSpeicalImageBywh is given the thumbnail size to
                            // produce the URL that Fresco actually loads.
                            String pic = "http://203.0.113.10/university/" + stringsImage[0];
                            pic = CommonUtil.getSpeicalImageBywh(pic, vieww, viewh);
                            Uri uri = Uri.parse(pic);
                            FrescoUtils.initDraweeController(holder.yulequan_attch_image1, uri);
                            holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
                            holder.yulequan_attch_image2.setVisibility(View.INVISIBLE);
                            holder.yulequan_attch_image3.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            String pic2 = "http://203.0.113.10/university/" + stringsImage[1];
                            pic2 = CommonUtil.getSpeicalImageBywh(pic2, vieww, viewh);
                            Uri uri2 = Uri.parse(pic2);
                            FrescoUtils.initDraweeController(holder.yulequan_attch_image2, uri2);
                            holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
                            holder.yulequan_attch_image2.setVisibility(View.VISIBLE);
                            holder.yulequan_attch_image3.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            String pic3 = "http://203.0.113.10/university/" + stringsImage[2];
                            pic3 = CommonUtil.getSpeicalImageBywh(pic3, vieww, viewh);
                            Uri uri3 = Uri.parse(pic3);
                            FrescoUtils.initDraweeController(holder.yulequan_attch_image3, uri3);
                            holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
                            holder.yulequan_attch_image2.setVisibility(View.VISIBLE);
                            holder.yulequan_attch_image3.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            String pic4 = "http://203.0.113.10/university/" + stringsImage[3];
                            pic4 = CommonUtil.getSpeicalImageBywh(pic4, vieww, viewh);
                            Uri uri4 = Uri.parse(pic4);
                            FrescoUtils.initDraweeController(holder.yulequan_attch_image4, uri4);
                            holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
                            holder.yulequan_attch_image2.setVisibility(View.VISIBLE);
                            holder.yulequan_attch_image3.setVisibility(View.VISIBLE);
                            break;

                    }
                    // The fourth slot's visibility depends only on imageCount and is600, so it
                    // comes out the same on every pass of the loop. When is600 is false, both
                    // branches hide the slot with GONE even when a fourth image was loaded in case
                    // 3.
                    if (imageCount > 3) {
                        if (is600) {
                            holder.yulequan_attch_image4.setVisibility(View.VISIBLE);
                        } else {
                            holder.yulequan_attch_image4.setVisibility(View.GONE);
                        }

                    } else {
                        // With three or fewer images and is600 set, the slot becomes INVISIBLE so
                        // the row keeps its width.
                        if (is600) {
                            holder.yulequan_attch_image4.setVisibility(View.INVISIBLE);
                        } else {
                            holder.yulequan_attch_image4.setVisibility(View.GONE);
                        }

                    }
                }
            } else {
                // Reached when the split yields no elements, e.g. an image string of only commas;
                // the image area and the count hint are both hidden.
                holder.yulequan_attch_image.setVisibility(View.GONE);
                holder.yulequan_image_count.setVisibility(View.GONE);
            }
        } else {
            // No images at all: the whole attachment area and the count hint are removed so the
            // row collapses.
            holder.yulequan_attch_image.setVisibility(View.GONE);
            holder.yulequan_image_count.setVisibility(View.GONE);
        }

        //大图的切换
        holder.yulequan_attch_image1.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets every image in the post, not just the visible thumbnails, as
                // unresized prefixed URLs, so it can page through all of them starting at index 0.
                ArrayList<SelectImageItem> models = new ArrayList<SelectImageItem>();
                for (int i = 0; i < stringsImage.length; i++) {
                    SelectImageItem item = new SelectImageItem();
                    item.setUrl("http://203.0.113.10/university/" + stringsImage[i]);
                    models.add(item);
                }
                // The "gif" test runs on the whole joined string, so one path containing "gif"
                // sends the entire set to the GIF viewer. Both branches pass the list under
                // "piction_path" and the start index under "position", using request code 6.
                if (MyShareItem.this.item.getTopicImage().indexOf("gif") != -1) {
                    Intent it = new Intent(getActivity(), ShowCreateGifPicturesActivity.class);
                    it.putExtra("piction_path", models);
                    it.putExtra("position", 0);
                    getActivity().startActivityForResult(it, 6);
                } else {
                    Intent it = new Intent(getActivity(), ShowCreatePicturesActivity.class);
                    it.putExtra("piction_path", models);
                    it.putExtra("position", 0);
                    getActivity().startActivityForResult(it, 6);
                }
            }
        });
        holder.yulequan_attch_image2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same list building as the first thumbnail, but the viewer opens at index 1.
                ArrayList<SelectImageItem> models = new ArrayList<SelectImageItem>();
                for (int i = 0; i < stringsImage.length; i++) {
                    SelectImageItem item = new SelectImageItem();
                    item.setUrl("http://203.0.113.10/university/" + stringsImage[i]);
                    models.add(item);
                }
                // The same whole-string "gif" test picks the viewer class for this slot.
                if (MyShareItem.this.item.getTopicImage().indexOf("gif") != -1) {
                    Intent it = new Intent(getActivity(), ShowCreateGifPicturesActivity.class);
                    it.putExtra("piction_path", models);
                    it.putExtra("position", 1);
                    getActivity().startActivityForResult(it, 6);
                } else {
                    Intent it = new Intent(getActivity(), ShowCreatePicturesActivity.class);
                    it.putExtra("piction_path", models);
                    it.putExtra("position", 1);
                    getActivity().startActivityForResult(it, 6);
                }
            }
        });
        holder.yulequan_attch_image3.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third thumbnail opens the viewer at index 2. No listener is set on the
                // fourth slot, so tapping it does nothing.
                ArrayList<SelectImageItem> models = new ArrayList<SelectImageItem>();
                for (int i = 0; i < stringsImage.length; i++) {
                    SelectImageItem item = new SelectImageItem();
                    item.setUrl("http://203.0.113.10/university/" + stringsImage[i]);
                    models.add(item);
                }
                // As for the other slots, the request code 6 and the extra keys must match what
                // the calling activity and viewer expect.
                if (MyShareItem.this.item.getTopicImage().indexOf("gif") != -1) {
                    Intent it = new Intent(getActivity(), ShowCreateGifPicturesActivity.class);
                    it.putExtra("piction_path", models);
                    it.putExtra("position", 2);
                    getActivity().startActivityForResult(it, 6);
                } else {
                    Intent it = new Intent(getActivity(), ShowCreatePicturesActivity.class);
                    it.putExtra("piction_path", models);
                    it.putExtra("position", 2);
                    getActivity().startActivityForResult(it, 6);
                }
            }
        });
        return view;
    }

    /**
     * Does the same conversion and rounding as the Context overload, but reads the density from
     * the application instance, so it can be called without a Context.
     */
    public static int dip2px(float dipValue) {
        final float scale = UniversityApplication.getInstance().getResources()
                .getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Holds direct references to the row's child views for one bind; it is not stored on the view,
     * so each call to onCreateView builds a fresh one.
     */
    static class CollectHolder {
        SimpleDraweeView yulequan_uicon;
        TextView yulequan_uname;
        TextView topicchoice_name;
        TextView yulequan_send_time;
        TriangleLabelView mTipStateOK;
        TriangleLabelView mTipStateNO;
        TriangleLabelView mTipStateIs;
        TextView yulequan_from;

        TextView yulequan_title;
        TextView yulequan_content;
        TextView yulequan_comment;
        RelativeLayout yulequan_comment_dl_pre;
        RelativeLayout yulequan_attch_image;
        SimpleDraweeView yulequan_attch_image1;
        SimpleDraweeView yulequan_attch_image2;
        SimpleDraweeView yulequan_attch_image3;
        SimpleDraweeView yulequan_attch_image4;
        TextView yulequan_image_count;

        /**
         * Instantiates a new collect holder.
         *
         * @param view the view
         */
        public CollectHolder(View view) {

            // Each cast assumes the view type declared in my_hottopic_list; an id of a different
            // type throws ClassCastException, and an id missing from the inflated row leaves the
            // field null.
            mTipStateOK = (TriangleLabelView) view.findViewById(R.id.mTipStateOK);
            mTipStateNO = (TriangleLabelView) view.findViewById(R.id.mTipStateNO);
            mTipStateIs = (TriangleLabelView) view.findViewById(R.id.mTipStateIs);
            yulequan_uicon = (SimpleDraweeView) view
                    .findViewById(R.id.yulequan_uicon);
            yulequan_uname = (TextView) view.findViewById(R.id.yulequan_uname);
            topicchoice_name = (TextView) view.findViewById(R.id.topicchoice_name);
            yulequan_send_time = (TextView) view
                    .findViewById(R.id.yulequan_send_time);
            yulequan_title = (TextView) view.findViewById(R.id.yulequan_title);
            yulequan_content = (TextView) view
                    .findViewById(R.id.yulequan_content);
            yulequan_comment_dl_pre = (RelativeLayout) view.findViewById(R.id.yulequan_comment_dl_pre);
            // yulequan_attch_image is the container for all four thumbnails, so hiding it hides
            // every slot at once.
            yulequan_attch_image = (RelativeLayout) view.findViewById(R.id.yulequan_attch_image);
            yulequan_attch_image1 = (SimpleDraweeView) view.findViewById(R.id.yulequan_attch_image1);
            yulequan_attch_image2 = (SimpleDraweeView) view.findViewById(R.id.yulequan_attch_image2);
            yulequan_attch_image3 = (SimpleDraweeView) view.findViewById(R.id.yulequan_attch_image3);
            yulequan_attch_image4 = (SimpleDraweeView) view.findViewById(R.id.yulequan_attch_image4);

            // This is the text view that shows the total-count hint and that is hidden when there
            // are three or fewer images.
            yulequan_image_count = (TextView) view.findViewById(R.id.yulequan_image_count);
            yulequan_from = (TextView) view.findViewById(R.id.yulequan_from);
            yulequan_comment = (TextView) view.findViewById(R.id.yulequan_comment);

        }
    }


}
