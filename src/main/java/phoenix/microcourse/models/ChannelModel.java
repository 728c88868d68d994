/*
 * Describes a sub-channel by its name, its ID and the list of catalogs it holds. The list is
 * stored and returned as the same reference, so changes a caller makes to it after setting it show
 * up through the getter.
 */
package phoenix.microcourse.models;

import java.util.ArrayList;

public class ChannelModel {
	// 视频的子频道名
	private String subName;
	// 频道目录列表
	private ArrayList<CatalogModel> catalogList;
	// 视频的子频道ID
	private String subID;
	
	public String getSubName() {
		return subName;
	}
	public void setSubName(String data) {
		subName = data;
	}
	public ArrayList<CatalogModel> getCatalogList() {
		return catalogList;
	}
	public void setCatalogList(ArrayList<CatalogModel> data) {
		catalogList = data;
	}
	public String getSubID() {
		return subID;
	}
	public void setSubID(String data) {
		subID = data;
	}
}
