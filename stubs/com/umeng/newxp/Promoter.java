/* Stand-in for the Umeng app-exchange SDK's ad entry (the SDK can't be had): one promoted app. */
package com.umeng.newxp;

public class Promoter {
    public String title;
}
