/*
 * Starts the Zoom SDK through a lazily created singleton. initSDK builds init parameters with a
 * JWT token, logging and dump options and the shared web domain, and registers this object as the
 * SDK's listener. The result arrives in onZoomSDKInitializeResult and is passed on to the callback
 * stored by the latest initSDK, until reset clears it.
 */
package com.zaldezo.calling.initsdk;

import android.content.Context;
import android.util.Log;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;
import us.zoom.sdk.ZoomSDKRawDataMemoryMode;

public class InitAuthSDKHelper implements AuthConstants, ZoomSDKInitializeListener {
	
	private static final String TAG = "InitAuthSDKHelper";
	/**
	 * Token from the last three-argument initSDK call, reused by the two-argument overload.
	 */
	private String jwtToken="";

	private static InitAuthSDKHelper mInitAuthSDKHelper;
	
	private ZoomSDK mZoomSDK;
	
	private InitAuthSDKCallback mInitAuthSDKCallback;
	
	private InitAuthSDKHelper() {
		mZoomSDK = ZoomSDK.getInstance();
	}
	
	public static synchronized InitAuthSDKHelper getInstance() {
		if (mInitAuthSDKHelper == null) {
			mInitAuthSDKHelper = new InitAuthSDKHelper();
		}
		return mInitAuthSDKHelper;
	}

	public void initSDK(Context context,InitAuthSDKCallback callback, String token) {
		// If the SDK is already initialized nothing happens, and because the callback is not
		// stored, that caller gets no result.
		if (!mZoomSDK.isInitialized()) {
			this.mInitAuthSDKCallback = callback;
			ZoomSDKInitParams params = new ZoomSDKInitParams();
			params.jwtToken = token;
			jwtToken=token;
			params.enableLog = true;
			params.enableGenerateDump=true;
			params.logSize= 5;
			params.domain = WEB_DOMAIN;
			params.videoRawDataMemoryMode = ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeStack;
			mZoomSDK.initialize(context, this, params);
		}
	}

	public void initSDK(Context context,InitAuthSDKCallback callback) {
		if (!mZoomSDK.isInitialized()) {
			this.mInitAuthSDKCallback = callback;
			ZoomSDKInitParams params = new ZoomSDKInitParams();
			params.jwtToken = jwtToken;
			params.enableLog = true;
			params.enableGenerateDump=true;
			params.logSize= 5;
			params.domain = WEB_DOMAIN;
			params.videoRawDataMemoryMode = ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeStack;
			mZoomSDK.initialize(context, this, params);
		}
	}

	@Override
	public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
		Log.i(TAG, "onZoomSDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
		if(mInitAuthSDKCallback != null) {
			mInitAuthSDKCallback.onZoomSDKInitializeResult(errorCode, internalErrorCode);
		}
	}
	
	public void reset() {
		mInitAuthSDKCallback = null;
	}

	@Override
	public void onZoomAuthIdentityExpired() {
		// Only logs; the expiry is not forwarded to the callback.
		Log.e(TAG, "onZoomAuthIdentityExpired in init");
	}
}
