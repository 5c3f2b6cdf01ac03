/*
 * Shared-element transition that animates a view's bounds, transform and image matrix together.
 * Both constructors call init, so instances built in code and those inflated from XML behave the
 * same.
 */
package com.zaldezo.patient.mvvm.ui

import android.content.Context
import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.TransitionSet
import android.util.AttributeSet

class DetailsTransition : TransitionSet {

    constructor() : super() {
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.init()
    }

    private fun init() {
        ordering = TransitionSet.ORDERING_TOGETHER
        addTransition(ChangeBounds())
            .addTransition(ChangeTransform())
            .addTransition(ChangeImageTransform())
    }
}
