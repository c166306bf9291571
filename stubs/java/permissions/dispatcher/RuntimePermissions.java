// Stand-in for the PermissionsDispatcher runtime's @RuntimePermissions (3.x fits the support library; 4.x is AndroidX). No processor runs: the dispatchers are checked in.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
