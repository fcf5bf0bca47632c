/* Stand-in for the share SDK (social sharing): the outcome of one share. */
package common;

import com.quavivik.share.ShareChannel;

public class ShareResult {
    public final ShareChannel channel;
    public final String message;

    public ShareResult(ShareChannel channel, String message) {
        this.channel = channel;
        this.message = message;
    }
}
