/*
 * Shows the signed-in user's profile screen: the avatar, name and major read from MemberUserUtils
 * storage, plus rows that open other activities. Tapping the avatar opens SelectImagesActivity for
 * a result, and the picked path is then passed on to ImageActivity. When a response with action id
 * 2 arrives, the returned image path is saved into the stored UserModel. While the fragment is
 * registered between onResume and onDestroy, update reloads the avatar from that stored model
 * whenever MeUIObservable notifies it.
 */
package com.bratatix.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.adapter.SelectedImageAdapter;
import com.bratatix.base.BaseFragment;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.SelectImageItem;
import com.bratatix.model.UserModel;
import com.bratatix.observable.MeUIObservable;
import com.bratatix.photo.ui.SelectImagesActivity;
import com.bratatix.ui.ImageActivity;
import com.bratatix.ui.MyWorInforkActivity;
import com.bratatix.ui.user.MyTopicActivity;
import com.bratatix.ui.user.SoftMessageActivity;
import com.bratatix.util.CustomToast;
import com.bratatix.util.FrescoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The rows are given this fragment as their click listener, so a superclass must supply the
 * OnClickListener type; Observer lets MeUIObservable push avatar refreshes.
 */
public class MeFragment extends BaseFragment implements Observer{
	private View rootView;
	private RelativeLayout mrlXuQiu;
	private RelativeLayout mrlShare;
	private TextView mtvNameMsg;
	private TextView mtvMajorMsg;
	private SimpleDraweeView mRcUser;
	private List<String> imgstmppath = new ArrayList<>();
	
	/**
	 * Only its size is read, and it is sent to the picker as image_count.
	 */
	private ArrayList<SelectImageItem> imageItems = new ArrayList<>();
	private SelectedImageAdapter selectedImageAdapter;
	/**
	 * Holds the last path taken from the picker's images list.
	 */
	private String picPath = null;
	Bitmap bitmap;
	private String updateImagePath;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 rootView= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_content, null);
		 // initWidget has to run first, because initData draws into mRcUser, which initWidget
		 // looks up.
		 initWidget();
		 initData();
        return rootView;
	}
	@Override
	public void onClick(View v) {
		   // Each case opens the activity for the row whose id was clicked; ids not listed do
		   // nothing.
		   switch (v.getId()) {
		case R.id.mrlXuQiu:
			Intent mrlXuQiu=new Intent(getActivity(), MyTopicActivity.class);
			getActivity().startActivity(mrlXuQiu);
			break;
		case R.id.mrlShare:
			Intent mrlShare=new Intent(getActivity(), SoftMessageActivity.class);
			getActivity().startActivity(mrlShare);
			break;
		case R.id.mrlwork:
			Intent mrlwork=new Intent(getActivity(), MyWorInforkActivity.class);
			getActivity().startActivity(mrlwork);
			break;
		default:
			break;
		}
	}
	@Override
	public void initWidget() {
		mrlXuQiu=(RelativeLayout) rootView.findViewById(R.id.mrlXuQiu);
		mrlXuQiu.setOnClickListener(this);
		mrlShare=(RelativeLayout) rootView.findViewById(R.id.mrlShare);
		mrlShare.setOnClickListener(this);	
		mtvNameMsg = (TextView) rootView.findViewById(R.id.mtvNameMsg);
		mtvMajorMsg = (TextView) rootView.findViewById(R.id.mtvMajorMsg);
		mRcUser = (SimpleDraweeView) rootView
				.findViewById(R.id.mRcUser);
		mRcUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Users whose login flag matches the checked value get only a toast, so the picker
				// never opens for them.
				if(MemberUserUtils.getLoginFlag(getActivity()).equals("QQ")){
					CustomToast.showToast(getActivity(), "QQ用户不可修改头像");
				}
				else{
					updateImgage();
				}
			}
		});		
	}
	@Override
	public void initData() {
		 // The profile is stored as one bean under this key, and callBackSuccess and update read
		 // or write the same key.
		 UserModel userModel = (UserModel) MemberUserUtils.getBean(getActivity(), "user_messgae");
		 if(MemberUserUtils.getLoginFlag(getActivity()).equals("QQ")){
			 // For the matching login flag the stored icon string is already a full URI; other
			 // users get a server path prefixed with the base URL.
			 Uri uIconuri=Uri.parse(MemberUserUtils.getUserIcon(getActivity()));  
			 FrescoUtils.initDraweeController(mRcUser, uIconuri);
		 }else{
			 Uri uIconuri=Uri.parse("http://203.0.113.10/university/"+userModel.getUserImg());  
			 FrescoUtils.initDraweeController(mRcUser, uIconuri);
		 }
		mtvNameMsg.setText(MemberUserUtils.getName(getActivity()));
		mtvMajorMsg.setText(MemberUserUtils.getMajorInfor(getActivity()));
	}
	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		// Only action id 2 is handled here; its data field carries the new image path.
		switch (actionId) {
		case 2:
			 CustomToast.showToast(getActivity(), entry.getRepMsg());
			 String imagePath = entry.getData();
			// Read, change and write back, so the rest of the stored profile is kept and only
			// userImg is replaced.
			UserModel userModel = (UserModel) MemberUserUtils.getBean(getActivity(), "user_messgae");
			userModel.setUserImg(imagePath);
			MemberUserUtils.putBean(getActivity(),"user_messgae",userModel);
			  break;
		   default:
			break;
		}
	}
	
	private void updateImgage(){	
	   Intent intentImages = new Intent(getActivity(), SelectImagesActivity.class);
	   // Sent as request code 1 with a limit of 2, and the result is matched in onActivityResult.
	   intentImages.putExtra("image_count", imageItems.size());
	   intentImages.putExtra("max_count", 2);
	   startActivityForResult(intentImages, 1);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("pony_log", "------requestCode-----" + requestCode);
		// A cancelled picker can return null data, and this check skips it; action -1, meaning no
		// action extra, matches neither branch.
		if (requestCode == 1 && data != null) {
			// Action 0 means a camera shot, with its file path in camera_path.
			if (data.getIntExtra("action", -1) == 0) {
				Uri uri = data.getData();
				String cameraPath = data.getStringExtra("camera_path");
				File foot = new File(cameraPath);			
				Intent intent = new Intent(getActivity(), ImageActivity.class);
				intent.putExtra("imgPath", cameraPath);
				getActivity().startActivity(intent);
			} else if (1 == data.getIntExtra("action", -1)) {
				ArrayList<CharSequence> charSequences = data.getCharSequenceArrayListExtra("images");
				// With several paths only the last is kept: for ["a.jpg", "b.jpg"], picPath ends
				// as "b.jpg".
				for (CharSequence ss : charSequences) {
					picPath = ss.toString();
				}
				    Intent intent = new Intent(getActivity(), ImageActivity.class);
	       			intent.putExtra("imgPath", picPath);
	       			getActivity().startActivity(intent);
			}
		}
	}
	@Override
	public void onResume() {
		// This runs on every resume, but java.util.Observable does not add the same observer
		// twice, so the listener stays registered once.
		super.onResume();
		/**
		 * 注册观察者
		 */
		MeUIObservable.getInstance().addObserver(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		/**
		 * 移除观察者
		 */
		MeUIObservable.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object o) {	
		// Matching login-flag users keep their stored icon URI, so a refresh does not replace it
		// with a server path.
		if(MemberUserUtils.getLoginFlag(getActivity()).equals("QQ")){
			return;
		}
		UserModel userModel = (UserModel) MemberUserUtils.getBean(getActivity(), "user_messgae");
		Uri uIconuri=Uri.parse("http://203.0.113.10/university/"+userModel.getUserImg());  
		FrescoUtils.initDraweeController(mRcUser, uIconuri);
	}
  
}
