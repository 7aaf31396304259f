/*
 * Plain holder for one transaction, with one getter and setter per field; values pass through
 * unchanged.
 */
package BusinessObjects;

/**
 * One score transaction, filled from the server's TransactionList or from the Transactions table.
 * CategoryColor is six hex digits without '#', and TransactionDate is ISO text such as
 * 2015-03-01T10:20:30.000.
 */
public class TransactionSTRUC {

	private String TransactionID;
	private String CategoryName;
	/**
	 * Color.parseColor needs the '#' added in front, so "FF8800" becomes "#FF8800".
	 */
	private String CategoryColor;
	private String TransactionGUID;
	/**
	 * A numeric type id kept next to the TransactionType text; both are stored exactly as given.
	 */
	private int TransactionTypeID;
	/**
	 * In the check-in test, the values of all stored transactions add up to the score.
	 */
	private double TransactionValue;
	/**
	 * Kept as text; the format in the class comment has milliseconds and no time zone.
	 */
	private String TransactionDate;
	private String TransactionType;
	private String SocialNetwork;

	public String getTransactionID() {
		return TransactionID;
	}

	public void setTransactionID(String transactionID) {
		TransactionID = transactionID;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getCategoryColor() {
		return CategoryColor;
	}

	public void setCategoryColor(String categoryColor) {
		CategoryColor = categoryColor;
	}

	public String getTransactionGUID() {
		return TransactionGUID;
	}

	public void setTransactionGUID(String transactionGUID) {
		TransactionGUID = transactionGUID;
	}

	public int getTransactionTypeID() {
		return TransactionTypeID;
	}

	public void setTransactionTypeID(int transactionTypeID) {
		TransactionTypeID = transactionTypeID;
	}

	public double getTransactionValue() {
		return TransactionValue;
	}

	public void setTransactionValue(double transactionValue) {
		TransactionValue = transactionValue;
	}

	public String getTransactionDate() {
		return TransactionDate;
	}

	public void setTransactionDate(String transactionDate) {
		TransactionDate = transactionDate;
	}

	public String getTransactionType() {
		return TransactionType;
	}

	public void setTransactionType(String transactionType) {
		TransactionType = transactionType;
	}

	public String getSocialNetwork() {
		return SocialNetwork;
	}

	public void setSocialNetwork(String socialNetwork) {
		SocialNetwork = socialNetwork;
	}

}
