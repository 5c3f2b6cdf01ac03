// Stand-in for PermissionsDispatcher (org.permissionsdispatcher:permissionsdispatcher), not served by any registry; the generated dispatchers are committed.
package permissions.dispatcher;

/** Handed to an @OnShowRationale method: proceed() asks the system, cancel() gives up. */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
