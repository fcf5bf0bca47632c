/*
 * Stand-in for the IM / live-room SDK's entry (InteractionManager and its managers), which can't be
 * had: the video proxy, render listeners and the push callbacks of the media and refresh channels
 * programme reservations, video lines and mic seats and invite pushes are kept in memory; push(...) delivers a push to the callbacks registered for its channel.
 */
package o;

import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InteractionManager {
    // The chat's message store, pushes, service, conversations, recalls, uploads and study circle (one-to-one chat and the chat list).
    private final MessageStore messageStore = new MessageStore();
    private final MessageNotifier messageNotifier = new MessageNotifier();
    private final MessageService messageService = new MessageService();
    private final ConversationManager conversationManager = new ConversationManager();
    private final RecallService userRecallService = new RecallService(com.quavivik.ralnotor.model.business.MessageVo.DOMAIN.User);
    private final RecallService groupRecallService = new RecallService(com.quavivik.ralnotor.model.business.MessageVo.DOMAIN.Group);
    private final UploadService uploadService = new UploadService();
    private final StudyService studyService = new StudyService();
    private final SimpleInfoManager simpleInfoManager = new SimpleInfoManager();
    public MessageStore getMessageStore() { return messageStore; }
    public MessageNotifier getMessageNotifier() { return messageNotifier; }
    public MessageService getMessageService() { return messageService; }
    public ConversationManager getConversationManager() { return conversationManager; }
    public ConversationManager getConversationStore() { return conversationManager; }
    public RecallService getUserRecallService() { return userRecallService; }
    public RecallService getGroupRecallService() { return groupRecallService; }
    public UploadService getUploadService() { return uploadService; }
    public StudyService getStudyService() { return studyService; }
    public SimpleInfoManager getSimpleInfoManager() { return simpleInfoManager; }
    public UserHeadManager getUserHeadService() { return userHeadManager; }
    public GroupManager getGroupStore() { return groupManager; }
    private static final InteractionManager INSTANCE = new InteractionManager();

    private final TGroupVideoProxy videoProxy = new TGroupVideoProxy();
    private final ListenerManager listenerManager = new ListenerManager();
    private final CallbackChannels mediaManager = new CallbackChannels();
    private final CallbackChannels refreshEventListener = new CallbackChannels();
    private final AnswerCardNotifier answerCardNotifier = new AnswerCardNotifier();
    private final AnswerCardService answerCardService = new AnswerCardService();

    private final GroupManager groupManager = new GroupManager();
    private final GroupRequest groupRequest = new GroupRequest();
    private final NotifyManager notifyManager = new NotifyManager();

    private final GroupMemberManager groupMemberManager = new GroupMemberManager();
    private final UserHeadManager userHeadManager = new UserHeadManager();
    private final ObserverManager observerManager = new ObserverManager();
    private final GroupNotifyManager groupNotifyManager = new GroupNotifyManager();

    private final LiveReserveManager liveReserveManager = new LiveReserveManager();
    public GroupManager getGroupManager() { return groupManager; }
    private final LiveDataManager dataManager = new LiveDataManager();
    private final LiveEventCenter eventCenter = new LiveEventCenter();
    private final GroupShareManager shareManager = new GroupShareManager();
    private final GroupEvaluationManager evaluationManager = new GroupEvaluationManager();
    /** Live-state checks and the live room's group-info and mic-state observables. */
    public LiveDataManager getDataManager() { return dataManager; }
    /** Live events, rating pushes and the mobile live's remaining time. */
    public LiveEventCenter getEventCenter() { return eventCenter; }
    /** Group lives' shares. */
    public GroupShareManager getShareManager() { return shareManager; }
    /** Who has evaluated a group's live. */
    public GroupEvaluationManager getEvaluationManager() { return evaluationManager; }
    public LiveReserveManager getLiveReserveManager() { return liveReserveManager; }
    private final SeatManager videoManager = new SeatManager(32863);
    private final SeatManager micManager = new SeatManager(32779);
    private final ChatRoomManager chatRoomManager = new ChatRoomManager();
    private final UserManager userManager = new UserManager();
    /** Video lines of the live rooms (full: 32863). */
    public SeatManager getVideoManager() { return videoManager; }
    /** Mic seats of the live rooms (full: 32779). */
    public SeatManager getMicManager() { return micManager; }
    public ChatRoomManager getChatManager() { return chatRoomManager; }
    public UserManager getUserManager() { return userManager; }
    private final LiveManager liveManager = new LiveManager();
    private final VideoSelfManager videoSelfManager = new VideoSelfManager();
    private final ReportManager reportManager = new ReportManager();
    public LiveManager getLiveManager() { return liveManager; }
    private final FollowManager followManager = new FollowManager();
    public FollowManager getFollowManager() { return followManager; }
    private final MicRoom micRoom = new MicRoom();
    private final MicService micService = new MicService();
    private final MicController micController = new MicController();
    private final TipManager tipManager = new TipManager();
    public MicRoom getMicRoom() { return micRoom; }
    public MicService getMicService() { return micService; }
    public MicController getMicController() { return micController; }
    public TipManager getTipManager() { return tipManager; }
    // The live room's ratings, props, rewards, sellers, usable and remaining time, study records and floating window (group B of the live room).
    private final LiveRatingManager ratingManager = new LiveRatingManager();
    private final PropsManager propsManager = new PropsManager();
    private final RewardService rewardService = new RewardService();
    private final PersonService personService = new PersonService();
    private final LiveTimerManager liveTimerManager = new LiveTimerManager();
    private final LiveTimeManager timeManager = new LiveTimeManager();
    private final StudyApi studyApi = new StudyApi();
    private final LiveFlowController flowController = new LiveFlowController();
    public LiveRatingManager getRatingManager() { return ratingManager; }
    public PropsManager getPropsManager() { return propsManager; }
    public RewardService getRewardService() { return rewardService; }
    public PersonService getPersonService() { return personService; }
    public LiveTimerManager getLiveTimerManager() { return liveTimerManager; }
    public LiveTimeManager getTimeManager() { return timeManager; }
    public StudyApi getStudyApi() { return studyApi; }
    public LiveFlowController getFlowController() { return flowController; }
    private final WbRequestManager wbRequestManager = new WbRequestManager();
    private final PptService pptService = new PptService();
    /** The courseware of the live rooms. */
    public PptService getPptService() { return pptService; }

    /**
     * Each group's courseware on show (from its pushes: START or RESPONSE, page turns, gone on STOP), the pages the
     * client reported, the messages its H5 player sent and who may operate the player; requestPptInfo answers the
     * courseware on show as a RESPONSE push.
     */
    public final class PptService {
        private final Map<Integer, com.quavivik.ralnotor.business.logic.object.TGroupPptNotify> shown = new ConcurrentHashMap<>();
        private final Map<Integer, Integer> reportedPages = new ConcurrentHashMap<>();
        private final Map<Integer, List<String>> messages = new ConcurrentHashMap<>();
        private final Map<Integer, Integer> interactUsers = new ConcurrentHashMap<>();

        void onPush(int groupId, com.quavivik.ralnotor.business.logic.object.TGroupPptNotify n) {
            switch (n.getNotifyType()) {
                case START:
                case RESPONSE:
                    com.quavivik.ralnotor.business.logic.object.TGroupPptNotify s = new com.quavivik.ralnotor.business.logic.object.TGroupPptNotify(
                            com.quavivik.ralnotor.business.logic.object.TGroupPptNotify.NotifyType.RESPONSE);
                    s.setPage(n.getPage());
                    s.setDemonstrateInfo(n.getDemonstrateInfo());
                    shown.put(groupId, s);
                    break;
                case TURN_PAGE:
                    if (shown.containsKey(groupId)) shown.get(groupId).setPage(n.getPage());
                    break;
                case STOP:
                    shown.remove(groupId);
                    break;
                default:
                    break;
            }
        }
        public void requestPptInfo(int groupId) {
            com.quavivik.ralnotor.business.logic.object.TGroupPptNotify s = shown.get(groupId);
            if (s != null) notifyManager.pushPpt(groupId, s);
        }
        public void reportPage(int groupId, int page) { reportedPages.put(groupId, page); }
        /** The page the client last reported for the group (null: none). */
        public Integer getReportedPage(int groupId) { return reportedPages.get(groupId); }
        public void sendMessage(int groupId, String message) {
            List<String> list = messages.get(groupId);
            if (list == null) { list = new CopyOnWriteArrayList<>(); messages.put(groupId, list); }
            list.add(message);
        }
        public List<String> getMessages(int groupId) {
            List<String> list = messages.get(groupId);
            return list == null ? new java.util.ArrayList<String>() : list;
        }
        public void setInteractUser(int groupId, int userId) { interactUsers.put(groupId, userId); }
        public void requestInteractUser(int groupId, RequestCallback2<PPTInteractUser> cb) {
            Integer userId = interactUsers.get(groupId);
            cb.onSuccess(new PPTInteractUser(userId == null ? 0 : userId));
        }
    }
    /** The whiteboard requests of the live room. */
    public WbRequestManager getRequestManager() { return wbRequestManager; }
    private final GroupUserManager groupUserManager = new GroupUserManager();
    private final MessageManager messageManager = new MessageManager();
    /** Users' head pictures (the head manager under the name the widget panel uses). */
    public UserHeadManager getUserHeadProvider() { return userHeadManager; }
    public GroupUserManager getGroupUserManager() { return groupUserManager; }
    public MessageManager getMessageManager() { return messageManager; }
    public LiveStateManager getLiveStateManager() { return LiveStateManager.getInstance(); }
    public VideoSelfManager getVideoSelfManager() { return videoSelfManager; }
    public ReportManager getReportManager() { return reportManager; }
    private final CallbackChannels notifyCenter = new CallbackChannels();
    private final Observables observables = new Observables();
    /** Live-room pushes by channel (14 relay video opened, 15 closed, 16 its address usable or not). */
    public CallbackChannels getNotifyCenter() { return notifyCenter; }
    public Observables getObservables() { return observables; }
    public GroupMemberManager getGroupMemberManager() { return groupMemberManager; }
    public UserHeadManager getUserHeadManager() { return userHeadManager; }
    public ObserverManager getObserverManager() { return observerManager; }
    public GroupNotifyManager getGroupNotifyManager() { return groupNotifyManager; }
    public GroupRequest getGroupRequest() { return groupRequest; }
    public NotifyManager getNotifyManager() { return notifyManager; }
    private final ProgramRepository programRepository = new ProgramRepository();
    private final StudyManager studyManager = new StudyManager();
    /** Each group's programme list, answered a page at a time. */
    public ProgramRepository getProgramRepository() { return programRepository; }
    /** Study-record pushes (event code 8). */
    public StudyManager getStudyManager() { return studyManager; }
    /** The groups known to the client (the group manager under the name the programme list uses). */
    public GroupManager getGroupCache() { return groupManager; }

    /** Each group's programmes in order; a page is size programmes from offset, order 1 from the last. */
    public static final class ProgramRepository {
        private final Map<Integer, List<com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo>> programs = new ConcurrentHashMap<>();
        public void setPrograms(int groupId, List<com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo> list) { programs.put(groupId, list); }
        public void requestGroupPrograms(String token, int groupId, int size, int offset, int order, RequestCallback2<com.quavivik.ralnotor.business.content.vo.GroupProgramListVo> cb) {
            List<com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo> all = programs.get(groupId);
            if (all == null) { cb.onFail(404, "no such group"); return; }
            List<com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo> ordered = new java.util.ArrayList<>(all);
            if (order == 1) java.util.Collections.reverse(ordered);
            int from = Math.min(offset, ordered.size());
            int to = Math.min(offset + size, ordered.size());
            cb.onSuccess(new com.quavivik.ralnotor.business.content.vo.GroupProgramListVo(
                    new java.util.ArrayList<>(ordered.subList(from, to)), ordered.size(), to < ordered.size()));
        }
        /** Puts the group's programme on its board or takes it off; false when the group or programme is unknown. */
        public boolean setInBoard(int groupId, long videoId, boolean inBoard) {
            List<com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo> all = programs.get(groupId);
            if (all == null) return false;
            for (com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo item : all) {
                if (item.getVideoId() == videoId) { item.setInBoard(inBoard); return true; }
            }
            return false;
        }
    }

    public static final class StudyManager {
        private final EventCodeObservable recordNotifier = new EventCodeObservable(8);
        public EventCodeObservable getRecordNotifier() { return recordNotifier; }
    }

    private final GroupNotifier groupNotifier = new GroupNotifier();
    /** The live room's group pushes (observables and callbacks). */
    public GroupNotifier getGroupNotifier() { return groupNotifier; }
    /** The live room's pushes of the group live (its user list too). */
    public TGroupManager getTGroupManager() { return TGroupManager.INSTANCE; }

    private final GroupLiveManagers.AnswerModule answerModule = new GroupLiveManagers.AnswerModule();
    private final GroupLiveManagers.GroupDetailManager groupDetailManager = new GroupLiveManagers.GroupDetailManager();
    private final GroupLiveManagers.GroupService groupService = new GroupLiveManagers.GroupService();
    private final GroupLiveManagers.LiveEventManager liveEventManager = new GroupLiveManagers.LiveEventManager();
    private final GroupLiveManagers.ProgramManager programManager = new GroupLiveManagers.ProgramManager();
    private final GroupLiveManagers.RecordNotifier recordNotifier = new GroupLiveManagers.RecordNotifier();
    private final GroupLiveManagers.StateHolder stateHolder = new GroupLiveManagers.StateHolder();
    private final GroupLiveManagers.SubjectManager subjectManager = new GroupLiveManagers.SubjectManager();
    private final GroupLiveManagers.SwitchManager switchManager = new GroupLiveManagers.SwitchManager();
    private final GroupLiveManagers.TextChecker textChecker = new GroupLiveManagers.TextChecker();
    private final GroupLiveManagers.UserService userService = new GroupLiveManagers.UserService();
    public GroupLiveManagers.AnswerModule getAnswerModule() { return answerModule; }
    public GroupLiveManagers.GroupDetailManager getGroupDetailManager() { return groupDetailManager; }
    public GroupLiveManagers.GroupService getGroupService() { return groupService; }
    public GroupLiveManagers.LiveEventManager getLiveEventManager() { return liveEventManager; }
    public GroupLiveManagers.ProgramManager getProgramManager() { return programManager; }
    public GroupLiveManagers.RecordNotifier getRecordNotifier() { return recordNotifier; }
    public GroupLiveManagers.StateHolder getStateHolder() { return stateHolder; }
    public GroupLiveManagers.SubjectManager getSubjectManager() { return subjectManager; }
    public GroupLiveManagers.SwitchManager getSwitchManager() { return switchManager; }
    public GroupLiveManagers.TextChecker getTextChecker() { return textChecker; }
    public GroupLiveManagers.UserService getUserService() { return userService; }
    /** My mic (the mic controller: reset stops my audio). */
    public MicController getMicModule() { return micController; }

    public static InteractionManager getInstance() {
        return INSTANCE;
    }
    private final UiNotifyProxyForTGroup uiNotifyProxyForTGroup = new UiNotifyProxyForTGroup();
    /** The live room's pushes for the UI: callbacks by kind (mic, close, video, ...) and group. */
    public UiNotifyProxyForTGroup getUiNotifyProxyForTGroup() { return uiNotifyProxyForTGroup; }

    /**
     * The live room's pushes for the UI, each kind's callbacks with the group they were registered for;
     * push(kind, groupId, data) tells that group's callbacks of the kind. Its observables are the room's.
     */
    public final class UiNotifyProxyForTGroup {
        private final Map<String, Map<DataCallback, Long>> callbacks = new ConcurrentHashMap<>();

        public GroupUserKickObservable getGroupUserKickObservable() { return observerManager.getGroupUserKickObservable(); }
        public RelayVideoObservable getRelayVideoObservable() { return observables.getRelayVideoObservable(); }
        public ChannelStateEvent getChannelStateObservable() { return observables.getMediaStateObservable(); }

        private void on(String kind, long groupId, DataCallback cb) {
            Map<DataCallback, Long> m = callbacks.get(kind);
            if (m == null) {
                m = new ConcurrentHashMap<>();
                callbacks.put(kind, m);
            }
            m.put(cb, groupId);
        }

        private void off(String kind, DataCallback cb) {
            Map<DataCallback, Long> m = callbacks.get(kind);
            if (m != null) m.remove(cb);
        }

        @SuppressWarnings("unchecked")
        public void push(String kind, long groupId, Object data) {
            Map<DataCallback, Long> m = callbacks.get(kind);
            if (m == null) return;
            for (Map.Entry<DataCallback, Long> e : new java.util.ArrayList<>(m.entrySet())) {
                if (e.getValue() == groupId) e.getKey().onData(data);
            }
        }

        public void registerVideoCallBack(long groupId, DataCallback cb) { on("video", groupId, cb); }
        public void unregisterVideoCallBack(DataCallback cb) { off("video", cb); }
        public void registerMicCallBack(long groupId, DataCallback cb) { on("mic", groupId, cb); }
        public void unregisterMicCallBack(DataCallback cb) { off("mic", cb); }
        public void registerCloseCallBack(long groupId, DataCallback cb) { on("close", groupId, cb); }
        public void unregisterCloseCallBack(long groupId, DataCallback cb) { off("close", cb); }
        public void registerGroupLiveCallBack(long groupId, DataCallback cb) { on("groupLive", groupId, cb); }
        public void unregisterGroupLiveCallBack(long groupId, DataCallback cb) { off("groupLive", cb); }
        public void registerStopLiveCallBack(long groupId, DataCallback cb) { on("stopLive", groupId, cb); }
        public void unregisterStopLiveCallBack(long groupId, DataCallback cb) { off("stopLive", cb); }
        public void registerWbAuthorizeCallBack(long groupId, DataCallback cb) { on("wbAuthorize", groupId, cb); }
        public void unregisterWbAuthorizeCallBack(long groupId, DataCallback cb) { off("wbAuthorize", cb); }
        public void registerWbDeAuthorizeCallBack(long groupId, DataCallback cb) { on("wbDeAuthorize", groupId, cb); }
        public void unregisterWbDeAuthorizeCallBack(long groupId, DataCallback cb) { off("wbDeAuthorize", cb); }
        public void registerGroupLiveInfoCallBack(long groupId, DataCallback cb) { on("liveInfo", groupId, cb); }
        public void unregisterGroupLiveInfoCallBack(DataCallback cb) { off("liveInfo", cb); }
        public void registerFlowCallBack(long groupId, DataCallback cb) { on("flow", groupId, cb); }
        public void unregisterFlowCallBack(DataCallback cb) { off("flow", cb); }
    }


    public TGroupVideoProxy getVideoProxy() { return videoProxy; }
    private final WidgetManager widgetManager = new WidgetManager();
    /** The live room's widgets: the open one per group and the widget pushes. */
    public WidgetManager getWidgetManager() { return widgetManager; }
    private final GroupRecordManager groupRecordManager = new GroupRecordManager();
    /** The group's mobile-live records. */
    public GroupRecordManager getRecordManager() { return groupRecordManager; }
    public GroupRecordManager getGroupRecordService() { return groupRecordManager; }
    public ListenerManager getListenerManager() { return listenerManager; }
    /** Media pushes by channel (5/6 camera on/off, 7/8 desktop share on/off). */
    public CallbackChannels getMediaManager() { return mediaManager; }
    /** Live-room pushes by channel (10-13 media file open/close/pause/resume). */
    public CallbackChannels getRefreshEventListener() { return refreshEventListener; }
    public AnswerCardNotifier getAnswerCardNotifier() { return answerCardNotifier; }
    public AnswerCardService getAnswerCardService() { return answerCardService; }
    private final AudioRoute audioController = new AudioRoute();
    /** The live room's sound route: speaker or earpiece. */
    public AudioRoute getAudioController() { return audioController; }

    public static final class AudioRoute {
        public void setSpeakerMode(boolean speaker) {
            android.media.AudioManager am = (android.media.AudioManager) com.quavivik.hjclass.MainApplication.getContext()
                    .getSystemService(android.content.Context.AUDIO_SERVICE);
            am.setSpeakerphoneOn(speaker);
        }
    }

    /** Answer-card pushes per group: a new card, option counts, the published answer, the card closed. */
    public static final class AnswerCardNotifier {
        private final java.util.Observable cardObservable = new java.util.Observable() {
            @Override
            public void notifyObservers(Object arg) {
                setChanged();
                super.notifyObservers(arg);
            }
        };
        private final Map<String, DataCallback> listeners = new ConcurrentHashMap<>();

        public java.util.Observable getAnswerCardObservable() { return cardObservable; }
        public void registerAnswerCardListener(long groupId, DataCallback cb) { listeners.put("card/" + groupId, cb); }
        public void registerOptionsListener(long groupId, DataCallback cb) { listeners.put("options/" + groupId, cb); }
        public void registerPublishListener(long groupId, DataCallback cb) { listeners.put("publish/" + groupId, cb); }
        public void registerCloseListener(long groupId, DataCallback cb) { listeners.put("close/" + groupId, cb); }
        public void unregisterAnswerCardListener(long groupId) { listeners.remove("card/" + groupId); }
        public void unregisterOptionsListener(long groupId) { listeners.remove("options/" + groupId); }
        public void unregisterPublishListener(long groupId) { listeners.remove("publish/" + groupId); }
        public void unregisterCloseListener(long groupId) { listeners.remove("close/" + groupId); }

        /** Delivers a push: kind is card, options, publish or close. */
        @SuppressWarnings("unchecked")
        public void push(String kind, long groupId, Object data) {
            DataCallback cb = listeners.get(kind + "/" + groupId);
            if (cb != null) cb.onData(data);
        }
    }

    /** Each group's current answer card and the answers submitted to it. */
    public static final class AnswerCardService {
        private final Map<Integer, com.quavivik.ralnotor.business.tgroup.quiz.object.ACInfo> cards = new ConcurrentHashMap<>();
        private final Map<Integer, List<Integer>> answers = new ConcurrentHashMap<>();

        public void setCard(int groupId, com.quavivik.ralnotor.business.tgroup.quiz.object.ACInfo card) { cards.put(groupId, card); }

        public void requestAnswerCard(int groupId, RequestCallback2<com.quavivik.ralnotor.business.tgroup.quiz.object.ACInfo> callback) {
            com.quavivik.ralnotor.business.tgroup.quiz.object.ACInfo card = cards.get(groupId);
            if (card != null) callback.onSuccess(card); else callback.onFail(404, "no answer card");
        }

        /** Records the option; answers 0. */
        @SuppressWarnings("unchecked")
        public void submitAnswer(int groupId, int option, RequestCallback2 callback) {
            List<Integer> list = answers.get(groupId);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                answers.put(groupId, list);
            }
            list.add(option);
            callback.onSuccess(0);
        }

        public List<Integer> getAnswers(int groupId) {
            List<Integer> list = answers.get(groupId);
            return list == null ? new java.util.ArrayList<Integer>() : list;
        }
    }

    /** Render listeners of the media engine. */
    public static final class ListenerManager {
        private final List<ObjectListener> listeners = new CopyOnWriteArrayList<>();

        public void addListener(ObjectListener l) { listeners.add(l); }
        public void removeListener(ObjectListener l) { listeners.remove(l); }
        public void renderStarted(Object what) { for (ObjectListener l : listeners) l.onRenderStart(what); }
        public void renderStopped(Object what) { for (ObjectListener l : listeners) l.onRenderStop(what); }
    }

    /** Push callbacks by channel number. */
    public static final class CallbackChannels {
        private final Map<Integer, List<DataCallback>> channels = new ConcurrentHashMap<>();

        public void registerCallback(int channel, DataCallback callback) { addCallback(channel, callback); }
        public void register(int channel, DataCallback callback) { addCallback(channel, callback); }
        public void unregister(int channel, DataCallback callback) { removeCallback(channel, callback); }
        public void unregisterCallback(int channel, DataCallback callback) { removeCallback(channel, callback); }

        public void addCallback(int channel, DataCallback callback) {
            List<DataCallback> list = channels.get(channel);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                channels.put(channel, list);
            }
            if (!list.contains(callback)) list.add(callback);
        }

        public void removeCallback(int channel, DataCallback callback) {
            List<DataCallback> list = channels.get(channel);
            if (list != null) list.remove(callback);
        }

        @SuppressWarnings("unchecked")
        public void push(int channel, Object data) {
            List<DataCallback> list = channels.get(channel);
            if (list != null) for (DataCallback cb : list) cb.onData(data);
        }
    }

    /** The groups known to the IM client, by id. */
    public static final class GroupManager {
        private final PowerObservable powerObservable = new PowerObservable();
        private final GroupInfoObservable memberObservable = new GroupInfoObservable();
        private final Map<String, DataCallback> rewardListeners = new ConcurrentHashMap<>();
        /** My powers in the groups changed (the group id is told). */
        public PowerObservable getPowerObservable() { return powerObservable; }
        /** A group's members changed. */
        public GroupInfoObservable getMemberObservable() { return memberObservable; }
        public void registerGiftNotify(long groupId, DataCallback cb) { rewardListeners.put("gift" + groupId, cb); }
        public void unregisterGiftNotify(long groupId) { rewardListeners.remove("gift" + groupId); }
        public void registerFlowerNotify(long groupId, DataCallback cb) { rewardListeners.put("flower" + groupId, cb); }
        public void unregisterFlowerNotify(long groupId) { rewardListeners.remove("flower" + groupId); }
        /** A gift (TGroupGiftNtfVo) or flower (TGroupFlowerPresentVo) push of the group. */
        @SuppressWarnings("unchecked")
        public void pushReward(String kind, long groupId, Object notify) {
            DataCallback cb = rewardListeners.get(kind + groupId);
            if (cb != null) cb.onData(notify);
        }
        private final Map<Long, com.quavivik.ralnotor.model.business.GroupVo> groups = new ConcurrentHashMap<>();

        public void putGroup(com.quavivik.ralnotor.model.business.GroupVo group) { groups.put(group.getGroupId(), group); }
        public com.quavivik.ralnotor.model.business.GroupVo getGroupById(long groupId) { return groups.get(groupId); }
        public com.quavivik.ralnotor.model.business.GroupVo getGroupVo(long groupId) { return groups.get(groupId); }
        public com.quavivik.ralnotor.model.business.GroupVo getGroup(long groupId) { return groups.get(groupId); }
        /** Whether I am in the group (it is among my cached groups). */
        public boolean isInGroup(long groupId) { return groups.containsKey(groupId); }
        /** The group leaves my cached groups (it no longer exists). */
        public void removeGroup(long groupId) { groups.remove(groupId); }

        private final NoticeRequestObservable boardNotifier = new NoticeRequestObservable();
        private final PushChannels pushes = new PushChannels();
        private final Map<String, DataCallback> liveListeners = new ConcurrentHashMap<>();
        private final Map<Long, Integer> joinStatus = new ConcurrentHashMap<>();
        private final Map<Long, Integer> memberLimits = new ConcurrentHashMap<>();
        private final List<String> joinApplies = new CopyOnWriteArrayList<>();
        /** A group's notice board asks for its notice again (the group id, a long). */
        public NoticeRequestObservable getBoardNotifier() { return boardNotifier; }
        /** The group chat's pushes (GroupNotifyInfo: closed, finished, refreshed, open type changed). */
        public void subscribeGroupChat(long groupId, DataCallback<com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo> cb) { pushes.on("groupChat", groupId, cb); }
        public void cancelGroupChat(long groupId) { pushes.offGroup("groupChat", groupId); }
        public void pushGroupChat(long groupId, com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo info) { pushes.push("groupChat", groupId, info); }
        /** The evaluation pop-up (EvaluateInfo) and the live's end (String) pushes, one listener per key. */
        public void registerEvaluate(String key, DataCallback cb) { liveListeners.put("evaluate/" + key, cb); }
        public void unregisterEvaluate(String key) { liveListeners.remove("evaluate/" + key); }
        public void registerLive(String key, DataCallback<String> cb) { liveListeners.put("live/" + key, cb); }
        public void unregisterLive(String key) { liveListeners.remove("live/" + key); }
        /** Tells the listeners of kind evaluate or live. */
        @SuppressWarnings("unchecked")
        public void pushLive(String kind, Object data) {
            for (Map.Entry<String, DataCallback> e : liveListeners.entrySet()) if (e.getKey().startsWith(kind + "/")) e.getValue().onData(data);
        }
        /** The same as getGroupVo. */
        public com.quavivik.ralnotor.model.business.GroupVo loadGroupVo(long groupId) { return groups.get(groupId); }
        /** How I may join the group: 0 directly, 1 after review, 2 not at all. */
        public int getJoinStatus(long groupId) { Integer s = joinStatus.get(groupId); return s == null ? 0 : s; }
        public void setJoinStatus(long groupId, int status) { joinStatus.put(groupId, status); }
        /** Whether the group holds as many members as it may (limit set by setMemberLimit). */
        public boolean isGroupFull(long groupId) {
            com.quavivik.ralnotor.model.business.GroupVo group = groups.get(groupId);
            Integer limit = memberLimits.get(groupId);
            return group != null && limit != null && group.getMemberCount() >= limit;
        }
        public void setMemberLimit(long groupId, int limit) { memberLimits.put(groupId, limit); }
        /** An application to join, kept for the group's managers and answered at once. */
        public void applyJoinGroup(long groupId, String userId, RequestCallback2<String> cb) {
            joinApplies.add(groupId + ":" + userId);
            cb.onSuccess("");
        }
        public List<String> getJoinApplies() { return joinApplies; }

        /** The cached group, or error 404 when the client holds none. */
        public void requestGroupInfo(long groupId, RequestCallback<com.quavivik.ralnotor.model.business.GroupVo> callback) {
            com.quavivik.ralnotor.model.business.GroupVo group = groups.get(groupId);
            if (group != null) callback.onSuccess(group); else callback.onError(404, "no such group");
        }
    }

    /** Join requests: each is kept with its callback until answer(...) settles it (code 0: accepted). */
    public static final class GroupRequest {
        public static final class Join {
            public final int groupId;
            public final String reason;
            public final RequestCallback2<String> callback;

            Join(int groupId, String reason, RequestCallback2<String> callback) {
                this.groupId = groupId;
                this.reason = reason;
                this.callback = callback;
            }
        }

        private final List<Join> pending = new CopyOnWriteArrayList<>();

        public void joinGroup(int groupId, String reason, boolean needVerify, RequestCallback2<String> callback) {
            pending.add(new Join(groupId, reason, callback));
        }

        public List<Join> getPending() { return pending; }

        public void answer(Join join, int code, String describe) {
            pending.remove(join);
            if (code == 0) join.callback.onSuccess(describe); else join.callback.onFail(code, describe);
        }
    }

    /** Group notices sent by the screens, kept in order. */
    public static final class NotifyManager {
        private final MessageCountObservable newMessageObservable = new MessageCountObservable();
        private final UserInfoObservable userInfoObservable = new UserInfoObservable();
        private final List<DiscussNotifyListener> discussListeners = new CopyOnWriteArrayList<>();
        private final java.util.Set<Long> openChats = ConcurrentHashMap.newKeySet();
        /** The count of new messages of the chats not open. */
        public MessageCountObservable getNewMessageObservable() { return newMessageObservable; }
        public UserInfoObservable getUserInfoObservable() { return userInfoObservable; }
        /** Entering a chat, the SDK downloads the report reasons of the app's language. */
        public void enterChat(long userId) { openChats.add(userId); UserInfoCache.downloadReportTypes(LanguageProvider.getInstance().getLanguage()); }
        public void leaveChat(long userId) { openChats.remove(userId); }
        public boolean isInChat(long userId) { return openChats.contains(userId); }
        public void addNotifyListener(DiscussNotifyListener listener) { discussListeners.add(listener); }
        public void clear() { discussListeners.clear(); }
        /** A chat push (nickname changed, kicked, friend added) to the listeners. */
        @SuppressWarnings("unchecked")
        public void pushDiscuss(com.quavivik.ralnotor.business.logic.object.DiscussNotifyInfo info) {
            for (DiscussNotifyListener l : discussListeners) l.onNotify(info);
        }
        private final ProgramNotifyObservable programNotifier = new ProgramNotifyObservable();
        /** Pushes that a group's programme list changed. */
        public ProgramNotifyObservable getProgramNotifier() { return programNotifier; }
        private final List<com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo> sent = new CopyOnWriteArrayList<>();
        /** Invite pushes: kind -> listener -> the group it listens on. */
        private final Map<String, Map<DataCallback, Long>> invites = new ConcurrentHashMap<>();

        private void listen(String kind, long groupId, DataCallback cb) {
            Map<DataCallback, Long> m = invites.get(kind);
            if (m == null) { m = new ConcurrentHashMap<>(); invites.put(kind, m); }
            m.put(cb, groupId);
        }
        private void unlisten(String kind, DataCallback cb) {
            Map<DataCallback, Long> m = invites.get(kind);
            if (m != null) m.remove(cb);
        }
        /** Delivers an invite push (kinds: cancelVideo, videoList, cancelMic, micReply) to the group's listeners. */
        @SuppressWarnings("unchecked")
        public void pushInvite(String kind, long groupId, Object data) {
            Map<DataCallback, Long> m = invites.get(kind);
            if (m == null) return;
            for (Map.Entry<DataCallback, Long> e : m.entrySet()) if (e.getValue() == groupId) e.getKey().onData(data);
        }
        public void addCancelInviteVideoListener(long groupId, DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoCancelNotifyVo> cb) { listen("cancelVideo", groupId, cb); }
        public void removeCancelInviteVideoListener(DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoCancelNotifyVo> cb) { unlisten("cancelVideo", cb); }
        public void addInviteVideoListListener(long groupId, DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoListNotifyVo> cb) { listen("videoList", groupId, cb); }
        public void removeInviteVideoListListener(DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoListNotifyVo> cb) { unlisten("videoList", cb); }
        public void addCancelInviteMicListener(long groupId, DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicCancelNotifyVo> cb) { listen("cancelMic", groupId, cb); }
        public void removeCancelInviteMicListener(DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicCancelNotifyVo> cb) { unlisten("cancelMic", cb); }
        private final Map<Integer, DataCallback> wbListeners = new ConcurrentHashMap<>();
        /** The whiteboard pushes of a group go to its one listener. */
        public void registerListener(int groupId, DataCallback<com.quavivik.ralnotor.business.logic.object.TGroupWBNotify> cb) { wbListeners.put(groupId, cb); }
        public void unregisterListener(int groupId) { wbListeners.remove(groupId); }
        /** The courseware pushes of a group (kinds ppt, laser, board, role) go to its one listener of each kind. */
        private final Map<String, DataCallback> coursewareListeners = new ConcurrentHashMap<>();
        public void registerPptNotify(int groupId, DataCallback<com.quavivik.ralnotor.business.logic.object.TGroupPptNotify> cb) { coursewareListeners.put("ppt" + groupId, cb); }
        public void unregisterPptNotify(int groupId) { coursewareListeners.remove("ppt" + groupId); }
        public void registerLaserPenNotify(int groupId, DataCallback<com.quavivik.ralnotor.business.logic.object.TGroupLaserPenNotify> cb) { coursewareListeners.put("laser" + groupId, cb); }
        public void unregisterLaserPenNotify(int groupId) { coursewareListeners.remove("laser" + groupId); }
        public void registerWhiteBoardNotify(int groupId, DataCallback<com.quavivik.ralnotor.business.logic.object.TGroupWhiteBoardNotify> cb) { coursewareListeners.put("board" + groupId, cb); }
        public void unregisterWhiteBoardNotify(int groupId) { coursewareListeners.remove("board" + groupId); }
        public void registerRoleNotify(int groupId, DataCallback<PPTRoleNotify> cb) { coursewareListeners.put("role" + groupId, cb); }
        public void unregisterRoleNotify(int groupId) { coursewareListeners.remove("role" + groupId); }
        /** A courseware push of the group: the courseware service keeps what is on show, the listener hears it. */
        public void pushPpt(int groupId, com.quavivik.ralnotor.business.logic.object.TGroupPptNotify notify) {
            InteractionManager.getInstance().getPptService().onPush(groupId, notify);
            pushCourseware("ppt", groupId, notify);
        }
        @SuppressWarnings("unchecked")
        public void pushCourseware(String kind, int groupId, Object notify) {
            DataCallback cb = coursewareListeners.get(kind + groupId);
            if (cb != null) cb.onData(notify);
        }
        @SuppressWarnings("unchecked")
        public void pushWb(int groupId, com.quavivik.ralnotor.business.logic.object.TGroupWBNotify notify) {
            DataCallback cb = wbListeners.get(groupId);
            if (cb != null) cb.onData(notify);
        }
        public void addMicReplyInviteListener(long groupId, DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupMicReplyInviteNotifyVo> cb) { listen("micReply", groupId, cb); }
        public void removeMicReplyInviteListener(DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupMicReplyInviteNotifyVo> cb) { unlisten("micReply", cb); }

        /** A courseware or whiteboard notice the room sends to its own panels (e.g. PAUSE, RESUME). */
        public void sendPptNotify(long groupId, com.quavivik.ralnotor.business.logic.object.TGroupPptNotify notify) { pushPpt((int) groupId, notify); }
        public void sendWBNotify(long groupId, com.quavivik.ralnotor.business.logic.object.TGroupWBNotify notify) { pushWb((int) groupId, notify); }
        /** The same as update. */
        public void sendNotify(com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo info) { update(info); }
        public void update(com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo info) { sent.add(info); }
        public List<com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo> getSent() { return sent; }
    }

    /** Each group's member index as the IM client holds it (putMembers). */
    public static final class GroupMemberManager {
        private final Map<Integer, List<com.quavivik.ralnotor.model.business.GroupMemberIndexVo>> members = new ConcurrentHashMap<>();

        public void putMembers(int groupId, List<com.quavivik.ralnotor.model.business.GroupMemberIndexVo> list) { members.put(groupId, list); }

        /** The member's nickname in the group (null when the group's members or the member are not known). */
        public String getGroupNickName(long groupId, int userId) {
            List<com.quavivik.ralnotor.model.business.GroupMemberIndexVo> list = members.get((int) groupId);
            if (list != null) for (com.quavivik.ralnotor.model.business.GroupMemberIndexVo m : list) if (m.getUserId() == userId) return m.getGnick();
            return null;
        }
        /** The group's members as the client holds them (null: not known). */
        public List<com.quavivik.ralnotor.model.business.GroupMemberIndexVo> getMembers(int groupId) { return members.get(groupId); }
        /** The members, and with sections the distinct index letters in list order. */
        public void loadMemberIndex(int groupId, boolean withSection,
                                    RequestCallback<android.support.v4.util.Pair<List<String>, List<com.quavivik.ralnotor.model.business.GroupMemberIndexVo>>> callback) {
            List<com.quavivik.ralnotor.model.business.GroupMemberIndexVo> list = members.get(groupId);
            if (list == null) {
                callback.onError(404, "no members");
                return;
            }
            List<String> letters = new java.util.ArrayList<>();
            if (withSection) {
                for (com.quavivik.ralnotor.model.business.GroupMemberIndexVo m : list) {
                    if (!letters.contains(m.getIndexTag())) letters.add(m.getIndexTag());
                }
            }
            callback.onSuccess(android.support.v4.util.Pair.create(letters, new java.util.ArrayList<>(list)));
        }

        /** Members whose shown or account name holds the keyword (any case), with the known avatars set. */
        @SuppressWarnings("unchecked")
        public void searchMembers(int groupId, String keyword, Map<Integer, String> avatars, RequestCallback callback) {
            List<com.quavivik.ralnotor.model.business.GroupMemberIndexVo> found = new java.util.ArrayList<>();
            List<com.quavivik.ralnotor.model.business.GroupMemberIndexVo> list = members.get(groupId);
            String key = keyword.toLowerCase();
            if (list != null) for (com.quavivik.ralnotor.model.business.GroupMemberIndexVo m : list) {
                if (String.valueOf(m.getShowName()).toLowerCase().contains(key) || String.valueOf(m.getAcc()).toLowerCase().contains(key)) {
                    if (avatars.containsKey(m.getUserId())) m.setUserAvatar(avatars.get(m.getUserId()));
                    found.add(m);
                }
            }
            callback.onSuccess(found);
        }
    }

    /** Avatar addresses by user id (putAvatar). */
    public static final class UserHeadManager {
        private final Map<Integer, String> avatars = new ConcurrentHashMap<>();
        /** The known head pictures of the users asked for. */
        public void requestUserHeads(List<Integer> userIds, RequestCallback2<List<com.quavivik.ralnotor.model.business.UserHeadInfoVo>> callback) {
            List<com.quavivik.ralnotor.model.business.UserHeadInfoVo> heads = new java.util.ArrayList<>();
            for (Integer id : userIds) {
                String url = avatars.get(id);
                if (url != null) heads.add(new com.quavivik.ralnotor.model.business.UserHeadInfoVo(id, url));
            }
            callback.onSuccess(heads);
        }

        /** A user's head picture, as the user manager answers it. */
        public void getUserHeadInfo(int userId, int size, boolean refresh, RequestCallback2<com.quavivik.ralnotor.model.business.UserHeadInfoVo> callback) { InteractionManager.getInstance().getUserManager().getUserHeadInfo(userId, size, refresh, callback); }
        public void putAvatar(int userId, String url) { avatars.put(userId, url); }

        public void requestHeadInfo(int userId, boolean refresh, RequestCallback2<com.quavivik.ralnotor.model.business.UserHeadInfoVo> callback) {
            String url = avatars.get(userId);
            if (url == null) callback.onFail(-1, "no head picture");
            else callback.onSuccess(new com.quavivik.ralnotor.model.business.UserHeadInfoVo(userId, url));
        }

        public void loadHead(int userId, boolean refresh, RequestCallback2<com.quavivik.ralnotor.model.business.UserHeadInfoVo> callback) {
            requestHeadInfo(userId, refresh, callback);
        }

        /** The known avatars of the users asked for. */
        @SuppressWarnings("unchecked")
        public void fetchUserHeads(List<Integer> userIds, int size, RequestCallback callback) {
            List<com.quavivik.ralnotor.model.business.UserHeadInfoVo> heads = new java.util.ArrayList<>();
            for (Integer id : userIds) {
                String url = avatars.get(id);
                if (url != null) heads.add(new com.quavivik.ralnotor.model.business.UserHeadInfoVo(id, url));
            }
            callback.onSuccess(heads);
        }
    }

    /** The client-wide observables. */
    public static final class ObserverManager {
        private final GroupUserKickObservable groupUserKickObservable = new GroupUserKickObservable();

        public GroupUserKickObservable getGroupUserKickObservable() { return groupUserKickObservable; }
    }

    /** One group-notice callback per group; notify(...) delivers a notice to its group's callback. */
    public static final class GroupNotifyManager {
        private final Map<Long, DataCallback> callbacks = new ConcurrentHashMap<>();

        public void registerGroupNotify(long groupId, DataCallback callback) { callbacks.put(groupId, callback); }
        public void unregisterGroupNotify(long groupId) { callbacks.remove(groupId); }

        @SuppressWarnings("unchecked")
        public void notify(com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo info) {
            DataCallback cb = callbacks.get(info.getGroupId());
            if (cb != null) cb.onData(info);
        }
    }

    /** Programme reservations, per user, kept in memory. */
    public static final class LiveReserveManager {
        private final java.util.Set<String> reserved = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        /** reserve answers (reserved now, it was reserved before). */
        public void reserve(String userId, String videoId, RequestCallback2<android.util.Pair<Boolean, Boolean>> callback) {
            boolean before = !reserved.add(userId + "/" + videoId);
            callback.onSuccess(new android.util.Pair<>(true, before));
        }
        public void cancelReserve(String userId, String videoId, RequestCallback2<Boolean> callback) {
            reserved.remove(userId + "/" + videoId);
            callback.onSuccess(true);
        }
        public boolean isReserved(String userId, String videoId) { return reserved.contains(userId + "/" + videoId); }
    }

    /**
     * The seats (video lines or mic seats) of each group's live room, with the users on them. Answering an invite
     * with 1 takes a seat for the signed-in user (answer 0, or the full code when all seats are taken); with 2 it
     * is refused (answer 0). The answers given are kept.
     */
    public final class SeatManager {
        private final int fullCode;
        private final Map<Long, java.util.Set<Integer>> videoInvites = new ConcurrentHashMap<>();
        private final Map<Long, java.util.Set<Integer>> micInvites = new ConcurrentHashMap<>();
        private final Map<Long, List<Integer>> seats = new ConcurrentHashMap<>();
        private final Map<Long, Integer> limits = new ConcurrentHashMap<>();
        private final Map<Long, Integer> answers = new ConcurrentHashMap<>();
        SeatManager(int fullCode) { this.fullCode = fullCode; }
        public void setSeatLimit(long groupId, int limit) { limits.put(groupId, limit); }
        public List<Integer> getSeated(long groupId) {
            List<Integer> list = seats.get(groupId);
            if (list == null) { list = new CopyOnWriteArrayList<>(); seats.put(groupId, list); }
            return list;
        }
        public Integer getAnswer(long groupId) { return answers.get(groupId); }
        private final Map<Long, List<Integer>> hands = new ConcurrentHashMap<>();
        private final Map<Long, com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandStatusVo> status = new ConcurrentHashMap<>();
        /** Users with a raised hand, in order. */
        public List<Integer> getHands(long groupId) {
            List<Integer> list = hands.get(groupId);
            if (list == null) { list = new CopyOnWriteArrayList<>(); hands.put(groupId, list); }
            return list;
        }
        public void setMicStatus(long groupId, com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandStatusVo vo) { status.put(groupId, vo); }
        /** The room's mic status as set; else mic mode, with the mic open while a seat is free. */
        public void requestMicStatus(long groupId, RequestCallback2<com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandStatusVo> cb) {
            com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandStatusVo vo = status.get(groupId);
            Integer limit = limits.get(groupId);
            cb.onSuccess(vo != null ? vo : new com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandStatusVo(2, true,
                    limit == null || getSeated(groupId).size() < limit));
        }
        private List<com.quavivik.ralnotor.model.business.group.TGroupUserVo> named(List<Integer> ids) {
            List<com.quavivik.ralnotor.model.business.group.TGroupUserVo> users = new java.util.ArrayList<>();
            for (Integer id : ids) {
                com.quavivik.ralnotor.model.business.UserInfoVo info = UserInfoCache.getUserInfo(id);
                users.add(new com.quavivik.ralnotor.model.business.group.TGroupUserVo(id, info == null ? null : info.getUserName(),
                        info == null ? null : info.getNickName(), null));
            }
            return users;
        }
        /** The users on the seats now. */
        public void requestMicList(long groupId, RequestCallback2<com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo> cb) {
            cb.onSuccess(micList(groupId, com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo.Type.change, 0));
        }
        /** A mic change of the user, with the users on the seats after it. */
        com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo micList(long groupId, com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo.Type type, int userId) {
            List<com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo> mics = new java.util.ArrayList<>();
            for (Integer id : getSeated(groupId)) mics.add(new com.quavivik.ralnotor.business.tgroup.object.TGroupMicUpVo(id));
            com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo vo = new com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo(type, userId, mics);
            vo.setUsers(named(getSeated(groupId)));
            return vo;
        }
        public void requestHandList(long groupId, RequestCallback2<com.quavivik.ralnotor.business.tgroup.object.TGroupHandListVo> cb) {
            cb.onSuccess(new com.quavivik.ralnotor.business.tgroup.object.TGroupHandListVo(named(getHands(groupId))));
        }
        private java.util.Set<Integer> of(Map<Long, java.util.Set<Integer>> m, long groupId) {
            java.util.Set<Integer> set = m.get(groupId);
            if (set == null) { set = ConcurrentHashMap.newKeySet(); m.put(groupId, set); }
            return set;
        }
        /** Users invited onto video / onto the mic in the group, not answered yet. */
        public java.util.Set<Integer> getVideoInvited(long groupId) { return of(videoInvites, groupId); }
        public java.util.Set<Integer> getMicInvited(long groupId) { return of(micInvites, groupId); }
        public void inviteVideo(int groupId, int userId, RequestCallback2<Integer> cb) { of(videoInvites, groupId).add(userId); cb.onSuccess(0); }
        public void cancelVideoInvite(int groupId, int userId, RequestCallback2<Integer> cb) { of(videoInvites, groupId).remove(userId); cb.onSuccess(0); }
        public void micUp(int groupId, int userId, RequestCallback2<Integer> cb) {
            List<Integer> seated = micManager.getSeated(groupId);
            Integer limit = micManager.limits.get((long) groupId);
            if (limit != null && seated.size() >= limit) { cb.onSuccess(32779); return; }
            of(micInvites, groupId).add(userId);
            cb.onSuccess(0);
        }
        public void micUpCancel(int groupId, int userId, RequestCallback2<Integer> cb) { of(micInvites, groupId).remove(userId); cb.onSuccess(0); }
        /** Takes the user off the mic (code 32824 when he is not on it); the room is told as MicService.micDown tells it. */
        public void micDown(int groupId, int userId, RequestCallback2<Integer> cb) {
            boolean left = micManager.getSeated(groupId).remove(Integer.valueOf(userId));
            cb.onSuccess(left ? 0 : 32824);
            if (left) micService.push(groupId, com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo.Type.micDown, userId);
        }
        /** Takes the user off video (code 32865 when he is not on it). */
        public void videoDown(int groupId, int userId, RequestCallback2<Integer> cb) { cb.onSuccess(videoManager.getSeated(groupId).remove(Integer.valueOf(userId)) ? 0 : 32865); }
        public void answerInvite(long groupId, int operate, RequestCallback2<Integer> callback) {
            answers.put(groupId, operate);
            int code = 0;
            if (operate == 1) {
                List<Integer> seated = getSeated(groupId);
                Integer limit = limits.get(groupId);
                if (limit != null && seated.size() >= limit) code = fullCode;
                else seated.add(AccountConfig.getInstance().getUserId());
            }
            if (callback != null) callback.onSuccess(code);
        }
    }

    /** The chat room the client is in ("" for none). */
    public static final class ChatRoomManager {
        private final Map<Integer, com.quavivik.ralnotor.business.person.object.PersonCardVo> cards = new ConcurrentHashMap<>();
        private final Map<Integer, Integer> relations = new ConcurrentHashMap<>();
        private final List<int[]> reports = new CopyOnWriteArrayList<>();
        private final Map<Long, List<com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo>> mutes = new ConcurrentHashMap<>();
        /** A mute in the group's chat, kept in order. */
        public void addMute(long groupId, com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo mute) {
            List<com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo> list = mutes.get(groupId);
            if (list == null) { list = new CopyOnWriteArrayList<>(); mutes.put(groupId, list); }
            list.add(mute);
        }
        public List<com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo> getMutes(long groupId) {
            List<com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo> list = mutes.get(groupId);
            return list == null ? new java.util.ArrayList<com.quavivik.ralnotor.business.tgroup.object.TGroupAddMuteNtfVo>() : list;
        }
        /** A user's card with its teacher labels. */
        public void putCard(int userId, com.quavivik.ralnotor.business.person.object.PersonCardVo card) { cards.put(userId, card); }
        /** My relation with a user as the server holds it (2: friends). */
        public void putRelation(int userId, int relation) { relations.put(userId, relation); }
        @SuppressWarnings("unchecked")
        public void getLabelInfo(String token, int userId, RequestCallback callback) {
            com.quavivik.ralnotor.business.person.object.PersonCardVo card = cards.get(userId);
            if (card == null) callback.onError(404, "no card"); else callback.onSuccess(card);
        }
        @SuppressWarnings("unchecked")
        public void getRelation(String token, int userId, RequestCallback callback) {
            Integer relation = relations.get(userId);
            callback.onSuccess(relation == null ? 0 : relation);
        }
        @SuppressWarnings("unchecked")
        public void reportUser(String token, int sourceType, String sourceId, String content, int reportType, int userId, RequestCallback callback) {
            reports.add(new int[]{reportType, userId});
            callback.onSuccess(Boolean.TRUE);
        }
        public List<int[]> getReports() { return reports; }
        private volatile String currentRoom = "";
        /** Leaves the chat room for the one given (null: none). */
        public void resetChat(String room) { currentRoom = room == null ? "" : room; }
        public void setCurrentRoom(String room) { currentRoom = room; }
        public String getCurrentRoom() { return currentRoom; }
    }

    /** Users' head pictures, answered from the avatars the head manager holds. */
    public final class UserManager {
        private final java.util.Set<Integer> friends = ConcurrentHashMap.newKeySet();
        public void addFriend(int userId) { friends.add(userId); }
        /** The user as the client knows him (the user cache), or null. */
        public com.quavivik.ralnotor.model.business.UserInfoVo getUserInfo(int userId) { return UserInfoCache.getUserInfo(userId); }
        @SuppressWarnings("unchecked")
        public void isFriend(int userId, RequestCallback callback) { callback.onSuccess(friends.contains(userId)); }
        public void getUserHeadInfo(int userId, int size, boolean refresh, RequestCallback2<com.quavivik.ralnotor.model.business.UserHeadInfoVo> callback) {
            String url = userHeadManager.avatars.get(userId);
            if (url == null) callback.onFail(-1, "no head picture");
            else callback.onSuccess(new com.quavivik.ralnotor.model.business.UserHeadInfoVo(userId, url));
        }
    }

    /** The media-state and relay-video observables of the live room. */
    public static final class Observables {
        private final ChannelStateEvent mediaState = new ChannelStateEvent();
        private final RelayVideoObservable relayVideo = new RelayVideoObservable();
        public ChannelStateEvent getMediaStateObservable() { return mediaState; }
        /** A group's live was refreshed (the group id): the group notifier's live-info notifier. */
        public LiveRefreshObservable getLiveRefreshObservable() { return InteractionManager.getInstance().getGroupNotifier().getLiveInfoNotifier(); }
        public RelayVideoObservable getRelayVideoObservable() { return relayVideo; }
        /** The live media's info changed: the group notifier's media notifier. */
        public MediaInfoObservable getMediaInfoObservable() { return InteractionManager.getInstance().getGroupNotifier().getMediaNotifier(); }
        /** The live room's group info changed: the live manager's observable. */
        public GroupInfoObservable getGroupInfoObservable() { return InteractionManager.getInstance().getLiveManager().getObservable(); }
        /** My mic permission changed: the group notifier's mic notifier. */
        public MicStateObservable getMicStateObservable() { return InteractionManager.getInstance().getGroupNotifier().getMicNotifier(); }
    }

    /** The live room's group-info changes and the answers to my video and mic invites. */
    public static final class LiveManager {
        private final GroupInfoObservable observable = new GroupInfoObservable();
        private final Map<DataCallback, Long> videoAnswers = new ConcurrentHashMap<>();
        private final Map<DataCallback, Long> micReplies = new ConcurrentHashMap<>();
        public GroupInfoObservable getObservable() { return observable; }
        public void registerInviteVideoAnswer(long groupId, DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoAnswerNotifyVo> cb) { videoAnswers.put(cb, groupId); }
        public void unregisterInviteVideoAnswer(DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoAnswerNotifyVo> cb) { videoAnswers.remove(cb); }
        public void registerMicReply(long groupId, DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupMicReplyInviteNotifyVo> cb) { micReplies.put(cb, groupId); }
        public void unregisterMicReply(DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupMicReplyInviteNotifyVo> cb) { micReplies.remove(cb); }
        @SuppressWarnings("unchecked")
        public void pushVideoAnswer(long groupId, com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoAnswerNotifyVo answer) {
            for (Map.Entry<DataCallback, Long> e : videoAnswers.entrySet()) if (e.getValue() == groupId) e.getKey().onData(answer);
        }
        @SuppressWarnings("unchecked")
        public void pushMicReply(long groupId, com.quavivik.ralnotor.business.tgroup.object.TGroupMicReplyInviteNotifyVo reply) {
            for (Map.Entry<DataCallback, Long> e : micReplies.entrySet()) if (e.getValue() == groupId) e.getKey().onData(reply);
        }
    }

    /** My own video: leaving it frees my video line. */
    public final class VideoSelfManager {
        public void videoDownSelf(int groupId, RequestCallback2<Integer> cb) {
            cb.onSuccess(videoManager.getSeated(groupId).remove(Integer.valueOf(AccountConfig.getInstance().getUserId())) ? 0 : 32865);
        }
    }

    /** Reports of users (session, reason, reported user), kept; each is accepted. */
    public static final class ReportManager {
        private final List<int[]> reports = new CopyOnWriteArrayList<>();
        public void reportUser(String sessionId, int sourceType, String sourceId, String content, int reportType, int userId, RequestCallback2<Boolean> cb) {
            reports.add(new int[]{reportType, userId});
            cb.onSuccess(true);
        }
        public List<int[]> getReports() { return reports; }
    }

    /** The users I follow; a follow is answered with relation 1 (I follow him). */
    public static final class FollowManager {
        private final java.util.Set<Integer> followed = ConcurrentHashMap.newKeySet();
        public void follow(int userId, RequestCallback2<com.quavivik.ralnotor.business.person.object.PersonFollowResVo> cb) {
            followed.add(userId);
            cb.onSuccess(new com.quavivik.ralnotor.business.person.object.PersonFollowResVo(userId, 1));
        }
        public boolean isFollowed(int userId) { return followed.contains(userId); }
    }

    /** The live room's mic pushes and its group-info, power and channel observables. */
    public static final class MicRoom {
        private final GroupInfoObservable groupObservable = new GroupInfoObservable();
        private final AuthorityChangeEvent authorityObservable = new AuthorityChangeEvent();
        private final ChannelStateEvent channelObservable = new ChannelStateEvent();
        private final Map<DataCallback, Integer> micCallbacks = new ConcurrentHashMap<>();
        public GroupInfoObservable getGroupObservable() { return groupObservable; }
        public AuthorityChangeEvent getAuthorityObservable() { return authorityObservable; }
        public ChannelStateEvent getChannelObservable() { return channelObservable; }
        public void registerMicCallback(int groupId, DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo> cb) { if (cb != null) micCallbacks.put(cb, groupId); }
        public void unregisterMicCallback(DataCallback<com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo> cb) { if (cb != null) micCallbacks.remove(cb); }
        @SuppressWarnings("unchecked")
        public void pushMic(int groupId, com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo vo) {
            for (Map.Entry<DataCallback, Integer> e : micCallbacks.entrySet()) if (e.getValue() == groupId) e.getKey().onData(vo);
        }
    }

    /**
     * My own mic and hand: going on the mic takes a seat (32779 when full, 32864 when I am on video), leaving frees
     * it (32780 when I was not on it); action 1 raises my hand (32783 when 30 hands are up), no action lowers it.
     */
    public final class MicService {
        private int me() { return AccountConfig.getInstance().getUserId(); }
        public void micUp(int groupId, RequestCallback2<Integer> cb) {
            if (videoManager.getSeated(groupId).contains(me())) { cb.onSuccess(32864); return; }
            micManager.answerInvite(groupId, 1, cb);
            // On a seat now: the room's mic observers are told, with the mic list after it.
            if (micManager.getSeated(groupId).contains(me())) push(groupId, com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo.Type.micUp, me());
        }
        public void micDown(int groupId, RequestCallback2<Integer> cb) {
            boolean left = micManager.getSeated(groupId).remove(Integer.valueOf(me()));
            cb.onSuccess(left ? 0 : 32780);
            // Off the seat: told as micUp is.
            if (left) push(groupId, com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo.Type.micDown, me());
        }
        private void push(int groupId, com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo.Type type, int userId) {
            com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo push = micManager.micList(groupId, type, userId);
            BusinessManager.getInstance().getLiveNotifyService().pushMic(groupId, push);
            micRoom.pushMic(groupId, push);
        }
        public void sendAction(int groupId, int action, RequestCallback2<Integer> cb) {
            List<Integer> hands = micManager.getHands(groupId);
            if (hands.contains(me())) { cb.onSuccess(0); return; }
            if (hands.size() >= 30) { cb.onSuccess(32783); return; }
            hands.add(me());
            cb.onSuccess(0);
        }
        public void sendAction(int groupId, RequestCallback2<Integer> cb) {
            micManager.getHands(groupId).remove(Integer.valueOf(me()));
            cb.onSuccess(0);
        }
    }

    /** My microphone's audio: on or off. */
    public static final class MicController {
        private volatile boolean audioEnabled;
        public void setAudioEnabled(boolean enabled) { audioEnabled = enabled; }
        /** My mic in the group's live: on or off. */
        public void enableMic(int groupId) { audioEnabled = true; }
        public void disableMic(int groupId) { audioEnabled = false; }
        /** The same as stopAudio. */
        public void reset() { audioEnabled = false; }
        public void stopAudio() { audioEnabled = false; }
        public boolean isAudioEnabled() { return audioEnabled; }
    }

    /** The tips the live room was asked to show, in order. */
    public static final class TipManager {
        private final List<TipMessage> shown = new CopyOnWriteArrayList<>();
        public void show(TipMessage tip) { shown.add(tip); }
        public List<TipMessage> getShown() { return shown; }
    }

    /**
     * Each group's whiteboard: its pages, each page's elements and who drew them. Asking for the board answers with a
     * RESPONSE push, asking for a page with an ADD_ELEMENT push per element; elements drawn get the next id.
     */
    public final class WbRequestManager {
        private final Map<Integer, List<Integer>> pages = new ConcurrentHashMap<>();
        private final Map<Integer, Map<Integer, Map<Integer, String>>> elements = new ConcurrentHashMap<>();
        private final Map<Integer, List<Integer>> drawnByMe = new ConcurrentHashMap<>();
        private int nextElementId = 1000;
        public List<Integer> getPages(int groupId) {
            List<Integer> list = pages.get(groupId);
            if (list == null) { list = new CopyOnWriteArrayList<>(); pages.put(groupId, list); }
            return list;
        }
        public Map<Integer, String> getElements(int groupId, int wbId) {
            Map<Integer, Map<Integer, String>> board = elements.get(groupId);
            if (board == null) { board = new ConcurrentHashMap<>(); elements.put(groupId, board); }
            Map<Integer, String> page = board.get(wbId);
            if (page == null) { page = new java.util.LinkedHashMap<>(); board.put(wbId, page); }
            return page;
        }
        public void requestWbInfo(int groupId) {
            List<Integer> list = getPages(groupId);
            if (list.isEmpty()) return;
            com.quavivik.ralnotor.business.logic.object.TGroupWBNotify n = new com.quavivik.ralnotor.business.logic.object.TGroupWBNotify(
                    com.quavivik.ralnotor.business.logic.object.TGroupWBNotify.NotifyType.RESPONSE, list.get(list.size() - 1));
            n.setWbIds(new java.util.ArrayList<>(list));
            notifyManager.pushWb(groupId, n);
        }
        public void requestWbDetail(int groupId, int wbId) {
            for (Map.Entry<Integer, String> e : new java.util.ArrayList<>(getElements(groupId, wbId).entrySet())) {
                com.quavivik.ralnotor.business.logic.object.TGroupWBNotify n = new com.quavivik.ralnotor.business.logic.object.TGroupWBNotify(
                        com.quavivik.ralnotor.business.logic.object.TGroupWBNotify.NotifyType.ADD_ELEMENT, wbId);
                n.setWBElementVo(new com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBElementVo(e.getKey(), e.getValue()));
                notifyManager.pushWb(groupId, n);
            }
        }
        public void requestElementIds(int groupId, RequestCallback2<List<Integer>> cb) {
            List<Integer> mine = drawnByMe.get(groupId);
            cb.onSuccess(mine == null ? new java.util.ArrayList<Integer>() : new java.util.ArrayList<>(mine));
        }
        public synchronized void requestAddElement(int groupId, int wbId, String content, RequestCallback2 cb) {
            int id = nextElementId++;
            getElements(groupId, wbId).put(id, content);
            List<Integer> mine = drawnByMe.get(groupId);
            if (mine == null) { mine = new CopyOnWriteArrayList<>(); drawnByMe.put(groupId, mine); }
            mine.add(id);
            cb.onSuccess(new com.quavivik.ralnotor.business.logic.object.TGroupWBDrawInfo(wbId, id));
        }
        public void requestDeleteElement(int groupId, int wbId, int elementId, RequestCallback2 cb) {
            if (getElements(groupId, wbId).remove(elementId) == null) { cb.onFail(-1, "no such element"); return; }
            List<Integer> mine = drawnByMe.get(groupId);
            if (mine != null) mine.remove(Integer.valueOf(elementId));
            cb.onSuccess(new com.quavivik.ralnotor.business.logic.object.TGroupWBDrawInfo(wbId, elementId));
        }
    }

    /** Users of a group by id, named from the user cache (ids not known are left out). */
    public static final class GroupUserManager {
        public void getUsers(int groupId, List<Integer> ids, RequestCallback2<List<com.quavivik.ralnotor.model.business.group.TGroupUserVo>> cb) {
            List<com.quavivik.ralnotor.model.business.group.TGroupUserVo> users = new java.util.ArrayList<>();
            for (Integer id : ids) {
                com.quavivik.ralnotor.model.business.UserInfoVo info = UserInfoCache.getUserInfo(id);
                if (info != null) users.add(new com.quavivik.ralnotor.model.business.group.TGroupUserVo(id, info.getUserName(), info.getNickName(), null));
            }
            cb.onSuccess(users);
        }
    }

    /** Messages the widgets send over the live room's connection, kept in order; each is answered with its number. */
    public static final class MessageManager {
        private final List<String> widgetMessages = new CopyOnWriteArrayList<>();
        public void sendWidgetMessage(com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo info, String msg, RequestCallback2<String> cb) {
            widgetMessages.add(info.getWidgetKey() + ":" + msg);
            cb.onSuccess("{\"seq\":" + widgetMessages.size() + "}");
        }
        public List<String> getWidgetMessages() { return widgetMessages; }
        /** Drops the conversation's kept messages. */
        public void clearMessages(int category, long subjectId, int subjectDomain) {
            MessageStore store = InteractionManager.getInstance().getMessageStore();
            store.deleteMessages(store.queryMessages(category, subjectDomain, subjectId, Integer.MAX_VALUE, Long.MAX_VALUE, Integer.MAX_VALUE));
        }
    }
}
