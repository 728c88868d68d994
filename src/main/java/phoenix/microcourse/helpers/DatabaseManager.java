/*
 * Stores, removes and lists favourite videos in the favourVideo table, mapping each row to and
 * from a FavourData object. The constructor opens one writable database and every method reuses
 * it, so closeDB should be the last call made on an instance.
 */
package phoenix.microcourse.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import phoenix.microcourse.models.FavourData;

public class DatabaseManager {

	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	
	public DatabaseManager(Context context) {
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}
	
	public void add(FavourData favourData){
		String ID = favourData.sessionID;
		// 绑定参数不接受null，null的ID不会匹配任何记录
		Cursor c = ID == null
				? db.rawQuery("SELECT * FROM favourVideo WHERE NULL=SESSIONID", null)
				: db.rawQuery("SELECT * FROM favourVideo WHERE SESSIONID = ?", new String[]{ID});
		// A row with this session ID already exists, so adding the same favourite twice changes
		// nothing. A null ID compares against NULL, matches no row, and so is always inserted.
		if(c.getCount() == 0){
			Log.e("insert new course", "insert new course");
			// Values are bound by position, so their order must match the column order created in
			// DatabaseHelper.onCreate.
			db.execSQL("INSERT INTO favourVideo VALUES(?,?,?,?,?,?)",
					new Object[]{favourData.sessionID,favourData.videoID,favourData.introString,favourData.videoTitle, favourData.picUrl, favourData.videoUrl});
		}
		c.close();
	}
	
	public void delete(FavourData favourData){
		// 绑定参数不接受null，null的ID删除SESSIONID为空的记录
		if(favourData.sessionID == null)
			db.delete("favourVideo", "SESSIONID IS NULL", null);
		else
			db.delete("favourVideo", "SESSIONID = ?", new String[]{favourData.sessionID});
	}
	
	/**
	 * Reads every row into a new list, so an empty table gives an empty list rather than null.
	 * Columns are found by name, so their order in the table does not matter here.
	 */
	public ArrayList<FavourData> queryAll(){
		Cursor c = db.rawQuery("SELECT * FROM favourVideo", null);
		ArrayList<FavourData> list = new ArrayList<FavourData>();
		while (c.moveToNext()){
			FavourData data = new FavourData();
			data.sessionID = c.getString(c.getColumnIndex("SESSIONID"));
			data.videoID = c.getString(c.getColumnIndex("VIDEOID"));
			data.introString = c.getString(c.getColumnIndex("INTROSTRING"));
			data.videoTitle = c.getString(c.getColumnIndex("VIDEOTITLE"));
			data.picUrl = c.getString(c.getColumnIndex("PICURL"));
			data.videoUrl = c.getString(c.getColumnIndex("VIDEOURL"));
			list.add(data);
		}
		c.close();
		return list;
	}
	
	
	public void closeDB() {
		db.close();
	}
}
