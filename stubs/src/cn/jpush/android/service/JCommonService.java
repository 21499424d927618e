/*
 * Stand-in for the JPush SDK (cn.jpush), written from the app's calls: the service the app's
 * PushService extends; no push connection is made, so it does nothing and binds to nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
