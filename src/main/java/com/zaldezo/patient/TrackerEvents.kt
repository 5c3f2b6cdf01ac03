/*
 * A singleton that holds one short string token per named event. Each property is a var, so any
 * caller can reassign a token at runtime, and every later reader then sees the new value.
 */
package com.zaldezo.patient

object TrackerEvents {
    var PHARMACYORDER = "scc8pp"
    var CHATDOC = "lk7e7t"
    var REGISTERFACE = "71bowl"
    var REGISTERPHONE = "bc6eb9"
    var BOOKTELE_GENERAL = "oquv4s"
    var BOOKTELE_PEDIATRICS = "xreoe9"
    var BOOKHV_GENERAL = "kkrw39"
    var BOOKHV_AHCU = "8i7zoc"
    var BOOKHV_BABYCARE = "9m6cuc"
    var BOOKHV_CANCER = "vp1j6i"
    var BOOKHV_CARDIOLOGY = "wjhjuw"
    var BOOKHV_DIABETES = "1uhkry"
    var BOOKHV_KIDNEY = "droh77"
    var BOOKHV_NURSING = "grz2dq"
    var BOOKHV_PEDIATRICS = "jd2tgp"
    var BOOKHV_STD = "8mb8o4"
}
