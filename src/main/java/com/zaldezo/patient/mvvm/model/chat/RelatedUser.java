/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zaldezo.patient.mvvm.model.chat;

class RelatedUser {
}
