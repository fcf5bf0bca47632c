/*
 * Stand-in for the DanmakuFlameMaster bullet-comment library, which is not served (the code names
 * its classes under obfuscated names in package o): a comment file that can't be read.
 */
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
