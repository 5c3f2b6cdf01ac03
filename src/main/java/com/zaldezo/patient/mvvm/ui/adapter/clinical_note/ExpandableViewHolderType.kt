package com.zaldezo.patient.mvvm.ui.adapter.clinical_note

/**
 * Enum class representing the different types of expandable view holders.
 */
enum class ExpandableViewHolderType {
    /**
     * Basic type representing a simple expandable view.
     */
    BASIC,

    /**
     * Timeline type representing a timeline-style expandable view.
     */
    TIMELINE,

    /**
     * Complex type representing a more complex expandable view.
     */
    COMPLEX,
}
