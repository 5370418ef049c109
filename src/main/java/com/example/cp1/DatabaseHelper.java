/*
 * Caches the module vocabulary in one SQLite table, with one row per entry tagged by its category
 * title. replaceModuleContent swaps out all rows of a category inside a transaction.
 * getModuleContentByTitle reads one category back as ModuleContentItem objects. Neither method
 * returns the autoincrement id.
 */
package com.example.cp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the module content, one row per entry, grouped by category title. Each call closes
 * the database it opened.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "modules.db";
    /**
     * Raising the version makes onUpgrade drop every cached row; the rows come back only through
     * later replaceModuleContent calls.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "module_content";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_KAPAMPANGAN = "kapampangan_word";
    private static final String COLUMN_ENGLISH = "english_word";
    private static final String COLUMN_SYLLABICATION = "syllabication";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Title is not unique: a category has one row per entry, and all of them share that
        // category's title.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TITLE + " TEXT, "
                + COLUMN_KAPAMPANGAN + " TEXT, "
                + COLUMN_ENGLISH + " TEXT, "
                + COLUMN_SYLLABICATION + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // Entries of one category, sorted by Kapampangan word ignoring case
    public List<HomeActivity.ModuleContentItem> getModuleContentByTitle(String title) {
        List<HomeActivity.ModuleContentItem> items = new ArrayList<>();
        // The projection lists exactly three columns in a fixed order, which is why the loop reads
        // them by index 0, 1 and 2.
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE_NAME,
                     new String[]{COLUMN_KAPAMPANGAN, COLUMN_ENGLISH, COLUMN_SYLLABICATION},
                     COLUMN_TITLE + " = ?", new String[]{title}, null, null,
                     COLUMN_KAPAMPANGAN + " COLLATE NOCASE")) {
            // The cursor starts before the first row, so an unknown title gives an empty list
            // rather than null.
            while (cursor.moveToNext()) {
                // Argument order (Kapampangan, English, syllabication) must match
                // ModuleContentItem's three-argument constructor.
                items.add(new HomeActivity.ModuleContentItem(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return items;
    }

    // Swaps a category's rows for the given entries in one transaction
    public void replaceModuleContent(String title, List<HomeActivity.ModuleContentItem> items) {
        // If an exception leaves the loop, setTransactionSuccessful is skipped and endTransaction
        // rolls back, so the category's old rows remain.
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.beginTransaction();
            try {
                // Deleting before inserting means an empty items list leaves the category with no
                // rows.
                db.delete(TABLE_NAME, COLUMN_TITLE + " = ?", new String[]{title});
                for (HomeActivity.ModuleContentItem item : items) {
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_TITLE, title);
                    values.put(COLUMN_KAPAMPANGAN, item.getKapampanganWord());
                    values.put(COLUMN_ENGLISH, item.getEnglishWord());
                    values.put(COLUMN_SYLLABICATION, item.getSyllabication());
                    // The id column is left out, so SQLite assigns it.
                    db.insert(TABLE_NAME, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                // This commits only if setTransactionSuccessful was reached; it sits in finally so
                // the transaction is closed even when an exception is thrown.
                db.endTransaction();
            }
        }
    }
}
