/*
 * Opens the app's SQLite file through SQLiteOpenHelper, creates its six tables on first use,
 * brings older files up to version 5, and hands connections to the DAOs in this package. Callers
 * pass READ_MODE or WRITE_MODE to getDatabase and then the same mode to releaseDatabase once their
 * work is done. A write marks a writer in progress, and readers that arrive meanwhile wait until
 * the mark is cleared. init makes the single instance, and getInstance returns null until init has
 * run.
 */
package cn.lorvaria.baoleizhiye.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Mode codes for getDatabase and releaseDatabase; any other value makes getDatabase return
	 * null and leaves the flags unchanged.
	 */
	public static final int READ_MODE = 0x01;
	public static final int WRITE_MODE = 0x02;
	
	private static final String DATABASE_NAME = "minecraftpegd.db";
	
	/**
	 * When a stored file has a lower version, SQLiteOpenHelper calls onUpgrade on open; a new file
	 * gets only onCreate.
	 */
	private static final int DATABASE_VERSION = 5;
	private static DatabaseHelper instance;
	/**
	 * Set by a WRITE_MODE acquire and cleared by the matching release; while it is true, READ_MODE
	 * callers stay inside getDatabase.
	 */
	private boolean writing = false;
	private int readerCount = 0;

	/**
	 * Zero-length arrays used only as monitors. Acquire and release lock different objects, so a
	 * release is not blocked by a reader waiting inside getDatabase.
	 */
	public byte[] acquireLock = new byte[0];
	public byte[] releaseLock = new byte[0];

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
	}

	public static DatabaseHelper getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS chuansongdian (id integer primary key autoincrement, x float, y float, time long,z float,name varchar(100),dianname varchar(100))");
		db.execSQL("CREATE TABLE IF NOT EXISTS downloadfile (id integer primary key , name varchar(100),"
				+ " url varchar(100), state integer,savepath varchar(100))");
		db.execSQL("CREATE TABLE IF NOT EXISTS adverdata (aid integer primary key ,"
				+ " url varchar(200), litpic varchar(200), name varchar(100),"
				+ " token varchar(100),status integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS collect (aid integer primary key ,"
				+ " title varchar(100), shorttitle varchar(100), desc varchar(100),"
				+ " pubdate varchar(100), litpic varchar(100), arcurl varchar(100))");
		db.execSQL("CREATE TABLE IF NOT EXISTS rescollect (aid integer primary key ,"
				+ " title varchar(100), shorttitle varchar(100), typename varchar(100),"
				+ " writer varchar(100),"
				+ " litpic varchar(200),"
				+ " downios varchar(200),"
				+ " pubdate varchar(100),"
				+ " restype integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS onlinecollect (aid integer primary key ,"
				+ " title varchar(100), pubdate varchar(100), litpic varchar(100),"
				+ " type varchar(100), version varchar(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			db.execSQL("ALTER TABLE chuansongdian ADD COLUMN dianname varchar(100);");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			db.execSQL("CREATE TABLE IF NOT EXISTS adverdata (aid integer primary key ,"
					+ " url varchar(200), litpic varchar(200), name varchar(100),"
					+ " token varchar(100),status integer)");
		}catch(Exception e){
			
		}
		try{
			db.execSQL("CREATE TABLE IF NOT EXISTS rescollect (aid integer primary key ,"
					+ " title varchar(100), shorttitle varchar(100), typename varchar(100),"
					+ " writer varchar(100),"
					+ " litpic varchar(200),"
					+ " downios varchar(200),"
					+ " pubdate varchar(100),"
					+ " restype integer)");
		}catch(Exception e){
			
		}
		try{
			db.execSQL("CREATE TABLE IF NOT EXISTS onlinecollect (aid integer primary key ,"
					+ " title varchar(100), pubdate varchar(100), litpic varchar(100),"
					+ " type varchar(100), version varchar(100))");
		}catch(Exception e){
			
		}
	}

	// Readers wait while a writer holds the database.
	public SQLiteDatabase getDatabase(int mode) {
		synchronized (acquireLock) {
			SQLiteDatabase db = null;
			switch (mode) {
			case READ_MODE:
				// The reader sleeps in 100 ms steps while holding acquireLock, so other
				// getDatabase callers queue behind it. releaseDatabase takes releaseLock instead,
				// so it can still clear writing.
				while (writing) {
					try {
						Thread.currentThread();
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
				readerCount += 1;
				db = super.getReadableDatabase();
				break;
			case WRITE_MODE:
				writing = true;
				db = super.getWritableDatabase();
				break;
			default:
			}
			acquireLock.notifyAll();
			return db;
		}
	}

	public void releaseDatabase(int mode, SQLiteDatabase db) {
		synchronized (releaseLock) {
			switch (mode) {
			case READ_MODE:
				readerCount -= 1;
				break;
			case WRITE_MODE:
				writing = false;
				break;
			default:
			}
			releaseLock.notifyAll();
		}
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
