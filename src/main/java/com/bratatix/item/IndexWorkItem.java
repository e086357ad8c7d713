/*
 * Renders one list row holding two side-by-side work entries, each a cover image with a title and
 * a fixed view-count label. onCreateView inflates the row or reuses it, sizes the covers from the
 * screen width and attaches click handlers. It then fills each half through initSelectedView; a
 * null entry leaves its half invisible. Tapping a half splits that entry's comma-separated image
 * names into full URLs and opens a picture viewer with those URLs and the entry's description.
 */
package com.bratatix.item;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.model.SelectImageItem;
import com.bratatix.model.ViewHolder;
import com.bratatix.model.WorkModel;
import com.bratatix.ui.ShowListPicturesActivity;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.FrescoUtils;

import java.util.ArrayList;

public class IndexWorkItem extends BaseItem {
    boolean is600 = false;
    /**
     * Cover height in pixels. onCreateView sets it before calling initSelectedView, which applies
     * it to the cover's layout params, so that order must hold.
     */
    private int mSelectedHeight;
    private int mSelectedWidth;
    /**
     * Either entry may be null; initSelectedView then hides that half.
     */
    private WorkModel mLeftSelected;
    private WorkModel mRightSelected;

    public IndexWorkItem(final WorkModel left, final WorkModel right) {
        mLeftSelected = left;
        mRightSelected = right;
    }



    @Override
    public View onCreateView(View convertView, LayoutInflater inflater) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_item_layout,null);
        }
        // With no attached activity the row comes back unfilled and without listeners.
        if (getActivity() != null) {
            final View mLeftSelectedView = ViewHolder.get(convertView, R.id.left_session);
            final View mRightSelectedView = ViewHolder.get(convertView, R.id.right_session);

            // Each cover is half the screen width less a 30 dp margin, and its height is width * 3
            // / 6, a 2:1 shape. Example: 1080 px wide with a 90 px margin gives (1080 - 90) / 2 =
            // 495 wide and 495 * 3 / 6 = 247 high, since integer division drops the .5.
            mSelectedWidth = getActivity().getResources().getDisplayMetrics().widthPixels - CommonUtil.dip2px(UniversityApplication.getInstance(),30);
            mSelectedWidth=mSelectedWidth/2;
            mSelectedHeight = mSelectedWidth * 3 / 6;
            // Listeners are replaced on every bind, so a reused row opens the entries it currently
            // shows.
            mLeftSelectedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<SelectImageItem> imageList=new ArrayList<SelectImageItem>();
                            // Each comma-separated name becomes one URL under the server base
                            // path, so "a.jpg,b.jpg" yields two items. String.split drops trailing
                            // empty pieces, so "a.jpg," gives one item, while an empty string
                            // still gives one item with an empty name.
                            for(int i=0;i<mLeftSelected.getNewsworkImg().split(",").length;i++){
                                SelectImageItem selectImageItem=new SelectImageItem();
                                selectImageItem.setUrl("http://203.0.113.10/university/"+mLeftSelected.getNewsworkImg().split(",")[i]);
                                imageList.add(selectImageItem);
                            }
                            Intent intentPicture = new Intent(getActivity(), ShowListPicturesActivity.class);
                            // The viewer must read the image list and the description under these
                            // same two keys.
                            intentPicture.putExtra("piction_path", imageList);
                            intentPicture.putExtra("inforMsg", mLeftSelected.getNewsworkInfor());
                            getActivity().startActivity(intentPicture);

                        }
                    }
            );
            // Mirrors the left handler, reading the right entry instead.
            mRightSelectedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<SelectImageItem> imageList=new ArrayList<SelectImageItem>();
                            for(int i=0;i<mRightSelected.getNewsworkImg().split(",").length;i++){
                                SelectImageItem selectImageItem=new SelectImageItem();
                                selectImageItem.setUrl("http://203.0.113.10/university/"+mRightSelected.getNewsworkImg().split(",")[i]);
                                imageList.add(selectImageItem);
                            }
                            Intent intentPicture = new Intent(getActivity(), ShowListPicturesActivity.class);
                            intentPicture.putExtra("piction_path", imageList);
                            intentPicture.putExtra("inforMsg", mRightSelected.getNewsworkInfor());
                            getActivity().startActivity(intentPicture);
                        }
                    }
            );
            initSelectedView(mLeftSelectedView, mLeftSelected);
            initSelectedView(mRightSelectedView, mRightSelected);
        }
        return convertView;
    }

    private void initSelectedView(View mSelectedView, WorkModel selected) {
        // INVISIBLE rather than GONE keeps the hidden half's layout space.
        if (selected == null) {
            mSelectedView.setVisibility(View.INVISIBLE);
        } else {
            mSelectedView.setVisibility(View.VISIBLE);
            final SimpleDraweeView mIvCover =  ViewHolder.get(mSelectedView,R.id.guide_image);
            TextView changan_title =  ViewHolder.get(mSelectedView,R.id.changan_title);
            TextView yulequan_comment =  ViewHolder.get(mSelectedView,R.id.yulequan_comment);

            // The cast assumes the cover sits in a RelativeLayout. Any failure is printed, and the
            // cover then keeps its layout height.
            try {
                RelativeLayout.LayoutParams mRLLayoutParams = (RelativeLayout.LayoutParams) mIvCover.getLayoutParams();
                mRLLayoutParams.height = mSelectedHeight;
                mIvCover.setLayoutParams(mRLLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final ItemHolder itemHolder = new ItemHolder(mSelectedView);

            // The cover comes from the mainImg/ folder under the server base path, apart from the
            // gallery images used on click.
            Uri uIconuri=Uri.parse("http://203.0.113.10/university/"+"mainImg/"+selected.getNewsworkImage());
            FrescoUtils.initDraweeController(mIvCover,uIconuri);
            changan_title.setText(selected.getNewsworkTitle());
            // The view-count label is a fixed string, not read from the entry.
            yulequan_comment.setText("0次浏览");
        }
    }

    //ViewHodler
    static class ItemHolder {

        TextView yulequan_comment;
        TextView changan_title;
        SimpleDraweeView guide_image;

        public ItemHolder(View root) {
            yulequan_comment = (TextView) root.findViewById(R.id.yulequan_comment);
            changan_title = (TextView) root.findViewById(R.id.changan_title);
            guide_image = (SimpleDraweeView) root.findViewById(R.id.guide_image);
        }

    }

}
