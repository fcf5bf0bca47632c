/*
 * Holds the single process-wide link between the cross kit and NativeClient. config loads the JNI
 * library once, creates a CrossModuleManager and caches its group, login and user modules and raw
 * socket in static fields. It then wires the socket both ways: bytes arriving at the socket's
 * receiver go to NativeClient.socketRead, and bytes NativeClient writes are sent through whichever
 * socket is current at that moment. Until a successful config, the login and user getters return
 * null and the group getter returns an inert module.
 */
package com.ralnotor.kernel.support;

import android.util.Log;

import com.ralnotor.cross.CrossModuleManager;
import com.ralnotor.cross.RawSocket;
import com.ralnotor.cross.RawSocketReceiver;
import com.ralnotor.cross.dependence.AppConfigContract;
import com.ralnotor.cross.dependence.AutoRoutingConfigContract;
import com.ralnotor.cross.dependence.EventClientContract;
import com.ralnotor.cross.dependence.LoginConfigContract;
import com.ralnotor.module.GroupCoreModule;
import com.ralnotor.module.GroupCoreModuleObserver;
import com.ralnotor.module.LoginCoreModule;
import com.ralnotor.module.UserCoreModule;
import com.ralnotor.module.group.Group;
import com.ralnotor.module.group.GroupOperation;
import com.quavivik.ccnative.NativeClient;

import java.util.HashSet;

import shared.ErrorReporter;

public final class ModuleSupport {
    public static final ModuleSupport INSTANCE = new ModuleSupport();
    // Empty group module handed out while no native group module is available.
    private static final GroupCoreModule abstractGroupModule = new GroupCoreModule() {
        @Override
        public GroupOperation getOperation() {
            return null;
        }

        @Override
        public HashSet<Group> getOpenedGroups() {
            return null;
        }

        @Override
        public int addObserver(GroupCoreModuleObserver observer) {
            // No observer is stored, so the id 0 returned here makes removeObserver a no-op.
            return 0;
        }

        @Override
        public void removeAllObservers() {}

        @Override
        public void removeObserver(int observerId) {}

        @Override
        public Group getGroupById(int groupId) {
            return null;
        }

        @Override
        public Group getJoinedLiveGroup() {
            return null;
        }
    };
    private static GroupCoreModule groupCore;
    private static boolean isLoad;
    private static LoginCoreModule loginModule;
    private static CrossModuleManager moduleManager;
    /**
     * The send lambda reads this field on every write rather than capturing it. A later config
     * that replaces the socket therefore redirects sends without re-registering.
     */
    static RawSocket rawSocket;
    private static UserCoreModule userModule;

    public final void config(EventClientContract eventClientContract, AppConfigContract appConfigContract, LoginConfigContract loginConfigContract, AutoRoutingConfigContract autoRoutingConfigContract, String logPath, String dataPath) {
        // If the library cannot be loaded, config does nothing. The cached fields keep their
        // earlier values, which are null on first use.
        if (checkLoad()) {
            // Detach the previous socket bridge before creating a new manager.
            RawSocket oldSocket = rawSocket;
            if (oldSocket != null) {
                oldSocket.setReceiver(null);
            }
            // NativeClient stays without a socket until the end of a successful rebuild. If Create
            // returns null, it stays detached.
            NativeClient.getInstance().setSocket(null);
            CrossModuleManager.SetLogFilePath(logPath);
            CrossModuleManager.SetDataFilePath(dataPath);
            moduleManager = CrossModuleManager.Create(eventClientContract, appConfigContract, loginConfigContract, autoRoutingConfigContract);
            CrossModuleManager crossModuleManager = moduleManager;
            // When Create returns null, only moduleManager is cleared. groupCore, loginModule,
            // userModule and rawSocket keep whatever an earlier config stored.
            if (crossModuleManager != null) {
                groupCore = crossModuleManager.groupCoreModule();
                loginModule = crossModuleManager.loginCoreModule();
                userModule = crossModuleManager.userCoreModule();
                rawSocket = crossModuleManager.rawSocket();
                RawSocket newSocket = rawSocket;
                if (newSocket != null) {
                    // Forward data received by the cross kit to the native client.
                    newSocket.setReceiver(new RawSocketReceiver() {
                        @Override
                        public void onReceive(byte[] data) {
                            // Null buffers are dropped, and the full array length is reported as
                            // the byte count.
                            if (data != null) {
                                NativeClient.getInstance().socketRead(data, data.length);
                            }
                        }
                    });
                }
                // Send data written by the native client through the cross kit socket.
                NativeClient.getInstance().setSocket((data, length) -> {
                    RawSocket socket = rawSocket;
                    if (socket != null) {
                        socket.sendData(data);
                    }
                });
            }
        }
    }

    public final GroupCoreModule getGroupModule() {
        GroupCoreModule groupCoreModule = groupCore;
        // Callers can call methods on the result without a null check on the module itself.
        // However, the inert module's methods return null or 0.
        return groupCoreModule != null ? groupCoreModule : abstractGroupModule;
    }

    public final LoginCoreModule getLoginModule() {
        // This is null until a config call whose Create returned a manager.
        return loginModule;
    }

    public final UserCoreModule getUserCoreModule() {
        return userModule;
    }

    private final boolean checkLoad() {
        // The load is attempted only while isLoad is false. A failure leaves it false, so the next
        // config tries the load again.
        if (!isLoad) {
            try {
                System.loadLibrary("cc-cross-kit-android-jni");
                isLoad = true;
            } catch (UnsatisfiedLinkError e) {
                Log.e("ModuleSupport", "load cc-cross-kit-android-jni failed!!!");
                // The failure is logged, then reported with the link error's message attached.
                ErrorReporter.getInstance().report(null, "cross-kit", "1001", "cc-cross-kit-android-jni load failed, " + e.getMessage());
            }
        }
        return isLoad;
    }

    /**
     * The constructor is private so that INSTANCE stays the only instance.
     */
    private ModuleSupport() {
    }
}
