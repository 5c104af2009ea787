/*
 * Callback interface an ICoreClient implements to hear home-key presses and long presses.
 */
package com.garvato.core.homekeyeventreceiver;

import com.garvato.core.ICoreClient;

public interface IHomeKeyEventReceiverClient extends ICoreClient {

    void onHomePressed();

    void onHomeLongPressed();

}
