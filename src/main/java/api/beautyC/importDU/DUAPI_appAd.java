/*
 * Supplies one shared ad loader whose concrete class is found by name at run time. getInstance
 * builds it by reflection and holds it only through a SoftReference. If the garbage collector
 * clears that reference, the next call builds a fresh instance.
 */
package api.beautyC.importDU;

import api.beautyC.importDU.bean.SDKBeanAPI_DuNativeAd;

import java.lang.ref.SoftReference;

public abstract class DUAPI_appAd {

    /**
     * Public and non-final, so it can point getInstance at another class. A change takes effect
     * only once the cached instance is gone.
     */
    public static String clazz = "api.beautyC.importDU.DU_appAd";
    private static SoftReference<DUAPI_appAd> cachedInstance;

    public static synchronized DUAPI_appAd getInstance() {
        if (cachedInstance == null || cachedInstance.get() == null) {
            DUAPI_appAd instance = null;

            try {
                Class<?> cls = Class.forName(clazz);
                // Needs a public no-argument constructor. On any failure the trace is printed,
                // null is cached and returned, and the null referent makes the next call try
                // again.
                instance = (DUAPI_appAd) cls.newInstance();
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            cachedInstance = new SoftReference<>(instance);
            return instance;
        }

        // The referent can still be cleared at this point, so callers must handle a null result.
        return cachedInstance != null ? (DUAPI_appAd) cachedInstance.get() : null;
    }

    abstract public SDKBeanAPI_DuNativeAd loadAdItem(SDKBeanAPI_DuNativeAd.DuAdListenerAPI duAdListener);

    abstract public void init();
}
