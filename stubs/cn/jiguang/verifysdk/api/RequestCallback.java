package cn.jiguang.verifysdk.api;

/** Stand-in for the JVerify SDK's result callback (not available). */
public interface RequestCallback<T> {
    void onResult(int code, T data);
}
