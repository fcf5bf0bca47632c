package o;

import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.model.business.MessageVo;

/** The rich text of a message: its content object, or its JSON content (types other than plain text). */
public final class RichTextParser {
    private RichTextParser() {
    }

    public static RichText parse(MessageVo vo) {
        if (vo.getContentObject() instanceof RichText) {
            return (RichText) vo.getContentObject();
        }
        if (vo.getContentType() == 1 || vo.getContent() == null) {
            return vo.getContent() == null ? null : new RichText(vo.getContent(), false, null);
        }
        try {
            return JsonUtils2.fromJson(vo.getContent(), RichText.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
