/*
 * Builds one row of a topic list from a TopicModel: author avatar, name, relative post time,
 * title, major, body text and up to four square image thumbnails, reusing a recycled row view when
 * one is passed in. The constructor sizes each thumbnail to a third of the screen width less 15
 * dp, and onCreateView applies that size, fills the views from the model and wires the click
 * handlers. Tapping the row opens HomeTopicActivity with the topic and its list position. Tapping
 * one of the first three thumbnails opens a picture viewer at that index, or a GIF viewer when the
 * raw image string contains "gif". The split image list is kept in a field so those handlers can
 * rebuild the full URL list when tapped.
 */
package com.bratatix.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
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
import com.bratatix.ui.topic.HomeTopicActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.FrescoUtils;
import com.bratatix.util.TopicTimeUtil;

import java.util.ArrayList;

public class GuideStoryItem extends BaseItem {

    private TopicModel item;
    private BannerController mBannerController;
    private int posNumber;
    private boolean isHightLight = false;
    /**
     * Thumbnail width and height in pixels; 340 is only the starting value, since the constructor
     * overwrites both from the screen width.
     */
    int vieww = 340 ;
    int viewh = 340 ;
    /**
     * Image paths split from the topic's comma-separated image string on the most recent bind; the
     * thumbnail click handlers read this field when tapped, not when they are created.
     */
    String[] stringsImage ;
    /**
     * Decides how the fourth thumbnail slot is shown: with more than three images, VISIBLE when
     * set and GONE when not; with three or fewer, INVISIBLE when set and GONE when not.
     */
    boolean is600 = false ;// 是否是600迷的手机

    /**
     * posNumber is passed on unchanged to HomeTopicActivity when the row is tapped; context must
     * be non-null because it supplies the screen width.
     */
    public GuideStoryItem(TopicModel item, Context context, int posNumber)
    {
        // Integer division happens before the margin is subtracted; e.g. a 1080 px wide screen
        // gives 1080 / 3 = 360, minus the 15 dp margin in pixels (45 at density 3 if
        // CommonUtil.dip2px converts as the local dip2px does) = 315 px.
        this.vieww = context.getResources().getDisplayMetrics().widthPixels/3 - CommonUtil.dip2px(UniversityApplication.getInstance() , 15) ;
        // Thumbnails are square: height always equals width.
        this.viewh = this.vieww ;

        this.item = item;
        this.posNumber = posNumber ;
    }

    /**
     * Holds the row's child views, found by id in the view given to the constructor; a new holder
     * is built on every bind, so each bind looks every child up again.
     */
    static class CollectHolder
    {
        public CollectHolder(View convertView) {

            //***********yulequan
            yulequan_uicon = (SimpleDraweeView) convertView.findViewById(R.id.yulequan_uicon) ;
            yulequan_uname = (TextView) convertView.findViewById(R.id.yulequan_uname) ;
            topicchoice_name = (TextView) convertView.findViewById(R.id.topicchoice_name) ;
            yulequan_send_time = (TextView) convertView.findViewById(R.id.yulequan_send_time) ;
            yulequan_title = (TextView) convertView.findViewById(R.id.yulequan_title) ;
            yulequan_content = (TextView) convertView.findViewById(R.id.yulequan_content) ;
            yulequan_comment_dl_pre = (RelativeLayout) convertView.findViewById(R.id.yulequan_comment_dl_pre) ;
            yulequan_attch_image = (RelativeLayout) convertView.findViewById(R.id.yulequan_attch_image) ;
            yulequan_attch_image1 = (SimpleDraweeView) convertView.findViewById(R.id.yulequan_attch_image1) ;
            yulequan_attch_image2 = (SimpleDraweeView) convertView.findViewById(R.id.yulequan_attch_image2) ;
            yulequan_attch_image3 = (SimpleDraweeView) convertView.findViewById(R.id.yulequan_attch_image3) ;
            yulequan_attch_image4 = (SimpleDraweeView) convertView.findViewById(R.id.yulequan_attch_image4) ;
            yulequan_image_count = (TextView) convertView.findViewById(R.id.yulequan_image_count) ;
            yulequan_from = (TextView) convertView.findViewById(R.id.yulequan_from) ;
            yulequan_comment = (TextView) convertView.findViewById(R.id.yulequan_comment) ;
        }
        SimpleDraweeView yulequan_uicon ;
        TextView yulequan_uname ;
        TextView topicchoice_name ;
        TextView yulequan_send_time ;
        TextView yulequan_title ;
        TextView yulequan_content ;
        RelativeLayout yulequan_comment_dl_pre ;
        RelativeLayout yulequan_attch_image ;
        SimpleDraweeView yulequan_attch_image1 ;
        SimpleDraweeView yulequan_attch_image2 ;
        SimpleDraweeView yulequan_attch_image3 ;
        SimpleDraweeView yulequan_attch_image4 ;
        TextView yulequan_image_count ;
        TextView yulequan_from ;
        TextView yulequan_comment ;
    }

    /**
     * Reuses convertView when the list supplies one, otherwise inflates adapter_hottopic_list.
     * Views are filled and click handlers attached only while getActivity() is non-null; otherwise
     * the row is returned unfilled.
     */
    @Override
    public View onCreateView(final View convertView, LayoutInflater inflater)
    {
        View view = convertView;
        if (view == null)
        {
            // Inflated with a null parent, so no parent layout params are applied to the root at
            // this point.
            view = inflater.inflate(R.layout.adapter_hottopic_list, null);
        }
        final CollectHolder holder = new CollectHolder(view);
        if (getActivity() != null)
        {

            //***********yulequan   alluser/uicon
            if(!TextUtils.isEmpty(item.getTopicUserIcon()))
            {
                // An icon value containing "http" anywhere is loaded as a full URL; any other
                // value is treated as a path relative to the fixed image server prefix.
                if(item.getTopicUserIcon().indexOf("http")!=-1)
                {
                    Uri uIconuri = Uri .parse(item.getTopicUserIcon());
                    FrescoUtils.initDraweeController(holder.yulequan_uicon ,
                            uIconuri) ;
                }
                else
                {
                    Uri uIconuri = Uri .parse("http://203.0.113.10/university/" + item.getTopicUserIcon());
                    FrescoUtils.initDraweeController(holder.yulequan_uicon ,
                            uIconuri) ;
                }
            }
            else
            {
                // A recycled row must not keep the previous author's avatar.
                holder.yulequan_uicon.setController(null) ;
            }

            // A whole-row tap opens the topic detail screen. Passing the TopicModel through
            // putExtra requires it to be Serializable or Parcelable.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity() , HomeTopicActivity.class);
                    intent.putExtra("topic_msg" ,  item);
                    intent.putExtra("posNumber" ,  posNumber);
                    getActivity().startActivity(intent);
                }
            });

            // Time and user name are written only when present; an empty value leaves whatever
            // text the view already holds.
            String utime = item.getTopicTime() ;
            if(!CommonUtil.isEmpty(utime))
                holder.yulequan_send_time.setText(TopicTimeUtil.friendlyTimeFormat(utime)) ;

            //***********yulequan   uname
            if(!CommonUtil.isEmpty(item.getTopicUserName()))
                holder.yulequan_uname.setText(item.getTopicUserName()) ;

            //***********yulequan   title
            String title = item.getTopicTitle() ;
            // An empty title hides the view with GONE so it takes no space. The else branch makes
            // it VISIBLE again, which a recycled row needs if an earlier bind had hidden it.
            if(CommonUtil.isEmpty(title))
                holder.yulequan_title.setVisibility(View.GONE) ;
            else
            {
                holder.yulequan_title.setVisibility(View.VISIBLE) ;
                holder.yulequan_title.setText(title);
            }

            //***********yulequan  topicchoice_btn   专业
            holder.topicchoice_name.setText(item.getTopicMajor());

            //***********yulequan   content
            String content = item.getTopicContent() ;
            // Same hide-or-show rule as the title.
            if(CommonUtil.isEmpty(content))
                holder.yulequan_content.setVisibility(View.GONE) ;
            else
            {
                holder.yulequan_content.setVisibility(View.VISIBLE) ;
                holder.yulequan_content.setText(content);
            }

            //***********yulequan   image
            int imageCount= TextUtils.isEmpty(item.getTopicImage()) ? 0 : item.getTopicImage().split(",").length ;
            // No image string at all: hide the thumbnail strip and the count label.
            if(TextUtils.isEmpty(item.getTopicImage())) {
                holder.yulequan_attch_image.setVisibility(View.GONE) ;
                holder.yulequan_image_count.setVisibility(View.GONE) ;
            }
            else
            {

                // A non-empty string can still split to zero parts, e.g. "," or ",,", which falls
                // to the else branch at the end that hides the image area.
                if(imageCount >0)
                {
                    // The count label appears only above three images. It is filled from the
                    // yulequan_image_total_hint format string, so 5 images shows that string
                    // formatted with 5.
                    if(imageCount>3) {
                        String imageCountStr = String.format(getActivity().getString(R.string.yulequan_image_total_hint) ,imageCount) ;
                        holder.yulequan_image_count.setText(imageCountStr);
                        holder.yulequan_image_count.setVisibility(View.VISIBLE);
                    }
                    else
                        holder.yulequan_image_count.setVisibility(View.GONE);

                    // The strip is made visible again here in case a recycled row had hidden it.
                    holder.yulequan_attch_image.setVisibility(View.VISIBLE) ;
                    //对图片进行适配
                    LinearLayout.LayoutParams layoutParamsone =(LinearLayout.LayoutParams)holder.yulequan_attch_image1.getLayoutParams();
                    layoutParamsone.width  = vieww ;
                    layoutParamsone.height = viewh ;

                    LinearLayout.LayoutParams layoutParamstwo =(LinearLayout.LayoutParams)holder.yulequan_attch_image2.getLayoutParams();
                    layoutParamstwo.width  = vieww ;
                    layoutParamstwo.height = viewh ;

                    LinearLayout.LayoutParams layoutParamsthree =(LinearLayout.LayoutParams) holder.yulequan_attch_image3.getLayoutParams();
                    layoutParamsthree.width  = vieww ;
                    layoutParamsthree.height = viewh ;

                    LinearLayout.LayoutParams layoutParamsfour =(LinearLayout.LayoutParams) holder.yulequan_attch_image4.getLayoutParams();
                    layoutParamsfour.width  = vieww ;
                    layoutParamsfour.height = viewh ;

                    // Setting the layout params again makes the views lay out at the new size.
                    holder.yulequan_attch_image1.setLayoutParams(layoutParamsone);
                    holder.yulequan_attch_image2.setLayoutParams(layoutParamstwo);
                    holder.yulequan_attch_image3.setLayoutParams(layoutParamsthree);
                    holder.yulequan_attch_image4.setLayoutParams(layoutParamsthree);

                    // Stored in the field so the thumbnail click handlers below can build the full
                    // list of image URLs.
                    stringsImage = item.getTopicImage().split(",") ;
                    // Indexes 0 to 3 each load an image into the matching slot and reset the
                    // visibility of slots 1 to 3. Indexes 4 and above match no case, so at most
                    // four images are displayed. Each pass overwrites the visibilities, so the
                    // last matched index decides the result: e.g. 2 images end with slots 1 and 2
                    // VISIBLE and slot 3 INVISIBLE, which keeps its space.
                    for (int i = 0; i < stringsImage.length; i++)
                    {
                        switch (i)
                        {
                            case 0 :
                                // Each path is joined to the image server prefix and passed, with
                                // the slot size, to CommonUtil.getSpeicalImageBywh to form the URL
                                // that Fresco loads.
                                String pic0 = CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/" + stringsImage[0] ,vieww ,viewh);
                                Uri uri = Uri .parse(pic0);
                                FrescoUtils.initDraweeController(holder.yulequan_attch_image1 ,
                                        uri) ;
                                // One image so far: the later slots are INVISIBLE rather than
                                // GONE, so they keep their place in the row.
                                holder.yulequan_attch_image1.setVisibility(View.VISIBLE) ;
                                holder.yulequan_attch_image2.setVisibility(View.INVISIBLE) ;
                                holder.yulequan_attch_image3.setVisibility(View.INVISIBLE) ;
                                break;
                            case 1:
                                String pic1 = CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/" + stringsImage[1] ,vieww ,viewh);
                                Uri uri1 = Uri .parse(pic1);
                                FrescoUtils.initDraweeController(holder.yulequan_attch_image2 ,
                                        uri1) ;
                                holder.yulequan_attch_image1.setVisibility(View.VISIBLE) ;
                                holder.yulequan_attch_image2.setVisibility(View.VISIBLE) ;
                                holder.yulequan_attch_image3.setVisibility(View.INVISIBLE) ;
                                break;
                            case 2:
                                String pic2 = CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/" + stringsImage[2] ,vieww ,viewh);
                                Uri uri2 = Uri .parse(pic2);
                                FrescoUtils.initDraweeController(holder.yulequan_attch_image3 ,
                                        uri2) ;
                                holder.yulequan_attch_image1.setVisibility(View.VISIBLE) ;
                                holder.yulequan_attch_image2.setVisibility(View.VISIBLE) ;
                                holder.yulequan_attch_image3.setVisibility(View.VISIBLE) ;
                                break;
                            case 3 :
                                String pic3 = CommonUtil.getSpeicalImageBywh("http://203.0.113.10/university/" + stringsImage[3] ,vieww ,viewh);
                                Uri uri3 = Uri .parse(pic3);
                                FrescoUtils.initDraweeController(holder.yulequan_attch_image4 ,
                                        uri3) ;
                                holder.yulequan_attch_image1.setVisibility(View.VISIBLE) ;
                                holder.yulequan_attch_image2.setVisibility(View.VISIBLE) ;
                                holder.yulequan_attch_image3.setVisibility(View.VISIBLE) ;
                                break;
                        }
                        // The fourth slot's visibility is recomputed on every pass through the
                        // loop, using the total count and not the current index.
                        if(imageCount >3) {
                            if(is600)
                            {
                                holder.yulequan_attch_image4.setVisibility(View.VISIBLE) ;
                            }
                            else
                            {
                                holder.yulequan_attch_image4.setVisibility(View.GONE) ;
                            }
                        }
                        else
                        {
                            if(is600)
                            {
                                holder.yulequan_attch_image4.setVisibility(View.INVISIBLE) ;
                            }
                            else
                            {
                                holder.yulequan_attch_image4.setVisibility(View.GONE) ;
                            }
                        }
                    }
                }
                else
                {
                    // Only reached for strings like "," that contain no image paths after
                    // splitting.
                    holder.yulequan_attch_image.setVisibility(View.GONE) ;
                    holder.yulequan_image_count.setVisibility(View.GONE) ;
                }

            }

            // Every thumbnail handler is attached again on each bind, replacing the one from the
            // row's earlier use. Only the first three slots get a handler.
            holder.yulequan_attch_image1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.i("pony_log" , "yulequan_attch_image1");
                    // 2.构建Intent   imgPos
                    ArrayList<SelectImageItem> selectImageItems = new ArrayList<SelectImageItem>() ;
                    // Every path becomes a SelectImageItem with its full URL, so the viewer
                    // receives all images, including any beyond the four shown.
                    for(int i = 0; i< stringsImage.length; i++)
                    {
                        SelectImageItem selectImageItem = new SelectImageItem() ;
                        selectImageItem.setUrl("http://203.0.113.10/university/" + stringsImage[i]);
                        selectImageItems.add(selectImageItem) ;
                    }

                    // The GIF viewer is chosen when "gif" appears anywhere in the raw image
                    // string. One GIF among several images therefore sends the whole list to the
                    // GIF viewer.
                    if(item.getTopicImage().indexOf("gif")!=-1)
                    {
                        Intent intentPicture = new Intent(getActivity(), ShowCreateGifPicturesActivity.class);
                        // 3.添加传递数据
                        intentPicture.putExtra("piction_path", selectImageItems);
                        // The viewer opens at index 0. Request code 6 identifies its result in the
                        // hosting activity's onActivityResult.
                        intentPicture.putExtra("position", 0);
                        // 4.启动Activity
                        getActivity().startActivityForResult(intentPicture, 6);
                    }
                    else
                    {
                        Intent intentPicture = new Intent(getActivity(), ShowCreatePicturesActivity.class);
                        // 3.添加传递数据
                        intentPicture.putExtra("piction_path", selectImageItems);
                        intentPicture.putExtra("position", 0);
                        // 4.启动Activity
                        getActivity().startActivityForResult(intentPicture, 6);
                    }

                }
            });

            // Same as the first thumbnail, but the viewer opens at index 1.
            holder.yulequan_attch_image2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 2.构建Intent   imgPos
                    ArrayList<SelectImageItem> selectImageItems = new ArrayList<SelectImageItem>() ;

                    for(int i = 0; i< stringsImage.length; i++)
                    {
                        SelectImageItem selectImageItem = new SelectImageItem() ;
                        selectImageItem.setUrl("http://203.0.113.10/university/" + stringsImage[i]);
                        selectImageItems.add(selectImageItem) ;
                    }

                    if(item.getTopicImage().indexOf("gif")!=-1)
                    {
                        Intent intentPicture = new Intent(getActivity(), ShowCreateGifPicturesActivity.class);
                        // 3.添加传递数据
                        intentPicture.putExtra("piction_path", selectImageItems);
                        intentPicture.putExtra("position", 1);
                        // 4.启动Activity
                        getActivity().startActivityForResult(intentPicture, 6);
                    }
                    else
                    {
                        Intent intentPicture = new Intent(getActivity(), ShowCreatePicturesActivity.class);
                        // 3.添加传递数据
                        intentPicture.putExtra("piction_path", selectImageItems);
                        intentPicture.putExtra("position", 1);
                        // 4.启动Activity
                        getActivity().startActivityForResult(intentPicture, 6);
                    }
                }
            });

            // Same again, opening the viewer at index 2.
            holder.yulequan_attch_image3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // 2.构建Intent   imgPos
                    ArrayList<SelectImageItem> selectImageItems = new ArrayList<SelectImageItem>() ;
                    for (int i = 0; i < stringsImage.length; i++)
                    {
                        SelectImageItem selectImageItem = new SelectImageItem() ;
                        selectImageItem.setUrl("http://203.0.113.10/university/"+stringsImage[i]);
                        selectImageItems.add(selectImageItem) ;
                    }

                    if(item.getTopicImage().indexOf("gif")!=-1)
                    {
                        Intent intentPicture = new Intent(getActivity(), ShowCreateGifPicturesActivity.class);
                        // 3.添加传递数据
                        intentPicture.putExtra("piction_path", selectImageItems);
                        intentPicture.putExtra("position", 2);
                        // 4.启动Activity
                        getActivity().startActivityForResult(intentPicture, 6);
                    }
                    else
                    {
                        Intent intentPicture = new Intent(getActivity(), ShowCreatePicturesActivity.class);
                        // 3.添加传递数据
                        intentPicture.putExtra("piction_path", selectImageItems);
                        intentPicture.putExtra("position", 2);
                        // 4.启动Activity
                        getActivity().startActivityForResult(intentPicture, 6);
                    }
                }
            });
        }
        // Returned even when no activity was available, in which case the row stays unfilled.
        return view;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 11 dp at density 1.5 gives (int)(16.5
     * + 0.5) = 17, and 15 dp at density 3 gives 45.
     */
    public static int dip2px(Context context, float dipValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Same conversion, using the application instance's density for callers without a Context.
     */
    public static int dip2px(float dipValue)
    {
        float scale = UniversityApplication.getInstance().getResources()
                .getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
