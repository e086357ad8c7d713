/*
 * Shows one picture of a swipeable gallery, loaded from a URL argument with a fade-in and a
 * loading placeholder, under an "n/total" caption. onCreateView inflates the layout and reads url,
 * index and size from the arguments. onViewCreated then finds the views and starts the image load,
 * but only while the fragment is attached to an activity.
 */
package com.bratatix.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratatix.R;
import com.bratatix.photo.BasicTrackFragment;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.bratatix.util.LoadingDialog;

public class PictureSlideGifFragment extends BasicTrackFragment implements PhotoViewAttacher.OnViewTapListener, View.OnLongClickListener
{
    private View mContentView;

    /** 局部进度条 */
    public LoadingDialog mdialog;
    private String mUrl;
    /** 处理好的Bitmap */
    private Bitmap mCacheBitmap;
    TextView titleView;
    private ImageView page_image_gif;
    private int index;
    private int size;

    public PictureSlideGifFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContentView = inflater.inflate(R.layout.fragment_picture_slide_title_gif,
                container,
                false);
        Bundle bundle = getArguments();
        // Arguments must be set before the fragment is shown, because getArguments() is used
        // without a null check; a missing int key reads as 0.
        mUrl = bundle.getString("url");
        index = bundle.getInt("index");
        size = bundle.getInt("size");
        
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if(getActivity() != null)
        {
            init();
        }
    }

    private void init()
    {
        // 图片只设置图片链接，无须设置图片ID编号
        mdialog = new LoadingDialog(getActivity(), "正在加载");
        page_image_gif = (ImageView) mContentView.findViewById(R.id.page_image_gif);

        LinearLayout llRoot = (LinearLayout) mContentView.findViewById(R.id.show_title_msg);
        titleView =(TextView)llRoot.findViewById(R.id.titleName);
        // index counts from 0, so index 2 of size 5 shows "3/5".
        titleView.setText((index+1) + "/" + size);

        // With no url, no load is started and the image view keeps what the layout gives it.
        if(mUrl != null)
        {
            Glide.with(this).load(mUrl).crossFade()
                    .placeholder(R.drawable.loading_progress).into(page_image_gif);
        }
    }

    @Override
    public void onViewTap(View view, float x, float y)
    {

    }

    @Override
    public boolean onLongClick(View v)
    {
        if(getActivity() != null && mCacheBitmap != null)
        {
        }
        return false;
    }
}
