/*
 * Builds one list row for a WorkModel entry: its title and info text, up to three square
 * thumbnails from a comma-separated image list, and a count hint when there are more than three
 * images. The constructor fixes the thumbnail size from the screen width once. onCreateView then
 * inflates or reuses the row, sizes the three image views, loads images through Fresco and
 * attaches click handlers. The split image names are kept in stringsImage, which the thumbnail
 * click handlers read at click time to build the gallery list. The row click re-splits the model
 * string itself.
 */
package com.bratatix.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.banner.BannerController;
import com.bratatix.base.BaseItem;
import com.bratatix.listener.TopicPriaseListner;
import com.bratatix.model.SelectImageItem;
import com.bratatix.model.WorkModel;
import com.bratatix.photo.ui.ShowCreatePicturesActivity;
import com.bratatix.ui.ShowListPicturesActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.FrescoUtils;

import java.util.ArrayList;

public class IndexNewItem extends BaseItem {

	TopicPriaseListner mTopicPriaseListner;
	private WorkModel item;
	/**
	 * Holds the split image names from the latest onCreateView; the three thumbnail handlers read
	 * this field when clicked, so it must be assigned before any click.
	 */
	String[] stringsImage;

	private boolean isHightLight = false;

	private BannerController mBannerController;
	private int posNumber;

	int vieww = 340;
	int viewh = 340;
	boolean is600 = false;

	ArrayList<Bitmap> mList = new ArrayList<>();

	public IndexNewItem(WorkModel workModel, Context mContext) {
		super();
		// Each tile gets a third of the screen width minus a 23dp margin converted to pixels; on a
		// 1080-pixel-wide screen where 23dp is 69 pixels, vieww is 360 − 69 = 291.
		vieww = mContext.getResources().getDisplayMetrics().widthPixels / 3
				- CommonUtil.dip2px(UniversityApplication.getInstance(), 23);
		// Tiles are square, so the height copies the width.
		viewh = vieww;
		item = workModel;
	}

	private int mIndex = 0;

	/**
	 * Converts dp to pixels with the given context's density, adding 0.5 before the int cast so
	 * the result rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public View onCreateView(View convertView, LayoutInflater inflater) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.index_news_item, null);
		}
		// A new holder is built on every call, so every view lookup runs again even for a reused
		// convertView.
		CollectHolder holder = new CollectHolder(convertView);
		// Without an attached activity the view is returned unfilled, because the string resource
		// and all click targets need getActivity().
		if (getActivity() != null) {
			holder.titlework.setText(item.getNewsworkTitle());
			holder.titleinfor.setText(item.getNewsworkInfor());

			String imgArr = item.getNewsworkImg();
			
			int imageCount = imgArr.split(",").length;
			if(imageCount>0){
				// The hint appears only above three images, since only three thumbnails are drawn;
				// for 5 names it shows the formatted hint with 5.
				if(imageCount>3){
					String imageCountStr = String.format(getActivity().getString(R.string.yulequan_image_total_hint),
							imageCount);
					holder.yulequan_image_count.setText(imageCountStr);
					holder.yulequan_image_count.setVisibility(View.VISIBLE);
				}else{
					holder.yulequan_image_count.setVisibility(View.GONE);
				}
				// All three views get the same size on every bind, whatever the image count; the
				// casts require the image views to sit in a LinearLayout.
				LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.yulequan_attch_image1
						.getLayoutParams();
				layoutParams1.width = vieww;
				layoutParams1.height = viewh;
				LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.yulequan_attch_image2
						.getLayoutParams();
				layoutParams2.width = vieww;
				layoutParams2.height = viewh;
				LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) holder.yulequan_attch_image3
						.getLayoutParams();
				layoutParams3.width = vieww;
				layoutParams3.height = viewh;

				holder.yulequan_attch_image1.setLayoutParams(layoutParams1);
				holder.yulequan_attch_image2.setLayoutParams(layoutParams2);
				holder.yulequan_attch_image3.setLayoutParams(layoutParams3);

				stringsImage = imgArr.split(",");
				// Only indexes 0 to 2 have cases, so names past the third are not drawn. Each case
				// resets all three visibilities, so the highest index reached decides the final
				// state: one name shows only the first tile, two show two, and three or more show
				// all three. Unused tiles are INVISIBLE, so they still take their space.
				for (int i = 0; i < stringsImage.length; i++) {
					switch (i) {
					case 0:
						// Each URL is the fixed server prefix plus the stored name, sized to the
						// tile by CommonUtil.getSpeicalImageBywh before Fresco loads it.
						String pic0 = CommonUtil
								.getSpeicalImageBywh(
										"http://203.0.113.10/university/" + stringsImage[0],
										vieww, viewh);
						Uri uri = Uri.parse(pic0);
						FrescoUtils.initDraweeController(
								holder.yulequan_attch_image1, uri);
						holder.yulequan_attch_image1
								.setVisibility(View.VISIBLE);
						holder.yulequan_attch_image2
								.setVisibility(View.INVISIBLE);
						holder.yulequan_attch_image3
								.setVisibility(View.INVISIBLE);
						break;
					case 1:
						String pic1 = CommonUtil
								.getSpeicalImageBywh(
										"http://203.0.113.10/university/" + stringsImage[1],
										vieww, viewh);
						Uri uri1 = Uri.parse(pic1);
						FrescoUtils.initDraweeController(
								holder.yulequan_attch_image2, uri1);
						holder.yulequan_attch_image1
								.setVisibility(View.VISIBLE);
						holder.yulequan_attch_image2
								.setVisibility(View.VISIBLE);
						holder.yulequan_attch_image3
								.setVisibility(View.INVISIBLE);
						break;
					case 2:
						String pic2 = CommonUtil
								.getSpeicalImageBywh(
										"http://203.0.113.10/university/" + stringsImage[2],
										vieww, viewh);
						Uri uri2 = Uri.parse(pic2);
						FrescoUtils.initDraweeController(
								holder.yulequan_attch_image3, uri2);
						holder.yulequan_attch_image1
								.setVisibility(View.VISIBLE);
						holder.yulequan_attch_image2
								.setVisibility(View.VISIBLE);
						holder.yulequan_attch_image3
								.setVisibility(View.VISIBLE);
						break;
					}
				}
			}else{
				holder.yulequan_image_count.setVisibility(View.GONE);
			}
			
			// Each thumbnail opens ShowCreatePicturesActivity with the full image list and its own
			// start index (0, 1 or 2) under request code 6, so the hosting activity receives the
			// result.
			holder.yulequan_attch_image1
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
							// The list is rebuilt on each click and covers every name, including
							// those beyond the three drawn.
							for (int i = 0; i < stringsImage.length; i++) {
								SelectImageItem selectImageItem = new SelectImageItem();
								selectImageItem
										.setUrl("http://203.0.113.10/university/" + stringsImage[i]);
								imageList.add(selectImageItem);
							}
							Intent intentPicture = new Intent(getActivity(),
									ShowCreatePicturesActivity.class);
							intentPicture.putExtra("piction_path", imageList);
							intentPicture.putExtra("position", 0);
							getActivity().startActivityForResult(
									intentPicture, 6);
						}
					});

			holder.yulequan_attch_image2
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
							for (int i = 0; i < stringsImage.length; i++) {
								SelectImageItem selectImageItem = new SelectImageItem();
								selectImageItem
										.setUrl("http://203.0.113.10/university/" + stringsImage[i]);
								imageList.add(selectImageItem);
							}
							Intent intentPicture = new Intent(getActivity(),
									ShowCreatePicturesActivity.class);
							intentPicture.putExtra("piction_path", imageList);
							intentPicture.putExtra("position", 1);
							getActivity().startActivityForResult(
									intentPicture, 6);

						}
					});

			holder.yulequan_attch_image3
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
							for (int i = 0; i < stringsImage.length; i++) {
								SelectImageItem selectImageItem = new SelectImageItem();
								selectImageItem
										.setUrl("http://203.0.113.10/university/" + stringsImage[i]);
								imageList.add(selectImageItem);
							}
							Intent intentPicture = new Intent(getActivity(),
									ShowCreatePicturesActivity.class);
							intentPicture.putExtra("piction_path", imageList);
							intentPicture.putExtra("position", 2);
							getActivity().startActivityForResult(
									intentPicture, 6);
						}
					});

			// A tap elsewhere on the row opens ShowListPicturesActivity without expecting a
			// result, passing the same image URLs plus the info text under "inforMsg".
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<SelectImageItem> imageList = new ArrayList<SelectImageItem>();
					// This handler splits the model string again on each pass instead of reading
					// stringsImage, so it reflects the model's value at click time.
					for (int i = 0; i < item.getNewsworkImg().split(",").length; i++) {
						SelectImageItem selectImageItem = new SelectImageItem();
						selectImageItem.setUrl("http://203.0.113.10/university/"
								+ item.getNewsworkImg().split(",")[i]);
						imageList.add(selectImageItem);
					}
					Intent intentPicture = new Intent(getActivity(),
							ShowListPicturesActivity.class);
					intentPicture.putExtra("piction_path", imageList);
					intentPicture.putExtra("inforMsg", item.getNewsworkInfor());

					getActivity().startActivity(intentPicture);
				}
			});

		}

		return convertView;

	}

	/**
	 * Looks up the row's text and image views by id from the given root; those ids must exist in
	 * the inflated layout or the fields end up null.
	 */
	static class CollectHolder {
		TextView titlework, yulequan_image_count, titleinfor;
		SimpleDraweeView yulequan_attch_image1, yulequan_attch_image2,
				yulequan_attch_image3;

		public CollectHolder(View root) {
			titlework = (TextView) root.findViewById(R.id.titlework);
			titleinfor = (TextView) root.findViewById(R.id.titleinfor);

			yulequan_attch_image1 = (SimpleDraweeView) root
					.findViewById(R.id.yulequan_attch_image1);
			yulequan_attch_image2 = (SimpleDraweeView) root
					.findViewById(R.id.yulequan_attch_image2);
			yulequan_attch_image3 = (SimpleDraweeView) root
					.findViewById(R.id.yulequan_attch_image3);
			yulequan_image_count = (TextView) root.findViewById(R.id.yulequan_image_count);
		}

	}

	/**
	 * Uses the same rounding conversion as the Context overload, but reads the density from the
	 * application instance, so callers need no context.
	 */
	public static int dip2px(float dipValue) {
		final float scale = UniversityApplication.getInstance().getResources()
				.getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
