// Stand-in for PlaceHolderView (com.mindorks.android:placeholderview), not served by any registry; written from the app's callers and its committed generated binders.
package com.mindorks.placeholderview.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Field that receives the view with this id from the item's layout. Read at run time by PlaceHolderView when an item has no generated binder. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface View {
    int value();
}
