/*
 * Keeps the collect table, one row per aid with title, shorttitle, desc, pubdate, litpic and
 * arcurl strings, through the DatabaseHelper shared by all DAOs here. Each method brackets its
 * statement with getDatabase and releaseDatabase in the same mode, and runs it inside a
 * transaction that the finally block ends before the release. Reads build their lists row by row
 * from a cursor and, on any exception, return the rows mapped so far. Writes catch SQLException,
 * so a rejected insert or delete leaves the table unchanged and returns normally.
 */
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

public class CollectDao {
	private final Context context;
	/**
	 * Created lazily by getInstance and reused afterwards; the context given to later calls is not
	 * used.
	 */
	private static CollectDao instance;
	/**
	 * Filled through DatabaseHelper.init, which builds its helper only on the first call. As a
	 * result every DAO here works on one database file and one set of reader and writer flags.
	 */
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

    @SuppressLint("NewApi")
    public List<CollectData> getAllCollects() {
        List<CollectData> collects = new ArrayList<CollectData>();
        try {
            SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.READ_MODE);
            db.beginTransaction();
            try (Cursor cursor = db.rawQuery("select aid, title, shorttitle, desc, "
                            + "pubdate, litpic, arcurl "
                            + "from collect ",
                    new String[] {})) {
                while (cursor.moveToNext()) {
                	CollectData collect = new CollectData();
                	collect.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
                	collect.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                	collect.setShortTitle(cursor.getString(cursor.getColumnIndex("shorttitle")));
                	collect.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
                	collect.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
                	collect.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
                	collect.setArcurl(cursor.getString(cursor.getColumnIndex("arcurl")));
                    collects.add(collect);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                dbHelper.releaseDatabase(DatabaseHelper.READ_MODE, db);
            }
        }catch (Exception e) {
            e.toString();
        }
        return collects;
    }

    @SuppressLint("NewApi")
	public synchronized void insert(CollectData collect) {
        try {
        	SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
        	db.beginTransaction();
        	try {
        		// A plain insert: inserting an aid that is already stored raises a constraint
        		// error, an SQLException subclass that the catch below absorbs, and the first row
        		// stays as it was. AdverDao.saveAdvert overwrites instead, via replace into.
        		db.execSQL("insert into collect(aid, title, shorttitle, desc, "
        				+ "pubdate, litpic, arcurl) values(?,?,?,?,?,?,?) ",
        				new Object[] { collect.getAid(), collect.getTitle(),
        				collect.getShortTitle(), collect.getDesc(), collect.getPubdate(),
        				collect.getLitpic(), collect.getArcurl() });
        		db.setTransactionSuccessful();
        	} finally {
        		db.endTransaction();
        		// Released only after endTransaction, so the writing flag in DatabaseHelper stays
        		// set until the transaction is fully closed.
        		dbHelper.releaseDatabase(DatabaseHelper.WRITE_MODE, db);
        	}
        } catch (SQLException e) {
            e.toString();
        }
    }
    /**
     * Being an int, aid is joined straight into the SQL without changing the statement's shape.
     * Deleting an aid that is not stored removes nothing and raises no error.
     */
    public void deleteCollect(int aid) {
        try {
            SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
            db.beginTransaction();
            try {
                db.execSQL("delete from collect where aid = " + aid + "");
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
     * aid is the table's primary key, so the list holds zero or one element. An empty list means
     * the aid is not stored, or that the read failed.
     */
    public List<CollectData> getCollectsByAid(int aid) {
		List<CollectData> collects = new ArrayList<CollectData>();
		try {
			SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.READ_MODE);
			db.beginTransaction();
			try (Cursor cursor = db.rawQuery(
					"select aid, title, shorttitle, desc, "
							+ "pubdate, litpic, arcurl "
							+ "from collect where aid="+aid,
					new String[] { })) {
				while (cursor.moveToNext()) {
					CollectData collect = new CollectData();
					collect.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
					collect.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					collect.setShortTitle(cursor.getString(cursor
							.getColumnIndex("shorttitle")));
					collect.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
					collect.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
					collect.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
					collect.setArcurl(cursor.getString(cursor.getColumnIndex("arcurl")));
					collects.add(collect);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				dbHelper.releaseDatabase(DatabaseHelper.READ_MODE, db);
			}
		} catch (Exception e) {
			e.toString();
		}
		return collects;
	}
}
