// Stand-in for the Facebook Android SDK 3 class com.facebook.TokenCachingStrategy (only passed as
// null by the app; the Session stand-in keeps its token in its own shared preferences).
package com.facebook;

/**
 * Empty here, while the SDK class declares abstract load, save and clear methods.
 */
public abstract class TokenCachingStrategy {
}
