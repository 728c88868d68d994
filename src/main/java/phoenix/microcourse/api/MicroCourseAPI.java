package phoenix.microcourse.api;

public class MicroCourseAPI {
	
	/**
	 * Fixed request for the first page (page=0) of 10 top sessions.
	 */
	public static final String mainPageData = "http://203.0.113.10/Api/getTopSessionList.api?pageSize=10&page=0";
	public static final String coursePicURL = "http://203.0.113.10/assets/images/icon";
	public static final String coverCoursePicURL = "http://203.0.113.10/assets/images/icon/cover";
	/**
	 * Ends with "?" so callers append the query parameters.
	 */
	public static final String channelData = "http://203.0.113.10/Api/getVideoCatalogList.api?";
	/**
	 * Callers append the channel name after "name=".
	 */
	public static final String typeDetail = "http://203.0.113.10/Api/getChannel.api?name=";
	public static final String topCoursePicURL = "http://203.0.113.10/assets/images/icon/top";
	public static final String relatedCourse = "http://203.0.113.10/Api/getRelateSessionList.api?";
	public static final String searchURl = "http://203.0.113.10/Api/searchCatalogList.api?";
}
