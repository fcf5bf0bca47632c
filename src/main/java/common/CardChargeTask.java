package common;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.quavivik.hjclass.R;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The discount page's two calls, in the background. execute() fetches a captcha picture
 * (ApiUrls.API_URL + "discount/captcha"): the result is its Bitmap, or null. execute(code, cardType,
 * captcha) charges the card to the signed-in user ("discount/charge", with the session of the last
 * captcha): on success the card is kept in DiscountCardDao and the result is null, otherwise the
 * result is the message to show.
 */
public class CardChargeTask extends AsyncTask<String, Void, Object> {

    public interface ChargeCallback {
        void onResult(Object result);
    }

    /** The session the server gave with the last captcha; the charge is checked against it. */
    private static volatile String session = "";

    private final Context context;
    private final ChargeCallback callback;

    public CardChargeTask(Context context, ChargeCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... params) {
        String userId = UserHelper.getUserId(context);
        if (params.length == 0) {
            String answer = HttpUtils.get(ApiUrls.API_URL + "discount/captcha?userId=" + userId);
            try {
                JSONObject content = new JSONObject(answer).getJSONObject("content");
                session = content.getString("session");
                byte[] png = Base64.decode(content.getString("image"), Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(png, 0, png.length);
            } catch (Exception e) {
                return null;
            }
        }
        Map<String, String> form = new LinkedHashMap<>();
        form.put("userId", userId);
        form.put("card_code", params[0]);
        form.put("card_type", params[1]);
        form.put("verify_code", params[2]);
        form.put("session", session);
        String answer = HttpUtils.post(ApiUrls.API_URL + "discount/charge", HttpUtils.encode(form));
        if (answer == null) {
            return context.getString(R.string.prompt_network_disconnect);
        }
        try {
            JSONObject json = new JSONObject(answer);
            if (json.optInt("status", -1) != 0) {
                return json.optString("message", context.getString(R.string.discount_str_charge_failed));
            }
            JSONObject card = json.getJSONObject("content");
            String code = card.getString("card_code").toUpperCase();
            ContentValues values = new ContentValues();
            values.put("card_bind_user_id", userId);
            values.put("card_type", card.optInt("card_type", Integer.parseInt(params[1])));
            values.put("card_value", card.optString("card_value"));
            values.put("card_code", code);
            DiscountCardDao dao = DiscountCardDao.getInstance(context);
            if (dao.queryCard(code) != null && userId.equalsIgnoreCase(dao.getCardValue(code))) {
                dao.updateCard(code, values);
            } else {
                dao.insertCard(values);
            }
            return null;
        } catch (Exception e) {
            return context.getString(R.string.discount_str_charge_failed);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
