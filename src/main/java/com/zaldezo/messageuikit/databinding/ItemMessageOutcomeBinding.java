/*
 * Gives typed, non-null handles to the fourteen views of the item_message_outcome layout. These
 * are two ConstraintLayouts (a parent and a reply preview), a SwipeActionView, a reply title, text
 * and rounded thumbnail, a message container with text, rounded image and play icon, a
 * ProgressBar, a circular status image, a date and a resend text view. The inflate overloads build
 * the tree from the layout, and the bind overloads wrap a view that already exists. The shorter
 * overloads forward with DataBindingUtil's default component. A subclass maps the views and
 * supplies them through the protected constructor, after which the final fields stay fixed.
 */
package com.zaldezo.messageuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldezo.messageuikit.R;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import me.thanel.swipeactionview.SwipeActionView;

public abstract class ItemMessageOutcomeBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clParent;

  @NonNull
  public final ConstraintLayout clReply;

  @NonNull
  public final RoundedImageView ivImage;

  @NonNull
  public final ImageView ivPlay;

  /**
   * The declared type is ProgressBar, not an image view. Callers change its visibility or progress
   * rather than setting an image on it.
   */
  @NonNull
  public final ProgressBar ivProgress;

  @NonNull
  public final RoundedImageView ivReplyImage;

  /**
   * A CircleImageView, the same circular image type used for avatars in the other item layouts.
   */
  @NonNull
  public final CircleImageView ivStatus;

  @NonNull
  public final RelativeLayout rlMessage;

  @NonNull
  public final SwipeActionView swipeRight;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvReplyMessage;

  @NonNull
  public final AppCompatTextView tvReplyTitle;

  /**
   * A text view, separate from tvDate and tvTextMessage, so its text and visibility can change on
   * their own.
   */
  @NonNull
  public final AppCompatTextView tvResend;

  @NonNull
  public final AppCompatTextView tvTextMessage;

  /**
   * Views arrive in field-name order. A subclass that maps them from slots must match this
   * parameter order, or the assignments below will put views in the wrong fields.
   */
  protected ItemMessageOutcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clParent, ConstraintLayout clReply, RoundedImageView ivImage, ImageView ivPlay,
      ProgressBar ivProgress, RoundedImageView ivReplyImage, CircleImageView ivStatus,
      RelativeLayout rlMessage, SwipeActionView swipeRight, AppCompatTextView tvDate,
      AppCompatTextView tvReplyMessage, AppCompatTextView tvReplyTitle, AppCompatTextView tvResend,
      AppCompatTextView tvTextMessage) {
    // _localFieldCount tells the base class how many observed fields to track. The other
    // implementations in this package pass 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.clParent = clParent;
    this.clReply = clReply;
    this.ivImage = ivImage;
    this.ivPlay = ivPlay;
    this.ivProgress = ivProgress;
    this.ivReplyImage = ivReplyImage;
    this.ivStatus = ivStatus;
    this.rlMessage = rlMessage;
    this.swipeRight = swipeRight;
    this.tvDate = tvDate;
    this.tvReplyMessage = tvReplyMessage;
    this.tvReplyTitle = tvReplyTitle;
    this.tvResend = tvResend;
    this.tvTextMessage = tvTextMessage;
  }

  @NonNull
  public static ItemMessageOutcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component. The call ends in the four-argument form below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_message_outcome, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemMessageOutcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_message_outcome into root. With attachToRoot false, root only
    // supplies layout parameters, and the caller adds the returned root itself.
    return ViewDataBinding.<ItemMessageOutcomeBinding>inflateInternal(inflater, R.layout.item_message_outcome, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMessageOutcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a standalone tree through the two-argument form, with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_message_outcome, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemMessageOutcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root has no container layout parameters until it is attached.
    return ViewDataBinding.<ItemMessageOutcomeBinding>inflateInternal(inflater, R.layout.item_message_outcome, null, false, component);
  }

  public static ItemMessageOutcomeBinding bind(@NonNull View view) {
    // Wraps an already-inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemMessageOutcomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from item_message_outcome, because the lookup is
    // keyed on that layout id.
    return (ItemMessageOutcomeBinding)bind(component, view, R.layout.item_message_outcome);
  }
}
