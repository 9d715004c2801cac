/*
 * Wraps an SQLite database with three tables: per-phone notification settings and two
 * single-column id lists. open must run before any query or write, since they all go through the
 * database it fetches, and close releases it; returned cursors are read while it is still open.
 * The helpers that take a DBHelper argument open, use and close that instance around one call, not
 * this one. Notify rows are matched by phone number for update and delete.
 */
package com.galmera.notification.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galmera.notification.model.NotifyUser;

public class DBHelper {
    public static final String Notify_ID = "_id";
    public static final String PID = "PID";
    public static final String FBID = "FBID";

    public static final String PhoneNumber = "phoneNumber";
    public static final String VideoPath = "videoPath";
    /**
     * These column constants end in a space, and the ContentValues keys in the write methods use
     * the same spelling, so both name the same columns.
     */
    public static final String ImagePath = "imagePath ";
    public static final String Animated = "Animated ";
    public static final String SongId = "songId ";   
    public static final String Internal = "internal ";

    public static final String TAG = "DBAdapter";
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDB;
	private static final String DATABASE_NAME = "CuteSMSDBS";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on an existing database; a fresh
	 * install runs onCreate with the full schema instead.
	 */
	private static final int DATABASE_VERSION = 3;
    private final Context mContext;
    
	public static final String FB_ID = "_id";
	public static final String FBIMAGE_ID = "fbid";
	private static final String DATABASE_CREATE_TABLE_FBINVITE = "create table FTB (_id integer primary key autoincrement ,fbid TEXT not null)";
	private static final String DATABASE_TABLE_FBINVITE = "FTB";
	
	public static final String PB_ID = "_id";
	public static final String PBIMAGE_ID = "pbid";
	private static final String DATABASE_CREATE_TABLE_PCHARGE = "create table PTB (_id integer primary key autoincrement ,pbid TEXT not null)";
	private static final String DATABASE_TABLE_PCHARGE = "PTB";
	/**
	 * songId and internal default to 0, so rows inserted by createNotify, which sets neither,
	 * start with both at 0.
	 */
	private static final String DATABASE_CREATE_TABLE_NotifyUser = "create table NotifyUserTB (_id integer primary key autoincrement ,phoneNumber TEXT not null, videoPath TEXT not null, imagePath  TEXT not null,Animated  TEXT not null,songId  TEXT DEFAULT 0, internal  integer DEFAULT 0)";
	private static final String DATABASE_TABLE_NOTIFYUSER = "NotifyUserTB";
	
    public DBHelper(Context ctx)
    {
        this.mContext = ctx;
    }

    public DBHelper open()
    {
        // Each call builds a new helper and fetches a writable database, which creates or upgrades
        // the schema on first use; returning this lets calls chain.
        mDbHelper = new DatabaseHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        mDB = mDbHelper.getWritableDatabase();

        return this;
    } 
    
	public void close() {
		mDbHelper.close();
	}
    
	public long createNotify(NotifyUser nUser) {
		ContentValues inititalValues = new ContentValues();
		inititalValues.put("phoneNumber", nUser.getPhoneNumber());
		inititalValues.put("videoPath", nUser.getSoundPath());
		inititalValues.put("imagePath ", nUser.getImagePath());
		inititalValues.put("Animated ", nUser.getAnimated());
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		return mDB.insert(DATABASE_TABLE_NOTIFYUSER, null, inititalValues);
	}
	
    public long updateNotify(NotifyUser nUser) { 
        ContentValues inititalValues = new ContentValues(); 
        inititalValues.put("videoPath", nUser.getSoundPath());
        inititalValues.put("imagePath ", nUser.getImagePath());
        inititalValues.put("Animated ", nUser.getAnimated());      
        // An update resets the song selection to 0, so updateSongNotify must run afterwards to set
        // it again.
        inititalValues.put("songId ", 0);
        inititalValues.put("internal ", 0);
        // Returns how many rows matched the phone number; zero if the number has no row.
        return mDB.update(DATABASE_TABLE_NOTIFYUSER, inititalValues, PhoneNumber
                + "=?", new String[] {String.valueOf(nUser.getPhoneNumber())});
    }
    
    public long deleteNotify(NotifyUser nUser)
    {
        // Deletes every row with this phone number and returns how many were removed.
        return mDB.delete(DATABASE_TABLE_NOTIFYUSER, PhoneNumber + "=?",
                new String[] {String.valueOf(nUser.getPhoneNumber())});
    }
    
    public long deleteFBID()
    {
    	 // A null where-clause clears the whole table.
    	 return mDB.delete(DATABASE_TABLE_FBINVITE, null, null);
    }
    
	public long updateAnimatedNotify(String phoneNumber, String animated) {
		ContentValues inititalValues = new ContentValues();
		inititalValues.put("Animated ", animated);
		return mDB.update(DATABASE_TABLE_NOTIFYUSER, inititalValues, PhoneNumber + "=?",
				new String[] {String.valueOf(phoneNumber)});
	}
    
	public long updateSongNotify(String phoneNumber, long songid, int internal) {
		ContentValues inititalValues = new ContentValues();
		inititalValues.put("songId ", songid);
		inititalValues.put("internal ", internal);
		return mDB.update(DATABASE_TABLE_NOTIFYUSER, inititalValues, PhoneNumber + "=?",
				new String[] {String.valueOf(phoneNumber)});
	}
    
    public Cursor getNotifyUserByPhone(String phoneNumber)
    {
        // The notify columns are requested explicitly in this order, so callers can read them by
        // name or position.
        String cols [] = new String[]{
                Notify_ID, PhoneNumber, VideoPath, ImagePath,Animated,SongId,Internal
                };
        return mDB.query(DATABASE_TABLE_NOTIFYUSER, cols, PhoneNumber + "=?", new String[] {phoneNumber} , null, null,
                null);
    }
    
    public Cursor getNotifyAllUser()
    {
        return mDB.rawQuery("SELECT * FROM " + DATABASE_TABLE_NOTIFYUSER, null);
    }
    
	/**
	 * Opens the passed helper, queries by phone and sets the flag if the cursor has at least one
	 * row; an exception is logged and leaves the result false. The finally block closes the cursor
	 * and the passed helper only when a cursor was returned.
	 */
	public boolean getPhoneNumberExist(DBHelper mDB, String phoneNumber) {
		Cursor mCursor = null;
		boolean isExist = false;
		try {
			mDB.open();
			mCursor = mDB.getNotifyUserByPhone(phoneNumber);
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
					.moveToNext()) {
				isExist = true;
			}
		} catch (Exception err) {
			Log.e("Error", "", err);
		} finally {
			if (mCursor != null) {
				mCursor.close();
				mDB.close();
			}
		}
		return isExist;
	}
	
    public void updateNotifyUser(DBHelper mDB,String phone,String soundPath,String imagePath)
    {
        // Builds a record with animated "0" and updates the row for that phone on the passed
        // helper, opening and closing it around the call.
        NotifyUser nu = new NotifyUser(phone, soundPath, imagePath,"0","","");
        mDB.open();
        mDB.updateNotify(nu);
        mDB.close();
    }

	/**
	 * Inserts rather than updates, so calling it for a phone that already has a row adds a second
	 * row with the same number.
	 */
	public void creatNotifyUser(DBHelper mDB, String phone, String soundPath,
			String imagePath) {
		NotifyUser nu = new NotifyUser(phone, soundPath, imagePath, "0", "","");
		mDB.open();
		mDB.createNotify(nu);
		mDB.close();
	}
    
	public void creatNotifyEveryOne(DBHelper mDB, String number, String soundSdcardPath,
			String imageSdcardPath) {
		NotifyUser nu = new NotifyUser(number, soundSdcardPath, imageSdcardPath, "0", "","");
		mDB.open();
		mDB.createNotify(nu);
		mDB.close();
	}
    
	public void updateNotifyEveryOne(DBHelper mDB, String number, String soundSdcardPath,
			String imageSdcardPath) {
		NotifyUser nu = new NotifyUser(number, soundSdcardPath, imageSdcardPath, "0", "","");
		mDB.open();
		mDB.updateNotify(nu);
		mDB.close();
	}
    
	public long createFBID(String id) {
		ContentValues inititalValues = new ContentValues();
		inititalValues.put("fbid", id);
		// fbid is declared not null, so a null id makes the insert fail and return -1.
		return mDB.insert(DATABASE_TABLE_FBINVITE, null, inititalValues);
	}
	
    public long createPID(String skid)
    {
        ContentValues inititalValues = new ContentValues();
        inititalValues.put("pbid", skid);
        return mDB.insert(DATABASE_TABLE_PCHARGE, null, inititalValues);
    }
    
	public Cursor getFBID() {
		return mDB.rawQuery("SELECT * FROM "
				+ DATABASE_TABLE_FBINVITE, null);
	}
    
    private static class DatabaseHelper extends SQLiteOpenHelper
    {

        DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(DATABASE_CREATE_TABLE_NotifyUser);
            db.execSQL(DATABASE_CREATE_TABLE_FBINVITE);
            db.execSQL(DATABASE_CREATE_TABLE_PCHARGE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// Only an upgrade whose target is 3 alters the table; the first failing ALTER skips
        	// the rest of the try block and is printed, so opening the database still completes.
        	if (newVersion == 3) {
                try {
                    db.execSQL("ALTER TABLE NotifyUserTB ADD COLUMN songid TEXT DEFAULT 0");
                    db.execSQL("ALTER TABLE NotifyUserTB ADD COLUMN internal integer DEFAULT 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
