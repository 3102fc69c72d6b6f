package com.galvomex.agent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设置权限
 */

public class HouseErrorSetting extends BaseEntity {

	/** 权限接口
	 */
	/**
	 * data : {"types":["房源状态","房源电话","置业出题"],"types_config":{
	 * "修改基本信息":{"setting_types":["专员"],"is_org":true,"is_mobile":true}}}
	 */

	public Data data;

	/**
	 * types lists option names. types_config carries per-option settings, and options the server
	 * leaves out stay null.
	 */
	public static class Data {
		public TypesConfig types_config;
		public List<String> types;

		/**
		 * 修改出售状态--4
		 * 修改出租状态--4
		 * 修改租金--0
		 * 修改售价--0
		 * 修改独家--0
		 * 修改钥匙--0
		 * 修改基本信息--0
		 * 修改房型--0
		 * 修改核盘姓名--0
		 * 修改核盘电话--0
		 * 修改出租委托人--1
		 * 修改出售委托人--1
		 * 修改出租开盘人--1
		 * 修改出售开盘人--1
		 */
		public static class TypesConfig {
			// 修改出售状态
			public EditSaleStatus 修改出售状态;
			// 修改出租状态
			public EditRentStatus 修改出租状态;
			// 修改租金
			public EditRentPrice 修改租金;
			// 修改售价
			public EditSalePrice 修改售价;
			// 修改基本信息
			public EditBasicInfo 修改基本信息;
			// 修改独家
			public EditOnly 修改独家;
			// 修改钥匙
			public EditKey 修改钥匙;
			// 修改房型
			public EditHouseTypes 修改房型;
			// 修改核盘姓名
			@SerializedName("修改核盘[姓名]")
			public EditVerifyName 修改核盘姓名;
			// 修改核盘电话
			@SerializedName("修改核盘[电话]")
			public EditVerifyMobile 修改核盘电话;
			// 修改出售委托人
			public EditSaleOnly 修改出售委托人;
			// 修改出租委托人
			public EditRentOnly 修改出租委托人;
			// 修改出售开盘人
			public EditSaleAgent 修改出售开盘人;
			// 修改出租开盘人
			public EditRentAgent 修改出租开盘人;

			/**
			 * Lists of allowed values under the keys 出售状态 and 出租状态. Only the sale and rent status
			 * options carry this block.
			 */
			public static class SettingStatus {
				public List<String> 出售状态;
				public List<String> 出租状态;
			}

			/**
			 * Every option class has the same five fields. This one and EditRentStatus also carry
			 * setting_status.
			 */
			public static class EditSaleStatus {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
				// 状态
				public SettingStatus setting_status;
			}

			public static class EditSaleAgent {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
			}

			public static class EditRentStatus {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
				/**
				 * Stays null unless the server sends setting_status for this option, so check it
				 * before reading the lists.
				 */
				public SettingStatus setting_status;
			}

			public static class EditRentAgent {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
			}

			public static class EditRentPrice {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
			}

			public static class EditSalePrice {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
			}

			public static class EditHouseTypes {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
			}

			public static class EditOnly {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
			}

			public static class EditKey {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
			}

			public static class EditBasicInfo {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
			}

			public static class EditVerifyMobile {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
			}

			public static class EditVerifyName {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
			}

			public static class EditSaleOnly {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
			}

			public static class EditRentOnly {
				// 名字
				public boolean is_text;
				// 部门职位
				public boolean is_org;
				// 手机号
				public boolean is_mobile;
				// 部门
				public boolean is_select;
				// 部门
				public List<String> setting_types;
			}
		}
	}
}
