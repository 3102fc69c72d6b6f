/*
 * One page of deal follow-up records: the page number, the next page's URL and the list of
 * entries. Each DataBean can be passed between screens as a Parcelable and carries its nested
 * SourceBean through the Parcel, while ClientBean has no Parcel support and is left out of it.
 */
package com.galvomex.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 成交（议价）跟进列表
 */
public class BargainTrackListBean extends BaseEntity {

    private int current_page;
    /** 为空表示最后一页 */
    private String next_page_url;
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public String getNext_page_url() {
        return next_page_url;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 跟进记录。Parcel 中不含 client，详情页从单独的 extra 读取客户信息。
     */
    public static class DataBean implements Parcelable {
        private String trace_type;
        private String source_id;
        private String client_id;
        private String agent_info;
        /** 录音地址 */
        private String link;
        /** 通话时长（秒） */
        private int call_time;
        private String updated_at;
        private String description;
        private SourceBean source;
        /**
         * client is never written to the Parcel, so a DataBean rebuilt from one always has client
         * null and getClient returns null.
         */
        private ClientBean client;

        public String getTrace_type() {
            return trace_type;
        }

        public String getSource_id() {
            return source_id;
        }

        public String getClient_id() {
            return client_id;
        }

        public String getAgent_info() {
            return agent_info;
        }

        public String getLink() {
            return link;
        }

        /**
         * Seconds as an int here, unlike the string call_time in TrackRecorderBean's call record.
         */
        public int getCall_time() {
            return call_time;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getDescription() {
            return description;
        }

        public SourceBean getSource() {
            return source;
        }

        public ClientBean getClient() {
            return client;
        }

        /**
         * Reads in exactly the order writeToParcel writes: five strings, the int call_time, two
         * more strings, then source. Changing one method without the other shifts every later
         * field onto the wrong value.
         */
        protected DataBean(Parcel in) {
            trace_type = in.readString();
            source_id = in.readString();
            client_id = in.readString();
            agent_info = in.readString();
            link = in.readString();
            call_time = in.readInt();
            updated_at = in.readString();
            description = in.readString();
            // readParcelable returns null when null was written, so a record without a source
            // survives the round trip with source still null.
            source = in.readParcelable(SourceBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(trace_type);
            dest.writeString(source_id);
            dest.writeString(client_id);
            dest.writeString(agent_info);
            dest.writeString(link);
            dest.writeInt(call_time);
            dest.writeString(updated_at);
            dest.writeString(description);
            // flags are passed on so the nested source is written under the same conditions as
            // this record.
            dest.writeParcelable(source, flags);
        }

        @Override
        public int describeContents() {
            // No file descriptors are held, so the content flags are 0.
            return 0;
        }

        /**
         * Android looks up this static field by name to rebuild DataBean objects and arrays from a
         * Parcel; it must stay public static final and named CREATOR.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * 跟进关联的房源
         */
        public static class SourceBean implements Parcelable {
            private String id;
            private String title;
            private String updated_at;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            /**
             * Reads id, title, updated_at in the order writeToParcel writes them; both methods
             * must change together.
             */
            protected SourceBean(Parcel in) {
                id = in.readString();
                title = in.readString();
                updated_at = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(title);
                dest.writeString(updated_at);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Lets DataBean's readParcelable rebuild the nested source through SourceBean's class
             * loader.
             */
            public static final Creator<SourceBean> CREATOR = new Creator<SourceBean>() {
                @Override
                public SourceBean createFromParcel(Parcel in) {
                    return new SourceBean(in);
                }

                @Override
                public SourceBean[] newArray(int size) {
                    return new SourceBean[size];
                }
            };
        }

        /**
         * 跟进关联的客户
         */
        public static class ClientBean {
            /**
             * Not Parcelable, which is why DataBean's Parcel code skips it and a parcelled record
             * loses it.
             */
            private String id;
            private String name;
            private String type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }
        }
    }
}
