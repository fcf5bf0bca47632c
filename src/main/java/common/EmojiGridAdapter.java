// gen:ralnotor
package common;

public class EmojiGridAdapter {
    public EmojiGridAdapter(android.content.Context a0, java.util.List<com.quavivik.ralnotor.business.message.vo.ChatEmojiVO> a1) {
    }
    public EmojiGridAdapter() {
    }
}
