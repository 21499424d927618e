/*
 * Subclasses the JPush common service without adding behaviour of its own.
 */
package com.raldelor.shiyi.service

import cn.jpush.android.service.JCommonService

class PushService : JCommonService()
