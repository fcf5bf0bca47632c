/* Stand-in for the JVerify one-key login SDK (carrier number verification), which can't be had: the result of fetching the number ahead of login. */
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String message);
}
