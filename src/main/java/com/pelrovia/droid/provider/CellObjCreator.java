/*
 * Parcelable factory behind CellObj.CREATOR. It rebuilds each object through the CellObj(Parcel)
 * constructor and sizes arrays for typed array reads.
 */
package com.pelrovia.droid.provider;

import android.os.Parcel;
import android.os.Parcelable;

final class CellObjCreator implements Parcelable.Creator<CellObj> {
    @Override
    public CellObj createFromParcel(Parcel source) {
        return new CellObj(source);
    }

    @Override
    public CellObj[] newArray(int size) {
        return new CellObj[size];
    }
}
