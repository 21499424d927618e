/*
 * Callback for two connection events: failed authentication and a failed ping.
 */
package com.raldelor.shiyi.service;

public interface PingFailedListener {
   public void authFailed();
   public void pingFailed();
}
