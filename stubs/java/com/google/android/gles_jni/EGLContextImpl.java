// Stand-in for the framework's hidden EGLContextImpl on the host: EGL10's constants build it, and the real one loads the device's native GL, which Robolectric cannot.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;

public class EGLContextImpl extends EGLContext {

    public EGLContextImpl(long context) {
    }
}
