/*
 * Part of the stand-in backend (see StubServer): registers each area's endpoints.
 */
package com.game.stubserver;

final class Endpoints {

    private Endpoints() {
    }

    static void register(StubServer server) {
        InitEndpoints.register(server);
        UserEndpoints.register(server);
        FloatEndpoints.register(server);
        HeartbeatEndpoints.register(server);
        AntiFraudEndpoints.register(server);
        RoleEndpoints.register(server);
        PayEndpoints.register(server);
        ChannelEndpoints.register(server);
    }
}
