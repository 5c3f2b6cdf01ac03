/*
 * Exposes the inherited ViewUtils helpers under this package and declares nothing of its own.
 */
package com.zaldezo.patient.share.utils;

import com.zaldezo.base.util.ViewUtils;

public final class JioViewUtils extends ViewUtils {
}
