/*
 * Gives typed, non-null handles to the six views of the item_conversation layout (a SpinKitView
 * typing indicator, a circular avatar, a badge and three text views for date, message and name),
 * so callers reach them without findViewById. The inflate overloads build a new view tree from the
 * layout, and the bind overloads wrap a view that was already inflated. The shorter overloads
 * forward to the longer ones with DataBindingUtil's default component. A subclass finds the
 * concrete views and passes them through the protected constructor.
 */
package com.zaldezo.messageuikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.ybq.android.spinkit.SpinKitView;
import com.zaldezo.messageuikit.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ItemConversationBinding extends ViewDataBinding {
  @NonNull
  public final SpinKitView isTyping;

  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final AppCompatTextView tvName;

  /**
   * The subclass passes in views it has already found in the inflated tree. Because the fields are
   * final, one binding keeps the same six view references for its whole life.
   */
  protected ItemConversationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SpinKitView isTyping, CircleImageView ivAvatar, TextView tvBadge, AppCompatTextView tvDate,
      AppCompatTextView tvMessage, AppCompatTextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.isTyping = isTyping;
    this.ivAvatar = ivAvatar;
    this.tvBadge = tvBadge;
    this.tvDate = tvDate;
    this.tvMessage = tvMessage;
    this.tvName = tvName;
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component, so behaviour matches the four-argument form called with
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_conversation, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.item_conversation into root and returns its binding. When
    // attachToRoot is false, root only supplies layout parameters, and the caller must add the
    // view itself, for example from a RecyclerView adapter.
    return ViewDataBinding.<ItemConversationBinding>inflateInternal(inflater, R.layout.item_conversation, root, attachToRoot, component);
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_conversation, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the returned root has no container layout parameters until
    // someone adds it to a parent.
    return ViewDataBinding.<ItemConversationBinding>inflateInternal(inflater, R.layout.item_conversation, null, false, component);
  }

  public static ItemConversationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemConversationBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup uses the item_conversation layout id, so the cast only holds if the view was
    // inflated from that layout.
    return (ItemConversationBinding)bind(component, view, R.layout.item_conversation);
  }
}
