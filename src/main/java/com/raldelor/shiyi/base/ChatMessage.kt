/*
 * Holds a chat message's text together with an integer type code.
 */
package com.raldelor.shiyi.base

class ChatMessage(val message: String, val type: Int) {
}
