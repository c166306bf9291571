// Stand-in for the framework's EGLContext on the host (Robolectric cannot load the device's native EGL, and the GPU is not rebuilt): getEGL() answers an EGL10 with one configuration whose largest pbuffer is that of a common phone GPU, so code that sizes textures from it runs.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

public abstract class EGLContext {

    private static final int MAX_PBUFFER_WIDTH = 4096;

    public static EGL getEGL() {
        return (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(), new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("eglGetConfigs")) {
                ((int[]) args[3])[0] = args[1] == null ? 1 : Math.min(1, (Integer) args[2]);
            } else if (method.getName().equals("eglGetConfigAttrib") && (Integer) args[2] == EGL10.EGL_MAX_PBUFFER_WIDTH) {
                ((int[]) args[3])[0] = MAX_PBUFFER_WIDTH;
            }
            // Every other EGL call succeeds without doing anything, unlike a real EGL.
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }
}
