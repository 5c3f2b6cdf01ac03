/*
 * Interface with no members, usable only as a common type.
 */
package com.zaldezo.calling.inmeetingfunction.customizedmeetingui;

public interface BaseEvent {
}
