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
    }
}
