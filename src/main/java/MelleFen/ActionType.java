/*
 * Names the kinds of in-app action, plus an UNKNOWN constant.
 */
package MelleFen;

public enum ActionType {
   REWARD, 
   REWARD_LIST, 
   WEB, 
   SHARE, 
   CHALLENGE,
   CHALLENGE_LIST,
   SETTINGS, 
   SCORE, 
   INVITE, 
   UNKNOWN;
}
