/*
 * Listener type that receives the SDK initialization result forwarded by the helper.
 */
package com.zaldezo.calling.initsdk;

import us.zoom.sdk.ZoomSDKInitializeListener;

public interface InitAuthSDKCallback extends ZoomSDKInitializeListener {
}
