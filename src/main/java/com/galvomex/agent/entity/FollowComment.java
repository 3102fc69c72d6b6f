/*
 * Parcelable model of a comment with a score, a description and a nested Params block of string
 * ratings, so it can travel in an Android Parcel. FollowComment writes its own fields and then
 * hands Params to writeParcelable, which calls Params.writeToParcel. Reading mirrors this through
 * the two CREATOR objects. The read order in each Parcel constructor must match the write order
 * exactly, because a Parcel carries no field names.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FollowComment  implements  Parcelable{

    public String acceptor_type;
    public int acceptor_id;
    public int source_id;
    public String score;
    public String description;
    public Params params;

    public static class Params implements Parcelable{
        public String compatibility;
        public String timesense;
        public String decoration;
        public String house_type;
        public String daylighting;
        public String wide;
        public String internal_facility;
        public String description;

        /**
         * Lets code create an empty Params and fill it field by field; the Parcel constructor is
         * only for unmarshalling.
         */
        public Params() {
        }

        protected Params(Parcel in) {
            compatibility = in.readString();
            timesense = in.readString();
            decoration = in.readString();
            house_type = in.readString();
            daylighting = in.readString();
            wide = in.readString();
            internal_facility = in.readString();
            description = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null string is written as a null marker and read back as null, so unset fields
            // survive the round trip.
            dest.writeString(compatibility);
            dest.writeString(timesense);
            dest.writeString(decoration);
            dest.writeString(house_type);
            dest.writeString(daylighting);
            dest.writeString(wide);
            dest.writeString(internal_facility);
            dest.writeString(description);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }
    /**
     * Android looks up this static field by name when unmarshalling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<FollowComment> CREATOR = new Creator<FollowComment>() {
        @Override
        public FollowComment createFromParcel(Parcel in) {
            return new FollowComment(in);
        }

        @Override
        public FollowComment[] newArray(int size) {
            return new FollowComment[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(acceptor_type);
        dest.writeInt(acceptor_id);
        dest.writeInt(source_id);
        dest.writeString(score);
        dest.writeString(description);
        // writeParcelable writes the Params class name before its data. A null params is written
        // as a null marker and reads back as null.
        dest.writeParcelable(params,flags);
    }

    protected FollowComment(Parcel in) {
        acceptor_type = in.readString();
        acceptor_id = in.readInt();
        source_id = in.readInt();
        score = in.readString();
        description = in.readString();
        // Passing Params' class loader lets readParcelable resolve the class name that
        // writeParcelable stored.
        params = in.readParcelable(Params.class.getClassLoader());
    }

    public FollowComment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
