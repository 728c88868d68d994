/*
 * Runs a landscape, full-screen course search screen whose view sizes and text sizes are all
 * derived from the ScreenHelper screen metrics. When the user submits a keyword and a network is
 * connected, the keyword goes to SearchActivityPresenter. Results come back through
 * searchDidFinish, which swaps in the new list and refreshes ResultAdapter. The adapter packs the
 * courses four to a ListView row and loads thumbnails through AsyncImageLoader. Tapping a
 * thumbnail opens VideoPlayerActivity with that course's details. fontSize must be computed before
 * init runs, and searchDidFinish depends on init having created resultTextView and myAdapter.
 */
package phoenix.microcourse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import phoenix.microcourse.api.MicroCourseAPI;
import phoenix.microcourse.helpers.AsyncImageLoader;
import phoenix.microcourse.helpers.AsyncImageLoader.ImageCallback;
import phoenix.microcourse.helpers.DensityUtil;
import phoenix.microcourse.helpers.ScreenHelper;
import phoenix.microcourse.helpers.ViewHolder;
import phoenix.microcourse.models.CourseInfoModel;
import phoenix.microcourse.presenters.SearchActivityPresenter;
import phoenix.microcourse.views.ISearchActivity;

/**
 * Implements ISearchActivity so that search results can be delivered to it through
 * searchDidFinish; every view is looked up and sized once in init.
 */
public class SearchActivity extends Activity implements ISearchActivity {

    /**
     * Created in init with this activity as its view; the editor listener hands each submitted
     * keyword to it.
     */
    SearchActivityPresenter _presenter;

    /**
     * Status line above the list: it shows a searching message after a submit, then a message
     * embedding the result count.
     */
    TextView resultTextView;
    ListView resultListView;

    /**
     * Replaced as a whole by searchDidFinish. The adapter and click listener always read this
     * field rather than holding their own copy, so they see the new list on the next refresh. It
     * starts empty, so getCount returns 0 before any search.
     */
    ArrayList<CourseInfoModel> searchResults;
    ResultAdapter myAdapter;

    /**
     * Base text size passed to setTextSize; the title, edit box and status line add 3, 1 and 2 to
     * it. init reads it, so it must be set first.
     */
    int fontSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the platform rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_search);

        // The density-based size is then overridden by screen size. Height 600 and 5.5 inches: 8
        // is set first, the 6.5-inch check fails because the height is not over 640, and the else
        // branch gives 5. Height 720 and 6.2 inches gives 9. A height of exactly 640 passes
        // neither branch and keeps 8.
        fontSize = DensityUtil.adjustFontSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        if (ScreenHelper.screenHeight <= 640) {
            fontSize = 8;
        }
        if (ScreenHelper.screenInches < 6.5 && ScreenHelper.screenHeight > 640) {
            fontSize = 9;
        } else if (ScreenHelper.screenInches < 6.0 && ScreenHelper.screenHeight < 640) {
            fontSize = 5;
        }

        init();
    }

    /**
     * Static so that any activity can call it. Returns false when there is no active network at
     * all, because getActiveNetworkInfo then returns null.
     */
    public static boolean hasInternet(Activity context) {
        ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
        boolean hasInternet = true;
        // A connected network counts, roaming or not
        if (networkInfo == null || !networkInfo.isConnected()) {
            hasInternet = false;
        }
        return hasInternet;
    }

    private void init() {

        RelativeLayout topbar = (RelativeLayout) findViewById(R.id.search_topbar);
        LayoutParams mParams = topbar.getLayoutParams();
        // 6% of screen height, truncated rather than rounded; a height of 800 gives a 48-pixel
        // bar.
        mParams.height = (int) (0.06f * ScreenHelper.screenHeight);
        topbar.invalidate();

        _presenter = new SearchActivityPresenter(this);

        Button goBack = (Button) findViewById(R.id.btn_goBack);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
        RelativeLayout.LayoutParams goBackParams = (RelativeLayout.LayoutParams) goBack.getLayoutParams();
        // Each size is a fraction of the screen, and adding 0.5 before the int cast rounds to the
        // nearest pixel. For a width of 1280, the left margin is 0.0078 * 1280 = 9.984, plus 0.5
        // gives 10.484, so 10.
        goBackParams.width = (int) (0.047f * ScreenHelper.screenWidth + 0.5f);
        goBackParams.height = (int) (0.047f * ScreenHelper.screenHeight + 0.5f);
        goBackParams.leftMargin = (int) (0.0078f * ScreenHelper.screenWidth + 0.5f);
        goBackParams.topMargin = (int) (0.007f * ScreenHelper.screenHeight + 0.5f);
        goBack.setLayoutParams(goBackParams);
        goBack.setTextSize(fontSize);

        TextView title = (TextView) findViewById(R.id.search_title);
        RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        tvParams.height = LayoutParams.WRAP_CONTENT;
        tvParams.width = (int) (0.078f * ScreenHelper.screenWidth + 0.5f);
        title.setLayoutParams(tvParams);
        title.setTextSize(fontSize + 3);

        RelativeLayout searchPart = (RelativeLayout) findViewById(R.id.search_part);
        // The search box is 62.5% of screen width and starts 19% from the left. At a width of 1280
        // it is 800 pixels wide with a 243-pixel left margin, which centres it roughly.
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams((int) (0.625f * ScreenHelper.screenWidth + 0.5f), (int) (0.053f * ScreenHelper.screenHeight + 0.5f));
        searchParams.setMargins((int) (0.19f * ScreenHelper.screenWidth + 0.5f), (int) (0.11f * ScreenHelper.screenHeight + 0.5f), 0, 0);
        searchPart.setLayoutParams(searchParams);

        ImageView btn = (ImageView) findViewById(R.id.imgimg);
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) btn.getLayoutParams();
        btnParams.leftMargin = (int) (0.0039f * ScreenHelper.screenWidth + 0.5f);
        btnParams.topMargin = (int) (0.011f * ScreenHelper.screenHeight + 0.5f);
        btnParams.bottomMargin = (int) (0.0066f * ScreenHelper.screenHeight + 0.5f);
        btn.setLayoutParams(btnParams);

        final EditText editText = (EditText) findViewById(R.id.et_search);
        // The listener reacts to every editor action whatever its actionId, so any IME action such
        // as Done or Search starts a search.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (hasInternet(SearchActivity.this)) {
                    // The request is handed off first, then the status text is set, so the status
                    // shows that a search is under way until searchDidFinish replaces it.
                    _presenter.searchWithKeyword(v.getText().toString());
                    resultTextView.setText("努力搜索中...");
                } else {
                    new AlertDialog.Builder(SearchActivity.this)
                            .setTitle("凤凰微课")
                            .setMessage("无网络连接，请确认网络连接是否正常")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                // Returning false leaves the action unconsumed, so the platform's default handling
                // of the IME action still runs.
                return false;
            }
        });
        RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        editParams.leftMargin = (int) (0.0078f * ScreenHelper.screenWidth + 0.5f);
        editText.setLayoutParams(editParams);
        editText.setTextSize(fontSize + 1);

        resultTextView = (TextView) findViewById(R.id.tv_result);
        // The status line is 31.25% of screen width with wrap-content height, so a long count
        // message may wrap.
        LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams((int) (0.3125f * ScreenHelper.screenWidth + 0.5f), LayoutParams.WRAP_CONTENT);
        resultParams.setMargins((int) (0.039f * ScreenHelper.screenWidth + 0.5f), (int) (0.027f * ScreenHelper.screenHeight + 0.5f), 0, 0);
        resultTextView.setLayoutParams(resultParams);
        resultTextView.setTextSize(fontSize + 2);

        // Must exist before setAdapter below, because the ListView queries getCount, which reads
        // this list.
        searchResults = new ArrayList<CourseInfoModel>();
        resultListView = (ListView) findViewById(R.id.result_listView);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listParams.setMargins((int) (0.0156f * ScreenHelper.screenWidth + 0.5f), (int) (0.027f * ScreenHelper.screenHeight + 0.5f), (int) (0.0156f * ScreenHelper.screenWidth + 0.5f), 0);
        resultListView.setLayoutParams(listParams);
        myAdapter = new ResultAdapter();
        resultListView.setAdapter(myAdapter);
    }


    @Override
    public void searchDidFinish(ArrayList<CourseInfoModel> result) {
        // The new list replaces the old reference, so clicks on rows drawn before the refresh
        // resolve indexes against the new list.
        searchResults = result;
        resultTextView.setText("共有" + searchResults.size() + "个搜索结果");
        // Invalidating makes the ListView drop its current rows and ask getCount and getView again
        // for the new list.
        myAdapter.notifyDataSetInvalidated();
    }

    public class ResultAdapter extends BaseAdapter {

        // Each row shows up to four courses
        @Override
        public int getCount() {
            // Ceiling division of the result count by 4. For example, 9 results give 9 / 4 = 2
            // with remainder 1, so 3 rows; 8 give exactly 2; 0 give 0 rows.
            int temp = searchResults.size() / 4;
            if (searchResults.size() % 4 != 0) {
                temp += 1;
            }
            return temp;
        }

        @Override
        public Object getItem(int position) {
            return searchResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            View myView;
            final ViewHolder holder;
            // A new row is inflated and sized only when there is no recycled view. Its ViewHolder
            // is stored as the tag so that recycled rows skip the findViewById and layout work.
            if (v == null) {
                myView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.courselist_item, null);
                holder = new ViewHolder();
                // One params object is shared by all four column containers: each is 21.1% of
                // screen width by 29.3% of height, with a 2.3% left gap between columns.
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams((int) (0.211f * ScreenHelper.screenWidth + 0.5f), (int) (0.293f * ScreenHelper.screenHeight + 0.5f));
                l.setMargins((int) (0.023f * ScreenHelper.screenWidth + 0.5f), 0, 0, 0);
                ((LinearLayout) myView.findViewById(R.id.layout0)).setLayoutParams(l);
                ((LinearLayout) myView.findViewById(R.id.layout1)).setLayoutParams(l);
                ((LinearLayout) myView.findViewById(R.id.layout2)).setLayoutParams(l);
                ((LinearLayout) myView.findViewById(R.id.layout3)).setLayoutParams(l);
                // l1 sizes each thumbnail to the column width, and l2 gives each name a smaller
                // box; both share the same small left and top margins.
                LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams((int) (0.211f * ScreenHelper.screenWidth + 0.5f), (int) (0.199f * ScreenHelper.screenHeight + 0.5f));
                l1.setMargins((int) (0.0039f * ScreenHelper.screenWidth + 0.5f), (int) (0.013f * ScreenHelper.screenHeight + 0.5f), 0, 0);
                LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams((int) (0.117f * ScreenHelper.screenWidth + 0.5f), (int) (0.08f * ScreenHelper.screenHeight + 0.5f));
                l2.setMargins((int) (0.0039f * ScreenHelper.screenWidth + 0.5f), (int) (0.013f * ScreenHelper.screenHeight + 0.5f), 0, 0);
                holder.img0 = (ImageView) myView.findViewById(R.id.courseImg0);
                holder.img0.setLayoutParams(l1);
                holder.img0.setScaleType(ScaleType.FIT_XY);
                holder.name0 = (TextView) myView.findViewById(R.id.courseName0);
                holder.name0.setLayoutParams(l2);
                holder.name0.setTextSize(fontSize);
                holder.img1 = (ImageView) myView.findViewById(R.id.courseImg1);
                holder.img1.setLayoutParams(l1);
                holder.img1.setScaleType(ScaleType.FIT_XY);
                holder.name1 = (TextView) myView.findViewById(R.id.courseName1);
                holder.name1.setLayoutParams(l2);
                holder.name1.setTextSize(fontSize);
                holder.img2 = (ImageView) myView.findViewById(R.id.courseImg2);
                holder.img2.setLayoutParams(l1);
                holder.img2.setScaleType(ScaleType.FIT_XY);
                holder.name2 = (TextView) myView.findViewById(R.id.courseName2);
                holder.name2.setLayoutParams(l2);
                holder.name2.setTextSize(fontSize);
                holder.img3 = (ImageView) myView.findViewById(R.id.courseImg3);
                holder.img3.setLayoutParams(l1);
                holder.img3.setScaleType(ScaleType.FIT_XY);
                holder.name3 = (TextView) myView.findViewById(R.id.courseName3);
                holder.name3.setLayoutParams(l2);
                holder.name3.setTextSize(fontSize);
                // From here on every row, new or recycled, is filled the same way from
                // searchResults.
                myView.setTag(holder);
            } else {
                myView = v;
                holder = (ViewHolder) v.getTag();
            }

            // ---------------------------------------------------------0
            holder.img0.setImageResource(R.drawable.loading);
            holder.img0.setOnClickListener(imgClickListener);
            // The tag holds the flat index into searchResults, row times 4 plus slot.
            // imgClickListener parses it back out of the tag.
            holder.img0.setTag(position * 4);
            // Slot 0 needs no bounds check: with getCount's ceiling, 4 * position is below the
            // size for every valid row.
            holder.name0.setText(searchResults.get(position * 4).getSessionName());
            String imgUrl = MicroCourseAPI.coursePicURL + searchResults.get(position * 4).getSessionImg160();
            // The expected URL is recorded before loading starts, so the callback can tell whether
            // this holder still shows the same course.
            holder.url0 = imgUrl;
            Drawable cacheImage0 = asyncImageLoader.loadDrawable(SearchActivity.this, imgUrl, "160", new ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {

                    // A recycled holder may have been rebound to a different course by the time a
                    // download finishes. The URL comparison drops drawables for the old course so
                    // they do not overwrite the new one.
                    if (imageDrawable != null && imageUrl.equals(holder.url0)) {
                        holder.img0.setImageDrawable(imageDrawable);
                    }

                }
            });
            // A non-null return is shown at once, replacing the loading placeholder without
            // waiting for the callback.
            if (cacheImage0 != null) {
                holder.img0.setImageDrawable(cacheImage0);
            }
            // --------------------------------------------------------1
            int i = position * 4 + 1;
            // Slots 1 to 3 are filled only when their flat index exists. With 9 results, row 2
            // covers indexes 8 to 11, so only slot 0 gets a course.
            if (i < searchResults.size()) {
                holder.img1.setImageResource(R.drawable.loading);
                holder.img1.setOnClickListener(imgClickListener);
                holder.img1.setTag(position * 4 + 1);
                holder.name1.setText(searchResults.get(position * 4 + 1).getSessionName());
                imgUrl = MicroCourseAPI.coursePicURL + searchResults.get(position * 4 + 1).getSessionImg160();
                holder.url1 = imgUrl;
                Drawable cacheImage1 = asyncImageLoader.loadDrawable(SearchActivity.this, imgUrl, "160", new ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {

                        if (imageDrawable != null && imageUrl.equals(holder.url1)) {
                            holder.img1.setImageDrawable(imageDrawable);
                        }

                    }
                });
                if (cacheImage1 != null) {
                    holder.img1.setImageDrawable(cacheImage1);
                }

            } else {
                // An empty slot is cleared completely. The null URL makes any pending callback's
                // equals check fail, and removing the listener stops a tap from indexing past the
                // list.
                holder.img1.setImageDrawable(null);
                holder.url1 = null;
                holder.name1.setText(null);
                holder.img1.setOnClickListener(null);
            }
            // --------------------------------------------------------2
            i = position * 4 + 2;
            // Same steps as slot 1, for flat index position * 4 + 2.
            if (i < searchResults.size()) {
                holder.img2.setImageResource(R.drawable.loading);
                holder.img2.setOnClickListener(imgClickListener);
                holder.img2.setTag(position * 4 + 2);
                holder.name2.setText(searchResults.get(position * 4 + 2).getSessionName());
                imgUrl = MicroCourseAPI.coursePicURL + searchResults.get(position * 4 + 2).getSessionImg160();
                holder.url2 = imgUrl;
                Drawable cacheImage2 = asyncImageLoader.loadDrawable(SearchActivity.this, imgUrl, "160", new ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {

                        if (imageDrawable != null && imageUrl.equals(holder.url2)) {
                            holder.img2.setImageDrawable(imageDrawable);
                        }

                    }
                });
                if (cacheImage2 != null) {
                    holder.img2.setImageDrawable(cacheImage2);
                }

            } else {
                holder.img2.setImageDrawable(null);
                holder.url2 = null;
                holder.name2.setText(null);
                holder.img2.setOnClickListener(null);
            }
            // ---------------------------------------------------------3
            i = position * 4 + 3;
            // Same steps as slot 1, for the last column, flat index position * 4 + 3.
            if (i < searchResults.size()) {
                holder.img3.setImageResource(R.drawable.loading);
                holder.img3.setOnClickListener(imgClickListener);
                holder.img3.setTag(position * 4 + 3);
                holder.name3.setText(searchResults.get(position * 4 + 3).getSessionName());
                imgUrl = MicroCourseAPI.coursePicURL + searchResults.get(position * 4 + 3).getSessionImg160();
                holder.url3 = imgUrl;
                Drawable cacheImage3 = asyncImageLoader.loadDrawable(SearchActivity.this, imgUrl, "160", new ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {

                        if (imageDrawable != null && imageUrl.equals(holder.url3)) {
                            holder.img3.setImageDrawable(imageDrawable);
                        }

                    }
                });
                if (cacheImage3 != null) {
                    holder.img3.setImageDrawable(cacheImage3);
                }

            } else {
                // Cleared the same way as the other empty slots so that a recycled row shows no
                // leftover course in this column.
                holder.img3.setImageDrawable(null);
                holder.url3 = null;
                holder.name3.setText(null);
                holder.img3.setOnClickListener(null);
            }

            return myView;
        }

        /**
         * One listener is shared by every thumbnail; it tells courses apart only by the view's
         * tag.
         */
        private View.OnClickListener imgClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The tag is an autoboxed Integer set in getView, so toString followed by parseInt
                // gives back the flat index.
                int index = Integer.parseInt(v.getTag().toString());
                bundle.putString("videoTitle", searchResults.get(index).getSessionName());
                // The bundle keys are the names VideoPlayerActivity reads its extras by. The video
                // URL comes from the course's getIPadHttpUrl value, and the image entry holds only
                // the relative getSessionImg160 value, without coursePicURL.
                bundle.putString("videoUrl", searchResults.get(index).getIPadHttpUrl());
                bundle.putString("videoIntro", searchResults.get(index).getSessionIntro());
                bundle.putString("videoSessionID", searchResults.get(index).getSessionID());
                bundle.putString("videoVideoID", searchResults.get(index).getVideoID());
                bundle.putString("sessionImage", searchResults.get(index).getSessionImg160());
                Intent intent = new Intent();
                // An explicit Intent starts VideoPlayerActivity; this search screen stays on the
                // back stack underneath it.
                intent.setClass(SearchActivity.this, VideoPlayerActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        /**
         * A single loader per adapter, shared by all rows and slots. It is created together with
         * the adapter in init, so it exists before getView first runs.
         */
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    }


}
