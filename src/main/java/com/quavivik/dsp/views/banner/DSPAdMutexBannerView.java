/*
 * Banner that asks DspApi which of a given set of ad ids to show for one dsp id, builds an
 * ImageObserverView for each ad returned and hands them to setViews. setDspId starts the first
 * request only once, and reloadData repeats it with the stored ids. Each response or failure is
 * reported through the MutexCallback in the options, with the requested ids and the returned sids.
 * The sids are empty on failure or on an unusable response. The dspKey links this view to
 * SizeNotifier events and tags each ad view.
 */
package com.quavivik.dsp.views.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPBannerMutexResponseEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.views.image.ImageObserverView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.AdKeyStore;
import common.DspApi;
import common.DspOptions;
import common.DspRequest;
import common.DspUtils;
import common.ImageLoadConfig;
import common.Reloadable;
import common.ResponseCallback2;

/**
 * description : dsp ad mutex banner
 */
public class DSPAdMutexBannerView extends BannerCompatGroup implements Reloadable {

  /**
   * dsp info
   */
  private DspInfo dspInfo;

  /**
   * dsp key
   */
  private String dspKey;
  /**
   * views
   */
  private List<View> views = new ArrayList<>();
  /**
   * ad count
   */
  private int adCount;

  /**
   * options
   */
  private DspOptions options;

  public DSPAdMutexBannerView(@NonNull Context context) {
    super(context);
  }

  public DSPAdMutexBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public DSPAdMutexBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int getItemCount() {
    return adCount;
  }

  @Override
  protected String getSizeKey() {
    return dspKey;
  }

  @Override
  protected List<View> getItemViews() {
    return views;
  }

  public void setDspId(String dspId, List<String> adIds) {

    // An empty dsp id or ad list does nothing.
    if (TextUtils.isEmpty(dspId) || adIds == null || adIds.isEmpty()) {
      return;
    }

    // Later calls are ignored once the info is set; reloadData is the way to request again.
    if (dspInfo == null) {
      dspInfo = new DspInfo();
      dspInfo.dspId = dspId;
      dspInfo.adIds = adIds == null ? new ArrayList<String>() : adIds;

      updateDspKey();

      requestMutexAds();
    }
  }

  private void requestMutexAds() {
    LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();

    // LinkedHashMap keeps the parameters in the order of the given ad ids; an id with no stored
    // key is sent with an empty string.
    for (String s : dspInfo.adIds) {
      String skey = AdKeyStore.getKey(s);

      paramsMap.put(s, skey == null ? "" : skey);
    }

    // The size is sent as "width*height", e.g. "1040*400"; before the first measure this is still
    // the estimate made from the layout attributes.
    String cs = getParentSize().getWidth() + "*" + getParentSize().getHeight();
    DspRequest request = DspUtils.buildMutexRequest(getContext(), dspInfo.dspId,
                                                    paramsMap, cs);
    DspApi.request(getContext(), request, new ResponseCallback2() {
      @Override
      public void onFail(int statusCode,
                         Object errorMessage,
                         Map headers,
                         boolean fromCache,
                         long duration,
                         String resultText) {

        onMutexFailure(statusCode, (DSPBannerMutexResponseEntity) errorMessage, headers, fromCache, duration,
                       resultText);
      }

      @Override
      public void onSuccess(int statusCode, Object response,
                            Map headers,
                            boolean fromCache, long duration,
                            String resultText) {
        onMutexSuccess(statusCode, (DSPBannerMutexResponseEntity) response, headers, fromCache, duration,
                       resultText);
      }

      public void onMutexSuccess(int statusCode,
                                 DSPBannerMutexResponseEntity response,
                                 Map<String, String> headers, boolean fromCache, long duration,
                                 String resultText) {
        // A response counts only when its code equals successCode and its data is non-empty;
        // anything else reports an empty list.
        if (response != null
            && response.getCode() == response.successCode() && response.getData() != null && response.getData().size() > 0) {
          List<String> sids = new ArrayList<>();
          List<DSPEntity> entities = new ArrayList<>();

          // Each returned ad is wrapped in its own DSPEntity so it can be fed to an image view
          // like a single-ad response, and its sid is collected for the callback and the count.
          for (DSPEntity.DataBean.AD ad : response.getData()) {
            sids.add(String.valueOf(ad.getSid()));

            DSPEntity d = new DSPEntity();
            d.getData().setAd(ad);

            entities.add(d);
          }

          // Keeps the response's status, headers, cache flag, duration and text so they can be
          // replayed into each view.
          MutexResult mutexResult = new MutexResult();
          mutexResult.code = statusCode;
          mutexResult.headers = headers;
          mutexResult.fromCache = fromCache;
          mutexResult.duration = duration;
          mutexResult.message = resultText;

          adCount = sids.size();

          // Views are built before the callback, so the banner already holds the new ads when the
          // caller is told.
          buildViews(entities, mutexResult);

          if (options != null && options.getMutexCallback() != null) {
            options.getMutexCallback()
                .onResult(dspInfo.dspId, dspInfo.adIds, sids);
          }

        } else {
          if (options != null && options.getMutexCallback() != null) {
            options.getMutexCallback()
                .onResult(dspInfo.dspId, dspInfo.adIds,
                    new ArrayList<String>());
          }
        }
      }

      public void onMutexFailure(int statusCode,
                                 DSPBannerMutexResponseEntity response,
                                 Map<String, String> headers, boolean fromCache, long duration,
                                 String resultText) {
        if (options != null && options.getMutexCallback() != null) {
          options.getMutexCallback() .onResult(dspInfo.dspId, dspInfo.adIds,
                          new ArrayList<String>());
        }
      }
    });
  }

  private void updateDspKey() {
    // The hashCode prefix keeps two banners with the same dsp id and ads apart, e.g. "12345" +
    // "d1[a, b]".
    dspKey = String.valueOf(hashCode()) + dspInfo.getKey();
  }

  private void buildViews(List<DSPEntity> adEntitys, MutexResult mutexResult) {
    views.clear();

    addAdViews(adEntitys, mutexResult);

    // With exactly two ads the list is added twice, giving four views. The pager lays out a page
    // on each side of the current one and the adapter reuses View objects, so two views alone
    // would need one view in two places. The indicator count stays 2, and the position modulo 2
    // still picks the right dot.
    if (adEntitys.size() == 2) {
      addAdViews(adEntitys, mutexResult);
    }

    // setViews rebuilds the pager and indicators and restarts auto-scroll with the new list.
    setViews(views);
  }

  private void addAdViews(List<DSPEntity> adEntitys, MutexResult mutexResult) {
    for (DSPEntity ads : adEntitys) {
      String sid = String.valueOf(ads.getData().getAd().getSid());
      ImageObserverView view = new ImageObserverView(getBannerContext());

      ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder();
      if (options != null) {
        builder.setLoadOptions(options.getLoadOptions());
      }

      // A finished image load notifies the adapter, so the pager updates its pages for the loaded
      // view.
      builder.setListener(new ImageLoadConfig.Listener() {
        @Override
        public void onLoaded(String url) {
          if (getViewPager() != null && getViewPager().getAdapter() != null) {
            getViewPager().getAdapter().notifyDataSetChanged();
          }
        }
      });

      view.setSid(sid);
      // Each view gets the current content size, and BannerCompatGroup sets it again after the
      // first measure.
      view.setParentSize(getParentSize().getWidth(), getParentSize().getHeight());

      // Tagged with the same key used to match size events.
      view.setTag(R.id.template_tag, dspKey);
      view.setCorner(getCorner());
      // The ad is replayed through the view's own success callback with the metadata of the mutex
      // request.
      view.createCallback(sid)
          .onSuccess(mutexResult.code, ads, mutexResult.headers, mutexResult.fromCache, mutexResult.duration,
                     mutexResult.message);

      views.add(view);
    }
  }

  /**
   * set options
   * @param options options
   */
  public void setOptions(DspOptions options) {
    // Read when ad views are built and when a response arrives, so it takes effect only if set
    // before the response comes back.
    this.options = options;
  }

  @Override
  public void reloadData() {
    if (dspInfo != null) {
      updateDspKey();

      // Requests again with the stored dsp id and ad ids; a usable response replaces all views.
      requestMutexAds();
    }
  }

  class DspInfo {
    public String dspId;
    public List<String> adIds;

    private DspInfo() {
    }

    public String getKey() {
      // Arrays.toString gives a bracketed list, e.g. "d1" with [a, b] gives "d1[a, b]".
      return dspId + Arrays.toString(adIds.toArray());
    }
  }

  class MutexResult {
    int code;
    Map<String, String> headers;
    boolean fromCache;
    long duration;
    String message;

    private MutexResult() {
    }
  }

  /**
   * mutex callback
   */
  public interface MutexCallback {
    /**
     * oldAds is the requested id list, and newAds holds the returned sids in response order, or is
     * empty.
     */
    void onResult(String dspId, List<String> oldAds, List<String> newAds);
  }
}
