/*
 * Client edit-settings response. data.types lists the edit type names, and data.types_config holds
 * one config object per type, reached through fields whose Java names are the JSON keys
 * themselves. Each config has four booleans, a setting_types list, and a SettingStatus whose
 * lists, keyed by Chinese names, carry the selectable values.
 */
package com.galvomex.agent.entity;

import java.util.List;

/**
 * @Description: 客户编辑设置
 */
public class ClientErrorSetting extends BaseEntity {

    /**
     * code : 0
     * message : 客户编辑设置
     * data : {"types":["修改基本信息","修改状态","修改电话","修改维护人"],"types_config":{...}}
     */

    public Data data;

    /**
     * In the sample, the four strings in types are spelled exactly like the four TypesConfig field
     * names; Gson itself does not link the list to those fields.
     */
    public static class Data {
        /**
         * types : ["修改基本信息","修改状态","修改电话","修改维护人"]
         * types_config : {"修改状态":{...},"修改电话":{...},"修改基本信息":{...},"修改维护人":{...}}
         */

        public TypesConfig types_config;
        /**
         * types keeps the order the server sends, which Gson preserves when it fills the List.
         */
        public List<String> types;

        public static class TypesConfig {
            /**
             * 修改状态 : {"is_select":true,"is_org":false,"is_mobile":true,"is_text":true,"setting_types":["状态"],"setting_status":{"状态":[...]}}
             * 修改电话 : {"is_select":true,"is_org":false,"is_mobile":false,"is_text":false,"setting_types":[],"setting_status":{...}}
             * 修改基本信息 : {"is_select":true,"is_org":false,"is_mobile":false,"is_text":false,"setting_types":[],"setting_status":{...}}
             * 修改维护人 : {"is_select":true,"is_org":false,"is_mobile":false,"is_text":false,"setting_types":[],"setting_status":{...}}
             */

            public EditStatus 修改状态;
            public EditMobile 修改电话;
            public EditBasicInfo 修改基本信息;
            public EditAgent 修改维护人;//该字段在没有保护市中没有下面的option选项

            /**
             * Each list is keyed by its Chinese field name. A key missing from the JSON leaves
             * that list null rather than empty. In the sample, 等级 holds A, B, C and N.
             */
            public static class SettingStatus {
                /**
                 * 状态 : ["无进展","装修","三方","冻结","推进","收定","开小定","接触中","战斗","订金","认筹","认购","成交","退订","终止交易","签合同","客户取消","补贷","提前还款","还款中","贷款批复","贷款准备","委托收费","等房产证"]
                 * 等级 : ["A","B","C","N"]
                 * 交易 : ["住宅","铺面","写字楼","投资"]
                 * 来源 : ["老客转介","自找","自找独佣","自找共佣","公司分房","公司店长分房","公司分客"]
                 * 用途 : ["自住","学区","投资保值","升值","办公","投资获利","旅游度假","其它"]
                 */

                public List<String> 状态;
                public List<String> 来源;
                public List<String> 用途;
                public List<String> 等级;
                public List<String> 交易;
            }

            /**
             * EditStatus, EditMobile, EditBasicInfo and EditAgent declare identical fields, so any
             * change to the JSON shape has to be repeated in all four classes.
             */
            public static class EditStatus {
                /**
                 * is_select : true
                 * is_org : false
                 * is_mobile : true
                 * is_text : true
                 * setting_types : ["状态"]
                 * setting_status : {"状态":[...]}
                 */

                public boolean is_select;
                public boolean is_org;
                public boolean is_mobile;
                public boolean is_text;
                /**
                 * setting_status can arrive even when setting_types is empty, as in the EditMobile
                 * sample, which carries all five lists.
                 */
                public SettingStatus setting_status;
                /**
                 * In the sample, EditStatus names 状态 in setting_types, while the other three
                 * configs send an empty list.
                 */
                public List<String> setting_types;
            }

            public static class EditMobile {
                /**
                 * is_select : true
                 * is_org : false
                 * is_mobile : false
                 * is_text : false
                 * setting_types : []
                 * setting_status : {"状态":[...],"等级":[...],"交易":[...],"来源":[...],"用途":[...]}
                 */

                public boolean is_select;
                public boolean is_org;
                public boolean is_mobile;
                public boolean is_text;
                public SettingStatus setting_status;
                public List<String> setting_types;
            }

            public static class EditBasicInfo {
                /**
                 * is_select : true
                 * is_org : false
                 * is_mobile : false
                 * is_text : false
                 * setting_types : []
                 * setting_status : {"状态":[...],"等级":[...],"交易":[...],"来源":[...],"用途":[...]}
                 */

                public boolean is_select;
                public boolean is_org;
                public boolean is_mobile;
                public boolean is_text;
                public SettingStatus setting_status;
                public List<String> setting_types;
            }

            public static class EditAgent {
                /**
                 * is_select : true
                 * is_org : false
                 * is_mobile : false
                 * is_text : false
                 * setting_types : []
                 * setting_status : {"状态":[...],"等级":[...],"交易":[...],"来源":[...],"用途":[...]}
                 */

                public boolean is_select;
                public boolean is_org;
                public boolean is_mobile;
                public boolean is_text;
                public SettingStatus setting_status;
                public List<String> setting_types;
            }
        }
    }
}
