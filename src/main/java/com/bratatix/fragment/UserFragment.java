/*
 * Shows the signed-in user's profile page: name, avatar, a score number, a word grid and rows that
 * open other screens. onCreateView inflates the layout, initWidget binds the views and click
 * handlers, and initData loads the avatar and sends the score query. Server replies come back
 * through callBackSuccess, keyed by action id, and action 3 fills the score views. While
 * registered with MeUIObservable, each notification reaches update, which refetches the score and
 * reloads the avatar. Tapping the avatar opens an image picker, and its result opens ImageActivity
 * with the chosen path.
 */
package com.bratatix.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratatix.R;
import com.bratatix.adapter.SelectedImageAdapter;
import com.bratatix.adapter.WordAdapter;
import com.bratatix.base.BaseFragment;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.MeScoreTypeStateModel;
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
import com.bratatix.view.GridviewForScrollView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.http.AjaxParams;

/**
 * 个人中心Fragment
 */
public class UserFragment extends BaseFragment implements Observer{
	/**
	 * Set once in onCreateView; every findViewById in initWidget depends on it already being
	 * inflated.
	 */
	private View rootView;
	private RelativeLayout mrlXuQiu, mrlwork, mrlShare, mrlYiJian, mrlMessage,
			mrlCollect,mrlUser;
	private TextView mbinumber;
	private SimpleDraweeView mRcUser;
	 private TextView mTvTitle,mtvName;
	  private LinearLayout mllNo;
	   private ImageView mIvBack;
		Bitmap bitmap ;
		private GridviewForScrollView mgvWorkView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent ignores the root element's layout_ attributes. initWidget
		// must run before initData, because initData writes into the views it binds.
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_user, null);
		initWidget();
		initData();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.mrlShare://软件评价
			intent = new Intent(getActivity(), SoftMessageActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.mrlXuQiu://我的需求
			intent = new Intent(getActivity(), MyTopicActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.mrlwork://我的作品
			intent = new Intent(getActivity(), MyWorInforkActivity.class);
			getActivity().startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * The fragment itself is the click listener for the rows, while the avatar gets its own
	 * listener below.
	 */
	@Override
	public void initWidget() {
		mbinumber = (TextView) rootView.findViewById(R.id.mbinumber);
		mrlXuQiu = (RelativeLayout) rootView.findViewById(R.id.mrlXuQiu);
		mrlXuQiu.setOnClickListener(this);
		mrlwork = (RelativeLayout) rootView.findViewById(R.id.mrlwork);
		mrlwork.setOnClickListener(this);
		mrlShare = (RelativeLayout) rootView.findViewById(R.id.mrlShare);
		mrlShare.setOnClickListener(this);
		mrlYiJian = (RelativeLayout) rootView.findViewById(R.id.mrlYiJian);
		mrlMessage = (RelativeLayout) rootView.findViewById(R.id.mrlMessage);
		mrlCollect = (RelativeLayout) rootView.findViewById(R.id.mrlCollect);
		mtvName = (TextView) rootView.findViewById(R.id.mtvNameMsg);
		mrlUser = (RelativeLayout) rootView.findViewById(R.id.mrlUser);
		mRcUser=(SimpleDraweeView) rootView.findViewById(R.id.mRcUser);
		mgvWorkView=(GridviewForScrollView) rootView.findViewById(R.id.mgvWorkView);
		mrlUser.setOnClickListener(this);
		mrlMessage.setOnClickListener(this);
		mrlCollect.setOnClickListener(this);
		mrlYiJian.setOnClickListener(this);
		mRcUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// A QQ login takes its avatar from the QQ profile (see initData), so only other logins
			// reach the picker.
			if(MemberUserUtils.getLoginFlag(getActivity()).equals("QQ")){
				CustomToast.showToast(getActivity(), "QQ用户不可修改头像");
			}else{
				updateImgage();
			}
			}
		});
	}

   @Override
   public void initData() {   
	     // The bean stored under "user_messgae" holds the UserModel, whose image field is a
	     // relative path appended to the server base in the else branch.
	     UserModel userModel = (UserModel) MemberUserUtils.getBean(
					getActivity(), "user_messgae");  
	     if(MemberUserUtils.getLoginFlag(getActivity()).equals("QQ")){
	 		Uri uIconuri = Uri.parse(MemberUserUtils.getUserIcon(getActivity()));
			FrescoUtils.initDraweeController(mRcUser, uIconuri);
	     }else{
	 		Uri uIconuri = Uri.parse("http://203.0.113.10/university/"+userModel.getUserImg());
			FrescoUtils.initDraweeController(mRcUser, uIconuri);
		}
	   mtvName.setText(MemberUserUtils.getName(getActivity()));
	   // Passes false as httpPost's isShow flag.
	   queryTotalScore(false);
   } 

   @Override
	public void onResume() {
		super.onResume();
		// Registered on each resume but removed only in onDestroy; java.util.Observable ignores an
		// observer that is already in its set, so repeated resumes still register once.
		MeUIObservable.getInstance().addObserver(this);
	}
   @Override
	public void onDestroy() {
		super.onDestroy();
		MeUIObservable.getInstance().deleteObserver(this);
	}
   
	// 查询总积分
	private void queryTotalScore(boolean isShow) {
		// The date is formatted in the device's default time zone as a four-digit year, month and
		// day joined by hyphens.
		final SimpleDateFormat dfWork = new SimpleDateFormat("yyyy-MM-dd");
		AjaxParams params = new AjaxParams();
		params.put("action_flag", "queryTotalScore");
		params.put("userSignUserId", MemberUserUtils.getUid(getActivity()));
		params.put("storyType", "2");
		params.put("userId", MemberUserUtils.getUid(getActivity()));
		params.put("queryDate", dfWork.format(new Date()));
		// Action id 3 routes the reply to case 3 of callBackSuccess.
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/SignAction", params, 3, isShow, "正在...");
	}
	
	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
		// Saves the image path returned in the data into the stored user bean, so a later update
		// or initData builds the avatar address from it.
		case 2:
			CustomToast.showToast(getActivity(), entry.getRepMsg());
			String imagePath=entry.getData();
			UserModel userModel = (UserModel) MemberUserUtils.getBean(
					getActivity(), "user_messgae");
			userModel.setUserImg(imagePath);
			MemberUserUtils.putBean(getActivity(),"user_messgae",userModel);
			break;
		// Action 3 is the score query sent by queryTotalScore. The grid and the number update only
		// when the response message and its data are non-empty.
		case 3:
			if (entry.getRepMsg() != null
					&& !TextUtils.isEmpty(entry.getRepMsg())) {
				// Gson returns null for empty JSON text, which the following check handles by
				// leaving the current views unchanged.
				MeScoreTypeStateModel meScoreTypeStateModel = mGson.fromJson(
						entry.getData(), MeScoreTypeStateModel.class);
				if (meScoreTypeStateModel == null) {
					break;
				}
				mbinumber.setText(meScoreTypeStateModel.getSroceInfor());
				WordAdapter wordAdapter = new WordAdapter(
						getActivity(), meScoreTypeStateModel.getWordArray());
				mgvWorkView.setAdapter(wordAdapter);
			}
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// A change notification refetches the score and reloads the avatar from the stored user
		// bean, which holds the uploaded image. QQ users keep their QQ avatar, as in initData.
		queryTotalScore(false);  
		if(MemberUserUtils.getLoginFlag(getActivity()).equals("QQ")){
			return;
		}
		UserModel userModel = (UserModel) MemberUserUtils.getBean(
				getActivity(), "user_messgae"); 
		Uri uIconuri = Uri.parse("http://203.0.113.10/university/"+userModel.getUserImg());
		FrescoUtils.initDraweeController(mRcUser, uIconuri);
	}
	/**
	 * imageItems stays empty in this class, so the picker is told zero images are already
	 * selected.
	 */
	private ArrayList<SelectImageItem> imageItems = new ArrayList<SelectImageItem>();
	private SelectedImageAdapter selectedImageAdapter;
	private List<String> imgstmppath = new ArrayList<String>();
	private void updateImgage(){
		Intent intentImages = new Intent(getActivity(),
				SelectImagesActivity.class);
		intentImages.putExtra("image_count", imageItems.size());
		// Lets the picker return at most two images, though only one is used below.
		intentImages.putExtra("max_count", 2);
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(intentImages, 1);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("pony_log", "------requestCode-----" + requestCode);
		// A null result intent, such as a cancelled picker, is ignored. The "action" extra tells
		// the source apart: 0 for a camera shot whose path comes in camera_path, and 1 for a
		// gallery list in images. Any other value does nothing.
		if (requestCode == 1 && data != null) {
			if (data.getIntExtra("action", -1) == 0) {
				Uri uri = data.getData();
				String camera_path = data.getStringExtra("camera_path");
				File file = new File(camera_path);
				Intent intent = new Intent(getActivity(), ImageActivity.class);
				intent.putExtra("imgPath", camera_path);
				getActivity().startActivity(intent);
			} else if (1 == data.getIntExtra("action", -1)) {
				ArrayList<CharSequence> selectedImages = data
						.getCharSequenceArrayListExtra("images");
				// Only the last entry survives the loop. Picking paths [a, b] leaves picPath equal
				// to b, and an empty list leaves picPath at its previous value.
				for (CharSequence ss : selectedImages) {
					picPath = ss.toString();
				}	
				 Intent intent = new Intent(getActivity(), ImageActivity.class);
				 intent.putExtra("imgPath", picPath);
				 getActivity().startActivity(intent);
				}
		}
	}	
	/**
	 * Kept as a field, so the last gallery pick persists across results for the life of the
	 * fragment.
	 */
	private String picPath = null;
	private String updateImagePath;
}
