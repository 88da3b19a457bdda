/*
 * Response shape for a paged list of notices. The outer data holds a page count and an inner data
 * list; each entry is a notice with an id, add time, title, short title, color, url and an
 * isstrong value, all strings.
 */
package com.velvara.sdklibrary.http.response;

import java.util.List;

public class AccountNotifyListResponse extends BaseResponse {

    /**
     * data is nested twice, so getData().getData() reaches the notice list, and either level may
     * be null when it was never set.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {

        /**
         * pagecount is an int and reads 0 when never set, while the list stays null.
         */
        private int pagecount;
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

            private String id;
            private String addtime;
            /**
             * isstrong is held as a String, not a boolean, so callers must compare its text
             * themselves.
             */
            private String isstrong;
            private String title;
            private String color;
            private String shorttitle;
            /**
             * url is stored text only; nothing here checks it.
             */
            private String url;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public String getIsstrong() {
                return isstrong;
            }

            public void setIsstrong(String isstrong) {
                this.isstrong = isstrong;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getShorttitle() {
                return shorttitle;
            }

            public void setShorttitle(String shorttitle) {
                this.shorttitle = shorttitle;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
