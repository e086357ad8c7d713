/*
 * Binds one topic post into a list row: author avatar and name, time, title, content, reply text,
 * major, praise and review counts, and up to four square thumbnails. The constructor fixes the
 * thumbnail size from the screen width. onCreateView builds a fresh CollectHolder over the row and
 * fills it from the TopicModel. It wires three kinds of clicks: the row opens the topic detail
 * screen, the first three thumbnails open a picture viewer, and the praise area plays a bubble
 * animation and hands the praise toggle to the TopicPriaseListner. The item's fields are shared
 * between binding, the click handlers and the Provider that gives DivergeView its bubble bitmaps:
 * mList, mIndex, stringsImage and item.
 */
package com.bratatix.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.banner.BannerController;
import com.bratatix.base.BaseItem;
import com.bratatix.listener.TopicPriaseListner;
import com.bratatix.model.SelectImageItem;
import com.bratatix.model.TopicModel;
import com.bratatix.photo.ui.ShowCreateGifPicturesActivity;
import com.bratatix.photo.ui.ShowCreatePicturesActivity;
import com.bratatix.ui.topic.HomeTopicActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.FrescoUtils;
import com.bratatix.util.TopicTimeUtil;
import com.bratatix.view.DivergeView;

import java.util.ArrayList;

public class TopicItem extends BaseItem {

    private TopicModel item;
    private boolean isHightLight = false;
    private BannerController mBannerController;
    /**
     * Receives praise and unpraise requests; this item never flips item.isPraiseState() itself, so
     * the icon only changes after the model is updated and the row is bound again.
     */
    TopicPriaseListner mTopicPriaseListner;
    /**
     * The 340 defaults are overwritten in the constructor, so binding always uses the width
     * computed there.
     */
    int vieww = 340;
    int viewh = 340;

    /**
     * Nothing in this class sets this to true; while it is false, the fourth thumbnail is GONE
     * whatever the image count.
     */
    boolean is600 = false;

    /**
     * Each thumbnail is a square one third of the screen width, minus 15dp converted to pixels.
     * For example, on a 1080 px screen where 15dp gives 45 px, it is 360 - 45 = 315 px per side.
     */
    public TopicItem(TopicModel guideStoryModel,Context mContext,int pos, TopicPriaseListner topicPriaseListner) {
        vieww = mContext.getResources().getDisplayMetrics().widthPixels / 3 - CommonUtil.dip2px(UniversityApplication.getInstance(), 15);
        viewh = vieww;
        item = guideStoryModel;
        // Kept so the detail screen receives the list position under "posNumber".
        posNumber = pos;
        mTopicPriaseListner = topicPriaseListner;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Holds the four praise bubble bitmaps. It is rebuilt on every bind, read by the praise click
     * handler for its size and by Provider for the bitmap at an index.
     */
    ArrayList<Bitmap> mList=new ArrayList<>();

    /**
     * The index of the next bubble bitmap. It lives on the item rather than the view, so it keeps
     * cycling 0, 1, 2, 3, 0… across clicks and rebinds.
     */
    private int mIndex=0;

    private int posNumber;


    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.topic_item_layout, null);
        }
        // A new holder is built on every bind by calling findViewById on the row; nothing is
        // cached in the view's tag.
        final CollectHolder holder = new CollectHolder(convertView);
        if (getActivity() != null) {
            // A value that contains "http" anywhere is used as a full URL; any other non-empty
            // value is treated as a path under the server's university base.
            if (!TextUtils.isEmpty(item.getTopicUserIcon())) {
                if(item.getTopicUserIcon().indexOf("http")!=-1) {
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
            // The whole row opens HomeTopicActivity with the model under "topic_msg" and the list
            // position under "posNumber".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),HomeTopicActivity.class);
                    intent.putExtra("topic_msg",item);
                    intent.putExtra("posNumber",posNumber);
                    getActivity().startActivity(intent);
                }
            });
            try {
                // Prefixing with "" makes a String, so setText takes it as text and never as a
                // resource id. Any exception here is printed and the rest of the binding goes on.
                holder.mtvPraiseNumber.setText(""+item.getPraiseCountMsg());
                holder.mtvReviewNumber.setText(""+item.getReviewCountMsg());
            }catch (Exception e){
                e.printStackTrace();
            }

            // The praise icon shows the model's state at bind time; a click does not change it
            // directly.
            if(item.isPraiseState()){
                holder.mivPraise.setImageResource(R.drawable.icon_parise_true);
            }else{
                holder.mivPraise.setImageResource(R.drawable.icon_parise_false);
            }

            holder.yulequan_uicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Clearing first keeps the list at exactly four bitmaps however often the row is
            // rebound. The wrap-around in the click handler relies on that size.
            mList.clear();
            mList.add(((BitmapDrawable) ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.parise1, null)).getBitmap());
            mList.add(((BitmapDrawable) ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.parise2, null)).getBitmap());
            mList.add(((BitmapDrawable) ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.parise3, null)).getBitmap());
            mList.add(((BitmapDrawable) ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.parise4, null)).getBitmap());
            // Each click shows the next bubble image, then asks the listener for the opposite of
            // the current praise state: unpraise if it is praised, praise if it is not.
            holder.mllpraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After four clicks mIndex reaches 4, which equals mList.size(), so it wraps
                    // back to 0 before startDiverges is called.
                    if(mIndex==mList.size()){
                        mIndex=0;
                    }
                    holder.divergeView.startDiverges(mIndex);
                    mIndex++;

                    if(item.isPraiseState()){
                        mTopicPriaseListner.setPriaseNo(item);
                    }else{
                        mTopicPriaseListner.setPriaseOk(item);
                    }
                }
            });

            // Posting defers this until the view has been measured, so getMeasuredWidth is no
            // longer 0. A 200 px wide view gets the end point (100, 0), the top centre.
            holder.divergeView.post(new Runnable() {
                @Override
                public void run() {
                    holder.divergeView.setEndPoint(new PointF(holder.divergeView.getMeasuredWidth()/2,0));
                    holder.divergeView.setDivergeViewProvider(new Provider());
                }
            });
            String utime = item.getTopicTime();
            // When the time or user name is empty, that text view is not touched.
            if (!CommonUtil.isEmpty(utime)) {
                holder.yulequan_send_time.setText(TopicTimeUtil.friendlyTimeFormat(utime));
            }
            if(!CommonUtil.isEmpty(item.getTopicUserName())){
                holder.yulequan_uname.setText(item.getTopicUserName());
            }
            String title = item.getTopicTitle();
            // An empty title removes the title view from the layout; otherwise it is made visible
            // again, which undoes GONE on a recycled row.
            if (CommonUtil.isEmpty(title)){
                holder.yulequan_title.setVisibility(View.GONE);
            } else {
                holder.yulequan_title.setVisibility(View.VISIBLE);
                holder.yulequan_title.setText(title);
            }

            holder.topicchoice_name.setText(item.getTopicMajor());

            // The reply block is shown only when the reply text is non-empty.
            if(item.getTopicReplyMessage()==null||item.getTopicReplyMessage().equals("")||TextUtils.isEmpty(item.getTopicReplyMessage())){
                holder.mllreplyMessage.setVisibility(View.GONE);
            }else{
                holder.reply_content.setText(item.getTopicReplyMessage());
                holder.mllreplyMessage.setVisibility(View.VISIBLE);
            }
            String content = item.getTopicContent();
            if (CommonUtil.isEmpty(content)){
                holder.yulequan_content.setVisibility(View.GONE);
            } else {
                holder.yulequan_content.setVisibility(View.VISIBLE);
                holder.yulequan_content.setText(content);
            }
            // The count is the number of comma-separated parts. For example, "a.jpg,b.jpg,c.jpg"
            // gives 3. Trailing empty parts are dropped by split, so a string of commas only gives
            // 0, which the inner else handles.
            int imageCount=TextUtils.isEmpty(item.getTopicImage()) ? 0 : item.getTopicImage().split(",").length;
            if (!TextUtils.isEmpty(item.getTopicImage())) {
                if (imageCount> 0 ){
                    // The "total images" hint appears only above three images; with exactly three
                    // or fewer, all the images already fit in the visible thumbnails.
                    if(imageCount>3) {
                        String imageCountStr = String.format(getActivity().getString(R.string.yulequan_image_total_hint), imageCount);
                        holder.yulequan_image_count.setText(imageCountStr);
                        holder.yulequan_image_count.setVisibility(View.VISIBLE);
                    }else{
                        holder.yulequan_image_count.setVisibility(View.GONE);
                    }
                    holder.yulequan_attch_image.setVisibility(View.VISIBLE);
                    // All four thumbnails get the same square size on every bind, even when fewer
                    // images are shown.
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
                    holder.yulequan_attch_image1.setLayoutParams(layoutParams1);
                    holder.yulequan_attch_image2.setLayoutParams(layoutParams2);
                    holder.yulequan_attch_image3.setLayoutParams(layoutParams3);
                    holder.yulequan_attch_image4.setLayoutParams(layoutParams4);

                    // Kept in a field because the thumbnail click handlers read it later, when
                    // they are clicked.
                    stringsImage = item.getTopicImage().split(",");
                    // The visibility set by the last iteration wins. With one image, only the
                    // first thumbnail is VISIBLE; the second and third are INVISIBLE, so they keep
                    // their space. With three or more images, the first three are visible. Indexes
                    // from 4 upward match no case, so only the first four images are loaded.
                    for(int i = 0;i<stringsImage.length;i++){
                        switch (i){
                            case 0:
                                Uri uri = Uri.parse(CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/"+stringsImage[0], vieww, viewh));
                                FrescoUtils.initDraweeController(holder.yulequan_attch_image1, uri);
                                holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image2.setVisibility(View.INVISIBLE);
                                holder.yulequan_attch_image3.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                Uri uri1 = Uri.parse(CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/"+stringsImage[1], vieww, viewh));
                                FrescoUtils.initDraweeController(holder.yulequan_attch_image2, uri1);
                                holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image2.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image3.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                Uri uri2 = Uri.parse(CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/"+stringsImage[2], vieww, viewh));
                                FrescoUtils.initDraweeController(holder.yulequan_attch_image3, uri2);
                                holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image2.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image3.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                Uri uri3 = Uri.parse(CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/"+stringsImage[3], vieww, viewh));
                                FrescoUtils.initDraweeController(holder.yulequan_attch_image4, uri3);
                                holder.yulequan_attch_image1.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image2.setVisibility(View.VISIBLE);
                                holder.yulequan_attch_image3.setVisibility(View.VISIBLE);
                                break;
                        }
                        // The fourth thumbnail's visibility depends on the total count and on
                        // is600: above three images it is VISIBLE only with is600; otherwise it is
                        // INVISIBLE with is600 and GONE without it.
                        if(imageCount>3) {
                            if(is600){
                                holder.yulequan_attch_image4.setVisibility(View.VISIBLE);
                            }else{
                                holder.yulequan_attch_image4.setVisibility(View.GONE);
                            }
                        }else{
                            if(is600){
                                holder.yulequan_attch_image4.setVisibility(View.INVISIBLE);
                            }else{
                                holder.yulequan_attch_image4.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // Reached when getTopicImage() is non-empty but split gives no parts; the
                    // image block and the hint are hidden.
                    holder.yulequan_attch_image.setVisibility(View.GONE);
                    holder.yulequan_image_count.setVisibility(View.GONE);
                }
            } else {
                holder.yulequan_attch_image.setVisibility(View.GONE);
                holder.yulequan_image_count.setVisibility(View.GONE);
            }
            // Builds full URLs for every image in stringsImage and opens the viewer at index 0
            // with request code 6. The GIF viewer is chosen if "gif" appears anywhere in the raw
            // image string, so one GIF switches the whole set.
            holder.yulequan_attch_image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
                    for (int i = 0; i < stringsImage.length; i++) {
                        SelectImageItem selectImageItem = new SelectImageItem();
                        selectImageItem.setUrl("http://203.0.113.10/university/"+stringsImage[i]);
                        imageList.add(selectImageItem);
                    }
                    if(item.getTopicImage().indexOf("gif")!=-1){
                        Intent intentPicture = new Intent(getActivity(), ShowCreateGifPicturesActivity.class);
                        intentPicture.putExtra("piction_path", imageList);
                        intentPicture.putExtra("position", 0);
                        getActivity().startActivityForResult(intentPicture, 6);
                    }else{
                        Intent intentPicture = new Intent(getActivity(), ShowCreatePicturesActivity.class);
                        intentPicture.putExtra("piction_path", imageList);
                        intentPicture.putExtra("position", 0);
                        getActivity().startActivityForResult(intentPicture, 6);
                    }
                }
            });

            // Same as the first thumbnail, but the viewer opens at index 1.
            holder.yulequan_attch_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
                    for (int i = 0; i < stringsImage.length; i++) {
                        SelectImageItem selectImageItem = new SelectImageItem();
                        selectImageItem.setUrl("http://203.0.113.10/university/" + stringsImage[i]);
                        imageList.add(selectImageItem);
                    }
                    if(item.getTopicImage().indexOf("gif")!=-1){
                        Intent intentPicture = new Intent(getActivity(), ShowCreateGifPicturesActivity.class);
                        intentPicture.putExtra("piction_path", imageList);
                        intentPicture.putExtra("position", 1);
                        getActivity().startActivityForResult(intentPicture, 6);
                    }else{
                        Intent intentPicture = new Intent(getActivity(), ShowCreatePicturesActivity.class);
                        intentPicture.putExtra("piction_path", imageList);
                        intentPicture.putExtra("position", 1);
                        getActivity().startActivityForResult(intentPicture, 6);
                    }
                }
            });

            // Same as the first thumbnail, but the viewer opens at index 2. The fourth thumbnail
            // gets no click handler.
            holder.yulequan_attch_image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
                    for (int i = 0; i < stringsImage.length; i++) {
                        SelectImageItem selectImageItem = new SelectImageItem();
                        selectImageItem.setUrl("http://203.0.113.10/university/"+stringsImage[i]);
                        imageList.add(selectImageItem);
                    }
                    if(item.getTopicImage().indexOf("gif")!=-1){
                        Intent intentPicture = new Intent(getActivity(), ShowCreateGifPicturesActivity.class);
                        intentPicture.putExtra("piction_path", imageList);
                        intentPicture.putExtra("position", 2);
                        getActivity().startActivityForResult(intentPicture, 6);
                    }else{
                        Intent intentPicture = new Intent(getActivity(), ShowCreatePicturesActivity.class);
                        intentPicture.putExtra("piction_path", imageList);
                        intentPicture.putExtra("position", 2);
                        getActivity().startActivityForResult(intentPicture, 6);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 使用应用的屏幕密度将 dp 转成为 px
     */
    public static int dip2px(float dipValue) {
        float scale = UniversityApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    String[] stringsImage;
    /**
     * Supplies DivergeView with bubble images: obj is cast to Integer and used as an index into
     * mList, so it must be 0 to 3 while the list holds its four bitmaps.
     */
    class Provider implements DivergeView.DivergeViewProvider {

        @Override
        public Bitmap getBitmap(Object obj) {
            return mList == null ? null : mList.get((Integer) obj);//使用此图片作为气泡
        }
    }

    /**
     * Holds the row's child views, each looked up by id once per bind.
     */
    static class CollectHolder {
        SimpleDraweeView yulequan_uicon;
        TextView yulequan_uname;
        LinearLayout mllpraise;
        LinearLayout mllreview;
        LinearLayout mllreplyMessage;
        TextView mtvPraiseNumber;
        TextView mtvReviewNumber;
        TextView reply_content;
        TextView topicchoice_name;
        TextView yulequan_send_time;
        TextView yulequan_title;
        RelativeLayout yulequan_comment_dl_pre;
        RelativeLayout yulequan_attch_image;
        SimpleDraweeView yulequan_attch_image1;
        SimpleDraweeView yulequan_attch_image2;
        SimpleDraweeView yulequan_attch_image3;
        SimpleDraweeView yulequan_attch_image4;
        TextView yulequan_image_count;
        TextView yulequan_from;
        TextView yulequan_content;
        TextView yulequan_comment;
        ImageView mivPraise;
        private DivergeView divergeView;

        public CollectHolder(View root) {
            mivPraise = ((ImageView)root.findViewById(R.id.mivPraise));
            divergeView = (DivergeView)root.findViewById(R.id.divergeView);
            yulequan_uicon = (SimpleDraweeView)root.findViewById(R.id.yulequan_uicon);
            mtvPraiseNumber = (TextView)root.findViewById(R.id.mtvPraiseNumber);
            mtvReviewNumber = (TextView)root.findViewById(R.id.mtvReviewNumber);
            mllpraise = ((LinearLayout)root.findViewById(R.id.mllpraise));
            mllreview = ((LinearLayout)root.findViewById(R.id.mllreview));
            mllreplyMessage = ((LinearLayout)root.findViewById(R.id.mllreplyMessage));
            reply_content = ((TextView)root.findViewById(R.id.reply_content));
            yulequan_uname = ((TextView)root.findViewById(R.id.yulequan_uname));
            topicchoice_name = ((TextView)root.findViewById(R.id.topicchoice_name));
            yulequan_send_time = ((TextView)root.findViewById(R.id.yulequan_send_time));
            yulequan_title = ((TextView)root.findViewById(R.id.yulequan_title));
            yulequan_content = ((TextView)root.findViewById(R.id.yulequan_content));
            yulequan_comment_dl_pre = ((RelativeLayout)root.findViewById(R.id.yulequan_comment_dl_pre));
            yulequan_attch_image = ((RelativeLayout)root.findViewById(R.id.yulequan_attch_image));
            yulequan_attch_image1  = ((SimpleDraweeView)root.findViewById(R.id.yulequan_attch_image1));
            yulequan_attch_image2  = ((SimpleDraweeView)root.findViewById(R.id.yulequan_attch_image2));
            yulequan_attch_image3  = ((SimpleDraweeView)root.findViewById(R.id.yulequan_attch_image3));
            yulequan_attch_image4  = ((SimpleDraweeView)root.findViewById(R.id.yulequan_attch_image4));
            yulequan_image_count = ((TextView)root.findViewById(R.id.yulequan_image_count));
            yulequan_from = ((TextView)root.findViewById(R.id.yulequan_from));
            yulequan_comment = ((TextView)root.findViewById(R.id.yulequan_comment));
        }
    }
}
