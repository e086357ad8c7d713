/*
 * Lets the user write a share with a title, content and an optional type, then posts it. On start
 * it requests the type list as request 1, and when the list arrives it fills a hidden ListView.
 * The checkbox toggles that list, and picking a row stores the type id and name. Submitting checks
 * the title and then the content for emptiness and filtered words, and only then sends the post as
 * request 2. On success a toast is shown and the screen closes two seconds later.
 */
package com.bratatix.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bratatix.R;
import com.bratatix.adapter.ChoiceAdapter;
import com.bratatix.base.BaseActivity;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.TypeModel;
import com.bratatix.model.UserModel;
import com.bratatix.util.CustomToast;
import com.bratatix.util.ToastUtil;
import com.bratatix.wordFliter.FinderUtil;
import com.xci.encrypt.StringEncrypt;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * "分享信息填写": posts a share to the share board (topicState 2) with the share type chosen from
 * the types of VideoAction listTypePhone; title and content are checked like a requirement's.
 */
public class CreatShareActivity extends BaseActivity {

	private EditText post_title, post_content;
	private CheckBox mtvChoiceTopic;
	private ListView mListResult;
	/**
	 * Filled by callBackSuccess for request 1; rows can be clicked only after that, since the
	 * adapter is set at the same moment.
	 */
	private List<TypeModel> list_choice;
	/**
	 * Both stay empty until a row is picked and are sent as they are, so a share can be posted
	 * without a type.
	 */
	private String choiceType = "";
	private String choiceName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_share);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		ImageView mIvBack = (ImageView) findViewById(R.id.mIvBack);
		TextView mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		Button mSubmit = (Button) findViewById(R.id.mSubmit);
		post_title = (EditText) findViewById(R.id.post_title);
		post_content = (EditText) findViewById(R.id.post_content);
		mtvChoiceTopic = (CheckBox) findViewById(R.id.mtvChoiceTopic);
		mListResult = (ListView) findViewById(R.id.mListResult);
		mTvTitle.setText("分享信息填写");
		mIvBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		// Hidden until the checkbox is checked.
		mListResult.setVisibility(View.GONE);
		mtvChoiceTopic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mListResult.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		mListResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes the same list the adapter was built from.
				choiceType = list_choice.get(position).getTypeId();
				choiceName = list_choice.get(position).getTypeName();
				mtvChoiceTopic.setText(choiceName);
				// Unchecking collapses the list through the listener above, while the checkbox now
				// shows the chosen name.
				mtvChoiceTopic.setChecked(false);
			}
		});
	}

	@Override
	public void initData() {
		AjaxParams params = new AjaxParams();
		// The action name is encrypted with StringEncrypt before it is sent.
		params.put("action_flag", StringEncrypt.encrypt("listTypePhone"));
		// Request id 1 is the case handled in callBackSuccess when the type list returns.
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/VideoAction", params, 1, false, "正在...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mIvBack:
				finish();
				break;
			case R.id.mSubmit:
				String title = post_title.getText().toString();
				String content = post_content.getText().toString();
				// Title checks come before content checks, so only the first problem found is
				// reported.
				if (TextUtils.isEmpty(title)) {
					CustomToast.showToast(this, "请输入标题");
				} else if (FinderUtil.replace(title).contains("*")) {
					CustomToast.showToast(this, "您发布的标题有不文明用户，警告一次;再次出现会被直接删除账号信息！");
				} else if (TextUtils.isEmpty(content)) {
					CustomToast.showToast(this, "请输入内容");
				} else if (FinderUtil.replace(content).contains("*")) {
					CustomToast.showToast(this, "您发布的内容有不文明用户，警告一次;再次出现会被直接删除账号信息！");
				} else {
					createSharePost(title, content);
				}
				break;
			default:
				break;
		}
	}

	private void createSharePost(String title, String content) {
		// The user stored under "user_messgae" supplies the major; if nothing is stored there,
		// mUser is null and getUserMajor throws.
		UserModel mUser = (UserModel) MemberUserUtils.getBean(this, "user_messgae");
		AjaxParams params = new AjaxParams();
		params.put("action_flag", StringEncrypt.encrypt("addMessage"));
		params.put("topicTitle", title);
		params.put("topicContent", content);
		params.put("topicUserId", MemberUserUtils.getUid(this));
		params.put("topicUserName", MemberUserUtils.getName(this));
		params.put("topicChoiceType", choiceType);
		params.put("topicChoiceName", choiceName);
		params.put("topicState", "2");
		params.put("topicMajor", mUser.getUserMajor());
		// Request id 2 is matched by the success case that confirms the post and closes the
		// screen.
		httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction", params, 2, true, "正在发表...");
	}

	@Override
	protected void callBackSuccess(ResponseEntry entry, int actionId) {
		super.callBackSuccess(entry, actionId);
		switch (actionId) {
			case 1:
				// The reply's data is a JSON array parsed into TypeModel objects; the TypeToken
				// keeps the generic list type for Gson.
				list_choice = mGson.fromJson(entry.getData(), new TypeToken<List<TypeModel>>() {
				}.getType());
				mListResult.setAdapter(new ChoiceAdapter(this, list_choice));
				break;
			case 2:
				CustomToast.showToast(this, "发表成功");
				// finish is delayed by 2000 ms so the success toast is seen before the screen
				// closes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 2000);
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackAllFailure(String strMsg, int actionId) {
		super.callBackAllFailure(strMsg, actionId);
		// Failures of either request show the failure message.
		ToastUtil.show(this, strMsg);
	}
}
