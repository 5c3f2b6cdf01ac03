/*
 * Shows an action overlay for one chat message: a preview of the message with copy, reply and
 * delete buttons. Which buttons appear depends on the message type, its direction and whether it
 * comes from a bot. Subclasses inflate the layout and set inCome, then call init, which binds the
 * child views and wires the clicks. The buttons do nothing until show has stored a message. Each
 * button click also triggers the overlay's own click listener, which reports onClick and then
 * hides the overlay.
 */
package com.zaldezo.messageuikit.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zaldezo.messageuikit.R
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.messageuikit.util.convertPxToDP
import com.zaldezo.messageuikit.util.convertStringToBitMap
import com.zaldezo.messageuikit.util.loadMessageImage

open class CustomChatReplyLayout : ConstraintLayout {
  constructor(context: Context) : super(context) {
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    init(context)
  }

  /**
   * -1 means no list position. show keeps the previous value when pos is null, and hide resets it
   * to -1.
   */
  private var curPos: Int = -1;
  /**
   * Stays null until the first show, so clicks before then invoke no callback.
   */
  private var message: Message? = null

  private lateinit var tvCopy: TextView

  private lateinit var tvReply: TextView

  private lateinit var tvDelete: TextView

  private lateinit var rlMessage: RelativeLayout

  private lateinit var ivImage: ImageView

  private lateinit var ivPlay: ImageView

  private lateinit var tvMessage: TextView
  private lateinit var vDivider: View
  private lateinit var vDivider1: View

  /**
   * Set by subclasses in init. It only chooses the text bubble background in show.
   */
  protected var inCome: Boolean = false

  var onCopy: ((Message) -> Unit)? = null
  var onReply: ((Message) -> Unit)? = null
  var onDelete: ((Message, Int) -> Unit)? = null
  var onClick: ((Message) -> Unit)? = null

  open fun init(context: Context) {
    rlMessage = findViewById(R.id.rl_message)
    tvMessage = findViewById(R.id.tv_text_message)
    tvReply = findViewById(R.id.tv_reply)
    tvCopy = findViewById(R.id.tv_copy)
    tvDelete = findViewById(R.id.tv_delete)
    ivImage = findViewById(R.id.iv_image)
    ivPlay = findViewById(R.id.iv_play)
    vDivider = findViewById(R.id.v_divider)
    vDivider1 = findViewById(R.id.v_divider_1)
    // After the action callback, callOnClick runs the overlay's own listener, so onClick also
    // fires and the overlay hides.
    tvReply.setOnClickListener {
      message?.let { onReply?.invoke(it) }
      callOnClick()
    }
    tvCopy.setOnClickListener {
      message?.let { onCopy?.invoke(it) }
      callOnClick()
    }
    tvDelete.setOnClickListener {
      // onDelete receives curPos before callOnClick runs, because the hide that follows resets
      // curPos to -1.
      message?.let { onDelete?.invoke(it, curPos) }
      callOnClick()
    }
    setBackgroundResource(R.drawable.bg_overlay_reply_copy)
    setOnClickListener {
      message?.let { onClick?.invoke(it) }
      hide()
    }
  }

  fun show(message: Message, yPos: Int, outCome: Boolean? = false, pos: Int? = null, isBot: Boolean? = false) {
    pos?.let {
      curPos = pos
    }
    // Resets the preview to a placeholder so the previous message's picture does not stay visible
    // while the new one loads.
    ivImage.setImageResource(R.drawable.bg_chat)
    this.message = message
    // Copy appears only for text messages. vDivider follows the same rule below, so it is shown
    // only next to the copy button.
    tvCopy.visibility = if (message.isTextMessage()) View.VISIBLE else View.GONE
    // Bot messages lose reply, delete and both dividers, leaving at most the copy button.
    if (isBot == true) {
      vDivider1.visibility = View.GONE
      tvDelete.visibility = View.GONE
      vDivider.visibility = View.GONE
      tvReply.visibility = View.GONE

    } else if (outCome == true) {
      // An outgoing message without message_id cannot be replied to, but it can still be deleted.
      if (message.message_id == null) {
        vDivider.visibility = View.GONE
        tvReply.visibility = View.GONE
      } else {
        vDivider.visibility = if (message.isTextMessage()) View.VISIBLE else View.GONE
        tvReply.visibility = View.VISIBLE
      }
      vDivider1.visibility = View.VISIBLE
      tvDelete.visibility = View.VISIBLE
    } else {
      vDivider.visibility = if (message.isTextMessage()) View.VISIBLE else View.GONE
      tvReply.visibility = View.VISIBLE
      vDivider1.visibility = View.GONE
      tvDelete.visibility = View.GONE
    }
    if (message.isTextMessage()) {
      tvMessage.text = message.content
      tvMessage.visibility = View.VISIBLE
      ivImage.visibility = View.GONE
      ivPlay.visibility = View.GONE
      if (inCome) {
        rlMessage.setBackgroundResource(R.drawable.bg_chat_income)
      } else {
        rlMessage.setBackgroundResource(R.drawable.bg_chat_out_come)
      }
    } else if (message.isImageMessage() || message.isVideoMessage()) {
      ivPlay.visibility = if (message.isVideoMessage()) View.VISIBLE else View.GONE
      tvMessage.visibility = View.GONE
      ivImage.visibility = View.VISIBLE
      // A zero width or height skips sizing. This also keeps the height calculation from dividing
      // by a zero width.
      if (!(message.height == 0 || message.width == 0)) {
        ivImage.layoutParams.width =
          if (message.width >= 250) {
            resources.getDimensionPixelOffset(R.dimen.space_250)
          } else {
            convertPxToDP(
              context, message.width).toInt()
          }
        // Wide media keeps its aspect ratio. With width 500, height 300 and space_250 at P px, the
        // height is P*300/500. The multiplication happens before the integer division.
        ivImage.layoutParams.height =
          if (message.width >= 250) {
            resources.getDimensionPixelOffset(R.dimen.space_250) * message.height / message.width
          } else {
            convertPxToDP(
              context, message.height).toInt()
          }
        ivImage.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
      }

      // An inline thumbnail string is decoded at once. Otherwise loading is posted to the image
      // view's message queue.
      if (message.videoThumb != null) {
        ivImage.setImageBitmap(convertStringToBitMap(message.videoThumb))
      } else {
        ivImage.post {
          var url = ""
          val thumbUrl = if (message.isVideoMessage()) message.videoThumbLocal else if (message.isImageMessage()) message.imageThumbUrl else ""
          loadMessageImage(thumbUrl, ivImage)
          // The thumbnail is loaded first. When imageUri is null, the full image URL (or the local
          // video thumbnail) is then passed to loadMessageImage for the same view.
          if (message.imageUri == null) {
            url = if (message.isVideoMessage()) {
              message.videoThumbLocal
            } else if (message.isImageMessage()) {
              message.imageUrl
            } else ""
            loadMessageImage(url, ivImage)
          }
        }
      }
      // Media previews drop the text bubble background.
      rlMessage.setBackgroundResource(0)
    }
    visibility = View.VISIBLE
  }

  /**
   * Clearing the position stops a later show without pos from reusing it.
   */
  fun hide() {
    curPos = -1;
    visibility = View.GONE
  }
}
