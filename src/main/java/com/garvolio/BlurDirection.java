/*
 * Gives the two directions a blur can run: in or out.
 */
package com.garvolio;

enum BlurDirection
{
	BLUR_IN, BLUR_OUT
}
