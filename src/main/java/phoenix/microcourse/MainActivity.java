/*
 * Builds a full-screen, landscape course home page with three parts: a looping gallery of
 * recommended courses, a strip of category buttons, and a strip of courses for the selected
 * category. onCreate measures the screen into ScreenHelper and picks a font size. initData then
 * creates the presenter and, only when a network is connected, asks it to load data. The presenter
 * hands back a flat list with boundary indexes through manageMainPageData, which builds the three
 * parts. The static fields mainPageDataList, startIndexs, courseTypeIndex and currentCourseCount
 * are shared by the adapters, the click listeners and the static helpers, so none of them work
 * before that callback runs.
 */
package phoenix.microcourse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;

import java.util.ArrayList;

import phoenix.microcourse.api.MicroCourseAPI;
import phoenix.microcourse.helpers.AsyncImageLoader;
import phoenix.microcourse.helpers.AsyncImageLoader.ImageCallback;
import phoenix.microcourse.helpers.DensityUtil;
import phoenix.microcourse.helpers.MyGallery;
import phoenix.microcourse.helpers.ScreenHelper;
import phoenix.microcourse.models.MainActivityModel;
import phoenix.microcourse.presenters.MainActivityPresenter;
import phoenix.microcourse.views.IMainActivity;

/**
 * Implements IMainActivity so the presenter can call manageMainPageData once the home page data
 * has been loaded.
 */
public class MainActivity extends Activity implements IMainActivity {

	MyGallery recCourseGallery;
	TextView recCourseName;
	TextView recCourseInfo;
	
	HorizontalListView thl;
	CourseTypeAdapter courseTypeAdapter;
	HorizontalListView chl;
    CourseAdapter courseAdapter;

	/**
	 * Position of the selected category button; it starts at 0, so the first category is selected.
	 * It is static, so it is shared by every instance and outlives one activity.
	 */
	static int courseTypeIndex = 0;
	int fontSize;
	/**
	 * Holds -1 until CourseAdapter.getCount runs; after that it is the course count of the
	 * selected category plus one for the trailing "more" tile.
	 */
	static int currentCourseCount = -1;
	
	RecImageAdapter recImageAdapter;
	MainActivityPresenter _presenter;
    /**
     * One flat list holding every home page entry, split into segments by startIndexs.
     */
    static ArrayList<MainActivityModel> mainPageDataList;
    /**
     * Segment boundaries in mainPageDataList: [0] to [1] are recommended courses and [1] to [2]
     * are category entries. For category k, [2+k] to [3+k] are its courses, so one boundary must
     * exist past the last category.
     */
    static ArrayList<Integer> startIndexs;
    

    /**
     * Returns true when an active network exists and reports connected. The roaming branches are
     * empty, so roaming does not change the result.
     */
    public static boolean hasInternet(Activity activity){
        boolean flag;
        //get system service
        ConnectivityManager cm=(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=cm.getActiveNetworkInfo();

        if(networkInfo!=null&&networkInfo.isConnected()){
            if(networkInfo.isRoaming()){
            }else{
            }
            flag=true;
        }else{
            flag=false;
        }
        return flag;
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        // The window feature is requested before setContentView, because Android rejects feature
        // requests after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	// 帮用户取消标题栏 和 状态栏bar
        setContentView(R.layout.activity_main);
        
        // 获取屏幕信息
        DisplayMetrics dm=new DisplayMetrics();
        // Stores the pixel size in ScreenHelper's static fields, which every later sizing call
        // reads. They must be set before initData.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenHelper.screenWidth=dm.widthPixels;
        ScreenHelper.screenHeight=dm.heightPixels;
        // 屏幕尺寸
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // Diagonal in inches from pixels divided by dpi. Example: 1280x800 at 160 dpi gives 8 by 5
        // inches, and sqrt(64+25) is about 9.43.
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        ScreenHelper.screenInches = screenInches;
        // 调整字体大小
        fontSize=DensityUtil.adjustFontSize(ScreenHelper.screenWidth,ScreenHelper.screenHeight);
        // Overrides the DensityUtil value. Traced: height 600 and 7 inches gives 8; height 800 and
        // 5 inches gives 9; height 600 and 5 inches gives 5. Height exactly 640, or a tall screen
        // over 6.5 inches, keeps the DensityUtil value.
        if (ScreenHelper.screenHeight <= 640 && ScreenHelper.screenInches > 6.5) {
            fontSize = 8;
        }
        if (ScreenHelper.screenHeight > 640 && ScreenHelper.screenInches < 6.5) {
            fontSize = 9;
        } else if (ScreenHelper.screenHeight < 640 && ScreenHelper.screenInches < 6.0) {
            fontSize = 5;
        }
        
        initData();

    }
	
	private void initData() {
        // The presenter gets this activity as its view. The three content parts are built only
        // when it calls back, so with no network they are never built.
        _presenter=new MainActivityPresenter(this);
        if (hasInternet(this)) {
            _presenter.loadMainPageData();
        } else {
            // Without a connection, only a dialog is shown and no load is retried. The top bar and
            // buttons below are still set up.
            new AlertDialog.Builder(this)
            .setTitle("凤凰微课")
            .setMessage("无网络连接，请确认网络连接是否正常")
            .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int which){
                    dialog.dismiss();
                }
            })
            .show();
        }

        // 初始化顶部导航条
        RelativeLayout rl=(RelativeLayout) findViewById(R.id.main_topbar);
        // The top bar is 6% of screen height, for example 48 px on an 800 px tall screen.
        rl.getLayoutParams().height=(int) (ScreenHelper.screenHeight*0.06f);
        rl.invalidate();

        TextView appTitle=(TextView) findViewById(R.id.main_appname);
        appTitle.setTextSize(fontSize+2);

        Button btn=(Button) findViewById(R.id.btn_search);
        ViewGroup.LayoutParams layoutParams=btn.getLayoutParams();
        // Adding 0.5f before the int cast rounds to the nearest pixel instead of truncating.
        // Example: 800*0.047 = 37.6, plus 0.5 is 38.1, which gives 38.
        layoutParams.height=(int) (ScreenHelper.screenHeight*0.047f+0.5f);
        layoutParams.width=(int) (ScreenHelper.screenWidth*0.06f+0.5f);
        btn.setLayoutParams(layoutParams);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        // The favour button gets the same size as the search button and opens FavourActivity.
        btn=(Button) findViewById(R.id.btn_favour);
        layoutParams=btn.getLayoutParams();
        layoutParams.height=(int) (ScreenHelper.screenHeight*0.047f+0.5f);
        layoutParams.width=(int) (ScreenHelper.screenWidth*0.06f+0.5f);
        btn.setLayoutParams(layoutParams);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(MainActivity.this, FavourActivity.class);
                startActivity(intent);
            }
        });
	}

    /**
     * Copies the playback fields of one entry into the Bundle keys that VideoPlayerActivity
     * receives. index must be a valid position in mainPageDataList, counted from the start of the
     * whole list.
     */
    static Bundle createBundleData(int index) {
        Bundle bundle = new Bundle();

        bundle.putString("videoTitle",mainPageDataList.get(index).getVideoTitle());
        bundle.putString("videoUrl", mainPageDataList.get(index).getIPadHttpUrl());
        bundle.putString("videoIntro", mainPageDataList.get(index).getSessionIntro());
        bundle.putString("videoSessionID", mainPageDataList.get(index).getSessionID());
        bundle.putString("videoVideoID", mainPageDataList.get(index).getVideoID());
        bundle.putString("sessionImage",mainPageDataList.get(index).getSessionImg160());

        return bundle;
    }

    private void initRecCoursePart() {
        // 初始化 主要部分
        LinearLayout ll;
        ll=(LinearLayout) findViewById(R.id.main_recPart);
        // The recommended section takes 57% of screen height across the full width.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(ScreenHelper.screenHeight*0.57f+0.5f));
        ll.setLayoutParams(layoutParams);

        // The gallery takes 75.6% of screen width, with a layout weight of 0.8 inside the section.
        LinearLayout.LayoutParams reParams=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.756f+0.5f), LinearLayout.LayoutParams.MATCH_PARENT, 0.8f);
        recCourseGallery=(MyGallery)findViewById(R.id.gallery_recCourse);
        recCourseGallery.setLayoutParams(reParams);
        recCourseGallery.setHorizontalFadingEdgeEnabled(false);
        recImageAdapter=new RecImageAdapter(this);
        recCourseGallery.setAdapter(recImageAdapter);
        recCourseGallery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The gallery reports Integer.MAX_VALUE items, so the position wraps by the
                // recommended count. Example: with 5 recommended entries, position 12 gives index
                // 2, and that index is used on mainPageDataList directly.
                int index = position % (startIndexs.get(1) - startIndexs.get(0));

                Intent intent = new Intent();
                Bundle bundle = createBundleData(index);
                intent.putExtras(bundle);

                intent.setClass(MainActivity.this, VideoPlayerActivity.class);
                startActivity(intent);
            }
        });
        
        // With fling callbacks off, the selection listener runs after a fling settles rather than
        // for every item passed. The name and intro then update once.
        recCourseGallery.setCallbackDuringFling(false);
        recCourseGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int start = startIndexs.get(0);
                int end = startIndexs.get(1);
                int sumOfRecCourse = end - start;
                // Uses the same wrapping as the click handler, so the text matches the image that
                // was tapped.
                String title = mainPageDataList.get(position % sumOfRecCourse).getVideoTitle();
                String intro = mainPageDataList.get(position % sumOfRecCourse).getSessionIntro();
                recCourseName.setText(title);
                recCourseInfo.setText(intro);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The listeners above read these two fields when they fire, not when they are registered.
        recCourseName=(TextView) findViewById(R.id.recCourse_courseName);
        recCourseInfo=(TextView) findViewById(R.id.recCourse_courseInfo);
        reParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are all fractions of screen width, including the top margin.
        reParams.setMargins((int)(ScreenHelper.screenWidth*0.016f), (int)(ScreenHelper.screenWidth*0.036f), (int)(ScreenHelper.screenWidth*0.016f), 0);
        recCourseName.setLayoutParams(reParams);
        recCourseName.setTextSize(fontSize+3);

        // Sizes the divider image under the course name to 22.4% of screen width.
        LinearLayout.LayoutParams scrollParams=new LinearLayout.LayoutParams((int)(ScreenHelper.screenWidth*0.224f+0.5f), LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollParams.setMargins((int)(ScreenHelper.screenWidth*0.01f), (int)(ScreenHelper.screenHeight*0.015f), 0, 0);
        ImageView iv=(ImageView) findViewById(R.id.courseInfo_line);
        iv.setLayoutParams(scrollParams);

        ScrollView sc=(ScrollView) findViewById(R.id.courseInfo_scroll);
        scrollParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        scrollParams.setMargins((int)(ScreenHelper.screenWidth*0.005f), (int)(ScreenHelper.screenHeight*0.002f), (int)(ScreenHelper.screenWidth*0.005f), (int)(ScreenHelper.screenHeight*0.005f));
        sc.setLayoutParams(scrollParams);

        // The intro text uses the base font size; the course name above uses fontSize+3.
        recCourseInfo.setTextSize(fontSize);
    }

    private void initCourseType() {
        // 初始化 分类选项
        LinearLayout.LayoutParams rellayoutParams;
        // Screens taller than 640 px and larger than 6.5 inches get a 5.3% strip; every other
        // screen gets 7%. Example at 800 px: 42.4+0.5 gives 42, versus 56.5 which gives 56. These
        // branches match the button heights in CourseTypeAdapter.getView.
        if(ScreenHelper.screenHeight>640 && ScreenHelper.screenInches>6.5){
            rellayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(ScreenHelper.screenHeight*0.053f+0.5f));
        }else if(ScreenHelper.screenHeight>640 && ScreenHelper.screenInches<6.5){
            rellayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(ScreenHelper.screenHeight*0.07f+0.5f));
        }else{
            rellayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(ScreenHelper.screenHeight*0.07f+0.5f));
        }
        rellayoutParams.setMargins((int)(ScreenHelper.screenWidth*0.015f), (int)(ScreenHelper.screenHeight*0.01f), 0, 0);
        thl=(HorizontalListView)findViewById(R.id.typeHorizonListview);
        thl.setLayoutParams(rellayoutParams);
        // The adapter constructor reads startIndexs, so this must run after manageMainPageData has
        // stored the data.
        courseTypeAdapter=new CourseTypeAdapter();
        thl.setAdapter(courseTypeAdapter);
    }

    private void initCommonCourse() {
        // 初始化 常见课程
        chl=(HorizontalListView) findViewById(R.id.courseHorizonListview);
        LinearLayout.LayoutParams rellayoutParams;
        rellayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rellayoutParams.setMargins((int)(ScreenHelper.screenWidth*0.016f+0.5f), (int)(ScreenHelper.screenWidth*0.016f+0.5f), (int)(ScreenHelper.screenWidth*0.016f+0.5f), 0);
        chl.setLayoutParams(rellayoutParams);
        courseAdapter=new CourseAdapter();
        chl.setAdapter(courseAdapter);
        chl.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // startIndexs[2+courseTypeIndex] is the list index of the selected category's
                // first course, and position is an offset from it.
                int index = courseTypeIndex + 2;
                int start = startIndexs.get(index);
                index = start + position;
                Intent intent = new Intent();

                // The last tile is the "more" tile, which opens AllCourseActivity for the
                // category. Example: a category spanning 10 to 16 has 6 courses and
                // currentCourseCount 7. Positions 0 to 5 play entries 10 to 15, and position 6
                // opens the full list. This depends on getCount having set currentCourseCount for
                // the current category.
                if (position < (currentCourseCount - 1)) {
                    Bundle bundle = createBundleData(index);
                    intent.putExtras(bundle);
                    intent.setClass(MainActivity.this, VideoPlayerActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("baseTypeIndex", courseTypeIndex);
                    intent.putExtras(bundle);
                    intent.setClass(MainActivity.this, AllCourseActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 处理 课程主页数据
     */
    @Override
    public void manageMainPageData(ArrayList<MainActivityModel> mainPageList, ArrayList<Integer> typeStartIndexs) {
        // The statics are assigned before the init calls, because each adapter constructor and
        // getCount reads them. The builds run in order: CourseTypeAdapter's click listener uses
        // courseAdapter, which initCommonCourse creates.
        mainPageDataList = mainPageList;
        startIndexs = typeStartIndexs;

        // 绘制精品推荐部分
        initRecCoursePart();
        // 绘制分类选项
        initCourseType();
        // 绘制常见课程
        initCommonCourse();
    }

    /**
     * 获取 分类选项 的 SessionID
     *
     * @return 返回 ArrayList<String>
     */
    public static ArrayList<String> getChannelIDs() {
        // Returns the session IDs of the category segment [1] to [2], in the same order as the
        // category buttons. Before data has loaded, the static fields are null and this throws.
        ArrayList<String> channelIDs = new ArrayList<String>();
        int start = startIndexs.get(1);
        int end = startIndexs.get(2);
        int length = end - start;
        for (int i = 0; i < length; i++) {
            String channelID = mainPageDataList.get(start + i).getSessionID();
            channelIDs.add(channelID);
        }
        return channelIDs;
    }
    
    /**
     * 获取一级分类名称的集合
     * @return ArrayList<String>
     */
    public static ArrayList<String> getBaseTypeNames() {
    	// Returns the category names from the same segment, matching CourseTypeAdapter's
    	// typeNames. Data must already be loaded.
    	ArrayList<String> baseTypes = new ArrayList<String>();
        int start = startIndexs.get(1);
        int end = startIndexs.get(2);
        int length = end - start;
        for (int i = 0; i < length; i++) {
            String type = mainPageDataList.get(start + i).getSessionName();
            baseTypes.add(type);
        }
    	
        return baseTypes;
    }

    /**
     * 精品推荐 栏的 图片的加载适配器
     */
    public class RecImageAdapter extends BaseAdapter {

        /**
         * Supplies the recommended gallery items; its count is the length of the segment from [0]
         * to [1].
         */
        private Context mContext;
        TypedArray typedArray;
        int galleryItemBackground;
        private int recCourseLength;
        AsyncImageLoader asyncImageLoader;

        /**
         * The TypedArray is recycled right after its single value is read, as its contract
         * requires.
         */
        public RecImageAdapter(Context context) {
            mContext = context;
            typedArray = obtainStyledAttributes(R.styleable.Gallery);
            galleryItemBackground = typedArray.getResourceId(0, 0);
            typedArray.recycle();

            asyncImageLoader = new AsyncImageLoader();
            // The recommended count is fixed at construction, so later changes to startIndexs are
            // not picked up. A count of 0 makes the modulo in getView throw ArithmeticException.
            recCourseLength = startIndexs.get(1) - startIndexs.get(0);
        }

        /**
         * A huge count lets the gallery scroll as if endless. getView maps every position back
         * into the recommended segment with modulo.
         */
        @Override
        public int getCount() {
            // 采用无限循环的方案
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A new ImageView is built on each call and convertView is not reused. The placeholder
         * shows until an image arrives.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.av_loading);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));

            // Builds the URL from the recommended image base plus the entry's 640-size cover image
            // name.
            String ImgUrl = MicroCourseAPI.topCoursePicURL + mainPageDataList.get(i % recCourseLength).getCoverImg640();
            Drawable drawable = asyncImageLoader.loadDrawable(MainActivity.this,ImgUrl, "640", new ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (imageDrawable != null)
                        imageView.setImageDrawable(imageDrawable);
                }
            });

            // A drawable returned immediately by the loader is shown at once; otherwise the
            // callback replaces the placeholder later, if it delivers a non-null image.
            if (drawable != null)
                imageView.setImageDrawable(drawable);

            return imageView;
        }
        
    }

    /**
     * 分类选项 适配器
     */
    public class CourseTypeAdapter extends BaseAdapter {

        /**
         * Category names copied once at construction from the segment [1] to [2].
         */
        private String[] typeNames;

        /**
         * Fills typeNames in segment order, so a button's position matches its index in the
         * category list.
         */
        @SuppressWarnings("WeakerAccess")
        public CourseTypeAdapter() {
            int end = startIndexs.get(2);
            int start = startIndexs.get(1);
            typeNames = new String[end - start];
            int count = 0;
            for (int i = start; i < end; i++) {
                typeNames[count++] = mainPageDataList.get(i).getSessionName();
            }
        }

        /**
         * Recomputed from startIndexs, so it equals typeNames.length while the data is unchanged.
         */
        @Override
        public int getCount() {
            return (startIndexs.get(2) - startIndexs.get(1));
        }

        @Override
        public Object getItem(int position) {
            return typeNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The tag holds the button position set in getView. Storing it and refreshing both
         * adapters moves the highlight, and it makes CourseAdapter recompute currentCourseCount
         * and show the new category.
         */
        private OnClickListener btnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                courseTypeIndex = (Integer) v.getTag();
                courseTypeAdapter.notifyDataSetChanged();
                courseAdapter.notifyDataSetChanged();
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh item on each call without reusing convertView, so the listener and
            // tag are set again every time.
            View v = LayoutInflater.from(MainActivity.this).inflate(R.layout.type_item, null);

            Button btn = (Button) v.findViewById(R.id.type);
            btn.setOnClickListener(btnClickListener);
            ViewGroup.LayoutParams rellayoutParams = btn.getLayoutParams();
            rellayoutParams.width = (int) (ScreenHelper.screenWidth * 0.1f + 0.5f);
            // 调整高度
            if (ScreenHelper.screenHeight > 640 && ScreenHelper.screenInches > 6.5) {
                // Uses the same height rule as initCourseType so the buttons fill the strip.
                rellayoutParams.height = (int) (ScreenHelper.screenHeight * 0.053f + 0.5f);
            } else if (ScreenHelper.screenHeight > 640 && ScreenHelper.screenInches < 6.5) {
                rellayoutParams.height = (int) (ScreenHelper.screenHeight * 0.07f + 0.5f);
            } else {
                rellayoutParams.height = (int) (ScreenHelper.screenHeight * 0.07f + 0.5f);
            }
            btn.setLayoutParams(rellayoutParams);

            // Only the selected category gets the highlighted background.
            if (position == courseTypeIndex) {
            	btn.setBackgroundResource(R.drawable.btn_on);
            } else {
            	btn.setBackgroundResource(R.drawable.btn);
            }
            btn.setText(typeNames[position]);
            // Large fonts shrink by 2 to fit the button, so 9 becomes 7; sizes of 8 or less stay
            // as they are.
            if (fontSize > 8) {
                btn.setTextSize(fontSize - 2);
            } else {
                btn.setTextSize(fontSize);
            }
            // btnClickListener reads this position back.
            btn.setTag(position);

            return v;
        }
    }

    /**
     * Supplies the course strip for the selected category, plus one trailing tile that opens the
     * full course list.
     */
    public class CourseAdapter extends BaseAdapter {

        AsyncImageLoader asyncImageLoader;

        public CourseAdapter() {
            asyncImageLoader = new AsyncImageLoader();
        }

        @Override
        public int getCount() {
            // Uses boundaries [2+k] and [3+k] for category k.
            int index = 2 + courseTypeIndex;
            int start = startIndexs.get(index);
            int end = startIndexs.get(index + 1);
            // Side effect: saves the tile count for the click handler in initCommonCourse, which
            // has no access to this adapter's count.
            currentCourseCount = (end - start) + 1;
            return (end - start) + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The outer item is 21.9% of width by 39.9% of height. Course tiles and the "more" tile
         * share the same image size.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = 2 + courseTypeIndex;
            int start = startIndexs.get(index);

            View v = LayoutInflater.from(MainActivity.this).inflate(R.layout.course_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (ScreenHelper.screenWidth * 0.219f + 0.5f), (int) (ScreenHelper.screenHeight * 0.399f + 0.5f));
            layoutParams.setMargins(0, (int) (ScreenHelper.screenHeight * 0.013f + 0.5f), 0, 0);
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.course_item);
            ll.setLayoutParams(layoutParams);

            // getCount is called again here, which also refreshes currentCourseCount.
            if (position < getCount() - 1) {
                final ImageView imageView = (ImageView) v.findViewById(R.id.courseImg);
                layoutParams = new LinearLayout.LayoutParams((int) (ScreenHelper.screenWidth * 0.211f + 0.5f), (int) (ScreenHelper.screenHeight * 0.199f + 0.5f));
                layoutParams.setMargins((int) (ScreenHelper.screenWidth * 0.004f + 0.5f), 0, (int) (ScreenHelper.screenWidth * 0.023f + 0.5f), 0);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.loading);

                TextView text = (TextView) v.findViewById(R.id.courseName);
                ViewGroup.LayoutParams layoutParams2 = text.getLayoutParams();
                layoutParams2.width = (int) (ScreenHelper.screenWidth * 0.199f + 0.5f);
                layoutParams2.height = (int) (ScreenHelper.screenHeight * 0.0798f + 0.5f);
                text.setLayoutParams(layoutParams2);
                text.setTextSize(fontSize - 2);
                // start+position is the entry's index in the flat list.
                text.setText(mainPageDataList.get(start + position).getVideoTitle());

                String imgUrl;
                // Entries whose session type is "特殊教育" use the session image under coursePicURL.
                // All others use the 160-size cover image under coverCoursePicURL.
                if (mainPageDataList.get(start + position).getSessionType().equals("特殊教育")) {
                    imgUrl = MicroCourseAPI.coursePicURL + mainPageDataList.get(start + position).getSessionImg160();
                } else {
                    imgUrl = MicroCourseAPI.coverCoursePicURL + mainPageDataList.get(start + position).getCoverImg160();
                }
                Drawable drawable = asyncImageLoader.loadDrawable(MainActivity.this, imgUrl, "160", new ImageCallback() {
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        if (imageDrawable != null)
                            imageView.setImageDrawable(imageDrawable);
                    }
                });

                // A drawable returned immediately by the loader is shown at once; otherwise the
                // callback swaps out the loading image later.
                if (drawable != null)
                    imageView.setImageDrawable(drawable);
            } else {
                // 最后有个查看全部课程的按钮
                ImageView allCourse = (ImageView) v.findViewById(R.id.courseImg);
                layoutParams = new LinearLayout.LayoutParams((int) (ScreenHelper.screenWidth * 0.211f + 0.5f), (int) (ScreenHelper.screenHeight * 0.199f + 0.5f));
                layoutParams.setMargins((int) (ScreenHelper.screenWidth * 0.004f + 0.5f), 0, (int) (ScreenHelper.screenWidth * 0.023f + 0.5f), 0);
                allCourse.setLayoutParams(layoutParams);
                allCourse.setImageResource(R.drawable.more);
            }
            return v;
        }
    }

}
