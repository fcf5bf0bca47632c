/*
 * Draws each MessageVo of a list held by reference into one inflated layout that has a tip line
 * and a message body. onBindViewHolder first resets what a reused holder may still show, then
 * picks a path: slip markers hide the whole row, recalled messages and tip types fill the tip
 * line, and everything else goes to bindBody. bindBody sets the side, head, name, notice button
 * and bubble, fills the content by type, then adds the send state and the long press that leads to
 * offerRecall. Taps are passed on to listeners the host sets; each one is checked for null only
 * when the tap happens.
 */
package o;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.ralnotor.business.message.vo.PictureVo;
import com.quavivik.ralnotor.business.message.vo.RewardTipVo;
import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list's rows over the fragment's message list: my messages on the right, others' on the
 * left with head and name; tip rows (loading -2, read-more 13, rewards 17, recalls) in the middle;
 * slip markers (11) take no room. Texts (1, 18, 12 notices) show their emoji, their app links open
 * through the listener's onSchemeAction; pictures (4, 19) their picture, voices (3) their state, files
 * (TYPE_FILE) their name and size, opened through gotoFileDownloadOrViewActivity. A notice (a message
 * with a notice id) offers "下次不再提示" (dismissNextTime) until it is dismissed. A long press on a
 * sent message offers its recall to the sender or a group manager; a failed one is sent again by its mark.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {
    /** The group authority to recall other members' messages. */
    public static final int AUTHORITY_RECALL = 2;
    /** A group file's message type (its GroupFileVo as JSON content). */
    public static final int TYPE_FILE = 20;
    private static final java.util.regex.Pattern LINK = java.util.regex.Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*://\\S+");

    /**
     * Host callbacks; isGroupChat decides whether others' names are shown and, together with
     * hasAuthority, whether a group manager may recall a message.
     */
    public interface OnChatItemListener {
        boolean isUserChat();

        boolean isGroupChat();

        boolean hasAuthority(int authority);

        void delItem(MessageVo message);

        void dismissNextTime(MessageVo messageVo);

        void onSchemeAction(String url);

        void sendTimeout(MessageVo message);

        void sendBroadCastMsg(String studyId, String msgId, String msgtype, String msglink, String msgtitle, String msgdigest);

        void gotoPhotoView(String url, ArrayList<String> urls);

        void gotoFileDownloadOrViewActivity(int groupId, String fileName, long fileSize, long fileId, String fileUrl);
    }

    public interface OnRecallListener {
        void onRecallAction(MessageVo messageVo);

        void onRecallReeditAction(MessageVo messageVo);
    }

    public interface OnVoiceListener {
        void downloadVoice(MessageVo messageVo);
    }

    public interface UserInfoProvider {
        ChatUserInfo getUserInfo(MessageVo messageVo);
    }

    private final Context context;
    /**
     * The caller's list itself, not a copy: the host must notify after changing it, and the
     * picture viewer reads it again on each tap.
     */
    private final List<MessageVo> messages;
    private OnChatItemListener onChatItemListener;
    private OnRecallListener onRecallListener;
    private OnVoiceListener onVoiceListener;
    /**
     * Receives code 3 when a head is tapped and code 6 when a voice message is tapped.
     */
    private GroupLiveCallback chatActionListener;
    private UserInfoProvider userInfoProvider;
    /**
     * When non-null, replaces the avatar of every System-domain message.
     */
    private String studyAvatar;
    private boolean hideUserShowName;
    private boolean mobileLiveMode;
    private int textColor;
    private int nickColor;
    private int linkColor;
    private int bubbleStyle;

    public ChatAdapter(Context context, List<MessageVo> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setOnChatItemListener(OnChatItemListener l) { onChatItemListener = l; }
    public void setOnRecallListener(OnRecallListener l) { onRecallListener = l; }
    public void setOnVoiceListener(OnVoiceListener l) { onVoiceListener = l; }
    public void setChatActionListener(GroupLiveCallback l) { chatActionListener = l; }
    public void setUserInfoProvider(UserInfoProvider p) { userInfoProvider = p; }
    public void setStudyAvatar(String avatar) { studyAvatar = avatar; }
    /** Others' names are not shown (a group that protects its users). */
    public void setHideUserShowName(boolean hide) { hideUserShowName = hide; }
    /** In a mobile live the rows show no heads. */
    public void setMobileLiveMode(boolean mobileLive) { mobileLiveMode = mobileLive; notifyDataSetChanged(); }
    /**
     * A colour of 0 leaves the layout's own colour. Unlike setMobileLiveMode, these setters do not
     * redraw, so only rows bound afterwards use the new value.
     */
    public void setTextColor(int color) { textColor = color; }
    public void setNickColor(int color) { nickColor = color; }
    public void setLinkColor(int color) { linkColor = color; }
    /** 0: the chat's bubbles; any other: no bubble (text over the live picture). */
    public void setBubbleStyle(int style) { bubbleStyle = style; }

    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and there is no view-type override, so any holder can be
        // reused for any message; that is why binding resets each part it may show.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.live_item_chat_message, parent, false));
    }

    private static boolean isMine(MessageVo vo) {
        // A message counts as mine only if it came from the User domain and its sender id equals
        // the signed-in user's id; System messages never do.
        return vo.getFromDomain() == MessageVo.DOMAIN.User && vo.getFromId() == AccountConfig.getInstance().getUserId();
    }

    /**
     * Uses the sender's user, nick and mark names when the sender object is a UserInfoVo;
     * otherwise it falls back to the numeric sender id.
     */
    private String senderName(MessageVo vo) {
        if (vo.getFromObject() instanceof UserInfoVo) {
            UserInfoVo user = (UserInfoVo) vo.getFromObject();
            return UserNameFormatter.format(vo.getFromId(), user.getUserName(), user.getNickName(), user.getMarkName(), "");
        }
        return String.valueOf(vo.getFromId());
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        final MessageVo vo = messages.get(position);
        // A reused holder may have been hidden as a slip marker or may still carry a re-edit tap
        // on its tip, so both are cleared before the paths below.
        h.itemView.setVisibility(View.VISIBLE);
        h.tip.setVisibility(View.GONE);
        h.body.setVisibility(View.GONE);
        h.tip.setOnClickListener(null);
        int type = vo.getContentType();
        if (type == 11) {
            h.itemView.setVisibility(View.GONE);
            return;
        }
        // Checked before the content type, so a recalled picture or voice message shows only the
        // recall tip.
        if (vo.getProperty() == MessageVo.PROPERTY.Recall) {
            bindRecalled(h, vo);
            return;
        }
        // Type -2 shows a fixed loading text. Type 17 shows its reward tip when the content object
        // is a RewardTipVo, and otherwise its raw content, as type 13 always does.
        if (type == -2 || type == 13 || type == 17) {
            h.tip.setVisibility(View.VISIBLE);
            if (type == -2) {
                h.tip.setText(R.string.live_chat_loading);
            } else if (type == 17 && vo.getContentObject() instanceof RewardTipVo) {
                h.tip.setText(((RewardTipVo) vo.getContentObject()).getRewardTip());
            } else {
                h.tip.setText(vo.getContent());
            }
            return;
        }
        bindBody(h, vo, position);
    }

    private void bindRecalled(Holder h, final MessageVo vo) {
        h.tip.setVisibility(View.VISIBLE);
        if (vo.getOperatorId() == AccountConfig.getInstance().getUserId()) {
            boolean text = vo.getContentType() == 1 || vo.getContentType() == 18 || vo.getContentType() == 12;
            if (text && isMine(vo)) {
                h.tip.setText(context.getString(R.string.live_chat_recall_by_me) + " " + context.getString(R.string.live_chat_recall_reedit));
                h.tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRecallListener != null) {
                            onRecallListener.onRecallReeditAction(vo);
                        }
                    }
                });
            } else {
                h.tip.setText(R.string.live_chat_recall_by_me);
            }
        } else {
            h.tip.setText(context.getString(R.string.live_chat_recall_by_other, senderName(vo)));
        }
    }

    private void bindBody(final Holder h, final MessageVo vo, int position) {
        final boolean mine = isMine(vo);
        h.body.setVisibility(View.VISIBLE);
        // Right-to-left direction mirrors the same row, so my messages sit on the right without a
        // second layout.
        h.body.setLayoutDirection(mine ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        h.head.setVisibility(mobileLiveMode ? View.GONE : View.VISIBLE);
        String avatar = vo.getFromObject() instanceof UserInfoVo ? ((UserInfoVo) vo.getFromObject()).getAvatar() : null;
        if (vo.getFromDomain() == MessageVo.DOMAIN.System && studyAvatar != null) {
            avatar = studyAvatar;
        }
        // In mobile live mode, or when there is no avatar, the default head image is set instead
        // of a loaded one.
        if (!mobileLiveMode && !TextUtils.isEmpty(avatar)) {
            ImageLoader.load(h.head, avatar);
        } else {
            h.head.setImageResource(R.drawable.live_chat_head_default);
        }
        h.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatActionListener != null) {
                    chatActionListener.onAction(vo, 3);
                }
            }
        });
        // The name is set even when hidden. It is shown only for others' messages in a group chat,
        // and only when names are not hidden.
        boolean showNick = !mine && !hideUserShowName && onChatItemListener != null && onChatItemListener.isGroupChat();
        h.nick.setVisibility(showNick ? View.VISIBLE : View.GONE);
        h.nick.setText(senderName(vo));
        if (nickColor != 0) {
            h.nick.setTextColor(nickColor);
        }
        // Clears the previous message's content views and taps before the type decides which of
        // them to use again.
        h.text.setVisibility(View.GONE);
        h.text.setOnClickListener(null);
        h.text.setClickable(false);
        h.picture.setVisibility(View.GONE);
        h.content.setOnClickListener(null);
        bindNotice(h, vo);
        // Any non-zero bubbleStyle sets background resource 0, which removes the bubble; otherwise
        // mine and others' use different bubbles.
        h.content.setBackgroundResource(bubbleStyle != 0 ? 0 : mine ? R.drawable.live_chat_bubble_mine : R.drawable.live_chat_bubble_other);
        int type = vo.getContentType();
        // Types 4 and 19 are pictures, 3 and 16 voices, TYPE_FILE a file. Every other type,
        // including unknown ones, is drawn as text.
        if (type == 4 || type == 19) {
            bindPicture(h, vo);
        } else if (type == 3 || type == 16) {
            bindVoice(h, vo);
        } else if (type == TYPE_FILE) {
            bindFile(h, vo);
        } else {
            h.text.setVisibility(View.VISIBLE);
            if (textColor != 0) {
                h.text.setTextColor(textColor);
            }
            if (linkColor != 0) {
                h.text.setLinkTextColor(linkColor);
            }
            String text = vo.getContent();
            // Type 24 shows a fixed sticker label and type 1 its raw content. Other text types use
            // RichTextParser's display content, and keep the raw content if parsing gives null.
            if (type == 24) {
                text = context.getString(R.string.live_chat_sticker);
            } else if (type != 1) {
                com.quavivik.ralnotor.business.message.vo.RichText rich = RichTextParser.parse(vo);
                text = rich != null ? rich.getDisplayContent() : text;
            }
            // Links are found on the formatted text, and spans are added to that same builder
            // before it is set. The movement method is cleared when there is no link, so a reused
            // view does not keep it.
            SpannableStringBuilder shown = TextFormatter.format(context, text);
            boolean linked = links(shown);
            h.text.setText(shown);
            h.text.setMovementMethod(linked ? LinkMovementMethod.getInstance() : null);
        }
        MessageVo.SENDSTATUS status = vo.getSendStatus();
        // Only my own messages show state: a spinner while sending, uploading or being recalled,
        // or a fail mark after an Err or UploadFail, whose tap goes to sendTimeout.
        boolean failed = status == MessageVo.SENDSTATUS.Err || status == MessageVo.SENDSTATUS.UploadFail;
        h.sending.setVisibility(mine && (status == MessageVo.SENDSTATUS.Ing || status == MessageVo.SENDSTATUS.Uploading
                || vo.getProperty() == MessageVo.PROPERTY.Recalling) ? View.VISIBLE : View.GONE);
        h.fail.setVisibility(mine && failed ? View.VISIBLE : View.GONE);
        h.fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChatItemListener != null) {
                    onChatItemListener.sendTimeout(vo);
                }
            }
        });
        h.content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns whether the long press was used; when no recall is offered, false leaves
                // the press to the view.
                return offerRecall(vo, mine);
            }
        });
    }

    /** Hands each link (scheme://...) of the text to the listener's onSchemeAction when tapped; whether there was one. */
    private boolean links(SpannableStringBuilder text) {
        // Every match gets its own span carrying its own url; found turns true on the first match.
        java.util.regex.Matcher m = LINK.matcher(text);
        boolean found = false;
        while (m.find()) {
            found = true;
            final String url = m.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onChatItemListener != null) {
                        onChatItemListener.onSchemeAction(url);
                    }
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return found;
    }

    private void bindNotice(final Holder h, final MessageVo vo) {
        // Offered only for a message with a non-zero notice id that ChatCache does not yet list as
        // dismissed, keyed by category, subject domain, subject id and server message id.
        boolean offer = vo.getNoticeId() != 0 && !ChatCache.getInstance().isNoticeDismissed(vo.getCategory().getValue(),
                vo.getSubjectDomain().getValue(), vo.getSubjectId(), vo.getServerMsgId());
        h.notice.setVisibility(offer ? View.VISIBLE : View.GONE);
        h.notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChatItemListener != null) {
                    onChatItemListener.dismissNextTime(vo);
                    // Redraws every row; the button disappears only once ChatCache reports this
                    // notice as dismissed, which depends on what dismissNextTime does.
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void bindFile(Holder h, MessageVo vo) {
        final com.quavivik.ralnotor.business.message.vo.GroupFileVo file = MessageBuilder.getFileVo(vo);
        h.text.setVisibility(View.VISIBLE);
        // With no file data, the text stays visible but gets no new text and no tap.
        if (file == null) {
            return;
        }
        h.text.setText(context.getString(R.string.live_chat_file, file.getFileName(),
                android.text.format.Formatter.formatShortFileSize(context, file.getFileSize())));
        h.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChatItemListener != null) {
                    onChatItemListener.gotoFileDownloadOrViewActivity(file.getGroupId(), file.getFileName(),
                            file.getFileSize(), file.getFileId(), file.getFileUrl());
                }
            }
        });
    }

    private boolean offerRecall(final MessageVo vo, boolean mine) {
        // Only a message that was sent successfully can be recalled, and only when a recall
        // listener is set.
        if (vo.getSendStatus() != MessageVo.SENDSTATUS.Succ || onRecallListener == null) {
            return false;
        }
        // Someone else's message can be recalled only in a group chat by a member who holds
        // AUTHORITY_RECALL.
        boolean manager = onChatItemListener != null && onChatItemListener.isGroupChat()
                && onChatItemListener.hasAuthority(AUTHORITY_RECALL);
        if (!mine && !manager) {
            return false;
        }
        new BottomItemDialog.Builder().setContext(context)
                .setItems(new String[]{context.getString(R.string.live_chat_recall), context.getString(R.string.live_action_cancel)})
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        // Item 0 is the recall; item 1, cancel, just closes the dialog.
                        if (index == 0) {
                            onRecallListener.onRecallAction(vo);
                        }
                    }
                }).build().show();
        return true;
    }

    private static String pictureAddress(PictureVo picture) {
        if (!TextUtils.isEmpty(picture.getUploadUrl())) {
            return picture.getUploadUrl();
        }
        return "file://" + picture.getLocalPicPath();
    }

    private void bindPicture(Holder h, final MessageVo vo) {
        final PictureVo picture = MessageBuilder.getPictureVo(vo);
        h.picture.setVisibility(View.VISIBLE);
        if (picture == null) {
            return;
        }
        ImageLoader.load(h.picture, pictureAddress(picture));
        h.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChatItemListener == null) {
                    return;
                }
                ArrayList<String> urls = new ArrayList<>();
                // Gathers the pictures of the whole list in list order at tap time, skipping those
                // without picture data, and opens the viewer at the tapped picture.
                for (MessageVo m : messages) {
                    if (m.getContentType() == 4 || m.getContentType() == 19) {
                        PictureVo p = MessageBuilder.getPictureVo(m);
                        if (p != null) {
                            urls.add(pictureAddress(p));
                        }
                    }
                }
                onChatItemListener.gotoPhotoView(pictureAddress(picture), urls);
            }
        });
    }

    private void bindVoice(Holder h, final MessageVo vo) {
        h.text.setVisibility(View.VISIBLE);
        // Type 16 only shows the recording text and gets no tap.
        if (vo.getContentType() == 16) {
            h.text.setText(R.string.live_chat_voice_recording);
            h.text.setOnClickListener(null);
            return;
        }
        final VoiceResourceInfo info = MessageBuilder.getVoiceResourceInfo(vo);
        // Priority: a failed download, then playing, then an unplayed message from someone else
        // (play status 0), else the plain voice label.
        int text = R.string.live_chat_voice;
        if (info != null && info.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Err) {
            text = R.string.live_chat_voice_download_failed;
        } else if (info != null && info.playstatus == VoiceResourceInfo.PLAYSTATUS.PLAYING) {
            text = R.string.live_chat_voice_playing;
        } else if (!isMine(vo) && vo.getVoicePlayStatus() == 0) {
            text = R.string.live_chat_voice_unplayed;
        }
        h.text.setText(text);
        h.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the download state as it was at bind time: a failed download is fetched
                // again, and anything else is handed to the chat action listener.
                if (info != null && info.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Err) {
                    if (onVoiceListener != null) {
                        onVoiceListener.downloadVoice(vo);
                    }
                } else if (chatActionListener != null) {
                    chatActionListener.onAction(vo, 6);
                }
            }
        });
    }

    /**
     * Looks up each part of the row once, when the holder is created, so binding only sets values.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView tip;
        final LinearLayout body;
        final ImageView head;
        final TextView nick;
        final View content;
        final TextView text;
        final ImageView picture;
        final ProgressBar sending;
        final ImageView fail;
        final TextView notice;

        Holder(View v) {
            super(v);
            tip = (TextView) v.findViewById(R.id.tv_chat_tip);
            body = (LinearLayout) v.findViewById(R.id.ll_chat_body);
            head = (ImageView) v.findViewById(R.id.iv_chat_head);
            nick = (TextView) v.findViewById(R.id.tv_chat_nick);
            content = v.findViewById(R.id.ll_chat_content);
            text = (TextView) v.findViewById(R.id.tv_chat_text);
            picture = (ImageView) v.findViewById(R.id.iv_chat_picture);
            sending = (ProgressBar) v.findViewById(R.id.pb_chat_sending);
            fail = (ImageView) v.findViewById(R.id.iv_chat_fail);
            notice = (TextView) v.findViewById(R.id.tv_chat_notice_dismiss);
        }
    }
}
