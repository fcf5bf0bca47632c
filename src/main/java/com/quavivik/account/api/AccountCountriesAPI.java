/*
 * Single shared client for the country list endpoint. It sends a GET with no path or parameters to
 * the URL chosen for the current environment.
 */
package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;

import common.ApiUrls;
import common.EnvironmentProvider;
import common.ResponseCallback2;

public class AccountCountriesAPI extends AbsRestVolleyRequest
{
    /**
     * These fields are built from ApiUrls.host() once, when the singleton is created. All three
     * hold the same string.
     */
    String URL_CONNTRY_ALPHA = ApiUrls.host() + "/service/countryList.json";
    String URL_CONNTRY_BETA = ApiUrls.host() + "/service/countryList.json";
    String URL_CONNTRY_RELEASE = ApiUrls.host() + "/service/countryList.json";

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static AccountCountriesAPI instance = new AccountCountriesAPI();

    private AccountCountriesAPI()
    {

    }

    public static AccountCountriesAPI getInstance()
    {
        return instance;
    }

    @Override
    protected String getMainUrl()
    {
        HJEnvironment environment = EnvironmentProvider.getInstance().getEnvironment();

        // Any environment other than release or beta, including one added later, falls through to
        // the alpha URL.
        switch (environment)
        {
            case ENV_RELEASE:
                return URL_CONNTRY_RELEASE;
            case ENV_BETA:
                return URL_CONNTRY_BETA;
            default:
                return URL_CONNTRY_ALPHA;
        }
    }

    /**
     * Passes null as the path and no parameters, so the endpoint address comes entirely from
     * getMainUrl.
     */
    public void getCountries(Context context, ResponseCallback2<String> callback)
    {
        get(context, null, String.class, callback, null);
    }

}
