// Stand-in for the Play services safe-parcel writer: a small field-header format of our own, read by SafeParcelReader.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

import java.util.List;

/**
 * Format: every field is an int header (field id in the low 16 bits, {@link #SIZE_FOLLOWS} in the
 * high 16 bits), then an int payload size in bytes, then the payload. An object is the header with
 * id {@link #OBJECT_HEADER}, then the int body size, then its fields.
 */
public class SafeParcelWriter
{

    /** High 16 bits of a header meaning "an int size follows the header". */
    static final int SIZE_FOLLOWS = 0xFFFF0000;

    /** Field id that marks an object header. */
    static final int OBJECT_HEADER = 0x4F45;

    private SafeParcelWriter()
    {
    }

    /** Writes the header and a size slot; returns the position of the payload that follows. */
    private static int beginField(Parcel parcel, int id)
    {
        // Always writes the long form here; Play services packs small sizes, such as an int's 4,
        // into the header.
        parcel.writeInt(SIZE_FOLLOWS | (id & 0xFFFF));
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Patches the size slot just before start with the bytes written since start. */
    private static void finishField(Parcel parcel, int start)
    {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Returns the start of the object body; pass it to {@link #finishObjectHeader}. */
    public static int beginObjectHeader(Parcel parcel)
    {
        return beginField(parcel, OBJECT_HEADER);
    }

    public static void finishObjectHeader(Parcel parcel, int start)
    {
        finishField(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value)
    {
        int start = beginField(parcel, id);
        parcel.writeInt(value);
        finishField(parcel, start);
    }

    public static void writeLong(Parcel parcel, int id, long value)
    {
        int start = beginField(parcel, id);
        parcel.writeLong(value);
        finishField(parcel, start);
    }

    public static void writeFloat(Parcel parcel, int id, float value)
    {
        int start = beginField(parcel, id);
        parcel.writeFloat(value);
        finishField(parcel, start);
    }

    /** A null value is written (and read back as null) only when writeNull is true. */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull)
    {
        if (value == null && !writeNull)
            return;
        int start = beginField(parcel, id);
        // Null goes in as a parcelled string here; Play services writes a zero-size field instead.
        parcel.writeString(value);
        finishField(parcel, start);
    }

    /** A null list is written (and read back as null) only when writeNull is true. */
    public static void writeStringList(Parcel parcel, int id, List<String> value, boolean writeNull)
    {
        if (value == null && !writeNull)
            return;
        int start = beginField(parcel, id);
        parcel.writeStringList(value);
        finishField(parcel, start);
    }
}
