package com.raldelor.shiyi.base

/**
 * EventBus message: the simple class name of the screen that should reload, e.g. "ClientFragment".
 */
class MessageEvent(val message: String)
