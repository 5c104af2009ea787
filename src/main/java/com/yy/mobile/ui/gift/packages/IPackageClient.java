/*
 * Empty ICoreClient subtype that declares no methods of its own.
 */
package com.yy.mobile.ui.gift.packages;

import com.garvato.core.ICoreClient;

public interface IPackageClient extends ICoreClient {
}
