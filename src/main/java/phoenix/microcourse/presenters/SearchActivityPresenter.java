/*
 * Searches courses by name and hands the parsed list to the view. The keyword is URL-encoded on
 * the calling thread, and a background task fetches and parses one page of results before
 * onPostExecute passes it on.
 */
package phoenix.microcourse.presenters;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

import phoenix.microcourse.api.MicroCourseAPI;
import phoenix.microcourse.helpers.HttpHelper;
import phoenix.microcourse.models.CourseInfoModel;
import phoenix.microcourse.views.ISearchActivity;

public class SearchActivityPresenter {

    ISearchActivity _view;
    ArrayList<CourseInfoModel> list;

    public SearchActivityPresenter(ISearchActivity searchActivity){
        _view = searchActivity;
    }


    public void searchWithKeyword(String keyword){
        try {
            // Encoding lets spaces, non-ASCII and reserved characters travel inside the query
            // string.
            String encodedStr = URLEncoder.encode(keyword,"utf-8");
            // Only page 1 is requested, with up to 5000 results, so there is no paging.
            String url = MicroCourseAPI.searchURL + "name=" + encodedStr + "&pageSize=5000&page=1";
            SearchAsyncTask task = new SearchAsyncTask();
            task.execute(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public class SearchAsyncTask extends AsyncTask<String,Integer,ArrayList<CourseInfoModel>>{
        @Override
        protected ArrayList<CourseInfoModel> doInBackground(String... params) {

            String jsonData = new HttpHelper().loadByGet(params[0]);
            Type listType = new TypeToken<ArrayList<CourseInfoModel>>(){}.getType();    //解析数据同步方法
            Gson gson = new Gson();
            ArrayList<CourseInfoModel> result = gson.fromJson(jsonData, listType);
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<CourseInfoModel> result) {
            // The last result is kept on the presenter as well as passed to the view.
            list = result;
            _view.searchDidFinish(list);
        }
    }
}
