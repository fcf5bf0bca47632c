/* Stand-in for the JVerify one-key login SDK (carrier number verification), which can't be had: events of the login page. */
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
