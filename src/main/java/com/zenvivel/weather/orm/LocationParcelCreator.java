/*
 * Parcelable creator that rebuilds Location objects through Location's Parcel constructor and
 * allocates typed arrays.
 */
package com.zenvivel.weather.orm;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationParcelCreator implements Parcelable.Creator<Location> {

    @Override
    public final Location createFromParcel(Parcel source) {
        return new Location(source);
    }

    @Override
    public final Location[] newArray(int size) {
        return new Location[size];
    }
}
