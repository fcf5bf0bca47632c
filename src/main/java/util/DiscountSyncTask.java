package util;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import common.DiscountCardDao;
import common.UserHelper;

/**
 * Stores the discount cards of the server's answer to the card list ({"status":0,"content":[{card_code,
 * card_type, card_value}]}) for the signed-in user, in the background: a card kept already is
 * updated, a new one added. The callback (may be null) gets the number stored, -1 for a failed answer.
 */
public class DiscountSyncTask extends AsyncTask<String, Void, Integer> {

    public interface SyncCallback {
        void onSynced(int count);
    }

    private final Context context;
    private final SyncCallback callback;

    public DiscountSyncTask(Context context, SyncCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... answers) {
        try {
            JSONObject answer = new JSONObject(answers[0]);
            if (answer.optInt("status", -1) != 0) {
                return -1;
            }
            JSONArray cards = answer.optJSONArray("content");
            String userId = UserHelper.getUserId(context);
            DiscountCardDao dao = DiscountCardDao.getInstance(context);
            int count = 0;
            for (int i = 0; cards != null && i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                String code = card.getString("card_code").toUpperCase();
                ContentValues values = new ContentValues();
                values.put("card_bind_user_id", userId);
                values.put("card_type", card.optInt("card_type"));
                values.put("card_value", card.optString("card_value"));
                values.put("card_code", code);
                if (dao.queryCard(code) != null && userId.equalsIgnoreCase(dao.getCardValue(code))) {
                    dao.updateCard(code, values);
                } else {
                    dao.insertCard(values);
                }
                count++;
            }
            return count;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer count) {
        if (callback != null) {
            callback.onSynced(count);
        }
    }
}
