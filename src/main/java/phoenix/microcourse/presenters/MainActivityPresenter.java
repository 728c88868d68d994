/*
 * Fetches the main page entries and groups consecutive runs that share a session type. The
 * background step parses the list and records where each run starts, and onPostExecute passes both
 * to the view. Types A, A, B, C, C give starts [0, 2, 3, 5], where the last value is the list size
 * and closes the final run.
 */
package phoenix.microcourse.presenters;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import phoenix.microcourse.api.MicroCourseAPI;
import phoenix.microcourse.helpers.HttpHelper;
import phoenix.microcourse.models.MainActivityModel;
import phoenix.microcourse.views.IMainActivity;

public class MainActivityPresenter {

    IMainActivity _view;
    /**
     * Parsed entries; set in the background step before the view reads them in onPostExecute.
     */
    ArrayList<MainActivityModel> mainPageList;
    ArrayList<Integer> typeStartIndexs;

    public MainActivityPresenter(IMainActivity view){
        _view = view;    //采用多态绑定该view
    }

    public void loadMainPageData(){    //用来加载主页面数据

        MainPageDataDownloadTask downloadTask = new MainPageDataDownloadTask();    //异步加载主页面数据
        downloadTask.execute(MicroCourseAPI.mainPageData);
    }

    class MainPageDataDownloadTask extends AsyncTask<String,Integer,ArrayList<Integer>>{
        @Override
        protected ArrayList<Integer> doInBackground(String...params){

            String jsonData = new HttpHelper().loadByGet(params[0]);
            Type listType = new TypeToken<ArrayList<MainActivityModel>>(){}.getType();    //解析数据同步方法
            Gson gson = new Gson();
            mainPageList = gson.fromJson(jsonData, listType);

            ArrayList<Integer> startIndexs = new ArrayList<>();

            // Placeholder, so the first entry starts a run unless its type is itself fakeType.
            String preType = "fakeType";
            for (int i = 0; i < mainPageList.size(); i++) {
                MainActivityModel model = mainPageList.get(i);
                String type = model.getSessionType();
                // Only adjacent entries are merged; a type that appears again later starts a new
                // run.
                if (type.equals(preType)){
                    continue;
                } else{
                    startIndexs.add(i);
                    preType = type;
                }
            }

            // The closing size lets run k span [starts[k], starts[k+1]); an empty list gives just
            // [0].
            startIndexs.add(mainPageList.size());

            return startIndexs;
        }

        protected void onPostExecute(ArrayList<Integer> result){    //在doInBackground之后工作

            typeStartIndexs = result;
            _view.manageMainPageData(mainPageList, result);
        }
    }
}
