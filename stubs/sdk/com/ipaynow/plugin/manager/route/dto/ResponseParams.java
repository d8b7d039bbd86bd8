/*
 * Stand-in for the iPaynow plug-in's ResponseParams (not served by any registry): the outcome of
 * a payment. Written from this project's callers only.
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
