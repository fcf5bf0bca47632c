/*
 * Builds CheckInfoNodeView from a node and the node after it, then reads the node's two text
 * views, once for a signed day and once for an unsigned day with a red packet.
 */
package com.quavivik.hjclass.checkin;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.CheckInBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A node of the check-in chain: the coins of a signed day, the red packet of an unsigned one, the day number. */
@RunWith(RobolectricTestRunner.class)
public class CheckInfoNodeViewTest {

    /**
     * A check-in node with a day number, a signed flag, a red-packet flag, and a coin amount held
     * as a string.
     */
    private static CheckInBean.CheckInNode node(int day, boolean signed, boolean redPacket, String coins) {
        CheckInBean.CheckInNode n = new CheckInBean.CheckInNode();
        n.continuousNumber = day;
        n.hasSigned = signed;
        n.hasXuebiPacket = redPacket;
        n.xuebiQuantity = coins;
        return n;
    }

    @Test
    public void showsCoinsOrTheRedPacketAndTheDay() {
        CheckInfoNodeView signed = new CheckInfoNodeView(RuntimeEnvironment.getApplication())
                .setNodes(node(2, true, true, "10.50"), node(3, false, false, "5"));
        // A signed node shows its coins with a plus sign and trailing zeros dropped (10.50 becomes
        // +10.5), even though it also has a red packet.
        assertEquals("+10.5", ((TextView) signed.findViewById(R.id.tv_node_text)).getText().toString());
        assertEquals("第2天", ((TextView) signed.findViewById(R.id.tv_node_mark)).getText().toString());

        CheckInfoNodeView unsigned = new CheckInfoNodeView(RuntimeEnvironment.getApplication())
                .setNodes(node(3, false, true, "5"), null);
        assertEquals("红包", ((TextView) unsigned.findViewById(R.id.tv_node_text)).getText().toString());
    }
}
