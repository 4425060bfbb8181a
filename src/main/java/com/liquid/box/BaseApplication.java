package com.liquid.box;

import android.app.Application;
import android.content.Context;

import app.config.AccountManager;
import app.config.ActivityStack;
import app.config.AppContextHolder;
import app.config.ServerConfig;
import common.VideoCache;

/**
 * The app: sets up what the helpers need, then asks for the config, the behaviours config and the
 * user.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.set(this);
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        ServerConfig.requestConfig();
        ServerConfig.requestBehaviorsConfig(null);
        AccountManager.getInstance().refresh();
    }

    public static Context getContext() {
        return AppContextHolder.get();
    }

    public static Context getHostContext() {
        return getContext();
    }

    public static VideoCache getProxy() {
        return VideoCache.getInstance();
    }
}
