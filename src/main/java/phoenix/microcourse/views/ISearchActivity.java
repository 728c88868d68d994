/*
 * Declares one callback that delivers a search's resulting course list to an implementing view.
 */
package phoenix.microcourse.views;

import java.util.ArrayList;

import phoenix.microcourse.models.CourseInfoModel;

public interface ISearchActivity {
	void searchDidFinish(ArrayList<CourseInfoModel> resultInfoList);
}
