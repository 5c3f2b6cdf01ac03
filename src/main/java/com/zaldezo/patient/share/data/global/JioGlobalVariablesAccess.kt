package com.zaldezo.patient.share.data.global

/**
 * Kotlin callers write both `JioGlobalVariables.INSTANCE.x` (the Java singleton form) and
 * `JioGlobalVariables.x` (the form of a Kotlin object). The top-level value below, named like the
 * class and imported with it, is the one shared instance; its INSTANCE returns itself, so both
 * forms reach the same state. Java sees only the class and its static INSTANCE.
 */
class JioGlobalVariablesAccess internal constructor() : JioGlobalVariables() {
    val INSTANCE: JioGlobalVariables get() = this

    internal companion object {
        val shared: JioGlobalVariablesAccess
            get() = com.zaldezo.patient.share.data.global.JioGlobalVariables.instance() as JioGlobalVariablesAccess
    }
}

@get:JvmName("access")
val JioGlobalVariables: JioGlobalVariablesAccess
    get() = JioGlobalVariablesAccess.shared
