package o;

public class MessageBuilder {
    public static com.quavivik.ralnotor.model.business.MessageVo buildMessage(int a0, int a1, long a2) {
        return null;
    }
    public com.quavivik.ralnotor.model.business.MessageVo buildStickerMessage(com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement a0, int a1, long a2) {
        return null;
    }
    public com.quavivik.ralnotor.model.business.MessageVo buildTextMessage(com.quavivik.ralnotor.business.message.vo.RichText a0, java.lang.String a1, int a2, int a3, long a4) {
        return null;
    }
    public static com.quavivik.ralnotor.business.message.vo.PictureVo getPictureVo(com.quavivik.ralnotor.model.business.MessageVo a0) {
        return null;
    }
    public static com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo getVoiceResourceInfo(com.quavivik.ralnotor.model.business.MessageVo a0) {
        return null;
    }
}
