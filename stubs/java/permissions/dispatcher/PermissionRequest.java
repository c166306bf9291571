// Stand-in for the PermissionsDispatcher runtime's PermissionRequest: the pending request a rationale dialog goes on with or drops.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
