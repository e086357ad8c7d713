/*
 * Subclasses JPush's JCommonService with no overrides, so all its behaviour is inherited.
 */
package com.bratatix.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
