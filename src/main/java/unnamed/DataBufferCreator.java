/*
 * Parcelable factory for DataBuffer: createFromParcel hands the parcel to DataBuffer's
 * constructor, and newArray returns a DataBuffer[] of the requested length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.asus.push.DataBuffer;

public final class DataBufferCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new DataBuffer(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new DataBuffer[n];
    }
}
