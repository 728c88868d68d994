/*
 * Loads courses related to a playing video and passes them to the view. The URL is built from the
 * session and video IDs, a background task fetches and parses the JSON list, and onPostExecute
 * stores it and hands it to the view.
 */
package phoenix.microcourse.presenters;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import phoenix.microcourse.api.MicroCourseAPI;
import phoenix.microcourse.helpers.HttpHelper;
import phoenix.microcourse.models.CourseInfoModel;
import phoenix.microcourse.views.IVideoPlayer;

public class VideoPlayerPresenter {

    IVideoPlayer _view;

    ArrayList<CourseInfoModel> relationalCourseList;

    public VideoPlayerPresenter(IVideoPlayer view){
        _view = view;
    }

    public void loadRelationalCourseData(String sessionID,String videoID){
        // The IDs are appended as given, with no URL encoding.
        String url = MicroCourseAPI.relatedCourse + "sessionID=" + sessionID + "&videoID=" + videoID;
        RelationalDataTask task = new RelationalDataTask();
        task.execute(url);
    }

    class RelationalDataTask extends AsyncTask<String,Integer,ArrayList<CourseInfoModel>>{
        @Override
        protected ArrayList<CourseInfoModel> doInBackground(String... params) {
            String jsonData = new HttpHelper().loadByGet(params[0]);
            Type listType = new TypeToken<ArrayList<CourseInfoModel>>(){}.getType();    //解析数据同步方法
            Gson gson = new Gson();
            ArrayList<CourseInfoModel> list = gson.fromJson(jsonData, listType);
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<CourseInfoModel> result) {
            // Kept on the presenter so the last related list stays available after the callback.
            relationalCourseList = result;
            _view.relationCourseListDidLoad(relationalCourseList);
        }
    }
}
