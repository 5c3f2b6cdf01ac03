/*
 * Shows one chat message from another user as a PlaceHolderView item. The library fills the @View
 * fields from the inflated layout and then calls onResolved. onResolved binds the avatar, an
 * optional photo and the text, then picks one of three bubble backgrounds from the MessageType
 * given at construction.
 */
package com.zaldezo.patient.mvvm.ui.chat.thread

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse
import com.zaldezo.base.entity.response.message.RelatedUser
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.loadImage
import com.mindorks.placeholderview.annotations.Layout
import com.mindorks.placeholderview.annotations.Position
import com.mindorks.placeholderview.annotations.Resolve
import com.mindorks.placeholderview.annotations.View

// The PlaceHolderView binders for this item are generated from these annotations.
@Layout(R.layout.view_message_other_layout)
class MessageFromOtherItemView(val user:RelatedUser, val message: ConversationMessageListResponse.ConversationMessage, val messageType:MessageType) {

    @View(R.id.llContentLayout)
    lateinit var llContentLayout:ViewGroup

    @View(R.id.tvMessage)
    lateinit var tvMessage: TextView

    @View(R.id.ivPhoto)
    lateinit var ivPhoto: ImageView

    @View(R.id.ivUserIcon)
    lateinit var ivUserIcon: ImageView

    @JvmField
    @Position
    var position = -1


    @Resolve
    fun onResolved(){
        ivUserIcon.loadCircleAvatar(user.imageURL, user.userCharacterAvatar)
        // A null or empty thumbnail URL hides the photo with GONE, so it takes no layout space.
        // Both branches set visibility explicitly, so the result never depends on an earlier bind.
        if (!message.attachmentThumbUrl.isNullOrEmpty()){
            ivPhoto.loadImage(message.attachmentThumbUrl, R.drawable.ic_photo_placeholder_icon)
            ivPhoto.visibility = android.view.View.VISIBLE
        }else{
            ivPhoto.visibility = android.view.View.GONE
        }
        tvMessage.text = message.messageText
        // Top, Bottom and Middle each map to their own light blue drawable, which replaces any
        // earlier background on llContentLayout.
        when (messageType) {
            is MessageType.Top -> {
                llContentLayout.setBackgroundResource(R.drawable.bg_message_blue_light_top)
            }

            is MessageType.Bottom -> {
                llContentLayout.setBackgroundResource(R.drawable.bg_message_blue_light_bottom)
            }

            is MessageType.Middle -> {
                llContentLayout.setBackgroundResource(R.drawable.bg_message_blue_light_middle)
            }
        }



    }
}
