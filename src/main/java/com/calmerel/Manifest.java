/*
 * Exposes the app-specific cloud-to-device message permission name as a string constant.
 */
package com.calmerel;

public final class Manifest { 
	public static final class permission {
		public static final String C2D_MESSAGE="com.calmerel.permission.C2D_MESSAGE";
	}
}
