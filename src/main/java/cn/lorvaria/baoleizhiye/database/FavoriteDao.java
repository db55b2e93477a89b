/*
 * Stores and reads NewsRaiders records in the rescollect table through the shared DatabaseHelper.
 * The single instance initializes DatabaseHelper on first use. After that, every call borrows a
 * database in WRITE_MODE or READ_MODE and hands it back with releaseDatabase. add and delete are
 * synchronized on the instance, while findById and findAll both go through find, which maps each
 * row back to a NewsRaiders. Exceptions are logged and swallowed, so callers never see one.
 */
package cn.lorvaria.baoleizhiye.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Collected resources (table rescollect), keyed by aid. The NewsRaiders counterpart of CollectDao.
 */
public class FavoriteDao {
	private static FavoriteDao instance;
	private static DatabaseHelper dbHelper;

	private FavoriteDao(Context context) {
		// DatabaseHelper.init must run before getInstance so the helper has a context; the helper
		// sits in a static field shared by all calls.
		DatabaseHelper.init(context);
		dbHelper = DatabaseHelper.getInstance();
	}

	public static FavoriteDao getInstance(Context ctx) {
		if (instance == null) {
			instance = new FavoriteDao(ctx);
		}
		return instance;
	}

	public synchronized void add(NewsRaiders news) {
		SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
		try {
			// Values are bound by position, so their order must match the column list; nothing
			// here checks for an existing aid before inserting.
			db.execSQL("insert into rescollect(aid, title, shorttitle, typename, writer, litpic, downios, pubdate, restype) values(?,?,?,?,?,?,?,?,?)",
					new Object[] { news.getAid(), news.getTitle(), news.getShortTitle(), news.getTypename(), news.getWriter(),
							news.getLitpic(), news.getDownios(), news.getPubdate(), news.getRestype() });
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		// Reached after a failed insert too, since the catch handles the exception, so the
		// database is handed back.
		dbHelper.releaseDatabase(DatabaseHelper.WRITE_MODE, db);
	}

	public synchronized void delete(Integer aid) {
		SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
		try {
			db.execSQL("delete from rescollect where aid = ?", new Object[] { aid });
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		dbHelper.releaseDatabase(DatabaseHelper.WRITE_MODE, db);
	}

	public List<NewsRaiders> findById(Integer aid) {
		// The aid is bound as text; the result is a list, empty when no row matches.
		return find(" where aid = ?", new String[] { String.valueOf(aid) });
	}

	public List<NewsRaiders> findAll() {
		return find("", new String[] {});
	}

	private List<NewsRaiders> find(String where, String[] args) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.READ_MODE);
		try {
			// The where fragment is appended as is, so it must start with a space or be empty, as
			// both callers do.
			Cursor cursor = db.rawQuery("select * from rescollect" + where, args);
			while (cursor.moveToNext()) {
				NewsRaiders news = new NewsRaiders();
				news.setAid(cursor.getString(cursor.getColumnIndex("aid")));
				news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				news.setShortTitle(cursor.getString(cursor.getColumnIndex("shorttitle")));
				news.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
				news.setWriter(cursor.getString(cursor.getColumnIndex("writer")));
				news.setLitpic(cursor.getString(cursor.getColumnIndex("litpic")));
				news.setDownios(cursor.getString(cursor.getColumnIndex("downios")));
				news.setPubdate(cursor.getString(cursor.getColumnIndex("pubdate")));
				news.setRestype(cursor.getInt(cursor.getColumnIndex("restype")));
				list.add(news);
			}
			cursor.close();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		dbHelper.releaseDatabase(DatabaseHelper.READ_MODE, db);
		return list;
	}
}
