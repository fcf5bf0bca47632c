/*
 * Stand-in for the DanmakuFlameMaster bullet-comment library, which is not served (the code names
 * its classes under obfuscated names in package o): the comments of a source (IDanmakus).
 */
package o;

public interface DanmakuCollection {
    int size();
}
