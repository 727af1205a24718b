// Stand-in for the Play services wake-lock stats event: a plain value holder parcelled by zzg.
package com.google.android.gms.common.stats;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Getter names follow zzg: each returns the constructor argument for the field id noted.
 */
public class WakeLockEvent implements Parcelable
{

    public static final Parcelable.Creator<WakeLockEvent> CREATOR = new zzg();

    /** Version code, field id 1. */
    public final int a;
    private final long timeMillis;                 // id 2
    private final int eventType;                   // id 11
    private final String wakeLockName;             // id 4
    private final int wakeLockType;                // id 5
    private final List<String> callingPackages;    // id 6
    private final String secondaryWakeLockName;    // id 12
    private final long elapsedRealtime;            // id 8
    private final int deviceState;                 // id 14
    private final String codePackage;              // id 10
    private final String hostPackage;              // id 13
    private final float beginPowerPercentage;      // id 15
    private final long timeout;                    // id 16
    private final String tag;                      // id 17

    public WakeLockEvent(int versionCode, long timeMillis, int eventType, String wakeLockName,
            int wakeLockType, List<String> callingPackages, String secondaryWakeLockName,
            long elapsedRealtime, int deviceState, String codePackage, String hostPackage,
            float beginPowerPercentage, long timeout, String tag)
    {
        this.a = versionCode;
        this.timeMillis = timeMillis;
        this.eventType = eventType;
        this.wakeLockName = wakeLockName;
        this.wakeLockType = wakeLockType;
        this.callingPackages = callingPackages;
        this.secondaryWakeLockName = secondaryWakeLockName;
        this.elapsedRealtime = elapsedRealtime;
        this.deviceState = deviceState;
        this.codePackage = codePackage;
        this.hostPackage = hostPackage;
        this.beginPowerPercentage = beginPowerPercentage;
        this.timeout = timeout;
        this.tag = tag;
    }

    /** Id 2. */
    public long a()
    {
        return timeMillis;
    }

    /** Id 11. */
    public int b()
    {
        return eventType;
    }

    /** Id 4. */
    public String c()
    {
        return wakeLockName;
    }

    /** Id 10. */
    public String d()
    {
        return codePackage;
    }

    /** Id 17. */
    public String e()
    {
        return tag;
    }

    /** Id 5. */
    public int f()
    {
        return wakeLockType;
    }

    /** Id 6. */
    public List<String> g()
    {
        return callingPackages;
    }

    /** Id 12. */
    public String h()
    {
        return secondaryWakeLockName;
    }

    /** Id 8. */
    public long j()
    {
        return elapsedRealtime;
    }

    /** Id 14. */
    public int k()
    {
        return deviceState;
    }

    /** Id 13. */
    public String m()
    {
        return hostPackage;
    }

    /** Id 15. */
    public float n()
    {
        return beginPowerPercentage;
    }

    /** Id 16. */
    public long o()
    {
        return timeout;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        zzg.a(this, parcel, flags);
    }
}
