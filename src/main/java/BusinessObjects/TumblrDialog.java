/*
 * Declares the public TumblrDialog class, which has no fields or methods.
 */
package BusinessObjects;

public class TumblrDialog
{

}
