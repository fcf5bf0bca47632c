/*
 * Holds only the share link that ShareListener callbacks receive.
 */
package o;

public class ShareContent {
    public java.lang.String link;
}
