/*
 * Empty marker shared by the expandable enums, so ExpandableData.type accepts any of them.
 */
package com.zaldezo.patient.mvvm.model.shared

interface ExpandableDataType
