/*
 * Requests the list of users the signed-in member has chatted with, and requests it again each
 * time the shared IM observable notifies this fragment. The fragment joins that observable in
 * onResume and leaves it only in onDestroy, so notifications that arrive while paused still
 * trigger a request. A reply with action id 1 is parsed from JSON into UserModel objects, and each
 * one becomes a Friend holding the id as text, the name and an absolute image URL.
 */
package com.bratatix.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.base.BaseFragment;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.Friend;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.UserModel;
import com.bratatix.observable.ImUIObservable;
import com.xci.encrypt.StringEncrypt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.tsz.afinal.http.AjaxParams;

public class ImMessageFragment extends BaseFragment implements Observer {

	private View view;
	private List<Friend> userIdList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_immessage, null);
		initWidget();
		initData();
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initWidget() {

	}

	@Override
	public void initData() {
		listPhoneMessage(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// java.util.Observable ignores an observer that is already registered, so resuming many
		// times still gives a single registration.
		ImUIObservable.getInstance().addObserver(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImUIObservable.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		listPhoneMessage(false);
	}

	/**
	 * 获取相关聊天列表
	 */
	private void listPhoneMessage(boolean isShow){
		AjaxParams params = new AjaxParams();
		params.put("action_flag", StringEncrypt.encrypt("listImPhoneUser"));
		params.put("userId", MemberUserUtils.getUid(getActivity()));
		// Action id 1 is the value callBackSuccess switches on to handle this reply.
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/RegisterAction", params, 1 , isShow, "正在加载...");
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId){
			case 1:
				if (entry.getData() != null && !TextUtils.isEmpty(entry.getData())) {
					// The list is rebuilt on every non-empty reply, and an empty reply leaves the
					// previous list in place.
					userIdList =new ArrayList<>();
					List<UserModel> list_result = mGson.fromJson(entry.getData(), new TypeToken<List<UserModel>>() {
					}.getType());
					for (int i=0,len=list_result.size();i<len;i++){
						// indexOf matches "http" anywhere in the path, not only at its start; any
						// other value gets the server's base path put in front of it.
						if(list_result.get(i).getUserImg().indexOf("http")!=-1){
							userIdList.add(new Friend(list_result.get(i).getUserId()+"",list_result.get(i).getUserName(),list_result.get(i).getUserImg()));
						}else{
							userIdList.add(new Friend(list_result.get(i).getUserId()+"",list_result.get(i).getUserName(),"http://203.0.113.10/university/"+list_result.get(i).getUserImg()));
						}
					}
				}
				break;

			default:
				break;
		}
	}
}
