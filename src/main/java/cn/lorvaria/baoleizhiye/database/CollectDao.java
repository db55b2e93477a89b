package cn.lorvaria.baoleizhiye.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.baoleizhiye.data.CollectData;
import cn.lorvaria.baoleizhiye.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the collect table, keyed by aid. It shares the single DatabaseHelper.
 */
public class CollectDao {
	private final Context context;
	private static CollectDao instance;
	private static DatabaseHelper dbHelper;

	public CollectDao(Context context) {
		this.context = context;
		if (dbHelper == null) {
			DatabaseHelper.init(context);
			dbHelper = DatabaseHelper.getInstance();
		}
	}

	public static CollectDao getInstance(Context ctx) {
		if (instance == null) {
			instance = new CollectDao(ctx);
		}
		return instance;
	}

    /**
     * Returns all stored rows. There is no ORDER BY, so the order is whatever SQLite yields.
     * Returns an empty list if the table is empty or the query throws.
     */
    @SuppressLint("NewApi")
    public List<CollectData> getAllCollects() {
        List<CollectData> mybejiedanList = new ArrayList<CollectData>();
        try {
            SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.READ_MODE);
            db.beginTransaction();
            try (Cursor myBeJieDanCursor = db.rawQuery("select aid, title, shorttitle, desc, "
                            + "pubdate, litpic, arcurl "
                            + "from collect ",
                    new String[] {})) {
                while (myBeJieDanCursor.moveToNext()) {
                	CollectData myBeJieDan = new CollectData();
                	myBeJieDan.setAid(myBeJieDanCursor.getInt(myBeJieDanCursor.getColumnIndex("aid")));
                	myBeJieDan.setTitle(myBeJieDanCursor.getString(myBeJieDanCursor.getColumnIndex("title")));
                	myBeJieDan.setShortTitle(myBeJieDanCursor.getString(myBeJieDanCursor.getColumnIndex("shorttitle")));
                	myBeJieDan.setDesc(myBeJieDanCursor.getString(myBeJieDanCursor.getColumnIndex("desc")));
                	myBeJieDan.setPubdate(myBeJieDanCursor.getString(myBeJieDanCursor.getColumnIndex("pubdate")));
                	myBeJieDan.setLitpic(myBeJieDanCursor.getString(myBeJieDanCursor.getColumnIndex("litpic")));
                	myBeJieDan.setArcurl(myBeJieDanCursor.getString(myBeJieDanCursor.getColumnIndex("arcurl")));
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
     * This is a plain insert and aid is the primary key. A second insert with an existing aid
     * therefore raises a constraint error. That error is a SQLException, which is caught and
     * dropped, so the first row stays unchanged.
     */
    @SuppressLint("NewApi")
	public synchronized void insert(CollectData myBeJieDan) {
        try {
        	SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
        	db.beginTransaction();
        	try {
        		db.execSQL("insert into collect(aid, title, shorttitle, desc, "
        				+ "pubdate, litpic, arcurl) values(?,?,?,?,?,?,?) ",
        				new Object[] { myBeJieDan.getAid(), myBeJieDan.getTitle(),
        				myBeJieDan.getShortTitle(), myBeJieDan.getDesc(), myBeJieDan.getPubdate(),
        				myBeJieDan.getLitpic(), myBeJieDan.getArcurl() });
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
     * Despite its name, the parameter is matched against aid. Being an int, it is joined straight
     * into the SQL without changing the statement's shape. Deleting an aid that is not stored
     * removes nothing and raises no error.
     */
    public void deleteCollect(int score) {
        try {
            SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
            db.beginTransaction();
            try {
                db.execSQL("delete from collect where aid = " + score + "");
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
     * Returns the row with this aid, so the result holds at most one element. An empty list means
     * the aid is not stored or the query failed.
     */
    public List<CollectData> getCollectsByAid(int score) {
		List<CollectData> adverts = new ArrayList<CollectData>();
		try {
			SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.READ_MODE);
			db.beginTransaction();
			try (Cursor cursor = db.rawQuery(
					"select aid, title, shorttitle, desc, "
							+ "pubdate, litpic, arcurl "
							+ "from collect where aid="+score,
					new String[] { })) {
				while (cursor.moveToNext()) {
					CollectData advert = new CollectData();
					advert.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
					advert.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					advert.setShortTitle(cursor.getString(cursor
							.getColumnIndex("shorttitle")));
					advert.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
					advert.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
					advert.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
					advert.setArcurl(cursor.getString(cursor.getColumnIndex("arcurl")));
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
