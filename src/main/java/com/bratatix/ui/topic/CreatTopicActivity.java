/*
 * Lets a user write a post with a title, content, an optional category and attached pictures, then
 * sends it to the server. onClick validates the form and either posts at once or starts a chain of
 * UploadFileTask runs, one picture at a time. Each run records the file it uploaded in
 * imgstmppath, and after the last one succeeds createTopicPost sends those file names with the
 * post. Server replies arrive in callBackSuccess, keyed by task id: 1 fills the category list, 2
 * (post created) triggers the score request, and 6 ends the screen. Pictures live in two parallel
 * lists: imageItems for the grid, which ends with a "+" placeholder, and mListImage, which holds
 * the paths only.
 */
package com.bratatix.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.bratatix.R;
import com.bratatix.adapter.ChoiceTopicAdapter;
import com.bratatix.adapter.SelectedImageAdapter;
import com.bratatix.base.BaseActivity;
import com.bratatix.db.MemberUserUtils;
import com.bratatix.model.ResponseEntry;
import com.bratatix.model.SelectImageItem;
import com.bratatix.model.StoryModel;
import com.bratatix.model.UserModel;
import com.bratatix.observable.MeUIObservable;
import com.bratatix.photo.ui.SelectImagesActivity;
import com.bratatix.photo.ui.ShowTopicPicturesActivity;
import com.bratatix.util.CustomToast;
import com.bratatix.util.LoadingDialog;
import com.bratatix.util.PictureUtil;
import com.bratatix.util.ToastUtil;
import com.bratatix.util.UploadUtils;
import com.bratatix.view.GridLayout;
import com.bratatix.view.ImageItemClickListner;
import com.bratatix.wordFliter.FinderUtil;
import com.xci.encrypt.StringEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * Implements ImageItemClickListner so that taps on the grid's cells, including the "+" cell,
 * arrive in imageItemClick.
 */
public class CreatTopicActivity extends BaseActivity implements ImageItemClickListner{

    private ImageView mIvBack;
    private TextView mTvTitle;
    private LinearLayout mllShowChoice,mllNoShow;
    private CheckBox mtvChoiceTopic;
    private ListView mListResult;
    ChoiceTopicAdapter choiceTopicAdapter;
    /**
     * Filled from the task 1 response; the list item click reads it by position, so it must match
     * the adapter's rows.
     */
    List<StoryModel> list_choice;
    private EditText post_title, post_content;
    /*处理选择图片*/
    private SelectedImageAdapter selectedImageAdapter;
    /**
     * Backs the grid; the last element is the placeholder with sid 100, and each picture is
     * inserted just before it.
     */
    private ArrayList<SelectImageItem> imageItems = new ArrayList<SelectImageItem>();
    private Button mSubmit;
    /**
     * Paths of the picked pictures in grid order, without the placeholder; the upload chain walks
     * this list by imageFlagNumber.
     */
    private List<String> mListImage = new ArrayList<String>();
    /**
     * Paths actually uploaded: the GIF path itself, or the copy returned by
     * PictureUtil.bitmapToPath; their file names become topicImage.
     */
    private List<String> imgstmppath = new ArrayList<String>();
    private int imgPosFlag = 0;
    public LoadingDialog mdialog;
    private String picPath=null;

    GridLayout grid_instructor;
    HorizontalScrollView horizontalscrollview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_topic);
        initWidget();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String,Object> map = new HashMap<String,Object>();
        // Reports analytics event "18" with an empty attribute map each time the screen resumes.
        MobclickAgent.onEventObject(this, "18", map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                finish();
                break;
            case R.id.mSubmit:
                // Checks run in order (empty title, filtered title, empty content, filtered
                // content) and only the first failure shows a toast; a FinderUtil.replace result
                // containing "*" rejects the text.
                if (TextUtils.isEmpty(post_title.getText().toString())) {
                    CustomToast.showToast(CreatTopicActivity.this, "请输入标题");
                }else if (FinderUtil.replace(post_title.getText().toString()).contains("*")){
                    CustomToast.showToast(CreatTopicActivity.this, "您发布的标题有不文明用户，警告一次;再次出现会被直接删除账号信息！");
                } else if (TextUtils.isEmpty(post_content.getText().toString())) {
                    CustomToast.showToast(CreatTopicActivity.this, "请输入内容");
                }else if (FinderUtil.replace(post_content.getText().toString()).contains("*")){
                    CustomToast.showToast(CreatTopicActivity.this, "您发布的内容有不文明用户，警告一次;再次出现会被直接删除账号信息！");
                } else {
                    // Without pictures the post goes out at once under a different action flag;
                    // with pictures it is sent only after every upload succeeds.
                    if(mListImage.size()==0){
                        createNoImagePost(true);
                    }else{
                        mdialog.show();
                        // Resetting the index and the uploaded-path list lets a resubmit after a
                        // failed upload start from the first picture without stale names reaching
                        // topicImage.
                        imageFlagNumber = 0;
                        imgstmppath.clear();
                        UploadFileTask uploadFileTask = new UploadFileTask(this);
                        // Only the first upload starts here; each onPostExecute starts the next
                        // one.
                        uploadFileTask.execute(mListImage.get(imageFlagNumber));
                    }
                }
                break;
            default:
                break;
        }
    }

    public void initWidget() {
        mllNoShow = (LinearLayout) findViewById(R.id.mllNoShow);
        mllShowChoice = (LinearLayout) findViewById(R.id.mllShowChoice);
        mtvChoiceTopic = (CheckBox) findViewById(R.id.mtvChoiceTopic);
        mListResult = (ListView) findViewById(R.id.mListResult);
        post_title = (EditText) findViewById(R.id.post_title);
        post_content = (EditText) findViewById(R.id.post_content);
        // This dialog is shown for uploads and dismissed by both server callbacks and by a failed
        // upload.
        mdialog = new LoadingDialog(this, "上传图片...");
        mSubmit = (Button) findViewById(R.id.mSubmit);//发帖
        grid_instructor = (GridLayout) findViewById(R.id.grid_instructor);
        horizontalscrollview = (HorizontalScrollView) findViewById(R.id.horizontalscrollview);

        mIvBack = (ImageView) findViewById(R.id.mIvBack);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        mTvTitle.setText("需求信息填写");
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        // The category list starts hidden; checking mtvChoiceTopic swaps it in place of the form.
        mllShowChoice.setVisibility(View.GONE);
        mListResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The chosen id and name are sent as topicChoiceType and topicChoiceName;
                // setChecked(false) fires the listener below, which brings back the form and the
                // submit button.
                posChoiceType=list_choice.get(position).getStoryId();
                posChoiceName=list_choice.get(position).getStoryName();
                mtvChoiceTopic.setText(list_choice.get(position).getStoryName());
                mllShowChoice.setVisibility(View.GONE);
                mtvChoiceTopic.setChecked(false);
            }
        });

        mtvChoiceTopic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While checked, the form and submit button are hidden, so a post cannot be sent
                // while a category is being chosen.
                if(isChecked){
                    mllShowChoice.setVisibility(View.VISIBLE);
                    mllNoShow.setVisibility(View.GONE);
                    mSubmit.setVisibility(View.GONE);
                }else{
                    mllShowChoice.setVisibility(View.GONE);
                    mllNoShow.setVisibility(View.VISIBLE);
                    mSubmit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Stay empty until a category is picked and are sent as empty strings otherwise.
     */
    private String posChoiceType = "";
    private String posChoiceName = "";
    public void initData() {
        // Sets up the shared image loader with its default configuration before the grid and
        // pickers use it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        /*处理选择图片的地方*/
        initSelectedGridView();
        // Fetches the categories as task 1 without a notify flag.
        loadChoiceData(false);
    }

    private void initSelectedGridView() {
        selectedImageAdapter = new SelectedImageAdapter(this, imageItems);
	    /* 先添加一个+ 号item */
        SelectImageItem item = new SelectImageItem();
        item.setSid(100);
        imageItems.add(item);
        selectedImageAdapter.notifyDataSetChanged();
        grid_instructor.setGridAdapter(selectedImageAdapter, this);
    }

    @Override
    public void imageItemClick(int position, SelectImageItem imageItem) {
        if (imageItem != null) {
            // sid 100 marks the "+" cell. An intent extra photo_message of 1 opens the camera
            // directly (request 5); otherwise the picker opens (request 1) with the current item
            // count, placeholder included, and a maximum of 10.
            if (imageItem.getSid() == 100) {
                /*点击+号：拍照或打开图片选择*/
                if (getIntent().getIntExtra("photo_message",0)==1){
                    goCameraActivity();
                } else {
                    Intent intent = new Intent(CreatTopicActivity.this, SelectImagesActivity.class);
                    intent.putExtra("image_count", imageItems.size());
                    intent.putExtra("max_count", 10);
                    startActivityForResult(intent, 1);

                }
            } else {
                // A picture cell opens the preview with the whole list; request 3 may return an
                // edited list.
                Intent i = new Intent(this, ShowTopicPicturesActivity.class);
                i.putExtra("position", position);
                i.putExtra("piction_path", imageItems);
                startActivityForResult(i, 3);
            }
        }
    }

    /* 在+号item之前插入一张图片*/
    private void addNewItemWithPre(String imagpath) {
        // count - 1 is the placeholder's index: with A, B and "+" the count is 3, so the new item
        // goes to index 2 and "+" moves to 3.
        int count = selectedImageAdapter.getCount();
        if (count > 0) {
            SelectImageItem item = new SelectImageItem();
            item.setUrl(imagpath);
            imageItems.add(count - 1, item);
        }
    }
    //延时滚动到图片列表末尾
    private void scrollgridView(){
        // Scrolls only when a picture exists beside the placeholder; the 500 ms delay lets the
        // grid lay out new cells, and x = 2000 is clamped by the view to its scroll range.
        if(selectedImageAdapter.getCount()>1){
            final Handler Ahandler = new Handler();
            Ahandler.postDelayed(new Runnable() {
                public void run() {
                    horizontalscrollview.smoothScrollTo(2000, 0);
                }
            }, 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera writes to mCameraFile through EXTRA_OUTPUT, so data is not read; if no file
        // exists (capture cancelled) the method returns before the grid rebind at the end.
        if(requestCode==5){
            Log.i("pony_log","1"+(data==null));
            if (mCameraFile != null && mCameraFile.exists()){
                imgPath = mCameraFile;
                mListImage.add(mCameraFile.getAbsolutePath());
                addNewItemWithPre(mCameraFile.getAbsolutePath());
            } else {
                return;
            }
        }
        if (requestCode == 1) {
            Log.i("pony_log","2"+(data==null));
            if (data != null) {
                    /*首先 进行判断 是单张还是多张*/
                if (data.getIntExtra("action",-1) == 0) {
                    String camera_path = data.getStringExtra("camera_path");
                    mListImage.add(camera_path); // put image path in the list
                    addNewItemWithPre(camera_path);
                } else if (1 == data.getIntExtra("action",-1)) {
                    ArrayList<CharSequence> list = data.getCharSequenceArrayListExtra("images");
                    for (CharSequence s : list){
                        Log.e("pony_log", "image:" + s.toString());
                        picPath = s.toString();
                        mListImage.add(s.toString()); // put image path in the list
                        addNewItemWithPre(s.toString());
                     }
                }
                    /*对ui  进行刷新*/
                selectedImageAdapter.notifyDataSetChanged();
                scrollgridView();
            }
        }
        if (requestCode == 3) {
            Log.i("pony_log","3"+(data == null));
            if (data != null) {
                // Request 3 returns the full edited item list, placeholder included; both lists
                // are rebuilt from it, leaving sid 100 out of mListImage. An empty or missing list
                // leaves the state unchanged.
                ArrayList<SelectImageItem> imgUrls = (ArrayList<SelectImageItem>) data.getSerializableExtra("data");
                if (imgUrls != null && imgUrls.size() > 0) {
                    imageItems.clear();
                    imageItems.addAll(imgUrls);
                    mListImage.clear();
                    for (SelectImageItem s : imgUrls) {
                        if (s.getSid() != 100) {
                            mListImage.add(s.getUrl());
                        }
                    }
                    selectedImageAdapter.notifyDataSetChanged();
                    scrollgridView();
                }

            }
        }
        // Rebinding after every result redraws the grid; the camera branch depends on it because
        // it calls no notifyDataSetChanged.
        grid_instructor.setGridAdapter(selectedImageAdapter, this);
    }
    /**
     * Set by goCameraActivity and read back when request 5 returns.
     */
    private File mCameraFile;
    private Uri mOutPutFileUri;
    private File imgPath;
    /**
     * Index into mListImage of the upload in progress; onPostExecute advances it.
     */
    private int imageFlagNumber = 0;
    private void goCameraActivity(){
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            /*获取SD card 路径*/
        File dir  = new File(Environment.getExternalStorageDirectory().toString()+"/dailyyoga_camera");
        if(!dir.exists()){
            dir.mkdirs();
        }
        mCameraFile = new File(dir + "/" + System.currentTimeMillis()+".jpg");
        mOutPutFileUri = Uri.fromFile(mCameraFile);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,mOutPutFileUri);
        startActivityForResult(intent,5);
    }


    private void createNoImagePost(boolean isNotify){
        // Reads the stored user bean for its major; the post shares task id 2 with
        // createTopicPost, so both continue through the same success path.
        UserModel mUser = (UserModel) MemberUserUtils.getBean(this, "user_messgae");//获取用户信息
        AjaxParams params = new AjaxParams();
        params.put("action_flag",StringEncrypt.encrypt("addMessage"));
        params.put("topicTitle", TextUtils.isEmpty(post_title.getText().toString()) ? "" : post_title.getText().toString());
        params.put("topicContent", TextUtils.isEmpty(post_content.getText().toString()) ? "" : post_content.getText().toString());
        params.put("topicUserId", MemberUserUtils.getUid(this));
        params.put("topicUserName", MemberUserUtils.getName(this));
        params.put("topicChoiceType", posChoiceType);
        params.put("topicChoiceName", posChoiceName);
        params.put("topicState", "1");
        params.put("topicMajor", mUser.getUserMajor());
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction", params, 2, isNotify,"正在发表...");
    }
    //创建帖子
    private void createTopicPost(boolean isNotify) {
        UserModel mUser = (UserModel) MemberUserUtils.getBean(this, "user_messgae");//获取用户信息
        String image = "";
        String temppath="";
        // Joins the last path segment of each uploaded file and prepends each one, which reverses
        // their order: ".../a.jpg", ".../b.jpg" give "b.jpg,a.jpg,".
        for(int i=0;i<imgstmppath.size();i++) {
            temppath = imgstmppath.get(i);
            String[] str = temppath.split("\\/");
                  /*拼接图片文件名*/
            image = str[str.length - 1] + "," + image;
        }
        AjaxParams params = new AjaxParams();
        params.put("action_flag",StringEncrypt.encrypt("addTopicMessage"));
        params.put("topicTitle", TextUtils.isEmpty(post_title.getText().toString()) ? "" : post_title.getText().toString());
        params.put("topicContent", TextUtils.isEmpty(post_content.getText().toString()) ? "" : post_content.getText().toString());
        // Drops the trailing comma left by the loop: "b.jpg,a.jpg," becomes "b.jpg,a.jpg".
        params.put("topicImage", image.substring(0,image.length()-1));
        params.put("topicUserId", MemberUserUtils.getUid(this));
        params.put("topicUserName", MemberUserUtils.getName(this));
        params.put("topicChoiceType", posChoiceType);
        params.put("topicChoiceName", posChoiceName);
        params.put("topicState", "1");
        params.put("topicMajor",mUser.getUserMajor());
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction", params, 2, isNotify,"正在发表...");
    }
    private void loadChoiceData(boolean isNotify){
        //拼接参数
        SimpleDateFormat dfWork = new SimpleDateFormat("yyyy-MM-dd");
        AjaxParams params = new AjaxParams();
        params.put("action_flag",StringEncrypt.encrypt("listMyWorkMessage"));
        params.put("storyType", "1");
        params.put("userId", MemberUserUtils.getUid(this));
        params.put("queryDate",dfWork.format(new Date()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/TopicAction",params,1,isNotify,"正在...");
    }

    private void addSignTopic(boolean isNotify){
        SimpleDateFormat dfWork = new SimpleDateFormat("yyyy-MM-dd");
        AjaxParams params = new AjaxParams();
        // Unlike the other requests, this action flag is sent as plain text; the story id "15" and
        // score "2" are fixed, and the reply arrives as task 6.
        params.put("action_flag","addMessage");
        params.put("workScoreUserId", MemberUserUtils.getUid(this));
        params.put("workScoreStoryId","15");
        params.put("scoreNumber","2");
        params.put("workScoreTime",dfWork.format(new Date()));
        httpPost("http://203.0.113.10/UniversityAdministration/servlet/WorkScoreAction",params,6,isNotify,"正在...");

    }

    @Override
    protected void callBackSuccess(ResponseEntry bean, int taskId) {
        super.callBackSuccess(bean, taskId);
        // The dialog is dismissed for every task id, including the category load.
        mdialog.dismiss();
        switch (taskId){
            case 1:
                // Parses the data field into StoryModel objects, and a new adapter replaces any
                // earlier one.
                list_choice = mGson.fromJson(bean.getData(), new TypeToken<List<StoryModel>>() {}.getType());
                choiceTopicAdapter = new ChoiceTopicAdapter(CreatTopicActivity.this,list_choice);
                mListResult.setAdapter(choiceTopicAdapter);
                break;
            case 2:
                  /*发表成功后，签到加分,这里只传值，不刷新显示*/
                addSignTopic(false);
                break;
            case 6:
                CustomToast.showToast(CreatTopicActivity.this,"发表成功");
                // Notifies MeUIObservable listeners with "ok", then closes the screen 2 s later,
                // after the toast has appeared.
                MeUIObservable.getInstance().notifyStepChange("ok");
                /*延时finish()*/
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CreatTopicActivity.this.finish();
                    }
                }, 2000);
                break;
            default:
                break;
        }
    }
    @Override
    protected void callBackAllFailure(String retMsg, int taskId){
        super.callBackAllFailure(retMsg,taskId);
        mdialog.dismiss();
        ToastUtil.show(CreatTopicActivity.this, retMsg);
    }

    /*将bitmap压缩为PNG字节*/
    public void saveFile(Bitmap bm) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        baos.toByteArray();
    }

    /**
     * Each instance uploads one path; the chain is kept going by starting a new instance from
     * onPostExecute on the main thread.
     */
    public class UploadFileTask extends AsyncTask<String, Void, String> {
        private Activity context = null;

        public UploadFileTask(Activity ctx) {
            this.context = ctx;
        }

        @Override
        protected void onPreExecute() {
        }

        protected void onPostExecute(String info) {
            // The index moves forward before the result is checked, so it counts finished uploads;
            // UploadUtils returning "1" counts as success.
            imageFlagNumber++;
            if ("1".equalsIgnoreCase(info)) {
                // More paths remain while the index is below the size; equality means the last
                // upload has just finished.
                if(imageFlagNumber<mListImage.size()){
                    UploadFileTask uploadFileTask = new UploadFileTask(CreatTopicActivity.this);
                    uploadFileTask.execute(mListImage.get(imageFlagNumber));
                }else if(imageFlagNumber==mListImage.size()){
                    /*全部上传完成，删除临时文件后发表帖子*/
                    // A GIF is uploaded as the user's own file, so only the copies are deleted.
                    List<String> tmpCopies = new ArrayList<String>(imgstmppath);
                    // The copy keeps imgstmppath intact for createTopicPost; removing mListImage
                    // entries drops GIF paths, which are the user's own files.
                    tmpCopies.removeAll(mListImage);
                    PictureUtil.deleteImgTmp(tmpCopies);
                    createTopicPost(true);
                }
            } else {
                // A failed upload stops the chain and the post is not sent; imgstmppath is kept
                // until the next submit clears it.
                mdialog.dismiss();
                List<String> tmpCopies = new ArrayList<String>(imgstmppath);
                tmpCopies.removeAll(mListImage);
                PictureUtil.deleteImgTmp(tmpCopies);
                ToastUtil.show(CreatTopicActivity.this, " 图片上传失败");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... arg0) {
            File file = null;
            try {
                // Any path containing "gif", even in a folder name, is uploaded as is; other paths
                // are re-encoded by PictureUtil.bitmapToPath, and the returned path is both
                // recorded and uploaded.
                if (arg0[0].indexOf("gif") != -1) {
                    imgstmppath.add(arg0[0]);
                    file =new File(arg0[0]);
                } else {
                    String tmepName = PictureUtil.bitmapToPath(arg0[0]);
                    imgstmppath.add(tmepName);
                    file = new File(tmepName);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs off the main thread; the action flag goes in the query string, and the server's
            // reply string is handed to onPostExecute.
            return UploadUtils.uploadFile(file,"http://203.0.113.10/UniversityAdministration/servlet/TopicAction" + "?action_flag="+ StringEncrypt.encrypt("addTopicMessage"));
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

}
