/*
 * Drives a three-level course browser for a view: base types expand into channels, channels into
 * catalogs, and courses are fetched page by page and narrowed to the selected channel and catalog.
 * Each public method starts an AsyncTask whose background step fetches or filters and whose
 * onPostExecute hands the result to the view. The tasks share the presenter's fields: flat lists
 * of channel and catalog IDs and names grow with each newly fetched base type, and tables map a
 * base type or channel name to its [start, end) range in those lists. A channel sift needs
 * channels loaded first, and a catalog sift needs a channel sift before it.
 */
package phoenix.microcourse.presenters;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import phoenix.microcourse.api.MicroCourseAPI;
import phoenix.microcourse.helpers.HttpHelper;
import phoenix.microcourse.models.CatalogModel;
import phoenix.microcourse.models.ChannelModel;
import phoenix.microcourse.models.CourseInfoModel;
import phoenix.microcourse.views.IAllCourseActivity;

public class AllCourseActivityPresenter {

    /**
     * Receives every result, always from onPostExecute and so on the UI thread.
     */
    IAllCourseActivity _view;

    ArrayList<ChannelModel> channelDatas;
    /**
     * All courses fetched for the current base type across pages; a base-type load replaces it
     * with an empty list.
     */
    ArrayList<CourseInfoModel> courseDatas;

    /**
     * Courses of the selected channel; a channel sift refills it, and SecondType or ThirdType page
     * loads extend it.
     */
    ArrayList<CourseInfoModel> firstSiftCourseDatas = new ArrayList<>();
    /**
     * Courses of the selected catalog within the selected channel; a catalog sift refills it, and
     * ThirdType page loads extend it.
     */
    ArrayList<CourseInfoModel> secondSiftCourseDatas = new ArrayList<>();

    /**
     * Channel IDs and names at matching positions, appended per newly fetched base type and never
     * cleared, so the ranges stored in the tables stay valid.
     */
    ArrayList<String> allSubIDs = new ArrayList<>();
    ArrayList<String> allSubNames = new ArrayList<>();

    /**
     * Base type name to the [start, end) range of its channels in allSubNames; a missing key means
     * that base type has not been fetched yet.
     */
    Hashtable<String, Integer> secondTypeStartIndexs = new Hashtable<>();
    Hashtable<String, Integer> secondTypeEndIndexs = new Hashtable<>();

    /**
     * Channel name to the [start, end) range of its catalogs in allCatalogIDs and allCatalogNames.
     */
    Hashtable<String, Integer> thirdTypeStartIndexs = new Hashtable<>();
    Hashtable<String, Integer> thirdTypeEndIndexs = new Hashtable<>();

    ArrayList<CatalogModel> catalogDatas;
    ArrayList<String> allCatalogIDs = new ArrayList<>();
    ArrayList<String> allCatalogNames = new ArrayList<>();

    /**
     * Tag for the next course load, compared ignoring case against BaseType, SecondType and
     * ThirdType.
     */
    String downloadTag;

    /**
     * Running ends of the flat lists, used as the next range start; they track allSubNames.size()
     * and allCatalogNames.size().
     */
    Integer currentSecondTypeIndex = 0;
    Integer currentThirdTypeIndex = 0;
    /**
     * Last course page requested; each course load asks for the next one, and only a base-type
     * load resets it along with isAllDataLoaded.
     */
    Integer currentPage = 0;
    boolean isAllDataLoaded = false;

    /**
     * Positions of the selected channel in allSubIDs and of the selected catalog in allCatalogIDs,
     * or -1 when none is selected.
     */
    Integer currentSecondIndex = -1;
    Integer currentThirdIndex = -1;

    public AllCourseActivityPresenter(IAllCourseActivity view){
        _view = view;
    }


    /**
     * Paging, both selections and the course list are reset before the channel task runs, so the
     * next course load starts at page 1; the sifted lists are left as they are.
     */
    public void loadChannelDatasWithBaseTypeName(String baseTypeName){    // 获取第二级筛选的数据
        currentPage = 0;
        currentSecondIndex = -1;
        currentThirdIndex = -1;
        isAllDataLoaded = false;
        // 1.根据第二级筛选的名字疾获取全部的二类筛选栏目，并存入到presenter中
        courseDatas = null;
        courseDatas = new ArrayList<>();

        ChannelLoadingTask channelLoadingTask = new ChannelLoadingTask();
        channelLoadingTask.execute(baseTypeName);


    }

    /**
     * Nothing is fetched here; the task only reads the catalog ranges that ChannelLoadingTask
     * cached.
     */
    public void loadCatalogDataWithSecondTypeName(String secondTypeName){
        CatalogLoadingTask catalogLoadingTask = new CatalogLoadingTask();
        catalogLoadingTask.execute(secondTypeName);
    }

    public void loadCourseDatasWithChannelIDAndTag(String channelID,String tag){    // 获取对应栏目对应页码的数据
        //1.加载每一个栏目的信息

        downloadTag = tag;
        // Each call fetches the page after the last one, so calling again with the same channel
        // appends the next 1000 courses.
        CourseDataLoadingTask loadingtask = new CourseDataLoadingTask();
        loadingtask.execute(channelID);
    }

    public void firstSiftCourseDataWithSubChannelName(String subChannelName){    //通过类别ID在courseDatas筛选数据，
        firstSiftCourseDatas = null;
        firstSiftCourseDatas = new ArrayList<>();

        // A new channel choice drops the catalog selection, so a catalog sift has to follow before
        // a ThirdType load.
        currentThirdIndex = -1;

        FirstSiftTask task = new FirstSiftTask();
        task.execute(subChannelName);
    }

    public void secondSiftCourseDataWithCatalogName(String catalogName){
        secondSiftCourseDatas = null;
        secondSiftCourseDatas = new ArrayList<>();

        SecondSiftTask task = new SecondSiftTask();
        task.execute(catalogName);
    }


    //AsyncTask数据异步处理
    class ChannelLoadingTask extends AsyncTask<String,Integer,ArrayList<String>>{
        @Override
        protected ArrayList<String> doInBackground(String... params){

            // For example, if the first fetched base type had 3 channels and the second had 2, the
            // second maps to [3, 5).
            Integer currentSecondTypeStartIndex = secondTypeStartIndexs.get(params[0]);    //取出第一级筛选字典中的对应的区间

            ArrayList<String> TypeNames = new ArrayList<>();
            // A base type seen before is served from the flat list with no network call.
            if(currentSecondTypeStartIndex != null){    //如果该区间不为空，即以前加载过次分类，已经存入到中间变量中了
                int currentSecondTypeEndIndex = secondTypeEndIndexs.get(params[0]);
                for (int i = currentSecondTypeStartIndex; i < currentSecondTypeEndIndex; i++) {    //则取出该区间的数据再次显示
                    TypeNames.add(allSubNames.get(i));
                }

            }else{  //如果为空则加载
                try {
                    // On an encoding failure nothing is cached and the view gets an empty list, so
                    // the next call tries the fetch again.
                    String encodedStr = URLEncoder.encode(params[0], "utf-8");    // 转码

                    String httpUrl = MicroCourseAPI.typeDetail + encodedStr;

                    String jsonData = new HttpHelper().loadByGet(httpUrl);

                    Type listType = new TypeToken<ArrayList<ChannelModel>>(){}.getType();    //解析数据同步方法
                    Gson gson = new Gson();
                    channelDatas = null;
                    channelDatas = gson.fromJson(jsonData, listType);

                    // Each channel is appended together with its catalogs, so IDs and names stay
                    // aligned by position in both pairs of lists.
                    for (int i = 0; i < channelDatas.size(); i++) {    //缓存二级分类
                        allSubIDs.add(channelDatas.get(i).getSubID());
                        String subName = channelDatas.get(i).getSubName();
                        allSubNames.add(subName);
                        TypeNames.add(subName);

                        //缓存三级分类
                        catalogDatas = channelDatas.get(i).getCatalogList();
                        for (int j = 0; j < catalogDatas.size(); j++) {
                            allCatalogIDs.add(catalogDatas.get(j).getCatalogID());
                            allCatalogNames.add(catalogDatas.get(j).getCatalogName());
                        }

                        // Keyed by channel name, so a later channel with the same name points the
                        // key at its own range.
                        thirdTypeStartIndexs.put(subName, currentThirdTypeIndex);
                        currentThirdTypeIndex += catalogDatas.size();
                        thirdTypeEndIndexs.put(subName,currentThirdTypeIndex);

                    }

                    // The range is recorded only after every channel is appended: its start is the
                    // old running end and its end is the new one.
                    secondTypeStartIndexs.put(params[0],currentSecondTypeIndex);    //存入偏移量前先取出
                    currentSecondTypeIndex += channelDatas.size();
                    secondTypeEndIndexs.put(params[0],currentSecondTypeIndex);


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }
            return TypeNames;
        }
        @Override
        protected void onPostExecute(ArrayList<String> TypeNames)
        {
            _view.secondTypeNameDidLoad(TypeNames);
        }
    }

    class CatalogLoadingTask extends AsyncTask<String,Integer,ArrayList<String>>{
        @Override
        protected ArrayList<String> doInBackground(String... params){
            // The channel must already be cached by ChannelLoadingTask; otherwise both lookups
            // return null and unboxing them in the loop throws.
            Integer thirdTypeStartIndex = thirdTypeStartIndexs.get(params[0]);    //取出第二级筛选字典中的对应的区间

            Integer thirdTypeEndIndex = thirdTypeEndIndexs.get(params[0]);

            ArrayList<String> typeNames = new ArrayList<>();

                for (int i = thirdTypeStartIndex; i < thirdTypeEndIndex; i++) {    //取出该区间的数据
                    typeNames.add(allCatalogNames.get(i));
                }




            return typeNames;
        }
        @Override
        protected void onPostExecute(ArrayList<String> typeNames)
        {
            _view.thirdTypeNameDidLoad(typeNames);
        }
    }

    class CourseDataLoadingTask extends AsyncTask<String,Integer,ArrayList<CourseInfoModel>>{
        // The tag is taken when the task is made, so a later load with another tag leaves it.
        String downloadTag = AllCourseActivityPresenter.this.downloadTag;

        @Override
        protected ArrayList<CourseInfoModel> doInBackground(String... params)
        {
            // currentPage is shared, so course loads of every tag advance the same counter.
            currentPage = currentPage + 1;
            String httpUrl = MicroCourseAPI.channelData + "channelID=" + params[0] + "&pageSize=1000&page=" + currentPage;
            String jsonData = new HttpHelper().loadByGet(httpUrl);

            Type listType = new TypeToken<ArrayList<CourseInfoModel>>(){}.getType();    //解析数据同步方法
            Gson gson = new Gson();
            ArrayList<CourseInfoModel> tempDatas = gson.fromJson(jsonData,listType);

            if(tempDatas.size() > 0){
                for (int i = 0; i < tempDatas.size(); i++) {
                    courseDatas.add(tempDatas.get(i));
                    // SecondType reads currentSecondIndex, and ThirdType reads currentThirdIndex
                    // as well, so the matching sifts must have set them first; at -1 the get call
                    // throws.
                    if(downloadTag.equalsIgnoreCase("SecondType")){
                        if(tempDatas.get(i).getSubchannelID().equalsIgnoreCase(allSubIDs.get(currentSecondIndex))){
                            firstSiftCourseDatas.add(tempDatas.get(i));
                        }
                    }else if(downloadTag.equalsIgnoreCase("ThirdType")){
                        if(tempDatas.get(i).getSubchannelID().equalsIgnoreCase(allSubIDs.get(currentSecondIndex))){
                            firstSiftCourseDatas.add(tempDatas.get(i));
                            if(tempDatas.get(i).getVideoCatalogID().equalsIgnoreCase(allCatalogIDs.get(currentThirdIndex))){
                                secondSiftCourseDatas.add(tempDatas.get(i));
                            }
                        }
                    }
                }
                // A short page ends the data: 2350 courses come back as pages of 1000, 1000 and
                // 350, and the third load sets the flag.
                if(tempDatas.size() < 1000){
                    isAllDataLoaded = true;
                }
            }else{
                // An empty page, after a full one of exactly 1000, is past the end too.
                isAllDataLoaded = true;
            }

            Log.e("courseDataSize","size is " + courseDatas.size());

            // The field itself is returned; an unknown tag gives null, and onPostExecute then
            // calls nothing on the view.
            if(downloadTag.equalsIgnoreCase("BaseType")){
                return courseDatas;
            }else if(downloadTag.equalsIgnoreCase("SecondType")){
                return firstSiftCourseDatas;
            }else if(downloadTag.equalsIgnoreCase("ThirdType")){
                return secondSiftCourseDatas;
            }else{
                return null;
            }
        }

        protected void onPostExecute(ArrayList<CourseInfoModel> results)   //在doInBackground之后工作
        {
            if(downloadTag.equalsIgnoreCase("BaseType")){
                _view.allCourseDataDidLoad(results,isAllDataLoaded);
            }else if(downloadTag.equalsIgnoreCase("SecondType")){
                _view.secondTypeDataDidLoad(results,isAllDataLoaded);
            }else if(downloadTag.equalsIgnoreCase("ThirdType")){
                _view.thirdTypeDataDidLoad(results,isAllDataLoaded);
            }

        }
    }

    class FirstSiftTask extends AsyncTask<String,Integer,ArrayList<CourseInfoModel>>{
        @Override
        protected ArrayList<CourseInfoModel> doInBackground(String... params){
            String subChannelName = params[0];

            // indexOf takes the first channel with that name; -1 is still stored as the selection
            // and leaves the list empty.
            Integer index = allSubNames.indexOf(subChannelName);
            currentSecondIndex = index;

            if (index >= 0) {
                String subChannelID = allSubIDs.get(index);
                for (int i = 0; i < courseDatas.size(); i++) {
                    if(courseDatas.get(i).getSubchannelID().equalsIgnoreCase(subChannelID)){
                        // Skips courses already in the list, as judged by CourseInfoModel.equals.
                        if(firstSiftCourseDatas.contains(courseDatas.get(i))){
                            continue;
                        }else{
                            firstSiftCourseDatas.add(courseDatas.get(i));
                        }
                    }
                }
            }

            return firstSiftCourseDatas;
        }
        @Override
        protected void onPostExecute(ArrayList<CourseInfoModel> results)
        {
            // Sends the paging state of the last course load along with the sifted list.
            _view.secondTypeDataDidLoad(results,isAllDataLoaded);
        }
    }

    class SecondSiftTask extends AsyncTask<String,Integer,ArrayList<CourseInfoModel>>{

        @Override
        protected ArrayList<CourseInfoModel> doInBackground(String... params) {
            String catalogName = params[0];

            // The search runs over firstSiftCourseDatas only, so it depends on an earlier first
            // sift. The name is looked up among the current channel's catalogs, the ones the third
            // row lists, since other channels may have a catalog of the same name.
            String subName = allSubNames.get(currentSecondIndex);
            Integer start = thirdTypeStartIndexs.get(subName);
            // Example: if the channel's catalogs occupy [4, 7) and the name is second among them,
            // sublist index 1 becomes absolute index 5.
            Integer index = allCatalogNames.subList(start, thirdTypeEndIndexs.get(subName)).indexOf(catalogName);
            if(index >= 0){
                index += start;
            }
            // A miss stays -1, so no catalog is selected and the list stays empty.
            currentThirdIndex = index;
            if(index >= 0){
                String catalogID = allCatalogIDs.get(index);
                for (int i = 0; i < firstSiftCourseDatas.size(); i++) {
                    if(firstSiftCourseDatas.get(i).getVideoCatalogID().equalsIgnoreCase(catalogID)){

                        if(secondSiftCourseDatas.contains(firstSiftCourseDatas.get(i))){
                            continue;
                        }else{
                            secondSiftCourseDatas.add(firstSiftCourseDatas.get(i));
                        }
                    }
                }
            }




            return secondSiftCourseDatas;
        }
        @Override
        protected void onPostExecute(ArrayList<CourseInfoModel> results)
        {
            _view.thirdTypeDataDidLoad(results,isAllDataLoaded);
        }
    }

}
