// Part of the stand-in server (see StandInServer): its endpoints of one area.
package com.obtalor.stub.server;

final class CertificationApi {
    private CertificationApi() {
    }

    static void register(StandInServer server) {
    }
}
