/*
 * Gson model of a paged house listing: a top-level rate_star, pagination metadata and a list of
 * DataBean houses. Each DataBean carries mostly string listing fields, plus nested beans for tags,
 * creation time, per-action button flags, editable pictures, assigners, price trends and
 * room-keyed photo groups. Almost every number stays a string for callers to parse; id is an int
 * and sale_unit_price a double. Fields typed Object or List<?> let Gson take whatever JSON shape
 * arrives, yielding maps, lists, strings or doubles instead of failing.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class TargetHouses extends BaseEntity {

  /**
   * Rating string for the whole response, separate from the rate_star inside each DataBean.
   */
  public String rate_star;

  public MetaBean meta;
  public List<DataBean> data;

  public static class MetaBean {

    public PaginationBean pagination;

    public static class PaginationBean {

      public int total;
      public int count;
      public int per_page;
      public int current_page;
      public int total_pages;
      /**
       * The element type is left open, so Gson builds each entry as a generic map, list or
       * primitive value.
       */
      public List<?> links;
    }
  }

  public static class DataBean {

    public int id;
    public String cuoshang;
    public String daikan;
    public String uuid;
    public String excepted_time;
    public String ridgepole_name;
    public String category;
    public String sale_house_num;
    public String lease_house_num;
    public String title;
    public String price;
    public String price_unit;
    public String sale_status;
    public String lease_price;
    public String lease_unit_price;
    /**
     * The only price field typed as a double; price, lease_price and the other unit prices stay
     * strings.
     */
    public double sale_unit_price;
    public String high_price;
    public String community_unit_price;
    public String floor;
    public String total_floor;
    public String room;
    public String room_type;
    public String price_pre_m2;
    public String hall;
    public String toilet;
    public String balcony;
    public String kitchen;
    public String arch_square;
    public String arch_type;
    public String direction;
    public String open_person;
    public String verify_store;
    public String verify_person;
    public String year;
    public String address;
    public String community_name;
    public String verify;
    public String feature;
    public String summary;
    public String shikan;
    public String pos_cox;
    public String pos_coy;
    public String agent;
    public String store;
    public String district;
    public String mobile;
    public String level;
    public TagsBean tags;
    public String comment_num;
    public String rate_star;
    public String latest_comment;
    public String followed_num;
    public String followed_at;
    public String business;
    public String community_type;
    public String community_pic_num;
    public String community_pic_cover;
    public String door_name;
    public String floor_name;
    /**
     * created_at arrives as an object with date, timezone_type and timezone strings, not as a
     * plain timestamp string.
     */
    public CreatedAtBean created_at;
    public ButtonsBean buttons;
    public String community_id;
    public String decoration_level;
    public String delivery_at;
    public String cover_url;
    public Object open_agent_id;
    public String gas_supply;
    public String heating_supply;
    public String unity_name;


    public PriceTrendBean price_trend;
    /**
     * source_pics and sourcePics are different JSON keys: the first is a single room-keyed object,
     * the second a list of the same bean type.
     */
    public SourcePicsBean source_pics;
    public List<Assigners> assigners;
    public List<SourcePicsBean> sourcePics;
    public List<EditPicsBean> edit_pics;
    /**
     * Wildcard element type, so entries become generic Gson values.
     */
    public List<?> supporting;

    public static class TagsBean {

      public boolean genjin;
      public boolean if_pic;
      public boolean is_intrust;
      public boolean is_key;
      public boolean is_only;
      public boolean is_school;
      public boolean is_subway;
      public boolean is_weiyi;
      public boolean no_tax;
      public boolean renzheng;
      public boolean shikan;
    }

    public static class CreatedAtBean {

      public String date;
      public String timezone_type;
      public String timezone;
    }

    /**
     * Most boolean flags pair with a like-named _message string sent alongside it; if_open_button
     * and if_save_button have no message.
     */
    public static class ButtonsBean {

      /*编辑按钮是否显示*/
      public boolean if_edit;
      public String if_edit_message;
      /*开启按钮*/
      public boolean if_open;
      public String if_open_message;
      /*跟进按钮*/
      public boolean if_trace;
      public String if_trace_message;
      /*日程按钮*/
      public boolean if_schedule;
      public String if_schedule_message;
      /*查看跟进*/
      public boolean if_view_trace;
      public String if_view_trace_message;
      /*编辑销售状态*/
      public boolean if_edit_sale_status;
      public String if_edit_sale_status_message;
      /*编辑手机*/
      public boolean if_edit_mobile;
      public String if_edit_mobile_message;
      /*电话按钮*/
      public boolean if_mobile;
      public String if_mobile_message;
      /*查看号码*/
      public boolean if_view_mobile;
      public String if_view_mobile_message;
      /*编辑价格*/
      public boolean if_edit_price;
      public String if_edit_price_message;
      public boolean if_open_button;
      public boolean if_save_button;
    }

    /**
     * Editable picture group. height, width and length are typed Object, so each may be a number,
     * a string or null. Each picture has a string id, a url and a cover flag.
     */
    public static class EditPicsBean {

      public String title;
      public String summary;
      public Object height;
      public Object width;
      public Object length;
      public List<PicsBean> pics;

      public static class PicsBean {

        public String id;
        public String url;
        public boolean is_cover;
      }
    }

    /**
     * Flat picture record using the key leng, not length, with width, height and leng typed Object
     * and every id kept as a string.
     */
    public static class SourcePicsBean1 {

      public String agent_id;
      public String source_id;
      public String status;
      public String title;
      public String summary;
      public String name;
      public String url;
      public Object width;
      public Object height;
      public Object leng;
      public String id;
      public boolean is_cover;
      public String created_at;
      public String trace_id;
    }

    public static class Assigners {

      public String category;
      public String org_full;
    }

    /**
     * Price trend data split into wt_price and cj_price, each with untyped sale and rent lists.
     */
    public static class PriceTrendBean {
      public WtPriceBean wt_price;
      public CjPriceBean cj_price;

      public static class WtPriceBean {
        public List<?> sale;
        public List<?> rent;
      }

      public static class CjPriceBean {
        public List<?> sale;
        public List<?> rent;
      }
    }

    public static class SourcePicsBean {

      public LivingRoomBean 客厅;
      public MasterBedroomBean 主卧;
      public KitchenBean 厨房;
      public BalconyBean 阳台;
      public DiningRoomBean 餐厅;
      public BathroomBean 卫生间;
      public SecondBedroomBean 次卧1;

      /**
       * The seven room beans share one shape, a summary plus a string list, but are separate
       * types.
       */
      public static class LivingRoomBean {

        public String summary;
        public List<String> pics;
      }

      public static class MasterBedroomBean {

        public String summary;
        public List<String> pics;
      }

      public static class KitchenBean {

        public String summary;
        public List<String> pics;
      }

      public static class BalconyBean {

        public String summary;
        public List<String> pics;
      }

      public static class DiningRoomBean {

        public String summary;
        public List<String> pics;
      }

      public static class BathroomBean {

        public String summary;
        public List<String> pics;
      }

      public static class SecondBedroomBean {
        public String summary;
        public List<String> pics;
      }
    }
  }
}
