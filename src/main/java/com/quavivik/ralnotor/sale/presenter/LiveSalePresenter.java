/*
 * Loads a live sale's data from the live-sale HTTP API, hands it to the ISaleView, and places
 * orders that lead into the pay module's cashier. Every request goes through fetch or post, which
 * run the blocking HttpUtils call on an io thread and deliver on the main thread. data unwraps the
 * status/data envelope, and load converts that data into the requested class before calling the
 * view. Every subscription, including start's tip timer, joins one CompositeDisposable, so destroy
 * stops pending answers from reaching the view. Failures are only logged, except in checkSales,
 * which reports null to the view.
 */
package com.quavivik.ralnotor.sale.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;
import com.quavivik.pay.ui.PayCashActivity;
import com.quavivik.ralnotor.business.logic.object.ReviewSalesInfo;
import com.quavivik.ralnotor.business.logic.object.SalesInfo;
import com.quavivik.ralnotor.business.sales.object.SalesDetailVo;
import com.quavivik.ralnotor.sale.ui.ISaleView;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import common.ApiUrls;
import common.HttpUtils;
import common.UrlRouter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import o.EventTracker;

/**
 * The live sale's data: the sale of a group, its products, a replay's sale shelf, from the live-sale API;
 * an order is placed there and paid in the pay module's cashier. Also the buyer-tip timer of the view.
 */
public class LiveSalePresenter {
    private static final String TAG = "LiveSalePresenter";
    /** How often the view may show the next buyer tip. */
    private static final long TIPS_PERIOD_SECONDS = 3;

    private final ISaleView view;
    private final Context context;
    /**
     * Holds every subscription of this presenter. clear in destroy disposes them but leaves the
     * container usable, so start and the requests still work after destroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One Gson instance converts the answers' data into SalesInfo, SalesDetailVo or
     * ReviewSalesInfo.
     */
    private final Gson gson = new Gson();

    public LiveSalePresenter(ISaleView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /** Starts the buyer-tip timer. */
    public void start() {
        // First tick after 3 seconds, then every 3 seconds. Each tick is moved to the main thread
        // before the view is called, and the timer runs until destroy. A second call to start adds
        // a second timer alongside the first.
        disposables.add(Observable.interval(TIPS_PERIOD_SECONDS, TIPS_PERIOD_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        view.handleSaleQueue();
                    }
                }, error()));
    }

    public void destroy() {
        disposables.clear();
    }

    /** The group's sale on now, with its latest buyer. */
    public void requestSalesCount(int groupId) {
        // A non-zero status or missing data means the view is not called at all; failures are only
        // logged.
        load("/api/live/sale/info?groupId=" + groupId, SalesInfo.class, new Consumer<SalesInfo>() {
            @Override
            public void accept(SalesInfo info) {
                view.responseSaleInfo(info);
            }
        });
    }

    /** The sale again, after its entry was tapped. */
    public void queryLiveSale(long liveSaleId) {
        load("/api/live/sale/query?liveSaleId=" + liveSaleId, SalesInfo.class, new Consumer<SalesInfo>() {
            @Override
            public void accept(SalesInfo info) {
                view.responseSaleInfo(info);
            }
        });
    }

    /** The sale's products, listed for buying. */
    public void loadLiveSaleDetail(long liveSaleId) {
        load("/api/live/sale/detail?liveSaleId=" + liveSaleId, SalesDetailVo.class, new Consumer<SalesDetailVo>() {
            @Override
            public void accept(SalesDetailVo detail) {
                view.updateSaleView(detail);
            }
        });
    }

    /** A replay's sale shelf; none (or a failure) hides the entry. */
    public void checkSales(int groupId) {
        disposables.add(fetch("/api/live/sale/review?groupId=" + groupId)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) {
                        // If data throws on unparsable text, the exception goes to the error
                        // consumer below, which also reports null.
                        JsonElement data = data(json);
                        // Unlike load, an answer without data still reaches the view, as null.
                        view.responseReviewSaleInfo(data == null ? null : gson.fromJson(data, ReviewSalesInfo.class));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.w(TAG, "live sale request failed", throwable);
                        view.responseReviewSaleInfo(null);
                    }
                }));
    }

    /** A replay's product again after its order: listed anew. */
    public void checkSalesDetail(long programId, int groupId, int productId) {
        // The three ids go into the query string in this order.
        load("/api/live/sale/review/detail?programId=" + programId + "&groupId=" + groupId + "&productId=" + productId,
                SalesDetailVo.class, new Consumer<SalesDetailVo>() {
                    @Override
                    public void accept(SalesDetailVo detail) {
                        view.updateSaleView(detail);
                    }
                });
    }

    /** Tells the server that the replay's sale list was opened. */
    public void openReviewSale(long programId, int groupId) {
        // A LinkedHashMap keeps the fields in the order they are put.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("programId", String.valueOf(programId));
        form.put("groupId", String.valueOf(groupId));
        // The answer is not read: success does nothing, and a failure is only logged.
        disposables.add(post("/api/live/sale/review/open", form).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) {
            }
        }, error()));
    }

    /** The activity's page: an app link opens its screen, any other in the web page. */
    public void openLink(String link, long liveSaleId, WebBrowserOptions options) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // When UrlRouter does not take the link, it opens in the in-app browser with the given
        // options.
        if (!UrlRouter.getInstance().route(context, link, false, false)) {
            HJWebBrowserSDK.getInstance().start(context, link, options);
        }
    }

    /** Places the order on the live-sale API, then opens the cashier with the order's pre-order. */
    public void submitOrder(int autoPay, String businessId, int businessType, long liveSaleId, String urlParams) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("autoPay", String.valueOf(autoPay));
        // Null strings are sent as empty fields, so no form value is null.
        form.put("businessId", businessId == null ? "" : businessId);
        form.put("businessType", String.valueOf(businessType));
        form.put("liveSaleId", String.valueOf(liveSaleId));
        form.put("urlParams", urlParams == null ? "" : urlParams);
        disposables.add(post("/api/live/sale/order", form).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) {
                JsonElement data = data(json);
                // Only a status 0 answer whose data is an object with a preOrder field opens the
                // cashier; anything else is logged and dropped.
                if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("preOrder")) {
                    Log.w(TAG, "order not placed: " + json);
                    return;
                }
                PreOrderInfo info = new PreOrderInfo();
                info.setData(data.getAsJsonObject().getAsJsonObject("preOrder"));
                Intent intent = new Intent(context, PayCashActivity.class);
                intent.putExtra(PayCashActivity.EXTRA_DATA_INFO, (java.io.Serializable) info);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }, error()));
    }

    public void trackSale(long liveSaleId, int productId, String page, String source) {
        // Reported through EventTracker, outside the disposables and the live-sale API.
        EventTracker.buildEvent("live_sale_click")
                .put("live_sale_id", liveSaleId)
                .put("product_id", productId)
                .put("page", page)
                .put("source", source)
                .send();
    }

    /**
     * Shared path for typed reads: fetch, unwrap with data, convert with Gson into type, then call
     * onData on the main thread. Null data means onData is skipped. An exception from parsing or
     * from onData goes to error() and is only logged.
     */
    private <T> void load(String path, final Class<T> type, final Consumer<T> onData) {
        disposables.add(fetch(path).subscribe(new Consumer<String>() {
            @Override
            public void accept(String json) throws Exception {
                JsonElement data = data(json);
                if (data != null) {
                    onData.accept(gson.fromJson(data, type));
                }
            }
        }, error()));
    }

    /**
     * The GET runs only once subscribed, on the io scheduler. Its answer, or its exception, is
     * observed on the main thread, so consumers may touch the view.
     */
    private Observable<String> fetch(final String path) {
        return Observable.fromCallable(new java.util.concurrent.Callable<String>() {
            @Override
            public String call() throws Exception {
                // ApiUrls.host() is read at each request, and the path with its query is appended
                // to it.
                return answer(HttpUtils.get(ApiUrls.host() + path));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<String> post(final String path, final Map<String, String> form) {
        return Observable.fromCallable(new java.util.concurrent.Callable<String>() {
            @Override
            public String call() throws Exception {
                // The form is encoded by HttpUtils.encode and sent as the POST body.
                return answer(HttpUtils.post(ApiUrls.host() + path, HttpUtils.encode(form)));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null answer from HttpUtils becomes an IOException, so it reaches the error consumer with a
     * plain message.
     */
    private static String answer(String json) throws IOException {
        if (json == null) {
            throw new IOException("no answer");
        }
        return json;
    }

    /** The answer's data when its status is 0, else null. */
    private static JsonElement data(String json) {
        // Throws when the text is not a JSON object. Callers' error consumers receive that
        // exception. For example {"status":0,"data":{…}} yields the object, while {"status":1,…}
        // and {"status":0,"data":null} yield null.
        JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
        if (!answer.has("status") || answer.get("status").getAsInt() != 0 || !answer.has("data") || answer.get("data").isJsonNull()) {
            return null;
        }
        return answer.get("data");
    }

    /**
     * A new logging consumer for requests whose failure needs no change in the view.
     */
    private static Consumer<Throwable> error() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.w(TAG, "live sale request failed", throwable);
            }
        };
    }
}
