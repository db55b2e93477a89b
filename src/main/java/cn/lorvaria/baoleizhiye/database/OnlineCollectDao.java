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

/**
 * Data access for onlinecollect. Here aid is handled as a String, although the column is declared
 * integer primary key.
 */
public class OnlineCollectDao {
	private final Context context;
	private static OnlineCollectDao instance;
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

    /**
     * Returns all rows in no defined order. aid is read with getString, so a stored 42 comes back
     * as "42". Returns an empty list on an empty table or on error.
     */
    @SuppressLint("NewApi")
    public List<OnlineData> getAllOnlines() {
        List<OnlineData> mybejiedanList = new ArrayList<OnlineData>();
        try {
            SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.READ_MODE);
            db.beginTransaction();
            try (Cursor myBeJieDanCursor = db.rawQuery("select aid, title, pubdate, litpic, "
            									+ "type, version from onlinecollect ",
                    new String[] {})) {
                while (myBeJieDanCursor.moveToNext()) {
                	OnlineData myBeJieDan = new OnlineData();
                	myBeJieDan.setAid(myBeJieDanCursor.getString(myBeJieDanCursor.getColumnIndex("aid")));
                	myBeJieDan.setTitle(myBeJieDanCursor.getString(myBeJieDanCursor.getColumnIndex("title")));
                	myBeJieDan.setPubdate(myBeJieDanCursor.getString(myBeJieDanCursor.getColumnIndex("pubdate")));
                	myBeJieDan.setLitpic(myBeJieDanCursor.getString(myBeJieDanCursor.getColumnIndex("litpic")));
                	myBeJieDan.setType(myBeJieDanCursor.getString(myBeJieDanCursor.getColumnIndex("type")));
                	myBeJieDan.setVersion(myBeJieDanCursor.getString(myBeJieDanCursor.getColumnIndex("version")));
                    mybejiedanList.add(myBeJieDan);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                dbHelper.releaseDatabase(DatabaseHelper.READ_MODE, db);
            }
        }catch (Exception e) {
            e.toString();
        }
        return mybejiedanList;
    }

    /**
     * aid is an integer primary key. A numeric string such as "42" is stored as 42, while
     * non-numeric text is rejected with a datatype mismatch. A duplicate aid is rejected by the
     * key. In both cases the SQLException is caught and dropped.
     */
    @SuppressLint("NewApi")
	public synchronized void insert(OnlineData myBeJieDan) {
        try {
        	SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
        	db.beginTransaction();
        	try {
        		db.execSQL("insert into onlinecollect(aid, title, pubdate, litpic, "
        				+ "type, version) values(?,?,?,?,?,?) ",
        				new Object[] { myBeJieDan.getAid(), myBeJieDan.getTitle(),
        				myBeJieDan.getPubdate(), myBeJieDan.getLitpic(),
        				myBeJieDan.getType(), myBeJieDan.getVersion()});
        		db.setTransactionSuccessful();
        	} finally {
        		db.endTransaction();
        		dbHelper.releaseDatabase(DatabaseHelper.WRITE_MODE, db);
        	}
        } catch (SQLException e) {
            e.toString();
        }
    }
    /**
     * The aid is bound as a parameter, so its text cannot change the statement. A numeric string
     * matches the integer aid through column affinity.
     */
    public void deleteOnline(String score) {
        try {
            SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
            db.beginTransaction();
            try {
                db.execSQL("delete from onlinecollect where aid = ?", new Object[] { score });
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                dbHelper.releaseDatabase(DatabaseHelper.WRITE_MODE, db);
            }
        } catch (SQLException e) {
            LogUtil.logException(e);
        }
    }
    /**
     * String.valueOf returns a non-null String unchanged but turns null into the text "null". A
     * null argument therefore matches nothing rather than throwing.
     */
    public List<OnlineData> getOnlinesByAid(String score) {
		List<OnlineData> adverts = new ArrayList<OnlineData>();
		try {
			SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.READ_MODE);
			db.beginTransaction();
			try (Cursor cursor = db.rawQuery(
					"select aid, title, pubdate, litpic, "
					+ "type, version "
					+ "from onlinecollect where aid=?",
					new String[] { String.valueOf(score) })) {
				while (cursor.moveToNext()) {
					OnlineData advert = new OnlineData();
					advert.setAid(cursor.getString(cursor.getColumnIndex("aid")));
					advert.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					advert.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
					advert.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
					advert.setType(cursor.getString(cursor.getColumnIndex("type")));
					advert.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					adverts.add(advert);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				dbHelper.releaseDatabase(DatabaseHelper.READ_MODE, db);
			}
		} catch (Exception e) {
			e.toString();
		}
		return adverts;
	}
}
