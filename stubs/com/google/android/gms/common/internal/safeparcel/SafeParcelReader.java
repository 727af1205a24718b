// Stand-in for the Play services safe-parcel reader: reads the field-header format written by SafeParcelWriter.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * Each read takes the field's declared size and leaves the parcel exactly at the field's end; a
 * field claiming more bytes than the parcel holds, or a value read past its size, throws
 * {@link ParseException}.
 */
public class SafeParcelReader
{

    private SafeParcelReader()
    {
    }

    public static class ParseException extends RuntimeException
    {

        public ParseException(String message, Parcel parcel)
        {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }

    public static int readHeader(Parcel parcel)
    {
        return parcel.readInt();
    }

    public static int getFieldId(int header)
    {
        return header & 0xFFFF;
    }

    /**
     * Reads the int payload size that follows a header marked SIZE_FOLLOWS and checks it fits in
     * the parcel.
     */
    private static int readSize(Parcel parcel, int header)
    {
        // A size packed into the header's high 16 bits throws here; Play services reads that
        // compact size instead.
        if ((header & SafeParcelWriter.SIZE_FOLLOWS) != SafeParcelWriter.SIZE_FOLLOWS)
            throw new ParseException("Header 0x" + Integer.toHexString(header)
                    + " has no size marker", parcel);
        int size = parcel.readInt();
        if (size < 0 || size > parcel.dataSize() - parcel.dataPosition())
            throw new ParseException("Field id " + getFieldId(header) + " claims size " + size
                    + " past the data", parcel);
        return size;
    }

    /** Moves to start + size, rejecting a read that went past it. */
    private static void finishRead(Parcel parcel, int start, int size)
    {
        int end = start + size;
        if (parcel.dataPosition() > end)
            throw new ParseException("Overread field end=" + end, parcel);
        parcel.setDataPosition(end);
    }

    private static void checkSize(Parcel parcel, int header, int size, int expected)
    {
        if (size != expected)
            throw new ParseException("Field id " + getFieldId(header) + " has size " + size
                    + ", expected " + expected, parcel);
    }

    /** Reads the object header and returns the position where the object body ends. */
    public static int validateObjectHeader(Parcel parcel)
    {
        int header = readHeader(parcel);
        if (getFieldId(header) != SafeParcelWriter.OBJECT_HEADER)
            throw new ParseException("Expected object header, got 0x" + Integer.toHexString(header),
                    parcel);
        int size = readSize(parcel, header);
        return parcel.dataPosition() + size;
    }

    public static void skipUnknownField(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static int readInt(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        checkSize(parcel, header, size, 4);
        int start = parcel.dataPosition();
        int value = parcel.readInt();
        finishRead(parcel, start, size);
        return value;
    }

    public static long readLong(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        checkSize(parcel, header, size, 8);
        int start = parcel.dataPosition();
        long value = parcel.readLong();
        finishRead(parcel, start, size);
        return value;
    }

    public static float readFloat(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        checkSize(parcel, header, size, 4);
        int start = parcel.dataPosition();
        float value = parcel.readFloat();
        finishRead(parcel, start, size);
        return value;
    }

    public static String createString(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // Unlike Play services, a zero-size field is not returned as null here; readString runs
        // anyway.
        String value = parcel.readString();
        finishRead(parcel, start, size);
        return value;
    }

    public static ArrayList<String> createStringList(Parcel parcel, int header)
    {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        ArrayList<String> value = parcel.createStringArrayList();
        finishRead(parcel, start, size);
        return value;
    }
}
