/*
 * Gives typed, non-null handles to the eleven views of the item_message_income layout: a
 * SwipeActionView, a circular avatar, a date, a reply preview made of a container, title, text and
 * rounded thumbnail, and the message body made of a container, text, rounded image and play icon.
 * The inflate overloads create the tree from the layout, and the bind overloads wrap a view that
 * already exists. The shorter overloads forward to the longer ones with DataBindingUtil's default
 * component. A subclass maps the views and hands them over through the protected constructor, and
 * the final fields never change after that.
 */
package com.zaldezo.messageuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public abstract class ItemMessageIncomeBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clReply;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final RoundedImageView ivImage;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final RoundedImageView ivReplyImage;

  @NonNull
  public final RelativeLayout rlMessage;

  /**
   * In the implementation, swipeRight fills slot 0, the root of the item. It is therefore the same
   * view that getRoot returns.
   */
  @NonNull
  public final SwipeActionView swipeRight;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final TextView tvReplyMessage;

  @NonNull
  public final AppCompatTextView tvReplyTitle;

  @NonNull
  public final AppCompatTextView tvTextMessage;

  /**
   * The parameters follow field-name order, not position in the layout. Any subclass must pass
   * each view in the matching position, or the casts there will mismatch.
   */
  protected ItemMessageIncomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clReply, CircleImageView ivAvatar, RoundedImageView ivImage, ImageView ivPlay,
      RoundedImageView ivReplyImage, RelativeLayout rlMessage, SwipeActionView swipeRight,
      AppCompatTextView tvDate, TextView tvReplyMessage, AppCompatTextView tvReplyTitle,
      AppCompatTextView tvTextMessage) {
    // super stores the binding component and root. _localFieldCount is the number of observed
    // fields, which the implementation passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.clReply = clReply;
    this.ivAvatar = ivAvatar;
    this.ivImage = ivImage;
    this.ivPlay = ivPlay;
    this.ivReplyImage = ivReplyImage;
    this.rlMessage = rlMessage;
    this.swipeRight = swipeRight;
    this.tvDate = tvDate;
    this.tvReplyMessage = tvReplyMessage;
    this.tvReplyTitle = tvReplyTitle;
    this.tvTextMessage = tvTextMessage;
  }

  @NonNull
  public static ItemMessageIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not supply one. The call ends in the
    // four-argument form below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_message_income, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemMessageIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_message_income into root. If attachToRoot is false, root only
    // provides layout parameters and the caller attaches the returned root later.
    return ViewDataBinding.<ItemMessageIncomeBinding>inflateInternal(inflater, R.layout.item_message_income, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMessageIncomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_message_income, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemMessageIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root view carries no container layout parameters until it is added
    // somewhere.
    return ViewDataBinding.<ItemMessageIncomeBinding>inflateInternal(inflater, R.layout.item_message_income, null, false, component);
  }

  public static ItemMessageIncomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemMessageIncomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the binding lookup which mapping to use. A view from any other layout
    // would make the cast fail.
    return (ItemMessageIncomeBinding)bind(component, view, R.layout.item_message_income);
  }
}
