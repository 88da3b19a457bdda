/*
 * Response tree for an init call, parsed by fastjson from nested objects under data.update into
 * three beans, full, hot and h5. None of the classes carry @JSONField, so each JSON key must match
 * the property name taken from the getter or setter, which is why names such as package_size and
 * new_game_id keep their underscores. A missing object leaves its field null, and a missing number
 * leaves its int at 0, so callers must check each level before reading down.
 */
package com.velvara.sdklibrary.http.response;

public class InitResponse extends BaseResponse {

    /**
     * Null when the response has no data key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when data has no update object.
         */
        private UpdateBean update;

        public UpdateBean getUpdate() {
            return update;
        }

        public void setUpdate(UpdateBean update) {
            this.update = update;
        }

        public static class UpdateBean {

            /**
             * Each of these three is independent and may be null when its key is absent.
             */
            private FullBean full;
            private HotBean hot;
            private H5Bean h5;


            public FullBean getFull() {
                return full;
            }

            public void setFull(FullBean full) {
                this.full = full;
            }

            public HotBean getHot() {
                return hot;
            }

            public void setHot(HotBean hot) {
                this.hot = hot;
            }

            public H5Bean getH5() {
                return h5;
            }

            public void setH5(H5Bean h5) {
                this.h5 = h5;
            }

            /**
             * Numeric fields here are read as int, so a JSON value outside the int range or with a
             * fraction would not parse cleanly into them.
             */
            public static class H5Bean {

                /**
                 * Held as an int, 0 when absent.
                 */
                private int update_time;
                private String game_url;
                private int type;
                /**
                 * The getter and setter names derive the key new_game_id exactly, so renaming
                 * either would stop this field being filled.
                 */
                private int new_game_id;

                public int getNew_game_id() {
                    return new_game_id;
                }

                public void setNew_game_id(int new_game_id) {
                    this.new_game_id = new_game_id;
                }

                public String getGame_url() {
                    return game_url;
                }

                public void setGame_url(String game_url) {
                    this.game_url = game_url;
                }

                public int getUpdate_time() {
                    return update_time;
                }

                public void setUpdate_time(int update_time) {
                    this.update_time = update_time;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }

            /**
             * Carries only a type code and a download address.
             */
            public static class HotBean {
                private int type;
                /**
                 * Null when the key is missing; the value is used as given, with no check on its
                 * form.
                 */
                private String download;//下载地址

                public String getDownload() {
                    return download;
                }

                public void setDownload(String download) {
                    this.download = download;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }

            /**
             * Size, version and checksum are all kept as strings, so their values are used as sent
             * with no numeric parsing.
             */
            public static class FullBean {

                /**
                 * A string, so a size sent as a JSON number is taken in as text.
                 */
                private String package_size;
                private int type;
                private String package_version;
                private String download;
                /**
                 * Stored as text; no check against any downloaded file is made here.
                 */
                private String package_md5;
                /**
                 * Stored apart from package_version and read through getSdk_version.
                 */
                private String sdk_version;
                private String description;

                public String getPackage_size() {
                    return package_size;
                }

                public void setPackage_size(String package_size) {
                    this.package_size = package_size;
                }

                public String getDownload() {
                    return download;
                }

                public void setDownload(String download) {
                    this.download = download;
                }

                public String getPackage_version() {
                    return package_version;
                }

                public void setPackage_version(String package_version) {
                    this.package_version = package_version;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public String getSdk_version() {
                    return sdk_version;
                }

                public void setSdk_version(String sdk_version) {
                    this.sdk_version = sdk_version;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getPackage_md5() {
                    return package_md5;
                }

                public void setPackage_md5(String package_md5) {
                    this.package_md5 = package_md5;
                }
            }


        }
    }
}
