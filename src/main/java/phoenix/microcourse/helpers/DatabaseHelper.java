/*
 * Opens the local SQLite file for favourite videos at version 1 and creates one table,
 * favourVideo, keyed by SESSIONID, the first time the file is opened.
 */
package phoenix.microcourse.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	// 数据库文件 名称+版本
	private static final String DATABASE_NAME = "favourVideo.db";
	private static final int DATABASE_VERSION = 1;
	
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// 第一个参数是上下文，第二个是上面的数据库文件名称，第三个null表示使用默认的游标工厂，第四个参数是版本
	}

	/**
	 * SQLiteOpenHelper runs this only when the file has no schema yet. The column order set here
	 * is the order DatabaseManager.add relies on for its positional INSERT.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 表中的主键是SESSIONID，其余列为视频ID、简介、标题、图片URL和视频URL
		// 创建表的SQL语句
		db.execSQL("CREATE TABLE IF NOT EXISTS favourVideo(SESSIONID VARCHER PRIMARY KEY,"
				+"VIDEOID VARCHAR,"
				+ "INTROSTRING VARCHAR,"
				+ "VIDEOTITLE VARCHAR,"
				+ "PICURL VARCHAR,"
				+ "VIDEOURL VARCHAR)");
		
	}

	/**
	 * Nothing runs here, so raising DATABASE_VERSION leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
