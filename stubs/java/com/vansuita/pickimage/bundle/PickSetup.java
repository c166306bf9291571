// Stand-in for vansuita PickImage's PickSetup: the picker's settings; none are read here.
package com.vansuita.pickimage.bundle;

/**
 * Holds no settings, unlike the library's PickSetup.
 */
public class PickSetup {
}
