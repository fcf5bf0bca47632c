/*
 * Bridges a native messaging library with Java: bytes read from a SocketConnection go into native
 * code through socketRead, and native code calls back onSocketWrite to send bytes and
 * onNativeContent or onNativeEvent to deliver messages. The callbacks only enqueue. A lazily
 * started receive thread drains that queue, handing connect and connect-broken events to
 * connection listeners and everything else to message listeners. Outgoing requests take the
 * reverse path through sendRequest, a send queue and a send thread that calls into native code.
 * init must produce a non-zero handle before any of this works, and destroy releases the handle
 * and stops both threads.
 */
package com.quavivik.ccnative;

import android.content.Context;
import android.util.Log;

import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReentrantLock;


public class NativeClient {

    private static final String TAG = "CCNativeClient";

    /**
     * Shared instance returned by getInstance; destroy resets it to null, so the next getInstance
     * builds a new client.
     */
    private static NativeClient sCCNativeClient = null;
    /**
     * True only when loadLibrary succeeded; init checks it before making any native call.
     */
    private static boolean isLoad = false;
    /**
     * Native event types that the receive thread routes to connection listeners instead of message
     * listeners.
     */
    private static final int EVENT_CONNECTED = 0x100001;
    private static final int EVENT_CONNECT_BROKEN = 0x100002;
    
    /**
     * Target of onSocketWrite; while it is null, bytes the native side asks to write are dropped.
     */
    private SocketConnection mSocket;

    /**
     * Handle returned by nativeInit and passed back into every native call; 0 means not
     * initialized or already destroyed.
     */
    private int mNativeCCNativeClient = 0;

    /**
     * Each worker is created on the first queued message and recreated if it has died, always
     * under its queue's lock.
     */
    private Thread revThread;
    private Thread sendThread;

    /**
     * Empty arrays used only as monitors for wait and notify between the producers and the worker
     * threads.
     */
    private byte[] revMX = new byte[0];
    private byte[] sendMX = new byte[0];
    /**
     * Cleared only by destroy. The thread starters and both worker loops check it, so no worker
     * starts after that and running loops exit at their next check.
     */
    private volatile boolean isRun = true;

    /**
     * A failed load is only printed, leaving isLoad false so that init logs an error instead of
     * calling native methods.
     */
    static
    {
        try
        {
            System.loadLibrary("talk");
            isLoad = true;
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
        }

    }

    private NativeClient()
    {
    }

    public static NativeClient getInstance()
    {
        if(null == sCCNativeClient)
        {
            sCCNativeClient = new NativeClient();
        }
        return sCCNativeClient;
    }
    
    /**
     * Null is ignored. The list is guarded by its own monitor, which the receive thread holds
     * while dispatching, so an addition from another thread waits until the current dispatch round
     * finishes.
     */
    public void addNativeMessageListener(MessageListener listener) {
        if(listener == null){
            return;
        }        
        synchronized(msgListeners){
            msgListeners.add(listener);
        }
    }
    
    public void setSocket(SocketConnection socket) {
        this.mSocket = socket;
    }
    
    /**
     * Feeds bytes read from the socket into native code; throws IllegalStateException before init
     * or after destroy, because the handle is 0 then.
     */
    public void socketRead(byte[] buf, int len) {
        if(mNativeCCNativeClient == 0){
            throw new IllegalStateException("native client not initialize");
        }
        nativeSocketRead(mNativeCCNativeClient, buf, len);
    }
    
    public void removeNativeMessageListener(MessageListener listener) { 
        synchronized(msgListeners){
            msgListeners.remove(listener);
        }        
    }
    
    /**
     * Backed by a CopyOnWriteArraySet, so no lock is needed, a listener added twice is kept once,
     * and changes made during a dispatch do not disturb the loop in progress.
     */
    public void addConnectionListener(ConnectionListener listener) {
        if(listener == null){
            return;
        }           
        connectionListeners.add(listener);
    }
    
    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Called from native code; it only queues the message, so listeners run later on the receive
     * thread.
     */
    @NativeCallback
    public void onNativeContent(int cmdType, int chatType, int seq, byte[] content, int code)
    {
        ContentMessage msg = new ContentMessage(cmdType, chatType, seq, content, code);
        receiveMessage(msg);
    }
    
    @NativeCallback
    public void onNativeEvent(int eventType, byte[] content)
    {
        EventMessage msg = new EventMessage(eventType, content);
        receiveMessage(msg);
    }

    /**
     * Native code hands outgoing bytes here; len is the number of bytes of buf to write.
     */
    @NativeCallback
    public void onSocketWrite(byte[] buf, int len) {
        if (mSocket != null)
            mSocket.write(buf, len);
    }
    
    /**
     * Adds the message under revMsgLock, starts the receive thread if needed, then notifies revMX
     * after releasing the lock. The worker re-checks the queue while holding revMX before it
     * waits, so this notify cannot fall between that check and the wait.
     */
    private void receiveMessage(Message msg){
        try {
            revMsgLock.lock();
            revMessages.add(msg);
            checkReceiveJob();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            revMsgLock.unlock();
        }
        synchronized (revMX) {
            revMX.notify();
        }
    }

    /**
     * Called only with revMsgLock held, so two producers cannot both see a dead thread and start
     * two workers.
     */
    private void checkReceiveJob() {
        if (revThread == null || !revThread.isAlive()) {
            if (isRun) {
                Log.d(TAG, "receive message Thread need start!!!");
                revThread = new Thread(recRun, "native-receive");
                revThread.start();
            }
        }
    }

    private void checkSendJob() {
        if (sendThread == null || !sendThread.isAlive()) {
            if (isRun) {
                Log.d(TAG, "send message Thread need start!!!");
                sendThread = new Thread(sendRun, "native-send");
                sendThread.start();
            }
        }
    }

    // little-endian 32-bit int from the first four bytes
    private int parseInt(byte[] buf){
        // For example, bytes {0x01, 0x02, 0x00, 0x00} give 1 | 0x0200 = 513. The mask and the
        // unsigned shift stop sign extension of bytes 1 and 2, and buf needs at least four bytes.
        int ret=buf[0]&0xFF|(buf[1]<<8) &0xFF00| (buf[2]<<24)>>>8|(buf[3]<<24);
        return ret;
    }

    /**
     * Reads queue emptiness under the queue's lock; the workers call it inside the monitor just
     * before waiting.
     */
    private static boolean isQueueEmpty(ReentrantLock lock, LinkedList<Message> queue) {
        lock.lock();
        try {
            return queue.isEmpty();
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * Receive worker. It polls under the lock but calls listeners outside it, so native callbacks
     * can keep enqueuing while a listener runs; it sleeps on revMX when the queue is empty.
     */
    private Runnable recRun = new Runnable()
    {
        @Override
        public void run()
        {
            Message msg = null;
            while(isRun)
            {
                msg = null;
                revMsgLock.lock();
                try
                {
                    msg = revMessages.poll();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    revMsgLock.unlock();
                }
                if(msg == null)
                {
                    synchronized(revMX){
                        try
                        {
                            // isRun is re-checked here, so a destroy that ran after the loop test
                            // cannot leave the thread waiting with no notify to come.
                            if(isRun && isQueueEmpty(revMsgLock, revMessages))
                                revMX.wait();
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                
                // kind 2 is an event message
                if(msg.getKind() == 2){
                    EventMessage evMsg = (EventMessage )msg;
                    // Connect and connect-broken events carry a four-byte status decoded by
                    // parseInt and go only to connection listeners; continue skips the message
                    // listeners.
                    if(evMsg.eventType == EVENT_CONNECTED){
                        int ret = parseInt(evMsg.data);
                        for(ConnectionListener listener : connectionListeners){
                            listener.onConnected(ret);                      
                        }                        
                        continue;
                    }else if(evMsg.eventType == EVENT_CONNECT_BROKEN){
                        int ret = parseInt(evMsg.data);
                        for(ConnectionListener listener : connectionListeners){
                            listener.onConnectBroken(ret);                      
                        }  
                        continue;
                    }
                }
                
                // Any message not consumed above, whether content or event, goes to every message
                // listener in registration order.
                synchronized(msgListeners){
                    for(MessageListener listener : msgListeners){
                        listener.onMessage(msg);
                    }                                
                }             
            }
        }
    };

    /**
     * Send worker that mirrors the receive loop. Only a ContentMessage with non-null content
     * reaches nativeSendRequest; other messages are dropped with a log.
     */
    private Runnable sendRun = new Runnable()
    {
        @Override
        public void run()
        {
            Message msg = null;
            while(isRun)
            {
                msg = null;
                sendMsgLock.lock();
                try
                {
                    msg = sendMessages.poll();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    sendMsgLock.unlock();
                }
                if(msg == null)
                {
                    synchronized(sendMX){
                        try
                        {
                            if(isRun && isQueueEmpty(sendMsgLock, sendMessages))
                                sendMX.wait();
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                boolean isCont = msg instanceof ContentMessage;
                try {
                    if (isCont) {
                        ContentMessage contMsg = (ContentMessage) msg;
                        if (contMsg.getContent() != null) {
                            // getExtra() fills the native call's timeout argument. An exception is
                            // logged and the loop moves on to the next message.
                            nativeSendRequest(mNativeCCNativeClient, contMsg.getType(), contMsg.getSeq(),
                                    contMsg.getContent(), contMsg.getContent().length, contMsg.getExtra());
                        }
                    } else {
                         Log.d(TAG, String.format("drop message as not content message!!![%1$s]", msg.toString()));
                     }
                } catch (Exception e) {
                    Log.e(TAG, String.format("send message failed!!![%1$s]", msg.toString()));
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * These fields are initialized after the runnables above. That is fine, because the runnables
     * read them only when a worker thread runs, which is after construction.
     */
    private Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    private LinkedList<Message> revMessages = new LinkedList<>();
    private LinkedList<Message> sendMessages = new LinkedList<>();
    private ReentrantLock revMsgLock = new ReentrantLock();
    private ReentrantLock sendMsgLock = new ReentrantLock();
    private LinkedList<MessageListener> msgListeners = new LinkedList<>();
    /**
     * init stores the result as the handle, and the other methods treat 0 as uninitialized.
     */
    public native int nativeInit(String appId, String appKey, String appSecret, String userId, String token,
                          String resource, int sessionId, String serverDomain, Object applicationContext);
    private native int nativeSendRequest(int nativeCCNativeClient, int type, int seq, byte[] req, int reqLen, int timeout);
    private native void nativeDestroy(int nativeCCNativeClient);
    
    private native int nativeSocketRead(int nativeCCNativeClient, byte[] buf, int len);

    /**
     * Rejects use before init with IllegalStateException and ignores a null message with a log.
     * Otherwise it queues the message for the send thread and wakes that thread the same way
     * receiveMessage wakes the receive thread.
     */
    public void sendRequest(Message msg) throws IllegalStateException
    {
        if(mNativeCCNativeClient == 0){
            throw new IllegalStateException("native client not initialize");
        }
        if(null == msg)
        {
            Log.d(TAG, "send message failed!!![message is null]");
            return;
        }
        try
        {
            sendMsgLock.lock();
            sendMessages.add(msg);
            checkSendJob();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            sendMsgLock.unlock();
        }
        synchronized(sendMX){
            sendMX.notify();
        }
        
    }

    /**
     * deviceId is passed in nativeInit's resource position. If the library failed to load, the
     * handle stays 0, so a later sendRequest or socketRead throws.
     */
    public void init(String appId, String appKey, String appSecret, String userId, String token, String deviceId,
                     int sessionId, String serverDomain, Context applicationContext) {
        if (isLoad) {
            mNativeCCNativeClient = nativeInit(appId, appKey, appSecret, userId, token, deviceId,
                sessionId, serverDomain, applicationContext);
        } else {
            Log.e(TAG, "native library is not load!!!");
        }
    }

    /**
     * Order matters. The handle is zeroed first, so sendRequest and socketRead reject new work.
     * Then isRun is cleared and both monitors are notified, so idle workers wake and exit. Last,
     * the queues are cleared, discarding undelivered messages. Only connection listeners are
     * cleared; message listeners stay registered.
     */
    public void destroy()
    {
        if (mNativeCCNativeClient != 0)
        {
            nativeDestroy(mNativeCCNativeClient);
            mNativeCCNativeClient = 0;
        }
        sCCNativeClient = null;
        this.connectionListeners.clear();
        isRun = false;
        synchronized (revMX)
        {
            revMX.notify();
        }
        synchronized (sendMX)
        {
            sendMX.notify();
        }

        revMsgLock.lock();
        try { this.revMessages.clear(); } finally { revMsgLock.unlock(); }
        sendMsgLock.lock();
        try { this.sendMessages.clear(); } finally { sendMsgLock.unlock(); }
    }
}
