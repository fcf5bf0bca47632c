package com.quavivik.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.pay.R;
import com.quavivik.pay.api.model.sdk.req.PreOrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cashier opened with a pre-order: the pay service (a stand-in) gives no order, so the page says so and offers no payment. */
@RunWith(RobolectricTestRunner.class)
public class PayCashActivityTest {

    @Test
    public void aPreOrderTheServiceDoesNotAnswerShowsTheFailureAndNoPayButton() {
        JsonObject data = new JsonObject();
        data.addProperty("merTradeNo", "P2002");
        PreOrderInfo info = new PreOrderInfo();
        info.setData(data);
        PayCashActivity page = Robolectric.buildActivity(PayCashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayCashActivity.class)
                        .putExtra(PayCashActivity.EXTRA_DATA_INFO, (java.io.Serializable) info)).setup().get();

        assertEquals("获取支付信息失败！", ((TextView) page.findViewById(R.id.paycash_result_content)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.paycash_result_image).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.paycash_platform_list).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.button_paycash_immediately).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.paycash_result_count_down).getVisibility());
        assertFalse(PayCashActivity.statusData.isShown());
    }
}
