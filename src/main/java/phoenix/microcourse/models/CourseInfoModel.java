/*
 * Mutable bean for one course: its name, course and video IDs, cover image value, intro,
 * sub-channel and catalog IDs, and playback URL, each a string with a getter and a setter. No
 * setter checks or converts its argument, so each field holds exactly what was last passed in,
 * null included, and is null until set.
 */
package phoenix.microcourse.models;

// 课程信息
public class CourseInfoModel {
	// 课程名字
	private String sessionName;
	// 课程ID
	private String sessionID;
	// 视频ID
	private String videoID;
	// 课程的封面图Url
	private String sessionImg160;
	// 课程简介
	private String sessionIntro;
	// 子频道ID
	private String subchannelID;
	// 视频目录ID
	private String videoCatalogID;
	// 视频播放Url
	private String iPadHttpUrl;
	
	public String getIPadHttpUrl() {
		return iPadHttpUrl;
	}
	public void setIPadHttpUrl(String data) {
		iPadHttpUrl = data;
	}
	public void setSessionName(String data) {
		sessionName = data;
	}
	public String getSessionName() {
		return sessionName;
	}
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String data) {
		sessionID = data;
	}
	public String getVideoID() {
		return videoID;
	}
	public void setVideoID(String data) {
		videoID = data;
	}
	public String getSessionImg160() {
		return sessionImg160;
	}
	public void setSessionImg160(String data) {
		sessionImg160 = data;
	}
	public String getSessionIntro() {
		return sessionIntro;
	}
	public void setSessionIntro(String data) {
		sessionIntro = data;
	}
	public String getSubchannelID() {
		return subchannelID;
	}
	public void setSubchannelID(String data) {
		subchannelID = data;
	}
	public String getVideoCatalogID() {
		return videoCatalogID;
	}
	public void setVideoCatalogID(String data) {
		videoCatalogID = data;
	}
}
