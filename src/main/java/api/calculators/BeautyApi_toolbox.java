/*
 * Supplies a lazily created implementation of an abstract toolbox with init and showActivity
 * hooks. getInstance instantiates the class named by clazz through its no-arg constructor and
 * caches it behind a SoftReference, building a new one after the garbage collector clears it.
 */
package api.calculators;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BeautyApi_toolbox {
    private static SoftReference<BeautyApi_toolbox> instanceRef;
    /**
     * Public and mutable; a change takes effect only when getInstance next has to build an
     * instance, that is, before the first call or after the cached one is cleared.
     */
    public static String clazz = "api.calculators.BeautyCenter_calculators";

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
            // Any caught reflection error leaves instance null; this branch runs only when no live
            // instance exists, so the call then returns null.
            if (null != instance) {
                instanceRef = new SoftReference<BeautyApi_toolbox>(instance);
                return instance;
            }
        }
        // Reached when a live instance was already cached, and returns it.
        return null == instanceRef ? null : instanceRef.get();
    }

    public abstract void init(Context context);

    public abstract void showActivity(Context context);
}
