/*
 * Overlay variant for outgoing messages. It inflates the outgoing reply/copy layout and clears
 * inCome, so text previews use the outgoing bubble background.
 */
package com.zaldezo.messageuikit.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zaldezo.messageuikit.R

class CustomChatReplyOutcomeLayout : CustomChatReplyLayout {
  constructor(context: Context) : super(context) {
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    init(context)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
      context, attrs, defStyle) {
    init(context)
  }

  override fun init(context: Context) {
    // init runs twice: first from the base constructor, then from this constructor. Clearing
    // children first stops a second copy of the layout from being inflated.
    removeAllViews()
    inCome = false
    View.inflate(context, R.layout.layout_reply_copy_outcome, this)
    super.init(context)
  }
}
