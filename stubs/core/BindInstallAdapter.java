/*
 * Stand-in for the ads SDK's bind-install list (ad serving, recommended-app installs), which can't be had:
 * no ads are served, so it has no rows and continuing installs nothing.
 */
package core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class BindInstallAdapter extends BaseAdapter {

    public static class Options {
        public int textColor;
        public int selectIcon;
        public int normalIcon;
    }

    public BindInstallAdapter(Context context, String adsId, Options options) {
    }

    public void handleContinueClick() {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
