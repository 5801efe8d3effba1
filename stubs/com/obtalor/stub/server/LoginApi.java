// Part of the stand-in server (see StandInServer): its endpoints of one area.
package com.obtalor.stub.server;

final class LoginApi {
    private LoginApi() {
    }

    static void register(StandInServer server) {
    }
}
