/*
 * Stores user accounts in a local SQLite table keyed by email. addNewUser writes a whole account,
 * getUserByEmail reads one back as a User, and updateUser changes four profile columns of an
 * existing row. SQLiteOpenHelper runs onCreate when the database file is first created and
 * onUpgrade when the stored version is below DB_VERSION. Every method closes what it opened
 * through try-with-resources before returning.
 */
package com.example.cp1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local copy of the registered users, one row per email. Each call closes the database it opened.
 */
public class DBHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "userdb";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops the users table
     * along with every stored row.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "users";
    /**
     * Primary key of the table: lookups and updates match on it, and inserting an existing value
     * replaces that row.
     */
    private static final String EMAIL_COL = "email";
    private static final String USERNAME_COL = "username";
    private static final String FULLNAME_COL = "fullname";
    private static final String ADDRESS_COL = "address";
    private static final String BIRTHDAY_COL = "birthday";
    private static final String PASSWORD_COL = "password";
    private static final String CREATION_DATE_COL = "creationDate";

    public DBHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, and email is the primary key, so there is at most one row per
        // email.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + EMAIL_COL + " TEXT PRIMARY KEY, "
                + USERNAME_COL + " TEXT, "
                + FULLNAME_COL + " TEXT, "
                + ADDRESS_COL + " TEXT, "
                + BIRTHDAY_COL + " TEXT, "
                + PASSWORD_COL + " TEXT, "
                + CREATION_DATE_COL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table instead of migrating it, so all stored users are gone after a version
        // change; onCreate then rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    // A row with the same email is replaced
    public void addNewUser(String username, String fullname, String email, String address, String birthday, String password, String creationDate) {
        ContentValues values = new ContentValues();
        values.put(USERNAME_COL, username);
        values.put(FULLNAME_COL, fullname);
        values.put(EMAIL_COL, email);
        values.put(ADDRESS_COL, address);
        values.put(BIRTHDAY_COL, birthday);
        values.put(PASSWORD_COL, password);
        values.put(CREATION_DATE_COL, creationDate);
        // getWritableDatabase may create or upgrade the file first; the try block closes the
        // connection after the insert.
        try (SQLiteDatabase db = getWritableDatabase()) {
            // With CONFLICT_REPLACE, SQLite deletes the row that already has this email and then
            // inserts the new values.
            db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    // Returns null when no row has this email
    public User getUserByEmail(String email) {
        // The ? placeholder binds email as a literal value, and the null projection returns every
        // column.
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE_NAME, null, EMAIL_COL + " = ?", new String[]{email}, null, null, null)) {
            // Because email is the primary key, at most one row can match, so only the first row
            // is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Columns are looked up by name and passed in User's constructor order: username,
            // password, fullname, email, address, birthday, creation date. RegisterActivity builds
            // a User in the same order.
            return new User(
                    cursor.getString(cursor.getColumnIndexOrThrow(USERNAME_COL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(PASSWORD_COL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(FULLNAME_COL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(EMAIL_COL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(ADDRESS_COL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(BIRTHDAY_COL)),
                    cursor.getString(cursor.getColumnIndexOrThrow(CREATION_DATE_COL)));
        }
    }

    // True when a row with this email was changed
    public boolean updateUser(String email, String fullname, String birthday, String address, String password) {
        // Only these four columns change; username, email and creation date keep their stored
        // values.
        ContentValues values = new ContentValues();
        values.put(FULLNAME_COL, fullname);
        values.put(BIRTHDAY_COL, birthday);
        values.put(ADDRESS_COL, address);
        values.put(PASSWORD_COL, password);
        try (SQLiteDatabase db = getWritableDatabase()) {
            // update returns the number of changed rows, which is 0 or 1 here because email is
            // unique.
            return db.update(TABLE_NAME, values, EMAIL_COL + " = ?", new String[]{email}) > 0;
        }
    }
}
