/*
 * Callback contract for clients told about a live-template activity's creation, destruction and
 * instance-state save and restore.
 */
package com.yy.mobile.ui;

import android.os.Bundle;

import com.garvato.core.ICoreClient;

public interface ILiveTemplateActivityClient extends ICoreClient {

    void onActivityCreate();

    void onActivityDestroy();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);
}
