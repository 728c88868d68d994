/*
 * Bean for one course entry, holding session and video IDs, name, type, time, intro, three cover
 * image values, playback URL and video title, all strings behind getters and setters. Each setter
 * stores its argument unchanged, and every field is null until it is set.
 */
package phoenix.microcourse.models;

public class MainActivityModel {
	// 课程的ID
	private String sessionID;
	// 课程的名称
	private String sessionName;
	// 视频的ID
	private String videoID;
	// 视频课程类别
	private String sessionType;
	// 视频课程时间
	private String sessionTime;
	// 课程简介
	private String sessionIntro;
	// 课程封面
	private String sessionImg160;
	// 课程640封面
	private String coverImg640;
	// 课程160封面
	private String coverImg160;
	// 视频播放URL
	private String iPadHttpUrl;
	// 视频标题
	private String videoTitle;

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String data) {
		videoTitle = data;
	}

	public String getSessionType() {
		return sessionType;
	}

	public void setSessionType(String data) {
		sessionType = data;
	}

	/**
	 * coverImg160, coverImg640 and sessionImg160 are separate fields. Each getter returns its own
	 * value as stored, with no fallback from one image field to another when one is null.
	 */
	public String getCoverImg160() {
		return coverImg160;
	}

	public void setCoverImg160(String data) {
		coverImg160 = data;
	}

	public String getIPadHttpUrl() {
		return iPadHttpUrl;
	}

	public void setIPadHttpUrl(String data) {
		iPadHttpUrl = data;
	}

	public String getSessionIntro() {
		return sessionIntro;
	}

	public void setSessionIntro(String data) {
		sessionIntro = data;
	}

	public String getCoverImg640() {
		return coverImg640;
	}

	public void setCoverImg640(String data) {
		coverImg640 = data;
	}

	public String getSessionTime() {
		return sessionTime;
	}

	public void setSessionTime(String data) {
		sessionTime = data;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String data) {
		sessionID = data;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String data) {
		sessionName = data;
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
}
