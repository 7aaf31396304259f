/*
 * Names the social networks handled, with UNKNOWN for any other.
 */
package MelleFen;

public enum Network {
	FACEBOOK, TWITTER, INSTAGRAM, LINKED_IN, GOOGLE_PLUS, FOUR_SQUARE, UNKNOWN
}
