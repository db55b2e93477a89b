/*
 * Keeps the onlinecollect table, whose rows hold an aid with title, pubdate, litpic, type and
 * version strings, through the DatabaseHelper shared by all DAOs here. aid is a String in
 * OnlineData, but the column is an integer primary key. SQLite therefore turns digit strings into
 * integers on the way in, and getString turns them back into text on the way out. Each method
 * brackets its statement with getDatabase and releaseDatabase in the same mode inside a
 * transaction. Reads catch any exception; writes catch SQLException.
 */
package cn.lorvaria.baoleizhiye.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.baoleizhiye.data.OnlineData;
import cn.lorvaria.baoleizhiye.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OnlineCollectDao {
	private final Context context;
	private static OnlineCollectDao instance;
	/**
	 * Filled through DatabaseHelper.init, which builds its helper only once, so this DAO shares
	 * one database and one set of reader and writer flags with the others.
	 */
	private static DatabaseHelper dbHelper;

	public OnlineCollectDao(Context context) {
		this.context = context;
		if (dbHelper == null) {
			DatabaseHelper.init(context);
			dbHelper = DatabaseHelper.getInstance();
		}
	}

	public static OnlineCollectDao getInstance(Context ctx) {
		if (instance == null) {
			instance = new OnlineCollectDao(ctx);
		}
		return instance;
	}

    @SuppressLint("NewApi")
    public List<OnlineData> getAllOnlines() {
        List<OnlineData> onlines = new ArrayList<OnlineData>();
        try {
            SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.READ_MODE);
            db.beginTransaction();
            try (Cursor cursor = db.rawQuery("select aid, title, pubdate, litpic, "
            									+ "type, version from onlinecollect ",
                    new String[] {})) {
                while (cursor.moveToNext()) {
                	OnlineData online = new OnlineData();
                	online.setAid(cursor.getString(cursor.getColumnIndex("aid")));
                	online.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                	online.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
                	online.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
                	online.setType(cursor.getString(cursor.getColumnIndex("type")));
                	online.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                    onlines.add(online);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                dbHelper.releaseDatabase(DatabaseHelper.READ_MODE, db);
            }
        }catch (Exception e) {
            e.toString();
        }
        return onlines;
    }

    @SuppressLint("NewApi")
	public synchronized void insert(OnlineData online) {
        try {
        	SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
        	db.beginTransaction();
        	try {
        		// A plain insert: an aid that is already stored raises a constraint error, an
        		// SQLException that the catch absorbs, and the first row stays. An aid string that
        		// is not an integer, such as "a1", is also rejected by the integer primary key.
        		db.execSQL("insert into onlinecollect(aid, title, pubdate, litpic, "
        				+ "type, version) values(?,?,?,?,?,?) ",
        				new Object[] { online.getAid(), online.getTitle(),
        				online.getPubdate(), online.getLitpic(),
        				online.getType(), online.getVersion()});
        		db.setTransactionSuccessful();
        	} finally {
        		db.endTransaction();
        		dbHelper.releaseDatabase(DatabaseHelper.WRITE_MODE, db);
        	}
        } catch (SQLException e) {
            e.toString();
        }
    }
    public void deleteOnline(String aid) {
        try {
            SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
            db.beginTransaction();
            try {
                // aid is bound, not joined into the SQL. "12" matches the stored integer 12 after
                // SQLite's integer conversion. A null aid binds NULL, which equals nothing, so no
                // row is deleted.
                db.execSQL("delete from onlinecollect where aid = ?", new Object[] { aid });
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                dbHelper.releaseDatabase(DatabaseHelper.WRITE_MODE, db);
            }
        } catch (SQLException e) {
            LogUtil.logException(e);
        }
    }
    public List<OnlineData> getOnlinesByAid(String aid) {
		List<OnlineData> onlines = new ArrayList<OnlineData>();
		try {
			SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.READ_MODE);
			db.beginTransaction();
			try (Cursor cursor = db.rawQuery(
					"select aid, title, pubdate, litpic, "
					+ "type, version "
					+ "from onlinecollect where aid=?",
					new String[] { String.valueOf(aid) })) {
				while (cursor.moveToNext()) {
					OnlineData online = new OnlineData();
					online.setAid(cursor.getString(cursor.getColumnIndex("aid")));
					online.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					online.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
					online.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
					online.setType(cursor.getString(cursor.getColumnIndex("type")));
					online.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					onlines.add(online);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				dbHelper.releaseDatabase(DatabaseHelper.READ_MODE, db);
			}
		} catch (Exception e) {
			e.toString();
		}
		return onlines;
	}
}
