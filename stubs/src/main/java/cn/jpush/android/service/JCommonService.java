/* Stand-in for the cn.jpush push library (not served by any registry): the service the app extends. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push library's service that the app declares; the stand-in binds nothing. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
