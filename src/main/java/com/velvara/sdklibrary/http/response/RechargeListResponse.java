/*
 * Holds a paged recharge-history reply: the base response fields plus a data object carrying an
 * int page count and a list of records. Each record gives an amount, a payment type and a payment
 * time, all as strings. Every member is a plain getter and setter pair with no checks or defaults,
 * so unset fields stay null or 0.
 */
package com.velvara.sdklibrary.http.response;

import java.util.List;

public class RechargeListResponse extends BaseResponse {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {

        private int pagecount;
        /**
         * Named data like the outer field, so the records sit at data.data; the list stays null
         * until set.
         */
        private List<DataBean> data;

        public int getPagecount() {
            return pagecount;
        }

        public void setPagecount(int pagecount) {
            this.pagecount = pagecount;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            private String money;
            private String pay_type;
            private String pay_time;

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getPay_type() {
                return pay_type;
            }

            public void setPay_type(String pay_type) {
                this.pay_type = pay_type;
            }

            public String getPay_time() {
                return pay_time;
            }

            public void setPay_time(String pay_time) {
                this.pay_time = pay_time;
            }
        }
    }
}
