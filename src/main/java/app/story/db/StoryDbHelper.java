/*
 * Keeps favourite and recent-story records in a local SQLite database named Story.db, which has
 * two tables with the same columns. Every read and write opens a writable database through
 * SQLiteOpenHelper, and every method except insertStory closes it before returning. Rows come back
 * as DetailEntry objects whose fields carry the columns under other names, and CategoryFragment
 * relies on that mapping when it reopens the recent story. upsertRecord inserts only when
 * getRecentId finds no row and otherwise updates, and getRecent reads only the first row.
 */
package app.story.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.DetailEntry;

import java.util.ArrayList;

public class StoryDbHelper extends SQLiteOpenHelper {
    public StoryDbHelper(Context context) {
        // Schema version 1; raising it runs onUpgrade, which discards both tables.
        super(context, "Story.db",
                null/* use default CursorFactory */, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase mDatabase) {
        // id is INTEGER, and every other column, position included, is TEXT.
        String CREATE_FAVOURITE_TABLE = "CREATE TABLE " + "favourite" + "(" + "id" + " INTEGER,"
                + "title" + " TEXT," + "desc" + " TEXT," + "date" + " TEXT," + "scatid" + " TEXT," + "scatname" + " TEXT," + "position" + " TEXT," + "maincatid" + " TEXT" + ")";
        Log.e("CREATE_FAVOURITE_TABLE:", CREATE_FAVOURITE_TABLE);
        mDatabase.execSQL(CREATE_FAVOURITE_TABLE);

        String CREATE_RECENT_TABLE = "CREATE TABLE " + "recent" + "(" + "id" + " INTEGER,"
                + "title" + " TEXT," + "desc" + " TEXT," + "date" + " TEXT," + "scatid" + " TEXT," + "scatname" + " TEXT," + "position" + " TEXT," + "maincatid" + " TEXT" + ")";
        // Same columns as favourite, so one DetailEntry mapping reads both tables.
        mDatabase.execSQL(CREATE_RECENT_TABLE);

    }

    /**
     * Unlike the other methods, this one leaves the database open; nullColumnHack is passed
     * straight to SQLiteDatabase.insert.
     */
    public long insertStory(String table, ContentValues contentValues, String nullColumnHack) {
        long rowID;
        SQLiteDatabase mDatabase = this.getWritableDatabase();

        // Returns the new row id, or -1 when the insert fails.
        rowID = mDatabase.insert(table, nullColumnHack, contentValues);

        return rowID;
    }

    public long upsertRecord(String table, ContentValues contentValues, String nullColumnHack) {


        // getRecentId opens and closes its own connection before this method opens one.
        if (this.getRecentId() == null) {
            SQLiteDatabase mDatabase = this.getWritableDatabase();
            try {
                // Insert failures are swallowed; both branches close the database, and the method
                // returns 1 whatever happens.
                mDatabase.insert(table, nullColumnHack, contentValues);
                mDatabase.close();
            } catch (Exception e) {
                mDatabase.close();
            }

        } else {
            // The formatted UPDATE text only goes to the log; the change itself is made by
            // update() below.
            Log.e("SQL_RECENT", String.format("UPDATE " + table + " set title='%s', desc='%s', date='%s', scatid='%s', scatname='%s', position='%s', maincatid='%s' WHERE id=%s ", contentValues.getAsString("title"), contentValues.getAsString("desc"), contentValues.getAsString("date"), contentValues.getAsString("scatid"), contentValues.getAsString("scatname"), contentValues.getAsString("position"), contentValues.getAsString("maincatid"), contentValues.getAsString("id")));
            Log.e("update_query:", table + " id= " + contentValues.getAsString("id"));
            SQLiteDatabase mDatabase = this.getWritableDatabase();
            try {
                mDatabase.update(table, contentValues, "desc='" + table +
                        "'", null);

                mDatabase.close();
            } catch (Exception e) {
                mDatabase.close();
            }
        }
        return 1;
    }

    public boolean isFavourite(String id) {
        //Open Database connection
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        boolean favourite = true;

        // Look up the favourite row by id
        Cursor mCursor = mDatabase.rawQuery("SELECT id FROM favourite WHERE id=? ", new String[]{id});

        // Any matching row makes the id a favourite; several rows with that id count the same as
        // one.
        if (mCursor.moveToFirst()) {
            favourite = true;
        } else {
            favourite = false;
        }

        mCursor.close();
        mDatabase.close();
        return favourite;
    }

    public void removeFavourite(String id) {
        //Open Database connection
        SQLiteDatabase mDatabase = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM  favourite  WHERE id = ?";
        // The id is a bound argument rather than text spliced into the SQL, and every row with
        // that id is deleted.
        mDatabase.execSQL(deleteQuery, new Object[]{id});
        mDatabase.close();
    }

    public ArrayList<DetailEntry> getFavourites() {
        ArrayList<DetailEntry> stories = new ArrayList<DetailEntry>();
        SQLiteDatabase mDatabase = this.getWritableDatabase();

        Cursor cursor = mDatabase.rawQuery("SELECT *  FROM favourite", null);
        if (cursor.moveToFirst()) {
            do {

                DetailEntry detailEntry = new DetailEntry();
                // Column-to-field mapping: desc becomes imageUrl, date becomes description, scatid
                // becomes date, scatname becomes link, position becomes source and maincatid
                // becomes author.
                detailEntry.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                detailEntry.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                detailEntry.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("desc")));
                detailEntry.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                detailEntry.setDate(cursor.getString(cursor.getColumnIndexOrThrow("scatid")));
                detailEntry.setLink(cursor.getString(cursor.getColumnIndexOrThrow("scatname")));
                detailEntry.setSource(cursor.getString(cursor.getColumnIndexOrThrow("position")));
                detailEntry.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("maincatid")));
                stories.add(detailEntry);

            } while (cursor.moveToNext());
        }
        cursor.close();
        mDatabase.close();

        // An empty list when the table has no rows.
        return stories;
    }

    public DetailEntry getRecent() {
        DetailEntry detailEntry = null;
        SQLiteDatabase mDatabase = this.getWritableDatabase();

        try {
            Cursor mCursor = mDatabase.rawQuery("SELECT *  FROM recent", null);


            // Only the first row is read; an empty table or a failed query leaves the result null.
            if (mCursor.moveToFirst()) {

                detailEntry = new DetailEntry();
                detailEntry.setId(mCursor.getString(mCursor.getColumnIndexOrThrow("id")));
                detailEntry.setTitle(mCursor.getString(mCursor.getColumnIndexOrThrow("title")));
                detailEntry.setImageUrl(mCursor.getString(mCursor.getColumnIndexOrThrow("desc")));
                detailEntry.setDescription(mCursor.getString(mCursor.getColumnIndexOrThrow("date")));
                detailEntry.setDate(mCursor.getString(mCursor.getColumnIndexOrThrow("scatid")));
                detailEntry.setLink(mCursor.getString(mCursor.getColumnIndexOrThrow("scatname")));
                detailEntry.setSource(mCursor.getString(mCursor.getColumnIndexOrThrow("position")));
                detailEntry.setAuthor(mCursor.getString(mCursor.getColumnIndexOrThrow("maincatid")));
            }
            mCursor.close();
            mDatabase.close();
        } catch (Exception e) {
            mDatabase.close();
        }

        return detailEntry;
    }

    public String getRecentId() {
        SQLiteDatabase mDatabase = this.getWritableDatabase();

        Cursor mCursor = mDatabase.rawQuery("SELECT *  FROM recent", null);
        String serialId;

        if (mCursor.moveToFirst()) {
            // The id is read as an int and turned into text, so 42 becomes "42"; a null result
            // means the recent table is empty.
            serialId = "" + mCursor.getInt(mCursor.getColumnIndexOrThrow("id"));
        } else {
            serialId = null;
        }
        mCursor.close();
        mDatabase.close();
        return serialId;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int
            newVersion) {
        // Drop the tables and create them again
        db.execSQL("DROP TABLE IF EXISTS " + "favourite");
        db.execSQL("DROP TABLE IF EXISTS " + "recent");
        onCreate(db);

    }
}
