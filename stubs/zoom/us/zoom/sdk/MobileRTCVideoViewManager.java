// Stand-in for the Zoom Meeting SDK (us.zoom.sdk), which no registry serves; written from the app's callers. It hosts meetings in-process: no Zoom servers, no media.
package us.zoom.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The video units shown in one MobileRTCVideoView: the active speaker, the local preview, the
 * shared screen and per-user attendee units. The view takes the background colour of its units.
 */
public class MobileRTCVideoViewManager {
    private final MobileRTCVideoView view;
    private MobileRTCVideoUnitRenderInfo activeUnit;
    private MobileRTCVideoUnitRenderInfo previewUnit;
    private MobileRTCVideoUnitRenderInfo shareUnit;
    private final Map<Long, MobileRTCVideoUnitRenderInfo> attendeeUnits = new LinkedHashMap<>();

    MobileRTCVideoViewManager(MobileRTCVideoView view) {
        this.view = view;
    }

    public boolean addActiveVideoUnit(MobileRTCVideoUnitRenderInfo renderInfo) {
        if (renderInfo == null) return false;
        activeUnit = renderInfo;
        show(renderInfo);
        return true;
    }

    public void removeActiveVideoUnit() {
        activeUnit = null;
    }

    public boolean addPreviewVideoUnit(MobileRTCVideoUnitRenderInfo renderInfo) {
        if (renderInfo == null) return false;
        previewUnit = renderInfo;
        show(renderInfo);
        return true;
    }

    public void removePreviewVideoUnit() {
        previewUnit = null;
    }

    public boolean addAttendeeVideoUnit(long userId, MobileRTCVideoUnitRenderInfo renderInfo) {
        if (renderInfo == null) return false;
        attendeeUnits.put(userId, renderInfo);
        show(renderInfo);
        return true;
    }

    public void removeAllAttendeeVideoUnit() {
        attendeeUnits.clear();
    }

    public void removeShareVideoUnit() {
        shareUnit = null;
    }

    public void removeAllVideoUnits() {
        activeUnit = null;
        previewUnit = null;
        shareUnit = null;
        attendeeUnits.clear();
    }

    private void show(MobileRTCVideoUnitRenderInfo renderInfo) {
        if (renderInfo.backgroud_color != 0) {
            view.setBackgroundColor(renderInfo.backgroud_color);
        }
    }
}
