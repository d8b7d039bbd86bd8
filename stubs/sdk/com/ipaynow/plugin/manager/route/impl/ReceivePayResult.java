/*
 * Stand-in for the iPaynow plug-in's ReceivePayResult (not served by any registry): receives the
 * outcome of a payment. Written from this project's callers only.
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {

    void onIpaynowTransResult(ResponseParams params);
}
