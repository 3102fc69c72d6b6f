/*
 * Search filter extending BaseListOrgParamer with string fields only; each stays null until set,
 * so callers fill just the filters they need.
 */
package com.galvomex.agent.entity;

public class EntrustMoneySearchParam extends BaseListOrgParamer {
        public String type;/*类型(client, source)*/
        public String only_type;
        public String date_type; /* 日期类型 */
        public String start_at;
        public String end_at;
        public String status;
        public String lease;/*购房类型*/

        public String uuid;/*意向金详情UUID*/
        public String verify_status;
        public String decorate_status;
}
