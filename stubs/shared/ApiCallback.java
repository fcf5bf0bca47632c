/*
 * Stand-in for the account SDK's request callback (the passport service can't be had): a passport
 * request's answer (RequestCallback), told also when the request starts and when it is over.
 */
package shared;

import com.quavivik.account.api.RequestCallback;

public abstract class ApiCallback<Data> implements RequestCallback<Data> {

    public abstract void onRequestStart();

    public abstract void onRequestFinish();
}
