/*
 * Keeps one user's profile in a local SQLite table that holds a single row. saveUser writes every
 * field under the fixed key ROW_INDEX 1. getUser reads that row back into a User, or returns null
 * when there is none, and deleteUser removes it. Each method opens its own database handle and
 * closes it before returning, so no call order is needed beyond construction.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.models.User;

public class UserDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "papyrus.db";
    /**
     * Query projection for getUser: the 13 column names, without the table name.
     */
    private static final String[] USER_COLUMNS = new String[]{"ROW_INDEX", "USER_ID", "DIS_NAME", "USER_LOGIN", "EMAIL", "MOBILE", "CREDIT", "PASS", "STATE_VALUE", "CITY", "ADDRESS", "POSTAL_CODE", "ACTIVE"};
    /**
     * Fills CREATE_TABLE_SQL by position. The first entry is the table name and the other 13 are
     * the columns, so each must line up with its %s there.
     */
    private static final String[] USER_TABLE_COLUMNS = new String[]{"USER_TABLE", "ROW_INDEX", "USER_ID", "DIS_NAME", "USER_LOGIN", "EMAIL", "MOBILE", "CREDIT", "PASS", "STATE_VALUE", "CITY", "ADDRESS", "POSTAL_CODE", "ACTIVE"};
    private static final int DATABASE_VERSION = 1;

    /**
     * The array is passed as the format arguments. This makes ROW_INDEX the integer primary key,
     * USER_ID an integer, and the other 11 columns text.
     */
    private static final String CREATE_TABLE_SQL = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY , %s INTEGER , %s TEXT , %s TEXT , %s TEXT , %s TEXT , %s TEXT, %s TEXT , %s TEXT , %s TEXT , %s TEXT, %s TEXT , %s TEXT )", USER_TABLE_COLUMNS);

    public UserDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Does nothing, so raising DATABASE_VERSION leaves the existing table and its row as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveUser(User user) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        // Only one user row is kept
        values.put("ROW_INDEX", 1);


        values.put("USER_ID", user.getId());
        values.put("DIS_NAME", user.getDisplayName());
        values.put("USER_LOGIN", user.getUserLogin());
        values.put("EMAIL", user.getEmail());
        values.put("MOBILE", user.getMobile());
        values.put("CREDIT", user.getCredit());
        // The password is not kept on the device.
        values.put("PASS", "");
        values.put("STATE_VALUE", user.getStateValue());
        values.put("CITY", user.getCity());
        values.put("ADDRESS", user.getAddress());
        values.put("POSTAL_CODE", user.getPostalCode());
        // Stored as text through toString, so isActive must not return null. getUser turns the
        // text back with Boolean.valueOf.
        values.put("ACTIVE", user.isActive().toString());

        // replace removes any row with the same ROW_INDEX before inserting, so a second save
        // overwrites the first instead of adding a row.
        db.replace("USER_TABLE", null, values);
        db.close();
    }

    public User getUser() {
        User user = null;
        SQLiteDatabase db = getReadableDatabase();
        // Filters on ROW_INDEX 1, the only key saveUser writes. With no match, moveToFirst fails
        // and user stays null.
        Cursor cursor = db.query("USER_TABLE", USER_COLUMNS, "ROW_INDEX=?", new String[]{"1"}, null, null, null);
        if (cursor.moveToFirst()) {
            user = new User();
            user.setId(cursor.getInt(cursor.getColumnIndex("USER_ID")));
            user.setDisplayName(cursor.getString(cursor.getColumnIndex("DIS_NAME")));
            user.setUserLogin(cursor.getString(cursor.getColumnIndex("USER_LOGIN")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
            user.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
            user.setCredit(cursor.getString(cursor.getColumnIndex("CREDIT")));
            user.setPassword(cursor.getString(cursor.getColumnIndex("PASS")));
            user.setStateValue(cursor.getString(cursor.getColumnIndex("STATE_VALUE")));
            user.setCity(cursor.getString(cursor.getColumnIndex("CITY")));
            user.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
            user.setPostalCode(cursor.getString(cursor.getColumnIndex("POSTAL_CODE")));
            // Boolean.valueOf gives true only for the text true in any letter case, so a missing
            // value reads as false.
            user.setActive(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("ACTIVE"))));
        }
        cursor.close();
        db.close();
        return user;
    }

    public void deleteUser() {
        // Reads first only to learn whether the row exists. getUser closes its own handle, which
        // is why a writable one is opened next.
        User user = getUser();

        SQLiteDatabase db = getWritableDatabase();
        if (user != null) {
            db.delete("USER_TABLE", "ROW_INDEX=?", new String[]{"1"});
        }
        db.close();
    }
}
