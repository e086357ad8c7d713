/*
 * Binds one topic model into a list row: author avatar, name, friendly time, title, choice name, a
 * handling-state corner label, body text and image thumbnails. It also wires the first three
 * thumbnails to open a full-screen picture viewer. The constructor fixes a square thumbnail size
 * from the screen width. onCreateView reuses or inflates the row, finds its views through
 * CollectHolder and fills them from the model. It stores the split image list in stringsImage,
 * which the click listeners read later, when tapped. Binding runs only while getActivity() returns
 * an activity; otherwise the row is returned unfilled.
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

/**
 * 话题 Item
 */
public class MyTopicItem extends BaseItem {

    /**
     * The topic that every bind reads; it is set once in the constructor, so one MyTopicItem
     * always shows the same topic.
     */
    private TopicModel item;
    private int posNumber;
    private BannerController mBannerController;
    private boolean isHightLight = false;
    public MyTopicItem(TopicModel guideStoryModel, Context mContext,int pos) {

        // Only the width is computed, and the height copies it, so thumbnails are square. Worked
        // example: on a 1080 px wide screen, 1080/3 = 360, and if CommonUtil.dip2px returns 45 for
        // 15.0f the side is 315 px. Integer division truncates first, so a 1000 px screen gives
        // 333 before the subtraction.
        vieww =  mContext.getResources().getDisplayMetrics().widthPixels/3- CommonUtil.dip2px(UniversityApplication.getInstance(), 15.0f);
        viewh = vieww;
        item = guideStoryModel;
        posNumber = pos;
    }
    /**
     * Scales dp by display density and adds 0.5 before the int cast, so positive results round to
     * the nearest pixel. With density 2.75 and 15 dp, 41.25 + 0.5 = 41.75, which is cast to 41.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
    /**
     * Field initializers run before the constructor body in Java, so these 340 defaults are always
     * replaced by the computed size.
     */
    int vieww = 340;
    int viewh = 340;
    /**
     * Chooses between INVISIBLE and GONE for the fourth thumbnail slot in the branches inside the
     * image loop.
     */
    boolean is600 = false;

    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        // Reuses the recycled row when the list passes one in; otherwise it inflates with a null
        // parent, so the layout root's layout_ attributes are not applied from a parent.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_hottopic_list, null);
        }
        // A new holder is built on every bind, and every view is looked up again with
        // findViewById; nothing is kept as a view tag.
        CollectHolder holder = new CollectHolder(convertView);
        if (getActivity() != null) {
            // An icon value containing "http" anywhere is loaded as given; any other value is
            // treated as a server-relative path and gets the same fixed base prefix used for this
            // row's images.
            if (!TextUtils.isEmpty(item.getTopicUserIcon())) {
                if(item.getTopicUserIcon().indexOf("http") != -1){
                    Uri uIconuri = Uri.parse(item.getTopicUserIcon());
                    FrescoUtils.initDraweeController(holder.yulequan_uicon, uIconuri);
                }else{
                    Uri uIconuri = Uri.parse("http://203.0.113.10/university/"+item.getTopicUserIcon());
                    FrescoUtils.initDraweeController(holder.yulequan_uicon, uIconuri);
                }
            } else {
                // A recycled row must not keep the previous author's avatar.
                holder.yulequan_uicon.setController(null);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            String utime = item.getTopicTime();
            if(!CommonUtil.isEmpty(utime)){
                holder.yulequan_send_time.setText( TopicTimeUtil.friendlyTimeFormat(utime) );
            }

            if(!CommonUtil.isEmpty(item.getTopicUserName())){
                holder.yulequan_uname.setText( item.getTopicUserName() );
            }

            // Title and content hide their view when empty, so an empty value takes no vertical
            // space in the row.
            String title = item.getTopicTitle();
            if (CommonUtil.isEmpty(title)) {
                holder.yulequan_title.setVisibility(View.GONE);
            } else {
                holder.yulequan_title.setVisibility(View.VISIBLE);
                holder.yulequan_title.setText(title);
            }

            holder.topicchoice_name.setText(item.getTopicChoiceName());

//            0未处理 1已响应 2已处理 3驳回
            if(item.getTopicHandleState() .equals("1")){
                // Every branch sets all three labels, so a recycled row never keeps an earlier
                // label. State "1" shows only mTipStateIs, "2" only mTipStateOK and "3" only
                // mTipStateNO. Any other value, "0" included, hides all three.
                holder.mTipStateOK.setVisibility(View.GONE);
                holder.mTipStateNO.setVisibility(View.GONE);
                holder.mTipStateIs.setVisibility(View.VISIBLE);
            }else if(item.getTopicHandleState() .equals("2")){
                holder.mTipStateOK.setVisibility(View.VISIBLE);
                holder.mTipStateNO.setVisibility(View.GONE);
                holder.mTipStateIs.setVisibility(View.GONE);
            }else if(item.getTopicHandleState().equals("3")){
                holder.mTipStateOK.setVisibility(View.GONE);
                holder.mTipStateNO.setVisibility(View.VISIBLE);
                holder.mTipStateIs.setVisibility(View.GONE);
            }else{
                holder.mTipStateOK.setVisibility(View.GONE);
                holder.mTipStateNO.setVisibility(View.GONE);
                holder.mTipStateIs.setVisibility(View.GONE);
            }

            // Same rule as the title: an empty body collapses its view, and a non-empty one is
            // made visible again in case a recycled row had hidden it.
            String content = item.getTopicContent();
            if(CommonUtil.isEmpty(content)){
                holder.yulequan_content.setVisibility(View.GONE);
            }else{
                holder.yulequan_content.setVisibility(View.VISIBLE);
                holder.yulequan_content.setText(content);
            }




            // String.split drops trailing empty strings, so "a.jpg,b.jpg" gives 2 and
            // "a.jpg,b.jpg," also gives 2. A string of only commas, such as ",", gives 0 and falls
            // into the inner else that hides the image area.
            int imageCount = TextUtils.isEmpty(item.getTopicImage()) ? 0 : item.getTopicImage().split(",").length;
            if (!TextUtils.isEmpty(item.getTopicImage())) {
                if (imageCount > 0) {

                    // With more than three images, the count hint shows the
                    // yulequan_image_total_hint string resource formatted with the total; for
                    // example, 5 images passes 5. Three or fewer hide the hint.
                    if (imageCount > 3) {
                        String imageCountStr = String.format(getActivity().getString(R.string.yulequan_image_total_hint)
                                , imageCount);
                        holder.yulequan_image_count.setText(imageCountStr);
                        holder.yulequan_image_count.setVisibility(View.VISIBLE);
                    } else {
                        holder.yulequan_image_count.setVisibility(View.GONE);
                    }
                    holder.yulequan_attch_image.setVisibility(View.VISIBLE);

                    // Each thumbnail is sized to the square vieww by viewh. The casts require each
                    // thumbnail's parent to be a LinearLayout, otherwise a ClassCastException is
                    // thrown.
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.yulequan_attch_image1.getLayoutParams();
                    layoutParams1.width = vieww;
                    layoutParams1.height = viewh;

                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.yulequan_attch_image2.getLayoutParams();
                    layoutParams2.width = vieww;
                    layoutParams2.height = viewh;

                    LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) holder.yulequan_attch_image3.getLayoutParams();
                    layoutParams3.width = vieww;
                    layoutParams3.height = viewh;

                    LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) holder.yulequan_attch_image4.getLayoutParams();
                    layoutParams4.width = vieww;
                    layoutParams4.height = viewh;

                    // Assigning the params again requests a new layout, so the changed sizes take
                    // effect on a recycled row.
                    holder.yulequan_attch_image1.setLayoutParams(layoutParams1);
                    holder.yulequan_attch_image2.setLayoutParams(layoutParams2);
                    holder.yulequan_attch_image3.setLayoutParams(layoutParams3);
                    holder.yulequan_attch_image4.setLayoutParams(layoutParams3);

                    // Kept in a field rather than a local because the click listeners read it when
                    // tapped, after this method has returned.
                    stringsImage =  item.getTopicImage().split(",");

                    // Each pass rewrites the visibility of slots one to three, so only the last
                    // case reached decides them. With two images the loop ends at case 1 with slot
                    // three INVISIBLE, which still keeps its space, so the first two stay in their
                    // grid positions. With more than four images no case matches after index 3, so
                    // the slots keep the case 3 state and the extra images get no thumbnail.
                    for (int i = 0; i < stringsImage.length; i++) {

                        switch (i) {
                            case 0:
                                // The grid URL is the prefixed path passed through
                                // CommonUtil.getSpeicalImageBywh with the slot size, while the
                                // viewer's list below receives only the prefixed path.
                                String pic0 = CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/"+stringsImage[0], vieww,viewh);
                                Uri uri = Uri.parse(pic0);
                                FrescoUtils.initDraweeController(holder.yulequan_attch_image1, uri);
                                holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image2.setVisibility(View.INVISIBLE);
                                holder.yulequan_attch_image3.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                String pic1 = CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/"+stringsImage[1], vieww,viewh);
                                Uri uri1 = Uri.parse(pic1);
                                FrescoUtils.initDraweeController(holder.yulequan_attch_image2, uri1);
                                holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image2.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image3.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                String pic2 = CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/"+stringsImage[2], vieww,viewh);
                                Uri uri2 = Uri.parse(pic2);
                                FrescoUtils.initDraweeController(holder.yulequan_attch_image3, uri2);
                                holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image2.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image3.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                String pic3 = CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/"+stringsImage[3], vieww,viewh);
                                Uri uri3 = Uri.parse(pic3);
                                FrescoUtils.initDraweeController(holder.yulequan_attch_image4, uri3);
                                holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image2.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image3.setVisibility(View.VISIBLE);
                                break;
                        }
                        // The fourth slot depends only on the total count and is600. Because
                        // is600 starts false and is never set to true here, the fourth slot is
                        // always GONE.
                        if (imageCount > 3) {
                            if (is600) {
                                holder.yulequan_attch_image4.setVisibility(View.VISIBLE);
                            } else {
                                holder.yulequan_attch_image4.setVisibility(View.GONE);
                            }
                        } else {
                            if (is600) {
                                holder.yulequan_attch_image4.setVisibility(View.INVISIBLE);
                            } else {
                                holder.yulequan_attch_image4.setVisibility(View.GONE);
                            }
                        }
                    }

                } else {

                    // Reached when the image string is non-empty but splits to nothing, as with a
                    // string of only commas.
                    holder.yulequan_attch_image.setVisibility(View.GONE);
                    holder.yulequan_image_count.setVisibility(View.GONE);
                }
            } else {
                // With no image string, the whole image area and the count hint are both hidden.
                holder.yulequan_attch_image.setVisibility(View.GONE);
                holder.yulequan_image_count.setVisibility(View.GONE);
            }


            // Each of the three listeners builds the full image list from stringsImage, so the
            // viewer can page through every image, and passes its own slot index as position 0, 1
            // or 2. If "gif" appears anywhere in the raw image string, the whole list opens in the
            // GIF viewer, even when only one entry is a GIF.
            holder.yulequan_attch_image1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
                    for (int i = 0; i < stringsImage.length; i++) {
                        SelectImageItem selectImageItem = new SelectImageItem();
                        selectImageItem.setUrl("http://203.0.113.10/university/"+stringsImage[i]);
                        imageList.add(selectImageItem);
                    }
                    if(item.getTopicImage().indexOf("gif") != -1){//如果是动图
                        Intent intentPicture = new Intent(getActivity(),
                                ShowCreateGifPicturesActivity.class);
                        intentPicture.putExtra("piction_path", imageList);
                        intentPicture.putExtra("position", 0);
                        // Started for a result with request code 0x06 on the hosting activity, so
                        // that activity's onActivityResult receives the outcome.
                        getActivity().startActivityForResult(intentPicture, 0x06);
                    }else{
                        Intent intentPicture = new Intent(getActivity(),
                                ShowCreatePicturesActivity.class);
                        intentPicture.putExtra("piction_path", imageList);
                        intentPicture.putExtra("position", 0);
                        getActivity().startActivityForResult(intentPicture, 0x06);
                    }
                }
            });

            // Same flow as the first listener, opening the viewer at position 1.
            holder.yulequan_attch_image2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
                    for (int i = 0; i < stringsImage.length; i++) {
                        SelectImageItem selectImageItem = new SelectImageItem();
                        selectImageItem.setUrl("http://203.0.113.10/university/"+stringsImage[i]);
                        imageList.add(selectImageItem);
                    }
                    if(item.getTopicImage().indexOf("gif") != -1){//如果是动图
                        Intent intentPicture = new Intent(getActivity(),
                                ShowCreateGifPicturesActivity.class);
                        intentPicture.putExtra("piction_path", imageList);
                        intentPicture.putExtra("position", 1);
                        getActivity().startActivityForResult(intentPicture, 0x06);
                    }else{
                        Intent intentPicture = new Intent(getActivity(),
                                ShowCreatePicturesActivity.class);
                        intentPicture.putExtra("piction_path", imageList);
                        intentPicture.putExtra("position", 1);
                        getActivity().startActivityForResult(intentPicture, 0x06);
                    }
                }
            });

            // Same flow again, opening at position 2; the fourth thumbnail gets no listener in
            // this method.
            holder.yulequan_attch_image3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
                    for (int i = 0; i < stringsImage.length; i++) {
                        SelectImageItem selectImageItem = new SelectImageItem();
                        selectImageItem.setUrl("http://203.0.113.10/university/" + stringsImage[i]);
                        imageList.add(selectImageItem);
                    }
                    if (item.getTopicImage().indexOf("gif") != -1) {//如果是动图
                        Intent intentPicture = new Intent(getActivity(),
                                ShowCreateGifPicturesActivity.class);
                        intentPicture.putExtra("piction_path", imageList);
                        intentPicture.putExtra("position", 2);
                        getActivity().startActivityForResult(intentPicture, 0x06);
                    } else {
                        Intent intentPicture = new Intent(getActivity(),
                                ShowCreatePicturesActivity.class);
                        intentPicture.putExtra("piction_path", imageList);
                        intentPicture.putExtra("position", 2);
                        getActivity().startActivityForResult(intentPicture, 0x06);
                    }
                }
            });

        }

        // Returned whether or not binding ran, so the list always receives a row view.
        return convertView;
    }
    /**
     * Null until a bind reaches the split above; each item instance keeps its own array.
     */
    String[] stringsImage;
    /**
     * Same rounding as the Context overload, but the density comes from the application instance,
     * so a caller needs no Context.
     */
    public static int dip2px(float dipValue) {
        final float scale = UniversityApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Holds the row's views, each looked up by id. findViewById returns null for any id absent
     * from the inflated layout, so my_hottopic_list must contain every id this row binds.
     */
    static class CollectHolder {

        TriangleLabelView mTipStateOK;
        TriangleLabelView mTipStateNO;
        TriangleLabelView mTipStateIs;

        SimpleDraweeView yulequan_uicon;
        TextView yulequan_uname;
        TextView topicchoice_name;
        TextView yulequan_send_time;
        TextView yulequan_title;
        TextView yulequan_from;
        RelativeLayout yulequan_comment_dl_pre;
        TextView yulequan_comment;
        TextView yulequan_content;

        RelativeLayout yulequan_attch_image;
        TextView yulequan_image_count;
        SimpleDraweeView yulequan_attch_image1, yulequan_attch_image2
                , yulequan_attch_image3, yulequan_attch_image4;

        public CollectHolder(View v) {
            mTipStateOK = (TriangleLabelView) v.findViewById(R.id.mTipStateOK);
            mTipStateNO = (TriangleLabelView) v.findViewById(R.id.mTipStateNO);
            mTipStateIs = (TriangleLabelView) v.findViewById(R.id.mTipStateIs);

            yulequan_uicon = (SimpleDraweeView) v.findViewById(R.id.yulequan_uicon);
            yulequan_uname = (TextView) v.findViewById(R.id.yulequan_uname);
            topicchoice_name = (TextView) v.findViewById(R.id.topicchoice_name);
            yulequan_send_time = (TextView) v.findViewById(R.id.yulequan_send_time);
            yulequan_title = (TextView) v.findViewById(R.id.yulequan_title);
            yulequan_content = (TextView) v.findViewById(R.id.yulequan_content);
            yulequan_comment_dl_pre = (RelativeLayout) v.findViewById(R.id.yulequan_comment_dl_pre);
            yulequan_attch_image = (RelativeLayout) v.findViewById(R.id.yulequan_attch_image);
            yulequan_attch_image1 = (SimpleDraweeView) v.findViewById(R.id.yulequan_attch_image1);
            yulequan_attch_image2 = (SimpleDraweeView) v.findViewById(R.id.yulequan_attch_image2);
            yulequan_attch_image3 = (SimpleDraweeView) v.findViewById(R.id.yulequan_attch_image3);
            yulequan_attch_image4 = (SimpleDraweeView) v.findViewById(R.id.yulequan_attch_image4);
            yulequan_image_count = (TextView) v.findViewById(R.id.yulequan_image_count);
            yulequan_from = (TextView) v.findViewById(R.id.yulequan_from);
            yulequan_comment = (TextView) v.findViewById(R.id.yulequan_comment);
        }

    }

}
