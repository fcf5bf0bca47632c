package o;

public class RichTextParser {
    public static com.quavivik.ralnotor.business.message.vo.RichText parse(com.quavivik.ralnotor.model.business.MessageVo a0) {
        return null;
    }
}
