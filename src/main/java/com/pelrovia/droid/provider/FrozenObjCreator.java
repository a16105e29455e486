/*
 * Parcelable factory behind FrozenObj.CREATOR. It rebuilds each object through the
 * FrozenObj(Parcel) constructor and sizes arrays for typed array reads.
 */
package com.pelrovia.droid.provider;

import android.os.Parcel;
import android.os.Parcelable;

final class FrozenObjCreator implements Parcelable.Creator<FrozenObj> {
    @Override
    public FrozenObj createFromParcel(Parcel source) {
        return new FrozenObj(source);
    }

    @Override
    public FrozenObj[] newArray(int size) {
        return new FrozenObj[size];
    }
}
