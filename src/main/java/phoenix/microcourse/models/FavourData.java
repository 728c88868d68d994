/*
 * Mutable record of one favourite video that matches one favourVideo row column for column.
 * DatabaseManager reads and writes its public fields directly.
 */
package phoenix.microcourse.models;

public class FavourData {
	public String sessionID;
	public String videoID;
	public String introString;
	public String videoTitle;
	public String picUrl;
	public String videoUrl;
	
	public FavourData(){}
	
	/**
	 * Arguments follow the table's column order: session ID, video ID, intro, title, picture URL
	 * and video URL.
	 */
	public FavourData(String sID, String vID, String iStr, String vTitle, String pUrl, String vUrl){
		this.sessionID = sID;
		this.videoID = vID;
		this.introString = iStr;
		this.videoTitle = vTitle;
		this.picUrl = pUrl;
		this.videoUrl = vUrl;
	}

}
