// Stand-in for PermissionsDispatcher (org.permissionsdispatcher:permissionsdispatcher), not served by any registry; the generated dispatchers are committed.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the permissions a method belongs to; the committed dispatcher does the work. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    String[] value();
}
