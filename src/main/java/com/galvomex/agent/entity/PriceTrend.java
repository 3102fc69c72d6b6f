/*
 * Parcelable price history split into two series, wtPrice and cjPrice, each holding sale and rent
 * point lists. Gson fills the fields through their SerializedName keys, and the CREATOR objects
 * rebuild each level when Android unparcels it. Writing and reading run field by field in the same
 * order at every level: the outer object parcels its two series, each series parcels its sale list
 * then its rent list, and each point parcels its price then its date string. Adding or reordering
 * a field means changing both writeToParcel and the Parcel constructor together.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PriceTrend implements Parcelable {
    @SerializedName("wt_price")
    public WtPrice wtPrice;
    @SerializedName("cj_price")
    public CjPrice cjPrice;

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, so it must stay
     * public, static and so named.
     */
    public static final Creator<PriceTrend> CREATOR = new Creator<PriceTrend>() {
        @Override
        public PriceTrend createFromParcel(Parcel in) {
            return new PriceTrend(in);
        }

        @Override
        public PriceTrend[] newArray(int size) {
            return new PriceTrend[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable records the class name before the contents, which lets the constructor
        // below read it back with the series class loader; a null series round-trips as null.
        parcel.writeParcelable(wtPrice, i);
        parcel.writeParcelable(cjPrice, i);
    }
    public static class WtPrice implements Parcelable{
        @SerializedName("sale")
        public List<Sale> sales;
        @SerializedName("rent")
        public List<Rent> rents;

        public static final Creator<WtPrice> CREATOR = new Creator<WtPrice>() {
            @Override
            public WtPrice createFromParcel(Parcel in) {
                return new WtPrice(in);
            }

            @Override
            public WtPrice[] newArray(int size) {
                return new WtPrice[size];
            }
        };

        public WtPrice() {
        }

        protected WtPrice(Parcel in) {
            // Must mirror writeToParcel: sales first via the typed Sale.CREATOR, then rents; the
            // typed form stores no class name per element.
            sales = in.createTypedArrayList(Sale.CREATOR);
            // Always a fresh list, so after unparceling rents is never null, even if it was null
            // when written.
            rents = new ArrayList<>();
            in.readList(rents, Rent.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // writeTypedList pairs with createTypedArrayList, while writeList stores each element
            // with its class name and pairs with readList.
            parcel.writeTypedList(sales);
            parcel.writeList(rents);
        }
    }

    public static class CjPrice implements Parcelable {
        @SerializedName("sale")
        public List<Sale> sales;
        @SerializedName("rent")
        public List<Rent> rents;

        public static final Creator<CjPrice> CREATOR = new Creator<CjPrice>() {
            @Override
            public CjPrice createFromParcel(Parcel in) {
                return new CjPrice(in);
            }

            @Override
            public CjPrice[] newArray(int size) {
                return new CjPrice[size];
            }
        };

        public CjPrice() {
        }

        protected CjPrice(Parcel in) {
            // Same read order as in WtPrice, since CjPrice writes the same way.
            sales = in.createTypedArrayList(Sale.CREATOR);
            rents = new ArrayList<>();
            in.readList(rents, Rent.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeTypedList(sales);
            parcel.writeList(rents);
        }
    }
    public static class Sale implements Parcelable {
        @SerializedName("price")
        public float price;
        @SerializedName("date_value")
        public String dateValue;

        public static final Creator<Sale> CREATOR = new Creator<Sale>() {
            @Override
            public Sale createFromParcel(Parcel in) {
                return new Sale(in);
            }

            @Override
            public Sale[] newArray(int size) {
                return new Sale[size];
            }
        };

        /**
         * Sets price alone and leaves dateValue null.
         */
        public Sale(float price) {
            this.price = price;
        }

        /**
         * Reads price before dateValue, matching writeToParcel.
         */
        protected Sale(Parcel in) {
            price = in.readFloat();
            dateValue = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeFloat(price);
            parcel.writeString(dateValue);
        }
    }
    public static class Rent implements Parcelable {
        @SerializedName("price")
        public float price;
        @SerializedName("date_value")
        public String dateValue;

        public static final Creator<Rent> CREATOR = new Creator<Rent>() {
            @Override
            public Rent createFromParcel(Parcel in) {
                return new Rent(in);
            }

            @Override
            public Rent[] newArray(int size) {
                return new Rent[size];
            }
        };

        public Rent() {
        }

        protected Rent(Parcel in) {
            price = in.readFloat();
            dateValue = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeFloat(price);
            parcel.writeString(dateValue);
        }
    }

    public PriceTrend(){}

    /**
     * Reads wtPrice then cjPrice, matching writeToParcel, each with its own class loader.
     */
    protected PriceTrend(Parcel in) {
        wtPrice = in.readParcelable(WtPrice.class.getClassLoader());
        cjPrice = in.readParcelable(CjPrice.class.getClassLoader());
    }

}
