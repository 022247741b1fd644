/*
 * Hosts two tabs that both run MyRoseActivity, one with type "1" under tag "rece" and one with
 * type "2" under tag "give", and lets a radio group switch between them. init must run before
 * setupIntent, because the tab specs use the intents that init builds.
 */
package com.albetia.school;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * 
 * @Description:玫瑰表
 */

public class RoseTableActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener{
	private TabHost tabHost;
	private ImageView backImageView;
	private TextView titleTextView;
	private Intent receIntent,giveIntent;
	private RadioGroup group;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rose_table);
		init();
		setupIntent();
	}
	
	private void init() {
		backImageView=(ImageView) findViewById(R.id.iv_top_back);
		titleTextView=(TextView) findViewById(R.id.tv_top_title);
		
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleTextView.setText(R.string.wdmg);
		
		giveIntent=new Intent(this, MyRoseActivity.class);
		giveIntent.putExtra("type", "2");
		receIntent=new Intent(this, MyRoseActivity.class);
		receIntent.putExtra("type", "1");
		
		group=(RadioGroup) findViewById(R.id.rg_rose);
		group.setOnCheckedChangeListener(this);
	}
	
	private void setupIntent() {
		tabHost=getTabHost();
		tabHost.addTab(buildTabSpec("rece", R.string.record, R.color.white, receIntent));
		tabHost.addTab(buildTabSpec("give", R.string.give, R.color.white, giveIntent));
	}
	
	/**
	 * Builds a tab whose indicator uses the label string, with the given resource loaded as its
	 * icon drawable; the tab body is the activity that content starts.
	 */
	private TabHost.TabSpec buildTabSpec(String tag,int resLabel,int resIcon,final Intent content){
		return tabHost.newTabSpec(tag).setIndicator(getString(resLabel),
				getResources().getDrawable(resIcon)).setContent(content);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio ids map to the tab tags added in setupIntent; any other id leaves the current tab
		// unchanged.
		switch (checkedId) {
		case R.id.rb_rose_rece:
			tabHost.setCurrentTabByTag("rece");
			break;
			
		case R.id.rb_rose_give:
			tabHost.setCurrentTabByTag("give");
			break;
		}
	}
	
}
