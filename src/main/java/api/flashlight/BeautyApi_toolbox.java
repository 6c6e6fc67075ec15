/*
 * Supplies a lazily created toolbox implementation with init and showActivity hooks for the
 * flashlight package. getInstance loads the class named by clazz by reflection through its no-arg
 * constructor and caches it in a SoftReference, building it again once the reference is cleared.
 */
package api.flashlight;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BeautyApi_toolbox {
    private static SoftReference<BeautyApi_toolbox> instanceRef;
    /**
     * Mutable; a new value is used only when getInstance next has to build an instance.
     */
    public static String clazz = "api.flashlight.BeautyCenter_flashlight";

    public static synchronized BeautyApi_toolbox getInstance() {
        if (instanceRef == null || instanceRef.get() == null) {
            BeautyApi_toolbox instance = null;
            try {
                instance = (BeautyApi_toolbox) Class.forName(clazz).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Reflection failures are printed and leave instance null; this branch runs only with
            // no live cached instance, so the call returns null.
            if (null != instance) {
                instanceRef = new SoftReference<BeautyApi_toolbox>(instance);
                return instance;
            }
        }
        return null == instanceRef ? null : instanceRef.get();
    }

    public abstract void init(Context context);

    public abstract void showActivity(Context context);
}
