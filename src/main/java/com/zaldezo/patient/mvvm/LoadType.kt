/*
 * Distinguishes a fresh load from a load of more items, which carries an offset and a limit.
 */
package com.zaldezo.patient.mvvm

sealed class LoadType {
    class LoadNew : LoadType()
    class LoadMore(val offset: Int, val limit: Int) : LoadType()
}
