/*
 * Splits a millisecond duration into whole days, hours within the day and minutes within the hour,
 * and carries all three plus the raw millis through an Android Parcel. One minute is added before
 * splitting, so the parts are rounded up and never show zero minutes for a zero duration. The
 * Parcel constructor reads fields in the order writeToParcel writes them.
 */
package app.chat.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

/**
 * The type Elapsed time.
 */
public class ElapsedTime implements Parcelable {

    /**
     * The Days.
     */
    public final int days, /**
     * The Hours.
     */
    hours, /**
     * The Minutes.
     */
    minutes;
    private long millis;

    /**
     * Instantiates a new Elapsed time.
     *
     * @param millis the millis
     */
    public ElapsedTime(long millis) {

        this.millis = millis;
        // The stored millis keeps the caller's value, while the parts use the value plus one
        // minute: 0 ms gives "0 : 0 : 1", and 30,000 ms gives minutes 1.
        millis += 60 * 1000;
        days = (int) TimeUnit.MILLISECONDS.toDays(millis);
        // Example: 90,000,000 ms becomes 90,060,000; toDays gives 1 and toHours gives 25, so hours
        // is 1; toMinutes gives 1501 and 1501 minus 25*60 gives minutes 1.
        hours = (int) (TimeUnit.MILLISECONDS.toHours(millis) - days * 24);
        minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.MILLISECONDS.toHours(millis) * 60);
    }


    @Override
    public boolean equals(Object o) {
        // A Long is compared with the unadjusted millis; any other object falls back to Object
        // identity.
        if (o instanceof Long) {
            return millis == (Long) o;
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        return days + " : " + hours + " : " + minutes;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(days);
        dest.writeInt(hours);
        dest.writeInt(minutes);
        dest.writeLong(millis);
    }

    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<ElapsedTime> CREATOR = new Parcelable.Creator<ElapsedTime>() {
        public ElapsedTime createFromParcel(Parcel in) {
            return new ElapsedTime(in);
        }

        public ElapsedTime[] newArray(int size) {
            return new ElapsedTime[size];
        }
    };

    /**
     * Instantiates a new Elapsed time.
     *
     * @param in the in
     */
    protected ElapsedTime(Parcel in) {
        // Must read in the same order as writeToParcel: days, hours, minutes, then millis.
        days = in.readInt();
        hours = in.readInt();
        minutes = in.readInt();
        millis = in.readLong();
    }
}
