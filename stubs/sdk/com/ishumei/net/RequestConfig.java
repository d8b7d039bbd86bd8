/*
 * Stand-in for the anti-fraud SDK's request settings (not served by any registry): the URL, and
 * the certificate options the SDK's options give (no caller sets a certificate, so the JVM's trust
 * store checks the server). Written from this project's callers only.
 */
package com.ishumei.net;

public class RequestConfig {

    final String url;
    final String httpsCrt;
    final boolean checkCrt;

    private RequestConfig(String url, String httpsCrt, boolean checkCrt) {
        this.url = url;
        this.httpsCrt = httpsCrt;
        this.checkCrt = checkCrt;
    }

    public static RequestConfig create(String url, String httpsCrt, boolean checkCrt) {
        return new RequestConfig(url, httpsCrt, checkCrt);
    }
}
