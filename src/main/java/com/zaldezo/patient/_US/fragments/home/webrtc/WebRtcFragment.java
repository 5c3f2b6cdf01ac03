package com.zaldezo.patient._US.fragments.home.webrtc;

import com.zaldezo.base.ui.common.ParentFragment;

/**
 * Base of the legacy WebRTC in-call screens. The call summary (CallCompleteFragment) recognises
 * them by this type and drops them from the back stack when it closes.
 */
public abstract class WebRtcFragment extends ParentFragment {
}
