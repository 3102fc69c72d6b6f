/*
 * Maps the options response for bargain forms: the common filter value lists, commission ratio
 * tables per bargain type, type definitions with required date keys, and visibility and lock
 * flags. Gson fills the whole tree from JSON, and any keys that have no field are ignored. The
 * ratio, amount and compute types also implement Parcelable, and each one reads its constructor
 * fields in exactly the order its writeToParcel writes them. A Parcel holds no field names, so
 * changing the order on only one side shifts every value that follows.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class BargainOptions extends BaseEntity {

    /**
     * Shared option lists that do not depend on the bargain type, such as areas, date types and
     * status codes.
     */
    public Common common;
    /**
     * The key holds an object whose own data key is an array of Amount entries, so the shape is
     * {"amount_compute_type":{"data":[...]}}.
     */
    public Data amount_compute_type;
    /**
     * Both lists use BargainRatioBean, which keeps only category and ratio. Extra keys in the JSON
     * items, such as is_required, are dropped.
     */
    public List<BargainRatioBean> bargain_ratio;
    public List<BargainRatioBean> bargain_performance;
    public List<BargainTypeBean> bargain_type;
    public List<String> bargain_area;
    public List<String> come_from;
    public List<String> payment_fee_type;
    public List<String> assign_fee_type;
    public List<String> agency_fee_type;
    public List<String> other_commission_reasons;
    /**
     * The older flat ratio table, one BargainRatio per type. new_bargain_type_ratio splits each
     * type into only and not_only groups with separate source and client lists.
     */
    public List<BargainRatio> bargain_type_ratio;
    public List<NewBargainRatio> new_bargain_type_ratio;
    public List<String> only_types;
    /**
     * Primitive booleans read as false when the key is absent, so a missing permission flag means
     * no permission.
     */
    public boolean select_department;
    public boolean select_agent;
    public boolean is_special_local;
    public boolean view_agent;
    public boolean view_department;
    public boolean lock_ratio;
    public String view;
    public boolean agent_position;
    public ViewOrg view_org;
    public String view_org_x;
    /**
     * Boxed Double stays null when the key is missing, which tells an unset ratio apart from 0.0.
     * Unboxing it without a null check throws NullPointerException.
     */
    public Double lease_ratio;
    public Double buy_ratio;

    /**
     * A scope for viewing: an agent flag, a display name and the ids of the organisations it
     * covers.
     */
    public static class ViewOrg{
        /*
        *if_agent": true,
            "org_name": "程序3部",
            "org_ids": ["7", 1]
        */
        public boolean if_agent;
        public String org_name;
        /**
         * The ids are Strings, but Gson also accepts JSON numbers here, so ["7", 1] becomes the
         * two strings "7" and "1".
         */
        public List<String> org_ids;
    }

    /**
     * Every list is optional. A key the server omits leaves its list null, not empty.
     */
    public static class Common{
        /*
        "common": {
            "bargain_area": ["南山区"],
            "bargain_date_type": ["sign_at", "stop_at", "fixtured_at", "closed_at"],
            "bargain_type": ["buy", "assign", "hire", "lease", "plot"],
            "bargain_sponsor_type": [
            {
                "name": "个人业务",
                "key": "agent"
            },
            {
                "name": "客源业务",
                "key": "client"
            },
            {
                "name": "房源业务",
                "key": "source"
            },
            {
                "name": "业务代理",
                "key": "other_agent"
            }
            ],
            "bargain_status": ["1", "2"],
            "bargain_code_type": ["计划佣金", "实际佣金"],
            "warrant_status": ["1", "0"],
            "bargain_file": ["1", "0"],
            "bargain_come_from": [
                "1", "2"
            ]
        }*/

        public List<String> bargain_area;
        public List<String> bargain_date_type;
        public List<String> bargain_type;
        public List<String> bargain_status;
        public List<String> bargain_code_type;
        public List<String> warrant_status;
        public List<String> bargain_file;
        public List<String> bargain_come_from;

        /**
         * Key and display-name pairs, for example key "client". The key is the value to send, and
         * the name is the text to show.
         */
        public List<BargainSponsorType> bargain_sponsor_type;
        public static class BargainSponsorType{
            public String key;
            public String name;
        }

    }

    /**
     * A category and its ratio, both kept as strings (for example "0.1"). The class is both
     * Serializable and Parcelable, so it can travel through either mechanism.
     */
    public static class BargainRatioBean implements Serializable, Parcelable {
        /**
         * rateSum" : "2",
         "type_name" : "租房",
         "type_class" : "statusType",
         "data" : [
         {
         "ratio" : "0.1",
         "category" : "佣金",
         "is_required" : true
         },
         {
         "ratio" : "0.1",
         "category" : "利润",
         "is_required" : true
         }
         ]
         */

        public String category;
        public String ratio;

        /**
         * Reads category and then ratio, the same order writeToParcel writes them.
         */
        public BargainRatioBean(Parcel in) {
            category = in.readString();
            ratio = in.readString();
        }

        /**
         * Android uses this CREATOR to rebuild instances and typed arrays from a Parcel. It must
         * stay a public static final field of exactly this name.
         */
        public static final Creator<BargainRatioBean> CREATOR = new Creator<BargainRatioBean>() {
            @Override
            public BargainRatioBean createFromParcel(Parcel in) {
                return new BargainRatioBean(in);
            }

            @Override
            public BargainRatioBean[] newArray(int size) {
                return new BargainRatioBean[size];
            }
        };

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(category);
            dest.writeString(ratio);
        }
    }

    /**
     * Parcel order is type_name, type_class, rateSum, data. When adding a field, keep the constructor
     * and writeToParcel in step.
     */
    public static class BargainRatio implements Serializable, Parcelable{
        /**
         * rateSum" : "2",
         "type_name" : "租房",
         "type_class" : "statusType",
         "data" : [
         {
         "ratio" : "0.1",
         "category" : "佣金"
         },
         {
         "ratio" : "0.1",
         "category" : "利润"
         }
         ]
         */

        public String rateSum;
        public String type_name;
        public String type_class;
        public List<ratioBean> data;

        /**
         * createTypedArrayList returns null when writeTypedList was given a null list. A null data
         * therefore survives the round trip as null instead of becoming empty.
         */
        protected BargainRatio(Parcel in) {
            type_name = in.readString();
            type_class = in.readString();
            rateSum = in.readString();
            data = in.createTypedArrayList(ratioBean.CREATOR);
        }

        /**
         * Lets Android rebuild BargainRatio objects from a Parcel. The protected constructor is
         * reached only through this field.
         */
        public static final Creator<BargainRatio> CREATOR = new Creator<BargainRatio>() {
            @Override
            public BargainRatio createFromParcel(Parcel in) {
                return new BargainRatio(in);
            }

            @Override
            public BargainRatio[] newArray(int size) {
                return new BargainRatio[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type_name);
            dest.writeString(type_class);
            dest.writeString(rateSum);
            // Each element is written with its own writeToParcel, so the items must all be
            // ratioBean instances to match ratioBean.CREATOR on the read side.
            dest.writeTypedList(data);
        }

        /**
         * The same shape as BargainRatioBean, kept as a separate class with its own CREATOR. The
         * two cannot be exchanged when reading a Parcel.
         */
        public static class ratioBean implements Serializable, Parcelable {
            public String category;
            public String ratio;

            protected ratioBean(Parcel in) {
                category = in.readString();
                ratio = in.readString();
            }

            public static final Creator<ratioBean> CREATOR = new Creator<ratioBean>() {
                @Override
                public ratioBean createFromParcel(Parcel in) {
                    return new ratioBean(in);
                }

                @Override
                public ratioBean[] newArray(int size) {
                    return new ratioBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(category);
                dest.writeString(ratio);
            }
        }
    }

    /**
     * One bargain type, such as "assign", with its display name and the date fields it needs.
     */
    public static class BargainTypeBean{
        /*
        * {
            "type": "assign",
            "name": "转让",
            "require": [
              {
                "key": "sign_at",
                "value": "签约日期"
              },
              {
                "key": "stop_at",
                "value": "终止日期"
              }
            ]
          }*/
        public String type;
        public String name;
        /**
         * Each entry pairs a field key, for example "sign_at", with its display label.
         */
        public List<RequireBean> require;

        public static class RequireBean{
            public String key;
            public String value;
        }

    }

    /**
     * A ratio table for one bargain type. It holds separate only and not_only groups, plus
     * diff_set and a lock flag.
     */
    public static class NewBargainRatio{
        /*
        *"data": {
                    "only": {
                        "sum": "1",
                        "source": [
                            {
                                "category": "佣金",
                                "ratio": "0.01"
                            }
                        ],
                        "client": []
                    },
                    "not_only": {
                        "sum": "2",
                        "source": [
                            {
                                "category": "普通房源",
                                "ratio": "0.01"
                            }
                        ],
                        "client": [
                            {
                                "category": "普通客源",
                                "ratio": "0.01"
                            }
                        ]
                    }
                },
                "lock_ratio": true,
                "type_name": "租房",
                "type_class": "statusType",
                "diff_set": "1"
*/
        public String type_name;
        public String type_class;
        public String diff_set;
        /**
         * Boxed Boolean, so it is null when the key is missing. Unboxing it in an if statement
         * throws NullPointerException in that case.
         */
        public Boolean lock_ratio;
        public NewratioBean data;

        /**
         * Holds the two ratio groups. Gson fills only and not_only directly from the JSON object.
         */
        public static class NewratioBean implements Parcelable{
            public IsOnlyBean only;
            public IsOnlyBean not_only;

            protected NewratioBean(Parcel in) {
            }

            public static final Creator<NewratioBean> CREATOR = new Creator<NewratioBean>() {
                @Override
                public NewratioBean createFromParcel(Parcel in) {
                    return new NewratioBean(in);
                }

                @Override
                public NewratioBean[] newArray(int size) {
                    return new NewratioBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        }

        /**
         * One ratio group: the sum as a string, plus separate source and client ratio lists.
         * Either list can be empty, as in "client": [].
         */
        public static class IsOnlyBean implements Parcelable{
            //是否是独家
            public String sum;
            //房源
            public List<RatioBean> source;
            //客源
            public List<RatioBean> client;

            /**
             * Reads sum, then source, then client, matching writeToParcel. Swapping the two list
             * reads would put source ratios under client.
             */
            protected IsOnlyBean(Parcel in) {
                sum = in.readString();
                source = in.createTypedArrayList(RatioBean.CREATOR);
                client = in.createTypedArrayList(RatioBean.CREATOR);
            }

            public static final Creator<IsOnlyBean> CREATOR = new Creator<IsOnlyBean>() {
                @Override
                public IsOnlyBean createFromParcel(Parcel in) {
                    return new IsOnlyBean(in);
                }

                @Override
                public IsOnlyBean[] newArray(int size) {
                    return new IsOnlyBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(sum);
                dest.writeTypedList(source);
                dest.writeTypedList(client);
            }
        }

        /**
         * A category and ratio string pair used inside IsOnlyBean. It has its own CREATOR,
         * separate from the other ratio classes.
         */
        public static class RatioBean implements Parcelable{

            public String category;
            public String ratio;

            protected RatioBean(Parcel in) {
                category = in.readString();
                ratio = in.readString();
            }

            public static final Creator<RatioBean> CREATOR = new Creator<RatioBean>() {
                @Override
                public RatioBean createFromParcel(Parcel in) {
                    return new RatioBean(in);
                }

                @Override
                public RatioBean[] newArray(int size) {
                    return new RatioBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(category);
                dest.writeString(ratio);
            }
        }
    }

    /**
     * A wrapper that only holds the Amount list under the key data.
     */
    public static class Data{
        public List<Amount> data;
    }

    //获取佣金详情返回的字段
    public static class Amount implements Parcelable{
        public String payment_name;
        public List<String> type_name;
        public Bargain bargain;

        /**
         * The order is type_name, then bargain, then payment_name. It differs from the declaration
         * order but must match writeToParcel exactly.
         */
        protected Amount(Parcel in) {
            type_name = in.createStringArrayList();
            // Passing Bargain's class loader lets the Parcel find the class named in the stream.
            // writeParcelable stores that name first and stores null when bargain is null.
            bargain = in.readParcelable(Bargain.class.getClassLoader());
            payment_name = in.readString();
        }

        public static final Creator<Amount> CREATOR = new Creator<Amount>() {
            @Override
            public Amount createFromParcel(Parcel in) {
                return new Amount(in);
            }

            @Override
            public Amount[] newArray(int size) {
                return new Amount[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(type_name);
            dest.writeParcelable(bargain, flags);
            dest.writeString(payment_name);
        }
    }


    /**
     * How an amount is computed. The compute type, the ratio and the default addition (for example
     * "0.00") all stay as strings, unparsed.
     */
    public static class Bargain implements Parcelable{
        public String compute_type;
        public String default_add;
        public String compute_ratio;

        /**
         * The first read is compute_ratio, not compute_type, because writeToParcel writes in that
         * order.
         */
        protected Bargain(Parcel in) {
            compute_ratio = in.readString();
            compute_type = in.readString();
            default_add = in.readString();
        }

        public static final Creator<Bargain> CREATOR = new Creator<Bargain>() {
            @Override
            public Bargain createFromParcel(Parcel in) {
                return new Bargain(in);
            }

            @Override
            public Bargain[] newArray(int size) {
                return new Bargain[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(compute_ratio);
            dest.writeString(compute_type);
            dest.writeString(default_add);
        }

        /*
        * "bargain": {
                "compute_type": "default",
                "default_add": "0.00",
                "compute_ratio": "default"
            }*/
    }
}
