// gen:ralnotor
package o;

public class MessageBuilder {
    public static Object buildMessage(int a0, int a1, long a2) {
        return null;
    }
    public Object buildStickerMessage(com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement a0, int a1, long a2) {
        return null;
    }
    public Object buildTextMessage(com.quavivik.ralnotor.business.message.vo.RichText a0, java.lang.String a1, int a2, int a3, long a4) {
        return null;
    }
    public static Object getPictureVo(com.quavivik.ralnotor.model.business.MessageVo a0) {
        return null;
    }
    public static void getVoiceResourceInfo(com.quavivik.ralnotor.model.business.MessageVo a0) {}
}
