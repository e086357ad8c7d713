package com.bratatix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bratatix.photo.ui.ShowPictureActivity;

/**
 * A WebView whose pictures open in ShowPictureActivity when tapped. Both calls are made once a
 * page has finished loading.
 */
public class ShowImageWebView extends WebView {

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public ShowImageWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		// The scripts below call this object as window.imagelistner, so the two names must match.
		addJavascriptInterface(new ImageListener(), "imagelistner");
	}

	/**
	 * Makes each picture of the page report its address to openImage when tapped.
	 */
	public void setImageClickListner() {
		// Only pictures already in the page get the handler; pictures added after this call do
		// not.
		loadUrl("javascript:(function(){var objs=document.getElementsByTagName('img');"
				+ "for(var i=0;i<objs.length;i++){objs[i].onclick=function(){window.imagelistner.openImage(this.src);};}})()");
	}

	/**
	 * Fits the pictures of the view's page to its width, so they can be seen whole and tapped.
	 */
	public void parseHTML(WebView view) {
		// This works on the view passed in, which need not be this one.
		view.loadUrl("javascript:(function(){var objs=document.getElementsByTagName('img');"
				+ "for(var i=0;i<objs.length;i++){objs[i].style.maxWidth='100%';objs[i].style.height='auto';}})()");
	}

	private class ImageListener {

		/**
		 * Only methods with this annotation can be called from the page. Such calls arrive on a
		 * WebView thread, not the main one.
		 */
		@JavascriptInterface
		public void openImage(String src) {
			Intent intent = new Intent(getContext(), ShowPictureActivity.class);
			// The key is spelled as it stands; the receiving activity has to read the same key.
			intent.putExtra("piction_path", src);
			getContext().startActivity(intent);
		}
	}
}
