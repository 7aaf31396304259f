/*
 * Owns the SQLite schema for the app's database and holds the raw queries over it. onCreate builds
 * four tables: Transactions, Network, Profile and Settings. The Transactions methods return
 * cursors or counts to DatabaseTransactions, which reads the cursors by column position and then
 * calls closeDatabase. Network rows are keyed by a numeric network id: the update methods first
 * make sure a row exists through createNetworkIfNotExist, which goes through isNetworkExist and
 * insertOrUpdateNetworkData, and then change single columns. The column name constants are shared
 * by the create statements, the queries and callers that build ContentValues.
 */
package DatabaseAccess;

import BusinessObjects.NetworkSTRUC;

import MelleFen.Utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class MyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper; the schema version, 2, is passed in the constructor.
     */
    public static final String DATABASE_NAME = "SLDB.db";

    //For transactions table

    public static final String Transactions_TABLE_NAME = "Transactions";
    public static final String Transactions_COLUMN_ID = "ID";
    public static final String Transactions_COLUMN_CategoryName = "CategoryName";
    public static final String Transactions_COLUMN_CategoryColor = "CategoryColor";
    public static final String Transactions_COLUMN_TransactionGUID = "TransactionGUID";
    public static final String Transactions_COLUMN_TransactionTypeID = "TransactionTypeID";
    public static final String Transactions_COLUMN_TransactionValue = "TransactionValue";
    public static final String Transactions_COLUMN_TransactionDate = "TransactionDate";
    public static final String Transactions_COLUMN_TransactionType = "TransactionType";


    /**
     * Last column of the Transactions table, so select * queries return it at index 9, after
     * SocialNetwork.
     */
    public static final String Transactions_COLUMN_TransactionData = "TransactionData";
    /**
     * Filled from TransactionSTRUC.getSocialNetwork on insert and read back at index 8 by the
     * top-ten query.
     */
    public static final String Transactions_COLUMN_SocialNetwork = "SocialNetwork"; // for network name

    //For Network table

    public static final String TABLE_NETWORK = "Network";
    /**
     * Shared by the Network and Profile tables. It is INTEGER in Network, where it picks the row
     * each update targets, and TEXT in Profile.
     */
    public static final String KEY_ID = "ID";
    /**
     * insertOrUpdateNetworkData writes "0" here for every Network row it inserts or updates; the
     * Profile and Settings tables also have this column.
     */
    public static final String KEY_SETTINGS_ID = "SettingsId";
    public static final String KEY_NETWORK_NAME = "NetworkName";
    public static final String KEY_USER_ID = "UserID";
    public static final String KEY_N_USER_NAME = "NUserName";
    public static final String KEY_FIRST_NAME = "FirstName";
    public static final String KEY_MIDDLE_NAME = "MiddleName";
    public static final String KEY_LAST_NAME = "LastName";
    public static final String KEY_DOB = "DOB";
    public static final String KEY_LOCATION = "NLocation";
    public static final String KEY_ZIP = "Zip";
    public static final String KEY_COUNTRY = "Country";
    public static final String KEY_EMAIL_ADDRESS = "EmailAddress";
    public static final String KEY_ACCESS_TOKEN = "AccessToken";
    public static final String KEY_TOKEN_EXPIRE_DATE = "TokenExpirationDate";
    public static final String KEY_DATA = "Data";
    public static final String KEY_SCORE_A = "ScoreComponentA";
    public static final String KEY_SCORE_B = "ScoreComponentB";


    //For Profile Table

    public static final String TABLE_PROFILE = "Profile";
    public static final String KEY_DEVICE_ID = "DeviceUUID";
    public static final String KEY_USER_NAME = "UserName";
    public static final String KEY_IS_NOTIFICATION_ACTIVE = "isNotificationEnabled";
    public static final String KEY_IS_PHONE_ENABLED = "isPhoneBookEnabled";
    public static final String KEY_IS_GEO_ENABLED = "isGeoEnabled";
    public static final String KEY_APP_VERSION = "anAppVersion";
    public static final String KEY_LATITUDE = "lat";
    public static final String KEY_LONGITUDE = "lon";


    //For Settings Table
    public static final String TABLE_SETTINGS = "Settings";
    public static final String KEY_CITY = "aCity";


    /**
     * Every helper opens the same SLDB.db at version 2. SQLiteOpenHelper calls onCreate for a new
     * file and onUpgrade when the stored version is lower.
     */
    public MyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 2);
    }

    /**
     * Creates the four tables with CREATE TABLE IF NOT EXISTS, so the method can run again on a
     * database that already has some of them, which onUpgrade relies on. Only Transactions
     * declares a primary key. Network, Profile and Settings accept duplicate IDs at the schema
     * level, so Network rows stay unique only through the exists check in
     * insertOrUpdateNetworkData.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // TransactionValue is stored as text, and SUM in getAllTransactions converts it to numbers
        // while aggregating. The column order here fixes the positions DatabaseTransactions reads
        // from select * results.
        db.execSQL("create table IF NOT EXISTS Transactions " +
                "(ID integer primary key, CategoryName text,CategoryColor text,TransactionGUID text, " +
                "TransactionTypeID integer," + "TransactionValue text," + "TransactionDate text," +
                "TransactionType text, SocialNetwork text, TransactionData text)");

        //Network table
        String CREATE_NETWORK_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NETWORK + "(" + KEY_ID
                + " INTEGER, " + KEY_SETTINGS_ID + " TEXT, "
                + KEY_EMAIL_ADDRESS + " TEXT, " + KEY_NETWORK_NAME + " TEXT, "
                + KEY_USER_ID + " TEXT, " + KEY_N_USER_NAME + " TEXT, "
                + KEY_FIRST_NAME + " TEXT, " + KEY_MIDDLE_NAME + " TEXT, "
                + KEY_LAST_NAME + " TEXT, " + KEY_DOB + " TEXT, " + KEY_LOCATION + " TEXT, "
                + KEY_ZIP + " TEXT, " + KEY_COUNTRY + " TEXT, " + KEY_SCORE_A + " TEXT, "
                + KEY_SCORE_B + " TEXT, "
                + KEY_ACCESS_TOKEN + " TEXT, " + KEY_TOKEN_EXPIRE_DATE + " TEXT, "
                + KEY_DATA + " TEXT" + ")";
        db.execSQL(CREATE_NETWORK_TABLE);

        //Profile table

        String CREATE_PROFILE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PROFILE + "(" + KEY_ID
                + " TEXT, " + KEY_SETTINGS_ID + " TEXT, "
                + KEY_USER_NAME + " TEXT, " + KEY_IS_NOTIFICATION_ACTIVE + " TEXT, "
                + KEY_IS_PHONE_ENABLED + " TEXT, " + KEY_IS_GEO_ENABLED + " TEXT, "
                + KEY_APP_VERSION + " TEXT, " + KEY_LATITUDE + " TEXT, "
                + KEY_LONGITUDE + " TEXT" + ")";
        db.execSQL(CREATE_PROFILE_TABLE);

        //Settings table

        String CREATE_SETTINGS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SETTINGS + "(" + KEY_SETTINGS_ID
                + " TEXT, " + KEY_DEVICE_ID + " TEXT, "
                + KEY_USER_NAME + " TEXT, " + KEY_EMAIL_ADDRESS + " TEXT, "

                + KEY_CITY + " TEXT" + ")";
        db.execSQL(CREATE_SETTINGS_TABLE);

    }

    /**
     * Re-runs onCreate after logging the version change. Tables that already exist keep their rows
     * and columns unchanged, and only missing tables are created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.wtf("SLDatabase", String.format("SLSQLiteDatabase.onUpgrade(%d -> %d)", oldVersion, newVersion));
        onCreate(sqLiteDatabase);
    }

    /**
     * Writes a Network row for the model's id, inserting when isNetworkExist finds none and
     * otherwise updating the row with that ID. Each text field is put only when it is non-null and
     * not the literal string "NULL", so an update leaves those columns at their stored values.
     * Returns true when insert gives a row id above 0 or update changes at least one row. insert
     * returns -1 on failure and an update matching no row returns 0, and both give false.
     */
    public boolean insertOrUpdateNetworkData(SLDataModel mSLDataModel) {
        long result = 0;
        String defaultValue = "NULL";
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_ID, mSLDataModel.getNetworkId());
        cv.put(KEY_SETTINGS_ID, "0");
        if ((mSLDataModel.getNetworkName() != null) && (!mSLDataModel.getNetworkName().equals(defaultValue)))
            cv.put(KEY_NETWORK_NAME, mSLDataModel.getNetworkName());
        if ((mSLDataModel.getUserId() != null) && (!mSLDataModel.getUserId().equals(defaultValue)))
            cv.put(KEY_USER_ID, mSLDataModel.getUserId());
        if ((mSLDataModel.getUserName() != null) && (!mSLDataModel.getUserName().equals(defaultValue)))
            cv.put(KEY_N_USER_NAME, mSLDataModel.getUserName());
        if ((mSLDataModel.getFirstName() != null) && (!mSLDataModel.getFirstName().equals(defaultValue)))
            cv.put(KEY_FIRST_NAME, mSLDataModel.getFirstName());
        if ((mSLDataModel.getMiddleName() != null) && (!mSLDataModel.getMiddleName().equals(defaultValue)))
            cv.put(KEY_MIDDLE_NAME, mSLDataModel.getMiddleName());
        if ((mSLDataModel.getLastName() != null) && (!mSLDataModel.getLastName().equals(defaultValue)))
            cv.put(KEY_LAST_NAME, mSLDataModel.getLastName());
        if ((mSLDataModel.getDateOfBirth() != null) && (!mSLDataModel.getDateOfBirth().equals(defaultValue)))
            cv.put(KEY_DOB, mSLDataModel.getDateOfBirth());
        if ((mSLDataModel.getLocation() != null) && (!mSLDataModel.getLocation().equals(defaultValue)))
            cv.put(KEY_LOCATION, mSLDataModel.getLocation());
        if ((mSLDataModel.getZip() != null) && (!mSLDataModel.getZip().equals(defaultValue)))
            cv.put(KEY_ZIP, mSLDataModel.getZip());
        if ((mSLDataModel.getCountry() != null) && (!mSLDataModel.getCountry().equals(defaultValue)))
            cv.put(KEY_COUNTRY, mSLDataModel.getCountry());
        if ((mSLDataModel.getEmailAddress() != null) && (!mSLDataModel.getEmailAddress().equals(defaultValue)))
            cv.put(KEY_EMAIL_ADDRESS, mSLDataModel.getEmailAddress());
        // Only this field is compared ignoring case, so "null" is also skipped for the access
        // token, while the other fields skip only an exact "NULL".
        if ((mSLDataModel.getAccesToken() != null) && (!mSLDataModel.getAccesToken().equalsIgnoreCase(defaultValue)))
            cv.put(KEY_ACCESS_TOKEN, mSLDataModel.getAccesToken());
        if (!mSLDataModel.getTokenExpireDate().equals(defaultValue))
            cv.put(KEY_TOKEN_EXPIRE_DATE, mSLDataModel.getTokenExpireDate());
        if (!mSLDataModel.getData().equals(defaultValue))
            cv.put(KEY_DATA, mSLDataModel.getData());

        if (!isNetworkExist(mSLDataModel.getNetworkId())) {
            result = database.insert(TABLE_NETWORK, null, cv);
        } else {
            result = database.update(TABLE_NETWORK, cv, KEY_ID + " = ?", new String[]{String.valueOf(mSLDataModel.getNetworkId())});
        }
        if (result <= 0) {
            return false;
        } else {
            return true;
        }
    }

    //check network is exist with id or not?
    public boolean isNetworkExist(int networkId) {
        // Builds the query with the id written into it. moveToFirst is true only when at least one
        // row has this ID, and the cursor is closed before the answer is returned.
        String countQuery = "SELECT " + KEY_ID + " FROM " + TABLE_NETWORK + " WHERE " + KEY_ID + " = " + networkId;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor myCursor = db.rawQuery(countQuery, null);
        boolean found = myCursor.moveToFirst();
        myCursor.close();
        if (found) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Makes sure the row exists, then sets the token. A null expirationDate leaves the stored
     * expiration date unchanged, because that column is then left out of the update.
     */
    public void updateAccessToken(int networkId, String accessToken, String expirationDate) {
        createNetworkIfNotExist(networkId);
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_ACCESS_TOKEN, accessToken);
        if (expirationDate != null) {
            cv.put(KEY_TOKEN_EXPIRE_DATE, expirationDate);
        }
        database.update(TABLE_NETWORK, cv, KEY_ID + " = ?", new String[]{String.valueOf(networkId)});
    }

    /**
     * Makes sure a row exists, then overwrites ScoreComponentA for that network id; updateScoreB
     * does the same for ScoreComponentB.
     */
    public void updateScoreA(int networkId, String scoreA) {
        createNetworkIfNotExist(networkId);
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_SCORE_A, scoreA);
        database.update(TABLE_NETWORK, cv, KEY_ID + " = ?", new String[]{String.valueOf(networkId)});
    }

    public void updateScoreB(int networkId, String scoreB) {
        createNetworkIfNotExist(networkId);
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_SCORE_B, scoreB);
        database.update(TABLE_NETWORK, cv, KEY_ID + " = ?", new String[]{String.valueOf(networkId)});
    }

    /**
     * Inserts a row holding only the id, the "0" settings id and a name found by passing the
     * network id as a position to Utilities.getNetworkNameByPosition. This gives the later
     * single-column updates a row to match.
     */
    private void createNetworkIfNotExist(int networkId) {
        Log.wtf("SLDatabase", "Created Empty Network Row for the network id " + networkId);
        if (!isNetworkExist(networkId)) {
            SLDataModel mSLDataModel = new SLDataModel();
            mSLDataModel.setNetworkId(networkId);
            mSLDataModel.setNetworkName(Utilities.getNetworkNameByPosition(networkId));
            insertOrUpdateNetworkData(mSLDataModel);
        }
    }

    /**
     * Removes every Network row with this ID; the id is written directly into the where clause.
     */
    public void deleteNetwork(int networkId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NETWORK, KEY_ID + "=" + networkId, null);
    }


    /**
     * Returns a model filled from the first row with this ID, looking each column up by name, so
     * the order of the select list does not matter. With no row, the model comes back as freshly
     * constructed. Fields not in the select list, such as last name, email address and data, are
     * not set.
     */
    public SLDataModel getNetworkData(int networkId) {

        String selectQuery = "SELECT " + KEY_ID + ", " + KEY_NETWORK_NAME
                + ", " + KEY_USER_ID + ", " + KEY_N_USER_NAME
                + ", " + KEY_FIRST_NAME + ", " + KEY_MIDDLE_NAME
                + ", " + KEY_DOB + ", " + KEY_LOCATION
                + ", " + KEY_ZIP + ", " + KEY_COUNTRY
                + ", " + KEY_SCORE_A + ", " + KEY_SCORE_B
                + ", " + KEY_ACCESS_TOKEN + ", " + KEY_TOKEN_EXPIRE_DATE + " FROM " + TABLE_NETWORK
                + " WHERE " + KEY_ID + " = " + networkId;

        SLDataModel mSLDataModel = new SLDataModel();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            mSLDataModel.setNetworkId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            mSLDataModel.setNetworkName(cursor.getString(cursor.getColumnIndex(KEY_NETWORK_NAME)));
            mSLDataModel.setUserId(cursor.getString(cursor.getColumnIndex(KEY_USER_ID)));
            mSLDataModel.setUserName(cursor.getString(cursor.getColumnIndex(KEY_N_USER_NAME)));
            mSLDataModel.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRST_NAME)));
            mSLDataModel.setMiddleName(cursor.getString(cursor.getColumnIndex(KEY_MIDDLE_NAME)));
            mSLDataModel.setDateOfBirth(cursor.getString(cursor.getColumnIndex(KEY_DOB)));
            mSLDataModel.setLocation(cursor.getString(cursor.getColumnIndex(KEY_LOCATION)));
            mSLDataModel.setZip(cursor.getString(cursor.getColumnIndex(KEY_ZIP)));
            mSLDataModel.setCountry(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY)));
            mSLDataModel.setScoreComponentA(cursor.getString(cursor.getColumnIndex(KEY_SCORE_A)));
            mSLDataModel.setScoreComponentB(cursor.getString(cursor.getColumnIndex(KEY_SCORE_B)));
            mSLDataModel.setAccesToken(cursor.getString(cursor.getColumnIndex(KEY_ACCESS_TOKEN)));
            mSLDataModel.setTokenExpireDate(cursor.getString(cursor.getColumnIndex(KEY_TOKEN_EXPIRE_DATE)));

        }

        return mSLDataModel;
    }


    /**
     * Inserts with CONFLICT_REPLACE, so a row whose ID matches an existing one replaces it instead
     * of failing. insertWithOnConflict returns the new row id or -1, and the result is true only
     * for a positive id.
     */
    public boolean insertTransactions(ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        long insert = db.insertWithOnConflict(Transactions_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        if (insert > 0)
            return true;
        else
            return false;
    }

    /**
     * Returns every column of the rows with this ID as a cursor; the caller reads it and then
     * closes the database.
     */
    public Cursor getTransactionByID(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + Transactions_TABLE_NAME + " where " +
                Transactions_COLUMN_ID + "=" + id, null);
        return res;
    }

    /**
     * Counts Transactions rows; queryNumEntries returns a long, which is narrowed to int here.
     */
    public int numberOfTransactions() {
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, Transactions_TABLE_NAME);
        return numRows;
    }

    /**
     * Deletes the row with this ID through a bound argument and returns the number of rows
     * removed.
     */
    public Integer deleteTransaction(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(Transactions_TABLE_NAME, "ID = ? ", new String[]{Integer.toString(id)});
    }

    /**
     * Groups rows by color and name and sums TransactionValue under the alias TransactionValue,
     * giving the columns CategoryName, CategoryColor and sum in that order. SQLite converts the
     * text values while summing, so "10" and "5.5" in one group give 15.5.
     */
    public Cursor getAllTransactions() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select " + Transactions_COLUMN_CategoryName +
                ", " + Transactions_COLUMN_CategoryColor + ", SUM("
                + Transactions_COLUMN_TransactionValue + ") " + Transactions_COLUMN_TransactionValue +
                " from " + Transactions_TABLE_NAME + " GROUP BY "
                + Transactions_COLUMN_CategoryColor + ", " + Transactions_COLUMN_CategoryName, null);
        return res;
    }

    /**
     * Passes no where clause, so every Transactions row is removed.
     */
    public Integer deleteAllTransactions() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(Transactions_TABLE_NAME, null, null);
    }

    /**
     * Trims both the stored color and the argument before comparing, so " red" matches "red ".
     * Rows are sorted by DATETIME of the date text, newest first, and cut to ten. Dates SQLite
     * cannot parse give NULL, which sorts after every real date in descending order.
     */
    public Cursor getTop10RecentTransactions(String categoryColor) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " + Transactions_TABLE_NAME + " WHERE TRIM("
                + Transactions_COLUMN_CategoryColor + ")=? ORDER BY " +
                "DATETIME(" + Transactions_COLUMN_TransactionDate + ") DESC LIMIT 10",
                new String[]{categoryColor.trim()});
        return res;
    }

    /**
     * Yields one row with the largest ID in column 0.
     */
    public Cursor getMaxTransactionID() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT MAX(ID) FROM " + Transactions_TABLE_NAME, null);
        return res;
    }

    /**
     * Matches the network name against CategoryName, not SocialNetwork, and returns the number of
     * rows deleted.
     */
    public int deleteNetworkTransactions(String networkName) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(Transactions_TABLE_NAME, Transactions_COLUMN_CategoryName + " = ? ", new String[]{networkName});

    }

    /**
     * Closes the database handle if one is open; DatabaseTransactions calls this after each helper
     * call.
     */
    public void closeDatabase() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    /**
     * Builds a NetworkSTRUC for each Network row, reading columns by name, and drops rows whose
     * NetworkName is the literal "NULL". The network id is read as a string here, while
     * getNetworkData reads it as an int. An empty table gives an empty list, because moveToFirst
     * returns false.
     */
    public ArrayList<NetworkSTRUC> getSocialNetworksList() {
        String selectQuery = "SELECT " + KEY_ID + ", "
                + KEY_NETWORK_NAME + ", " + KEY_USER_ID + ", " + KEY_N_USER_NAME
                + ", " + KEY_FIRST_NAME + ", " + KEY_MIDDLE_NAME
                + ", " + KEY_DOB + ", " + KEY_LOCATION
                + ", " + KEY_ZIP + ", " + KEY_COUNTRY
                + ", " + KEY_SCORE_A + ", " + KEY_SCORE_B
                + ", " + KEY_ACCESS_TOKEN + ", " + KEY_TOKEN_EXPIRE_DATE + " FROM " + TABLE_NETWORK;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        String defaultValue = "NULL";
        ArrayList<NetworkSTRUC> socialNetworks = new ArrayList<NetworkSTRUC>();
        if (cursor.moveToFirst()) {
            do {
                String networkName = cursor.getString(cursor.getColumnIndex(KEY_NETWORK_NAME));
                if (!networkName.equals(defaultValue)) {
                    NetworkSTRUC mNetworkSTRUC = new NetworkSTRUC();
                    mNetworkSTRUC.setNetworkName(networkName);
                    mNetworkSTRUC.setNetworkId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                    mNetworkSTRUC.setUserId(cursor.getString(cursor.getColumnIndex(KEY_USER_ID)));
                    mNetworkSTRUC.setUserName(cursor.getString(cursor.getColumnIndex(KEY_N_USER_NAME)));
                    mNetworkSTRUC.setFirstName(cursor.getString(cursor.getColumnIndex(KEY_FIRST_NAME)));
                    mNetworkSTRUC.setMiddleName(cursor.getString(cursor.getColumnIndex(KEY_MIDDLE_NAME)));
                    mNetworkSTRUC.setDateOfBirth(cursor.getString(cursor.getColumnIndex(KEY_DOB)));
                    mNetworkSTRUC.setLocation(cursor.getString(cursor.getColumnIndex(KEY_LOCATION)));
                    mNetworkSTRUC.setZip(cursor.getString(cursor.getColumnIndex(KEY_ZIP)));
                    mNetworkSTRUC.setCountry(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY)));
                    mNetworkSTRUC.setScoreComponentA(cursor.getString(cursor.getColumnIndex(KEY_SCORE_A)));
                    mNetworkSTRUC.setScoreComponentB(cursor.getString(cursor.getColumnIndex(KEY_SCORE_B)));
                    mNetworkSTRUC.setAccesToken(cursor.getString(cursor.getColumnIndex(KEY_ACCESS_TOKEN)));
                    mNetworkSTRUC.setTokenExpireDate(cursor.getString(cursor.getColumnIndex(KEY_TOKEN_EXPIRE_DATE)));
                    socialNetworks.add(mNetworkSTRUC);
                }
            } while (cursor.moveToNext());
        }
        return socialNetworks;
    }
}
