/*
 * Declares the callbacks through which an implementing view receives course lists for three
 * groupings and name lists for two of them.
 */
package phoenix.microcourse.views;

import java.util.ArrayList;

import phoenix.microcourse.models.CourseInfoModel;

public interface IAllCourseActivity {
	void allCourseDataDidLoad(ArrayList<CourseInfoModel> InfoList, boolean isRefresh);
	void secondTypeDataDidLoad(ArrayList<CourseInfoModel> InfoList, boolean isRefresh);
	void thirdTypeDataDidLoad(ArrayList<CourseInfoModel> InfoList, boolean isRefresh);
	/**
	 * The name callbacks carry plain strings and, unlike the course-list callbacks, no refresh
	 * flag.
	 */
	void thirdTypeNameDidLoad(ArrayList<String> thirdTypeName);
	void secondTypeNameDidLoad(ArrayList<String> secondTypeName);
}
