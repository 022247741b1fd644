/*
 * Shows the forum sections as a title strip above a ViewPager with one BBSListRefreshFragment per
 * section. Sections come from the "list" argument when BBSMainActivity supplied them, otherwise
 * from this fragment's own request, whose result reaches the handler. Either way setValues builds
 * the pages and loads page 0 directly. Selecting a page, by swiping or by clicking a title, calls
 * resetTitlePosition on the strip and asks that page to load its posts.
 */
package com.albetia.school;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albetia.school.adapter.BBSFragmentAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.model.ForumTypeModel;
import com.albetia.school.view.ScrollBBSClassView;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BBSMainFragMent extends Fragment implements ViewPager.OnPageChangeListener{

	private static final int BBS_CLASS_RESULT = 0;
	private ViewPager viewPager;
	private List<ForumTypeModel> bbsClasses;
	private List<BBSListRefreshFragment> fragments;
	private BBSFragmentAdapter adapter;
	private LinearLayout loadLayout, contentLayout;
	private ScrollBBSClassView bbsClassView;
	private String id;
	private HashMap<String, String> typeMap;
	/**
	 * Messages 3 and 4 hide the loading view and show a toast but leave the content hidden; 5
	 * builds the pages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				loadLayout.setVisibility(View.GONE);
				TipUtils.showToast(getActivity(), R.string.net_error);
				break;
			case 4:
				loadLayout.setVisibility(View.GONE);
				TipUtils.showToast(getActivity(), R.string.no_data);
				break;
			case 5:
				setValues();
				break;
			}
		};
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bbs_main_fragment, null);
		viewPager = (ViewPager) view.findViewById(R.id.bbs_viewpager);
		loadLayout = (LinearLayout) view
				.findViewById(R.id.bbsmain_layout_loadding);
		contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
		bbsClassView = (ScrollBBSClassView) view
				.findViewById(R.id.scroll_bbsclass);
		bbsClassView.setShowTitleCount(4);
		bbsClasses = new ArrayList<ForumTypeModel>();
		id = UserInfoUtils.getUserProperty(getActivity(), UserInfoUtils.SCHOOL_ID);
		// Arguments must be non-null here; BBSMainActivity always sets a bundle before adding this
		// fragment.
		getArguments().putInt("posi", -1);
		getBBSClassList();
		bbsClassView.setOnTitleClickListener(new ScrollBBSClassView.OnTitleClickListener() {
			@Override
			public void onTitleClicked(int position) {
				// The page change fires onPageSelected, which loads the chosen section.
				viewPager.setCurrentItem(position, true);
			}
		});
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * 获取论坛板块列表
	 */
	private void getBBSClassList() {
		bbsClasses = (List<ForumTypeModel>) getArguments().getSerializable("list");
		// A list passed in the arguments is used at once, with no request.
		if(bbsClasses != null){
			setValues();
		}else{
			typeMap = new HashMap<String, String>();
			typeMap.put("university_id", id);
			new Thread() {
				@Override
				public void run() {
					super.run();
					String data = DataManage
							.getDataDeclassified(
									"http://api.school.example/Forum/GetForumSectionList", typeMap);
					if (!TextUtils.isEmpty(data)) {
						bbsClasses = ModelUtils.getModelList("code", "result", ForumTypeModel.class, data);
					}
					// After an empty response bbsClasses still holds the empty list from
					// onCreateView, and message 3 is sent.
					if(TextUtils.isEmpty(data)){
						handler.sendEmptyMessage(3);
					}else if(bbsClasses.size() == 0){
						handler.sendEmptyMessage(4);
					}else{
						handler.sendEmptyMessage(5);
					}
				};
			}.start();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		bbsClassView.resetTitlePosition(position);
		BBSListRefreshFragment fragment = fragments.get(position);
		fragment.getArguments().getInt("id");
		// The first visit fetches the section's posts; later visits only show the cached list
		// again.
		fragment.getBBSList(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void setValues(){
		loadLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		bbsClassView.setBackgroundColor(Color.parseColor("#E0E4E0"));
		bbsClassView.addChildViews(bbsClasses);
		fragments = new ArrayList<BBSListRefreshFragment>();
		for(int i = 0; i < bbsClasses.size(); i++){
			BBSListRefreshFragment fragment = new BBSListRefreshFragment();
			Bundle bundle = new Bundle();
			// Integer.valueOf throws if a section id is not numeric; each page receives its
			// section id under "id".
			bundle.putInt("id", Integer.valueOf(bbsClasses.get(i).getForum_section_id()));
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		adapter = new BBSFragmentAdapter(getFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// With every page kept alive, each section keeps its loaded posts and view while the user
		// swipes.
		viewPager.setOffscreenPageLimit(bbsClasses.size());
		// There is at least one section here: the activity passes only a non-empty list, and an
		// empty fetched list ends at message 4.
		BBSListRefreshFragment fragment = fragments.get(0);
		fragment.getBBSList(false);
	}
}
