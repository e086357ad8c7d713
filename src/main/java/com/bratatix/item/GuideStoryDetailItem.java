/*
 * Binds one topic post row from a TopicModel: author avatar and name, send time, title, content
 * text and a grid of attached images. Tapping an image opens a full-screen viewer. Each bind
 * builds a fresh CollectHolder of view lookups and sets every visible field, hiding empty parts,
 * so recycled rows are reset. Image names come as one comma-separated string: they are split for
 * the grid adapter and prefixed with the server base path before being passed to the viewer.
 */
package com.bratatix.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.adapter.TopicImageAdapter;
import com.bratatix.app.UniversityApplication;
import com.bratatix.banner.BannerController;
import com.bratatix.base.BaseItem;
import com.bratatix.listener.TopicPriaseListner;
import com.bratatix.model.SelectImageItem;
import com.bratatix.model.TopicModel;
import com.bratatix.photo.ui.ShowCreateGifPicturesActivity;
import com.bratatix.photo.ui.ShowCreatePicturesActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.FrescoUtils;
import com.bratatix.view.GridviewForScrollView;

import java.util.ArrayList;

/**
 * Each item holds one topic. The image array from its latest bind is kept in a field so the grid
 * click listener can read it later.
 */
public class GuideStoryDetailItem extends BaseItem {
	private boolean isHightLight = false;
	
	int vieww = 340 ;
	int viewh = 340 ;
	boolean is600 = false;
	private TopicModel item;
	private BannerController mBannerController;
	private TopicPriaseListner mTopicPriaseListner;
	
	public GuideStoryDetailItem( TopicModel guideStoryModel, Context mContext, TopicPriaseListner topicPriaseListner ){
		
		// square thumbnail: a third of the screen width minus 15dp
		this.vieww = mContext.getResources().getDisplayMetrics().widthPixels / 3 - CommonUtil.dip2px(
				UniversityApplication.getInstance(), 15f);

		this.viewh = vieww;
		this.item = guideStoryModel;
		this.mTopicPriaseListner = topicPriaseListner;
	}
	
	/**
	 * Converts dp to pixels using the display density, rounding half up by adding 0.5 before
	 * truncation. For example, 15dp at density 1.5 gives 22.5 + 0.5 = 23 pixels, and at density 2
	 * gives 30.5, which truncates to 30.
	 */
	public static int dip2px(Context context,float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * Written by onCreateView and read by the grid click listener when a tap happens, so a tap
	 * uses the images from this item's most recent bind.
	 */
	String[] stringsImage;
	
	@Override
	public View onCreateView( View convertView, LayoutInflater inflater) {
		if( convertView == null ){
			convertView = inflater.inflate(R.layout.adapter_hottopic_detail, null);
		}

	     // The holder is not stored on the view. All its findViewById lookups run again on every
	     // bind.
	     final CollectHolder holder = new CollectHolder(convertView);
		if( getActivity() != null ){
			// An avatar value containing "http" anywhere is loaded as is. Any other non-empty
			// value is treated as a relative path and appended to the fixed server base path.
			if( !TextUtils.isEmpty(item.getTopicUserIcon()))
			{
				if(item.getTopicUserIcon().indexOf("http") != -1) {
					Uri uIconuri = Uri.parse(item.getTopicUserIcon());
					FrescoUtils.initDraweeController(holder.yulequan_uicon,
							uIconuri);
				}else{
					Uri uIconuri =Uri.parse("http://203.0.113.10/university/"+ item.getTopicUserIcon());
					FrescoUtils.initDraweeController(holder.yulequan_uicon,
							uIconuri);
				}
			}
			else
			{
				// A recycled row must not keep the previous author's avatar.
				holder.yulequan_uicon.setController(null);
			}
			// A placeholder name is written first, so a topic with an empty user name still
			// replaces the previous row's name. The real name overwrites it further down.
			holder.yulequan_uname.setText("Robin");
			holder.yulequan_uicon.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
				}
			});
			
			String utime = item.getTopicTime();
			if( !CommonUtil.isEmpty(utime) )
				holder.yulequan_send_time.setText(utime);
			
			if( !CommonUtil.isEmpty(item.getTopicUserName()) )
			{
				holder.yulequan_uname.setText(item.getTopicUserName());
			}
			    // These three icons are hidden on every bind; no topic turns them on.
			    holder.yulequan_title_icon.setVisibility(View.GONE);
			    holder.yulequan_content_tag_icon.setVisibility(View.GONE);
			    holder.yulequan_tag_icon.setVisibility(View.GONE);

			String title = item.getTopicTitle();
			// Both branches set visibility explicitly, so a recycled row that hid its title for an
			// untitled topic shows it again for a titled one.
			if (CommonUtil.isEmpty(title)) {
				holder.yulequan_title.setVisibility(View.GONE);
			} else {
				holder.yulequan_title.setVisibility(View.VISIBLE);
				holder.yulequan_title.setText(title);
			}

			String content = item.getTopicContent();
			if (CommonUtil.isEmpty(content)) {
				holder.yulequan_content.setVisibility(View.GONE);
			} else {
				holder.yulequan_content.setVisibility(View.VISIBLE);
				holder.yulequan_content.setText(content);
			}

		    
			// The image string is split on commas, and String.split drops trailing empty strings.
			// For example, "a.jpg,b.gif,c.jpg,d.jpg" gives 4, while a string of only commas such
			// as ",," gives 0.
			int imageCount = TextUtils.isEmpty(item.getTopicImage()) ? 0 : item.getTopicImage().split(",").length;
			if (!TextUtils.isEmpty(item.getTopicImage())) {
				// A non-empty string can still give zero images when it holds only commas. That
				// case goes to the else branch below, which only hides the count text.
				if (imageCount > 0) {
			
						// The total is shown only above three images, formatted into
						// yulequan_image_total_hint. With exactly 3 the hint is hidden; with 4 it
						// shows the number 4.
						if (imageCount > 3) {
							String imageCountStr = String.format(getActivity()
									.getString(
											R.string.yulequan_image_total_hint),
									imageCount);
							holder.yulequan_image_count.setText(imageCountStr);
							holder.yulequan_image_count.setVisibility(View.VISIBLE);
						} else {
							holder.yulequan_image_count.setVisibility(View.GONE);
						}

						// The raw names, without a base path, go to TopicImageAdapter. A new
						// adapter is built on every bind, so a recycled grid never shows the
						// previous topic's images.
						stringsImage = item.getTopicImage().split(",");
					    TopicImageAdapter weiBoImageAdapter = new TopicImageAdapter(
							 getActivity(),  stringsImage);
			            holder.mGVImage.setAdapter(weiBoImageAdapter);
			            holder.mGVImage.setVisibility(View.VISIBLE);

			     	  // On a tap, every name in stringsImage is prefixed with the server base
			     	  // path, and the whole list is passed together with the tapped position, so
			     	  // the viewer can page through all images starting at the one tapped.
			     	  holder.mGVImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
								for( int i = 0; i < stringsImage.length ; i++ ){
									SelectImageItem selectImageItem = new SelectImageItem();
									selectImageItem.setUrl( "http://203.0.113.10/university/" + stringsImage[i]);
									imageList.add(selectImageItem);
								}
								// The viewer is chosen for the whole set: if "gif" appears
								// anywhere in the topic's image string, every image opens in the
								// GIF viewer, even when the tapped one is a plain picture. Both
								// viewers are started for result with request code 6, which comes
								// back to the hosting activity's onActivityResult.
								if(item.getTopicImage().indexOf("gif") != -1) {
									Intent intentPicture = new Intent(getActivity(), ShowCreateGifPicturesActivity.class);
									intentPicture.putExtra("piction_path", imageList);
									intentPicture.putExtra("position", position);
									getActivity().startActivityForResult(intentPicture, 6);
								}else{
									Intent intentPicture = new Intent(getActivity(), ShowCreatePicturesActivity.class);
									intentPicture.putExtra("piction_path", imageList);
									intentPicture.putExtra("position", position);
									getActivity().startActivityForResult(intentPicture, 6);
								}
							}
			     	  });
				} else {
					holder.yulequan_image_count
							.setVisibility(View.GONE);
				}

			} else {
				// The grid is hidden here; rows with images set it back to VISIBLE above.
				holder.mGVImage.setVisibility(View.GONE);
				holder.yulequan_image_count.setVisibility(View.GONE);
			}
		

			
			 holder.mivShare.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
					}
				  });
				 holder.mivCollect.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
						}
					  });
				 holder.mivPraise.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
						}
					  });
			
		}
		return convertView;
	}
	
	   /**
	    * Plain field bag holding every child of adapter_hottopic_detail, fetched by id in the
	    * constructor. A field whose id is missing from the inflated layout stays null, because
	    * findViewById returns null for it.
	    */
	   static class CollectHolder {
		TextView mtvPraise;
		TextView mtvCollect;
		ImageView mivShare;
		ImageView mivCollect;
		ImageView mivPraise;
		GridviewForScrollView mGVImage;
		SimpleDraweeView yulequan_uicon ;
		ImageView yulequan_isvip ;
		ImageView person_vip_tag ;
		ImageView yulequan_tag_icon;
		ImageView yulequan_content_tag_icon ;
		ImageView person_artist ;
		TextView yulequan_uname ;
		TextView yulequan_send_time ;
		ImageView yulequan_title_icon;
		TextView yulequan_title ;
		TextView yulequan_content ;
    	SimpleDraweeView yulequan_attch_image1;
    	SimpleDraweeView yulequan_attch_image2;
    	SimpleDraweeView yulequan_attch_image3;
    	SimpleDraweeView yulequan_attch_image4;
    	TextView yulequan_image_count ;
    	TextView yulequan_from;
    	ImageView yulequan_u_vip;




		public CollectHolder(View root) {
			mtvPraise = (TextView) root.findViewById(R.id.mtvPraise);
			mtvCollect = (TextView) root.findViewById(R.id.mtvCollect);
			mivShare = (ImageView) root.findViewById(R.id.mivShare);
			mivCollect = (ImageView) root.findViewById(R.id.mivCollect);
			mivPraise = (ImageView) root.findViewById(R.id.mivPraise);
			mGVImage = (GridviewForScrollView) root.findViewById(R.id.mGVImage);
			yulequan_uicon  = (SimpleDraweeView) root.findViewById(R.id.yulequan_uicon);
			yulequan_isvip  = (ImageView) root.findViewById(R.id.yulequan_isvip);
			person_vip_tag  = (ImageView) root.findViewById(R.id.person_vip_tag);
			yulequan_tag_icon = (ImageView) root.findViewById(R.id.yulequan_tag_icon);
			yulequan_content_tag_icon = (ImageView) root.findViewById(R.id.yulequan_content_tag_icon);
			person_artist = (ImageView) root.findViewById(R.id.person_artist);
			yulequan_uname = (TextView) root.findViewById(R.id.yulequan_uname);
			yulequan_send_time = (TextView) root.findViewById(R.id.yulequan_send_time);
			yulequan_title_icon = (ImageView) root.findViewById(R.id.yulequan_title_icon);
			yulequan_title = (TextView) root.findViewById(R.id.yulequan_title);
			yulequan_content = (TextView) root.findViewById(R.id.yulequan_content);
			yulequan_attch_image1  = (SimpleDraweeView) root.findViewById(R.id.yulequan_attch_image1);
			yulequan_attch_image2 = (SimpleDraweeView) root.findViewById(R.id.yulequan_attch_image2);
			yulequan_attch_image3 = (SimpleDraweeView) root.findViewById(R.id.yulequan_attch_image3);
			yulequan_attch_image4 = (SimpleDraweeView) root.findViewById(R.id.yulequan_attch_image4);
			yulequan_image_count = (TextView) root.findViewById(R.id.yulequan_image_count);
			yulequan_from  = (TextView) root.findViewById(R.id.yulequan_from);
			yulequan_u_vip  = (ImageView) root.findViewById(R.id.yulequan_u_vip);

		}

	}

   /**
    * Same half-up rounding as the Context overload, but it takes the density from the application
    * instance, so it can be called without a Context.
    */
   public  static int dip2px( float dipValue) {
		final float scale = UniversityApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
}
