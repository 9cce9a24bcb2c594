/*
 * Holds four boolean flags and passes them through an Android Parcel as one four-element boolean
 * array. writeToParcel and the Parcel constructor must keep the same order, indices 0 to 3 for
 * flagOne to flagFour, or values land in the wrong fields.
 */
package com.dorvifen.ui;

import android.os.Parcel;
import android.os.Parcelable;

public final class ContextConfig implements Parcelable
{
    public static final Creator CREATOR = new ContextConfigCreator();
    public boolean flagOne;
    public boolean flagTwo;
    public boolean flagThree;
    public boolean flagFour;

    public ContextConfig()
    {
        flagOne = false;
        flagTwo = false;
        flagThree = false;
        flagFour = false;
    }

    public ContextConfig(Parcel parcel)
    {
        // Sized to the four values writeToParcel writes, because readBooleanArray fills an array
        // sized by the caller.
        boolean booleans[] = new boolean[4];
        parcel.readBooleanArray(booleans);
        flagOne = booleans[0];
        flagTwo = booleans[1];
        flagThree = booleans[2];
        flagFour = booleans[3];
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        boolean booleans[] = new boolean[4];
        booleans[0] = flagOne;
        booleans[1] = flagTwo;
        booleans[2] = flagThree;
        booleans[3] = flagFour;
        parcel.writeBooleanArray(booleans);
    }
}
