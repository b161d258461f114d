package com.zendelia.rxk.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * Adds no behaviour to JCommonService; it is only a named subclass.
 */
public class PushService extends JCommonService {

}
