/*
 * Carries an environment lookup result: success flag and message, hosts, current and latest app
 * versions with an upgrade requirement, analytics and push keys, and nested chat settings. Every
 * field has a default, so it can be built with no arguments.
 */
package com.zaldezo.patient.share.entity.response

import com.google.gson.annotations.Expose

class EnvironmentJioResponse(
    var success: Boolean = false,
    var message: String = "",
    @Expose
    var analyticsTrackingCode: String? = null,
    @Expose
    var appCode: String? = null,
    @Expose
    var webSocketHost: String? = null,
    @Expose
    var host: String? = null,
    @Expose
    var mustUpgrade: Boolean = false,
    @Expose
    var version: String? = null,
    @Expose
    var latestVersion: String? = null,
    @Expose
    var environment: String? = null,
    @Expose
    var appStoreLink: String? = null,
    @Expose
    var mixpanelProjectToken: String? = null,
    @Expose
    var gcmKey: String? = null,
    @Deprecated("be replaced by newFeaturesUrl")
    @Expose
    var html: String? = null,
    @Expose
    var newFeaturesUrl: String? = null,
    var chatwoot:Chatwoot?=null
)
