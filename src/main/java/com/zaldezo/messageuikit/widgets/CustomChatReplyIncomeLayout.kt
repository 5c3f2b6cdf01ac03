/*
 * Overlay variant for incoming messages. It inflates the incoming reply/copy layout and sets
 * inCome, so text previews use the incoming bubble background.
 */
package com.zaldezo.messageuikit.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zaldezo.messageuikit.R

class CustomChatReplyIncomeLayout : CustomChatReplyLayout {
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
    inCome = true
    View.inflate(context, R.layout.layout_reply_copy_income, this)
    super.init(context)
  }
}
