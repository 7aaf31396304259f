/*
 * Lists the targets of a blur transition; BLUR_NONE means no target.
 */
package com.garvolio;

enum BlurAction
{
	BLUR_CLOSE,BLUR_REWARDS, BLUR_CHALLENGES, BLUR_FRIENDS,BLUR_NONE
}
