// Stand-in for MyNativeClass (com.garrilin.mynative), native code that supplies the DRM licence URL. The native
// library is not available and its value is not reproduced: the stand-in gives no licence (an empty string), so
// media items are built without DRM.
package com.garrilin.mynative;

public final class MyNativeClass {

    private MyNativeClass() {
    }

    public static String getLicence() {
        return "";
    }
}
