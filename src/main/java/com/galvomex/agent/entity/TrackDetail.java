/*
 * Detailed track record under data: content, type, time, a float star rating, image lists, a call
 * recording, the linked house and client, and comments. The image lists reuse
 * SourceImageResult.SourceImage and SurveyTableImage, so their JSON keys and parcel layout follow
 * those classes.
 */
package com.galvomex.agent.entity;

import java.util.List;

public class TrackDetail extends BaseEntity {

  public Data data;

  public static class Data {

    /**
     * The only field here with a getter and setter; every other field is read and written
     * directly.
     */
    public String photographer_org;
    public int id;
    public String trackable_type;
    /** 星级 */
    public float star;
    /** 跟进内容 */
    public String content;
    /**
     * trace_type and type are separate JSON keys, both kept as strings.
     */
    public String trace_type;
    /** 跟进类型 */
    public String type;
    /** 跟进时间 */
    public String datetime;
    /** 视频图片 */
    public List<SourceImageResult.SourceImage> link;
    /** 实勘图片 */
    public List<SurveyTableImage> sk_pic;
    /** 跟进经纪人机构 */
    public String agent_org;
    /** 跟进标题 */
    public String title;
    public String status;
    public Capsule capsule;
    /** 带看跟进id */
    public List<String> dk_trace_ids;
    /** 电话记录 */
    public DhRecord dh_record;
    /**
     * Reuses GetHouseListResult.HouseInfo, so the linked house has the same shape as an entry in
     * the house list.
     */
    public GetHouseListResult.HouseInfo source_info;
    public ClientInfo client_info;
    public List<Comment> comment;

    /**
     * Call recording reference, with the recording link and the call duration both kept as
     * strings.
     */
    public static class DhRecord {

      /** 录音链接 */
      public String link;
      /** 录音时长 */
      public String call_time;
    }

    public String getPhotographer_org() {
      return photographer_org;
    }

    public void setPhotographer_org(String photographer_org) {
      this.photographer_org = photographer_org;
    }
  }
}
