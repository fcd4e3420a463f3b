/*
 * A dialog asking the user to rate the app. It cannot be cancelled by back or an outside touch, so
 * only Yes or No closes it. Yes stays disabled and dimmed until the user ticks the acknowledgement
 * icon. Yes opens a URL and stores a launch count of 6; No stores 1 and also sets
 * Title.LuanchCount. All sizes come from one percent of SplashScreen.Height.
 */
package com.valnevan.cyvania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.cyvania.utils.Constants;
import com.cyvania.utils.Utils;
import com.cyvania.utils.autofitText;

public class RateAppCustomDialogue extends Dialog implements View.OnClickListener {

	public Activity activity;
	public Dialog d;
	public autofitText yes, no,header,body;
	public autofitText checked_icon, unchecked_icon,Iunderstand;
	public int m_ratio;
	LinearLayout dia_btns,checkbtns;

	public RateAppCustomDialogue(Activity a) {
		super(a);
		this.activity = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // using custom title
		setContentView(R.layout.rateapp_custom_dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// For a height of 1920, m_ratio is 19, so the header is 1520 by 285 px and the body 1520
		// by 532 px.
		m_ratio=(int)((SplashScreen.Height)*0.01);
		yes = findViewById(R.id.btn_yes);
		no = findViewById(R.id.btn_no);
		header=findViewById(R.id.txt_head);
		body=findViewById(R.id.txt_body);
		dia_btns=findViewById(R.id.dialog_btns);
		checkbtns=findViewById(R.id.check_btns);
		checked_icon = findViewById(R.id.checked); 
		unchecked_icon =findViewById(R.id.unchecked);
		Iunderstand=findViewById(R.id.iunderstand);
		
		
		LayoutParams lparms_head=new LinearLayout.LayoutParams(m_ratio*80,m_ratio*15);
		lparms_head.gravity=Gravity.CENTER;
		lparms_head.weight=1;
		header.setLayoutParams(lparms_head);
		header.setPadding(m_ratio*2, m_ratio*2, m_ratio*2, m_ratio);
		
		LayoutParams lparms_body=new LinearLayout.LayoutParams(m_ratio*80,m_ratio*28);
		lparms_body.gravity=Gravity.CENTER;
		lparms_body.weight=1;
		
		body.setLayoutParams(lparms_body);
		body.setPadding(m_ratio*2, m_ratio*2, m_ratio*2, m_ratio*2);
		
		LayoutParams lparms_check=new LayoutParams(LayoutParams.WRAP_CONTENT,m_ratio*13);
		lparms_check.gravity=Gravity.CENTER_VERTICAL | Gravity.LEFT;
		lparms_check.weight=1;
		lparms_check.setMargins(m_ratio*2, 0, 0, 0);
		checkbtns.setLayoutParams(lparms_check);

		checked_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(),"icomoon2.ttf"));
		checked_icon.setOnClickListener(this);
		
		unchecked_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(),"icomoon2.ttf"));
		unchecked_icon.setOnClickListener(this);
		
		// Only the checked icon is toggled. Hiding it at start gives the unticked state that
		// matches the disabled Yes button.
		checked_icon.setVisibility(View.GONE);
		
		LayoutParams lparms_btn=new LayoutParams(m_ratio*45,m_ratio*13);
		
		Iunderstand.setLayoutParams(lparms_btn);
		
		LayoutParams lparms_dia_btns=new LayoutParams(m_ratio*50,m_ratio*15);
		lparms_dia_btns.gravity=Gravity.CENTER_VERTICAL | Gravity.LEFT;
		lparms_dia_btns.weight=1;
		dia_btns.setLayoutParams(lparms_dia_btns);
		dia_btns.setPadding(0, m_ratio*3, 0, m_ratio*3);
		
		LayoutParams lparms_btnyes=new LayoutParams(0,LayoutParams.MATCH_PARENT);
		
		lparms_btnyes.gravity=Gravity.CENTER;
		lparms_btnyes.weight=1;
		lparms_btnyes.setMargins(m_ratio*2, 0,m_ratio*2, 0);
		yes.setLayoutParams(lparms_btnyes);
		
		// No reuses Yes's LayoutParams, so both take equal halves of dialog_btns with the same
		// side margins.
		no.setLayoutParams(lparms_btnyes);
		
		yes.setPadding(m_ratio*2, m_ratio*2, m_ratio*2, m_ratio*2);
		no.setPadding(m_ratio*2, (int)(m_ratio*2.2f), m_ratio*2, (int)(m_ratio*2.2f));
		
		yes.setTextColor(Color.parseColor("#444444"));
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so this must come after the listener is
		// attached or Yes would start enabled.
		yes.setClickable(false);
		yes.setAlpha(0.7f);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			// The dialog is dismissed before the activity starts. The stored launch count of 6
			// differs from the 1 stored by No.
			Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.valnevan.afa_en&hl=en"));
			dismiss();
			activity.startActivity(intent);
			Utils.saveIntToSharedPref(activity, Constants.Launch_Count, 6);
			break;

		case R.id.btn_no:
			Title.LuanchCount = 1;
			Utils.saveIntToSharedPref(activity, Constants.Launch_Count, 1);
			dismiss();
			break;
			
		// Both icons share this case. isShown reflects the checked icon's current visibility, so
		// each tap flips between ticked (Yes enabled, opaque, black) and unticked (Yes disabled,
		// 0.7 alpha, gray).
		case R.id.checked:
		case R.id.unchecked:
			if(checked_icon.isShown()){
				checked_icon.setVisibility(View.GONE);
				yes.setClickable(false);
				yes.setTextColor(Color.parseColor("#444444"));
				yes.setAlpha(0.7f);
			}else{
				checked_icon.setVisibility(View.VISIBLE);
				yes.setClickable(true);
				yes.setAlpha(1.0f);
				yes.setTextColor(Color.BLACK);
				
			}
			break;
		default:
			break;
		}
	}
}
