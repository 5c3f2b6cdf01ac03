/*
 * Pairs each named screen with a fixed string value; the pharmacy entries from PHARMACY_CATEGORY
 * onward hold short values ending in a hyphen rather than full words.
 */
package com.zaldezo.patient.dynamicLink

enum class Screen(val screen: String) {
    APPOINTMENTS("appointments"),
    MEDICAL_TEST_RESULTS("medical-test-results"),
    PRESCRIPTIONS("prescriptions"),
    PHARMACY_ORDERS("jiopharmacy-orders"),
    CLINICAL_NOTES("clinical-notes"),
    HOME_VISIT("home-visit"),
    TELEMEDICINE("telemedicine"),
    CARE_CHAT("care-chat"),
    SMART_CLINIC("smart-clinic"),
    PHARMACY_CATEGORY("c-"),
    PHARMACY_SUB_CATEGORY("sc-"),
    PHARMACY_CATEGORY_BRAND("cb-"),
    PHARMACY_SUB_CATEGORY_BRAND("sb-"),
    PHARMACY_BRAND("b-"),
    PHARMACY_PRODUCT("p-")
}
