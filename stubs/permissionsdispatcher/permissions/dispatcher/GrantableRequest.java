// Stand-in for PermissionsDispatcher (org.permissionsdispatcher:permissionsdispatcher), not served by any registry; the generated dispatchers are committed.
package permissions.dispatcher;

/** A pending request that can replay the guarded call once the permission is granted. */
public interface GrantableRequest extends PermissionRequest {
    void grant();
}
