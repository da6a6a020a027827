/*
 * Builds a portrait agreement screen in code, with no layout resource. It shows a title, then two
 * web views that load bundled HTML pages, each followed by its own checkbox, and an agree button
 * at the bottom. The two checkbox listeners enable the button only while both boxes are ticked. A
 * click records stage 2 in a static field, returns result 2 and finishes. Back press returns -1
 * instead. getTermsState lets other code read the static stage, which onDestroy resets to 0.
 */
package com.valravan.beatpiano.Terms;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valravan.beatpiano.R;

public class TermsActivity extends Activity {
	/**
	 * Static, so it is shared by every instance and readable through getTermsState without holding
	 * an activity reference.
	 */
	static private int iTermsStage = 0; //0 normal  2 terms agreed
	
	/**
	 * Index 0 sits under the first web view and index 1 under the second; each box's listener
	 * reads the other box to decide whether to enable the button.
	 */
	private CheckBox [] mCheckBox;
	/**
	 * Created only after both checkbox listeners are registered, which is why those listeners
	 * check it for null.
	 */
	private Button mButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// Sensor portrait allows upright or upside-down portrait only, so the width and height
    	// read below keep matching the screen's shape.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    	
		// Converts dp values to pixels; at density 3.0 the 140 dp checkbox width becomes 420 px.
		float fdensity = getResources().getDisplayMetrics().density; 
		
		//screen size
		float fScreenW = getResources().getDisplayMetrics().widthPixels;
		float fScreenH = getResources().getDisplayMetrics().heightPixels;
		int iTableH = (int)(fScreenH / 2);
		int iTableW = (int)(fScreenW / 2);
		
		// Side margin for the web views: at 1080 px width and density 3, WGapW is 24 and WViewW is
		// 1080 - 48 = 1032, so gap, view and gap fill the row.
		int WGapW = (int)(8 * fdensity);
		int WViewW = (int)(fScreenW - WGapW * 2);
		int CW = (int)(140 * fdensity);
		// Left gap that centres the checkbox; with 1080 px width and CW 420, CGapW is (1080 - 420)
		// / 2 = 330.
		int CGapW = (int)(fScreenW - CW) / 2;
		int CHeight = (int)(40 * fdensity);
		int CGapHeight = (int)(146 * fdensity);
		int BHeight = (int)(45 * fdensity);
		
		int TextHeight = (int)(30 * fdensity);
		int BTextGap = (int)(50 * fdensity);
		
		// Height left after the title row, both checkbox rows and the button row, split evenly
		// between the two web views; for example 1920 px high at density 3 gives (1920 - 90 - 240
		// - 135) / 2 = 727.
		int webview_h = (int)(fScreenH - TextHeight - CHeight * 2 - BHeight) / 2;
		
		// TList fills the screen for the root column; TList2 to TList5 fix the heights of the
		// title row, web view rows, checkbox rows and button row.
		LayoutParams TList = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LayoutParams TList2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, TextHeight);
		LayoutParams TList3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, webview_h);
		LayoutParams TList4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, CHeight);
		LayoutParams TList5 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, BHeight);

		// webLP and webgapLP share a row so that gap + web view + gap add up to the screen width.
		LayoutParams webLP = new LinearLayout.LayoutParams(WViewW, LayoutParams.FILL_PARENT);
		LayoutParams webgapLP = new LinearLayout.LayoutParams(WGapW, LayoutParams.FILL_PARENT);
		LayoutParams viewLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LayoutParams checkLP = new LinearLayout.LayoutParams(CW, LayoutParams.FILL_PARENT);
		LayoutParams checkGapLP = new LinearLayout.LayoutParams(CGapW, LayoutParams.FILL_PARENT);
		// The button wraps its content, so its width comes from the text plus the BTextGap padding
		// set on it later.
		LayoutParams btnLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LinearLayout TableList1 = new LinearLayout(this);
		TableList1.setLayoutParams(TList);
		TableList1.setOrientation(LinearLayout.VERTICAL);

		LinearLayout TableList2 = new LinearLayout(this);
		TableList2.setOrientation(LinearLayout.HORIZONTAL);
		TableList2.setLayoutParams(TList2);
		TextView mText = new TextView(this);
		mText.setText(R.string.title_terms_agree);
		mText.setTextSize(25);
		mText.setLayoutParams(viewLP);
		mText.setGravity(Gravity.CENTER);
		TableList2.addView(mText);
		TableList1.addView(TableList2);

		LinearLayout TableList3 = new LinearLayout(this); 
		TableList3.setOrientation(LinearLayout.HORIZONTAL);
		TableList3.setLayoutParams(TList3);
		// The top padding sits inside the fixed webview_h row, so the web view gets that much less
		// height rather than pushing later rows down.
		TableList3.setPadding(0, WGapW, 0,  0);
		View mWebviewGapView1 = new View(this);
		mWebviewGapView1.setLayoutParams(webgapLP);
		TableList3.addView(mWebviewGapView1);
		
		WebView mWebView = new WebView(this);
		WebSettings settings = mWebView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8"); 
		// Loads a page packaged in the app's assets folder, so no network is needed.
		mWebView.loadUrl("file:///android_asset/TermsOfService.html");
		mWebView.setLayoutParams(webLP);
		TableList3.addView(mWebView);

		View mWebviewGapView2 = new View(this);
		mWebviewGapView2.setLayoutParams(webgapLP);
		TableList3.addView(mWebviewGapView2);
		TableList1.addView(TableList3);
		
		LinearLayout TableList4 = new LinearLayout(this); 
		TableList4.setOrientation(LinearLayout.HORIZONTAL);
		TableList4.setLayoutParams(TList4);

		mCheckBox = new CheckBox[2];

		View mCheckBoxGapView1 = new View(this);
		mCheckBoxGapView1.setLayoutParams(checkGapLP);
		TableList4.addView(mCheckBoxGapView1);
		
		mCheckBox[0] = new CheckBox(this);
		mCheckBox[0].setText(R.string.terms_agree);
		mCheckBox[0].setLayoutParams(checkLP);

		TableList4.addView(mCheckBox[0]);
		
		// Ticking enables the button only if the other box is already ticked; unticking this box
		// always disables it.
		mCheckBox[0].setOnCheckedChangeListener(new OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if (isChecked == true) {
					// mButton is assigned later in onCreate, so a listener firing before then
					// would find it null.
					if (mCheckBox[1].isChecked() == true && mButton != null) {
						mButton.setEnabled(true);
					}
				}
				else {
					if (mButton != null) {
						mButton.setEnabled(false);
					}
				}
			}
		});
		
		TableList1.addView(TableList4);
		

		LinearLayout TableList5 = new LinearLayout(this); 
		TableList5.setOrientation(LinearLayout.HORIZONTAL);
		// Reuses TList3 so both web view rows get the same webview_h height.
		TableList5.setLayoutParams(TList3);
		TableList5.setPadding(0, WGapW, 0,  0);
		
		View mWebviewGapView3 = new View(this);
		mWebviewGapView3.setLayoutParams(webgapLP);
		TableList5.addView(mWebviewGapView3);
		
		WebView mWebView2 = new WebView(this);
		WebSettings settings2 = mWebView2.getSettings();
		settings2.setDefaultTextEncodingName("UTF-8"); 
		// Second bundled asset page, shown above the second checkbox.
		mWebView2.loadUrl("file:///android_asset/PersonalInfomation.html");
		mWebView2.setLayoutParams(webLP);
		TableList5.addView(mWebView2);

		View mWebviewGapView4 = new View(this);
		mWebviewGapView4.setLayoutParams(webgapLP);
		TableList5.addView(mWebviewGapView4);

		TableList1.addView(TableList5);
		
		LinearLayout TableList6 = new LinearLayout(this); 
		TableList6.setOrientation(LinearLayout.HORIZONTAL);
		TableList6.setLayoutParams(TList4);

		View mCheckBoxGapView2 = new View(this);
		mCheckBoxGapView2.setLayoutParams(checkGapLP);
		TableList6.addView(mCheckBoxGapView2);
		
		mCheckBox[1] = new CheckBox(this);
		mCheckBox[1].setText(R.string.terms_agree);
		mCheckBox[1].setLayoutParams(checkLP);

		TableList6.addView(mCheckBox[1]);
		
		mCheckBox[1].setOnCheckedChangeListener(new OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if (isChecked == true) {
					// Mirror of the first listener, with the roles of the two boxes swapped.
					if (mCheckBox[0].isChecked() == true && mButton != null) {
						mButton.setEnabled(true);
					}
				}
				else {
					if (mButton != null) {
						mButton.setEnabled(false);
					}
				}
			}
		});
		
		TableList1.addView(TableList6);
		
		
		LinearLayout TableList7 = new LinearLayout(this); 
		TableList7.setOrientation(LinearLayout.HORIZONTAL);
		TableList7.setLayoutParams(TList5);
		TableList7.setGravity(Gravity.CENTER_HORIZONTAL);

		mButton = new Button(this);
		mButton.setText(R.string.button_terms_agree);
		mButton.setPadding(BTextGap, 0, BTextGap, 0);
		// Starts disabled; only the checkbox listeners enable it, after both boxes are ticked.
		mButton.setEnabled(false);
		
		mButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Checks both boxes again on click rather than relying on the enabled state alone.
				if (mCheckBox[0].isChecked() == true && mCheckBox[1].isChecked() == true) {
					iTermsStage = 2;
					// Result code 2 tells the caller the terms were accepted; onBackPressed
					// returns -1 instead.
					setResult(2);
					finish();
				}
			}
		});	
		mButton.setLayoutParams(btnLP);
		
		TableList7.addView(mButton);
		TableList1.addView(TableList7);

		setContentView(TableList1);
	}
	
	@Override
	protected void onDestroy() {

		// Because the stage is static, resetting it here means a value of 2 lasts only until this
		// activity is destroyed after finish().
		iTermsStage = 0;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {

		// Leaves without agreeing, using a result code different from the 2 set by the agree
		// button.
		setResult(-1);
		finish();
	}
	
	/**
	 * Returns 2 between a successful agree click and this activity's destruction, and 0 otherwise.
	 */
	public static int getTermsState()
	{
		return iTermsStage;
	}
}
