/*
 * Fills the common fields of a JSON request from static YTAppService fields, so
 * ReadConfig.getGameAndAppId must have run first or those fields are empty. One clock read
 * supplies both the sent timestamp and the signature input, so the two always match.
 */
package com.game.sdk.utils;

import com.game.sdk.YTAppService;

/**
 * JSON 接口的公共参数
 */
public class ParamsObjUtil {

    /**
     * action、游戏配置（ReadConfig）、设备 uuid、时间戳（秒）和签名；
     * init 另带设备信息 JSON（YTAppService.romInfo）。
     * sign = md5(action + timestamp + DataSafeUtil.code + appid)
     */
    public static void setPublicParams(ParamJson paramJson, String action) {
        // Seconds, not milliseconds. The same string is sent, hashed into the sign and parsed back
        // to a long for getApiToken.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // A null appId becomes "", so the sign input never contains the text "null".
        String appId = YTAppService.appId == null ? "" : YTAppService.appId;
        paramJson.setAction(action);
        paramJson.setAppid(appId);
        paramJson.setGameid(YTAppService.gameId);
        paramJson.setAgent(YTAppService.agent);
        paramJson.setAgentgame(YTAppService.agentGame);
        paramJson.setUuid(RomUtils.getDeviceId("uuid"));
        if ("init".equals(action)) {
            paramJson.setDevice(YTAppService.romInfo);
        }
        paramJson.setTimestamp(timestamp);
        paramJson.setSign(DataSafeUtil.getApiToken(action + timestamp, Long.parseLong(timestamp), appId));
    }
}
