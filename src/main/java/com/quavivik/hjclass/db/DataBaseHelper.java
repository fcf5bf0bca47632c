/*
 * Owns the app's SQLite database through Android's SQLiteOpenHelper, and builds or migrates its
 * schema from SQL scripts stored as raw resources. Constructing the helper opens the writable
 * database at once. The platform then calls onCreate on a fresh install, or onUpgrade when the
 * stored version is older. Both hand resource ids to executeScript, which reads each file line by
 * line and runs every statement that ends in a semicolon. Three static handles (writable, readable
 * and shared readable) are filled lazily by the obtain methods and shared by every instance of the
 * class until close clears them; the next obtain call then reopens.
 */
package com.quavivik.hjclass.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.hjclass.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import common.AppLogger;
import common.CacheCleaner;
import common.DbConstants;

/**
 * Instances are created per caller, but the database handles below are static. A handle opened
 * through one instance is returned by the obtain methods of every other instance, and one
 * instance's close forgets the handles for all of them.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * Used by executeScript to open raw resources and by onUpgrade to clear the cache. It must be
	 * set before any database open, because onCreate and onUpgrade run inside that open.
	 */
	private Context context = null;
	/** 数据库标签 */
	public static String databaseTag = null;
	/** 当前数据库的名字 */
	public static String databaseName = null;
	/** 当前数据库的版本*/
	public static int currentVersion = -1;
	private static final String dropTableSql =
	        "DROP TABLE IF EXISTS " + DbConstants.DATABASE_NAME;
	
	/** 共享的可写数据库实例 */
	protected static SQLiteDatabase writableDb = null; 
	/** 共享的可读数据库实例 */
	protected static SQLiteDatabase readableDb = null;
	/** 关闭时一并关闭的数据库实例 */
	private SQLiteDatabase openDb; 
	/** 另一个共享的可读数据库实例 */
	protected static SQLiteDatabase sharedReadableDb = null;
	
	/*
	 * 关闭数据库资源
	 */
	@Override
	public synchronized void close() {
		// super.close afterwards closes the database SQLiteOpenHelper opened for this instance, so
		// handles this instance gave out become unusable. Handles opened through another instance
		// are not closed here, but they are still forgotten below.
		if(openDb != null) {
			openDb.close();
		}
		super.close();
		// The fields are cleared only after closing, so the obtain methods, which test for null,
		// reopen on their next call instead of returning the closed object. Being static, the
		// fields reset for every instance; references that callers already hold are left as they
		// are.
		writableDb = null;
		readableDb = null;
		sharedReadableDb = null;
	}
	
	public DataBaseHelper(Context context) {
		// A null cursor factory gives the default cursors. DATABASE_NAME picks the file, and
		// DATABASE_VERSION decides on first open whether SQLiteOpenHelper calls onCreate,
		// onUpgrade or neither.
		super(context, DbConstants.DATABASE_NAME, null,
				DbConstants.DATABASE_VERSION);
		// This must come before obtainWritableDb. Opening may call onCreate or onUpgrade, and
		// their executeScript calls read resources through context. With context still null, each
		// script would throw inside executeScript's try, be printed and skipped, and the database
		// would still get the new version number while lacking its tables.
		this.context = context;
		// Opens eagerly, so constructing the helper runs any pending creation or upgrade on the
		// calling thread. If an earlier instance already filled the static handle, the call
		// returns that handle and opens nothing through this instance.
		obtainWritableDb();
	}
	
	/**
	 * 返回当前共享的可写的数据库实例，首次调用时创建，失败时返回null
	 */
	public SQLiteDatabase obtainWritableDb() {
		// The null check means the open happens once per process until close resets the field. A
		// failed open prints the stack trace and leaves the field null, so the caller gets null
		// and the next call tries again.
		if(writableDb == null) {
			try {
				// getWritableDatabase is where SQLiteOpenHelper runs onCreate or onUpgrade, so the
				// first successful call may take as long as every script it has to run.
				writableDb = getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Callers must check for null, which is returned whenever the open above failed.
		return writableDb;
	}
	
	/**
	 * 返回单一可读的实例，首次调用时创建，失败时返回null
	 */
	public SQLiteDatabase obtainReadableDb() {
		// Same lazy pattern as obtainWritableDb, on its own static field. getReadableDatabase
		// normally returns the same read-write object as getWritableDatabase and opens read-only
		// only when writing is impossible, so this handle may be the very object held in
		// writableDb.
		if(readableDb == null) {
			try {
				readableDb = getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return readableDb;
	}
	
	/**
	 * 返回共享的可读数据库实例，首次调用时创建，失败时返回null
	 */
	public SQLiteDatabase obtainSharedReadableDb() {
		// A second, separately cached result of getReadableDatabase, filled and cleared just like
		// readableDb. When both are filled through the same instance, the superclass's caching
		// makes them the same object.
		if(sharedReadableDb == null) {
			try {
				sharedReadableDb =  getReadableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sharedReadableDb;
	}

	/**
	 * Called by SQLiteOpenHelper inside a transaction it opened, when the file has no schema
	 * version yet. It builds the base schema and then replays every update script in the order
	 * onUpgrade uses. A fresh install therefore ends in the same state as a device that upgraded
	 * step by step: 2 base scripts plus 42 update scripts, 44 files in all.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Start time for the log at the end; only wall-clock milliseconds are measured.
		long startTime = System.currentTimeMillis();
		
		// The base schema comes first, and later scripts run against whatever it creates. A
		// statement that fails inside any script is ignored, and that script carries on with its
		// next statement.
		this.executeScript(db, R.raw.initdb);
		// Seed rows are inserted before the update scripts run, so those scripts see them just as
		// they would see existing rows on an upgraded device.
		this.executeScript(db, R.raw.testdata);
		
		// From here on, the list matches the oldVersion == 1 branch of onUpgrade. A script added
		// to that chain must also be added here, or fresh installs would miss it.
		this.executeScript(db, R.raw.updatedbv2);
		this.executeScript(db, R.raw.updatedbv3);
		this.executeScript(db, R.raw.updatedbv4);
		// There is no updatedbv5 in the chain, so v4 is followed directly by v6.
		this.executeScript(db, R.raw.updatedbv6);
		this.executeScript(db, R.raw.updatedbv7);
		this.executeScript(db, R.raw.updatedbv8);
		this.executeScript(db, R.raw.updatedbv9);
		this.executeScript(db, R.raw.updatedbv10);
		this.executeScript(db, R.raw.updatedbv11);
		this.executeScript(db, R.raw.updatedbv12);
		this.executeScript(db, R.raw.updatedbv13);
		this.executeScript(db, R.raw.updatedbv14);
		this.executeScript(db, R.raw.updatedbv15);
		this.executeScript(db, R.raw.updatedbv16);
		// There is no updatedbv17 either, so v16 goes straight to v18.
		this.executeScript(db, R.raw.updatedbv18);
		this.executeScript(db, R.raw.updatedbv19);
		this.executeScript(db, R.raw.updatedbv20);
		this.executeScript(db, R.raw.updatedbv21);
		this.executeScript(db, R.raw.updatedbv22);
		this.executeScript(db, R.raw.updatedbv23);
		this.executeScript(db, R.raw.updatedbv24);
		this.executeScript(db, R.raw.updatedbv25);
		this.executeScript(db, R.raw.updatedbv26);
		this.executeScript(db, R.raw.updatedbv27);
		this.executeScript(db, R.raw.updatedbv28);
		this.executeScript(db, R.raw.updatedbv29);
		this.executeScript(db, R.raw.updatedbv30);
		this.executeScript(db, R.raw.updatedbv31);
		this.executeScript(db, R.raw.updatedbv32);
		this.executeScript(db, R.raw.updatedbv33);
		this.executeScript(db, R.raw.updatedbv34);
		this.executeScript(db, R.raw.updatedbv35);
		this.executeScript(db, R.raw.updatedbv36);
		this.executeScript(db, R.raw.updatedbv37);
		this.executeScript(db, R.raw.updatedbv38);
		this.executeScript(db, R.raw.updatedbv39);
		this.executeScript(db, R.raw.updatedbv40);
		this.executeScript(db, R.raw.updatedbv41);
		this.executeScript(db, R.raw.updatedbv42);
		this.executeScript(db, R.raw.updatedbv43);
		this.executeScript(db, R.raw.updatedbv44);
		// This is the last script. The version SQLiteOpenHelper stores afterwards comes from
		// DbConstants.DATABASE_VERSION, not from this list, so the two have to be kept in step by
		// hand.
		this.executeScript(db, R.raw.updatedbv45);
		// Logs the elapsed time; for example, a start of 1000 and an end of 1850 logs 850ms.
		AppLogger.info("DataBaseHelper", "创建数据库耗时：" + (System.currentTimeMillis() - startTime) + "ms");
	}

	/**
	 * Called by SQLiteOpenHelper, inside its transaction, when the stored version is lower than
	 * DATABASE_VERSION. Each branch below tests oldVersion for equality, so at most one runs. That
	 * branch replays, in ascending order, every script numbered above oldVersion up to
	 * updatedbv45. An oldVersion with no branch, such as 45 or higher, runs no script; only the
	 * cache step depends on a range.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions 1 to 11 clear the cache before migrating, and 12 and above keep it. For
		// example, oldVersion 11 clears it and oldVersion 12 does not.
		if (oldVersion < 12) {
			CacheCleaner.clear(context);
		}
		// 按旧版本号依次执行其后的升级脚本
		if (oldVersion == 1){
			this.executeScript(db, R.raw.updatedbv2);
			this.executeScript(db, R.raw.updatedbv3);
			this.executeScript(db, R.raw.updatedbv4);
			// updatedbv5 does not exist, so every branch that reaches this point runs v4 and then
			// v6.
			this.executeScript(db, R.raw.updatedbv6);
			this.executeScript(db, R.raw.updatedbv7);
			this.executeScript(db, R.raw.updatedbv8);
			this.executeScript(db, R.raw.updatedbv9);
			this.executeScript(db, R.raw.updatedbv10);
			this.executeScript(db, R.raw.updatedbv11);
			this.executeScript(db, R.raw.updatedbv12);
			this.executeScript(db, R.raw.updatedbv13);
			this.executeScript(db, R.raw.updatedbv14);
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			// There is no updatedbv17 either, so v16 is followed by v18 in every branch.
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 2 runs everything after v2: 41 scripts starting at updatedbv3.
		if (oldVersion == 2) {
			this.executeScript(db, R.raw.updatedbv3);
			this.executeScript(db, R.raw.updatedbv4);
			this.executeScript(db, R.raw.updatedbv6);
			this.executeScript(db, R.raw.updatedbv7);
			this.executeScript(db, R.raw.updatedbv8);
			this.executeScript(db, R.raw.updatedbv9);
			this.executeScript(db, R.raw.updatedbv10);
			this.executeScript(db, R.raw.updatedbv11);
			this.executeScript(db, R.raw.updatedbv12);
			this.executeScript(db, R.raw.updatedbv13);
			this.executeScript(db, R.raw.updatedbv14);
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 3 runs 40 scripts, from updatedbv4 onward.
		if (oldVersion == 3) {
			this.executeScript(db, R.raw.updatedbv4);
			this.executeScript(db, R.raw.updatedbv6);
			this.executeScript(db, R.raw.updatedbv7);
			this.executeScript(db, R.raw.updatedbv8);
			this.executeScript(db, R.raw.updatedbv9);
			this.executeScript(db, R.raw.updatedbv10);
			this.executeScript(db, R.raw.updatedbv11);
			this.executeScript(db, R.raw.updatedbv12);
			this.executeScript(db, R.raw.updatedbv13);
			this.executeScript(db, R.raw.updatedbv14);
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 4 has no v5 to run next, so it starts at updatedbv6 and runs 39 scripts.
		if (oldVersion == 4) {
			this.executeScript(db, R.raw.updatedbv6);
			this.executeScript(db, R.raw.updatedbv7);
			this.executeScript(db, R.raw.updatedbv8);
			this.executeScript(db, R.raw.updatedbv9);
			this.executeScript(db, R.raw.updatedbv10);
			this.executeScript(db, R.raw.updatedbv11);
			this.executeScript(db, R.raw.updatedbv12);
			this.executeScript(db, R.raw.updatedbv13);
			this.executeScript(db, R.raw.updatedbv14);
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 5 runs the same 39 scripts as version 4, starting at updatedbv6, because no
		// script numbered 5 lies between them.
		if (oldVersion == 5) {
			this.executeScript(db, R.raw.updatedbv6);
			this.executeScript(db, R.raw.updatedbv7);
			this.executeScript(db, R.raw.updatedbv8);
			this.executeScript(db, R.raw.updatedbv9);
			this.executeScript(db, R.raw.updatedbv10);
			this.executeScript(db, R.raw.updatedbv11);
			this.executeScript(db, R.raw.updatedbv12);
			this.executeScript(db, R.raw.updatedbv13);
			this.executeScript(db, R.raw.updatedbv14);
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 6 runs 38 scripts from updatedbv7. For versions 6 to 16 the count is 44 minus
		// the old version, one less than 45 minus it, because v17 is absent.
		if (oldVersion == 6) {
			this.executeScript(db, R.raw.updatedbv7);
			this.executeScript(db, R.raw.updatedbv8);
			this.executeScript(db, R.raw.updatedbv9);
			this.executeScript(db, R.raw.updatedbv10);
			this.executeScript(db, R.raw.updatedbv11);
			this.executeScript(db, R.raw.updatedbv12);
			this.executeScript(db, R.raw.updatedbv13);
			this.executeScript(db, R.raw.updatedbv14);
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 7 runs 37 scripts, updatedbv8 through updatedbv45.
		if (oldVersion == 7) {
			this.executeScript(db, R.raw.updatedbv8);
			this.executeScript(db, R.raw.updatedbv9);
			this.executeScript(db, R.raw.updatedbv10);
			this.executeScript(db, R.raw.updatedbv11);
			this.executeScript(db, R.raw.updatedbv12);
			this.executeScript(db, R.raw.updatedbv13);
			this.executeScript(db, R.raw.updatedbv14);
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 8 runs 36 scripts, starting at updatedbv9.
		if (oldVersion == 8) {
			this.executeScript(db, R.raw.updatedbv9);
			this.executeScript(db, R.raw.updatedbv10);
			this.executeScript(db, R.raw.updatedbv11);
			this.executeScript(db, R.raw.updatedbv12);
			this.executeScript(db, R.raw.updatedbv13);
			this.executeScript(db, R.raw.updatedbv14);
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 9 runs 35 scripts, starting at updatedbv10.
		if (oldVersion == 9) {
			this.executeScript(db, R.raw.updatedbv10);
			this.executeScript(db, R.raw.updatedbv11);
			this.executeScript(db, R.raw.updatedbv12);
			this.executeScript(db, R.raw.updatedbv13);
			this.executeScript(db, R.raw.updatedbv14);
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 10 runs 34 scripts, starting at updatedbv11. The cache was cleared above
		// because 10 is below 12.
		if (oldVersion == 10) {
			this.executeScript(db, R.raw.updatedbv11);
			this.executeScript(db, R.raw.updatedbv12);
			this.executeScript(db, R.raw.updatedbv13);
			this.executeScript(db, R.raw.updatedbv14);
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 11 is the last version whose cache is cleared. Its branch then runs 33
		// scripts from updatedbv12.
		if (oldVersion == 11) {
			this.executeScript(db, R.raw.updatedbv12);
			this.executeScript(db, R.raw.updatedbv13);
			this.executeScript(db, R.raw.updatedbv14);
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 12 is the first version that keeps its cache. It runs 32 scripts from
		// updatedbv13.
		if (oldVersion == 12) {
			this.executeScript(db, R.raw.updatedbv13);
			this.executeScript(db, R.raw.updatedbv14);
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 13 runs 31 scripts, from updatedbv14.
		if (oldVersion == 13) {
			this.executeScript(db, R.raw.updatedbv14);
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 14 runs 30 scripts, from updatedbv15.
		if (oldVersion == 14) {
			this.executeScript(db, R.raw.updatedbv15);
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 15 runs 29 scripts: updatedbv16, then the run from updatedbv18.
		if (oldVersion == 15) {
			this.executeScript(db, R.raw.updatedbv16);
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 16 jumps straight to updatedbv18, since there is no v17, and runs 28 scripts.
		if (oldVersion == 16) {
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 17 repeats the branch for 16 exactly: the same 28 scripts from updatedbv18.
		if (oldVersion == 17) {
			this.executeScript(db, R.raw.updatedbv18);
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 18 runs 27 scripts from updatedbv19. From 17 upward the count is simply 45
		// minus the old version, here 45 - 18 = 27.
		if (oldVersion == 18) {
			this.executeScript(db, R.raw.updatedbv19);
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 19 runs 45 - 19 = 26 scripts, starting at updatedbv20.
		if (oldVersion == 19) {
			this.executeScript(db, R.raw.updatedbv20);
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 20 runs 25 scripts, starting at updatedbv21.
		if (oldVersion == 20) {
			this.executeScript(db, R.raw.updatedbv21);
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 21 runs 24 scripts, starting at updatedbv22.
		if (oldVersion == 21) {
			this.executeScript(db, R.raw.updatedbv22);
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 22 runs 23 scripts, starting at updatedbv23.
		if (oldVersion == 22) {
			this.executeScript(db, R.raw.updatedbv23);
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 23 runs 22 scripts, starting at updatedbv24.
		if (oldVersion == 23) {
			this.executeScript(db, R.raw.updatedbv24);
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 24 runs 21 scripts, starting at updatedbv25.
		if (oldVersion == 24) {
			this.executeScript(db, R.raw.updatedbv25);
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 25 runs 20 scripts, starting at updatedbv26.
		if (oldVersion == 25) {
			this.executeScript(db, R.raw.updatedbv26);
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 26 runs 19 scripts, starting at updatedbv27.
		if (oldVersion == 26) {
			this.executeScript(db, R.raw.updatedbv27);
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 27 runs 18 scripts, starting at updatedbv28.
		if (oldVersion == 27) {
			this.executeScript(db, R.raw.updatedbv28);
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 28 runs 17 scripts, starting at updatedbv29.
		if (oldVersion == 28) {
			this.executeScript(db, R.raw.updatedbv29);
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		// oldVersion 29 runs 16 scripts, starting at updatedbv30.
		if (oldVersion == 29) {
			this.executeScript(db, R.raw.updatedbv30);
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 30 runs 15 scripts, updatedbv31 to updatedbv45. The cache is kept, because 30
		// is not below 12.
		if (oldVersion == 30) {
			this.executeScript(db, R.raw.updatedbv31);
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 31 runs 14 scripts, updatedbv32 to updatedbv45.
		if (oldVersion == 31) {
			this.executeScript(db, R.raw.updatedbv32);
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 32 runs 13 scripts, updatedbv33 to updatedbv45.
		if (oldVersion == 32) {
			this.executeScript(db, R.raw.updatedbv33);
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 33 runs 12 scripts, updatedbv34 to updatedbv45.
		if (oldVersion == 33) {
			this.executeScript(db, R.raw.updatedbv34);
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 34 runs 11 scripts, updatedbv35 to updatedbv45.
		if (oldVersion == 34) {
			this.executeScript(db, R.raw.updatedbv35);
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 35 runs 10 scripts, updatedbv36 to updatedbv45.
		if (oldVersion == 35) {
			this.executeScript(db, R.raw.updatedbv36);
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 36 runs 9 scripts, updatedbv37 to updatedbv45.
		if (oldVersion == 36) {
			this.executeScript(db, R.raw.updatedbv37);
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 37 runs 8 scripts, updatedbv38 to updatedbv45.
		if (oldVersion == 37) {
			this.executeScript(db, R.raw.updatedbv38);
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 38 runs 7 scripts, updatedbv39 to updatedbv45.
		if (oldVersion == 38) {
			this.executeScript(db, R.raw.updatedbv39);
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 39 runs 6 scripts, updatedbv40 to updatedbv45.
		if(oldVersion == 39) {
			this.executeScript(db, R.raw.updatedbv40);
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 40 runs 5 scripts, updatedbv41 to updatedbv45.
		if(oldVersion == 40) {
			this.executeScript(db, R.raw.updatedbv41);
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 41 runs 4 scripts, updatedbv42 to updatedbv45.
		if(oldVersion == 41) {
			this.executeScript(db, R.raw.updatedbv42);
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 42 runs 3 scripts, updatedbv43 to updatedbv45.
		if (oldVersion == 42) {
			this.executeScript(db, R.raw.updatedbv43);
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// oldVersion 43 runs 2 scripts, updatedbv44 and updatedbv45.
		if (oldVersion == 43) {
			this.executeScript(db, R.raw.updatedbv44);
			this.executeScript(db, R.raw.updatedbv45);
		}
		
		// This is the shortest chain: one script. A new updatedbv46 would have to be appended to
		// this branch, to every branch above it and to onCreate, and a new oldVersion == 45 branch
		// added, or devices at some versions would never run it.
		if (oldVersion == 44) {
			this.executeScript(db, R.raw.updatedbv45);
		}
	}
	
	/***
	 * 执行文件中的SQL语句<br />
	 * 1,不支持复合SQL语句的行尾注释，但支持语句间注释<br />
	 * 2,完整的SQL语句都是根据“;”来区别的<br />
	 * 3,程序解析语句分隔“;”采用了简单的基于行末的分割方法，最好不要写复合SQL语句<br />
	 * 4.解析方法采用“//”区别注释与SQL语句，仅可行注释，注释均在行首<br />
	 */
	private void executeScript(SQLiteDatabase db, int id) {
		// Any failure opening or reading the resource, such as an unknown id, is caught at the
		// bottom and printed. The caller then moves on to its next script, so onCreate and
		// onUpgrade never learn that a file was skipped.
		try {
			// Reads from the app's raw resources through the stored context, which is why context
			// must be set before the database is opened.
			InputStream inputStream = context.getResources().openRawResource(id);
			// The file is decoded as UTF-8 whatever the device's default charset, so non-ASCII
			// text inside statements reaches SQLite unchanged.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			// Holds the statement being built across lines. It is emptied after each execution, so
			// text never carries over into the next statement.
			StringBuffer sb = new StringBuffer();
			String line = null;
			String trimLine;
			// readLine drops the line ending, which is why each piece is appended with a leading
			// space. Without it, the lines 'SELECT a' and 'FROM t' would fuse into 'SELECT aFROM
			// t'. Blank lines add only a space.
			while ((line = reader.readLine()) != null) {
				// Trimming first means indented comment lines, and statements whose ';' is
				// followed only by spaces, are still recognised.
				trimLine=line.trim();
				// Only whole lines whose first non-space characters are '//' are dropped; a '//'
				// after code stays in the statement. SQL '--' lines are appended like code, and
				// since lines are joined with spaces, the comment then covers the rest of the
				// statement. For example, '-- note' followed by 'CREATE TABLE t(a);' becomes '--
				// note CREATE TABLE t(a);', and the table is never created.
				if (trimLine.startsWith("//")) {
					continue;
				}
				// A statement ends only where a trimmed line ends in ';'. A line such as 'INSERT
				// INTO t VALUES(1); -- x' does not, so it is joined with the lines that follow.
				// Likewise, a ';' that ends a line inside a multi-line string literal cuts the
				// statement there.
				if (trimLine.endsWith(";")) {
					// For the lines 'CREATE TABLE t (', 'id INTEGER' and ');', the buffer grows to
					// ' CREATE TABLE t ( id INTEGER );', and the trim below sends 'CREATE TABLE t
					// ( id INTEGER );'.
					sb.append(" " + trimLine);
					trimLine = sb.toString().trim();
					// Each assembled statement runs on its own; two statements on one line, 'A;
					// B;', arrive here as one string. A statement that throws, for example an
					// ALTER adding a column that already exists, is dropped without a trace. The
					// rest of the script still runs and the surrounding transaction is not
					// aborted, so a script can apply only in part.
					try {
						db.execSQL(trimLine);
					} catch (Exception e) {
						// ignore this exception
					}
					// 每次执行完一行完整语句后，将其缓存语句删除。
					sb.delete(0, sb.length());
				} else
					sb.append(" " + trimLine);
			}
			// Reached only when the whole file has been read. Text left in the buffer without a
			// closing ';', such as a last statement missing it, is never executed.
			reader.close();
			inputStream.close();
		} catch (Exception e) {
			// An error here ends only the current script. Statements already executed stay
			// applied, and the next executeScript call in onCreate or onUpgrade still runs.
			e.printStackTrace();
		}

	}
}
