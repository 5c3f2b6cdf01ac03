// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves; written from the app's callers. It hosts meetings in-process: no Zoom servers, no media.
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String jwtToken;
    public boolean enableLog;
    public boolean enableGenerateDump;
    public int logSize;
    public String domain;
    public ZoomSDKRawDataMemoryMode videoRawDataMemoryMode = ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeHeap;
}
