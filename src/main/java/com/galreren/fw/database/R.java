package com.galreren.fw.database;

/**
 * library Resources
 */
public final class R {
    private R() {
    }
}
