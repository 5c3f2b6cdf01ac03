/*
 * A chat input bar that inflates its own layout and reports user actions through callback
 * properties the host assigns: send, image pick, photo capture, reply cancel and keyboard show or
 * hide. Typing or focusing the text box collapses the media buttons behind an open-media button.
 * Losing focus or tapping that button expands them again. The send button is dimmed and disabled
 * while the box is empty. setReply fills a reply preview strip, which sending, picking an image or
 * cancelling hides.
 */
package com.zaldezo.messageuikit.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.zaldezo.messageuikit.R
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.messageuikit.util.hideViewToLeft
import com.zaldezo.messageuikit.util.showViewToRight
import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class CustomChatInputLayout : ConstraintLayout {
  constructor(context: Context) : super(context) {
    init(context)
  }

  constructor(
    context: Context,
    attrs: AttributeSet?
  ) : super(context, attrs) {
    init(context)
  }

  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr) {
    init(context)
  }

  private lateinit var edtInput: EditText
  /**
   * Receives the trimmed text and is called only when that text is non-empty.
   */
  var onSend: ((String) -> Unit)? = null
  var onHideKeyBoard: (() -> Unit)? = null
  var onShowKeyBoard: (() -> Unit)? = null
  var onCancelReply: (() -> Unit)? = null
  var onImagePicked: (() -> Unit)? = null
  var onTakePhoto: (() -> Unit)? = null
  private lateinit var ivCapture: ImageView
  private lateinit var ivPickImage: ImageView
  private lateinit var ivSend: ImageView
  private lateinit var ivOpenMedia: ImageView
  private lateinit var groupMedia: Group

  private lateinit var rlReply: RelativeLayout
  private lateinit var ivCancelReply: ImageView
  private lateinit var tvReplyMessage: TextView
  private lateinit var ivReplyMessage: RoundedImageView
  private lateinit var ivPlay: ImageView
  private lateinit var tvReplyName: TextView


  private fun init(context: Context) {
    View.inflate(context, R.layout.layout_chat_input, this)
    // In the layout editor the views are inflated for preview, but no lookups or listeners are
    // set, so the lateinit fields stay unassigned there.
    if (isInEditMode) return
    ivCapture = findViewById<ImageView>(R.id.iv_capture)
    ivPickImage = findViewById<ImageView>(R.id.iv_pick_image)
    ivOpenMedia = findViewById<ImageView>(R.id.iv_open_media)
    ivSend = findViewById<ImageView>(R.id.iv_send)
    edtInput = findViewById<EditText>(R.id.edt_input)
    groupMedia = findViewById<Group>(R.id.group_medias)

    rlReply = findViewById<RelativeLayout>(R.id.rl_reply)
    ivCancelReply = findViewById<ImageView>(R.id.iv_cancel_reply)
    tvReplyMessage = findViewById<TextView>(R.id.tv_reply_message)
    ivReplyMessage = findViewById<RoundedImageView>(R.id.iv_reply_image)
    ivPlay = findViewById<ImageView>(R.id.iv_play)
    tvReplyName = findViewById<TextView>(R.id.tv_reply_name)

    edtInput.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(
        text: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      override fun onTextChanged(
        text: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {
      }

      override fun afterTextChanged(s: Editable?) {
        // Any non-empty text enables send, even spaces alone; the click handler then rejects
        // whitespace-only text after trimming.
        if (s?.isNotEmpty() == true) {
          ivSend.alpha = 1f
          ivSend.isEnabled = true
          hideMediaOption()
        } else {
          ivSend.alpha = 0.5f
          ivSend.isEnabled = false

        }
      }
    })
    edtInput.setOnFocusChangeListener { _, hasFocus ->
      if (!hasFocus) {
        showMediaOption()
      } else {
        hideMediaOption()
        onShowKeyBoard?.invoke()
      }
    }
    //set events
    ivOpenMedia.setOnClickListener {
      showMediaOption()
      // Opening media asks the host to hide the keyboard; focus is not cleared here.
      onHideKeyBoard?.invoke()
    }

    ivPickImage.setOnClickListener {
      onImagePicked?.invoke()
      edtInput.setText("") //to prevent double event of reply + img
      rlReply.visibility = View.GONE//hide reply layout
    }
    ivCapture.setOnClickListener {
      onTakePhoto?.invoke()
      onHideKeyBoard?.invoke()
    }
    ivSend.setOnClickListener {
      // Strips whitespace at both ends, so "  hi " becomes "hi", and input of only spaces becomes
      // empty and is not sent.
      val msg = edtInput.text.toString().trimStart().trimEnd()
      if (msg.isNotEmpty()) {
        onSend?.invoke(msg)
        // Clearing the box fires afterTextChanged, which dims and disables send again.
        edtInput.setText("")
        rlReply.visibility = View.GONE//hide reply layout
      }
    }
    ivCancelReply.setOnClickListener {
      onCancelReply?.invoke()
      rlReply.visibility = View.GONE
    }
  }

  /**
   * Sets the group visible before running the showViewToRight helper, and hides the open-media
   * button that stands in for the group.
   */
  private fun showMediaOption() {
    groupMedia.visibility = View.VISIBLE
    groupMedia.showViewToRight()
    ivOpenMedia.visibility = View.GONE

  }

  /**
   * Runs in the opposite order from showMediaOption: the group goes GONE first, then
   * hideViewToLeft runs.
   */
  private fun hideMediaOption() {
    groupMedia.visibility = View.GONE
    groupMedia.hideViewToLeft()
    ivOpenMedia.visibility = View.VISIBLE
  }

  /**
   * Media messages get a thumbnail (the local video thumb for video, the image thumb URL
   * otherwise) and a fixed label. Text messages get their content. The name falls back to "--"
   * when meta, assignee or name is null.
   */
  fun setReply(message: Message, conversation: Conversation) {
    rlReply.visibility = View.VISIBLE
    //show image message
    if (!message.isTextMessage()) {

      // The play icon starts hidden and is shown only in the video branch below.
      ivPlay.visibility = GONE
      ivReplyMessage.visibility = View.VISIBLE

      val imgStr = if (message.isVideoMessage()) message.videoThumbLocal else message.imageThumbUrl
      ImageLoader.getInstance().displayImage(
        imgStr,
        ivReplyMessage,
        DisplayImageOptions.Builder()
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .considerExifParams(true)
          .build()
      )
      // A non-text message that is neither image nor video keeps its thumbnail but leaves the
      // label text from the previous call.
      if (message.isImageMessage()) {
        ivPlay.visibility = GONE
        tvReplyMessage.text = context.getString(R.string.tv_reply_image)
      } else if (message.isVideoMessage()) {
        tvReplyMessage.text = context.getString(R.string.tv_reply_video)
        ivPlay.visibility = VISIBLE
      }
    } else {
      ivReplyMessage.visibility = GONE
      ivPlay.visibility = GONE
      tvReplyMessage.text = message.content
    }

    tvReplyName.text = conversation.meta?.assignee?.name ?: "--"
  }

  /**
   * Exposes the inner EditText, which is assigned only after init runs outside edit mode.
   */
  val inputEditText: EditText
    get() = edtInput

}
