/*
 * Java face of a native-backed module manager. The static Create hands four contract objects to
 * native code and gets back a CppProxy holding a native handle. Each accessor on that proxy passes
 * the handle to a native method, which returns the raw socket or the login, group or user module.
 * The static log and data path setters and the static Destroy call straight into native code
 * without any handle. A proxy's native object is released at most once, either through
 * _djinni_private_destroy or from finalize.
 */
package com.ralnotor.cross;

import com.ralnotor.cross.dependence.AppConfigContract;
import com.ralnotor.cross.dependence.AutoRoutingConfigContract;
import com.ralnotor.cross.dependence.EventClientContract;
import com.ralnotor.cross.dependence.LoginConfigContract;
import com.ralnotor.module.GroupCoreModule;
import com.ralnotor.module.LoginCoreModule;
import com.ralnotor.module.UserCoreModule;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Instances come from Create, which returns the CppProxy subclass built by native code.
 */
abstract public class CrossModuleManager {
    public static CrossModuleManager Create(EventClientContract event_client_contract, AppConfigContract app_config_contract, LoginConfigContract login_config_contract, AutoRoutingConfigContract auto_routing_config_contract) {
        return CrossModuleManager.CppProxy.Create(event_client_contract, app_config_contract, login_config_contract, auto_routing_config_contract);
    }

    public abstract RawSocket rawSocket();

    public abstract LoginCoreModule loginCoreModule();

    public abstract GroupCoreModule groupCoreModule();

    public abstract UserCoreModule userCoreModule();

    public static void Destroy() {
        CrossModuleManager.CppProxy.Destroy();
    }

    public static void SetLogConsoleEnable(boolean log_output_console_enable) {
        CrossModuleManager.CppProxy.SetLogConsoleEnable(log_output_console_enable);
    }

    public static void SetLogFilePath(String log_file_path) {
        CrossModuleManager.CppProxy.SetLogFilePath(log_file_path);
    }

    public static void SetDataFilePath(String file_path) {
        CrossModuleManager.CppProxy.SetDataFilePath(file_path);
    }

    static final class CppProxy extends CrossModuleManager
    {
        private final long nativeRef;
        /**
         * This is atomic so that an explicit destroy and a finalize running on different threads
         * still release the native object only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so every native call made by this proxy receives a
            // nonzero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet returns the previous value, so only the first caller sees false and frees
            // the native object. Every later call does nothing.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        public static native CrossModuleManager Create(EventClientContract event_client_contract, AppConfigContract app_config_contract, LoginConfigContract login_config_contract, AutoRoutingConfigContract auto_routing_config_contract);
        /**
         * Unlike nativeDestroy, this takes no handle and does not touch any proxy's destroyed
         * flag.
         */
        public static native void Destroy();
        public static native void SetLogConsoleEnable(boolean log_output_console_enable);
        public static native void SetLogFilePath(String log_file_path);
        public static native void SetDataFilePath(String file_path);
        @Override
        protected void finalize() throws Throwable
        {
            // If the proxy is collected before anyone destroyed it, the native object is freed
            // here. The destroyed flag keeps this from freeing it a second time.
            _djinni_private_destroy();
            super.finalize();
        }
        @Override
        public RawSocket rawSocket()
        {
            // The check only runs when assertions are enabled. Otherwise the handle is passed to
            // native code as is. The three accessors below follow the same pattern.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_rawSocket(this.nativeRef);
        }
        private native RawSocket native_rawSocket(long _nativeRef);

        @Override
        public LoginCoreModule loginCoreModule()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_loginCoreModule(this.nativeRef);
        }
        private native LoginCoreModule native_loginCoreModule(long _nativeRef);

        @Override
        public GroupCoreModule groupCoreModule()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_groupCoreModule(this.nativeRef);
        }
        private native GroupCoreModule native_groupCoreModule(long _nativeRef);

        @Override
        public UserCoreModule userCoreModule()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_userCoreModule(this.nativeRef);
        }
        private native UserCoreModule native_userCoreModule(long _nativeRef);
    }
}
