/*
 * Shows a landscape, full-screen course browser with three horizontal rows of category buttons
 * above a list that places four courses on each row. Setup runs as a chain: init reads the chosen
 * base index and the shared name and channel-ID lists; when online, each row's setup then builds
 * the next, and the last one requests the first page of courses. An AllCourseActivityPresenter
 * does the loading and reports back through the IAllCourseActivity callbacks, which swap in new
 * name or course lists and refresh the matching adapter. The last tapped row sets currentTag,
 * which picks the request that a scroll to the bottom repeats, while isDataLoading and isAllLoaded
 * gate that paging.
 */
package phoenix.microcourse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;

import java.util.ArrayList;

import phoenix.microcourse.api.MicroCourseAPI;
import phoenix.microcourse.helpers.AsyncImageLoader;
import phoenix.microcourse.helpers.AsyncImageLoader.ImageCallback;
import phoenix.microcourse.helpers.DensityUtil;
import phoenix.microcourse.helpers.ScreenHelper;
import phoenix.microcourse.helpers.ViewHolder;
import phoenix.microcourse.models.CourseInfoModel;
import phoenix.microcourse.presenters.AllCourseActivityPresenter;
import phoenix.microcourse.views.IAllCourseActivity;

/**
 * Acts as the presenter's view and as the scroll listener of the course list, so both the loaded
 * data and the paging trigger arrive here.
 */
public class AllCourseActivity extends Activity implements IAllCourseActivity,OnScrollListener{
	HorizontalListView baseTypeListView;
	HorizontalListView secondTypeListView;
	HorizontalListView thirdTypeListView;
	ListView resultListView;
	AllCourseActivityPresenter _presenter;
	/**
	 * baseChannelIDs and baseTypeNames are read by the same index (currentBaseTypeIndex or a
	 * tapped position), so entry i of one must match entry i of the other.
	 */
	ArrayList<String> baseChannelIDs=new ArrayList<String>();
	ArrayList<String> baseTypeNames=new ArrayList<String>();
	/**
	 * The second and third adapters read these fields directly in getCount and getView, so
	 * replacing a field and calling notifyDataSetChanged is enough to redraw a row.
	 */
	ArrayList<String> secondTypeNames=new ArrayList<String>();
	ArrayList<String> thirdTypeNames=new ArrayList<String>();
	BaseTypeAdapter baseTypeAdapter;
	SecondTypeAdapter secondTypeAdapter;
	ThirdTypeAdapter thirdTypeAdapter;
	ResultAdapter resultAdapter;
	/**
	 * Set from the launching intent in init, then by base-row taps.
	 */
	int currentBaseTypeIndex;
	/**
	 * -1 means no button in that row is highlighted, since no adapter position equals -1.
	 */
	int currentSecondTypeIndex=-1;
	int currentThirdTypeIndex=-1;
	/**
	 * Which row was tapped last: 0 base, 1 second, 2 third. Only these three values are assigned,
	 * and onScrollStateChanged uses it to pick the tag string for the next page request.
	 */
	int currentTag=0;
	/**
	 * Flat list of courses; ResultAdapter shows it four per list row, so course i sits in row i/4,
	 * slot i%4.
	 */
	ArrayList<CourseInfoModel> courseDatas=new ArrayList<CourseInfoModel>();
	/**
	 * Snapshot from the latest onScroll, read later when scrolling stops. These count list rows,
	 * not courses.
	 */
	int firstVisibleLine=0;
	int visibleCount=0;
	int totalLine=0;
	/**
	 * isDataLoading is set when a page request goes out and cleared by each of the three
	 * course-data callbacks; isAllLoaded comes from those callbacks and stops further page
	 * requests.
	 */
	boolean isDataLoading=false;
	boolean isAllLoaded=false;
	/**
	 * Base text size for every button and label. The adjusted value is overridden on three screen
	 * classes, for example a height of 600 on a 7-inch screen gives 8. A height above 640 with a
	 * size of 6.5 inches or more keeps the adjusted value, as does a size of exactly 6.5.
	 */
	int fontSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content, so these calls
		// come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.allcourse_layout);
		fontSize=DensityUtil.adjustFontSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		if(ScreenHelper.screenHeight<=640&&ScreenHelper.screenInches>6.5)
			fontSize=8;
		else if(ScreenHelper.screenHeight>640&&ScreenHelper.screenInches<6.5)
			fontSize=9;
		else if(ScreenHelper.screenHeight<=640&&ScreenHelper.screenInches<6.5)
			fontSize=5;
		
		// fontSize must be final before init, because the back button, title and all adapters read
		// it.
		init();
	}

	private void init() {
		RelativeLayout topbar=(RelativeLayout)findViewById(R.id.allCourse_topbar);
		// The top bar is 6% of the screen height, for example (int)(720*0.060) = 43 pixels.
		topbar.getLayoutParams().height=(int)(ScreenHelper.screenHeight*0.060f);
		topbar.invalidate();
		
		Intent intent=this.getIntent();
		Bundle bundle=intent.getExtras();
		// Precondition: the starting intent carries extras. A missing key makes getInt return 0,
		// which selects the first base type.
		currentBaseTypeIndex=bundle.getInt("baseTypeIndex");
		// These lists come from MainActivity's static getters; currentBaseTypeIndex must be a
		// valid index into both.
		baseChannelIDs=MainActivity.getChannelIDs();
		baseTypeNames=MainActivity.getBaseTypeNames();
		
		// Created before initBaseTypeHorizontalListView, which issues the first presenter
		// requests.
		_presenter=new AllCourseActivityPresenter(this);
		
		Button backBtn=(Button)findViewById(R.id.btn_goback);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AllCourseActivity.this.finish();
				
			}
		});
		LayoutParams layoutParams=(LayoutParams)backBtn.getLayoutParams();
		// Sizes are screen fractions rounded by adding 0.5 before truncation, for example
		// 1280*0.047 = 60.16, plus 0.5 gives 60.66, which truncates to 60.
		layoutParams.width=(int)(ScreenHelper.screenWidth*0.047f+0.5f);
		layoutParams.height=(int)(ScreenHelper.screenHeight*0.047f+0.5f);
		layoutParams.leftMargin=(int)(ScreenHelper.screenWidth*0.0039f+0.5f);
		layoutParams.topMargin=(int)(ScreenHelper.screenHeight*0.0066f+0.5f);
		backBtn.setLayoutParams(layoutParams);
		backBtn.setTextSize(fontSize-1);
		
		TextView title=(TextView)findViewById(R.id.allCourse_title);
		LayoutParams params=(LayoutParams)title.getLayoutParams();
		params.height=LayoutParams.WRAP_CONTENT;
		params.width=(int)(ScreenHelper.screenWidth*0.078f+0.5f);
		title.setLayoutParams(params);
		title.setTextSize(fontSize+3);
		
		LinearLayout.LayoutParams params1;
		// Height of the block that holds the three type rows: 24% of the screen height on screens
		// at least 640 high and under 6.5 inches or on screens under 640 high, else 19%. For
		// example, 720 high on a 10-inch screen gives (int)(136.8+0.5) = 137. These tests use >=
		// 640 while onCreate uses <= 640, so a height of exactly 640 falls in both.
		if(ScreenHelper.screenHeight>=640&&ScreenHelper.screenInches<6.5)
			 params1=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(ScreenHelper.screenHeight*0.240f+0.5f));
		else if(ScreenHelper.screenHeight>=640)
			params1=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(ScreenHelper.screenHeight*0.190f+0.5f));
		else
			params1=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(ScreenHelper.screenHeight*0.240f+0.5f));
		LinearLayout layoutType=(LinearLayout)findViewById(R.id.layout_type);
		layoutType.setLayoutParams(params1);
		
		//init the baseType listview
		initBaseTypeHorizontalListView();
		
	}

	/**
	 * Sets up the base row, then, only when a network is found, asks the presenter for the
	 * second-level names of the current base type and continues the setup chain. Offline it shows
	 * an alert and stops, so the other rows and the course list get no adapter.
	 */
	private void initBaseTypeHorizontalListView() {
		baseTypeListView=(HorizontalListView)findViewById(R.id.baseTypeHorizonListview);
		LinearLayout.LayoutParams params;
		// Row height follows the same three screen classes as the type block: 7% of the height, or
		// 5.3% on tall screens of 6.5 inches or more.
		if(ScreenHelper.screenHeight>=640&&ScreenHelper.screenInches<6.5)
			 params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(ScreenHelper.screenHeight*0.070f+0.5f));
		else if(ScreenHelper.screenHeight>=640)
			params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(ScreenHelper.screenHeight*0.053f+0.5f));
		else
			params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(ScreenHelper.screenHeight*0.070f+0.5f));
		
		params.setMargins((int)(ScreenHelper.screenWidth*0.016f+0.5f), (int)(ScreenHelper.screenHeight*0.0066f+0.5f), (int)(ScreenHelper.screenWidth*0.016f+0.5f), 0);
		baseTypeListView.setLayoutParams(params);
		baseTypeAdapter=new BaseTypeAdapter();
		baseTypeListView.setAdapter(baseTypeAdapter);
		if(hasInternet(this)){
			// Requests the second-level names for the selected base type; they arrive through
			// secondTypeNameDidLoad.
			_presenter.loadChannelDatasWithBaseTypeName(baseTypeNames.get(currentBaseTypeIndex));
			initSecondTypeHorizontalListView();
		}
		else {
			AlertDialog.Builder alert=new AlertDialog.Builder(this);
			alert.setTitle("凤凰微课").setMessage("无网络连接，请确认网络连接是否正常").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}).show();
		}
		
		
	}
	/**
	 * Builds the second-level row. It starts empty because secondTypeNames is empty until the
	 * presenter delivers names, then continues the chain to the third row.
	 */
	private void initSecondTypeHorizontalListView(){
		secondTypeListView=(HorizontalListView)findViewById(R.id.secondTypeHorizonListview);
		LinearLayout.LayoutParams params;
		if(ScreenHelper.screenHeight>=640&&ScreenHelper.screenInches<6.5)
			 params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(ScreenHelper.screenHeight*0.070f+0.5f));
		else if(ScreenHelper.screenHeight>=640)
			params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(ScreenHelper.screenHeight*0.053f+0.5f));
		else
			params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(ScreenHelper.screenHeight*0.070f+0.5f));
		
		params.setMargins((int)(ScreenHelper.screenWidth*0.016f+0.5f), (int)(ScreenHelper.screenHeight*0.0066f+0.5f), (int)(ScreenHelper.screenWidth*0.016f+0.5f), 0);
		secondTypeListView.setLayoutParams(params);
		secondTypeAdapter=new SecondTypeAdapter();
		secondTypeListView.setAdapter(secondTypeAdapter);
		initThirdTypeHorizontalListView();
	}
	/**
	 * Builds the third-level row, empty until thirdTypeNameDidLoad fills it, then sets up the
	 * course list.
	 */
	private void initThirdTypeHorizontalListView(){
		thirdTypeListView=(HorizontalListView)findViewById(R.id.thirdTypeHorizonListview);
		LinearLayout.LayoutParams params;
		if(ScreenHelper.screenHeight>=640&&ScreenHelper.screenInches<6.5)
			 params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(ScreenHelper.screenHeight*0.070f+0.5f));
		else if(ScreenHelper.screenHeight>=640)
			params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(ScreenHelper.screenHeight*0.053f+0.5f));
		else
			params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(ScreenHelper.screenHeight*0.070f+0.5f));
		
		params.setMargins((int)(ScreenHelper.screenWidth*0.016f+0.5f), (int)(ScreenHelper.screenHeight*0.0066f+0.5f), (int)(ScreenHelper.screenWidth*0.016f+0.5f), 0);
		thirdTypeListView.setLayoutParams(params);
		thirdTypeAdapter=new ThirdTypeAdapter();
		thirdTypeListView.setAdapter(thirdTypeAdapter);
		initResultListView();
	}
	/**
	 * Last step of the setup chain: attaches the course adapter and this activity as scroll
	 * listener, then requests the first page for the current channel under the "BaseType" tag.
	 * currentTag starts at 0, so later paging repeats this same request.
	 */
	private void initResultListView(){
		resultListView=(ListView)findViewById(R.id.result_listView);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.setMargins((int)(ScreenHelper.screenWidth*0.016f+0.5f), (int)(ScreenHelper.screenHeight*0.027f+0.5f), (int)(ScreenHelper.screenWidth*0.016f+0.5f), 0);
		resultListView.setLayoutParams(params);
		resultAdapter=new ResultAdapter();
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnScrollListener(this);
		
		// The results come back through allCourseDataDidLoad, which also clears the loading flag.
		_presenter.loadCourseDatasWithChannelIDAndTag(baseChannelIDs.get(currentBaseTypeIndex), "BaseType");
	}
	
	

	@Override
	public void secondTypeNameDidLoad(ArrayList<String> secondTypes) {
		// The adapter reads the field, so pointing it at the new list and notifying redraws the
		// row with the new count.
		secondTypeNames=null;
		secondTypeNames=secondTypes;
		secondTypeAdapter.notifyDataSetChanged();
	}

	@Override
	public void thirdTypeNameDidLoad(ArrayList<String> thirdTypes) {
		thirdTypeNames=null;
		thirdTypeNames=thirdTypes;
		thirdTypeAdapter.notifyDataSetChanged();
	}

	@Override
	public void allCourseDataDidLoad(ArrayList<CourseInfoModel> results,boolean isAllDataLoaded) {
		courseDatas=null;
		courseDatas=results;
		isDataLoading=false;
		resultAdapter.notifyDataSetChanged();
		isAllLoaded=isAllDataLoaded;
		// clear() empties the list object held in thirdTypeNames itself, which is the list passed
		// in the last thirdTypeNameDidLoad call.
		thirdTypeNames.clear();
		thirdTypeAdapter.notifyDataSetChanged();
		Toast.makeText(this, "数据加载完成", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void secondTypeDataDidLoad(ArrayList<CourseInfoModel> results,boolean isAllDataLoaded) {
		isDataLoading=false;
		isAllLoaded=isAllDataLoaded;
		
		courseDatas=null;
		courseDatas=results;
		resultAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void thirdTypeDataDidLoad(ArrayList<CourseInfoModel> results,boolean isAllDataLoaded) {
		isDataLoading=false;
		isAllLoaded=isAllDataLoaded;
		courseDatas=null;
		courseDatas=results;
		resultAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisibleLine=firstVisibleItem;
		visibleCount=visibleItemCount;
		totalLine=totalItemCount;
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when scrolling stops with the last row visible, no request is
		// pending and the list is not complete. For example, 5 rows with the first visible at
		// index 2 and 3 visible gives 2+3 = 5, which triggers a request. isDataLoading blocks
		// repeats until a course-data callback clears it.
		if(scrollState==OnScrollListener.SCROLL_STATE_IDLE){
			if(firstVisibleLine+visibleCount==totalLine){
				if(!isDataLoading){
					if(!isAllLoaded){
						// Every tag is sent with the base channel ID; only the tag string differs,
						// chosen by the last tapped row. A currentTag other than 0, 1 or 2 sends
						// nothing.
						if(currentTag==0){
							_presenter.loadCourseDatasWithChannelIDAndTag(baseChannelIDs.get(currentBaseTypeIndex), "BaseType");
							isDataLoading=true;
							Toast.makeText(this, "更多数据加载中....", Toast.LENGTH_SHORT).show();
						}
						else if(currentTag==1){
							_presenter.loadCourseDatasWithChannelIDAndTag(baseChannelIDs.get(currentBaseTypeIndex), "SecondType");
							isDataLoading=true;
							Toast.makeText(this, "更多数据加载中....", Toast.LENGTH_SHORT).show();
						}
						else if(currentTag==2){
							_presenter.loadCourseDatasWithChannelIDAndTag(baseChannelIDs.get(currentBaseTypeIndex), "ThirdType");
							isDataLoading=true;
							Toast.makeText(this, "更多数据加载中....", Toast.LENGTH_SHORT).show();
						}
				
						
					}
				}
			}
		}
		
	}
	/**
	 * Base row of buttons, one per entry in baseTypeNames. Each click goes through one shared
	 * listener that reads the tapped position from the button's tag.
	 */
	public class BaseTypeAdapter extends BaseAdapter{
		private View.OnClickListener btnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the Integer position set in getView, so the unboxing cast holds.
				int position=(Integer)v.getTag();
				// Changing the base type clears the second-level highlight and makes later paging
				// use the "BaseType" tag, then the row is redrawn so the highlight moves.
				currentBaseTypeIndex=position;
				currentSecondTypeIndex=-1;
				currentTag=0;
				baseTypeAdapter.notifyDataSetChanged();
				// Offline, only the base-type row was set up, so a tap only moves the highlight.
				if(thirdTypeAdapter==null)
					return;
				// Reloads the second-level names, empties the third row and reloads the course
				// list for the new base channel at the same position.
				_presenter.loadChannelDatasWithBaseTypeName(baseTypeNames.get(position));
				thirdTypeNames.clear();
				thirdTypeAdapter.notifyDataSetChanged();
				_presenter.loadCourseDatasWithChannelIDAndTag(baseChannelIDs.get(position),"BaseType");
			}
		};

		@Override
		public int getCount() {
			
			return baseTypeNames.size();
		}

		@Override
		public Object getItem(int position) {
			
			// getItem returns the position rather than the name; the click listener and getView
			// read names from the list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new item on every call and ignores convertView, so no state from a
			// previous position carries over.
			View v=LayoutInflater.from(AllCourseActivity.this).inflate(R.layout.type_item, null);
			Button btn=(Button)v.findViewById(R.id.type);
			
			LinearLayout.LayoutParams params2;
			// Each button is 10% of the screen width wide and as tall as the row it sits in, using
			// the same three screen classes.
			if(ScreenHelper.screenHeight>=640&&ScreenHelper.screenInches<6.5)
				 params2=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.100f+0.5f), (int)(ScreenHelper.screenHeight*0.070f+0.5f));
			else if(ScreenHelper.screenHeight>=640)
				params2=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.100f+0.5f), (int)(ScreenHelper.screenHeight*0.053f+0.5f));
			else
				params2=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.100f+0.5f), (int)(ScreenHelper.screenHeight*0.070f+0.5f));
			
			btn.setLayoutParams(params2);
			// A larger font is cut by 3 and a smaller one by 1, for example 9 gives 6 and 8 gives
			// 7.
			if(fontSize>8)
				btn.setTextSize(fontSize-3);
			else
				btn.setTextSize(fontSize-1);
			btn.setOnClickListener(btnClickListener);
			// The selected index gets the "on" background; -1 matches no position.
			if(currentBaseTypeIndex==position){
				btn.setBackgroundResource(R.drawable.btn_more_on);
			}
			else {
				btn.setBackgroundResource(R.drawable.btn);
			}
			btn.setText(baseTypeNames.get(position));
			// Stores the position so the shared click listener knows which button was tapped.
			btn.setTag(position);
			return v;
		}
		
	}
	/**
	 * Second-level row of buttons, built the same way as the base row but bound to secondTypeNames
	 * and currentSecondTypeIndex.
	 */
	public class SecondTypeAdapter extends BaseAdapter{
		private View.OnClickListener btnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position=(Integer)v.getTag();
				// A new second-level choice clears the third-level highlight and switches paging
				// to the "SecondType" tag.
				currentSecondTypeIndex=position;
				currentThirdTypeIndex=-1;
				currentTag=1;
				secondTypeAdapter.notifyDataSetChanged();
				// Two requests keyed by the tapped name: one for the catalog data of that second
				// type, one for the course filter by that sub-channel name.
				_presenter.loadCatalogDataWithSecondTypeName(secondTypeNames.get(position));
				_presenter.firstSiftCourseDataWithSubChannelName(secondTypeNames.get(position));
				
			}
		};

		@Override
		public int getCount() {
			
			return secondTypeNames.size();
		}

		@Override
		public Object getItem(int position) {
		
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=LayoutInflater.from(AllCourseActivity.this).inflate(R.layout.type_item, null);
			Button btn=(Button)v.findViewById(R.id.type);
			LinearLayout.LayoutParams params2;
			if(ScreenHelper.screenHeight>=640&&ScreenHelper.screenInches<6.5)
				 params2=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.100f+0.5f), (int)(ScreenHelper.screenHeight*0.070f+0.5f));
			else if(ScreenHelper.screenHeight>=640)
				params2=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.100f+0.5f), (int)(ScreenHelper.screenHeight*0.053f+0.5f));
			else
				params2=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.100f+0.5f), (int)(ScreenHelper.screenHeight*0.070f+0.5f));
			
			btn.setLayoutParams(params2);
			
			if(fontSize>8)
				btn.setTextSize(fontSize-3);
			else
				btn.setTextSize(fontSize-1);
			
			btn.setOnClickListener(btnClickListener);
			if(currentSecondTypeIndex==position){
				btn.setBackgroundResource(R.drawable.btn_more_on);
			}
			else {
				btn.setBackgroundResource(R.drawable.btn);
			}
			btn.setText(secondTypeNames.get(position));
			btn.setTag(position);
			return v;
		}
		
	}
	/**
	 * Third-level row of buttons, bound to thirdTypeNames and currentThirdTypeIndex.
	 */
	public class ThirdTypeAdapter extends BaseAdapter{
		private View.OnClickListener btnClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position=(Integer)v.getTag();
				currentThirdTypeIndex=position;
				// Even a tap that sends no request switches paging to the "ThirdType" tag.
				currentTag=2;
				thirdTypeAdapter.notifyDataSetChanged();
				// With one name or none the tap only moves the highlight, since the filter request
				// is sent only when the row holds more than one name.
				if(thirdTypeNames.size()>1)
					_presenter.secondSiftCourseDataWithCatalogName(thirdTypeNames.get(position));
				
			}
		};

		@Override
		public int getCount() {
			
			return thirdTypeNames.size();
		}

		@Override
		public Object getItem(int position) {
			
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=LayoutInflater.from(AllCourseActivity.this).inflate(R.layout.type_item, null);
			Button btn=(Button)v.findViewById(R.id.type);
			btn.setOnClickListener(btnClickListener);
			
			LinearLayout.LayoutParams params2;
			if(ScreenHelper.screenHeight>=640&&ScreenHelper.screenInches<6.5)
				 params2=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.100f+0.5f), (int)(ScreenHelper.screenHeight*0.070f+0.5f));
			else if(ScreenHelper.screenHeight>=640)
				params2=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.100f+0.5f), (int)(ScreenHelper.screenHeight*0.053f+0.5f));
			else
				params2=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.100f+0.5f), (int)(ScreenHelper.screenHeight*0.070f+0.5f));
			
			btn.setLayoutParams(params2);
			
			// Unlike the other rows, a smaller font is used as is here, so 8 gives 8 rather than
			// 7.
			if(fontSize>8)
				btn.setTextSize(fontSize-3);
			else
				btn.setTextSize(fontSize);
			
			if(currentThirdTypeIndex==position){
				btn.setBackgroundResource(R.drawable.btn_more_on);
			}
			else {
				btn.setBackgroundResource(R.drawable.btn);
			}
			btn.setText(thirdTypeNames.get(position));
			btn.setTag(position);
			return v;
		}
		
	}
	/**
	 * Course list that shows four courses on each row. It reads courseDatas at bind time, so a
	 * callback that replaces that list and notifies is enough to refresh it.
	 */
	public class ResultAdapter extends BaseAdapter{
		/**
		 * Each image's tag is the absolute course index (row*4 + slot), so the tap maps straight
		 * to courseDatas and passes that course's title, video URL, intro, session and video IDs
		 * and image name to VideoPlayerActivity.
		 */
		private View.OnClickListener imgClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index=(Integer) v.getTag();
				Bundle bundle=new Bundle();
				bundle.putString("videoTitle",courseDatas.get(index).getSessionName());
				bundle.putString("videoUrl", courseDatas.get(index).getIPadHttpUrl());
				bundle.putString("videoIntro", courseDatas.get(index).getSessionIntro());
				bundle.putString("videoSessionID", courseDatas.get(index).getSessionID());
				bundle.putString("videoVideoID", courseDatas.get(index).getVideoID());
				bundle.putString("sessionImage", courseDatas.get(index).getSessionImg160());
				
				Intent intent=new Intent();
				intent.setClass(AllCourseActivity.this, VideoPlayerActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		};
		/**
		 * One image loader for this adapter, shared by every row and slot; the callbacks check the
		 * URL so a late image cannot land on a recycled slot.
		 */
		AsyncImageLoader asyncImageLoader=new AsyncImageLoader();
		@Override
		public int getCount() {
			// Rows are size/4 rounded up, for example 10 courses give 2 rows plus 1 for the
			// remainder, which makes 3. An empty list gives 0 rows.
			int lines=courseDatas.size()/4;
			
			if(courseDatas.size()%4!=0)
				lines++;
			
			return lines;
		}

		@Override
		public Object getItem(int position) {
			
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			
			// Sizing and text sizes are applied only when a row view is first inflated; recycled
			// views reuse them through the ViewHolder stored in the view's tag.
			if(convertView==null){
				convertView=LayoutInflater.from(AllCourseActivity.this).inflate(R.layout.courselist_item, null);
				holder=new ViewHolder();
				// One LayoutParams object is shared by the four slot layouts, and likewise one
				// each for the four images and the four names, so changing one changes all of
				// them.
				LinearLayout.LayoutParams params0=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.211f+0.5f), (int)(ScreenHelper.screenHeight*0.293f+0.5f));
				params0.setMargins((int)(ScreenHelper.screenWidth*0.023f+0.5f), 0, 0, 0);
				LinearLayout layout0=(LinearLayout)convertView.findViewById(R.id.layout0);
				layout0.setLayoutParams(params0);
				LinearLayout layout1=(LinearLayout)convertView.findViewById(R.id.layout1);
				layout1.setLayoutParams(params0);
				LinearLayout layout2=(LinearLayout)convertView.findViewById(R.id.layout2);
				layout2.setLayoutParams(params0);
				LinearLayout layout3=(LinearLayout)convertView.findViewById(R.id.layout3);
				layout3.setLayoutParams(params0);
				
				
				LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.211f+0.5f), (int)(ScreenHelper.screenHeight*0.199f+0.5f));
				params1.setMargins((int)(ScreenHelper.screenWidth*0.0039f+0.5f), (int)(ScreenHelper.screenHeight*0.013f+0.5f), 0, 0);
				
				LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.117f+0.5f), (int)(ScreenHelper.screenHeight*0.080f+0.5f));
				params2.setMargins((int)(ScreenHelper.screenWidth*0.0039f+0.5f), (int)(ScreenHelper.screenHeight*0.013f+0.5f), 0, 0);
				
				holder.img0=(ImageView)convertView.findViewById(R.id.courseImg0);
				holder.img0.setLayoutParams(params1);
				holder.img0.setScaleType(ScaleType.FIT_XY);
				holder.name0=(TextView)convertView.findViewById(R.id.courseName0);
				holder.name0.setLayoutParams(params2);
				
				// Course names use fontSize-1 only on screens taller than 640; at exactly 640 this
				// is a strict test, unlike the >= tests used for the rows.
				if(ScreenHelper.screenHeight>640)
					holder.name0.setTextSize(fontSize-1);
				else
					holder.name0.setTextSize(fontSize);
				
				
				holder.img1=(ImageView)convertView.findViewById(R.id.courseImg1);		
				holder.img1.setLayoutParams(params1);
				holder.img1.setScaleType(ScaleType.FIT_XY);
				holder.name1=(TextView)convertView.findViewById(R.id.courseName1);
				holder.name1.setLayoutParams(params2);
				
				if(ScreenHelper.screenHeight>640)
					holder.name1.setTextSize(fontSize-1);
				else
					holder.name1.setTextSize(fontSize);
				
				holder.img2=(ImageView)convertView.findViewById(R.id.courseImg2);		
				holder.img2.setLayoutParams(params1);
				holder.img2.setScaleType(ScaleType.FIT_XY);
				holder.name2=(TextView)convertView.findViewById(R.id.courseName2);
				holder.name2.setLayoutParams(params2);
				
				if(ScreenHelper.screenHeight>640)
					holder.name2.setTextSize(fontSize-1);
				else
					holder.name2.setTextSize(fontSize);
				
				holder.img3=(ImageView)convertView.findViewById(R.id.courseImg3);		
				holder.img3.setLayoutParams(params1);
				holder.img3.setScaleType(ScaleType.FIT_XY);
				holder.name3=(TextView)convertView.findViewById(R.id.courseName3);
				holder.name3.setLayoutParams(params2);
				
				if(ScreenHelper.screenHeight>640)
					holder.name3.setTextSize(fontSize-1);
				else
					holder.name3.setTextSize(fontSize);
				
				convertView.setTag(holder);
			}
			else {
				holder=(ViewHolder) convertView.getTag();
			}
			
			// Slot 0 needs no bounds check: a row exists only if position*4 < size, which getCount
			// guarantees.
			holder.img0.setImageResource(R.drawable.loading);
			holder.img0.setOnClickListener(imgClickListener);
			holder.img0.setTag(position*4);		
			holder.name0.setText(courseDatas.get(position*4).getSessionName());
			
			// The image URL is the course picture base URL plus the course's 160-size image name,
			// and "160" is passed to the loader along with it.
			String imgUrl0=MicroCourseAPI.coursePicURL+courseDatas.get(position*4).getSessionImg160();
			holder.url0=imgUrl0;
			// The placeholder set above stays until an image arrives. A non-null return is applied
			// immediately, and otherwise the callback sets the image when it is called, unless the
			// recycled row has since been bound to another image URL.
			Drawable cacheImg0=asyncImageLoader.loadDrawable(AllCourseActivity.this, imgUrl0, "160", new ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if(imageDrawable!=null&&imageUrl.equals(holder.url0))
						holder.img0.setImageDrawable(imageDrawable);
					
				}
			});
			if(cacheImg0!=null)
				holder.img0.setImageDrawable(cacheImg0);
			
			
			// Slots 1 to 3 may be past the end on the last row. For example, with 10 courses row 2
			// fills slots 0 and 1 (indexes 8 and 9) and clears slots 2 and 3.
			int nextIndex1=position*4+1;
			if(nextIndex1<courseDatas.size()){
				holder.img1.setScaleType(ScaleType.FIT_XY);
				holder.img1.setImageResource(R.drawable.loading);
				holder.img1.setOnClickListener(imgClickListener);
				holder.img1.setTag(position*4+1);
				holder.name1.setText(courseDatas.get(position*4+1).getSessionName());
				
				String imgUrl1=MicroCourseAPI.coursePicURL+courseDatas.get(position*4+1).getSessionImg160();
				holder.url1=imgUrl1;
				Drawable cacheImg1=asyncImageLoader.loadDrawable(AllCourseActivity.this, imgUrl1, "160", new ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if(imageDrawable!=null&&imageUrl.equals(holder.url1))
							holder.img1.setImageDrawable(imageDrawable);
						
					}
				});
				if(cacheImg1!=null)
					holder.img1.setImageDrawable(cacheImg1);
				
				
			}
			else {
				
				// An empty slot on a recycled row is cleared so it shows no earlier course. The
				// URL is set to null so a pending callback for the old image fails its equals
				// check, and removing the listener keeps the stale index in the tag from opening a
				// video.
				holder.img1.setImageDrawable(null);
				holder.url1=null;
				holder.name1.setText(null);
				holder.img1.setOnClickListener(null);
			}
			int nextIndex2=position*4+2;
			if(nextIndex2<courseDatas.size()){
				holder.img2.setScaleType(ScaleType.FIT_XY);
				holder.img2.setImageResource(R.drawable.loading);
				holder.img2.setOnClickListener(imgClickListener);
				holder.img2.setTag(position*4+2);
				holder.name2.setText(courseDatas.get(position*4+2).getSessionName());
				
				String imgUrl2=MicroCourseAPI.coursePicURL+courseDatas.get(position*4+2).getSessionImg160();
				holder.url2=imgUrl2;
				Drawable cacheImg2=asyncImageLoader.loadDrawable(AllCourseActivity.this, imgUrl2, "160", new ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if(imageDrawable!=null&&imageUrl.equals(holder.url2))
							holder.img2.setImageDrawable(imageDrawable);
						
					}
				});
				if(cacheImg2!=null)
					holder.img2.setImageDrawable(cacheImg2);
				
				
			}
			else {
				
				holder.img2.setImageDrawable(null);
				holder.url2=null;
				holder.name2.setText(null);
				holder.img2.setOnClickListener(null);
			}
			int nextIndex3=position*4+3;
			if(nextIndex3<courseDatas.size()){
				holder.img3.setScaleType(ScaleType.FIT_XY);
				holder.img3.setImageResource(R.drawable.loading);
				holder.img3.setOnClickListener(imgClickListener);
				holder.img3.setTag(position*4+3);
				holder.name3.setText(courseDatas.get(position*4+3).getSessionName());
				
				String imgUrl3=MicroCourseAPI.coursePicURL+courseDatas.get(position*4+3).getSessionImg160();
				holder.url3=imgUrl3;
				Drawable cacheImg3=asyncImageLoader.loadDrawable(AllCourseActivity.this, imgUrl3, "160", new ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if(imageDrawable!=null&&imageUrl.equals(holder.url3))
							holder.img3.setImageDrawable(imageDrawable);
						
					}
				});
				if(cacheImg3!=null)
					holder.img3.setImageDrawable(cacheImg3);
				
				
			}
			else {
				
				holder.img3.setImageDrawable(null);
				holder.url3=null;
				holder.name3.setText(null);
				holder.img3.setOnClickListener(null);
			}
			

			return convertView;
		}
		
	}
	/**
	 * Reports a connection only when an active network exists and is connected. The roaming branch
	 * does nothing, so a roaming network still counts as connected.
	 */
	public static boolean hasInternet(Activity ctx) {
        boolean hasConnection = true;
        // CONNECTIVITY_SERVICE is the Context constant, inherited here through Activity.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(CONNECTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
		NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            hasConnection = false;
        } else if (ni.isRoaming()) {
        }
        return hasConnection;
    }
}
