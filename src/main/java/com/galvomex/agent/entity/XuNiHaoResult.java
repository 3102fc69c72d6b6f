/*
 * Holds a three-level result: the outer object carries message_type and a ResultBean, ResultBean
 * carries errCode, errMsg, tel, effective, axyb_id and a DataBean, and DataBean carries startDate,
 * endDate, telX, telY, subidax and subidxyb. Every level is plain mutable fields with getters and
 * setters, with no checks, parsing or other logic, on top of whatever BaseEntity provides.
 */
package com.galvomex.agent.entity;

public class XuNiHaoResult extends BaseEntity {

    private String message_type;
    private ResultBean result;

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be created without an outer XuNiHaoResult instance; errCode is kept
     * as a String, so callers compare it as text rather than as a number.
     */
    public static class ResultBean {

        private DataBean data;
        private String errCode;
        private String errMsg;
        private String tel;
        /**
         * effective and axyb_id are primitive ints, so when they are never set they read as 0 and
         * cannot be told apart from a real 0.
         */
        private int effective;
        private int axyb_id;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public String getErrCode() {
            return errCode;
        }

        public void setErrCode(String errCode) {
            this.errCode = errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public int getEffective() {
            return effective;
        }

        public void setEffective(int effective) {
            this.effective = effective;
        }

        public int getAxyb_id() {
            return axyb_id;
        }

        public void setAxyb_id(int axyb_id) {
            this.axyb_id = axyb_id;
        }

        /**
         * Dates are raw strings with no parsing, so their format is whatever the producer sends;
         * the accessors are not in field order, but each getter and setter pairs with its own
         * field.
         */
        public static class DataBean {

            private String endDate;
            private String startDate;
            private String subidax;
            private String subidxyb;
            private String telX;
            private String telY;

            public String getTelY() {
                return telY;
            }

            public void setTelY(String telY) {
                this.telY = telY;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getTelX() {
                return telX;
            }

            public void setTelX(String telX) {
                this.telX = telX;
            }

            public String getSubidax() {
                return subidax;
            }

            public void setSubidax(String subidax) {
                this.subidax = subidax;
            }

            public String getStartDate() {
                return startDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public String getSubidxyb() {
                return subidxyb;
            }

            public void setSubidxyb(String subidxyb) {
                this.subidxyb = subidxyb;
            }
        }
    }
}
