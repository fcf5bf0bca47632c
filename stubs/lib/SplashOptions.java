/* Stand-in for the ads SDK (ad serving), which can't be had: the splash options. */
package lib;

import com.quavivik.ads.module.splash.SplashView;

public class SplashOptions {
    public long splashDuration = 3000;
    public long tickInterval = 1000;
    public boolean handleClickManually;
    public SplashView.SplashListener splashListener;
}
