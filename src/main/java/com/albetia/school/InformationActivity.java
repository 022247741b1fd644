/*
 * Shows a paged list of news items for the category passed in the "type" extra, with the "title"
 * extra as its heading. Each page of 30 rows is fetched on a background thread, and the result is
 * posted to a main-thread handler as a message code. The handler updates the shared row list, the
 * footer and the page number `index`. For type "1", top items from the same response fill a header
 * pager with dot indicators, and a worker thread advances that pager on a timer. For type "5", a
 * right-hand button loads a class list that filters the query and restarts from page 1.
 */
package com.albetia.school;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.school.adapter.InformationAdapter;
import com.albetia.school.adapter.MainAdListAdapter;
import com.albetia.school.common.UserInfoUtils;
import com.albetia.school.data.DataManage;
import com.albetia.school.imp.OnPublishItemClickListener;
import com.albetia.school.model.InformationListModel;
import com.albetia.school.model.TypeListModel;
import com.albetia.school.utils.WindowUtils;
import com.albetia.school.utils.ImageUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InformationActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnTouchListener, RefreshListView.OnRefreshListener{
	private RefreshListView listView;
	private View listBottomView,topView;
	private InformationAdapter adapter;
	private ProgressDialog progressDialog;
	private ImageView backImageView;
	private TextView titleTextView,rightTextView;
	private HashMap<String, String> map;
	/**
	 * One-based page number sent as page_str; scrolling to the end raises it, a refresh resets it
	 * to 1, and a failed later page lowers it again.
	 */
	private int index=1;
	/**
	 * Data rows counted up to the last visible row, with header and footer rows taken out; the
	 * scroll listener compares it with the adapter count to detect the end of the list.
	 */
	private int visibleCount=0;
	/**
	 * Size of the last fetched page, written on the worker thread; a value of 30 (a full page) is
	 * taken to mean more pages may exist.
	 */
	private int pageCount=0;
	private String type="",id="",title="",classid="";
	private List<InformationListModel> list,adArrayList;
	private ImageView[] dotsImageViews;
	private ViewPager viewPager;
	private ArrayList<View> pics;
	private MainAdListAdapter ggAdapter;
	private ImageUtils imageUtils;
	private LinearLayout linearLayout;
	private LinearLayout pageLayout;
	private List<TypeListModel> models;
	private RelativeLayout topLayout;
	private int width=0;
	/**
	 * Cleared while a finger drags the pager, which pauses the auto-advance loop.
	 */
	private boolean isContinue = true;
	private Integer currentItem=0;
	private int pageindex=0;
	private Thread adThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infomation);
		// initView must come first, since initValues writes to the views it finds and starts the
		// first fetch.
		initView();
		initValues();
		initListeners();
	}

	
	private void initView() {
		backImageView = (ImageView) findViewById(R.id.iv_top_back);
		titleTextView = (TextView) findViewById(R.id.tv_top_title);
		listView = (RefreshListView) findViewById(R.id.rlv_infomation);
		listBottomView = LayoutInflater.from(this).inflate(R.layout.view_list_bottom, null);
		topView = getLayoutInflater().inflate(
				R.layout.view_list_header, null);
		viewPager = (ViewPager) topView.findViewById(R.id.vp_main);
		linearLayout = (LinearLayout) topView.findViewById(R.id.linear_main_doc);
		pageLayout=(LinearLayout) topView.findViewById(R.id.relative_main_pic);
		rightTextView=(TextView) findViewById(R.id.tv_top_zc);
		topLayout=(RelativeLayout) findViewById(R.id.rl_top);
	}
	private void initValues() {
		imageUtils = ImageUtils.getInstance();
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		title=intent.getStringExtra("title");
		titleTextView.setText(title);
		// The activity expects a "type" extra, because equals is called on it here and in getList.
		if(type.equals("5")){
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(R.string.type);
		}
		models=new ArrayList<TypeListModel>();
		id=UserInfoUtils.getUserProperty(this, UserInfoUtils.SCHOOL_ID);
		pics = new ArrayList<View>();
		list = new ArrayList<InformationListModel>();
		adArrayList = new ArrayList<InformationListModel>();
		width=getResources().getDisplayMetrics().widthPixels;
		// The header is 60 percent of the screen width, with the division done first; for a width
		// of 1080 this gives 108*6 = 648, and for 1085 it also gives 648.
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(width, width/10*6);
		pageLayout.setLayoutParams(params);
		// The dialog is indeterminate and cancelable, and the first handler message dismisses it.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loadding),
				true, true);
		getList();
	}

	private void initListeners() {
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnTouchListener(this);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.i("9", "arg2==="+arg2);
				// Only positions that map into list are handled, so a tap on the footer row or the
				// ad header does nothing. Position 0 only ends the refresh state.
				if(arg2<list.size()+listView.getHeaderViewsCount()){
					if(arg2==0){
						listView.onRefreshComplete();
					}else if(arg2>=listView.getHeaderViewsCount()){
						Log.i("9", "ager="+arg2+"=count="+listView.getCount());
						Intent intent = new Intent(InformationActivity.this,
								InformationDetailActivity.class);
						// Subtracting the header count maps a list position to a row; with two
						// headers, position 2 opens list item 0.
						intent.putExtra("id", list.get(arg2-listView.getHeaderViewsCount()).getNewsID());
						intent.putExtra("title", list.get(arg2-listView.getHeaderViewsCount()).getNewsTitle());
						intent.putExtra("type", type);
						startActivity(intent);
					}
					
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page is loaded only when scrolling stops with the last data row visible
				// and the previous page was full; for example, with 30 rows loaded and
				// visibleCount at 30, index goes to 2.
				if(adapter!=null&&visibleCount==adapter.getCount()&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&pageCount==30){
					index++;
					getList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.setFirstVisibleItem(firstVisibleItem);
				visibleCount=firstVisibleItem+visibleItemCount-listView.getHeaderViewsCount()-listView.getFooterViewsCount();
				
			}
		});
		listView.setOnRefreshListener(this);
		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The first tap only fetches the classes, and the handler opens the menu once they
				// arrive; later taps reuse the loaded models.
				if(models.size()==0){
					getType();
				}else{
					WindowUtils.showPublishWindow(topLayout, models, new OnPublishItemClickListener() {
						
						@Override
						public void onPublishItemClick(int position) {
							// Picking a class stores its id for the "learning_class_id" parameter
							// and reloads from page 1.
							classid=models.get(position).getClass_id();
							onRefresh();
						}
					});
				}
				
			}
		});
	}
	/**
	 * Codes: 0 empty response (arg1 1 when it was the type request), 1 no rows and no ads, 2 rows or
	 * ads arrived, 3 types loaded, 4 type request returned a code other than "100". Every message
	 * closes the progress dialog.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				if (adapter == null) {
					adapter = new InformationAdapter(
							InformationActivity.this, list);
					listView.setAdapter(adapter);
				}
				TipUtils.showToast(InformationActivity.this, R.string.net_error);
				// arg1 0 marks a failed list request; stepping index back makes the next scroll to
				// the end ask for the same page again.
				if(index>1&&msg.arg1==0){
					index--;
					listView.removeFooterView(listBottomView);
				}
				break;
			case 1:
				listView.onRefreshComplete();
				if(index==1){
					list.clear();
				}
				if (adapter == null) {
					adapter = new InformationAdapter(
							InformationActivity.this, list);
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				if(index==1){
					TipUtils.showToast(InformationActivity.this, R.string.no_data);
				}else{
					TipUtils.showToast(InformationActivity.this, R.string.no_more_data);
				}
				if(index>1){
					listView.removeFooterView(listBottomView);
				}
				break;
			case 2:
				listView.onRefreshComplete();
				// The ad header is attached only on page 1 with ads present; checking for fewer
				// than two headers keeps a refresh from adding topView a second time.
				if(index==1&&adArrayList.size()>0){
					if(listView.getHeaderViewsCount()<2){
						listView.addHeaderView(topView);
					}
					loadData();
				}
				
				// The loading footer is shown only after a full first page, since only then can
				// more pages follow.
				if (index == 1&& pageCount == 30&&listView.getFooterViewsCount()==0) {
					listView.addFooterView(listBottomView);
					listBottomView.setVisibility(View.VISIBLE);
				}
				// A short page means there are no more pages, so the footer is taken away.
				if(pageCount< 30){
					listView.removeFooterView(listBottomView);
				}
				// Page 1 replaces the rows (a refresh), later pages append to them.
				if(index==1){
					list.clear();
				}
				// msg.obj is the page list built by getList, added after the page 1 clear.
				list.addAll((List<InformationListModel>) msg.obj);
				if (adapter == null) {
					adapter = new InformationAdapter(
							InformationActivity.this, list);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 3:
				// The menu's callback sets classid and restarts from page 1, the same as the
				// callback in the button's click handler.
				WindowUtils.showPublishWindow(topLayout, models, new OnPublishItemClickListener() {
					
					@Override
					public void onPublishItemClick(int position) {
						classid=models.get(position).getClass_id();
						onRefresh();
					}
				});
				break;
			case 4:
				TipUtils.showToast(InformationActivity.this, R.string.no_type_data);
				break;
			}
		}
	};
	/**
	 * Runs on a worker thread and appends to models, which the click handler and the menu read on
	 * the UI thread. An "all" entry is added before the fetched classes so it stays first.
	 */
	private void getType(){
		final HashMap<String, String> map=new HashMap<String, String>();
		new Thread(){
			public void run() {
				super.run();
				TypeListModel model=new TypeListModel();
				model.setClass_id("");
				model.setClass_name(getString(R.string.all));
				models.add(model);
				List<TypeListModel> list=new ArrayList<TypeListModel>();
				String data=DataManage.getDataDeclassified("http://api.school-info.example/NewsInfo/GetList", map);
				Log.i("9", "data--"+data);
				if (!TextUtils.isEmpty(data)) {
					// Only a code of "100" counts as success; any other code shows the no-type
					// toast through message 4.
					if(DataManage.getCode(data).equals("100")){
						list=ModelUtils.getModelList("code", "result", TypeListModel.class, data);
						models.addAll(list);
						handler.sendEmptyMessage(3);
					}else{
						handler.sendEmptyMessage(4);
					}
				} else {
					// arg1 1: a failed type request, which leaves the paging as it is.
					handler.obtainMessage(0, 1, 0).sendToTarget();
				}
			}
		}.start();
	}
	private void getList(){
		// The request parameters are built on the UI thread before the thread starts, so they
		// capture index, type, id and classid as they stand at call time.
		map = new HashMap<String, String>();
		map.put("page_str", index + "");
		map.put("newsclass_id", type);
		map.put("university_id", id);
		// The page size matches the 30 that pageCount is compared with in the scroll listener and
		// the handler.
		map.put("page_size","30");
		if(type.equals("5")){
			map.put("learning_class_id", classid);
		}
		Log.i("9", "map=="+map);
		new Thread() {
			public void run() {
				super.run();
				List<InformationListModel> list = new ArrayList<InformationListModel>();
				String data = DataManage.getDataDeclassified(
						"http://api.school-info.example/NewsInfo/GetNewsInfoList", map);
				Log.i("9", "data--" + data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(0);
				} else {
					list = ModelUtils.getModelList("code", "result",
							InformationListModel.class, data);
					// Recorded before the handler runs, so message 2 sees the size of this page.
					pageCount=list.size();
					// Top items are read only for type "1" when topcode is "100"; otherwise
					// adArrayList keeps its previous contents.
					if(type.equals("1")&&DataManage.getContent(data, "topcode").equals("100")){
					adArrayList=ModelUtils.getModelList("topcode","topnews", InformationListModel.class, data);
					Log.i("9", "asize="+adArrayList.size());
					}
					// Message 1 is sent only when the response has neither rows nor top items.
					if (list.size() == 0&&adArrayList.size()==0) {
						handler.sendEmptyMessage(1);
					} else {
						handler.obtainMessage(2, list).sendToTarget();
					}
				}
			};
		}.start();
	}
	//添加一个文档图片对象
		private ImageView addDotImageView() {
			// The current page's dot is the disabled one; every other dot stays enabled, and the
			// selector drawable draws each dot by that state.
			LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView imagView = new ImageView(InformationActivity.this);
			imagView.setLayoutParams(dotLayoutParams);
			imagView.setPadding(5, 5, 5, 5);
			imagView.setImageResource(R.drawable.selector_img_main_point);
			return imagView;
		}
		
		//向容器添加一个图片视图
		private View addView(final InformationListModel model, final int position) {
			// Builds one full-size pager page that stretches its image to fit, loading it
			// asynchronously and falling back to a default image when the bitmap is null.
			LinearLayout linear = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			linear.setLayoutParams(layoutParams);
			final ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageUtils.loadImage(imageView, model.getNewsThumbImg(),
					new ImageUtils.OnLoadFinishListener() {

						@Override
						public void onLoadFinishListener(Bitmap bitmap) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							} else {
								imageView
										.setImageResource(R.drawable.image_load_default);
							}
						}
					});
			linear.addView(imageView);
			return linear;
		}
		
		private void loadData() {
			Log.i("9","loaddata");
			//先删除容器中的文档图片对象，在重新添加
			if(linearLayout.getChildCount()!=0){
			linearLayout.removeAllViews();
			}
			// The dot array is filled for every ad so onPageSelected can index it, but dots are
			// put in the layout only when there is more than one ad.
			dotsImageViews = new ImageView[adArrayList.size()];
			if(pics!=null&&pics.size()>0){
				pics.clear();
			}
			for (int i = 0; i < adArrayList.size(); i++) {
				//向容器中添加文档图片对象
				dotsImageViews[i] = addDotImageView();
				if(adArrayList.size()>1){
					linearLayout.addView(dotsImageViews[i]);
					dotsImageViews[i].setEnabled(true);
					dotsImageViews[i].setTag(i);
				}
				
				//向容器中添加文档图片对象（包括内容）
				View view = addView(adArrayList.get(i), i);
				pics.add(view);
			}
			// A reload starts the indicator at the first ad again.
			pageindex=0;
			dotsImageViews[pageindex].setEnabled(false);
			//根据文档图片信息，创建viewpager控制器
			ggAdapter = new MainAdListAdapter(this, pics, adArrayList);
			viewPager.setAdapter(ggAdapter);
			//控制viewpager的文档图片
			if(pics.size()>1){
			// Starting at a multiple of the ad count keeps position % size at 0, the first ad;
			// with 4 ads the pager opens at item 2000.
			viewPager.setCurrentItem(pics.size() * 500);
			currentItem = viewPager.getCurrentItem();
			}
			// Advances the pager every 6 seconds while more than one page exists, until onDestroy
			// interrupts it. isContinue pauses the advance while a finger is dragging the pager.
			// One thread serves every reload, since it reads ggAdapter anew on each turn.
			if(adThread!=null&&adThread.isAlive()){
				return;
			}
			adThread=new Thread(new Runnable() {
				@Override
				public void run() {
					// The loop ends when the adapter has one page or fewer, or when the thread is
					// interrupted.
					while(ggAdapter.getCount()>1&&!Thread.currentThread().isInterrupted()){
						if (isContinue) {
							try {
								Thread.sleep(3000 * 2);
							} catch (InterruptedException e) {
								return;
							}
							// The handler ignores the message code and reads the pager's current
							// item itself.
							viewHandler.sendEmptyMessage(currentItem);
						}
					}
				}
			});
			adThread.start();
		}

		// 异步控制界面的显示
		private final Handler viewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Stepping from the pager's actual item keeps a manual swipe from being undone by
				// the next tick.
				currentItem = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(currentItem, true);
			}
		};
		
		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			// A move pauses the auto-advance, while up and other actions such as cancel resume it;
			// down leaves it unchanged. Returning false lets the pager still handle the touch.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				isContinue = true;
				break;
			case MotionEvent.ACTION_MOVE:
				isContinue = false;
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			default:
				isContinue = true;
				break;
			}
			return false;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * 当前页选择监听器，改变文档中正在显示的文字图片
		 */
		@Override
		public void onPageSelected(int position) {
			// Maps the pager position onto an ad; with 4 ads, position 2001 selects dot 1.
			pageindex=position%pics.size();
			dotsImageViews[pageindex].setEnabled(false);
			for(int i=0;i<dotsImageViews.length;i++){
				if(i!=pageindex){
					dotsImageViews[i].setEnabled(true);
				}
		}
		}


		@Override
		public void onRefresh() {
			// Restarts from page 1; classid is kept, so a chosen class filter stays in force. The
			// rows shown are replaced when page 1 arrives.
			index=1;
			getList();
		}

		@Override
		protected void onDestroy() {
			// Interrupting the ad thread makes its sleep throw, and the run method then returns.
			super.onDestroy();
			if(adThread!=null){
				adThread.interrupt();
			}
		}
}
