/*
 * Stand-in for the DanmakuFlameMaster bullet-comment library, which is not served (the code names
 * its classes under obfuscated names in package o): the player's clock (DanmakuTimer).
 */
package o;

public class DanmakuEvent {
    public long currMillisecond;
}
