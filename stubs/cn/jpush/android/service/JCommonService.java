// Stand-in for JPush's JCommonService: the service the push client binds to keep its connection;
// here it has nothing to connect.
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
