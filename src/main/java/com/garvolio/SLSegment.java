/*
 * One coloured arc segment: its paint and its start and end angles.
 */
package com.garvolio;

import android.graphics.Paint;

public class SLSegment {
	Paint color;
	float angle1;
	float angle2;
}
