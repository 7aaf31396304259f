/*
 * Names the two request methods, GET and POST.
 */
package MelleFen;

public enum RequestType {
	GET, POST
}
