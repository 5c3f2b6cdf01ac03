/*
 * Lists every profile menu entry with its icon, text and row type, and picks which ordered list a
 * profile screen shows. getProfileMenuItemList decides by dependent status first, then by the
 * anonymous flag of the global user profile, then by subscription. Its output is a List that the
 * adapter's loadProfileMenuItemList accepts, and menuItemType there decides the row kind.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.profileMenu

import com.zaldezo.patient.R
import com.zaldezo.patient.share.data.global.JioGlobalVariables

// menuItemType: 0 is a menu item, 1 is a section label
enum class ProfileMenuEnum(val menuIconRes: Int = -1, val menuTextRes: Int = -1, val menuItemType : Int = 0) {
    /**
     * An argument left out keeps its default: -1 for the icon or text, 0 for the item type.
     */
    MEMBERSHIP_CARD(R.drawable.ic_profile_membership_card, R.string.profile_item_membership_card),
    MY_HEALTH_PLAN(R.drawable.ic_profile_health_plans, R.string.profile_item_my_plans),
    DEPENDENT_HEALTH_PLAN(R.drawable.ic_profile_health_plans, R.string.fragment_health_plan_insurance),
    DEPENDENTS(R.drawable.ic_profile_dependents, R.string.frag_clinical_note_dependent),
    REFERRALS(R.drawable.ic_invitation, R.string.label_my_referrals),
    REWARDS(R.drawable.ic_profile_gift, R.string.referral_reward),
    TRACKING(R.drawable.ic_profile_tracking, R.string.frag_user_setting_tracking),
    ALLERGIES(R.drawable.ic_profile_allergies, R.string.frag_profile_allergies_reaction_text_2),
    DOCUMENTS(R.drawable.ic_profile_documents, R.string.frag_profile_documents_images_text_2),
    CONDITIONS(R.drawable.ic_profile_conditions, R.string.frag_profile_condition_notes_text),
    INSURANCE(R.drawable.ic_medical_insurance, R.string.fragment_profile_insurance_label),
    SETTINGS(R.drawable.ic_profile_settings_2, R.string.frag_practice_profile_settings),
    /**
     * No icon is given here, so this entry keeps -1; it is the only entry with type 1, which makes
     * it the only section label.
     */
    CONTACT(menuTextRes = R.string.fragment_profile_contact_jio, menuItemType = 1),
    /**
     * This entry keeps the default text value of -1.
     */
    CALL_HOT_LINE(R.drawable.ic_contact_hotline),
    CHAT_WITH_SUPPORT(R.drawable.ic_chat_profille, R.string.chat_with_support);

    companion object{

        fun getProfileMenuItemList(
                isSubscriber: Boolean = false,
                isDependentProfile: Boolean = false): List<ProfileMenuEnum> {

            // Dependents are checked first, so the global profile's anonymous flag has no effect
            // on dependent menus.
            if(isDependentProfile){
                return if(isSubscriber){
                    getPremiumDependentProfileMenu()
                } else{
                    getNonPremiumDependentProfileMenu()
                }
            }else{
                // "!= false" treats a null profile or a null flag as anonymous, just like true;
                // only an explicit false goes on to the subscriber check.
                if(JioGlobalVariables.INSTANCE.userProfile?.anonymous != false){
                    return getAnonymousProfileMenu()
                }
                return if(isSubscriber){
                    getPremiumProfileMenu()
                } else{
                    getNonPremiumProfileMenu()
                }
            }

        }

        /**
         * This list is the premium list without MY_HEALTH_PLAN, in the same order.
         */
        private fun getNonPremiumProfileMenu() = listOf(
            MEMBERSHIP_CARD, DEPENDENTS, REFERRALS, REWARDS,
            TRACKING, ALLERGIES, DOCUMENTS, CONDITIONS, SETTINGS,
            CONTACT, CALL_HOT_LINE, CHAT_WITH_SUPPORT,
        )

        private fun getPremiumProfileMenu() = listOf(
            MEMBERSHIP_CARD, MY_HEALTH_PLAN, DEPENDENTS, REFERRALS, REWARDS,
            TRACKING, ALLERGIES, DOCUMENTS, CONDITIONS, SETTINGS,
            CONTACT, CALL_HOT_LINE, CHAT_WITH_SUPPORT
        )

        /**
         * The dependent lists differ only by DEPENDENT_HEALTH_PLAN at the head.
         */
        private fun getPremiumDependentProfileMenu() = listOf(
            DEPENDENT_HEALTH_PLAN, TRACKING, ALLERGIES, DOCUMENTS, CONDITIONS
        )

        private fun getNonPremiumDependentProfileMenu() = listOf(
            TRACKING, ALLERGIES, DOCUMENTS, CONDITIONS
        )

        /**
         * Anonymous users get settings plus the contact section only.
         */
        private fun getAnonymousProfileMenu() = listOf(
            SETTINGS, CONTACT, CALL_HOT_LINE, CHAT_WITH_SUPPORT
        )

    }


}
