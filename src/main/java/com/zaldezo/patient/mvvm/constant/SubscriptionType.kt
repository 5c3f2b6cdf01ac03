/*
 * Maps numeric subscription type IDs to enum values, and each value overrides the topic string it
 * reports; types 1 and 2 share one topic, as do types 3 and 4.
 */
package com.zaldezo.patient.mvvm.constant

enum class SubscriptionType(val typeId: Int) {
    COMPANY(1) {
        override fun getSubscriptionTopic(): String = "JIOPREMIUM"
    },
    INDIVIDUAL_OLD(2) {
        override fun getSubscriptionTopic(): String = "JIOPREMIUM"
    },
    INDIVIDUAL(3) {
        override fun getSubscriptionTopic(): String = "JIOPREMIUM2018"
    },
    FAMILY(4) {
        override fun getSubscriptionTopic(): String = "JIOPREMIUM2018"
    },
    MATERNITY(5) {
        override fun getSubscriptionTopic(): String = "MATERNITY"
    };

    abstract fun getSubscriptionTopic(): String

    companion object {
        /**
         * Throws NoSuchElementException when no constant has the given ID; for example, from(6)
         * throws.
         */
        fun from(findValue: Int): SubscriptionType = SubscriptionType.values().first { it.typeId == findValue }
    }
}
