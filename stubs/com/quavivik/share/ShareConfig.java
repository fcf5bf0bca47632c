/* Stand-in for the share SDK (social sharing): which channels a share panel shows; all by default. */
package com.quavivik.share;

import java.util.EnumMap;
import java.util.Map;

public class ShareConfig {

    public static class ChannelConfig {
        public boolean isDisplayEnable = true;
    }

    private final Map<ShareChannel, ChannelConfig> channels = new EnumMap<>(ShareChannel.class);

    public ChannelConfig getChannelConfig(ShareChannel channel) {
        ChannelConfig c = channels.get(channel);
        if (c == null) {
            c = new ChannelConfig();
            channels.put(channel, c);
        }
        return c;
    }
}
