/* Stand-in for the JVerify one-key login SDK (carrier number verification), which can't be had: the result of a one-key login (6000 is success). */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
