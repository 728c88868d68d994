/*
 * Declares one callback that passes an implementing view a list of related course models.
 */
package phoenix.microcourse.views;

import java.util.ArrayList;

import phoenix.microcourse.models.CourseInfoModel;

public interface IVideoPlayer {
	void relationCourseListDidLoad(ArrayList<CourseInfoModel> relationInfoList);
}
