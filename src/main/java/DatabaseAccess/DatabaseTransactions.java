/*
 * Moves transaction records into and out of the Transactions table by handing every query and
 * write to MyDatabaseHelper. Each public method builds a fresh helper from the stored Context,
 * makes one helper call, copies any cursor rows into TransactionSTRUC objects by column position,
 * and closes the database before returning. The positional reads depend on the column order in the
 * helper's create statement and on its query column lists, so the two files must change together.
 * Most methods catch exceptions, print them, and return an empty list, -1 or nothing.
 */
package DatabaseAccess;

import BusinessObjects.TransactionSTRUC;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class DatabaseTransactions {

    /**
     * Used only to build a new MyDatabaseHelper on each call; no helper or database handle is kept
     * between calls.
     */
    Context mContext;

    public DatabaseTransactions(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Copies each TransactionSTRUC getter into the matching column and inserts the row. The helper
     * inserts with CONFLICT_REPLACE and ID is the primary key, so passing an ID already in the
     * table replaces that row. Failures are only printed, and the caller gets no result.
     */
    public void insertTransactionsData(TransactionSTRUC txn) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MyDatabaseHelper.Transactions_COLUMN_CategoryColor, txn.getCategoryColor());
            contentValues.put(MyDatabaseHelper.Transactions_COLUMN_CategoryName, txn.getCategoryName());
            contentValues.put(MyDatabaseHelper.Transactions_COLUMN_ID, txn.getTransactionID());
            contentValues.put(MyDatabaseHelper.Transactions_COLUMN_TransactionDate, txn.getTransactionDate());
            contentValues.put(MyDatabaseHelper.Transactions_COLUMN_TransactionGUID, txn.getTransactionGUID());
            contentValues.put(MyDatabaseHelper.Transactions_COLUMN_TransactionType, txn.getTransactionType());
            contentValues.put(MyDatabaseHelper.Transactions_COLUMN_TransactionTypeID, txn.getTransactionTypeID());
            contentValues.put(MyDatabaseHelper.Transactions_COLUMN_TransactionValue, txn.getTransactionValue());
            contentValues.put(MyDatabaseHelper.Transactions_COLUMN_SocialNetwork, txn.getSocialNetwork());


            MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(mContext);
            myDatabaseHelper.insertTransactions(contentValues);
            myDatabaseHelper.closeDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns one entry per category, not per transaction, because the helper's query groups by
     * color and name and column 2 holds the summed value. For example, rows (Food, red, 10) and
     * (Food, red, 5.5) yield one object with value 15.5. An empty table gives an empty list, since
     * isAfterLast is already true after moveToFirst.
     */
    public ArrayList<TransactionSTRUC> getAllTransactions() {
        TransactionSTRUC transactionObj = null;
        ArrayList<TransactionSTRUC> transactions = new ArrayList<TransactionSTRUC>();
        try {
            MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(mContext);
            Cursor cursor = myDatabaseHelper.getAllTransactions();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                transactionObj = new TransactionSTRUC();

                transactionObj.setCategoryName(cursor.getString(0));
                transactionObj.setCategoryColor(cursor.getString(1));
                // The sum is read as text and parsed here. A value that does not parse makes
                // parseDouble throw, and the catch then returns the rows added so far.
                transactionObj.setTransactionValue(Double.parseDouble(cursor.getString(2)));

                transactions.add(transactionObj);
                cursor.moveToNext();
            }
            cursor.close();
            myDatabaseHelper.closeDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return transactions;
    }

    /**
     * Lists at most ten transactions whose trimmed color equals the trimmed argument, newest
     * first. Indices 0 to 8 follow the table order ID, CategoryName, CategoryColor,
     * TransactionGUID, TransactionTypeID, TransactionValue, TransactionDate, TransactionType,
     * SocialNetwork.
     */
    public ArrayList<TransactionSTRUC> getTop10RecentTransactions(String categoryColor) {
        TransactionSTRUC transactionObj = null;
        ArrayList<TransactionSTRUC> transactionSTRUCArrayList = new ArrayList<TransactionSTRUC>();
        try {
            MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(mContext);
            Cursor cursor = myDatabaseHelper.getTop10RecentTransactions(categoryColor);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                transactionObj = new TransactionSTRUC();

                transactionObj.setTransactionID(Integer.toString(cursor.getInt(0)));
                transactionObj.setCategoryName(cursor.getString(1));
                transactionObj.setCategoryColor(cursor.getString(2));
                transactionObj.setTransactionGUID(cursor.getString(3));
                transactionObj.setTransactionTypeID(cursor.getInt(4));
                transactionObj.setTransactionValue(Double.parseDouble(cursor.getString(5)));
                transactionObj.setTransactionDate(cursor.getString(6));
                transactionObj.setTransactionType(cursor.getString(7));
                transactionObj.setSocialNetwork(cursor.getString(8));

                transactionSTRUCArrayList.add(transactionObj);
                cursor.moveToNext();
            }
            myDatabaseHelper.closeDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return transactionSTRUCArrayList;
    }


    /**
     * Reads the first row for the given ID using the same column positions as the top-ten query.
     * There is no catch here, so when no row matches, the cursor reads throw and the exception
     * reaches the caller.
     */
    public TransactionSTRUC getTransactionByID(int txnID) {
        TransactionSTRUC transactionObj = null;
        MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(mContext);
        Cursor cursor = myDatabaseHelper.getTransactionByID(txnID);

        cursor.moveToFirst();

        transactionObj = new TransactionSTRUC();

        transactionObj.setTransactionID(Integer.toString(cursor.getInt(0)));
        transactionObj.setCategoryName(cursor.getString(1));
        transactionObj.setCategoryColor(cursor.getString(2));
        transactionObj.setTransactionGUID(cursor.getString(3));
        transactionObj.setTransactionTypeID(cursor.getInt(4));
        transactionObj.setTransactionValue(Double.parseDouble(cursor.getString(5)));
        transactionObj.setTransactionDate(cursor.getString(6));
        transactionObj.setTransactionType(cursor.getString(7));
        myDatabaseHelper.closeDatabase();
        return transactionObj;
    }

    /**
     * Returns column 0 of the single MAX(ID) row; exceptions are not caught here.
     */
    public int getMaxTransactionID() {
        MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(mContext);
        Cursor cursor = myDatabaseHelper.getMaxTransactionID();

        cursor.moveToFirst();
        int id = cursor.getInt(0);
        myDatabaseHelper.closeDatabase();
        return id;
    }

    /**
     * Deletes transactions whose CategoryName equals the network name and returns the helper's
     * count, or -1 after an exception.
     */
    public int deleteNetworkTransactions(String networkName) {
        try {
            MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(mContext);
            int deletedRows = myDatabaseHelper.deleteNetworkTransactions(networkName);
            myDatabaseHelper.closeDatabase();
            return deletedRows;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * Clears the Transactions table and returns the helper's result, or -1 after an exception.
     */
    public int deleteAllTransactions() {
        try {
            MyDatabaseHelper myDatabaseHelper = new MyDatabaseHelper(mContext);
            int deletedRows = myDatabaseHelper.deleteAllTransactions();
            myDatabaseHelper.closeDatabase();
            return deletedRows;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }
}
