/*
 * onCreate sets the layout, then initWidget finds the views and wires the clicks, then initData
 * reads the book from the msg extra and fills the title, description and cover. The read button
 * builds a chapter with id 1 and opens the reader with that chapter and the book's id.
 * bookOnlineModel must be set by initData before any click, because the read button reads the book
 * id from it.
 */
package com.bratatix.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatix.R;
import com.bratatix.base.BaseActivity;
import com.bratatix.book.InforOnlineMessageActivity;
import com.bratatix.model.BookOnlineModel;
import com.bratatix.model.ChapterModel;
import com.bratatix.util.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 小说详情：extra "msg" 中小说的封面、书名和简介；"开始阅读"从第一章打开阅读页，读到底自动接下一章。
 */
public class BookMessageActivity extends BaseActivity {

	private ImageView mIvBack;
	private TextView mTvTitle, bookTitle, bookDesc;
	private SimpleDraweeView bookImg;
	private Button mbtnRead;
	private BookOnlineModel bookOnlineModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_message);
		// initWidget must run first, because initData writes into the views it looks up.
		initWidget();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mIvBack:
				finish();
				break;
			case R.id.mbtnRead:
				// Only the id is set on the new chapter, so the reader starts from chapter 1 with
				// no other chapter data.
				ChapterModel chapterModel = new ChapterModel();
				chapterModel.setChapterId("1");
				Intent intent = new Intent(this, InforOnlineMessageActivity.class);
				intent.putExtra("msg", chapterModel);
				intent.putExtra("bookId", bookOnlineModel.getBookId());
				startActivity(intent);
				break;
		}
	}

	@Override
	public void initWidget() {
		mIvBack = (ImageView) findViewById(R.id.mIvBack);
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		bookImg = (SimpleDraweeView) findViewById(R.id.bookImg);
		bookTitle = (TextView) findViewById(R.id.bookTitle);
		bookDesc = (TextView) findViewById(R.id.bookDesc);
		mbtnRead = (Button) findViewById(R.id.mbtnRead);
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);
		mbtnRead.setOnClickListener(this);
	}

	@Override
	public void initData() {
		bookOnlineModel = (BookOnlineModel) getIntent().getSerializableExtra("msg");
		mTvTitle.setText(bookOnlineModel.getBookTitle());
		bookTitle.setText(bookOnlineModel.getBookTitle());
		bookDesc.setText(bookOnlineModel.getBookDesc());
		// The cover string is parsed as a URI just as given, so it must already be a full address.
		FrescoUtils.initDraweeController(bookImg, Uri.parse(bookOnlineModel.getBookImg()));
	}
}
