/*
 * Writes and reads WakeLockEvent objects in the SafeParcel format: a length-framed block of tagged
 * fields, each with a numeric id. The static writer a(WakeLockEvent, Parcel, int) emits fields 1,
 * 2, 4, 5, 6, 8 and 10 through 17, in that order. The reader a(Parcel) accepts those fields in any
 * order, matching each by its id, then builds a WakeLockEvent through its constructor.
 * createFromParcel and newArray delegate to the reader and to the array factory, so the class
 * serves as the type's Parcelable.Creator. Field ids must agree between writer and reader; neither
 * side uses ids 3, 7 or 9.
 */
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public class zzg implements Parcelable.Creator<WakeLockEvent>
{

    public zzg()
    {
    }

    /**
     * The flags argument is never read. Strings and the list are written with false as the last
     * argument, so a null value is left out rather than written, and the reader keeps its null
     * default.
     */
    static void a(WakeLockEvent wakelockevent, Parcel parcel, int flags)
    {
        // beginObjectHeader reserves a length slot that finishObjectHeader(start) fills in at the
        // end. The two calls must stay paired, or the reader gets a wrong end bound.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, wakelockevent.a);
        SafeParcelWriter.writeLong(parcel, 2, wakelockevent.a());
        SafeParcelWriter.writeString(parcel, 4, wakelockevent.c(), false);
        SafeParcelWriter.writeInt(parcel, 5, wakelockevent.f());
        SafeParcelWriter.writeStringList(parcel, 6, wakelockevent.g(), false);
        SafeParcelWriter.writeLong(parcel, 8, wakelockevent.j());
        SafeParcelWriter.writeString(parcel, 10, wakelockevent.d(), false);
        SafeParcelWriter.writeInt(parcel, 11, wakelockevent.b());
        SafeParcelWriter.writeString(parcel, 12, wakelockevent.h(), false);
        SafeParcelWriter.writeString(parcel, 13, wakelockevent.m(), false);
        SafeParcelWriter.writeInt(parcel, 14, wakelockevent.k());
        SafeParcelWriter.writeFloat(parcel, 15, wakelockevent.n());
        SafeParcelWriter.writeLong(parcel, 16, wakelockevent.o());
        SafeParcelWriter.writeString(parcel, 17, wakelockevent.e(), false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public WakeLockEvent a(Parcel parcel)
    {
        // validateObjectHeader returns the absolute end position of this object's data; the loop
        // reads fields until dataPosition reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each local holds the value used when its field is absent: zero for numbers, null for the
        // strings and the list.
        long longField8 = 0L;
        int intField1 = 0;
        long longField2 = 0L;
        String stringField4 = null;
        int intField5 = 0;
        ArrayList<String> listField6 = null;
        String stringField10 = null;
        int intField11 = 0;
        String stringField12 = null;
        String stringField13 = null;
        int intField14 = 0;
        float floatField15 = 0.0F;
        long longField16 = 0L;
        String stringField17 = null;
        while (parcel.dataPosition() < end)
        {
            // Each field begins with a header that packs its id and size. getFieldId extracts the
            // id, and the read methods use the size.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header))
            {
            default:
                // Unknown ids are skipped by their recorded size, so a parcel that carries extra
                // fields still parses.
                SafeParcelReader.skipUnknownField(parcel, header);
                break;

            case 1:
                intField1 = SafeParcelReader.readInt(parcel, header);
                break;

            case 2:
                longField2 = SafeParcelReader.readLong(parcel, header);
                break;

            case 4:
                stringField4 = SafeParcelReader.createString(parcel, header);
                break;

            case 5:
                intField5 = SafeParcelReader.readInt(parcel, header);
                break;

            case 6:
                listField6 = SafeParcelReader.createStringList(parcel, header);
                break;

            case 8:
                longField8 = SafeParcelReader.readLong(parcel, header);
                break;

            case 10:
                stringField10 = SafeParcelReader.createString(parcel, header);
                break;

            case 11:
                intField11 = SafeParcelReader.readInt(parcel, header);
                break;

            case 12:
                stringField12 = SafeParcelReader.createString(parcel, header);
                break;

            case 13:
                stringField13 = SafeParcelReader.createString(parcel, header);
                break;

            case 14:
                intField14 = SafeParcelReader.readInt(parcel, header);
                break;

            case 15:
                floatField15 = SafeParcelReader.readFloat(parcel, header);
                break;

            case 16:
                longField16 = SafeParcelReader.readLong(parcel, header);
                break;

            case 17:
                stringField17 = SafeParcelReader.createString(parcel, header);
                break;
            }
        }
        // A field size that carried the position past end means the data is malformed, so parsing
        // fails instead of returning a half-read event.
        if (parcel.dataPosition() != end)
        {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        } else
        {
            // The constructor order differs from the id order: for example, field 11 is the third
            // argument and field 12 comes before field 8. A change on either side must keep this
            // mapping.
            return new WakeLockEvent(intField1, longField2, intField11, stringField4, intField5, listField6, stringField12, longField8, intField14, stringField10, stringField13, floatField15, longField16, stringField17);
        }
    }

    @Override
    public WakeLockEvent createFromParcel(Parcel parcel)
    {
        return a(parcel);
    }

    /**
     * Returns an array of nulls of the requested length, as Parcelable.Creator.newArray requires.
     */
    public WakeLockEvent[] a(int size)
    {
        return new WakeLockEvent[size];
    }

    @Override
    public WakeLockEvent[] newArray(int size)
    {
        return a(size);
    }
}
