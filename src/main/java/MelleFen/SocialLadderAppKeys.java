/*
 * Holds one public, non-final static string that any class can read or reassign.
 */
package MelleFen;

public class SocialLadderAppKeys {
	public static String KEY_SECRET_FOUR_SQUARE = "YOUR_FOURSQUARE_CLIENT_SECRET";
}
