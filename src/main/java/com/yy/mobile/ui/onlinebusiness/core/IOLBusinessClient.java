/*
 * Callback contract extending ICoreClient for margin changes, opening goods info from a toast, and
 * moving the mobile-live button.
 */
package com.yy.mobile.ui.onlinebusiness.core;

import com.garvato.core.ICoreClient;

public interface IOLBusinessClient extends ICoreClient {

	void onLeftMargin(final int leftMargin);

	void openGoodsInfoWebByToast(String openByText, String params, int buyTime);

	void moveMobileLiveButton(boolean top, int offset);

	void moveMobileLiveButtonLeft();

}
