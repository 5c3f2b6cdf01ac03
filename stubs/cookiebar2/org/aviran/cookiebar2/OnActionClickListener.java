// Stand-in for CookieBar2 (org.aviran.cookiebar2, not served): the action button callback.
package org.aviran.cookiebar2;

public interface OnActionClickListener {
    void onClick();
}
