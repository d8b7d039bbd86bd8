/*
 * Stand-in for the host program's pay plug-in interface (com.ktgame.sj, not served by any registry).
 */
package com.ktgame.sj.callinterface;

import com.ktgame.sj.bean.SJPayParams;

public interface IPay {
    void pay(SJPayParams params);

    boolean isSupportMethod(String methodName);
}
