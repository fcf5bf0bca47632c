package o;

public class JsonUtils2 {
    public static com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo fromJson(java.lang.String a0, java.lang.Class<com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo> a1) {
        return null;
    }
    public static java.lang.String toJson(com.quavivik.ralnotor.business.message.vo.PictureVo a0) {
        return null;
    }
    public static java.lang.String toJson(com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo a0) {
        return null;
    }
}
