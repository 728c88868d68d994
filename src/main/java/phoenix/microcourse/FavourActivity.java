/*
 * Shows the user's saved favourite courses in a full-screen landscape list, four courses to a row,
 * read from a DatabaseManager when the activity is created. onCreate picks a font size from the
 * screen metrics, loads every favourite into favourDatas and then calls init. init sizes the top
 * bar, title, buttons and list as fractions of the screen and attaches FavourDataAdapter. The edit
 * button switches _editable between 0 and 1; the adapter reads it on every bind to give each image
 * either the play listener, which opens VideoPlayerActivity, or the remove listener, which
 * confirms and then deletes. Each image's tag holds its index into favourDatas, which is how a
 * click finds its course.
 */
package phoenix.microcourse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import phoenix.microcourse.api.MicroCourseAPI;
import phoenix.microcourse.helpers.AsyncImageLoader;
import phoenix.microcourse.helpers.DatabaseManager;
import phoenix.microcourse.helpers.DensityUtil;
import phoenix.microcourse.helpers.ScreenHelper;
import phoenix.microcourse.helpers.ViewHolder;
import phoenix.microcourse.models.FavourData;

public class FavourActivity extends Activity{
	
	ListView listView;
	
	Button btn_back;
	Button btn_edit;
	
	/**
	 * 0 means tapping a course plays it and 1 means tapping removes it. getView reads this value
	 * only while binding rows, so the list must be refreshed after any change.
	 */
	int _editable = 0;
	
	TextView textView;
	
	/**
	 * Must be set before init runs, because the title, the back button and every list cell read it
	 * when they are sized.
	 */
	int fontSize;
	
	DatabaseManager dbMgr;
	/**
	 * Loaded once in onCreate and shared by the adapter and both listeners. A removal edits this
	 * list in place, so the indexes of later entries shift down by one.
	 */
	ArrayList<FavourData> favourDatas;
	
	FavourDataAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //横屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//全屏	
		
		setContentView(R.layout.activity_favour);
		// The later checks override the computed size. Height 600 with 7 inches gives 8. Height
		// 800 with 6 inches gives 9. Height 600 with 5 inches gives 5. A height of exactly 640
		// with under 6.5 inches matches none of them and keeps the computed value.
		fontSize = DensityUtil.adjustFontSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		if(ScreenHelper.screenHeight <= 640 && ScreenHelper.screenInches > 6.5)
			fontSize = 8;
		if(ScreenHelper.screenHeight > 640 && ScreenHelper.screenInches < 6.5)
			fontSize = 9;
		else if(ScreenHelper.screenHeight < 640 && ScreenHelper.screenInches < 6.0)
			fontSize = 5;
		
		dbMgr = new DatabaseManager(this);
		
		// Read only here, so favourites added elsewhere appear only when this activity is created
		// again.
		favourDatas = dbMgr.queryAll();
		
		init(); //初始化View
	}
	
	private void init()
	{
		RelativeLayout.LayoutParams layoutParams;
		
		RelativeLayout rlayout = (RelativeLayout)findViewById(R.id.favour_topbar);
		// The top bar is 6% of the screen height, so 720 px gives 43 px after the int cast
		// truncates 43.2.
		rlayout.getLayoutParams().height = (int)(ScreenHelper.screenHeight * 0.06f);
		rlayout.invalidate();
		
		textView = (TextView)findViewById(R.id.favour_tv);
		textView.setTextSize(fontSize + 3);
		//math the params of the text view
		layoutParams = (RelativeLayout.LayoutParams)textView.getLayoutParams();
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. A 1280
		// px width gives 400.5, which becomes 400.
		layoutParams.width = (int)(ScreenHelper.screenWidth * 0.3125f + 0.5f);
		layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		textView.setLayoutParams(layoutParams);
		textView.setTextSize(fontSize + 3);
		
		btn_back = (Button)findViewById(R.id.favour_goBack);
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				FavourActivity.this.finish();
			}
		});
		//math the params
		layoutParams = (RelativeLayout.LayoutParams)btn_back.getLayoutParams();
		// At 1280 x 720 the back button is 61 x 34 px: 1280 × 0.047 = 60.16, plus 0.5 truncates to
		// 60… rather, the sum 60.66 truncates to 60 wide, and 720 × 0.047 + 0.5 = 34.34 gives 34
		// high.
		layoutParams.width = (int)(ScreenHelper.screenWidth * 0.047f + 0.5f);
		layoutParams.height = (int)(ScreenHelper.screenHeight * 0.047f + 0.5f);
		
		layoutParams.leftMargin = (int)(ScreenHelper.screenWidth * 0.0078f + 0.5f);
		layoutParams.topMargin = (int)(ScreenHelper.screenHeight * 0.007f + 0.5f);
		btn_back.setLayoutParams(layoutParams);
		btn_back.setTextSize(fontSize);
		
		btn_edit = (Button)findViewById(R.id.favour_edit);
		btn_edit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Only the header text, the button image and the mode change here.
				// notifyDataSetChanged makes every visible row bind again, which swaps each
				// image's listener to match the new mode.
				if(_editable == 0){
					_editable = 1;
					textView.setText("点击课程可取消收藏");
					btn_edit.setBackgroundResource(R.drawable.btn_done);
				}else{
					_editable = 0;
					textView.setText("收藏");
					btn_edit.setBackgroundResource(R.drawable.btn_edit);
				}
				adapter.notifyDataSetChanged();
			}
		});
		//math params
		ViewGroup.LayoutParams params = btn_edit.getLayoutParams();
		params.height = (int)(ScreenHelper.screenHeight * 0.047f + 0.5f);
		params.width = (int)(ScreenHelper.screenWidth * 0.06f + 0.5f);
		btn_edit.setLayoutParams(params);

		
		listView = (ListView)this.findViewById(R.id.favour_listView);
		// set layoutParmas of the listView
		LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// The list keeps side margins of about 1.6% of the width and a top gap of about 2.7% of
		// the height, with no bottom margin.
		layoutParams2.setMargins((int)(ScreenHelper.screenWidth * 0.016f + 0.5f), (int)(ScreenHelper.screenHeight * 0.027f + 0.5f), (int)(ScreenHelper.screenWidth * 0.016f + 0.5f), 0);
		listView.setLayoutParams(layoutParams2);
		
		adapter = new FavourDataAdapter();
		listView.setAdapter(adapter);
		
	}
	
	// Each list row shows up to four favourites
	class FavourDataAdapter extends BaseAdapter{

		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		@Override
		public int getCount() {
			// Rounds up, so 9 favourites make 2 + 1 = 3 rows. An empty list gives 0 rows and
			// getView is never called.
			int count = favourDatas.size()/4;
			if(favourDatas.size()%4 !=0){
				count += 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index itself, not a FavourData.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			LinearLayout.LayoutParams params;
			LinearLayout.LayoutParams p;
			// Inflated rows are sized once, here. A recycled row keeps those sizes and only has
			// its data rebound below. The four cell layouts share the one params object p.
			if(convertView == null){
				convertView = LayoutInflater.from(FavourActivity.this).inflate(R.layout.courselist_item, null);
				holder = new ViewHolder();
				//math the params
				p = new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth * 0.211f + 0.5f),(int)(ScreenHelper.screenHeight * 0.293f  + 0.5f));
				p.setMargins((int)(ScreenHelper.screenWidth * 0.023f + 0.5f), 0, 0, 0);
				LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.layout0);
				layout.setLayoutParams(p);
				layout = (LinearLayout) convertView.findViewById(R.id.layout1);
				layout.setLayoutParams(p);
				layout = (LinearLayout)convertView.findViewById(R.id.layout2);
				layout.setLayoutParams(p);
				layout = (LinearLayout)convertView.findViewById(R.id.layout3);
				layout.setLayoutParams(p);
				
				//ImageView
				params =new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth * 0.211f + 0.5f),(int)(ScreenHelper.screenHeight * 0.199f  + 0.5f));
				params.setMargins((int)(ScreenHelper.screenWidth * 0.0039f + 0.5f), (int)(ScreenHelper.screenHeight * 0.013f + 0.5f), 0, 0);
				//TextView
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth * 0.117f  + 0.5f), (int)(ScreenHelper.screenHeight * 0.08f + 0.5f));
				layoutParams.setMargins((int)(ScreenHelper.screenWidth * 0.0039f + 0.5f), (int)(ScreenHelper.screenHeight * 0.013f + 0.5f), 0, 0);
				
				holder.img0 = (ImageView)convertView.findViewById(R.id.courseImg0);
				holder.img0.setLayoutParams(params);
				holder.img0.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.name0 = (TextView)convertView.findViewById(R.id.courseName0);
				holder.name0.setLayoutParams(layoutParams);
				holder.name0.setTextSize(fontSize);
				
				holder.img1 = (ImageView)convertView.findViewById(R.id.courseImg1);
				holder.img1.setLayoutParams(params);
				holder.img1.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.name1 = (TextView)convertView.findViewById(R.id.courseName1);
				holder.name1.setLayoutParams(layoutParams);
				holder.name1.setTextSize(fontSize);
				
				holder.img2 = (ImageView)convertView.findViewById(R.id.courseImg2);
				holder.img2.setLayoutParams(params);
				holder.img2.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.name2 = (TextView)convertView.findViewById(R.id.courseName2);
				holder.name2.setLayoutParams(layoutParams);
				holder.name2.setTextSize(fontSize);
	
				holder.img3 = (ImageView)convertView.findViewById(R.id.courseImg3);
				holder.img3.setLayoutParams(params);
				holder.img3.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.name3 = (TextView)convertView.findViewById(R.id.courseName3);
				holder.name3.setLayoutParams(layoutParams);
				holder.name3.setTextSize(fontSize);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
		
			// Slot 0 always has a course, because getCount counts only rows that hold at least one
			// item, so position*4 is below size().
			holder.img0.setScaleType(ImageView.ScaleType.FIT_XY);
			// The placeholder is shown first. If the loader returns a cached drawable, it replaces
			// the placeholder straight away; otherwise the callback sets the image when loading
			// finishes, if the slot is still bound to that URL.
			holder.img0.setImageResource(R.drawable.loading);
			if(_editable == 0){
				holder.img0.setOnClickListener(playClickListener);
			}else{
				holder.img0.setOnClickListener(removeClickListener);
			}
			// The tag is the absolute index into favourDatas, so both listeners can find the
			// course without knowing the row.
			holder.img0.setTag(position*4);
			holder.name0.setText(favourDatas.get(position*4).videoTitle);
			String URL_str = MicroCourseAPI.coursePicURL+favourDatas.get(position*4).picUrl;
			// Records which picture this slot now expects; the callback below compares against it.
			holder.url0 = URL_str;
			Drawable cachedImage = asyncImageLoader.loadDrawable(FavourActivity.this,
					URL_str, "160", new AsyncImageLoader.ImageCallback(){

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// A recycled row may be bound to another course before this load
							// finishes. Its url0 then differs, and the late image is dropped
							// rather than shown on the wrong course.
							if(imageDrawable != null && imageUrl.equals(holder.url0))
								holder.img0.setImageDrawable(imageDrawable);
						}
				
			});
			if(cachedImage != null)
				holder.img0.setImageDrawable(cachedImage);
			
			
			// Slots 1 to 3 are filled only when their index exists. With 9 favourites, row 2
			// covers indexes 8 to 11; only 8 exists, so slots 1 to 3 take the else branch.
			if(position*4+1 < favourDatas.size()){
				holder.img1.setImageResource(R.drawable.loading);
				if(_editable == 0){ 
					holder.img1.setOnClickListener(playClickListener);
				}else{
					holder.img1.setOnClickListener(removeClickListener);
				}
				holder.img1.setTag(position*4+1);
				holder.name1.setText(favourDatas.get(position*4+1).videoTitle);
				URL_str = MicroCourseAPI.coursePicURL+favourDatas.get(position*4+1).picUrl;
				holder.url1 = URL_str;
				cachedImage = asyncImageLoader.loadDrawable(FavourActivity.this,
						URL_str, "160", new AsyncImageLoader.ImageCallback(){

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								if(imageDrawable != null && imageUrl.equals(holder.url1))
									holder.img1.setImageDrawable(imageDrawable);
							}
					
				});
				if(cachedImage != null)
					holder.img1.setImageDrawable(cachedImage);
				
			}else{
				// Clearing the URL makes any pending callback for the old course fail its equals
				// check. Removing the listener keeps a tap on the empty slot from reading the
				// stale tag past the end of the list.
				holder.img1.setImageDrawable(null);
				holder.url1 = null;
				holder.name1.setText(null);
				holder.img1.setOnClickListener(null);
			}
			
			
			if(position*4+2 < favourDatas.size()){
				holder.img2.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.img2.setImageResource(R.drawable.loading);
				if(_editable == 0){
					holder.img2.setOnClickListener(playClickListener);
				}else{
					holder.img2.setOnClickListener(removeClickListener);
				}
				holder.img2.setTag(position*4+2);
				holder.name2.setText(favourDatas.get(position*4+2).videoTitle);
				URL_str = MicroCourseAPI.coursePicURL+favourDatas.get(position*4+2).picUrl;
				holder.url2 = URL_str;
				cachedImage = asyncImageLoader.loadDrawable(FavourActivity.this,
						URL_str, "160", new AsyncImageLoader.ImageCallback(){

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								if(imageDrawable != null && imageUrl.equals(holder.url2))
									holder.img2.setImageDrawable(imageDrawable);
							}
					
				});
				if(cachedImage != null)
					holder.img2.setImageDrawable(cachedImage);
			}else{
				holder.img2.setImageDrawable(null);
				holder.url2 = null;
				holder.name2.setText(null);
				holder.img2.setOnClickListener(null);
			}
			
			if(position*4+3 < favourDatas.size()){
				holder.img3.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.img3.setImageResource(R.drawable.loading);
				if(_editable == 0){
					holder.img3.setOnClickListener(playClickListener);
				}else{
					holder.img3.setOnClickListener(removeClickListener);
				}
				holder.img3.setTag(position*4+3);
				holder.name3.setText(favourDatas.get(position*4+3).videoTitle);
				URL_str = MicroCourseAPI.coursePicURL+favourDatas.get(position*4+3).picUrl;
				holder.url3 = URL_str;
				cachedImage = asyncImageLoader.loadDrawable(FavourActivity.this,
						URL_str, "160", new AsyncImageLoader.ImageCallback(){

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								if(imageDrawable != null && imageUrl.equals(holder.url3))
									holder.img3.setImageDrawable(imageDrawable);
							}
					
				});
				if(cachedImage != null)
					holder.img3.setImageDrawable(cachedImage);
				
			}else{
				holder.img3.setImageDrawable(null);
				holder.url3 = null;
				holder.name3.setText(null);
				holder.img3.setOnClickListener(null);
			}
			return convertView;
		}
		
		/**
		 * Attached only while _editable is 1. It asks for confirmation before anything is deleted,
		 * and "取消" just dismisses the dialog.
		 */
		private View.OnClickListener removeClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(FavourActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("是否确定取消对该课程的收藏");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tag is read when the user confirms, so it is the index bound most
						// recently. position is an int, so remove takes it as an index rather than
						// as an object.
						int position = (Integer) v.getTag();
						FavourData favourData = favourDatas.get(position);
						// The row is deleted from the database first and then from the in-memory
						// list. Removing index 2 of 5 moves items 3 and 4 to 2 and 3, and the
						// count drops from 2 rows to 1.
						dbMgr.delete(favourData);
						favourDatas.remove(position);
						// Binding again rewrites every tag, so the indexes stay in step with the
						// shortened list.
						adapter.notifyDataSetChanged();
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
				
			}
		};
		
		
		
		/**
		 * Attached only while _editable is 0.
		 */
		private View.OnClickListener playClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag set in getView gives the course's index into favourDatas.
				int index = (Integer) v.getTag();
				Bundle bundle = new Bundle();
				// Six of the course's fields go into the bundle under these key names. The
				// activity that receives them must read the same names.
				bundle.putString("videoTitle", favourDatas.get(index).videoTitle);
				bundle.putString("videoUrl", favourDatas.get(index).videoUrl);
				bundle.putString("videoIntro", favourDatas.get(index).introString);
				bundle.putString("videoSessionID", favourDatas.get(index).sessionID);
				bundle.putString("videoVideoID", favourDatas.get(index).videoID);
				bundle.putString("sessionImage", favourDatas.get(index).picUrl);
				Intent intent = new Intent();
				intent.setClass(FavourActivity.this, VideoPlayerActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		};
	}

}
