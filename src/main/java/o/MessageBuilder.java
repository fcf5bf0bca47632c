package o;

import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.PictureVo;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;

/**
 * Builds the messages I send to a conversation (from me, unread-free, sending) and reads the
 * picture, voice and file content of a message, from its content object or its JSON content.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    /** A message of the type to the subject: the category follows the domain (user: chat, group: group chat, study circle). */
    public static MessageVo buildMessage(int contentType, int subjectDomain, long subjectId) {
        MessageVo vo = new MessageVo();
        MessageVo.DOMAIN domain = MessageVo.DOMAIN.fromValue(subjectDomain);
        vo.setContentType(contentType);
        vo.setFromDomain(MessageVo.DOMAIN.User);
        vo.setFromId(AccountConfig.getInstance().getUserId());
        UserInfoVo me = new UserInfoVo();
        me.setUserId(AccountConfig.getInstance().getUserId());
        me.setUserName(UserIdProvider.getInstance().getUserName());
        me.setNickName(UserIdProvider.getInstance().getAlias());
        vo.setFromObject(me);
        vo.setToDomain(domain);
        vo.setToId(subjectId);
        vo.setSubjectDomain(domain);
        vo.setSubjectId(subjectId);
        if (domain == MessageVo.DOMAIN.Group) {
            vo.setCategory(MessageVo.CATEGORY.GroupChat);
        } else if (domain == MessageVo.DOMAIN.Study) {
            vo.setCategory(MessageVo.CATEGORY.Study);
        } else {
            vo.setCategory(MessageVo.CATEGORY.Chat);
        }
        vo.setCreateTime(System.currentTimeMillis());
        vo.setReadStatus(MessageVo.READSTATUS.Read);
        vo.setSendStatus(MessageVo.SENDSTATUS.Ing);
        return vo;
    }

    /** A text (type 1: the text itself) or a rich text with @-mentions (other types: its JSON). */
    public static MessageVo buildTextMessage(RichText rich, String content, int contentType, int subjectDomain, long subjectId) {
        MessageVo vo = buildMessage(contentType, subjectDomain, subjectId);
        vo.setContentObject(rich);
        vo.setContent(contentType == 1 ? content : JsonUtils2.toJson(rich));
        return vo;
    }

    /** A sticker (type 24), its element as JSON. */
    public static MessageVo buildStickerMessage(EmoticonStickerElement sticker, int subjectDomain, long subjectId) {
        MessageVo vo = buildMessage(24, subjectDomain, subjectId);
        vo.setContentObject(sticker);
        vo.setContent(JsonUtils2.toJson(sticker));
        return vo;
    }

    public static PictureVo getPictureVo(MessageVo vo) {
        return content(vo, PictureVo.class);
    }

    public static com.quavivik.ralnotor.business.message.vo.GroupFileVo getFileVo(MessageVo vo) {
        return content(vo, com.quavivik.ralnotor.business.message.vo.GroupFileVo.class);
    }

    public static VoiceResourceInfo getVoiceResourceInfo(MessageVo vo) {
        return content(vo, VoiceResourceInfo.class);
    }

    /** The message's content as the type: its content object when it is one, else read from its JSON content. */
    private static <T> T content(MessageVo vo, Class<T> type) {
        return type.isInstance(vo.getContentObject()) ? type.cast(vo.getContentObject()) : read(vo.getContent(), type);
    }

    private static <T> T read(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JsonUtils2.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
