/*
 * Stores and reads rows of the chuansongdian table, each holding float x, y and z, a long time, a
 * name and a dianname, through the DatabaseHelper shared by all DAOs here. Reads use READ_MODE and
 * writes WRITE_MODE, each inside a transaction that is ended and released in a finally block.
 * Reads catch any exception and return the rows mapped so far; writes catch SQLException and
 * return normally. Rows are grouped by name and identified by the autoincrement id that SQLite
 * assigns.
 */
package cn.lorvaria.baoleizhiye.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvaria.baoleizhiye.data.ChuanSongData;

import java.util.ArrayList;
import java.util.List;

public class ChuanSongDao {

	private final Context context;
	private static ChuanSongDao instance;
	private static DatabaseHelper dbHelper;

	public ChuanSongDao(Context context) {
		this.context = context;
		if (dbHelper == null) {
			DatabaseHelper.init(context);
			dbHelper = DatabaseHelper.getInstance();
		}
	}

	public static ChuanSongDao getInstance(Context ctx) {
		if (instance == null) {
			instance = new ChuanSongDao(ctx);
		}
		return instance;
	}

	@SuppressLint("NewApi")
	public List<ChuanSongData> getChuanSongsByName(String pathname) {
		List<ChuanSongData> chuanSongs = new ArrayList<ChuanSongData>();
		try {
			SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.READ_MODE);
			db.beginTransaction();
			// Rows with the given name come back newest first: id is autoincrement, so a later row
			// has a larger id, e.g. ids 3, 7, 9 are returned as 9, 7, 3.
			try (Cursor cursor = db.rawQuery(
					"select id, x, y, z, time,name,dianname "
							+ "from chuansongdian where name=? order by id desc",
					new String[] { pathname })) {
				while (cursor.moveToNext()) {
					ChuanSongData data = new ChuanSongData();
					data.setId(cursor.getInt(cursor.getColumnIndex("id")));
					data.setX(cursor.getFloat(cursor.getColumnIndex("x")));
					data.setY(cursor.getFloat(cursor.getColumnIndex("y")));
					data.setZ(cursor.getFloat(cursor
							.getColumnIndex("z")));
					data.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					data.setName(cursor.getString(cursor.getColumnIndex("name")));
					data.setDianname(cursor.getString(cursor.getColumnIndex("dianname")));
					chuanSongs.add(data);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				dbHelper.releaseDatabase(DatabaseHelper.READ_MODE, db);
			}
		} catch (Exception e) {
			e.toString();
		}
		return chuanSongs;
	}

	@SuppressLint("NewApi")
	public synchronized void insert(ChuanSongData data) {
		try {
			SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
			db.beginTransaction();
			try {
				// id is left out of the column list, so SQLite assigns the next autoincrement
				// value, and a repeated name or point is stored as a separate row.
				db.execSQL(" insert into chuansongdian(x, y, z, time,name,dianname) values(?,?,?,?,?,?) ",
						new Object[] { data.getX(), data.getY(),
								data.getZ(), data.getTime(), data.getName(),data.getDianname() });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				dbHelper.releaseDatabase(DatabaseHelper.WRITE_MODE, db);
			}
		} catch (SQLException e) {
			e.toString();
		}
	}
	@SuppressLint("NewApi")
	public synchronized void replace(ChuanSongData data) {
		try {
			SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
			db.beginTransaction();
			try {
				// id is absent from the column list and is the table's only key, so no stored row
				// conflicts and each call adds a new row, just as insert does.
				db.execSQL(" replace into chuansongdian(x, y, z, time,name,dianname) values(?,?,?,?,?,?) ",
						new Object[] { data.getX(), data.getY(),
								data.getZ(), data.getTime(), data.getName(),data.getDianname() });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				dbHelper.releaseDatabase(DatabaseHelper.WRITE_MODE, db);
			}
		} catch (SQLException e) {
			e.toString();
		}
	}

	public synchronized void updateDianname(int id,String dianname) {
		try {
			SQLiteDatabase db = dbHelper.getDatabase(DatabaseHelper.WRITE_MODE);
			db.beginTransaction();
			try {
				// id is bound as text, e.g. "7". Because id is an INTEGER PRIMARY KEY, SQLite
				// converts that text to 7 before comparing, so row 7 matches. An unknown id
				// matches no row and nothing changes.
				db.execSQL("update chuansongdian set dianname = ? where id = ? ",
						new Object[] {dianname, id + "" });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				dbHelper.releaseDatabase(DatabaseHelper.WRITE_MODE, db);
			}
		} catch (SQLException e) {
			e.toString();
		}
	}
}
