/*
 * An empty class with no members or codes of its own.
 */
package o;

public class BaseErrorCode {

}
