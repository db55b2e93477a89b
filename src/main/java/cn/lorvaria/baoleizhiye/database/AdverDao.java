/*
 * Reads and writes rows of the adverdata table, and reads rows of the collect table, through the
 * DatabaseHelper shared by every DAO in this package. Each method takes a connection with
 * getDatabase and runs its statement in a transaction. A finally block then ends the transaction
 * and calls releaseDatabase with the same mode, so the helper's reader and writer state is
 * restored even when the statement throws. Readers catch any exception and return the rows mapped
 * so far; writers catch SQLException and return normally.
 */
package cn.lorvaria.baoleizhiye.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.baoleizhiye.data.CollectData;
import cn.lorvaria.baoleizhiye.data.GGData;
import cn.lorvaria.baoleizhiye.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdverDao {

	private final Context context;
	/**
	 * Made on the first getInstance call and reused after that; the context passed to later calls
	 * is ignored.
	 */
	private static AdverDao instance;
	/**
	 * Static and filled once per class from DatabaseHelper.init, which builds its helper only on
	 * the first call, so all DAOs here hold the same helper.
	 */
	private static DatabaseHelper dbHelper;

	public AdverDao(Context context) {
		this.context = context;
		if (dbHelper == null) {
			DatabaseHelper.init(context);
			dbHelper = DatabaseHelper.getInstance();
		}
	}

	public static AdverDao getInstance(Context ctx) {
		if (instance == null) {
			instance = new AdverDao(ctx);
		}
		return instance;
	}

	@SuppressLint("NewApi")
	public List<GGData> getAdvertsByLitpic(String litpic) {
		List<GGData> adverts = new ArrayList<GGData>();
		try {
			SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.READ_MODE);
			db.beginTransaction();
			// litpic is bound as a parameter rather than joined into the SQL. A null litpic makes
			// the bind throw IllegalArgumentException, which the outer catch turns into an empty
			// list.
			try (Cursor cursor = db.rawQuery(
					"select aid, url, litpic, name, token,status "
							+ "from adverdata where litpic=?",
					new String[] { litpic })) {
				while (cursor.moveToNext()) {
					GGData advert = new GGData();
					advert.setAid(cursor.getInt(cursor.getColumnIndex("aid")));
					advert.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					advert.setLitpic(cursor.getString(cursor
							.getColumnIndex("litpic")));
					advert.setName(cursor.getString(cursor.getColumnIndex("name")));
					advert.setToken(cursor.getString(cursor.getColumnIndex("token")));
					advert.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
					adverts.add(advert);
				}
				// Lets endTransaction commit instead of rolling back; for this read-only work the
				// stored data is the same either way.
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

	/**
	 * With "replace into", a row that has the same aid is overwritten rather than duplicated. The
	 * status column receives the status argument, not advert.getStatus().
	 */
	@SuppressLint("NewApi")
	public synchronized void saveAdvert(GGData advert,int status) {
		try {
			SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
			db.beginTransaction();
			try {
				db.execSQL("replace into adverdata(aid, url, litpic, "
						+ "name, token,status) values(?,?,?,?,?,?) ",
						new Object[] { advert.getAid(), advert.getUrl(),
								advert.getLitpic(), advert.getName(),
								 advert.getToken(),status });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				dbHelper.releaseDatabase(DatabaseHelper.WRITE_MODE, db);
			}
		} catch (SQLException e) {
			e.toString();
		}
	}

	public void deleteAdvert(int aid) {
		try {
			SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
			db.beginTransaction();
			try {
				// aid is an int, so the statement always has the form delete from adverdata where
				// aid = 42. An aid with no row deletes nothing. Only SQLException is caught here,
				// and it is logged.
				db.execSQL("delete from adverdata where aid = " + aid + "");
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
	 * Reads the collect table, not adverdata, with the same mapping as
	 * CollectDao.getCollectsByAid. aid is that table's primary key, so the list holds zero or one
	 * element.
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
