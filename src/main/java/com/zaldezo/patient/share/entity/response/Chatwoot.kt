/*
 * Groups chat connection settings: base and socket URLs, pagination size, bot ID and extra
 * options.
 */
package com.zaldezo.patient.share.entity.response

class Chatwoot(
    var baseUrl: String? = null,
    var paginationSize: Int? = null,
    var botID: Int? = null,
    var socketUrl: String? = null,
    var additionalConfig:AdditionalConfig?=null
)
