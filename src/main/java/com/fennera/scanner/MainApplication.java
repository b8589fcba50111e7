/*
 * Stores the application context statically in onCreate; getContext() returns null until then.
 */
package com.fennera.scanner;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }
}
