/*
 * Shows one conversation's messages (user, group or study domain) in a RecyclerView, and handles
 * sending, resending, paging through history, voice recording and playback, and recalls for that
 * conversation. onActivityCreated reads the category, subject id and subject domain from the
 * arguments. Those three values key every notifier registration, store query and service call, and
 * the same listeners are removed in onPause when the activity is finishing, or else in
 * onDestroyView. All rows live in mMessageVoList, which ChatAdapter shares, so each change to it
 * is followed by the matching adapter notify call. A message created here takes the last row's
 * server id and that row's subSn plus one, is inserted into the message store, and is then sent
 * through the message service with sendMessageCallback. Picture and voice messages first go
 * through an upload step, driven by the upload service or by VoiceEvent codes, with mVoiceCacheMap
 * mapping message id strings to their rows.
 */
package com.quavivik.ralnotor.module.message.ui;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.api.im.notice.model.BooleanVO;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.FileInfoVo;
import com.quavivik.ralnotor.business.message.vo.PictureVo;
import com.quavivik.ralnotor.business.message.vo.RewardTipVo;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupFlowerPresentVo;
import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.business.tgroup.reward.object.TGroupGiftNtfVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.RecallInfo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoItem;
import com.quavivik.ralnotor.model.business.UserInfoItem2;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.remote.http.ImageUploadHost;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.recyclerview.layoutmanager.RecyclerViewLinearLayoutManager;
import com.quavivik.common.preference.PreferenceHelper;
import com.tencent.smtt.sdk.TbsReaderView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import o.AccountConfig;
import o.ApiFactory;
import o.BiReporter;
import o.CallbackWrapper;
import o.ChatAdapter;
import o.ChatCache;
import o.ChatMessageHandler;
import o.ChatPageTracker;
import o.ChatRefreshObservable;
import o.ChatUiConfig;
import o.ChatUserDelegate;
import o.ChatUserInfo;
import o.DataCallback;
import io.reactivex.observers.DisposableObserver;
import o.EmojiHelper;
import o.ErrorCodeHandler;
import o.ErrorMessageResolver;
import o.EventTracker;
import o.FieldAlias;
import o.FileCheckResult;
import o.FileCheckService;
import o.FileOpenService;
import o.FileTypeUtils;
import o.GroupIdentityManager;
import o.GroupInfoManager;
import o.GroupInfoObservable;
import o.GroupLiveCallback;
import o.GroupNoticeService;
import o.HeadsetMonitor;
import o.ImageCompressor;
import o.InteractionManager;
import o.IoScheduler2;
import o.JsonUtils2;
import o.LiveSessionManager;
import o.Logger3;
import o.MessageBuilder;
import o.MicPermissionLauncher;
import common.NoticeApi;
import android.support.annotation.Nullable;
import o.OnHidePanelAndKeyboardListener;
import o.PhotoViewService;
import o.PromptDialog;
import o.RequestCallback2;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import o.RxRequestHelper;
import o.RxSubscriber;
import common.UrlRouter;
import o.SensitiveFailureObservable;
import o.ServiceLocator;
import org.greenrobot.eventbus.Subscribe;
import o.TimeUtils;
import o.ToastMaker;
import o.UploadProgressListener;
import o.UserIdProvider;
import o.UserInfoCallback;
import o.UserNameFormatter;
import o.VoicePlayReport;
import o.VoicePresenter;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives list touches in onTouch, row callbacks from the adapter, and java.util.Observer updates
 * from the observables registered in addGroupObserver. All of these read and write the same
 * mMessageVoList and adapter.
 */
public class ChatFragment extends AbstractFragment implements View.OnTouchListener,
		ChatAdapter.OnChatItemListener, Observer, ChatAdapter.OnRecallListener,
		ChatAdapter.OnVoiceListener {
	/**
	 * Codes for chatHandler messages. ChatHandler.handleMessage acts on the load, scroll and
	 * sensitive-failure codes. onDestroyView removes pending messages for all five codes, so none
	 * of them runs after the view is gone.
	 */
	private static final int WHAT_LOAD_DATA = 1;
	private static final int WHAT_SCROOL_DATA = 2;
	private static final int WHAT_UPDATE_CHAT_PANEL = 3;
	private static final int WHAT_REQUEST_USER_HEAD = 4;
	private static final int WHAT_SHOW_SENSITIVE_FAILURE = 5;

	/**
	 * Delays in milliseconds for chatHandler. The top-of-list history load waits 500 after its
	 * loading row is inserted, and a delayed scroll to the bottom waits 50.
	 */
	private static final int LOAD_TIME_DELAY = 500;
	private static final int SCROLL_TIME_DELAY = 50;

	/**
	 * Trim rule used by clearCacheData: once the list holds 2000 rows while the view is at the
	 * bottom, the oldest 1000 are dropped. So 2000 rows become 1000, and 2350 rows become 1350.
	 */
	private static final int MESSAGE_CLEAR_NUM = 1000; // 超过最大数时清除的记录条数
	private static final int MESSAGE_MAX_NUM = 2000; // 保存的聊天消息最大数
	/**
	 * Caps both the number of older messages the unread banner requests and the count its text
	 * shows. A count of 199 or more is shown as the string "199+".
	 */
	private static final int UNREAD_MESSAGE_LIMIT = 199;
	private static final String UNREAD_MESSAGE_LIMIT_UPPER = UNREAD_MESSAGE_LIMIT + "+";
	/**
	 * Default page size. mRequestMessageSize is reset to this value before each scroll-triggered
	 * page and before a full reload.
	 */
	private static final int PAGE_SIZE = 12;

	private View rootView = null;
	/**
	 * 聊天消息列表
	 */
	private RecyclerView mRecyclerView;
	/**
	 * 列表的加载视图
	 */
	private View mContentLoadingView;
	private ImageView mContentLoadingIv;

	/**
	 * 聊天列表的数据源
	 */
	private List<MessageVo> mMessageVoList = Collections
			.synchronizedList(new ArrayList<>());
	/**
	 * Holds this fragment through a weak reference, so a delayed load or scroll message still in
	 * the queue does not keep the fragment reachable. Messages that arrive after the fragment is
	 * collected are dropped.
	 */
	private ChatHandler chatHandler = new ChatHandler(this);
	/**
	 * 是否正在加载消息
	 */
	private boolean isLoading;
	/**
	 * 消息聊天的适配器
	 */
	private ChatAdapter mChatAdapter;
	/**
	 * Maps String.valueOf(local message id) to a voice row whose download, upload or playback is
	 * in progress. The VoiceEvent handlers look rows up here by VoiceResourceInfo.id. In onVoice
	 * an entry is removed only after a successful upload has been sent.
	 */
	private final Map<String, MessageVo> mVoiceCacheMap = new ConcurrentHashMap<>();
	/**
	 * True while the last row is visible. It decides whether new rows scroll into view or raise
	 * the new-message banner, and whether clearCacheData may drop old rows.
	 */
	private boolean mIsScrollBottom = true; // 列表是否在底部
	/**
	 * Text send limits checked in sendMessage(RichText, int). An emoji count above SendEmojiMax,
	 * or display text longer than SendContentMax characters, is rejected with a toast; with the
	 * default, 1001 characters fail.
	 */
	private int SendEmojiMax = Integer.MAX_VALUE; // 发送的表情的最大数

	private int SendContentMax = 1000; // 发送输入框内容的最大长度
	/**
	 * Read from the extra_chat_from_live argument and changed by switchActiveMode. When true, text
	 * sending skips the login prompt, group sends must pass hasGroupAuthority, and voice resends
	 * are refused.
	 */
	private boolean isActiveMode = false;
	/**
	 * Set when a load returns an empty batch, after which the scroll listener stops starting
	 * history loads at the top. A massive list change resets it before reloading.
	 */
	private boolean mIsMessageLoadFull = false; // 没有更多历史消息
	private boolean mIsChatAllow = true; // 是否允许发言
	private final String TAG = ChatFragment.class.getSimpleName();
	private final int SECOND_UNIT = 1000;
	private boolean isDrawOpen = false; // 输入框扩展面板是否打开
	private boolean mIsAtAll = false;
	private int mMsgSubjectDomain;
	private long mMsgSubjectId;
	private int mMsgCategory;
	private String mStudyAvatar;
	private DisplayMetrics mDisplayMetrics; // 用于计算图片的逻辑宽高
	/**
	 * Read by getMessageList when its observable is subscribed, so callers must set it before the
	 * call. It holds either the page size, for scroll loads and reloads, or the capped unread gap,
	 * for the banner.
	 */
	private int mRequestMessageSize = PAGE_SIZE; // 每次请求的条数
	/**
	 * Grows by each batch size in handleMessageAfterAcquire; a read-more row added to a history
	 * batch is not counted. It is compared with mUnReadMessageCount to place and hide the unread
	 * banner.
	 */
	private int mShowMessageCountInEntryTime = 0; // 进入聊天后已加载的消息个数
	private int mUnReadMessageCount; // 初次进入聊天的未读消息个数
	private RelativeLayout mRlUnReadMessage;
	private TextView mTvNewMessage;
	private TextView mTvUnReadMessage; // 显示未读消息的个数
	/**
	 * Play status of the voice row the user last tapped, copied in playVoice. While it is 1,
	 * automatic playback of the next row stops; playFinish sets it back to 1.
	 */
	private int mTouchVoicePlayStatus = 1; // 手动触发播放的语音的播放状态
	/**
	 * Local id of the row that last reported PLAYING. resetPlayingVoiceMessage stops that row on
	 * pause, on going to the background and on destroy.
	 */
	private int mPlayingMessageId; // 正在播放语音的消息
	private boolean mHasShowHeadSetToast = false; // 当前播放是否已经提示过使用耳机
	/**
	 * Set in onPause when the activity is finishing and the listeners have already been removed,
	 * so that onDestroyView does not remove them a second time.
	 */
	private boolean hasUnregister = false; // 是否已经解除观察者注册
	private ChatUserDelegate chatUserDelegate;
	private OnHidePanelAndKeyboardListener mOnHidePanelAndKeyboardListener;
	/**
	 * Raw Y of the last ACTION_DOWN on the list. It stays -1 until the first touch, which lets
	 * setDrawOpenStatus tell whether the user has touched the list yet.
	 */
	float mLastY = -1.0F;
	private boolean isAllowSendPic; // 是否允许发送图片
	private boolean mIsEmojiAllow; // 是否允许发送表情
	private RecallActionListener mRecallActionListener;
	private GroupLiveCallback mOnChatUserClickListener;
	private NoticeApi mNoticeApi = ApiFactory.create(NoticeApi.class);
	/**
	 * Set by inject(), which also attaches this fragment as the presenter's view. Every use in
	 * this class checks for null before posting a VoiceEvent.
	 */
	@NonNull
	VoicePresenter mIPresenter;

	/**
	 * Receives the request to re-edit a recalled message; onRecallReeditAction forwards it from
	 * the adapter.
	 */
	public static interface RecallActionListener {
		void onRecallReeditAction(MessageVo messageVo);
	}

	/**
	 * Told about each message right after doRealSendMessage hands it to the message service.
	 */
	private ChatMessageHandler messageHandler;

	/**
	 * 历史撤回记录
	 */
	private SparseArray<RecallInfo> mRecallHistoryArray;

	/**
	 * Adapter callbacks. The kind of chat is decided only by the subject domain taken from the
	 * arguments.
	 */
	@Override
	public boolean isUserChat() {
		return mMsgSubjectDomain == MessageVo.DOMAIN.User.getValue();
	}

	@Override
	public boolean isGroupChat() {
		return mMsgSubjectDomain == MessageVo.DOMAIN.Group.getValue();
	}

	/**
	 * Delegates to the group identity manager, passing this chat's subject id and the logged-in
	 * user's id.
	 */
	@Override
	public boolean hasAuthority(int authority) {
		return GroupIdentityManager.INSTANCE.hasAuthority(mMsgSubjectId, AccountConfig
				.getInstance().getUserId(), authority);
	}

	/**
	 * Applies each color only when it is non-zero, so zero keeps the adapter's current color; the
	 * bubble style is always applied. The adapter is created in initData, so this must run after
	 * onActivityCreated.
	 */
	public void config(ChatUiConfig config) {
		if (config.getTextColor() != 0) {
			mChatAdapter.setTextColor(config.getTextColor());
		}
		if (config.getNickColor() != 0) {
			mChatAdapter.setNickColor(config.getNickColor());
		}
		if (config.getLinkColor() != 0) {
			mChatAdapter.setLinkColor(config.getLinkColor());
		}
		mChatAdapter.setBubbleStyle(config.getBubbleStyle());
	}

	public void handleMessage(ChatMessageHandler handler) {
		this.messageHandler = handler;
	}

	/**
	 * The delegate is always stored and is later used by requestUserHeadListFromHttp. The
	 * adapter's user info provider is installed only if the adapter already exists, so a delegate
	 * set before onActivityCreated affects only head requests. The provider looks users up by the
	 * sender id as a string.
	 */
	public void handleUserDelegate(ChatUserDelegate delegate) {
		this.chatUserDelegate = delegate;
		if (mChatAdapter != null) {
			mChatAdapter.setUserInfoProvider(new ChatAdapter.UserInfoProvider() {
				@Override
				public ChatUserInfo getUserInfo(MessageVo messageVo) {
					return chatUserDelegate.getUserInfo(String.valueOf(messageVo.getFromId()));
				}
			});
		}
	}

	/**
	 * initData hands this listener to the adapter only once, so it must be set before
	 * onActivityCreated to reach the rows. onDestroyView clears it from the adapter.
	 */
	public void setChatActionListener(GroupLiveCallback listener) {
		this.mOnChatUserClickListener = listener;
	}

	/**
	 * The inflated root view is kept across view recreation. When it is reused, it is first
	 * detached from its old parent, because a view may have only one parent when it is returned
	 * again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.live_frag_chat2, container,
					false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return rootView;
	}

	/**
	 * The order of steps matters. The arguments fix the category, subject id and domain that every
	 * later call uses as keys. The slip marker is stored before initData starts the first load.
	 * initView must run before initData, because the adapter is attached to the RecyclerView found
	 * there. Listeners are registered last. getArguments() must not be null.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();

		mMsgCategory = args.getInt("extra_category");
		mMsgSubjectId = args.getLong("extra_subject_id");
		mMsgSubjectDomain = args.getInt("extra_subject_domain");
		if (mMsgSubjectDomain == MessageVo.DOMAIN.Study.getValue()) {
			mStudyAvatar = args.getString("extra_study_avatar");
		}

		isActiveMode = args.getBoolean("extra_chat_from_live");

		// The subject id is cast to int for the mic controller and the conversation manager, so an
		// id above Integer.MAX_VALUE would wrap.
		ChatPageTracker.INSTANCE.onEnter(mMsgSubjectId);
		handleLocalMessage(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId);

		initView();
		initData();

		if (MicPermissionLauncher.getInstance().getController() != null) {
			MicPermissionLauncher.getInstance().getController()
					.onChatCreated((int) mMsgSubjectId);
		}

		registerUINotify();
		addGroupObserver();
		addForegroundListener();

		InteractionManager.getInstance().getConversationManager()
				.enterConversation((int) mMsgSubjectId, mMsgCategory,
						mMsgSubjectDomain, 1);
		InteractionManager.getInstance().getConversationManager()
				.refreshUnreadCount(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId);
		GroupNoticeService noticeService = ServiceLocator.getInstance()
				.getService(GroupNoticeService.class);
		if (noticeService != null) {
			noticeService.showGroupNotice(getContext(), mMsgSubjectId, false);
		}
		InteractionManager.getInstance()
				.getMessageNotifier().setChatPageClosed(false);
	}

	/**
	 * Called from onDestroyView. If rows are shown but the conversation store has no entry for
	 * this chat, the last row is marked read and passed to updateConversation. With an empty list
	 * nothing happens.
	 */
	private void checkConversationMessage() {
		if (mMessageVoList.size() > 0) {
			ConversationVo vo = InteractionManager
					.getInstance().getConversationStore().findConversation(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId);
			if (vo == null) {
				MessageVo messageVo = mMessageVoList.get(mMessageVoList.size() - 1);
				messageVo.setReadStatus(MessageVo.READSTATUS.Read);
				updateConversation(messageVo);
			}
		}
	}

	/**
	 * Registered in onActivityCreated and removed in onDestroyView. Its onBackground stops any
	 * voice that is playing.
	 */
	private void addForegroundListener() {
		HeadsetMonitor.getInstance(getApplicationContext()).addForegroundListener(foregroundListener);
	}

	private void delForegroundListener() {
		HeadsetMonitor.getInstance(getApplicationContext()).removeForegroundListener(foregroundListener);
	}

	/**
	 * @param isSlip 是否是上滑
	 */
	public void handleClassGroup(int category, int subjectDomain,
			long subjectId, boolean isSlip) {

		// Only a slip in a group chat does anything. A slip marker is stored first, then the list
		// is cleared and reloaded from the newest end (Long.MAX_VALUE, Integer.MAX_VALUE). Each
		// successful batch refreshes the unread count; failures are ignored.
		if (category == MessageVo.CATEGORY.GroupChat.getValue() && isSlip) {
			fillLocalSlipMessage(category, subjectDomain, subjectId);
			getMessageList(false, false, Long.MAX_VALUE, Integer.MAX_VALUE, new RequestCallback2() {

				@Override
				public void onSuccess(Object object) {
					onGroupResult((Boolean) object);
				}

				@Override
				public void onFail(Integer resultCode, String resultMsg) {
				}

				// getMessageList passes true for every batch, so the unread count is refreshed
				// once per batch.
				public void onGroupResult(Boolean result) {
					if (result) {
						InteractionManager.getInstance().getConversationManager()
								.refreshUnreadCount(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId);
					}
				}
			});
		}
	}

	/**
	 * 向本地插入滑动消息标记
	 * @param category
	 * @param subjectDomain
	 * @param subjectId
	 */
	private void fillLocalSlipMessage(int category, int subjectDomain,
			long subjectId) {
		MessageVo messageVo;
		List<MessageVo> localList;
		List<MessageVo> localListSlip;
		localListSlip = new ArrayList<MessageVo>();
		// Builds one slip marker for this subject and inserts it into the message store. It is not
		// added to the shown list here.
		localList = InteractionManager.getInstance().getMessageStore()
				.queryMessages(category, subjectDomain,
						subjectId, 1, Integer.MAX_VALUE,
						Integer.MAX_VALUE);
		// When nothing is stored, the marker gets server id 1 and the content "2147483647_1".
		if (localList == null || localList.size() == 0) {
			messageVo = buildNewSlipMessage(category, subjectDomain, subjectId,
					Integer.MAX_VALUE, 1L, 1L);
			localListSlip.add(messageVo);
			// 将消息插入到本地
			if (localListSlip.size() > 0) {
				InteractionManager.getInstance().getMessageStore()
						.insertMessages(localListSlip);
			}
		} else {
			messageVo = localList.get(0);
			// 将消息插入到本地
			long messageIndex = 1L;
			// Otherwise the marker follows the first message the query returned. A stored server
			// id of 500 gives the marker server id 501 and the content "2147483647_501".
			messageIndex += messageVo.getServerMsgId();
			messageVo = buildNewSlipMessage(category, subjectDomain, subjectId,
					Integer.MAX_VALUE, messageIndex, messageIndex);
			localListSlip.add(messageVo);
			if (localListSlip.size() > 0) {
				InteractionManager.getInstance().getMessageStore()
						.insertMessages(localListSlip);
			}
		}
	}

	/**
	 * Only for the one-to-one chat category, and only while the subject id is missing from the
	 * cached contact list. The slip marker is therefore inserted on entry only for a chat not yet
	 * listed there.
	 */
	private void handleLocalMessage(int category, int subjectDomain,
			long subjectId) {
		if (category == MessageVo.CATEGORY.Chat.getValue()) {
			if (!ChatCache.getInstance().getContactIds().contains((int) subjectId)) {
				fillLocalSlipMessage(category, subjectDomain, subjectId);
			}
		}
	}

	/**
	 * When the category value equals the User domain value, adds the subject id to the cached
	 * contact list in place, skipping duplicates.
	 */
	private void addUserIntoContacts(int category, int subjectId) {
		if (category == MessageVo.DOMAIN.User.getValue()) {
			List<Integer> contactList = ChatCache.getInstance().getContactIds();
			if (!contactList.contains(subjectId)) {
				contactList.add(subjectId);
			}
		}
	}

	/**
	 * Builds a local marker row with content type 11 and a SLIP_DOWN subSn, already marked read
	 * and sent. The content is firstSlip + "_" + secondSlip. Callers pass the same value for
	 * secondSlip and messageIndex, and messageIndex also becomes the server id.
	 */
	private MessageVo buildNewSlipMessage(int category, int subjectDomain,
			long subjectId, long firstSlip, long secondSlip, long messageIndex) {
		MessageVo messageVo = new MessageVo();
		messageVo.setReadStatus(MessageVo.READSTATUS.Read);
		messageVo.setSendStatus(MessageVo.SENDSTATUS.Succ);
		messageVo.setToId(subjectId);
		messageVo
				.setToDomain(MessageVo.DOMAIN.fromValue(subjectDomain));
		messageVo.setSubjectDomain(MessageVo.DOMAIN
				.fromValue(subjectDomain));
		messageVo.setCategory(MessageVo.CATEGORY.fromValue(category));
		messageVo.setFromDomain(MessageVo.DOMAIN.fromValue(subjectDomain));
		messageVo.setSubjectId(subjectId);
		messageVo.setContentType(11);
		messageVo.setCreateTime(TimeUtils.currentTime());
		messageVo.setServerMsgId(messageIndex);
		messageVo.setContent(firstSlip + "_"
				+ secondSlip);
		messageVo.setSubSn(MessageVo.SUBSN.SLIP_DOWN.getValue());

		return messageVo;
	}

	// 注册UI数据变化的监听
	private void registerUINotify() {
		// 新增消息
		InteractionManager.getInstance().getMessageNotifier()
				.registerNewMessageListener(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId,
						new DataCallback() {
							// Every listener registered below is keyed by category, domain and
							// subject id. unregisterUINotify removes them with the same key, so
							// those fields must not change between registration and removal.
							// Batches of new messages go to notifyDataChange.
							@Override
							public void onData(Object object) {
								handleDataChange((List<MessageVo>) object);
							}

							public void handleDataChange(List<MessageVo> vos) {
								notifyDataChange(vos);
							}
						});
		// 更新某一条
		InteractionManager.getInstance().getMessageNotifier()
				.registerMessageUpdateListener(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId,
						new DataCallback() {
							@Override
							public void onData(Object object) {
								handleUpdate((MessageVo) object);
							}

							public void handleUpdate(MessageVo message) {
								notifyDataUpdate(message);
							}
						});

		// 大批量更新
		InteractionManager.getInstance().getMessageNotifier()
				.registerMessageListChangeListener(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId,
						new DataCallback<Boolean>() {
							// A true flag means the stored list changed too much to patch row by
							// row. The unread count is read again, the paging state is reset, and
							// the list is cleared and reloaded from the newest end. False is
							// ignored.
							@Override
							public void onData(Boolean object) {
								boolean isMassive = object;
								if (isMassive) {
									Logger3.d("rMessageListChange",
											"rMessageListChange....");
									setUnreadMessageCount();
									mRequestMessageSize = PAGE_SIZE;
									mIsMessageLoadFull = false;
									getMessageList(false, false,
											Long.MAX_VALUE, Integer.MAX_VALUE,
											null);
								}
							}
						});

		// 语音消息播放状态
		InteractionManager.getInstance().getMessageNotifier()
				.registerVoicePlayStatusListener(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId,
						new DataCallback() {
							@Override
							public void onData(Object object) {
								handlePlayProgress((Integer) object);
							}

							public void handlePlayProgress(Integer msgId) {
								// Only positive ids are used. findMessage matches the id against
								// server message ids, and the row is then marked as played (status
								// 1).
								if (msgId > 0) {
									setMessagePlayStatus(msgId, 1);
								}
							}
						});
		// 消息发送状态
		InteractionManager.getInstance().getMessageNotifier()
				.registerSendStatusListener(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId,
						new DataCallback<MessageVo>() {
							// Null updates are ignored. The row is found by local id while holding
							// the list's lock, so a synchronized change cannot shift positions
							// between the search and the notify.
							@Override
							public void onData(MessageVo obj) {
								MessageVo vo = obj;
								if (vo == null) {
									return;
								}
								synchronized (mMessageVoList) {
									int pos = -1;
									int size = mMessageVoList.size();
									int msgId = vo.getId();
									for (int i = 0; i < size; i++) {
										MessageVo messageVo = mMessageVoList
												.get(i);
										if (messageVo != null) {
											if (messageVo.getId() == msgId) {
												pos = i;
												break;
											} else {
												continue;
											}
										}
									}
									if (pos >= 0) {
										MessageVo msg = mMessageVoList
												.get(pos);

										// Picture rows (content types 4 and 19, as set by
										// sendMessagePic) take the status, picture object and
										// content from the update. Other types receive only the
										// server id, and only on success.
										if (msg.getContentType() == 4
												|| msg.getContentType() == 19) {

											msg.setSendStatus(vo.getSendStatus());
											msg.setContentObject(MessageBuilder
													.getPictureVo(vo));
											msg.setContent(vo.getContent());
										}

										// On success the row gets its real server id. A locally
										// sent row carried the previous last row's server id, so
										// re-sorting the last nine rows by server id moves it into
										// place. With 20 rows, rows 11 to 19 are sorted and
										// redrawn; with 5 rows, all 5 are.
										if (vo.getSendStatus() == MessageVo.SENDSTATUS.Succ) {

											msg.setServerMsgId(vo
													.getServerMsgId());
											int startIndex = size >= 9 ? size - 9
													: 0;
											Collections
													.sort(mMessageVoList
															.subList(
																	startIndex,
																	size),
															mMessageVoComparator);

											mChatAdapter.notifyItemRangeChanged(
													startIndex, size - startIndex);
										} else if (vo.getSendStatus() == MessageVo.SENDSTATUS.Uploading
												&& (vo.getContentType() == 4
														|| vo.getContentType() == 19)) {

											// A picture that is still uploading is redrawn with
											// the row as payload, which is a partial rebind. Any
											// other status rebinds the whole row.
											mChatAdapter
													.notifyItemChanged(pos,
															msg);

										} else {

											mChatAdapter
													.notifyItemChanged(pos);

										}
									}
								}

							}

						});
		// Group chats also listen for permission changes, gift and flower notices and identity
		// changes. unregisterUINotify removes these under the same group check.
		if (mMsgSubjectDomain == MessageVo.DOMAIN.Group.getValue()) {
			InteractionManager.getInstance().getGroupManager()
					.getPowerObservable().addObserver(mPowerObserver);
			InteractionManager
					.getInstance()
					.getGroupManager()
					.registerGiftNotify(mMsgSubjectId,
							CallbackWrapper.wrapNotify(new DataCallback() {
								@Override
								public void onData(Object object) {
									handleGiftNotify((TGroupGiftNtfVo) object);
								}

								public void handleGiftNotify(
										TGroupGiftNtfVo tGroupGiftNtfVo) {
									// Notices that arrive after the fragment is detached, or that
									// lack the gift or presenter data, are dropped.
									if (getActivity() == null) {
										return;
									}
									if (tGroupGiftNtfVo == null) {
										return;
									}
									if (tGroupGiftNtfVo.getPropsSimpleVo() == null) {
										return;
									}
									if (tGroupGiftNtfVo.getPresenterUserInfo() == null) {
										return;
									}
									UserInfoItem info = tGroupGiftNtfVo
											.getPresenterUserInfo();
									String userName = UserNameFormatter.format(
											tGroupGiftNtfVo.getPresenterUserId(),
											info.getAccount(), info.getNick(),
											"", info.getGNick());
									// The gift description follows the app's configured language:
									// a locale whose language equals that of "zh" uses the Chinese
									// description, and every other language uses the English one.
									String giftName = getApplicationContext()
											.getResources()
											.getConfiguration().locale
											.getLanguage()
											.equals(new Locale("zh")
													.getLanguage()) ? tGroupGiftNtfVo
											.getPropsSimpleVo()
											.getDescriptionZH_CN()
											: tGroupGiftNtfVo.getPropsSimpleVo()
													.getDescriptionEN_US();
									String reformatted = String.format(getString(R.string.live_msg_reward_tip_format),
											userName, giftName);
									// The tip row is built as a system text message, then changed
									// to content type 17 with a RewardTipVo. It is placed after
									// the current last row (same server id, subSn + 1), or given
									// Integer.MAX_VALUE and STARTSN when the list is empty. It is
									// added to the list only, never to the message store here.
									MessageVo vo = buildGroupSystemMessageVo(
											mMsgSubjectId, reformatted);
									RewardTipVo rewardTipVo = new RewardTipVo();
									rewardTipVo.setRewardTip(reformatted);
									rewardTipVo
											.setRewardPropsImg(tGroupGiftNtfVo
													.getPropsSimpleVo()
													.getIco());
									vo.setContentObject(rewardTipVo);
									vo.setContentType(17);
									MessageVo maxMessage = getMaxMessage();
									if (maxMessage != null) {
										vo.setServerMsgId(maxMessage
												.getServerMsgId());
										vo.setSubSn(maxMessage.getSubSn() + 1);
									} else {
										vo.setServerMsgId(Integer.MAX_VALUE);
										vo.setSubSn(MessageVo.SUBSN.STARTSN
												.getValue());
									}
									// The tip is appended and the list moves to the bottom,
									// whether or not the user had scrolled up.
									mMessageVoList.add(vo);
									mChatAdapter.notifyItemInserted(mMessageVoList
											.size() - 1);
									scrollBottom();
								}
							}));
			InteractionManager.getInstance().getGroupManager()
					.registerFlowerNotify(mMsgSubjectId, new DataCallback() {

						@Override
						public void onData(Object object) {
							handleFlowerNotify((TGroupFlowerPresentVo) object);
						}

						public void handleFlowerNotify(
								TGroupFlowerPresentVo presentVo) {
							if (getActivity() == null) {
								return;
							}
							if (presentVo == null) {
								return;
							}
							if (presentVo.getPresenterUserInfo() == null) {
								return;
							}
							UserInfoItem2 info = presentVo
									.getPresenterUserInfo();
							String userName = UserNameFormatter.format(
									presentVo.getOperateUserId(),
									info.getAcc(), info.getNick(), "",
									info.getGnick());
							String reformatted = String.format(getApplicationContext().getString(R.string.live_msg_flower_tip_format),
									userName);
							MessageVo vo = buildGroupSystemMessageVo(mMsgSubjectId, reformatted);
							RewardTipVo rewardTipVo = new RewardTipVo();
							rewardTipVo.setRewardTip(reformatted);
							rewardTipVo.setRewardPropsImg("drawable://"
									+ R.drawable.live_flower_mini);
							vo.setContentObject(rewardTipVo);
							vo.setContentType(17);
							MessageVo maxMessage = getMaxMessage();
							if (maxMessage != null) {
								vo.setServerMsgId(maxMessage.getServerMsgId());
								vo.setSubSn(maxMessage.getSubSn() + 1);
							} else {
								vo.setServerMsgId(Integer.MAX_VALUE);
								vo.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
							}
							mMessageVoList.add(vo);
							mChatAdapter.notifyItemInserted(mMessageVoList
									.size() - 1);
							scrollBottom();
						}
					});
			// When group identities change, every row is redrawn on the UI thread.
			// unregisterUINotify removes this listener.
			GroupIdentityManager.INSTANCE.addIdentityListener(mMsgSubjectId, identityListener);
		}
		// 消息撤回
		InteractionManager.getInstance().getMessageNotifier()
				.registerRecallListener(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId,
						new DataCallback() {
							// Recall batches are ignored once the activity is finishing. Otherwise
							// recallMessageRefresh applies them to the matching rows.
							@Override
							public void onData(Object object) {
								handleRecallList((List<MessageVo>) object);
							}

							public void handleRecallList(List<MessageVo> list) {
								if (isActivityFinished()) {
									return;
								}
								recallMessageRefresh(list);
							}
						});
	}

	/**
	 * Undoes registerUINotify with the same keys. It also marks every stored message of this chat
	 * as read, so leaving the page clears the chat's unread state in the store.
	 */
	private void unregisterUINotify() {
		InteractionManager.getInstance().getMessageNotifier()
				.unregisterSendStatusListener(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId);
		InteractionManager.getInstance().getMessageNotifier()
				.unregisterVoicePlayStatusListener(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId);
		InteractionManager.getInstance().getMessageNotifier()
				.unregisterNewMessageListener(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId);
		InteractionManager
				.getInstance()
				.getMessageStore()
				.updateReadStatus(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId,
						MessageVo.READSTATUS.Read);
		InteractionManager.getInstance().getMessageNotifier()
				.unregisterMessageListChangeListener(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId);
		InteractionManager.getInstance().getMessageNotifier()
				.unregisterRecallListener(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId);
		if (mMsgSubjectDomain == MessageVo.DOMAIN.Group.getValue()) {
			InteractionManager.getInstance().getGroupManager()
					.getPowerObservable().deleteObserver(mPowerObserver);
			InteractionManager.getInstance().getGroupManager()
					.unregisterGiftNotify(mMsgSubjectId);
			InteractionManager.getInstance().getGroupManager()
					.unregisterFlowerNotify(mMsgSubjectId);
			GroupIdentityManager.INSTANCE.removeIdentityListener(mMsgSubjectId, identityListener);
		}
		InteractionManager.getInstance().getMessageNotifier()
				.unregisterMessageUpdateListener(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId);
	}

	/**
	 * Makes this fragment an observer of the group member observable (group chats only) and of
	 * three notifier observables; update() handles what arrives. removeGroupObserver deletes all
	 * four.
	 */
	private void addGroupObserver() {
		if (mMsgSubjectDomain == MessageVo.DOMAIN.Group.getValue()) {
			InteractionManager.getInstance().getGroupManager().getMemberObservable()
					.addObserver(this);
			if (groupMembersDisposable != null
					&& !groupMembersDisposable.isDisposed()) {
				groupMembersDisposable.dispose();
				groupMembersDisposable = null;
			}
		}
		InteractionManager.getInstance().getMessageNotifier().getSendResultObservable()
				.addObserver(this);
		InteractionManager.getInstance().getMessageNotifier().getChatRefreshObservable()
				.addObserver(this);
		InteractionManager.getInstance().getMessageNotifier().getMessageChangeObservable()
				.addObserver(this);
	}

	private void removeGroupObserver() {
		InteractionManager.getInstance().getGroupManager().getMemberObservable()
				.deleteObserver(this);
		InteractionManager.getInstance().getMessageNotifier().getSendResultObservable()
				.deleteObserver(this);
		InteractionManager.getInstance().getMessageNotifier().getChatRefreshObservable()
				.deleteObserver(this);
		InteractionManager.getInstance().getMessageNotifier().getMessageChangeObservable()
				.deleteObserver(this);
		if (groupMembersDisposable != null
				&& !groupMembersDisposable.isDisposed()) {
			groupMembersDisposable.dispose();
			groupMembersDisposable = null;
		}
	}

	/**
	 * 通知有新的消息
	 * @param messageVos
	 */
	private void notifyDataChange(List<MessageVo> messageVos) {
		// A null or empty batch is ignored.
		if (messageVos == null || messageVos.size() == 0) {
			return;
		}
		// Trimming runs before positionStart is read, so the insert range matches the list after
		// old rows are dropped. An IllegalStateException from any step is printed, and the rest of
		// the batch handling is skipped.
		try {
			// 清除冗余的数据源，避免聊天的数据过大
			clearCacheData();
			// Voice rows that are still downloading are handed to the presenter before they are
			// shown.
			messageVos = downloadVoiceMessageResource(messageVos);
			int positionStart = mMessageVoList.size();
			mMessageVoList.addAll(messageVos);
			mChatAdapter.notifyItemRangeInserted(positionStart,
					messageVos.size());

			// A reader who has scrolled up keeps their place and sees the new-message banner. At
			// the bottom, the banner is hidden and the list follows the new rows.
			if (!mIsScrollBottom) {
				showOrHideNewMessageView(true);
			} else {
				showOrHideNewMessageView(false);
				scrollBottom();
			}
			// Avatars are fetched only for the senders in this batch.
			getUserHeadList(messageVos);

			// 学习圈更新会话的已读id
			if (mMsgSubjectDomain == MessageVo.DOMAIN.Study.getValue()) {
				updateStudyLastMsgId(messageVos);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works only for the one-to-one chat category. requestUserHeadListFromHttp reports success
	 * even when the head request fails, so the given rows are always redrawn with the
	 * "refresh_user_head" payload.
	 */
	private void getUserHeadList(List<MessageVo> messageVos) {

		RequestCallback2 requestCallback = new RequestCallback2<List<MessageVo>>() {
			@Override
			public void onSuccess(List<MessageVo> vos) {
				if (vos != null && vos.size() > 0) {
					notifyItemChange(vos, "refresh_user_head");
				}
			}

			@Override
			public void onFail(Integer errorCode, String errorMsg) {

			}
		};
		if (mMsgCategory == MessageVo.CATEGORY.Chat.getValue()) {
			requestUserHeadListFromHttp(messageVos, requestCallback);
		}
	}

	/**
	 * 刷新消息，例如发送状态改变等
	 * @param messageVo
	 */
	private void notifyDataUpdate(MessageVo messageVo) {
		// Handles single-row updates published through the message notifier. It trims if needed,
		// copies the send status onto the row, and applies the same banner-or-scroll rule as new
		// messages.
		if (messageVo == null) {
			return;
		}
		// 清除冗余的数据源，避免聊天的数据过大
		clearCacheData();
		updateLocalMessageStatus(messageVo, mMessageVoList);
		if (!mIsScrollBottom) {
			showOrHideNewMessageView(true);
		} else {
			showOrHideNewMessageView(false);
			scrollBottom();
		}
	}

	/**
	 * 更新本地消息的发送状态
	 * @param message
	 * @param messageVos
	 */
	private boolean updateLocalMessageStatus(MessageVo message,
			List<MessageVo> messageVos) {
		// Matches rows by local id and copies only the send status; other fields of the update are
		// not applied here. Returns true and redraws the row when it is found, and false for a
		// missing row or empty input.
		if (message == null || messageVos == null || messageVos.size() == 0) {
			return false;
		}
		int size = messageVos.size();
		int index = -1;
		MessageVo messageVo;
		for (int i = 0; i < size; i++) {
			messageVo = messageVos.get(i);
			if (messageVo.getId() == message.getId()) {
				messageVo.setSendStatus(message.getSendStatus());
				index = i;
				break;
			}
		}
		if (index != -1) {
			MessageVo messageVo2 = messageVos.get(index);
			notifyItemChange(messageVo2);
			return true;
		}
		return false;
	}

	/**
	 * 对下载中的语音消息发起下载
	 */
	private List<MessageVo> downloadVoiceMessageResource(
			List<MessageVo> messageVos) {
		// For each voice row (content type 3) whose stored info says it is downloading: writes the
		// local id into the info, serializes the info back into the content, caches the row under
		// that id, and posts a VoiceEvent with code 7. Null rows are skipped. The same list is
		// returned, or null for null input.
		if (messageVos == null) {
			return null;
		}
		int size = messageVos.size();
		for (int i = 0; i < size; i++) {
			MessageVo vo = messageVos.get(i);
			if (vo == null) {
				continue;
			}
			if (vo.getContentType() == 3) {
				VoiceResourceInfo voiceResourceInfo = MessageBuilder
						.getVoiceResourceInfo(vo);

				if (voiceResourceInfo != null
						&& voiceResourceInfo.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Ing) {
					voiceResourceInfo.id = vo.getId();
					vo.setContent(JsonUtils2.toJson(voiceResourceInfo));
					mVoiceCacheMap.put(String.valueOf(voiceResourceInfo.id), vo);
					if (mIPresenter != null) {
						mIPresenter.postEvent(new VoiceEvent(7, voiceResourceInfo));
					}
				}
			}
		}
		return messageVos;
	}

	/**
	 * 在底部时清除冗余数据源
	 */
	private void clearCacheData() {
		// Runs only at the bottom, because dropping top rows while the user reads older messages
		// would shift what they are looking at. For example, 2000 rows become 1000, and the
		// adapter is told that rows 0 to 999 were removed.
		if (mIsScrollBottom) {
			if (mMessageVoList.size() >= MESSAGE_MAX_NUM) {
				mMessageVoList.subList(0, MESSAGE_CLEAR_NUM).clear();
				mChatAdapter.notifyItemRangeRemoved(0, MESSAGE_CLEAR_NUM);
			}
		}
	}

	/**
	 * A one-to-one chat sends its read ack. User and group chats then ack the server id of the
	 * last shown row; an empty list sends no message ack.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handleChatMsgReadAck(mMsgSubjectDomain, mMsgSubjectId);
		ChatPageTracker.INSTANCE.onLeave(mMsgSubjectId);

		if (mMessageVoList.size() > 0) {
			MessageVo msgVo = mMessageVoList.get(mMessageVoList.size() - 1);
			handleMessageAck(mMsgSubjectDomain, msgVo.getServerMsgId(),
					mMsgSubjectId);
		}
	}

	@Override
	public void onDestroyView() {
		// Listeners are removed here unless onPause already removed them. Pending handler messages
		// are dropped, so no load or scroll runs against a destroyed view.
		Logger3.e("CC_LEAK", "onDestroyView");
		if (!hasUnregister) {
			removeGroupObserver();
			unregisterUINotify();
		}
		chatHandler.removeMessages(WHAT_LOAD_DATA);
		chatHandler.removeMessages(WHAT_REQUEST_USER_HEAD);
		chatHandler.removeMessages(WHAT_SCROOL_DATA);
		chatHandler.removeMessages(WHAT_SHOW_SENSITIVE_FAILURE);
		chatHandler.removeMessages(WHAT_UPDATE_CHAT_PANEL);
		InteractionManager.getInstance().getConversationManager()
				.refreshUnreadCount(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId);
		// The scroll listener is removed only while the fragment is still added.
		if (isAdded()) {
			mRecyclerView.removeOnScrollListener(mOnScrollListener);
		}

		if (mIPresenter != null) {

			mIPresenter.detachView(this);
		}

		// The adapter's four listeners are cleared before playback is stopped and before
		// checkConversationMessage reads the remaining rows.
		mChatAdapter.setOnChatItemListener(null);
		mChatAdapter.setChatActionListener(null);
		mChatAdapter.setOnRecallListener((ChatAdapter.OnRecallListener) null);
		mChatAdapter.setOnVoiceListener((ChatAdapter.OnVoiceListener) null);
		resetPlayingVoiceMessage();
		delForegroundListener();
		checkConversationMessage();
		InteractionManager.getInstance().getMessageNotifier()
				.setChatPageClosed(true);
		super.onDestroyView();
	}

	/**
	 * Looks up the row last reported as playing, and stops it only if its info is PLAYING. It
	 * posts a VoiceEvent with code 65564, marks the info complete and redraws the row. A stopped
	 * or missing row is left alone.
	 */
	private void resetPlayingVoiceMessage() {
		String messageId = String.valueOf(mPlayingMessageId);
		if (mVoiceCacheMap.containsKey(messageId)) {
			MessageVo messageVo = mVoiceCacheMap.get(messageId);
			if (messageVo != null) {
				VoiceResourceInfo info = MessageBuilder.getVoiceResourceInfo(messageVo);
				if (info != null
						&& info.playstatus == VoiceResourceInfo.PLAYSTATUS.PLAYING) { // 播放中才需要停止，已经停止的不需要
					if (mIPresenter != null) {
						mIPresenter.postEvent(new VoiceEvent(65564));
					}
					info.id = messageVo.getId();
					info.playstatus = VoiceResourceInfo.PLAYSTATUS.PALY_COMPLETE;
					notifyItemChangePartial(messageVo);
				}
			}
		}
	}

	// 加载布局的元素
	private void initView() {
		// The loading overlay returns true from every touch, so the list beneath cannot be touched
		// while a file check runs.
		mContentLoadingView = rootView.findViewById(R.id.content_loading_view);
		mContentLoadingIv = (ImageView) rootView
				.findViewById(R.id.content_loading_iv);
		mContentLoadingView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Screen metrics are kept for doUploadPic, which divides a picture's pixel size by the
		// density to get its logical size.
		mDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		// 消息列表
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.lv_msg_detail);
		mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		RecyclerViewLinearLayoutManager linearLayoutManager = new RecyclerViewLinearLayoutManager(getActivity());

		mRecyclerView.setLayoutManager(linearLayoutManager);

		// The fragment's onTouch watches for taps on the list but returns false, so scrolling
		// still works.
		mRecyclerView.setOnTouchListener(this);
		mTvNewMessage = (TextView) rootView.findViewById(R.id.tv_new_message);
		mTvNewMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				scrollBottom();
				mTvNewMessage.setVisibility(View.GONE);
			}
		});

		mRlUnReadMessage = (RelativeLayout) rootView.findViewById(R.id.rl_unread_message_count);
		// Ignored while a load is running. The gap between unread and loaded rows picks one of
		// three actions. With 30 unread and 12 loaded, 18 older rows are requested above the first
		// row; 400 unread would be capped at 199. With 12 and 12, only a read-more row is added at
		// the top. With 5 unread and 12 loaded, the list scrolls to row 7. The banner is hidden
		// afterwards.
		mRlUnReadMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isLoading) {
					return;
				}
				mRequestMessageSize = mUnReadMessageCount
						- mShowMessageCountInEntryTime;
				if (mRequestMessageSize > UNREAD_MESSAGE_LIMIT) {
					mRequestMessageSize = UNREAD_MESSAGE_LIMIT; // 最多显示199+
				}
				if (mRequestMessageSize > 0 && mMessageVoList.size() > 0
						&& mMessageVoList.get(0) != null) { // 已加载的消息数小于未读数
					long msgId = mMessageVoList.get(0).getServerMsgId();
					int subSn = mMessageVoList.get(0).getSubSn();
					getMessageList(true, true, msgId, subSn, null);
				} else if (mRequestMessageSize == 0) { // 已加载的消息数等于未读消息数
					MessageVo messageVo = buildPullDownReadMoreMessage();
					mMessageVoList.add(0, messageVo);
					mChatAdapter.notifyItemRangeInserted(0, 1);
					mRecyclerView.smoothScrollToPosition(0);
				} else { // 已加载的消息数大于未读消息数
					int pos = mShowMessageCountInEntryTime - mUnReadMessageCount;
					if (pos >= 0) {

						mRecyclerView.smoothScrollToPosition(pos);
					}
				}
				// 点击后隐藏未读消息提示
				setUnreadMessageCountView(0);
			}
		});

		mTvUnReadMessage = (TextView) rootView
				.findViewById(R.id.tv_unread_message);
	}

	/**
	 * count only decides whether to show or hide. The text always comes from mUnReadMessageCount
	 * and is set only when the banner goes from gone to visible, so a later call with another
	 * count leaves the text unchanged. 250 unread reads "199+", and 198 reads "198". Before
	 * initView the banner is null and nothing happens.
	 */
	private void setUnreadMessageCountView(int count) {
		if (mRlUnReadMessage == null) {
			return;
		}
		if (count > 0) {
			if (mRlUnReadMessage.getVisibility() == View.GONE) {
				mRlUnReadMessage.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(
						getApplicationContext(),
						R.anim.live_show_from_right);
				if (animation != null) {
					mRlUnReadMessage.startAnimation(animation);
				}
				String limit = mUnReadMessageCount >= UNREAD_MESSAGE_LIMIT ? String
						.valueOf(UNREAD_MESSAGE_LIMIT_UPPER)
						: String.valueOf(mUnReadMessageCount);
				mTvUnReadMessage.setText(getApplicationContext().getString(
						R.string.live_unread_message_count, limit));
			}
		} else {
			if (mRlUnReadMessage.getVisibility() == View.VISIBLE) {
				mRlUnReadMessage.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(
						getApplicationContext(),
						R.anim.live_hide_to_right);
				if (animation != null) {
					mRlUnReadMessage.startAnimation(animation);
				}
			}
		}
	}

	/**
	 * In a group with user protection, names are hidden unless hasPermission(..., 10) holds.
	 */
	private void setNeedHideUserShowName() {
		// A missing group, or one without user protection, never hides names.
		boolean needHide = false;
		GroupVo groupVo = InteractionManager.getInstance()
				.getGroupStore().getGroup(mMsgSubjectId);
		if (groupVo != null && groupVo.isUserProtection()) {
			needHide = !GroupInfoManager.INSTANCE.hasPermission(Long.valueOf(mMsgSubjectId), 10);
		}
		mChatAdapter.setHideUserShowName(needHide);
	}

	/**
	 * Stores the current full-name permission as the baseline that mPowerObserver compares
	 * against. It then applies that permission and, if the adapter exists, redraws all rows.
	 */
	public void setPowerReady() {
		mLastShowFullNamePower = GroupInfoManager.INSTANCE
				.hasPermission(Long.valueOf(mMsgSubjectId), 10);
		setNeedHideUserShowName();
		if (mChatAdapter != null) {
			mChatAdapter.notifyDataSetChanged();
		}
	}

	// 初始化数据，设置adapter
	private void initData() {
		// The adapter is given mMessageVoList itself, so every change to the list in this class
		// must be followed by the matching adapter notify call. Item animations are switched off.
		mChatAdapter = new ChatAdapter(getActivity(), mMessageVoList);
		mChatAdapter.setStudyAvatar(mStudyAvatar);
		mRecyclerView.setAdapter(mChatAdapter);
		mRecyclerView.setItemAnimator(null);
		mChatAdapter.setOnChatItemListener(this);
		mChatAdapter.setOnRecallListener((ChatAdapter.OnRecallListener) this);
		mChatAdapter.setOnVoiceListener((ChatAdapter.OnVoiceListener) this);
		mChatAdapter.setChatActionListener(mOnChatUserClickListener);
		// The first load asks for 12 rows from the newest end. The scroll listener is attached
		// afterwards.
		mRequestMessageSize = 12;
		getMessageList(false, false, Long.MAX_VALUE, Integer.MAX_VALUE, null);

		mRecyclerView.addOnScrollListener(mOnScrollListener);
		setUnreadMessageCount();
		mRecallHistoryArray = ChatCache.getInstance().getRecallHistory(mMsgCategory,
				mMsgSubjectDomain, mMsgSubjectId);
		// Recall history is fetched only when the cache holds none for this chat and a positive
		// stored timestamp exists. The timestamp is divided by 1000 before the request, so 5000 is
		// sent as 5.
		if (mRecallHistoryArray == null) {
			long oldTimeStamp = ChatCache.getInstance().getRecallTimestamp(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId);
			if (oldTimeStamp > 0) {
				getRecallHistory(mMsgSubjectId, oldTimeStamp / 1000);
			}
		}
	}


	/**
	 * Keeps the previous count when the store has no conversation for this chat.
	 */
	private void setUnreadMessageCount() {
		ConversationVo vo = InteractionManager.getInstance()
				.getConversationStore()
				.findConversation(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId);
		if (vo != null) {
			mUnReadMessageCount = vo.getUnreadMessageCount();
		}
	}
	public void setOnHidePanelAndKeyboardListener(
			OnHidePanelAndKeyboardListener listener) {
		mOnHidePanelAndKeyboardListener = listener;
	}

	/**
	 * 设置输入框是否处于扩展面板打开状态
	 * @param isDrawOpen
	 */
	public void setDrawOpenStatus(boolean isDrawOpen) {
		// If the panel opens before the list was ever touched, a scroll to the bottom is scheduled
		// after 50 ms. Once the user has touched the list, opening the panel leaves the position
		// alone.
		this.isDrawOpen = isDrawOpen;

		if (mLastY == -1f && isDrawOpen) { // 还未触摸过列表
			scrollBottomDelay();
		}
	}

	/**
	 * Sent for the user and group domains only. Both ids are cast to int.
	 */
	private void handleMessageAck(int messageDoMain, long messageId,
			long subjectId) {
		if (messageDoMain == MessageVo.DOMAIN.User.getValue()
				|| messageDoMain == MessageVo.DOMAIN.Group.getValue()) {
			InteractionManager.getInstance().getMessageService()
					.sendMessageAck(messageDoMain, (int) messageId, (int) subjectId);
		}
	}

	/**
	 * In this class, read acks are sent only for one-to-one chats.
	 */
	private void handleChatMsgReadAck(int messageDoMain, long subjectId) {
		if (messageDoMain == MessageVo.DOMAIN.User.getValue()) {
			InteractionManager.getInstance().getMessageService()
					.sendReadAck((int) subjectId);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press and release within 10 pixels of raw Y counts as a tap. The list snaps back to
		// the bottom if it was there, and the input panel and keyboard are hidden. The event is
		// never consumed.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getRawY() - mLastY) <= 10f) { // 不是滑动，是点击
				if (mIsScrollBottom) {
					scrollBottom();
				}
				if (mOnHidePanelAndKeyboardListener != null) {
					mOnHidePanelAndKeyboardListener.onHidePanelAndKeyboard();
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Send message for text.
	 * @param rich
	 * @param messageType
	 * @return
	 */
	public boolean sendMessage(RichText rich, int messageType) {
		// The checks run in this order, and each failure returns false: login (skipped in active
		// mode), null or blank text, emoji count, text length, send interval, then group authority
		// in active mode. Only after all of them pass is the row shown as sending, stored and
		// sent.
		if (!isActiveMode && !AccountConfig.getInstance().isLogin()) {
			AccountConfig.getInstance()
					.login(getActivity(), false, null);
			return false;
		}
		if (rich == null) {
			return false;
		}

		String content = rich.getDisplayContent();

		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
			return false;
		}
		String[] senInfo = EmojiHelper.parseEmojiCount(content);
		int outTimeNum = Integer.parseInt(senInfo[0]);
		// 发送的表情数
		if (outTimeNum > SendEmojiMax) {
			ToastMaker.makeText(
					getApplicationContext(),
					getApplicationContext().getString(R.string.live_emoji_frined_max_error),
					0).show();
			return false;
		}

		if (content.length() > SendContentMax) {

			ToastMaker.makeText(
					getApplicationContext(),
					getApplicationContext().getString(R.string.live_chat_content_length_too_long),
					0).show();
			return false;
		}
		MessageVo messageVo = MessageBuilder
				.buildTextMessage(rich,
						content, messageType,
						mMsgSubjectDomain,
						mMsgSubjectId);

		// The new row takes the last row's server id and that row's subSn + 1, which keeps it
		// after that row until the server assigns its own id. An empty list uses Integer.MAX_VALUE
		// and STARTSN.
		MessageVo maxMessage = getMaxMessage();
		if (maxMessage != null) {
			messageVo.setServerMsgId(maxMessage.getServerMsgId());
			messageVo.setSubSn(maxMessage.getSubSn() + 1);
		} else {
			messageVo.setServerMsgId(Integer.MAX_VALUE);
			messageVo.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
		}
		// The interval check compares this message's create time with the last send recorded in
		// messageCreateTime.
		if (isSetChatInterval(messageVo)) {
			ToastMaker.makeText(getActivity(), getString(R.string.live_chat_send_frequently), 0).show();
			return false;
		}

		if (mMsgSubjectDomain == MessageVo.DOMAIN.Group.getValue()) {
			if (isActiveMode) {
				if (!hasGroupAuthority(messageVo)) {
					return false;
				}
			}
		}

		// The list is trimmed before appending, so the insert position matches the trimmed list.
		// The object returned by insertMessage is the one that gets sent.
		clearCacheData();
		messageVo
				.setSendStatus(MessageVo.SENDSTATUS.Ing);
		mMessageVoList.add(messageVo);
		mChatAdapter.notifyItemInserted(mMessageVoList.size() - 1);
		// 先存入本地，再发送
		doRealSendMessage(InteractionManager.getInstance()
				.getMessageStore().insertMessage(messageVo), sendMessageCallback);
		scrollBottom();
		doHidePanelAndKeyboard();
		return true;
	}

	/**
	 * Send emoticon sticker message.
	 * @param sticker
	 * @return
	 */
	public boolean sendMessage(EmoticonStickerElement sticker) {
		// Stickers skip the login, blank and length checks. Here group authority is checked before
		// the send interval, the reverse of the text path.
		MessageVo messageVo = MessageBuilder
				.buildStickerMessage(sticker,
						mMsgSubjectDomain,
						mMsgSubjectId);

		MessageVo maxMessage = getMaxMessage();
		if (maxMessage != null) {
			messageVo.setServerMsgId(maxMessage.getServerMsgId());
			messageVo.setSubSn(maxMessage.getSubSn() + 1);
		} else {
			messageVo.setServerMsgId(Integer.MAX_VALUE);
			messageVo.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
		}
		if (mMsgSubjectDomain == MessageVo.DOMAIN.Group.getValue()) {
			if (isActiveMode) {
				if (!hasGroupAuthority(messageVo)) {
					return false;
				}
			}
		}
		if (isSetChatInterval(messageVo)) {
			ToastMaker.makeText(getActivity(), getString(R.string.live_chat_send_frequently), 0).show();
			return false;
		}
		clearCacheData();
		messageVo
				.setSendStatus(MessageVo.SENDSTATUS.Ing);
		mMessageVoList.add(messageVo);
		mChatAdapter.notifyItemInserted(mMessageVoList.size() - 1);
		// 先存入本地，再发送
		doRealSendMessage(InteractionManager.getInstance()
				.getMessageStore().insertMessage(messageVo), sendMessageCallback);
		scrollBottom();
		doHidePanelAndKeyboard();
		return true;
	}

	/**
	 * 获取列表中最后一条消息
	 */
	private MessageVo getMaxMessage() {
		// Returns whatever row is last, including local-only rows such as reward tips or the
		// recording placeholder. Returns null for an empty list.
		int size = mMessageVoList.size();

		if (size > 0) {
			return mMessageVoList.get(size - 1);
		}
		return null;
	}

	/**
	 * Null is ignored. The create time becomes the last-send time used by isSetChatInterval. The
	 * status is set to sending in the row, the store and the conversation, and the message service
	 * then sends the message with the given callback. messageHandler is told as soon as the
	 * request is started, not when it completes.
	 */
	private void doRealSendMessage(MessageVo messageVo,
			RequestCallback2<MessageVo> callback) {
		if (messageVo != null) {
			messageCreateTime = messageVo.getCreateTime();
			messageVo.setSendStatus(MessageVo.SENDSTATUS.Ing);
			notifyItemChange(messageVo);
			InteractionManager.getInstance().getMessageStore()
					.updateSendStatus(messageVo.getSendStatus(), messageVo.getId());
			updateConversation(messageVo);
			InteractionManager.getInstance().getMessageService()
					.sendMessage(messageVo, mIsAtAll,
							CallbackWrapper.wrap(callback));

			if (messageHandler != null) {
				messageHandler.onSendMessage(messageVo);
			}
		}

	}

	/**
	 * Hides the input panel only when it is open.
	 */
	private void doHidePanelAndKeyboard() {
		if (isDrawOpen && mOnHidePanelAndKeyboardListener != null) { // 当打开扩展面板时候
			mOnHidePanelAndKeyboardListener.onHidePanelAndKeyboard();
		}
	}

	private void showOrHideNewMessageView(boolean show) {
		if (mTvNewMessage == null) {
			return;
		}
		if (show) {
			if (mTvNewMessage.getVisibility() == View.GONE) {
				mTvNewMessage.setVisibility(View.VISIBLE);
			}
		} else {
			if (mTvNewMessage.getVisibility() == View.VISIBLE) {
				mTvNewMessage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Public scroll to the bottom that also hides the new-message banner.
	 */
	public void handleScrollBottom() {
		scrollBottom();
		mTvNewMessage.setVisibility(View.GONE);
	}

	/**
	 * 滚动到底部
	 */
	private void scrollBottom() {
		// The flag is set even when the adapter is empty, so the next incoming message scrolls
		// into view instead of raising the banner.
		if (mRecyclerView != null && mChatAdapter.getMessageCount() > 0) {
			mRecyclerView
					.scrollToPosition(mChatAdapter.getMessageCount() - 1);
		}
		mIsScrollBottom = true;
	}

	/**
	 * Posts the scroll through chatHandler after 50 ms. onDestroyView removes it if it is still
	 * pending.
	 */
	private void scrollBottomDelay() {
		chatHandler.sendEmptyMessageDelayed(WHAT_SCROOL_DATA, SCROLL_TIME_DELAY);
	}

	/**
	 * Runs 500 ms after the scroll listener put a loading row at index 0. The anchor for the older
	 * page is therefore taken from index 1, or from index 2 when index 1 is the read-more row
	 * (content type 13). The anchor's server id and subSn are passed along with the default page
	 * size.
	 */
	private void onLoad(boolean isScroll) {
		// With fewer than two rows there is no anchor, and nothing is requested.
		if (mMessageVoList.size() < 2) {
			return;
		}
		// 第一条是加载视图，取第二条数据作为请求参数
		MessageVo messageVo = mMessageVoList.get(1);
		int subSn = messageVo.getSubSn();
		long msgId = messageVo.getServerMsgId();

		if(messageVo.getContentType() == 13) {
			msgId = mMessageVoList.get(2).getServerMsgId();
			subSn = mMessageVoList.get(2).getSubSn();
		}

		mRequestMessageSize = PAGE_SIZE;
		getMessageList(isScroll, false, msgId, subSn, null);
	}

	/**
	 * Playback stops on every pause. When the activity is finishing, the listeners are removed now
	 * and hasUnregister tells onDestroyView to skip that step. Otherwise the flag is cleared, so
	 * onDestroyView removes them.
	 */
	@Override
	public void onPause() {
		super.onPause();
		resetPlayingVoiceMessage();
		if (getActivity() != null && getActivity().isFinishing()) {
			removeGroupObserver();
			unregisterUINotify();
			hasUnregister = true;
		} else {
			hasUnregister = false;
		}
	}

	/**
	 * Re-evaluates whether names are hidden and redraws all rows.
	 */
	public void notifyUserChange() {
		setNeedHideUserShowName();
		mChatAdapter.notifyDataSetChanged();
	}

	private void updateConversation(MessageVo vo) {
		InteractionManager.getInstance().getConversationManager().updateConversation(vo);
	}

	@Override
	public void delItem(MessageVo message) {
	}

	/**
	 * Dismissing a notice reports it as read on the server and deletes it from the store. It is
	 * recorded in the cache by category, domain, subject id and server id. The row itself is not
	 * removed from the list here.
	 */
	@Override
	public void dismissNextTime(MessageVo messageVo) {
		if (messageVo != null) {
			reportRead(messageVo);
			List<MessageVo> messageVos = new ArrayList<MessageVo>();
			messageVos.add(messageVo);
			InteractionManager.getInstance().getMessageStore()
					.deleteMessages(messageVos);
			ChatCache.getInstance().markNoticeDismissed(
					messageVo.getCategory().getValue(), messageVo
							.getSubjectDomain().getValue(), messageVo
							.getSubjectId(), messageVo.getServerMsgId());
		}
	}

	/**
	 * The report request is bound to the activity's lifecycle; success and failure are only
	 * logged.
	 */
	private void reportRead(MessageVo messageVo) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("noticeId", messageVo.getNoticeId());
		RxSubscriber.bindToLifecycle(RxRequestHelper.schedule(mNoticeApi.reportNoticeRead(params)).subscribe(new Consumer() {
			@Override
			public void accept(Object object) throws Exception {
				onReportSuccess((BooleanVO) object);
			}

			public void onReportSuccess(BooleanVO result) throws Exception {
				Logger3.log("reportNotice success");
			}
		}, new Consumer() {
			@Override
			public void accept(Object object) throws Exception {
				onReportFail((Throwable) object);
			}

			public void onReportFail(Throwable e) throws Exception {
				Logger3.log("reportNotice fail:" + e.getMessage());
			}
		}), getActivity());
	}

	@Deprecated
	public void sendMessagePic(byte[] bitmap) {
	}

	/**
	 * An empty path does nothing. A path ending in ".gif", in any letter case, becomes content
	 * type 19, and any other path becomes 4. In active mode, group authority is checked before the
	 * file is opened.
	 */
	public void sendMessagePic(String localPicPath, boolean sendOriginalPic) {
		if (TextUtils.isEmpty(localPicPath)) {
			return;
		}
		int contentType = localPicPath.toLowerCase().endsWith(".gif") ? 19
				: 4;
		MessageVo messageVo = MessageBuilder.buildMessage(
				contentType, mMsgSubjectDomain, mMsgSubjectId);
		MessageVo maxMessage = getMaxMessage();
		if (maxMessage != null) {
			messageVo.setServerMsgId(maxMessage.getServerMsgId());
			messageVo.setSubSn(maxMessage.getSubSn() + 1);
		} else {
			messageVo.setServerMsgId(Integer.MAX_VALUE);
			messageVo.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
		}
		if (mMsgSubjectDomain == MessageVo.DOMAIN.Group.getValue()) {
			if (isActiveMode) {
				if (!hasGroupAuthority(messageVo)) {
					return;
				}
			}
		}
		// A missing file returns before any row is added. Any exception inside this block is only
		// logged.
		try {
			File file = new File(localPicPath);
			if (!file.exists()) {
				return;
			}
			Logger3.d("sendMsgImage", "filePath: "
					+ localPicPath);
			String realPicPath = localPicPath;

			// Unless the original is requested, the image is compressed with a limit of 1600 *
			// 1024 (1638400). An empty result falls back to the original path.
			if (!sendOriginalPic) {
				String shrinkFile = ImageCompressor.compress(
						getApplicationContext(), localPicPath, -1, 1600 * 1024);

				if (!TextUtils.isEmpty(shrinkFile)) {
					realPicPath = shrinkFile;
				}
			}
			Logger3.d("sendMsgImage", "resultPath: "
					+ realPicPath);
			// 图片对应的本地地址
			PictureVo pictureVo = new PictureVo();
			pictureVo.setLocalPicPath(realPicPath);
			// The picture object is kept both as the content object and as JSON content, and the
			// row is shown before the upload starts. updateMessage persists the row and returns
			// the object that is uploaded.
			messageVo.setContentObject(pictureVo);
			messageVo.setContent(JsonUtils2.toJson(pictureVo));

			// 通知刷新
			mMessageVoList.add(messageVo);

			mChatAdapter.notifyItemInserted(mMessageVoList.size() - 1);
			scrollBottom();
			doHidePanelAndKeyboard();

			// 提交上传
			doUploadPic(realPicPath, InteractionManager.getInstance()
					.getMessageStore().updateMessage(messageVo));
		} catch (Exception e) {
			Logger3.log(getApplicationContext().getString(R.string.live_send_pic_error));
		}
	}

	/**
	 * Uploads the picture and sends the message only afterwards. A null upload result gives an
	 * empty URL and zero size. Logical size is pixel size divided by density, so 1080 x 720 pixels
	 * at density 3.0 gives 360 x 240.
	 */
	private void doUploadPic(final String realPicPath,
			final MessageVo messageVo) {
		// 上传图片到服务器，服务器返回对应的地址
		RequestCallback2 callback = new RequestCallback2() {

			@Override
			public void onSuccess(Object object) {
				handleUploadResult((FileInfoVo) object);
			}

			public void handleUploadResult(FileInfoVo infoVo) {
				PictureVo pictureVo;
				pictureVo = MessageBuilder.getPictureVo(messageVo);
				if (pictureVo != null) {
					// 设置真实资源地址
					pictureVo
							.setUploadUrl(infoVo == null ? "" : infoVo.getUrl());
				} else {
					pictureVo = new PictureVo();
					pictureVo.setLocalPicPath(realPicPath);
					pictureVo
							.setUploadUrl(infoVo == null ? "" : infoVo.getUrl());
				}
				pictureVo.setWidth(infoVo == null ? 0 : infoVo.getWidth());
				pictureVo.setHeight(infoVo == null ? 0 : infoVo.getHeight());
				if (mDisplayMetrics != null && mDisplayMetrics.density > 0) {
					pictureVo.setLogicWidth((int) (pictureVo.getWidth() / mDisplayMetrics.density));
					pictureVo.setLogicHeight((int) (pictureVo.getHeight() / mDisplayMetrics.density));
				}
				messageVo.setContentObject(pictureVo);
				messageVo.setContent(JsonUtils2.toJson(pictureVo));

				// The send interval is checked after the upload. A message caught by it is marked
				// Err, published and stored, but not sent.
				if (isSetChatInterval(messageVo)) {
					ToastMaker.makeText(getActivity(), getString(R.string.live_chat_send_frequently), 0).show();
					messageVo
							.setSendStatus(MessageVo.SENDSTATUS.Err);
					InteractionManager.getInstance()
							.getMessageNotifier().notifyMessageUpdate(messageVo);
					InteractionManager.getInstance()
							.getMessageStore().updateMessage(messageVo);
					return;
				} else {
					// 上传成功
					messageVo.setSendStatus(MessageVo.SENDSTATUS.Ing);
					InteractionManager.getInstance()
							.getMessageNotifier().notifyMessageUpdate(messageVo);
					InteractionManager.getInstance()
							.getMessageStore().updateMessage(messageVo);

					doRealSendMessage(messageVo, sendMessageCallback);
				}
			}

			@Override
			public void onFail(Integer resultCode, String resultMsg) {
				// A failed upload is marked UploadFail, which is the status sendTimeout checks to
				// upload again instead of only resending. The error code goes to the shared error
				// handler.
				messageVo.setSendStatus(MessageVo.SENDSTATUS.UploadFail);
				InteractionManager.getInstance()
						.getMessageNotifier().notifyMessageUpdate(messageVo);
				InteractionManager.getInstance()
						.getMessageStore()
						.updateSendStatus(messageVo.getSendStatus(), messageVo.getId());
				updateConversation(messageVo);
				ErrorCodeHandler.handle(getApplicationContext(), resultCode);
			}
		};
		UploadProgressListener progressCallback = new UploadProgressListener() {
			@Override
			public void onProgress(long currentSize, long totalSize) {
				// The percent is the current size over the total size times 100, truncated, so 512
				// of 2048 gives 25. Progress is published only when the row already has a picture
				// object.
				int percent = (int) ((double) currentSize / (double) totalSize * 100);
				PictureVo pictureVo = MessageBuilder
						.getPictureVo(messageVo);
				if (pictureVo != null) {
					pictureVo.setPercent(percent);
					messageVo.setContentObject(pictureVo);
					InteractionManager.getInstance()
							.getMessageNotifier().notifyMessageUpdate(messageVo);
				}
			}
		};
		InteractionManager.getInstance().getUploadService()
				.uploadImage(ImageUploadHost.CHAT, realPicPath, callback,
						progressCallback);

	}

	/**
	 * Does nothing without info or a cache path. The voice row (content type 3) is placed after
	 * the last row and shown at once. Storing it and starting the upload happen on the IO
	 * scheduler.
	 */
	public void saveVoiceMessageInLocal(final VoiceResourceInfo info) {
		if (info == null || TextUtils.isEmpty(info.cachePath)) {
			return;
		}
		final MessageVo messageVo = MessageBuilder.buildMessage(
				3, mMsgSubjectDomain,
				mMsgSubjectId);
		messageVo.setContent(JsonUtils2.toJson(info));
		messageVo.setContentObject(info);
		MessageVo maxMessage = getMaxMessage();
		if (maxMessage != null) {
			messageVo.setServerMsgId(maxMessage.getServerMsgId());
			messageVo.setSubSn(maxMessage.getSubSn() + 1);
		} else {
			messageVo.setServerMsgId(Integer.MAX_VALUE);
			messageVo.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
		}
		if (mMsgSubjectDomain == MessageVo.DOMAIN.Group.getValue()) {
			if (isActiveMode) {
				if (!hasGroupAuthority(messageVo)) {
					return;
				}
			}
		}

		mMessageVoList.add(messageVo);

		mChatAdapter.notifyItemInserted(mMessageVoList.size() - 1);
		scrollBottom();
		doHidePanelAndKeyboard();
		// 存入本地后提交上传
		IoScheduler2.getInstance()
				.execute(new Runnable() {
					@Override
					public void run() {
						// After insertMessage, the id is read from the row. The row is cached
						// under that id, and a VoiceEvent with code 6 and the info is posted; the
						// upload result comes back to onVoice.
						InteractionManager.getInstance()
								.getMessageStore().insertMessage(messageVo);
						if (messageVo != null) {
							if (!mVoiceCacheMap.containsKey(info.cachePath)) {
								mVoiceCacheMap.put(
										String.valueOf(messageVo.getId()),
										messageVo);
							}
							info.id = messageVo.getId();
							if (mIPresenter != null) {
								mIPresenter.postEvent(new VoiceEvent(6, info));
							}
						} else {
							Logger3.e(TAG,
									"ChatFragment insertMessage() return null: ");
						}
					}
				});
	}

	@Override
	public void onSchemeAction(String url) {
		// Routes a link tapped in a message through the URL router for the current activity.
		UrlRouter.getInstance().route(getActivity(), url, true, false);
	}

	@Override
	public void sendTimeout(MessageVo message) {
		// Resends a failed message. In active mode voice resends are refused. The create time is
		// reset to now before the interval check, and nothing changes unless the store deletes the
		// old record.
		if (message.getContentType() == 3) {
			if (isActiveMode) {
				ToastMaker
						.makeText(getApplicationContext(),
								getApplicationContext()
										.getString(R.string.live_active_send_audio_forbid),
								0).show();
				return;
			}
		}
		message.setCreateTime(System.currentTimeMillis());
		if (isSetChatInterval(message)) {
			ToastMaker.makeText(getActivity(), getString(R.string.live_chat_send_frequently), 0).show();
			return;
		}
		if (!InteractionManager.getInstance().getMessageStore().deleteMessage(message)) {
			return;
		}
		// 删除发送错误的本地记录
		int position = findMessagePosition(message);
		// The old row is removed, and the message is then re-inserted as a new last row with a
		// fresh store record.
		mMessageVoList.remove(message);
		mChatAdapter.notifyItemRangeRemoved(position, 1);

		notifyItemChange(message);

		// A missing sender object is built from the current account. An existing one has a blank
		// nick name or user name filled in.
		if (message.getFromObject() == null) {
			UserInfoVo userInfoVo = new UserInfoVo();
			userInfoVo.setUserName(UserIdProvider.getInstance().getUserName());
			userInfoVo
					.setNickName(UserIdProvider.getInstance().getAlias());
			userInfoVo.setUserId(AccountConfig.getInstance().getUserId());
			message.setFromObject(userInfoVo);
		} else {
			UserInfoVo userInfoVo = (UserInfoVo) message.getFromObject();
			if (TextUtils.isEmpty(userInfoVo.getNickName())) {
				userInfoVo.setNickName(UserIdProvider
						.getInstance().getAlias());
			}
			if (TextUtils.isEmpty(userInfoVo.getUserName())) {
				userInfoVo.setUserName(UserIdProvider
						.getInstance().getUserName());
			}
			message.setFromObject(userInfoVo);
		}

		if (mMsgSubjectDomain == MessageVo.DOMAIN.Group.getValue()) {
			if (isActiveMode) {
				if (!hasGroupAuthority(message)) {
					return;
				}
			}
		}

		// The resent row is ordered after the current last row, the same way as a new send.
		MessageVo maxMessage = getMaxMessage();
		if (maxMessage != null) {
			message.setServerMsgId(maxMessage.getServerMsgId());
			message.setSubSn(maxMessage.getSubSn() + 1);
		} else {
			message.setServerMsgId(Integer.MAX_VALUE);
			message.setSubSn(MessageVo.SUBSN.STARTSN.getValue());
		}
		clearCacheData();
		// 重新存入本地
		MessageVo sendMessage = InteractionManager.getInstance()
				.getMessageStore().insertMessage(message);
		mMessageVoList.add(sendMessage);
		mChatAdapter.notifyItemInserted(mMessageVoList.size() - 1);
		scrollBottom();
		// The next step depends on the type. A picture marked Err only needs the send. A picture
		// marked UploadFail is set to Uploading, stored and uploaded again. Voice with an upload
		// key is sent; voice without one is cached and uploaded again through VoiceEvent code 6.
		// Types 1, 18 and 24 are sent directly. Any other type is stored and shown but not sent
		// here.
		if (sendMessage.getContentType() == 4
				|| sendMessage.getContentType() == 19) // 发送图片
		{

			PictureVo pictureVo = JsonUtils2.fromJson(
					sendMessage.getContent(), PictureVo.class);
			if (pictureVo != null) {
				String realPicPath = pictureVo.getLocalPicPath();
				if (sendMessage.getSendStatus() == MessageVo.SENDSTATUS.Err) { // 发送失败
					doRealSendMessage(sendMessage, sendMessageCallback);
					Logger3.d("doUpload", "doRealSendMessage......");
				} else if (sendMessage.getSendStatus() == MessageVo.SENDSTATUS.UploadFail) { // 上传失败
					sendMessage
							.setSendStatus(MessageVo.SENDSTATUS.Uploading);
					InteractionManager.getInstance()
							.getMessageStore()
							.updateMessage(sendMessage);
					doUploadPic(realPicPath, sendMessage);
					Logger3.d("doUpload", "doUpload......");
				}
			}
		} else if (sendMessage.getContentType() == 3) {
			VoiceResourceInfo info = JsonUtils2.fromJson(
					sendMessage.getContent(), VoiceResourceInfo.class);
			if (info != null) {
				if (!TextUtils.isEmpty(info.key)) {
					doRealSendMessage(sendMessage, sendMessageCallback);
				} else {
					if (!mVoiceCacheMap.containsKey(String.valueOf(sendMessage
							.getId()))) {
						mVoiceCacheMap.put(
								String.valueOf(sendMessage.getId()),
								sendMessage);
					}
					info.id = sendMessage.getId();
					if (mIPresenter != null) {
						mIPresenter.postEvent(new VoiceEvent(6, info));
					}
				}
			}
		} else if (sendMessage.getContentType() == 1
				|| sendMessage.getContentType() == 18) {
			doRealSendMessage(sendMessage, sendMessageCallback);
		} else if (sendMessage.getContentType() == 24) {
			doRealSendMessage(sendMessage, sendMessageCallback);
		}
	}

	/**
	 * 设置是否能发言
	 * @param isChatAllow
	 */
	public void setIsChatAllow(boolean isChatAllow) {
		// Permission flags set by the host. They are read only by hasGroupAuthority, which applies
		// to group sends in active mode.
		mIsChatAllow = isChatAllow;
	}

	public void setIsAllowSendPic(boolean bool) {
		isAllowSendPic = bool;
	}

	public void setIsAllowEmoji(boolean bool) {
		mIsEmojiAllow = bool;
	}

	/**
	 * 是否具有发送该消息的权限
	 * @return
	 */
	private boolean hasGroupAuthority(MessageVo messageVo) {
		// Checks run in order, each with its own toast: whether speaking is allowed, whether
		// picture types 4 and 19 are allowed, and then, when emoji are not allowed, whether the
		// content contains emoji.
		if (!mIsChatAllow) {
			ToastMaker.makeText(
					getApplicationContext(),
					getApplicationContext().getString(R.string.live_disallow_chat),
					0).show();
			return false;
		}

		if (!isAllowSendPic
				&& (messageVo.getContentType() == 4 || messageVo
						.getContentType() == 19)) {
			ToastMaker.makeText(
					getApplicationContext(),
					getApplicationContext().getString(R.string.live_only_allow_text),
					0).show();
			return false;
		}
		if (!mIsEmojiAllow) {
			boolean isContentType = EmojiHelper
					.containsEmoji(messageVo.getContent());
			if (isContentType) {
				ToastMaker.makeText(
						getApplicationContext(),
						getApplicationContext().getString(R.string.live_only_allow_text),
						0).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * 更新学习圈的会话信息，包括服务器和本地
	 * @param list
	 */
	private void updateStudyLastMsgId(List<MessageVo> list) {
		// Study category only. The largest server id in the list becomes the read mark, both
		// locally and on the server, cast to int; ids 101, 105 and 103 give 105. An empty list, or
		// one whose ids are all -1 or lower, sends nothing.
		if (MessageVo.CATEGORY.Study.getValue() == mMsgCategory) {
			long maxId = -1;
			for (MessageVo message : list) {
				if (message != null && message.getServerMsgId() > maxId) {
					maxId = message.getServerMsgId();
				}
			}
			if (maxId != -1) {
				// 更新本地的会话信息
				ConversationVo conversationVo = InteractionManager.getInstance()
						.getConversationManager().getConversation(MessageVo.CATEGORY.Study.getValue(),
								mMsgSubjectId,
								MessageVo.DOMAIN.Study.getValue());
				if (conversationVo != null) {
					conversationVo.setReadMsgIdIndex((int) maxId);
					InteractionManager.getInstance().getConversationManager()
							.saveConversation(conversationVo);
				}
				// 更新服务器的标记
				InteractionManager.getInstance()
						.getStudyService()
						.updateReadMsgId((int) mMsgSubjectId, (int) maxId);
			}
		}
	}
	private DisposableObserver groupMembersDisposable = null;
	/**
	 * Reacts only when the argument is this chat's group id as a Long. On the UI thread it reads
	 * the full-name permission again. It redraws all rows only if the value differs from
	 * mLastShowFullNamePower, and then updates that field.
	 */
	private Observer mPowerObserver = new Observer() {

		@Override
		public void update(Observable o, Object arg) {
			if (isActivityFinished()) {
				return;
			}
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (arg instanceof Long
							&& ((Long) arg).longValue() == mMsgSubjectId) {
						boolean userRole = GroupInfoManager.INSTANCE.hasPermission(
								Long.valueOf(mMsgSubjectId), 10);
						if (userRole != mLastShowFullNamePower) {
							setNeedHideUserShowName();
							mChatAdapter.notifyDataSetChanged();
							mLastShowFullNamePower = userRole;
						}
					}
				}
			});
		}
	};

	/**
	 * GroupInfoObservable updates are checked for null but cause no further action. A non-null
	 * sensitive-failure update shows its toast through chatHandler, and a chat refresh redraws all
	 * rows on the UI thread. Updates from other observables do nothing.
	 */
	@Override
	public void update(Observable o, final Object arg) {
		if (o instanceof GroupInfoObservable) {
			if (arg == null) {
				return;
			}
		} else if (o instanceof SensitiveFailureObservable) {
			if (arg == null) {
				return;
			}
			Message message = Message.obtain();
			message.what = WHAT_SHOW_SENSITIVE_FAILURE;
			chatHandler.sendMessage(message);
		} else if (o instanceof ChatRefreshObservable) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mChatAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * With isShowReadMore, the batch already has a read-more row at index 0; it is prepended and
	 * the list scrolls to the top. Otherwise any loading row (content type -2) at the top,
	 * inserted by the scroll listener, is removed first, and then the batch is prepended.
	 */
	private void notifyHistoryMessageLoad(List<MessageVo> list, boolean isShowReadMore) {
		int size = list.size();
		if (isShowReadMore) {
			mMessageVoList.addAll(0, list);
			mChatAdapter.notifyItemRangeInserted(0, size);
		} else {
			// 移除顶部的加载视图
			if (mMessageVoList.size() >= 1 && mMessageVoList.get(0).getContentType() == -2) {
				mMessageVoList.remove(0);
				mChatAdapter.notifyItemRangeRemoved(0, 1);
			}
			mMessageVoList.addAll(0, list);
			mChatAdapter.notifyItemRangeInserted(0, size);
		}
		if (isShowReadMore) {
			mRecyclerView.smoothScrollToPosition(0);
		}
	}

	/**
	 * The flag is stored even when the fragment is not added. Entering active mode hides the
	 * new-message banner.
	 */
	public void switchActiveMode(boolean isActiveMode) {
		this.isActiveMode = isActiveMode;
		if (!isAdded()) {
			return;
		}
		if (isActiveMode) {
			showOrHideNewMessageView(false);
		}
	}

	/**
	 * Ignored while the fragment is not added.
	 */
	public void switchMobileLiveMode(boolean isMobileLive) {
		if (!isAdded()) {
			return;
		}
		mChatAdapter.setMobileLiveMode(isMobileLive);
	}

	/**
	 * Builds a local system row (content type 13, sender id 1) for the top of the list. Its text
	 * depends on the unread gap. With 250 unread and 12 loaded the gap is 238, above 199, so the
	 * text invites the user to pull down for more. A gap of 199 or less gets the text saying new
	 * messages are below.
	 */
	private MessageVo buildPullDownReadMoreMessage() {
		MessageVo messageVo = new MessageVo();
		String text;
		if (mUnReadMessageCount - mShowMessageCountInEntryTime > UNREAD_MESSAGE_LIMIT) {
			text = getApplicationContext().getString(R.string.live_pull_down_read_more);
		} else {
			text = getApplicationContext().getString(R.string.live_new_message_below);
		}
		messageVo.setContent(text);
		messageVo.setContentByte(text.getBytes());
		messageVo.setContentType(13);
		messageVo.setCreateTime(LiveSessionManager.getInstance().getServerTime());
		messageVo.setSubjectDomain(MessageVo.DOMAIN.Group);
		messageVo.setToDomain(MessageVo.DOMAIN.Group);
		messageVo.setToId(mMsgSubjectId);
		messageVo.setFromDomain(MessageVo.DOMAIN.System);
		messageVo.setFromId(1L);
		messageVo.setCategory(MessageVo.CATEGORY.GroupChat);
		messageVo.setSubjectId(mMsgSubjectId);
		return messageVo;
	}

	/**
	 * Runs once per batch. size is read before any read-more row is added, so that row is not
	 * counted in mShowMessageCountInEntryTime.
	 */
	private void handleMessageAfterAcquire(boolean isHistory, boolean isShowReadMore, List<MessageVo> list) {
		int size = list.size();
		// History batches trim the list and then go to notifyHistoryMessageLoad.
		if (isHistory) {
			clearCacheData();
			if (isShowReadMore) {
				list.add(0, buildPullDownReadMoreMessage());
			}
			notifyHistoryMessageLoad(list, isShowReadMore);
		} else {
			// A non-empty batch from the newest end marks the chat as read in the store and is
			// prepended, so each later batch of the same load sits above the earlier ones. Its
			// downloading voice rows are then started. The scroll to the bottom is delayed by 50
			// ms.
			if (list.size() > 0) {
				InteractionManager.getInstance().getMessageStore()
						.updateReadStatus(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId, MessageVo.READSTATUS.Read);
				mMessageVoList.addAll(0, list);
				mChatAdapter.notifyItemRangeInserted(0, size);
				downloadVoiceMessageResource(list);
			}
			scrollBottomDelay();
			addUserIntoContacts(mMsgCategory, (int) mMsgSubjectId);
		}
		mShowMessageCountInEntryTime += size;
		// Cached recall history is applied to the whole list again after every batch, so rows
		// loaded later are also marked as recalled.
		if (mRecallHistoryArray != null && mRecallHistoryArray.size() > 0) {
			Logger3.i("RECALL_MESSAGE", "getMessageList-mRecallHistoryArray.size() = " + mRecallHistoryArray.size());
			processHistoryRecallMessage(mRecallHistoryArray);
		}
	}

	/**
	 * Runs once, after the final batch. For loads that are not history and have rows: group chats
	 * ack the server id of the last row of the combined result, study chats update their read mark
	 * from the whole shown list, and one-to-one chats send a read ack.
	 */
	private void handleMessageAckAndReadAckAfterAcquireFinish(List<MessageVo> list, boolean isHistory) {
		if (list == null) {
			return;
		}
		if (!isHistory) {
			if (list.size() > 0) {
				MessageVo messageVo = list.get(list.size() - 1);
				if (mMsgSubjectDomain == MessageVo.DOMAIN.Group.getValue()) {
					handleMessageAck(mMsgSubjectDomain, messageVo.getServerMsgId(), mMsgSubjectId);
				}
				if (mMsgSubjectDomain == MessageVo.DOMAIN.Study.getValue()) {
					updateStudyLastMsgId(mMessageVoList);
				}
				handleChatMsgReadAck(mMsgSubjectDomain, mMsgSubjectId);
			}
			// The banner shows when unread messages outnumber loaded rows. 30 unread with 12
			// loaded gives 18 and shows it; 10 unread with 12 loaded gives -2 and hides it.
			setUnreadMessageCountView(mUnReadMessageCount - list.size());
		}
	}

	/**
	 * 获取消息列表，结果可能分多次返回
	 * @param isHistory 是否加载历史消息
	 * @param isShowReadMore 是否在顶部插入查看更多的提示
	 */
	private void getMessageList(final boolean isHistory, final boolean isShowReadMore, final long msgId,
			final int subSn, final RequestCallback2<Boolean> callback) {
		// isLoading is set at once and cleared on the final batch or on failure. A load that is
		// not history clears the list first, which makes it a full reload from the given anchor.
		isLoading = true;
		final List<MessageVo> resultList = new ArrayList<>();
		if (!isHistory) {
			mMessageVoList.clear();
			mChatAdapter.notifyDataSetChanged();
		}
		// The service call starts on the IO scheduler and may report several batches; pair.second
		// marks the last one. Each batch is added to the list inside the service callback before
		// the pair is emitted to the main-thread consumer below.
		io.reactivex.Observable.create(new ObservableOnSubscribe<Pair<List<MessageVo>, Boolean>>() {
			@Override
			public void subscribe(@Nullable final ObservableEmitter<Pair<List<MessageVo>, Boolean>> emitter) throws Exception {
				InteractionManager.getInstance().getMessageService()
						.getMessageList(mMsgCategory, mMsgSubjectDomain,
								mMsgSubjectId, mRequestMessageSize, msgId, subSn,
								CallbackWrapper.wrap(new RequestCallback2<Pair<List<MessageVo>, Boolean>>() {
									@Override
									public void onSuccess(Pair<List<MessageVo>, Boolean> pair) {
										// If the fragment has been removed, the stream completes
										// without touching the views.
										if (!isAdded()) {
											emitter.onComplete();
											return;
										}
										Logger3.d(TAG, "before: size " + pair.first.size());
										// An empty batch marks the history as exhausted, which
										// stops loads triggered by scrolling.
										if (pair.first.size() == 0) {
											mIsMessageLoadFull = true;
										}
										handleMessageAfterAcquire(isHistory, isShowReadMore, pair.first);
										emitter.onNext(pair);
										if (pair.second.booleanValue()) {
											isLoading = false;
											emitter.onComplete();
										}
										// The caller's callback is told of success once per batch,
										// not once per load.
										if (callback != null) {
											callback.onSuccess(true);
										}
									}

									@Override
									public void onFail(Integer resultCode, String resultMsg) {
										// Failure clears the loading flag, raises an error on the
										// stream if it is still subscribed, and forwards the code
										// and message.
										isLoading = false;
										if (!emitter.isDisposed()) {
											emitter.onError(new Throwable());
										}
										if (callback != null) {
											callback.onFail(resultCode, resultMsg);
										}
									}
								}));
			}
		}).subscribeOn(IoScheduler2.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
			@Override
			public void accept(@Nullable Object object) throws Exception {
				onMessageLoaded((Pair) object);
			}

			public void onMessageLoaded(@Nullable Pair<List<MessageVo>, Boolean> pair) throws Exception {
				RequestCallback2 headCallback = new RequestCallback2() {
					@Override
					public void onSuccess(Object object) {
						onHeadLoaded((List) object);
					}

					public void onHeadLoaded(List<MessageVo> list) {
						if (list != null && list.size() > 0) {
							// When heads arrive, every row is redrawn with the head payload, not
							// only the rows just loaded.
							mChatAdapter.notifyItemRangeChanged(0,
									mMessageVoList.size(), "refresh_user_head");
						}
					}

					@Override
					public void onFail(Integer resultCode, String resultMsg) {
					}
				};
				// Each batch is prepended to resultList, matching its place in the shown list.
				// Acks and the head request run only once, after the final batch.
				boolean isFinished = pair.second.booleanValue();
				resultList.addAll(0, pair.first);
				// 全部返回后再回执并请求头像
				if (isFinished) {
					handleMessageAckAndReadAckAfterAcquireFinish(resultList, isHistory);
					requestUserHeadListFromHttp(resultList, headCallback);
				}
			}
		}, new Consumer() {
			@Override
			public void accept(@Nullable Object object) throws Exception {
				onLoadError((Throwable) object);
			}

			// On error, a history load removes its loading row if that row is still at the top.
			public void onLoadError(@Nullable Throwable e) throws Exception {
				if (!isAdded()) {
					return;
				}
				isLoading = false;
				if (isHistory && mMessageVoList.get(0).getContentType() == -2) {
					mMessageVoList.remove(0);
					mChatAdapter.notifyItemRangeRemoved(0, 1);
				}
			}
		});
	}

	/**
	 * Last known full-name permission. setPowerReady sets it, and mPowerObserver compares against
	 * it to skip redraws when nothing changed.
	 */
	private boolean mLastShowFullNamePower = false;

	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int state) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
					.getLayoutManager();

			// When scrolling stops with row 0 visible, no load running and history not exhausted:
			// a loading row (content type -2) is inserted at the top, the list jumps to it, and
			// onLoad runs 500 ms later through chatHandler.
			if (state == RecyclerView.SCROLL_STATE_IDLE
					&& layoutManager.findFirstVisibleItemPosition() == 0 && !isLoading
					&& !mIsMessageLoadFull) { // 滑动到顶端，加载历史消息
				isLoading = true;

				MessageVo loadVo = new MessageVo();
				loadVo.setContentType(-2);
				mMessageVoList.add(0, loadVo);
				mChatAdapter.notifyItemInserted(0);
				mRecyclerView.scrollToPosition(0);
				chatHandler.sendEmptyMessageDelayed(WHAT_LOAD_DATA,
						LOAD_TIME_DELAY);
			}
			// mIsScrollBottom is false during any drag or fling and is recomputed only when
			// scrolling stops, so messages that arrive mid-scroll raise the banner. For example,
			// 40 rows with row 39 visible counts as the bottom.
			mIsScrollBottom = false;
			if (state == RecyclerView.SCROLL_STATE_IDLE) {
				int lastItemIndex = layoutManager.findLastVisibleItemPosition();
				int totalItemCount = layoutManager.getItemCount();
				mIsScrollBottom = lastItemIndex == (totalItemCount - 1);
				if (mIsScrollBottom) {
					showOrHideNewMessageView(false); // 滑动到最底部，隐藏新消息提示
				}
			}
			// When idle, visible voice rows between the first and last visible positions that are
			// still downloading are started.
			if (state == RecyclerView.SCROLL_STATE_IDLE) {
				int start = layoutManager.findFirstVisibleItemPosition();
				if (start != -1) {
					int end = layoutManager.findLastVisibleItemPosition();
					if (end != -1) {
						List<MessageVo> messageVos = buildVoiceDownloadMessageList(
								start, end);
						if (messageVos != null && messageVos.size() > 0) {
							downloadVoiceMessageResource(messageVos);
						}
					}
				}

			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			// 当前第一条完全可见的位置
			int firstCompleteVisibleItemIndex = layoutManager.findFirstCompletelyVisibleItemPosition();

			// Loaded rows minus the first fully visible position estimates how many unread rows
			// have been seen. With 30 loaded and row 5 at the top this gives 25, which hides the
			// banner when 20 were unread. With no fully visible row the position is -1, giving 31.
			int totalUnReadMessageCount = mShowMessageCountInEntryTime - firstCompleteVisibleItemIndex;

			// 未读消息都已经可见时，隐藏未读消息提示
			if(totalUnReadMessageCount >= mUnReadMessageCount) {
				setUnreadMessageCountView(0);
			}
		}
	};

	/**
	 * Passes delayed work from chatHandler to the fragment, if it still exists: the history load,
	 * the scroll to the bottom and the sensitive-content toast. Other codes are ignored.
	 */
	static class ChatHandler extends Handler {
		private WeakReference<Fragment> fragmentRef;

		public ChatHandler(Fragment fragment) {
			fragmentRef = new WeakReference<Fragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatFragment chatFragment = (ChatFragment) fragmentRef.get();
			if (chatFragment == null) {
				return;
			}

			switch (msg.what) {
			case WHAT_LOAD_DATA: {
				chatFragment.onLoad(true);
			}
				break;
			case WHAT_SCROOL_DATA: {
				chatFragment.scrollBottom();
			}
				break;
			case WHAT_SHOW_SENSITIVE_FAILURE: {
				ToastMaker
						.makeText(chatFragment.getApplicationContext(),
								chatFragment.getApplicationContext()
										.getString(R.string.live_message_sensitive_failure),
								0).show();
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reports a tap on a broadcast message, with its six fields, under the event name
	 * "click_broadcastmsg".
	 */
	@Override
	public void sendBroadCastMsg(String studyId, String msgId, String msgtype,
			String msglink, String msgtitle, String msgdigest) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("studyid", studyId);
		params.put("msgid", msgId);
		params.put("msgtype", msgtype);
		params.put("msglink", msglink);
		params.put("msgtitle", msgtitle);
		params.put("msgdigest", msgdigest);

		BiReporter.report(
				getActivity(), "click_broadcastmsg", params);
	}

	/**
	 * Retries only rows whose stored info says the download failed. The info is set to downloading
	 * and written back, the row is redrawn and cached, and a VoiceEvent with code 7 is posted.
	 * Empty content or any other status does nothing.
	 */
	@Override
	public void downloadVoice(MessageVo messageVo) {
		if (messageVo == null) {
			return;
		}
		String content = messageVo.getContent();
		if (!TextUtils.isEmpty(content)) {
			VoiceResourceInfo info = JsonUtils2.fromJson(content, VoiceResourceInfo.class);
			// 下载失败的语音重新下载
			if (info != null && info.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Err) {
				info.downloadstatus = VoiceResourceInfo.DOWNLOADSTATUS.Ing;
				messageVo.setContent(JsonUtils2.toJson(info));
				notifyItemChangePartial(messageVo);
				info.id = messageVo.getId();
				setPlayOrDownloadVoiceMessageIntoCache(messageVo);
				if (mIPresenter != null) {
					mIPresenter.postEvent(new VoiceEvent(7, info));
				}
			}
		}
	}

	@Override
	public void gotoPhotoView(String url, ArrayList<String> urls) {
		// Does nothing when no photo view service is registered.
		PhotoViewService photoViewService = ServiceLocator.getInstance().getService(PhotoViewService.class);
		if (photoViewService != null) {
			photoViewService.openPhotoView(getActivity(), url, urls);
		}
	}

	/**
	 * Resolves an error text for the code and message under the "cc_group" key. An empty result
	 * falls back to the generic file error text.
	 */
	private void showToast(int resultCode, String resultMsg) {
		String errorMsg = ErrorMessageResolver.INSTANCE.resolve(getContext(), "cc_group", resultCode, resultMsg);
		String text = TextUtils.isEmpty(errorMsg) ? getContext().getString(R.string.live_file_error) : errorMsg;
		ToastMaker.showText(getContext(), text);
	}

	@Override
	public void gotoFileDownloadOrViewActivity(final int groupId, final String fileName, final long fileSize,
			final long fileId, final String fileUrl) {
		// Does nothing without a file check service. Otherwise the loading overlay blocks the list
		// while the file is checked. Both outcomes hide the overlay first, and results that arrive
		// after the activity finishes are dropped. Only RxException failures show a toast.
		FileCheckService fileCheckService = ServiceLocator.getInstance().getService(FileCheckService.class);
		if (fileCheckService == null) {
			return;
		}
		showLoadingView();
		RxSubscriber.bindToLifecycle(fileCheckService.checkFile(getContext(), fileId, groupId).subscribe(new Consumer() {
			@Override
			public void accept(Object object) throws Exception {
				onCheckResult((FileCheckResult) object);
			}

			public void onCheckResult(FileCheckResult result) throws Exception {
				hideLoadingView();
				if (isActivityFinished()) {
					return;
				}
				handleResult(result, groupId, fileName, fileSize, fileId, fileUrl);
			}
		}, new Consumer() {
			@Override
			public void accept(Object object) throws Exception {
				onCheckError((Throwable) object);
			}

			public void onCheckError(Throwable e) throws Exception {
				hideLoadingView();
				if (isActivityFinished()) {
					return;
				}
				if (e instanceof RxException) {
					int result = ((RxException) e).getResult();
					String resultMsg = ((RxException) e).getResultMsg();
					showToast(result, resultMsg);
				}
			}
		}), getActivity());
	}

	/**
	 * An image with a URL opens the photo viewer on that single URL with the user id appended; for
	 * example "a.png" becomes "a.png?userId=42". Without a URL, the check's code and message are
	 * shown as a toast.
	 */
	private void handleImg(FileCheckResult result) {
		if (!TextUtils.isEmpty(result.getUrl())) {
			final String photoUrl = createTag(result.getUrl());
			gotoPhotoView(photoUrl, new ArrayList<String>() {
				{
					add(photoUrl);
				}
			});
		} else {
			showToast(result.getCode(), result.getMessage());
		}
	}

	/**
	 * A downloaded document whose extension the reader view supports opens locally. Other
	 * downloaded files, and any file with a URL, open the detail page. A file that is neither
	 * downloaded nor has a URL shows the check's error.
	 */
	private void handleDocumentAndOther(FileCheckResult result, int groupId, String fileName, long fileSize,
			long fileId, String fileUrl) {
		FileOpenService fileOpenService = ServiceLocator.getInstance().getService(FileOpenService.class);
		if (fileOpenService == null) {
			return;
		}
		if (result.isDownloaded()) {
			if (FileTypeUtils.isDocument(fileName)) {
				// 本地可以直接打开的文档
				if (TbsReaderView.isSupportExt(getApplicationContext(), FileTypeUtils.getExtension(fileName))) {
					fileOpenService.openLocalFile(getContext(), groupId, fileId, result.getLocalPath(), fileName);
				} else {
					fileOpenService.openFileDetail(getContext(), groupId, fileName, fileSize, fileId, fileUrl);
				}
			} else {
				fileOpenService.openFileDetail(getActivity(), groupId, fileName, fileSize, fileId, fileUrl);
			}
		} else if (!TextUtils.isEmpty(result.getUrl())) {
			fileOpenService.openFileDetail(getActivity(), groupId, fileName, fileSize, fileId, fileUrl);
		} else {
			showToast(result.getCode(), result.getMessage());
		}
	}

	/**
	 * Chooses by file name: image names go to the photo viewer path, and everything else goes to
	 * the document path.
	 */
	private void handleResult(FileCheckResult result, int groupId, String fileName, long fileSize, long fileId,
			String fileUrl) {
		if (FileTypeUtils.isImage(fileName)) {
			handleImg(result);
		} else {
			handleDocumentAndOther(result, groupId, fileName, fileSize, fileId, fileUrl);
		}
	}

	/**
	 * Appends "?userId=" and the current user id to the URL as given.
	 */
	private String createTag(String url) {
		return new StringBuffer().append(url).append("?").append("userId=")
				.append(AccountConfig.getInstance().getUserId()).toString();
	}

	/**
	 * Stores the presenter and attaches this fragment; onDestroyView detaches it. Until this runs,
	 * no voice events are posted.
	 */
	public void inject(VoicePresenter presenter) {
		this.mIPresenter = presenter;
		this.mIPresenter.attachView(this);
	}

	/**
	 * Runs on the main thread with priority 2. Each case either updates the cached voice row named
	 * by the event's VoiceResourceInfo.id, or adds or removes the recording placeholder. Codes not
	 * listed are ignored.
	 */
	@Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
	public void onVoice(VoiceEvent event) {
		switch (event.getCode()) {
		// 写入数据库的语音消息
		case 65540: {
			Log.e("VOICE_STEP",
					"store db message with info :" + event.getData().toString());
			break;
		}
		// 本地语音文件可上传
		case 65544: {
			// The placeholder row is removed before the real voice row is appended, so it does not
			// stay in the list.
			removeVoicePlaceHolderMessage();
			final VoiceResourceInfo info2 = (VoiceResourceInfo) event.getData();
			saveVoiceMessageInLocal(info2);
			Logger3.e("VOICE_STEP", "voice file is ok upload path :" + info2.toString());
			break;
		}
		// 删除本地语音消息
		case 2: {
			Log.e("VOICE_STEP",
					"delete local db message info");
			removeVoicePlaceHolderMessage();
			break;
		}
		// 语音下载文件成功
		case 65552:
			handleDownloadStatus((VoiceResourceInfo) event.getData(),
					VoiceResourceInfo.DOWNLOADSTATUS.Succ);
			break;
		// 语音下载文件失败
		case 65553:
			handleDownloadStatus((VoiceResourceInfo) event.getData(),
					VoiceResourceInfo.DOWNLOADSTATUS.Err);
			break;
		// 上传语音文件成功
		case 65542: {
			// The uploaded key is copied onto the row's own info, which is marked as downloaded
			// because the file is local. The row is then sent and its cache entry dropped. A row
			// that is no longer cached is not sent.
			VoiceResourceInfo info = (VoiceResourceInfo) event.getData();
			if (info != null) {
				Log.e("VOICE_STEP",
						"upload success send message :" + info.toString());
				final MessageVo messageVo = mVoiceCacheMap.get(String
						.valueOf(info.id));
				if (messageVo != null) {
					VoiceResourceInfo voiceResourceInfo = MessageBuilder
							.getVoiceResourceInfo(messageVo);
					if (voiceResourceInfo != null) {
						voiceResourceInfo.key = info.key;
						voiceResourceInfo.downloadstatus = VoiceResourceInfo.DOWNLOADSTATUS.Succ; // 本地已有该文件
						messageVo.setContentObject(voiceResourceInfo);
						messageVo.setContent(JsonUtils2
								.toJson(voiceResourceInfo));
					}
					doRealSendMessage(messageVo, sendMessageCallback);
					// 发送后不再缓存
					mVoiceCacheMap.remove(String.valueOf(info.id));
				}

			}

			break;
		}
		// 上传语音文件失败
		case 65543: {
			Log.e("VOICE_STEP",
					"upload failed :" + event.getData().toString());
			handleUploadVoiceResource((VoiceResourceInfo) event.getData(),
					MessageVo.SENDSTATUS.Err);
			break;
		}
		// 开始播放
		case 65550: {
			// After the row is marked as playing, and only if it is cached, a play report with the
			// sender's id and the event id "voice_play" is posted as VoiceEvent code 9.
			VoiceResourceInfo info4 = (VoiceResourceInfo) event.getData();
			handlePlayStatus(info4,
					VoiceResourceInfo.PLAYSTATUS.PLAYING);
			// 播放上报
			VoicePlayReport streamPlayUser = new VoicePlayReport();
			MessageVo messageVo = mVoiceCacheMap.get(String
					.valueOf(info4.id));
			if (messageVo != null) {
				streamPlayUser.playUserId = messageVo
						.getFromId();
				streamPlayUser.eventId = "voice_play";
				if (mIPresenter != null) {
					mIPresenter.postEvent(new VoiceEvent(
							9, streamPlayUser));
				}
			}
			break;
		}
		// 停止播放
		case 65551:
			// Stopping also resets the headset toast and the tap status, which ends automatic
			// playback of the following rows.
			handlePlayStatus((VoiceResourceInfo) event.getData(),
					VoiceResourceInfo.PLAYSTATUS.PLAY_STOP);
			playFinish();
			break;
		// 播放完成
		case 65547:
			handlePlayStatus((VoiceResourceInfo) event.getData(),
					VoiceResourceInfo.PLAYSTATUS.PALY_COMPLETE);
			break;
		// 播放失败
		case 65548:
		case 65549:
			handlePlayStatus((VoiceResourceInfo) event.getData(),
					VoiceResourceInfo.PLAYSTATUS.PALY_FAIL);
			break;
		// Code 65561 appends the recording placeholder, while codes 65558, 65564 and 65567 remove
		// it.
		case 65561:
			// 开始录制
			addVoicePlaceHolderMessage();
			break;
		case 65558:
		case 65564:
		case 65567:
			removeVoicePlaceHolderMessage();
			break;
		// The event data is the output status passed to showSpeakerHeadSetToast.
		case 65565:
			showSpeakerHeadSetToast((Integer) event.getData());
			break;
		default:
			break;
		}
	}

	/**
	 * Resets per-play state: the headset toast may show again, and automatic continuation stops.
	 */
	private void playFinish() {
		mHasShowHeadSetToast = false;
		mTouchVoicePlayStatus = 1;
	}

	/**
	 * Status 0 shows the speaker toast every time. Any other status shows the headset toast. It is
	 * limited to once per play only when the current user is on the mic and the last tapped row
	 * had status 0.
	 */
	private void showSpeakerHeadSetToast(int status) {
		if (status == 0) { // 扬声器播放
			ToastMaker
					.makeText(getApplicationContext(),
							getApplicationContext().getString(R.string.live_speaker_voice_play),
							0).show();
		} else if (LiveSessionManager.getInstance()
				.isOnMic(AccountConfig.getInstance().getUserId())) {
			if (mTouchVoicePlayStatus == 0) { // 同一次播放只提示一次
				if (!mHasShowHeadSetToast) {
					mHasShowHeadSetToast = true;
					ToastMaker.makeText(
							getApplicationContext(),
							getApplicationContext().getString(R.string.live_headset_voice_play),
							0).show();
				}
			} else {
				ToastMaker.makeText(
						getApplicationContext(),
						getApplicationContext().getString(R.string.live_headset_voice_play),
						0).show();
			}
		} else {
			ToastMaker.makeText(getApplicationContext(),
					getApplicationContext().getString(R.string.live_headset_voice_play),
					0).show();
		}
	}

	/**
	 * Stops the playing voice when the app goes to the background; coming back to the foreground
	 * does nothing.
	 */
	private HeadsetMonitor.ForegroundListener foregroundListener = new HeadsetMonitor.ForegroundListener() {

		@Override
		public void onBackground() {
			resetPlayingVoiceMessage();
		}

		@Override
		public void onForeground() {
		}
	};

	/**
	 * One shared send callback that holds the fragment weakly, passed to every doRealSendMessage
	 * call.
	 */
	private RequestCallback2<MessageVo> sendMessageCallback = new SendMessageCallback(
			this);
	/**
	 * 列表中可见的、正在下载的语音消息
	 * @return
	 */
	private List<MessageVo> buildVoiceDownloadMessageList(int start, int end) {
		// Returns null when end lies past the list. Otherwise it scans start to end inclusive and
		// keeps voice rows (content type 3) whose JSON content says downloading. With 10 rows, end
		// 12 gives null, while start 3 and end 9 scans rows 3 to 9.
		int totalCount = mMessageVoList.size();
		if (totalCount < end) { // 数据源总长度小于最后一条可见消息的位置
			return null;
		}
		List<MessageVo> list = new ArrayList<>();
		for (int i = start; i <= end && i < totalCount; i++) {
			MessageVo messageVo = mMessageVoList.get(i);
			if (messageVo == null) {
				continue;
			}
			if (messageVo.getContentType() == 3) {
				String content = messageVo.getContent();
				if (!TextUtils.isEmpty(content)) {
					VoiceResourceInfo voiceResourceInfo = JsonUtils2.fromJson(
							content, VoiceResourceInfo.class);
					if (voiceResourceInfo != null
							&& voiceResourceInfo.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Ing) {
						list.add(messageVo);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Appends a local recording row (content type 16), sent by the current user to this group. It
	 * is not stored, and removeVoicePlaceHolderMessage removes it.
	 */
	private void addVoicePlaceHolderMessage() {
		int positionStart = mMessageVoList.size();
		MessageVo messageVo = new MessageVo();
		messageVo.setContentType(16);
		messageVo.setFromDomain(MessageVo.DOMAIN.User);
		messageVo.setFromId(AccountConfig.getInstance().getUserId());
		messageVo
				.setSubjectDomain(MessageVo.DOMAIN.Group);
		messageVo.setSubjectId(mMsgSubjectId);
		messageVo.setToDomain(MessageVo.DOMAIN.Group);
		messageVo.setToId(mMsgSubjectId);
		messageVo.setCategory(MessageVo.CATEGORY.GroupChat);
		UserInfoVo userInfoVo = new UserInfoVo();
		userInfoVo.setUserId(AccountConfig.getInstance().getUserId());
		userInfoVo.setUserName(UserIdProvider.getInstance().getUserName());
		userInfoVo
				.setNickName(UserIdProvider.getInstance().getAlias());
		messageVo.setFromObject(userInfoVo);
		mMessageVoList.add(messageVo);
		mChatAdapter
				.notifyItemRangeInserted(positionStart, 1);
		scrollBottom();
	}

	/**
	 * Removes the first recording row and redraws everything. If there is none, the search returns
	 * null, and removing null leaves a list without null rows unchanged.
	 */
	private void removeVoicePlaceHolderMessage() {
		MessageVo messageVo = findVoicePlaceHolderMessage();
		mMessageVoList.remove(messageVo);
		mChatAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the first row with content type 16, or null.
	 */
	private MessageVo findVoicePlaceHolderMessage() {
		MessageVo messageVo = null;
		for (int i = 0; i < mMessageVoList.size(); i++) {
			MessageVo msgVo = mMessageVoList.get(i);
			if (msgVo.getContentType() == 16) {
				messageVo = msgVo;
				break;
			}
		}
		return messageVo;
	}

	/**
	 * A user tap records the row's play status. Automatic calls (userTouch false) stop when that
	 * status is 1, so continuation keeps going only after the user tapped an unplayed row.
	 * Playback needs content, plus either a finished download or a row sent by the current user.
	 * It caches the row, posts VoiceEvent code 5, and reports first plays.
	 */
	public void playVoice(MessageVo messageVo, boolean userTouch) {
		if (messageVo == null) {
			return;
		}
		if (userTouch) {
			// 用户手动触发，需要更新播放标记
			mTouchVoicePlayStatus = messageVo.getVoicePlayStatus();
		} else {
			if (mTouchVoicePlayStatus == 1) {
				return;
			}
		}
		if (!TextUtils.isEmpty(messageVo.getContent())) {
			VoiceResourceInfo info = MessageBuilder
					.getVoiceResourceInfo(messageVo);
			// 自己发送的语音可以直接播放本地文件
			if (info != null
					&& (info.downloadstatus == VoiceResourceInfo.DOWNLOADSTATUS.Succ || messageVo
							.getFromId() == AccountConfig.getInstance()
							.getUserId())) {
				info.id = messageVo.getId();
				setPlayOrDownloadVoiceMessageIntoCache(messageVo);
				if (mIPresenter != null) {
					mIPresenter.postEvent(new VoiceEvent(
							5, info));
				}
				voicePlayStatusSyncToServer(messageVo);
			}
		}
	}

	/**
	 * Reports only rows still at status 0. One-to-one chats use the user service, and every other
	 * domain uses the group service. Both ids are cast to int.
	 */
	private void voicePlayStatusSyncToServer(MessageVo messageVo) {
		if (messageVo == null) {
			return;
		}
		if (messageVo.getVoicePlayStatus() == 0) {
			if (mMsgSubjectDomain == MessageVo.DOMAIN.User.getValue()) {
				InteractionManager.getInstance().getUserRecallService()
						.reportVoicePlayed((int) mMsgSubjectId,
								(int) messageVo.getServerMsgId());
			} else {
				InteractionManager.getInstance().getGroupRecallService()
						.reportVoicePlayed((int) mMsgSubjectId,
								(int) messageVo.getServerMsgId());
			}
		}
	}

	/**
	 * Finds the position with List.indexOf, so MessageVo.equals decides the match; returns -1 when
	 * absent.
	 */
	private int findMessagePosition(MessageVo messageVo) {
		return mMessageVoList.indexOf(messageVo);
	}

	/**
	 * Returns the first non-null row whose server id equals the given id, or null.
	 */
	private MessageVo findMessage(int messageId) {
		MessageVo message = null;
		for (MessageVo messageVo : mMessageVoList) {
			if (messageVo != null
					&& messageVo.getServerMsgId() == messageId) {
				message = messageVo;
				break;
			}
		}
		return message;
	}

	/**
	 * 从当前语音之后继续自动播放未播放的语音
	 */
	private void continualPlayVoice(MessageVo messageVo) {
		if (messageVo == null) {
			return;
		}
		// Scans the rows after the finished one for the next voice row from someone else. An
		// unplayed one (status 0) is played automatically, and an already played one (status 1)
		// ends the chain through playFinish. The user's own rows and other types are skipped. For
		// example, after row 4 finishes, if row 6 is another user's unplayed voice, row 6 plays.
		for (int i = findMessagePosition(messageVo) + 1; i < mMessageVoList
				.size(); i++) {
			MessageVo msgVo = mMessageVoList.get(i);
			if (msgVo.getContentType() == 3
					&& msgVo.getFromId() != AccountConfig.getInstance()
							.getUserId()) { // 自己的消息不自动播放
				if (msgVo.getVoicePlayStatus() == 0) {
					playVoice(msgVo, false);
					break;
				} else if (msgVo.getVoicePlayStatus() == 1) { // 遇到已播放的则复位
					playFinish();
					break;
				}
			}
		}
	}

	/**
	 * Adds the row under its local id unless an entry already exists, in which case the earlier
	 * cached object is kept.
	 */
	private void setPlayOrDownloadVoiceMessageIntoCache(MessageVo messageVo) {
		if (messageVo == null) {
			return;
		}
		String voiceKey = String.valueOf(messageVo.getId());
		if (!mVoiceCacheMap.containsKey(voiceKey)) {
			mVoiceCacheMap.put(voiceKey, messageVo);
		}
	}

	/**
	 * Ids that are not cached are ignored. The info is written back as content, the send status is
	 * applied, the row is redrawn, and the store is updated on the IO scheduler.
	 */
	private void handleUploadVoiceResource(VoiceResourceInfo resourceInfo,
			MessageVo.SENDSTATUS status) {
		if (resourceInfo == null
				|| !mVoiceCacheMap.containsKey(String.valueOf(resourceInfo.id))) {
			return;
		}
		final MessageVo messageVo = mVoiceCacheMap.get(String
				.valueOf(resourceInfo.id));
		messageVo.setContent(JsonUtils2.toJson(resourceInfo));
		messageVo.setSendStatus(status);
		notifyItemChangePartial(messageVo);
		updateDBMessageVoiceStatus(messageVo);
	}

	/**
	 * Ids that are not cached are ignored. The status is written into the event's info, which
	 * replaces the row's content object and JSON content; the row is then stored and redrawn.
	 */
	private void handleDownloadStatus(VoiceResourceInfo resourceInfo,
			VoiceResourceInfo.DOWNLOADSTATUS status) {
		if (resourceInfo == null
				|| !mVoiceCacheMap.containsKey(String.valueOf(resourceInfo.id))) {
			return;
		}
		final MessageVo messageVo = mVoiceCacheMap.get(String
				.valueOf(resourceInfo.id));
		resourceInfo.downloadstatus = status;
		messageVo.setContentObject(resourceInfo);
		messageVo.setContent(JsonUtils2.toJson(resourceInfo));
		updateDBMessageVoiceStatus(messageVo);
		notifyItemChangePartial(messageVo);
	}

	/**
	 * Ids that are not cached are ignored. The event's info, with the new play status, becomes the
	 * row's content object. The first status change of an unplayed row marks it as played and
	 * stores that. PLAYING records the id for resetPlayingVoiceMessage, and completion starts the
	 * next unplayed row.
	 */
	private void handlePlayStatus(VoiceResourceInfo resourceInfo, VoiceResourceInfo.PLAYSTATUS status) {
		if (resourceInfo == null
				|| !mVoiceCacheMap.containsKey(String.valueOf(resourceInfo.id))) {
			return;
		}
		final MessageVo messageVo = mVoiceCacheMap.get(String
				.valueOf(resourceInfo.id));
		resourceInfo.playstatus = status;
		messageVo.setContentObject(resourceInfo);
		if (messageVo.getVoicePlayStatus() == 0) {
			// 一旦开始播放即标记为已播放
			messageVo
					.setVoicePlayStatus(1);
			updateDBMessageVoiceStatus(messageVo);
		}
		if (status == VoiceResourceInfo.PLAYSTATUS.PLAYING) {
			mPlayingMessageId = messageVo.getId();
		} else if (status == VoiceResourceInfo.PLAYSTATUS.PALY_COMPLETE) {
			continualPlayVoice(messageVo);
		}
		notifyItemChangePartial(messageVo);
	}

	/**
	 * Finds the row under the list lock and redraws it fully; a row not in the list is skipped.
	 */
	private void notifyItemChange(MessageVo messageVo) {
		if (messageVo == null) {
			return;
		}
		// 通知刷新对应的位置
		synchronized (mMessageVoList) {
			int position = mMessageVoList.indexOf(messageVo);
			if (position != -1) {
				mChatAdapter.notifyItemRangeChanged(position, 1);
			}
		}
	}

	/**
	 * Maps each shown row to its position once, then redraws every given row that is found, using
	 * the payload; rows not shown are skipped. If equal rows appear more than once, the last
	 * position wins.
	 */
	private void notifyItemChange(List<MessageVo> vos, String payload) {
		if (vos == null || vos.size() == 0) {
			return;
		}
		synchronized (mMessageVoList) {
			Map<MessageVo, Integer> map = new HashMap<>();
			for (int i = 0; i < mMessageVoList.size(); i++) {
				map.put(mMessageVoList.get(i), i);
			}
			for (int i = 0; i < vos.size(); i++) {
				Integer position = map.get(vos.get(i));
				if (position != null) {
					mChatAdapter.notifyItemRangeChanged(position, 1, payload);
				}
			}
		}
	}

	/**
	 * Like notifyItemChange, but passes the row as payload, which gives a partial rebind.
	 */
	private void notifyItemChangePartial(MessageVo messageVo) {
		if (messageVo == null) {
			return;
		}
		// 通知刷新对应的位置
		synchronized (mMessageVoList) {
			int position = findMessagePosition(messageVo);
			if (position != -1) {
				mChatAdapter.notifyItemRangeChanged(position, 1, messageVo);
			}
		}
	}

	/**
	 * 设置语音消息的播放状态
	 */
	private void setMessagePlayStatus(int messageId, int status) {
		// messageId is compared with server ids, not local ids. The row's play status is set and
		// the row is redrawn.
		synchronized (mMessageVoList) {
			MessageVo messageVo = findMessage(messageId);
			if (messageVo != null) {
				messageVo.setVoicePlayStatus(status);
				notifyItemChange(messageVo);
			}
		}
	}

	/**
	 * Persists the row on the IO scheduler, so main-thread callers do not wait for the store.
	 */
	private void updateDBMessageVoiceStatus(final MessageVo messageVo) {
		IoScheduler2.getInstance().execute(
				new Runnable() {
					@Override
					public void run() {
						InteractionManager.getInstance()
								.getMessageStore().updateMessage(messageVo);
					}
				});
	}

	/**
	 * Builds a system-sent text row (sender id 1) for a group, marked as read and sent. The gift
	 * and flower callers overwrite its LOCALOTHEROPERATION subSn.
	 */
	private MessageVo buildGroupSystemMessageVo(long groupId, String text) {
		MessageVo vo = new MessageVo();
		vo.setFromDomain(MessageVo.DOMAIN.System);
		vo.setFromId(1);
		vo.setToDomain(MessageVo.DOMAIN.Group);
		vo.setToId(groupId);
		vo.setSubjectDomain(MessageVo.DOMAIN.Group);
		vo.setSubjectId(groupId);
		vo.setCategory(MessageVo.CATEGORY.GroupChat);
		vo.setReadStatus(MessageVo.READSTATUS.Read);
		vo.setContentBy(1);
		vo.setContent(text);
		vo.setContentType(1);
		vo.setCreateTime(LiveSessionManager.getInstance().getServerTime());
		vo.setSendStatus(MessageVo.SENDSTATUS.Succ);
		vo.setSubSn(MessageVo.SUBSN.LOCALOTHEROPERATION.getValue());
		return vo;
	}

	/**
	 * Create time of the last message passed to doRealSendMessage; it is 0 until the first send of
	 * this fragment.
	 */
	private long messageCreateTime;

	// 是否受发言间隔限制
	private boolean isSetChatInterval(MessageVo vo) {
		// A message is held back only when all of these hold: the chat is a group domain with the
		// group-chat category, the message comes within the group's chat interval of the last
		// send, and allowChatInterval returns true. Null is never held back.
		if (vo == null) {
			return false;
		}
		return mMsgSubjectDomain == MessageVo.DOMAIN.Group.getValue()
				&& mMsgCategory == MessageVo.CATEGORY.GroupChat.getValue()
				&& isInControlTime(mMsgSubjectId, vo.getCreateTime(),
						messageCreateTime) && allowChatInterval();
	}

	/**
	 * Needs both the activity info and the current user's info. Identity 5 is covered by mask bit
	 * 0x01 or 0x02, identity 0 only by 0x02, and any other identity by neither. The result also
	 * requires the activity's allow flag. For example, mask 1 covers identity 5 but not identity
	 * 0.
	 */
	private boolean allowChatInterval() {
		GroupSelfInfo selfInfo = GroupInfoManager.INSTANCE
				.getSelfInfo(Long.valueOf(mMsgSubjectId));
		ActivityInfo activityInfo = GroupInfoManager.INSTANCE
				.getActivityInfo(Long.valueOf(mMsgSubjectId));
		UserInfo userInfo = null;
		if (selfInfo != null) {
			userInfo = selfInfo.getUser();
		}
		if (activityInfo != null && userInfo != null) {
			long bit = activityInfo.getChatIntervalMask();
			short role = userInfo.getIdentity();
			boolean hasControl = false;
			if (role == 5) {
				hasControl = ((bit & 0x01) == 0x01) || ((bit & 0x02) == 0x02);
			} else if (role == 0) {
				hasControl = ((bit & 0x02) == 0x02);
			}
			return hasControl && activityInfo.getAllowChatInterval();
		}
		return false;
	}

	/**
	 * The interval in seconds is multiplied by 1000 and compared with the gap between sends. With
	 * an interval of 5, a last send at 10000 and this one at 13000, the gap is 3000 < 5000, so it
	 * falls inside. Without activity info nothing falls inside.
	 */
	private boolean isInControlTime(long groupId, long current, long last) {
		ActivityInfo activityInfo = GroupInfoManager.INSTANCE
				.getActivityInfo(Long.valueOf(groupId));
		if (activityInfo != null) {
			return (current - last) < (long) (activityInfo.getChatInterval() * 1000);
		}
		return false;
	}

	/**
	 * Redraws every row on the UI thread when group identities change, unless the activity is
	 * finishing.
	 */
	private GroupIdentityManager.IdentityListener identityListener = new GroupIdentityManager.IdentityListener() {
		@Override
		public void onIdentityChanged() {
			if (isActivityFinished()) {
				return;
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mChatAdapter != null) {
						mChatAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	};

	/**
	 * Scrolls to the bottom whether the keyboard is showing or hiding.
	 */
	public void onKeyboardShowing(boolean isShowing) {
		scrollBottom();
	}

	/**
	 * Posts the scroll to the list, so it runs after the panel change has been laid out.
	 */
	public void onInputContentPanelShowing(boolean isShowing) {
		mRecyclerView.post(new Runnable() {

			@Override
			public void run() {
				scrollBottom();
			}
		});
	}

	public void setOnRecallActionListener(
			RecallActionListener onRecallActionListener) {
		this.mRecallActionListener = onRecallActionListener;
	}

	/**
	 * Shows the overlay and starts its frame animation. The image's drawable must be an
	 * AnimationDrawable, or the cast throws.
	 */
	private void showLoadingView() {
		mContentLoadingView.setVisibility(View.VISIBLE);
		((AnimationDrawable) mContentLoadingIv.getDrawable()).start();
	}

	private void hideLoadingView() {
		mContentLoadingView.setVisibility(View.GONE);
		((AnimationDrawable) mContentLoadingIv.getDrawable()).stop();
	}

	/**
	 * Own messages older than 120000 (server time minus create time) are refused locally.
	 * Otherwise the code counts rows that share this server id, come from a user and were sent.
	 * Two or more ask for confirmation, since recallMessageRefresh applies a recall to every such
	 * row; one is recalled at once. The tracking event is reported in both cases, even if the user
	 * later cancels.
	 */
	@Override
	public void onRecallAction(MessageVo mMessageVo) {
		if (mMessageVo == null) {
			Logger3.i(TAG, "messageVo is null");
			return;
		}
		// 本人发送的消息超过时间不允许撤回
		if (mMessageVo.getFromId() == AccountConfig
				.getInstance().getUserId()
				&& LiveSessionManager.getInstance().getServerTime()
						- mMessageVo.getCreateTime() > 120000L) {
			ToastMaker.show(getApplicationContext(),
					R.string.live_chat_recall_timeout);
			return;
		}

		int recallCount = 0;
		synchronized (mMessageVoList) {
			for (MessageVo messageVo : mMessageVoList) {
				if (messageVo == null) {
					continue;
				}
				if (messageVo.getServerMsgId() == mMessageVo.getServerMsgId()
						&& messageVo.getFromDomain() == MessageVo.DOMAIN.User
						&& messageVo.getSendStatus() == MessageVo.SENDSTATUS.Succ) {
					recallCount++;
					if (recallCount > 1) {
						break;
					}
				}
			}
			Logger3.i("RECALL_MESSAGE", "onRecallAction-mixtureCount = "
					+ recallCount);
			if (recallCount > 1) {
				showConfirmDialog(mMessageVo);
			} else {
				recallMessage(mMessageVo);
			}
		}
		EventTracker.getInstance()
				.event(getActivity(), "recall_message")
				.put("operator", AccountConfig.getInstance()
						.getUserId())
				.put("isadmin",
						mMessageVo.getFromId() == AccountConfig.getInstance()
								.getUserId() ? 0 : 1)
				.put("sender", mMessageVo.getFromId())
				.put("source", "android").report();
	}

	@Override
	public void onRecallReeditAction(MessageVo messageVo) {
		if (mRecallActionListener != null) {
			mRecallActionListener.onRecallReeditAction(messageVo);
		}
	}

	/**
	 * Confirming stores message_recall_prompt under module_live, which recallMessageRefresh
	 * checks, so the prompt appears only once.
	 */
	private void showPromptDialog() {
		if (isActivityFinished()) {
			Logger3.d(TAG, "activity is finish");
			return;
		}

		new PromptDialog.Builder()
				.setMessage(getApplicationContext().getString(
						R.string.live_chat_recall_prompt))
				.setButtonColor(R.color.live_app_color)
				.setOnConfirmListener(new PromptDialog.OnConfirmListener() {
					@Override
					public void onConfirm(DialogInterface dialog) {
						dialog.dismiss();
						PreferenceHelper.getInstance(getActivity()).putBoolean(
								"module_live",
								"message_recall_prompt", true);
					}

				}).build(getActivity()).show();
	}

	/**
	 * Offers recall and cancel; only the item whose text equals the recall label performs a
	 * recall.
	 */
	private void showConfirmDialog(final MessageVo messageVo) {
		if (isActivityFinished()) {
			Logger3.d(TAG, "activity is finish");
			return;
		}

		final String textRecallSure = getApplicationContext().getString(
				R.string.live_chat_recall_sure);
		final String textCancel = getApplicationContext().getString(
				R.string.live_action_cancel);
		final List<String> options = new ArrayList<String>();
		options.add(textRecallSure);
		options.add(textCancel);

		BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
		builder.setContext(getActivity())
				.setTitle(
						getApplicationContext().getString(
								R.string.live_chat_recall_mix))
				.setItems(options.toArray(new String[options.size()]))
				.setLineHeight(8)
				.setLineColor(
						getApplicationContext().getResources().getColor(
								R.color.cc_core_dialog_fengexin_color))
				.setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
					@Override
					public void onItemClick(int index) {
						String title = options.get(index);
						if (title.equals(textRecallSure)) {
							recallMessage(messageVo);
						}
					}
				});
		BottomItemDialog confirmDialog = builder.build();
		confirmDialog.show();
	}

	/**
	 * Marks a shown row as recalling and redraws it before the request; rows not in the list are
	 * ignored.
	 */
	private void recallMessage(MessageVo messageVo) {
		synchronized (mMessageVoList) {
			if (mMessageVoList.contains(messageVo)) {
				int position = mMessageVoList.indexOf(messageVo);
				if (position > -1 && position < mMessageVoList.size()) {
					messageVo.setProperty(MessageVo.PROPERTY.Recalling);
					mChatAdapter.notifyItemChanged(position);
					Logger3.i("RECALL_MESSAGE",
							"recallMessage-position = " + position
									+ " recall loading start");
					doRecallMessage(messageVo);
				}
			}
		}
	}

	/**
	 * Both outcomes set the row back to Normal and redraw it; in this class the recalled state is
	 * set only by recallMessageRefresh or processHistoryRecallMessage. One-to-one recalls send the
	 * subject and server id. Group recalls also send operator type 0 for the user's own messages
	 * and 1 for others. Other domains send no request.
	 */
	private void doRecallMessage(final MessageVo messageVo) {
		if (messageVo == null) {
			return;
		}
		RequestCallback2 callback = new RequestCallback2() {
			@Override
			public void onSuccess(Object object) {
				handleRecallSuccess((Boolean) object);
			}

			public void handleRecallSuccess(Boolean result) {
				if (isActivityFinished()) {
					return;
				}
				messageVo.setProperty(MessageVo.PROPERTY.Normal);
				updateRecallMessage(messageVo);
			}

			@Override
			public void onFail(Integer resultCode, String resultMsg) {
				if (isActivityFinished()) {
					return;
				}
				messageVo.setProperty(MessageVo.PROPERTY.Normal);
				updateRecallMessage(messageVo);
				// Result code 32897 gives a timeout toast, worded either for the user's own
				// message or for someone else's. Any other failure gives the generic error.
				if (resultCode != null
						&& resultCode.intValue() == 32897) {
					if (messageVo.getFromId() == AccountConfig.getInstance()
							.getUserId()) { // 本人超过时间窗口，不允许撤回消息
						ToastMaker.show(getApplicationContext(),
								R.string.live_chat_recall_timeout);
					} else {
						ToastMaker.show(getApplicationContext(),
								R.string.live_chat_manager_recall_timeout);
					}

				} else {
					ToastMaker.show(getApplicationContext(),
							R.string.live_chat_recall_error);
				}
			}
		};
		if (mMsgSubjectDomain == MessageVo.DOMAIN.User.getValue()) {
			InteractionManager.getInstance()
					.getUserRecallService()
					.recallMessage(messageVo.getSubjectId(), messageVo.getServerMsgId(),
							CallbackWrapper.wrap(callback));
		} else if (mMsgSubjectDomain == MessageVo.DOMAIN.Group.getValue()) {
			int operatorType;
			operatorType = messageVo.getFromId() == AccountConfig.getInstance()
					.getUserId() ? 0
					: 1;
			InteractionManager.getInstance().getGroupRecallService()
					.recallMessage(messageVo.getSubjectId(), messageVo.getServerMsgId(),
							operatorType, CallbackWrapper.wrap(callback));
		}
	}

	/**
	 * Redraws the row if it is still shown.
	 */
	private void updateRecallMessage(MessageVo messageVo) {
		synchronized (mMessageVoList) {
			if (mMessageVoList.contains(messageVo)) {
				int position = mMessageVoList.indexOf(messageVo);
				if (position > -1 && position < mMessageVoList.size()) {
					mChatAdapter.notifyItemChanged(position);
					Logger3.i("RECALL_MESSAGE",
							"updateRecallMessage-position = " + position
									+ " recall loading end");
				}
			}
		}
	}

	/**
	 * Only the first entry of the batch is applied. The recall prompt appears once, for a
	 * group-chat recall made by the current user. Every shown row with the same server id that
	 * comes from a user and was sent takes the entry's property, operator and time.
	 */
	private void recallMessageRefresh(List<MessageVo> recallList) {
		if (recallList == null || recallList.size() < 1) {
			return;
		}
		Logger3.i("RECALL_MESSAGE", "recallMessageRefresh-size = "
				+ recallList.size());
		MessageVo recallMessageVo = recallList.get(0);

		boolean hasShow = PreferenceHelper.getInstance(getActivity()).getBoolean(
				"module_live",
				"message_recall_prompt", false);
		if (!hasShow && recallMessageVo.getSubjectDomain() == MessageVo.DOMAIN.Group
				&& recallMessageVo.getCategory() == MessageVo.CATEGORY.GroupChat
				&& recallMessageVo.getOperatorId() == AccountConfig.getInstance()
						.getUserId()) { // 首次由自己撤回群消息时提示
			showPromptDialog();
		}

		synchronized (mMessageVoList) {
			// 更新已缓存的消息
			MessageVo messageVo;
			int size = mMessageVoList.size();
			for (int i = 0; i < size; i++) {
				messageVo = mMessageVoList.get(i);
				if (messageVo == null) {
					continue;
				}
				if (recallMessageVo.getServerMsgId() == messageVo
						.getServerMsgId()
						&& messageVo.getFromDomain() == MessageVo.DOMAIN.User
						&& messageVo.getSendStatus() == MessageVo.SENDSTATUS.Succ) {
					messageVo.setProperty(recallMessageVo.getProperty());
					messageVo.setOperatorId(recallMessageVo.getOperatorId());
					messageVo.setOperatorTime(recallMessageVo
							.getOperatorTime());
					mChatAdapter.notifyItemChanged(i);
				}
			}
		}
	}

	/**
	 * Fetches recall history for this subject with the given timestamp, from the user or group
	 * recall service depending on the domain. Failures are ignored, and other domains send
	 * nothing.
	 */
	private void getRecallHistory(long subjectId, long timestampExclude) {
		RequestCallback2 callback = new RequestCallback2<SparseArray<RecallInfo>>() {
			@Override
			public void onSuccess(SparseArray<RecallInfo> object) {
				if (isActivityFinished()) {
					return;
				}
				cacheRecallHistoryList(object);
			}

			@Override
			public void onFail(Integer resultCode, String resultMsg) {
			}
		};
		if (mMsgSubjectDomain == MessageVo.DOMAIN.User.getValue()) {
			InteractionManager.getInstance()
					.getUserRecallService()
					.getRecallHistory(subjectId, timestampExclude,
							CallbackWrapper.wrap(callback));
		} else if (mMsgSubjectDomain == MessageVo.DOMAIN.Group.getValue()) {
			InteractionManager.getInstance().getGroupRecallService()
					.getRecallHistory(subjectId, timestampExclude, CallbackWrapper.wrap(callback));
		}

	}

	/**
	 * An empty result is cached as an empty array, so initData does not request again for this
	 * chat. A result whose first entry belongs to another subject is dropped. Otherwise the result
	 * is cached and applied to the loaded rows.
	 */
	private void cacheRecallHistoryList(SparseArray<RecallInfo> recallArray) {
		if (recallArray == null || recallArray.size() < 1) {
			// 没有历史撤回数据
			mRecallHistoryArray = new SparseArray<RecallInfo>();
			ChatCache.getInstance().putRecallHistory(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId,
					mRecallHistoryArray);
			return;
		}
		if (recallArray.valueAt(0).getSubjectId() != mMsgSubjectId) {
			return;
		}
		mRecallHistoryArray = recallArray;
		ChatCache.getInstance().putRecallHistory(mMsgCategory, mMsgSubjectDomain, mMsgSubjectId,
				recallArray);
		if (mMessageVoList.size() > 0) {
			Logger3.i("RECALL_MESSAGE",
					"cacheRecallHistoryList-mMessageVoList.size() = "
							+ mMessageVoList.size());
			processHistoryRecallMessage(recallArray);
		}
	}

	/**
	 * Looks up each row by its server id cast to int. Matching user rows that were sent become
	 * Recall. A recall recorded in the User domain names the sender as the operator; otherwise the
	 * recorded operator is used.
	 */
	private void processHistoryRecallMessage(SparseArray<RecallInfo> recallArray) {
		synchronized (mMessageVoList) {
			// 更新已缓存的历史消息
			MessageVo messageVo;
			int size = mMessageVoList.size();
			for (int i = 0; i < size; i++) {
				messageVo = mMessageVoList.get(i);
				if (messageVo == null) {
					continue;
				}
				RecallInfo recallInfo = recallArray.get((int) messageVo
						.getServerMsgId());
				if (recallInfo != null
						&& messageVo.getFromDomain() == MessageVo.DOMAIN.User
						&& messageVo.getSendStatus() == MessageVo.SENDSTATUS.Succ) {
					messageVo.setProperty(MessageVo.PROPERTY.Recall);
					if (recallInfo.getSubjectDomain() == MessageVo.DOMAIN.User) {
						messageVo.setOperatorId(messageVo.getFromId());
					} else {
						messageVo.setOperatorId(recallInfo.getOperatorId());
					}
					messageVo.setOperatorTime(recallInfo.getRecallTime());
					mChatAdapter.notifyItemChanged(i);
				}
			}
		}
	}

	/**
	 * The callback always receives onSuccess with the original list, even when heads fail, so
	 * callers redraw either way. No ids means immediate success.
	 */
	private void requestUserHeadListFromHttp(
			final List<MessageVo> messageVos,
			final RequestCallback2<List<MessageVo>> callback) {

		List<Integer> userIdList = buildUserIdList(messageVos);
		if (userIdList == null || userIdList.size() == 0) {
			if (callback != null) {
				callback.onSuccess(messageVos);
			}
			return;
		}

		// With a delegate, user info is requested with string ids and the delegate keeps the
		// result; the rows themselves are not changed here.
		if (chatUserDelegate != null) {
			List<String> ids = new ArrayList<>();
			for (Integer id : userIdList) {
				ids.add(String.valueOf(id));
			}
			chatUserDelegate.requestUserInfo(ids, new UserInfoCallback() {
				@Override
				public void onSuccess(@FieldAlias Map<String, ChatUserInfo> map) {
					if (callback != null) {
						callback.onSuccess(messageVos);
					}
				}

				@Override
				public void onFail() {
					if (callback != null) {
						callback.onSuccess(messageVos);
					}
				}
			});
			return;
		}

		// Otherwise the head service is asked. Each row's sender gets the avatar of the first head
		// with the same user id, and the sender object is created if missing.
		InteractionManager.getInstance()
				.getUserHeadService()
				.requestUserHeads(userIdList,
						CallbackWrapper.wrap(new RequestCallback2() {
							@Override
							public void onSuccess(Object object) {
								handleHeadResult((List<UserHeadInfoVo>) object);
							}

							@Override
							public void onFail(Integer resultCode, String resultMsg) {
								if (callback != null) {
									callback.onSuccess(messageVos);
								}
							}

							public void handleHeadResult(
									List<UserHeadInfoVo> headInfoVo) {
								if (headInfoVo == null
										|| headInfoVo.size() == 0) {
									if (callback != null) {
										callback.onSuccess(messageVos);
									}
									return;
								}
								// 将头像设置到对应消息的发送者信息中
								for (MessageVo messageVo : messageVos) {
									for (UserHeadInfoVo userhead : headInfoVo) {
										if (userhead.getUserId() == messageVo
												.getFromId()) {
											UserInfoVo userHead = (UserInfoVo) messageVo
													.getFromObject();
											if (userHead == null) {
												userHead = new UserInfoVo();
												userHead
														.setUserId((int) messageVo
																.getFromId());
												userHead.setAvatar(userhead.getAvatarUrl());
												messageVo
														.setFromObject(userHead);
											} else {

												userHead.setAvatar(userhead.getAvatarUrl());
											}
											break;
										}
									}
								}
								if (callback != null) {
									callback.onSuccess(messageVos);
								}
							}
						}));
	}

	/**
	 * Collects distinct sender ids, cast to int, in order of first appearance: senders 7, 3, 7
	 * give [7, 3].
	 */
	private List<Integer> buildUserIdList(List<MessageVo> messageVos) {
		List<Integer> userIds = new ArrayList<Integer>();
		if (messageVos == null || messageVos.size() == 0) {
			return userIds;
		}
		for (int i = 0; i < messageVos.size(); i++) {
			int userId = (int) messageVos.get(i).getFromId();
			if (!userIds.contains(userId)) {
				userIds.add(userId);
			}
		}
		return userIds;
	}

	/**
	 * Orders by server id only, with null rows first. Rows with equal ids compare equal, and
	 * because Collections.sort is stable they keep their order; a locally sent row therefore stays
	 * after the row whose id it copied.
	 */
	private Comparator<MessageVo> mMessageVoComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			return this.compareMessages((MessageVo) o1, (MessageVo) o2);
		}

		public int compareMessages(MessageVo message1, MessageVo message2) {
			int compareResult = 0;
			if (message1 == null) {
				compareResult = -1;
			} else if (message2 == null) {
				compareResult = 1;
			} else {
				long msgId1 = message1.getServerMsgId();
				long msgId2 = message2.getServerMsgId();
				if (msgId1 > msgId2) {
					compareResult = 1;
				} else if (msgId1 < msgId2) {
					compareResult = -1;
				}
			}
			return compareResult;
		}
	};

	/**
	 * Holds the fragment weakly, so a slow send does not keep it alive. On success the server's
	 * message is published again through notifyMessageUpdate; on failure every row is redrawn.
	 * Both return quietly if the fragment is gone.
	 */
	static class SendMessageCallback implements RequestCallback2 {

		private WeakReference<ChatFragment> fragmentRef;

		public SendMessageCallback(ChatFragment fragment) {
			fragmentRef = new WeakReference<ChatFragment>(fragment);
		}

		@Override
		public void onSuccess(Object object) {
			saveMessage((MessageVo) object);
		}

		public void saveMessage(MessageVo result) {
			ChatFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			if (result != null) {
				InteractionManager.getInstance().getMessageNotifier()
						.notifyMessageUpdate(result);
			}
		}

		@Override
		public void onFail(Integer resultCode, String resultMsg) {
			ChatFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			fragment.mChatAdapter.notifyDataSetChanged();
		}
	}

}
