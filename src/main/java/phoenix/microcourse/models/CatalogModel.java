/*
 * Holds one catalog entry, a name and an ID, both strings that are null until set and are reached
 * only through their accessors.
 */
package phoenix.microcourse.models;

public class CatalogModel {
	// 目录名
	private String catalogName;
	// 频道目录ID
	private String catalogID;
	
	public String getCatalogName() {
		return catalogName;
	}
	public void setCatalogName(String data) {
		catalogName = data;
	}
	public String getCatalogID() {
		return catalogID;
	}
	public void setCatalogID(String data) {
		catalogID = data;
	}
}
