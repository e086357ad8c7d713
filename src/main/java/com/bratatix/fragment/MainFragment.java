/*
 * Builds the app's home feed and posts a daily sign-in for the current user. On creation it starts
 * a one-shot AMap location request, shows a loading page, then posts two requests: one for the
 * aggregated home page and one for the sign-in. Every reply returns through callBackSuccess or
 * callBackAllFailure, keyed by action id. Aggregate replies refill the section lists, and
 * paraseData turns them into headers and paired rows in mItemList. Pull-to-refresh resets the
 * paging flags and repeats the aggregate request, load-more asks for the next page under
 * REQUEST_LIST, and a successful sign-in (id 3) chains into the score post (id 6).
 */
package com.bratatix.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.bratatix.R;
import com.bratatix.app.UniversityApplication;
import com.bratatix.base.BaseItem;
import com.bratatix.base.ListItemFragment;
import com.bratatix.base.LoadMoreListView;
import com.bratatix.base.OtherPageManager;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.item.IndexChoiceItem;
import com.bratatix.item.IndexCodeItem;
import com.bratatix.item.IndexTopItem;
import com.bratatix.item.IndexVideoItem;
import com.bratatix.item.IndexWorkItem;
import com.bratatix.item.PaperListItem;
import com.bratatix.item.ScenChoiceItem;
import com.bratatix.item.TipItem;
import com.bratatix.item.TipNewsItem;
import com.bratatix.item.TopBannerItem;
import com.bratatix.model.BannerModel;
import com.bratatix.model.CodeFileModel;
import com.bratatix.model.MainListModel;
import com.bratatix.model.PaperModel;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.VideoModel;
import com.bratatix.model.WorkModel;
import com.bratatix.swipeRefreshLayout.SwipeRefreshLayout;
import com.bratatix.util.CommonUtil;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.xci.encrypt.StringEncrypt;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class MainFragment extends ListItemFragment implements SwipeRefreshLayout.OnRefreshListener, AMapLocationListener {
	// 获取列表
	private static final int REQUEST_LIST = 1;

	// 获取列表
	private static final int USER_AND_LIST = 2;
	private View view;
	/**
	 * Backing list for the adapter, returned by getItems and rebuilt by paraseData.
	 */
	private ArrayList<BaseItem> mItemList = new ArrayList<BaseItem>();
	/**
	 * Banner copies with their image paths prefixed by the server path; only a refresh clears it.
	 */
	private ArrayList<BannerModel> mListBanner = new ArrayList<BannerModel>();
	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Collects every page handed to paraseData; when a load-more page comes back empty, its size
	 * decides between NONERESULT and the empty page.
	 */
	List<VideoModel> listAllCode = new ArrayList<VideoModel>();
	/**
	 * These six lists are replaced wholesale by each aggregate response before paraseData reads
	 * them.
	 */
	List<BannerModel> listBanner = new ArrayList<BannerModel>();
	List<CodeFileModel> listShare = new ArrayList<CodeFileModel>();
	List<VideoModel> listPlay = new ArrayList<VideoModel>();
	List<VideoModel> listLIke = new ArrayList<VideoModel>();
	List<WorkModel> listWork = new ArrayList<WorkModel>();
	List<PaperModel> listPaper = new ArrayList<PaperModel>();
	/**
	 * Refresh and load-more both check this before sending a request.
	 */
	private boolean canRequestData = true;
	/**
	 * Set by pull-to-refresh and cleared by load-more; while true, paraseData empties listAllCode,
	 * mItemList and mListBanner before rebuilding, while the first load starts with false and
	 * clears nothing.
	 */
	private boolean hasRefresh = false;
	/**
	 * One-based page number sent as "page": refresh resets it to 1 and each load-more adds one, so
	 * two load-mores after a refresh request page 3.
	 */
	private int PAGEINDEX = 1;
	private int PAGECOUNT = 6;
	private String ERROR_DESC = "0";
	/**
	 * When true, paraseData skips the whole header section and only appends the page to
	 * listAllCode.
	 */
	private boolean isLoadMore = false;
	private OtherPageManager mOtherPagerManager;
	private boolean isPrepared;

	public static Fragment newInstance() {
		return new MainFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		// Switches the refresh layout between loading, empty and net-error pages; a retry shows
		// loading again and repeats the aggregate request with the current page.
		mOtherPagerManager = new OtherPageManager(view, R.id.refresh_layout) {
			@Override
			public void onNetErrorRetry() {
				super.onNetErrorRetry();
				mOtherPagerManager.showLoading();
				listMainPhone(false);
			}
		};
		// initWidget must run first because it creates mRefreshLayout and shows the loading page
		// that the responses later hide or replace.
		initWidget();
		initData();

		return view;
	}

	@Override
	public void initWidget() {
		// One-shot location in battery-saving mode; the result arrives at onLocationChanged on
		// this fragment.
		mlocationClient = new AMapLocationClient(getActivity());
		mLocationOption = new AMapLocationClientOption();
		mlocationClient.setLocationListener(this);
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		mLocationOption.setInterval(2000);
		mLocationOption.setOnceLocation(true);
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.startLocation();
		mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		mRefreshLayout.setOnRefreshListener(this);
		mOtherPagerManager.showLoading();

	}

	@Override
	public void initData() {
		// The aggregate request fills the feed, and the sign-in post's success later triggers
		// addSignTopic.
		listMainPhone(false);
		signPost(false);

	}

	@Override
	public ArrayList<BaseItem> getItems() {
		return mItemList;
	}

	@Override
	protected int getResourceId() {
		return R.layout.fragment_main_index;
	}

	@Override
	public void onClick(View v) {

	}

	// ======================================================友盟统计

	@Override
	public void onResume() {
		super.onResume();
		// Reports page "1" with an "infor" attribute and starts the page and duration tracking
		// that onPause ends.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("infor", "main");
		MobclickAgent.onEventObject(getActivity(), "1", map);
		MobclickAgent.onPageStart("1"); // 统计页面
		MobclickAgent.onEvent(getActivity(), "1");
		MobclickAgent.onResume(getActivity()); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("1");
		MobclickAgent.onPause(getActivity());
	}

	// ========================================================

	@Override
	public void onRefresh() {
		// Without a network the spinner stops and a toast shows, and the paging state stays
		// unchanged.
		if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
			mRefreshLayout.setRefreshing(false);
			ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
			return;
		}
		if (canRequestData) {
			// Resetting these makes the next paraseData clear everything and rebuild from page 1.
			ERROR_DESC = "0";
			hasRefresh = true;
			PAGEINDEX = 1;
			isLoadMore = false;
			listMainPhone(false);
		}
	}

	@Override
	public void onLoadMore(View view) {
		if (!CommonUtil.checkNet(UniversityApplication.getInstance())) {
			mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
			ToastUtil.ShowCentre(getActivity(), getString(R.string.err_net_toast));
			return;
		}
		if (canRequestData) {
			super.onLoadMore(view);
			hasRefresh = false;
			isLoadMore = true;
			PAGEINDEX = PAGEINDEX + 1;
			// Further load-more triggers are turned off while this page is being requested.
			setLoadMoreenable(false);
			mOtherPagerManager.hideLoading();
			listVideoMessage(false);
		}
	}

	/**
	 * @Description 获取banner的位置
	 * @return
	 */
	public Rect getBannerRect() {
		try {
			// A rect is given only while the list is scrolled to its top, when the banner can be
			// on screen.
			if (mListView != null && mListView.getFirstVisiblePosition() == 0 && getActivity() != null) {
				int mViewPagerWidth = UniversityApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
				// Height is half the screen width plus 36dp as converted by CommonUtil.dip2px; a
				// 1080px-wide screen gives 540px plus that converted value.
				int mViewPagerHeight = mViewPagerWidth * 4 / 8 + CommonUtil.dip2px(getActivity(), 36);
				return new Rect(0, 0, mViewPagerWidth, mViewPagerHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null comes back when the list is scrolled away from its top or the lookup throws.
		return null;
	}

	/**
	 * 获取代码 手机显示信息
	 * 
	 * @param isShow
	 */
	private void listMainPhone(boolean isShow) {
		AjaxParams params = new AjaxParams();
		// Here action_flag goes through StringEncrypt, while the sign-in and score posts send
		// theirs as plain text.
		params.put("action_flag", StringEncrypt.encrypt("listMainNewsInforPhone"));
		params.put("page", "" + PAGEINDEX);
		params.put("size", "" + PAGECOUNT);
		// The reply comes back to callBackSuccess with USER_AND_LIST, and isShow with the message
		// is passed on to httpPost.
		httpPost("http://203.0.113.1/UniversityAdministration/servlet/VideoAction", params, USER_AND_LIST, isShow, "正在...");
	}

	/**
	 * 获取所有帖子
	 * 
	 * @param isShow
	 */
	private void listVideoMessage(boolean isShow) {
		AjaxParams params = new AjaxParams();
		params.put("action_flag", StringEncrypt.encrypt("listVideoMessage"));
		params.put("page", "" + PAGEINDEX);
		params.put("size", "" + PAGECOUNT);
		// Its reply is routed to the REQUEST_LIST branch, which appends the page or marks the end
		// of the list.
		httpPost("http://203.0.113.1/UniversityAdministration/servlet/VideoAction", params, REQUEST_LIST, isShow, "正在...");
	}

	/**
	 * 签到
	 * 
	 * @param isShow
	 */
	private void signPost(boolean isShow) {
		// Sends a fixed score of "5" with the stored user id and name and today's date as
		// yyyy-MM-dd; its success (id 3) calls addSignTopic.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		AjaxParams params = new AjaxParams();
		params.put("action_flag", "addMessage");
		params.put("userSignScore", "5");
		params.put("userSignUserId", MemberUserUtils.getUid(getActivity()));
		params.put("userSignUserName", MemberUserUtils.getName(getActivity()));
		params.put("userSignTime", df.format(new Date()));
		httpPost("http://203.0.113.1/UniversityAdministration/servlet/SignAction", params, 3, isShow, "正在...");
	}

	/**
	 * 添加积分
	 * 
	 * @param isShow
	 */
	private void addSignTopic(boolean isShow) {
		// Posts a fixed scoreNumber "1" for the stored user under story "14", dated today; its
		// success (id 6) shows the sign-in toast.
		SimpleDateFormat dfWork = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		AjaxParams params = new AjaxParams();
		params.put("action_flag", "addMessage");
		params.put("workScoreUserId", MemberUserUtils.getUid(getActivity()));
		params.put("workScoreStoryId", "14");
		params.put("scoreNumber", "1");
		params.put("workScoreTime", dfWork.format(new Date()));
		httpPost("http://203.0.113.1/UniversityAdministration/servlet/WorkScoreAction", params, 6, isShow, "正在...");
	}

	// *******************************************************************************************************************
	// 请求命令统一返回方法
	// *******************************************************************************************************************
	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
		case REQUEST_LIST:
			// The spinner stops at once, but parsing happens only when the reply message is
			// non-empty.
			mRefreshLayout.setRefreshing(false);
			mOtherPagerManager.hideLoading();
			if (entry.getRepMsg() != null && !(TextUtils.isEmpty(entry.getRepMsg()))) {
				Type type = new TypeToken<List<VideoModel>>() {
				}.getType();
				List<VideoModel> list_result = mGson.fromJson(entry.getData(), type);
				// A non-empty page reaches paraseData with isLoadMore set, so it only grows
				// listAllCode, and the list is then marked LOADEND.
				if (list_result.size() > 0) {
					paraseData(list_result, false);
					mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
					mRefreshLayout.setRefreshing(false);
				} else {
					// An empty page ends paging with NONERESULT if items were already loaded, and
					// otherwise shows the empty page.
					if (listAllCode.size() > 0) {
						mListView.finishLoadMore(LoadMoreListView.LoadStatus.NONERESULT);
					} else {
						mRefreshLayout.setRefreshing(false);
						mOtherPagerManager.hideLoading();
						mOtherPagerManager.showEmptyPage("为啥一个人都不关注!");
					}
				}
			}
			break;

		case USER_AND_LIST:
			mRefreshLayout.setRefreshing(false);
			mOtherPagerManager.hideLoading();
			// LOADEND is set before parsing, so the list footer resets even when the message is
			// empty.
			mListView.finishLoadMore(LoadMoreListView.LoadStatus.LOADEND);
			if (entry.getRepMsg() != null && !(TextUtils.isEmpty(entry.getRepMsg()))) {
				// The response carries every section list plus codeMore, which is passed as the
				// first page of items.
				MainListModel mainIndexModel = mGson.fromJson(entry.getData(), MainListModel.class);
				listBanner = mainIndexModel.getBannerMessage();
				listWork = mainIndexModel.getCodeWork();
				listShare = mainIndexModel.getListShare();
				listPlay = mainIndexModel.getListPlay();
				listLIke = mainIndexModel.getListLIke();
				listPaper = mainIndexModel.getListPaper();
				paraseData(mainIndexModel.getCodeMore(), false);
			}
			break;
		// 积分添加成功
		case 6:
			CustomToast.showToast(getActivity(), "签到成功+5M币");
			break;
		// 签到成功后添加积分
		case 3:
			addSignTopic(false);
			break;
		default:
			break;
		}
		// After every response the banner rect is recomputed, so the swipe layout does not
		// intercept gestures over the banner, and the adapter is refreshed.
		mRefreshLayout.setNoneInterceptRect(getBannerRect());
		notifyDataSetChanged();
	}

	/**
	 * @param strMsg
	 * @param actionId 请求失败调用
	 */
	@Override
	protected void callBackAllFailure(String strMsg, int actionId) {
		super.callBackAllFailure(strMsg, actionId);
		// A failed aggregate request shows the net-error page, whose retry repeats it; a failed
		// page marks load-more ERROR; failures of other ids are ignored here.
		if (actionId == USER_AND_LIST) {
			mRefreshLayout.setRefreshing(false);
			mOtherPagerManager.showNetError();
		} else if (actionId == REQUEST_LIST) {
			mListView.finishLoadMore(LoadMoreListView.LoadStatus.ERROR);
		}
	}

	/**
	 * Ensures the superclass reset() runs only once, on the first paraseData call.
	 */
	boolean resetFag = false;

	/**
	 * @param list_result 显示帖子列表
	 */
	private void paraseData(List<VideoModel> list_result, boolean fromNet) {
		if (!resetFag) {
			reset();
			resetFag = true;
		}
		try {
			if (fromNet) {
				mItemList.clear();
			}

			// Only a pull-to-refresh clears state, so the first load builds on the empty initial
			// lists.
			if (hasRefresh) {
				listAllCode.clear();
				mItemList.clear();
				mListBanner.clear();
			}

			// The header section is built in a fixed order: top item, banner, scene choice, choice
			// entry, then the work, share, play, like and paper sections, each after its tip
			// header.
			if (!isLoadMore) {
				IndexTopItem topItem = new IndexTopItem();
				mItemList.add(topItem);

				for (int i = 0; i < listBanner.size(); i++) {
					// Each banner is copied with type "banner", its tip turned into a string and
					// its image prefixed with the server path.
					BannerModel bannerBean = new BannerModel();
					bannerBean.setBannerTitle(listBanner.get(i).getBannerTitle());
					bannerBean.setBannerMessage(listBanner.get(i).getBannerMessage());
					bannerBean.setBannerTime(listBanner.get(i).getBannerTime());
					bannerBean.setBannerId(listBanner.get(i).getBannerId());
					bannerBean.setBannerType("banner");
					bannerBean.setBannerNumber(listBanner.get(i).getBannerNumber());
					bannerBean.setBannerTip(listBanner.get(i).getBannerTip() + "");
					bannerBean.setBannerImage("http://203.0.113.1/university/" + listBanner.get(i).getBannerImage());
					mListBanner.add(bannerBean);
				}

				// bannner
				TopBannerItem topBannerItem = new TopBannerItem(mListBanner);
				mItemList.add(topBannerItem);
				mItemList.add(new ScenChoiceItem(mListBanner));
				mItemList.add(new IndexChoiceItem());

				TipNewsItem newsnewItem = new TipNewsItem("最新需求展示", R.mipmap.icon_newss);
				mItemList.add(newsnewItem);
				try {
					// Two works go on each row with a null right side for an odd count, so five
					// works give rows (0,1), (2,3) and (4,null).
					for (int i = 0; i < listWork.size(); i += 2) {

						try {
							WorkModel leftWork = listWork.get(i);
							WorkModel rightWork = null;
							if (i + 1 < listWork.size()) {
								rightWork = listWork.get(i + 1);
							}
							IndexWorkItem workItem = new IndexWorkItem(leftWork, rightWork) {
								@Override
								public void callParent(Object obj, int position) {
									super.callParent(obj, position);
								}
							};
							mItemList.add(workItem);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				TipItem videotip = new TipItem("毕设源码分享下载", R.mipmap.icon_newss);
				mItemList.add(videotip);
				// Each shared code file gets its own full-width row.
				for (int i = 0; i < listShare.size(); i++) {
					IndexCodeItem indexHotItem = new IndexCodeItem(listShare.get(i));
					mItemList.add(indexHotItem);
				}

				TipItem palyItem = new TipItem("最新源码", R.mipmap.icon_newss);
				mItemList.add(palyItem);
				try {
					// The same two-per-row pairing as the work section, applied to the newest
					// videos.
					for (int i = 0; i < listPlay.size(); i += 2) {
						try {
							VideoModel leftVideo = listPlay.get(i);
							VideoModel rightVideo = null;
							if (i + 1 < listPlay.size()) {
								rightVideo = listPlay.get(i + 1);
							}
							IndexVideoItem videoItem = new IndexVideoItem(leftVideo, rightVideo) {
								@Override
								public void callParent(Object obj, int position) {
									super.callParent(obj, position);
								}
							};
							mItemList.add(videoItem);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				TipItem loveItem = new TipItem("评价最高", R.mipmap.icon_newss);
				mItemList.add(loveItem);
				try {
					// The same two-per-row pairing, applied to the most liked videos.
					for (int i = 0; i < listLIke.size(); i += 2) {
						try {

							VideoModel leftVideo = listLIke.get(i);
							VideoModel rightVideo = null;
							if (i + 1 < listLIke.size()) {
								rightVideo = listLIke.get(i + 1);
							}

							IndexVideoItem videoItem = new IndexVideoItem(leftVideo, rightVideo) {
								@Override
								public void callParent(Object obj, int position) {
									super.callParent(obj, position);
								}
							};
							mItemList.add(videoItem);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				TipItem papertip = new TipItem("论文信息", R.mipmap.icon_newss);
				mItemList.add(papertip);
				for (int i = 0; i < listPaper.size(); i++) {
					try {
						// Each paper row gets the activity; a failing row is logged and skipped.
						PaperListItem eventItem = new PaperListItem(listPaper.get(i), getActivity());
						mItemList.add(eventItem);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
			// Appended in every mode, after the header section on a first load or refresh and
			// alone on load-more.
			listAllCode.addAll(list_result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Repeated here because the list content, and so its first visible position, may have
		// changed.
		mRefreshLayout.setNoneInterceptRect(getBannerRect());
		mRefreshLayout.setRefreshing(false);
		// Page switching and adapter notification are posted to the UI thread; when no items were
		// built, the empty page shows instead.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (mItemList.size() > 0) {
					mOtherPagerManager.hideLoading();
				} else {
					mOtherPagerManager.showEmptyPage("暂无更多帖子");
				}
				notifyDataSetChanged();
			}
		});
	}

	// *******************************************************************************************************************
	// 高德定位
	// *******************************************************************************************************************
	public AMapLocationClient mlocationClient;
	/**
	 * Location state filled by onLocationChanged; only the province is passed on to other code.
	 */
	public AMapLocationClientOption mLocationOption = null;
	private String latitude;

	private String longitude;
	AMapLocation mAmapLocation;

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Only error code 0 is used: latitude and longitude are kept as strings, and the
			// province is saved through MemberUserUtils.setCityInfor.
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				mAmapLocation = amapLocation;
				int locationType = amapLocation.getLocationType();
				latitude = amapLocation.getLatitude() + "";
				longitude = amapLocation.getLongitude() + "";
				amapLocation.getAccuracy();
				Log.i("pony_log", "获取定位数据：" + amapLocation.getProvince());
				MemberUserUtils.setCityInfor(getActivity(), amapLocation.getProvince());
			} else {
				// 显示错误信息ErrCode是错误码，errInfo是错误信息
				Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
			}
		}
	}

}
