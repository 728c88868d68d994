/*
 * Plays one course video full screen in landscape, with its title, intro, back, share and
 * favourite buttons, and a horizontal strip of related courses. onCreate reads the clip's fields
 * from the launching intent and sizes every view as a fraction of ScreenHelper's screen width and
 * height. It then starts streaming and asks VideoPlayerPresenter for related courses, which come
 * back through relationCourseListDidLoad into relationalCourseList. Tapping a related course
 * overwrites the shared clip fields, restarts playback and reloads the list, so the favourite and
 * share buttons act on the clip loaded last. dbMgr stays open until onDestroy closes it.
 */
package phoenix.microcourse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.devsmart.android.ui.HorizontalListView;

import java.util.ArrayList;

import phoenix.microcourse.helpers.DatabaseManager;
import phoenix.microcourse.helpers.DensityUtil;
import phoenix.microcourse.helpers.ScreenHelper;
import phoenix.microcourse.models.CourseInfoModel;
import phoenix.microcourse.models.FavourData;
import phoenix.microcourse.presenters.VideoPlayerPresenter;
import phoenix.microcourse.views.IVideoPlayer;

public class VideoPlayerActivity extends Activity implements IVideoPlayer {

	VideoView videoView;
	/**
	 * Fields of the clip now shown. getData fills them from the intent, and a tap on a related
	 * course overwrites them.
	 */
	String videoUrl;
	String videoTitle;
	String videoIntro;
	String videoID;
	String sessionID;
	String picUrl;
	
	HorizontalListView relationalCourseListView;
	/**
	 * Must be non-null before the adapter is attached, since getCount reads its size.
	 */
	ArrayList<CourseInfoModel> relationalCourseList;
	RelationalCourseAdapter relationalAdapter;
	
	TextView videoTitleView;
	TextView videoIntroView;
	
	DatabaseManager dbMgr;
	
	/**
	 * Base text size. Views add an offset from 0 to 4 to it.
	 */
	int fontSize;
	
	VideoPlayerPresenter _presenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设定横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
		setContentView(R.layout.activity_videoplayer);
		
		// fontSize must be set before resizeComponents and initButtonActions, which size text as
		// fontSize plus an offset.
		fontSize=DensityUtil.adjustFontSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		// Device overrides. A 600-pixel-high, 7-inch screen gets 8. A 720-high, 5.5-inch screen
		// gets 9. A 480-high, 4.7-inch screen gets 5. A screen exactly 640 high matches neither of
		// the last two tests and keeps the adjustFontSize value, unless it is over 6.5 inches.
		if(ScreenHelper.screenHeight<=640&&ScreenHelper.screenInches>6.5){
			fontSize=8;
		}
		if(ScreenHelper.screenHeight>640&&ScreenHelper.screenInches<6.5){
			fontSize=9;
		}else if(ScreenHelper.screenHeight<640&&ScreenHelper.screenInches<6.0){
			fontSize=5;
		}
		
		// Opened once here and used by the favourite button. onDestroy closes it.
		dbMgr=new DatabaseManager(this);
		
		// getData must come first, because resizeComponents shows videoIntro and
		// refreshVideoPlayer plays videoUrl.
		getData();

        resizeComponents();
        
        // Must be found before refreshVideoPlayer runs. The back button's listener also reads it
        // when clicked.
        videoView = (VideoView)findViewById(R.id.videoView);
        MediaController controller=new MediaController(this);
        // Fixed pixel padding, not scaled to the screen like the other sizes here.
        controller.setPadding(0, 0, 320, 200);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        
        // Starts empty, so the related strip shows nothing until the presenter's result replaces
        // this list.
        relationalCourseList=new ArrayList<CourseInfoModel>();
        
        //top bar
        RelativeLayout rl=(RelativeLayout)findViewById(R.id.player_topbar);
        // Top bar is 6% of screen height, truncated with no rounding term. A 720-pixel screen
        // gives 43.
        rl.getLayoutParams().height=(int) (ScreenHelper.screenHeight*0.06f);
        rl.invalidate();
        
        // Runs after resizeComponents because it sets text on videoTitleView, which
        // resizeComponents looks up.
        initButtonActions();
        
        refreshVideoPlayer();
        
        // The presenter must exist before initRelationalCourse, which asks it to load the related
        // courses.
        _presenter=new VideoPlayerPresenter(this);
        
        initRelationalCourse();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database handle opened in onCreate, after which favourites can no longer be
		// written.
		dbMgr.closeDB();
	}
	
	/**
	 * Returns false only when there is no active network or it is not connected. The roaming
	 * branch does nothing, so a roaming connection counts as online.
	 */
	public static boolean hasInternet(Activity activity) {
        boolean flag= true;
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            flag = false;
            // network unavailable
        } else if (info.isRoaming()) {
            //roaming
        }
        return flag;
    }
	
	/**
	 * Reads six strings from the intent extras. Any key the caller did not set leaves its field
	 * null.
	 */
	private void getData() {
		Intent intent = this.getIntent();
		Bundle data = intent.getExtras();
		videoTitle=data.getString("videoTitle");
		videoUrl=data.getString("videoUrl");
		videoIntro=data.getString("videoIntro");
		sessionID=data.getString("videoSessionID");
		videoID=data.getString("videoVideoID");
		picUrl=data.getString("sessionImage");
	}

	/**
	 * Sizes the player area, title, play pane, about label, scroll area and intro as fractions of
	 * the screen. Adding 0.5f before the int cast rounds to the nearest pixel. For a 720-pixel
	 * height the player part gets 475 (475.2 + 0.5 truncated).
	 */
	private void resizeComponents(){
		
        LinearLayout layout = (LinearLayout)findViewById(R.id.player_part);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) layout.getLayoutParams();
        llp.width=LayoutParams.MATCH_PARENT;
        llp.height=(int) (ScreenHelper.screenHeight*0.66f+0.5f);
        layout.setLayoutParams(llp);
        
        videoTitleView=(TextView) findViewById(R.id.videoTitle);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) videoTitleView.getLayoutParams();
        params2.height=LayoutParams.MATCH_PARENT;
        params2.width=(int) (ScreenHelper.screenWidth*0.47f+0.5f);
        videoTitleView.setLayoutParams(params2);
        videoTitleView.setTextSize(fontSize+3);
        
        LinearLayout layout2=(LinearLayout)findViewById(R.id.player_play);
        LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) layout2.getLayoutParams();
        llp2.width=(int)(ScreenHelper.screenWidth*0.703f+0.5f);
        llp2.height=LayoutParams.MATCH_PARENT;
        layout2.setLayoutParams(llp2);
        
        TextView aboutTitleView = (TextView) findViewById(R.id.about);
        RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) aboutTitleView.getLayoutParams();
        params0.width=LayoutParams.MATCH_PARENT;
        params0.height=LayoutParams.WRAP_CONTENT;
        params0.topMargin=(int) (ScreenHelper.screenHeight*0.027f+0.5f);
		aboutTitleView.setLayoutParams(params0);
		aboutTitleView.setTextSize(fontSize+4);
		
		ScrollView scrollView=(ScrollView) findViewById(R.id.player_scroll);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		params1.width=LayoutParams.MATCH_PARENT;
		params1.height=(int) (ScreenHelper.screenHeight*0.465f+0.5f);
		params1.leftMargin=(int) (ScreenHelper.screenWidth*0.023f+0.5f);
		params1.topMargin=(int)(ScreenHelper.screenHeight*0.040f+0.5f);
		params1.rightMargin=(int) (ScreenHelper.screenWidth*0.023f+0.5f);
		params1.bottomMargin=(int) (ScreenHelper.screenHeight*0.027f+0.5f);
		scrollView.setLayoutParams(params1);
		
		videoIntroView=(TextView)findViewById(R.id.tv_videoInfo);
		videoIntroView.setTextSize(fontSize+2);
		// Only the first clip's intro is set here. The related-course click handler updates this
		// same view later.
		videoIntroView.setText(videoIntro);
	}
	
	/**
	 * Sets the title text, then wires and sizes the back, share and favourite buttons. Back and
	 * share are 4.7% of width by 4.7% of height.
	 */
	private void initButtonActions() {
		videoTitleView.setText(videoTitle);
		
		Button btn_back=(Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops the stream before the activity closes.
				videoView.stopPlayback();
				VideoPlayerActivity.this.finish();
			}
		});
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) btn_back.getLayoutParams();
		params2.width=(int) (ScreenHelper.screenWidth*0.047f+0.5f);
		params2.height=(int) (ScreenHelper.screenHeight*0.047f+0.5f);
        params2.leftMargin=(int) (ScreenHelper.screenWidth*0.0078f+0.5f);
        params2.topMargin=(int) (ScreenHelper.screenHeight*0.007f+0.5f);
        btn_back.setLayoutParams(params2);
        btn_back.setTextSize(fontSize);
        
        Button btn_share=(Button)findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle courseData=new Bundle();
				// Only the title is passed to ShareActivity, under the key "courseName".
				courseData.putString("courseName", videoTitle);
				intent.setClass(VideoPlayerActivity.this,ShareActivity.class);
				intent.putExtras(courseData);
				VideoPlayerActivity.this.startActivity(intent);
			}
		});
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) btn_share.getLayoutParams();
        params3.width=(int) (ScreenHelper.screenWidth*0.047f+0.5f);
		params3.height=(int) (ScreenHelper.screenHeight*0.047f+0.5f);
        params3.rightMargin=(int) (ScreenHelper.screenWidth*0.0078f+0.5f);
        params3.topMargin=(int) (ScreenHelper.screenHeight*0.007f+0.5f);
        btn_share.setLayoutParams(params3);
        
        Button btn_favour=(Button) findViewById(R.id.btn_favor);
        btn_favour.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stores the current fields. After a related course is picked, these describe that
				// course.
				FavourData favourData=new FavourData();
				favourData.sessionID=sessionID;
				favourData.videoID=videoID;
				favourData.introString=videoIntro;
				favourData.videoTitle=videoTitle;
				favourData.picUrl=picUrl;
				favourData.videoUrl=videoUrl;
				// The toast appears right after add returns, with no check of the result.
				dbMgr.add(favourData);
				Toast.makeText(VideoPlayerActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
		});
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) btn_favour.getLayoutParams();
        params4.width=(int) (ScreenHelper.screenWidth*0.061f+0.5f);
		params4.height=(int) (ScreenHelper.screenHeight*0.053f+0.5f);
        params4.topMargin=(int) (ScreenHelper.screenHeight*0.013f+0.5f);
        btn_favour.setLayoutParams(params4);
        btn_favour.setTextSize(fontSize);
        
	}
	
	/**
	 * Called once from onCreate and again for each related-course tap. When offline it only shows
	 * an alert, and the previous clip's state is left as it was.
	 */
	private void refreshVideoPlayer(){
        if(hasInternet(this)){
        	// The dialog is modal and closes only in onPrepared, onError or the catch below, so
        	// every path that shows it must dismiss it.
        	final ProgressDialog mDialog=ProgressDialog.show(this, "", "努力加载中...", true);
        	try {
            	// Setting the URI starts preparation asynchronously. Playback waits for the
            	// prepared callback below.
            	videoView.setVideoURI(Uri.parse(videoUrl));
    	        videoView.requestFocus();
    	        videoView.setOnPreparedListener(new OnPreparedListener() {
    				
    				@Override
    				public void onPrepared(MediaPlayer mp) {
    					mDialog.dismiss();
    					// Starting only after preparation means the spinner covers buffering time.
    					videoView.start();
    				}
    			});
    	        // A stream that fails to prepare closes the dialog too; returning false keeps the
    	        // player's own error message.
    	        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
    				
    				@Override
    				public boolean onError(MediaPlayer mp, int what, int extra) {
    					mDialog.dismiss();
    					return false;
    				}
    			});
    		} catch (Exception e) {
    			mDialog.dismiss();
    			// Setup failures are only printed to standard output. The user sees nothing beyond
    			// the dialog closing.
    			System.out.println("Video Play Error :"+e.getMessage());
    		}
        }else{
        	// Offline alert. Its OK button just closes the dialog, and the activity stays open
        	// with no video.
        	new AlertDialog.Builder(VideoPlayerActivity.this)
			.setTitle("凤凰微课")
			.setMessage("无网络连接，请确认网络连接是否正常")
			.setPositiveButton("确定",new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
        }
	}
	
	/**
	 * Sizes the heading and horizontal list with margins of 1.6% of width and 1.3% of height. It
	 * requests related data, attaches the adapter and sets the tap handler.
	 */
	private void initRelationalCourse(){
        TextView reTitleView=(TextView) findViewById(R.id.player_reTitle);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.setMargins((int)(ScreenHelper.screenWidth*0.016f+0.5f), (int)(ScreenHelper.screenHeight*0.013f+0.5f), 0, (int)(ScreenHelper.screenHeight*0.013f+0.5f));
        reTitleView.setLayoutParams(params1);
        reTitleView.setTextSize(fontSize+2);
        
        // The result comes back through relationCourseListDidLoad, which replaces
        // relationalCourseList and refreshes the adapter.
        _presenter.loadRelationalCourseData(sessionID,videoID);
        
        relationalCourseListView=(HorizontalListView)findViewById(R.id.relationalCourse);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params2.setMargins((int)(ScreenHelper.screenWidth*0.016f+0.5f), (int)(ScreenHelper.screenHeight*0.013f+0.5f), (int)(ScreenHelper.screenWidth*0.013f+0.5f),0);
        relationalCourseListView.setLayoutParams(params2);
        
        relationalAdapter=new RelationalCourseAdapter();
        relationalCourseListView.setAdapter(relationalAdapter);
        
        relationalCourseListView.setOnItemClickListener(new OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
            	// For a tap at position 2, every field comes from the third CourseInfoModel. The
            	// URL comes from getIPadHttpUrl and the picture from getSessionImg160.
            	videoUrl=relationalCourseList.get(position).getIPadHttpUrl();
            	videoTitle=relationalCourseList.get(position).getSessionName();
            	videoTitleView.setText(videoTitle);
            	videoIntro=relationalCourseList.get(position).getSessionIntro();
            	videoIntroView.setText(videoIntro);
            	sessionID=relationalCourseList.get(position).getSessionID();
            	videoID=relationalCourseList.get(position).getVideoID();
            	picUrl=relationalCourseList.get(position).getSessionImg160();
            	// Plays the newly chosen clip, then asks for courses related to it. The strip
            	// updates only when relationCourseListDidLoad delivers the new list.
            	refreshVideoPlayer();
            	_presenter.loadRelationalCourseData(sessionID, videoID);
            }
        	});	
	}
	
	/**
	 * Supplies one tile per related course to the horizontal list. It reads the activity's
	 * relationalCourseList directly.
	 */
	class RelationalCourseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads the field each time, so a list swapped in by relationCourseListDidLoad is
			// picked up after notifyDataSetChanged.
			return relationalCourseList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the model. The click handler indexes relationalCourseList
			// itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh view on every call and ignores convertView. Each tile is 19.5% of
			// width by 26.6% of height, so a 1280-pixel width gives 250 (249.6 + 0.5 truncated).
			View v=LayoutInflater.from(VideoPlayerActivity.this).inflate(R.layout.relational_item, null);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.195f+0.5f), (int)(ScreenHelper.screenHeight*0.266f+0.5f));
			v.setLayoutParams(params1);
			
			TextView text=(TextView)v.findViewById(R.id.courseTitle);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.195f+0.5f), (int)(ScreenHelper.screenHeight*0.266f+0.5f));
			// The title fills the tile with 1.6% of screen width as margin on each side.
			params2.setMargins((int)(ScreenHelper.screenWidth*0.016f+0.5f), 0, (int)(ScreenHelper.screenWidth*0.016f+0.5f), 0);
			text.setLayoutParams(params2);
			text.setTextSize(fontSize+1);
			text.setText(relationalCourseList.get(position).getSessionName());

			return v;
		}	
	}

	@Override
	public void relationCourseListDidLoad(ArrayList<CourseInfoModel> _relationalCourseList) {
		// Keeps the presenter's list object itself, not a copy, and notifyDataSetChanged redraws
		// the strip from it.
		this.relationalCourseList=_relationalCourseList;
		relationalAdapter.notifyDataSetChanged();
	}
}
