// Stand-in for the IM SDK's phone photo protocol records (com.im.protocol.base.MphonePhotoProtocol): the
// photo record the SDK's app channel handler (ImAppChannelHandler) names in a callback, which the
// stand-in never sends.
package com.im.protocol.base;

public final class MphonePhotoProtocol {
    private MphonePhotoProtocol() {
    }

    public static class MphonePhotoInfo {
    }
}
