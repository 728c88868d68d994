package phoenix.microcourse.api;

public class MicroCourseAPI {
	
	/**
	 * Base address of the course server: the system property microcourse.host, by default the
	 * address the app was built for.
	 */
	public static final String host = System.getProperty("microcourse.host", "http://203.0.113.10");
	
	/**
	 * Fixed request for the first page (page=0) of 10 top sessions.
	 */
	public static final String mainPageData = host + "/Api/getTopSessionList.api?pageSize=10&page=0";
	public static final String coursePicURL = host + "/assets/images/icon";
	public static final String coverCoursePicURL = host + "/assets/images/icon/cover";
	/**
	 * Ends with "?" so callers append the query parameters.
	 */
	public static final String channelData = host + "/Api/getVideoCatalogList.api?";
	/**
	 * Callers append the channel name after "name=".
	 */
	public static final String typeDetail = host + "/Api/getChannel.api?name=";
	public static final String topCoursePicURL = host + "/assets/images/icon/top";
	public static final String relatedCourse = host + "/Api/getRelateSessionList.api?";
	public static final String searchURL = host + "/Api/searchCatalogList.api?";
}
