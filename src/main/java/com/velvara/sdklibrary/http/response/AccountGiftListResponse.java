/*
 * Response holding a list of gift entries, parsed by fastjson. Each entry exposes the JSON keys
 * under renamed accessors, and because both getter and setter carry @JSONField, the original key
 * names are used when reading and when writing JSON.
 */
package com.velvara.sdklibrary.http.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AccountGiftListResponse extends BaseResponse {

    /**
     * Null when the response has no data key.
     */
    private List<GiftData> data;

    public List<GiftData> getData() {
        return data;
    }

    public void setData(List<GiftData> data) {
        this.data = data;
    }


    public static class GiftData {

        /**
         * Unlike AccountReceivedGiftListResponse, the id here is an int, so a non-numeric value in
         * type_id would not parse into it.
         */
        private int type_id;
        private String type_name;
        private String explain;
        /**
         * Stays 0 when the key is absent.
         */
        private int received;

        @JSONField(name = "type_id")
        public int getGiftId() {
            return type_id;
        }

        @JSONField(name = "type_id")
        public void setGiftId(int type_id) {
            this.type_id = type_id;
        }

        @JSONField(name = "type_name")
        public String getGiftName() {
            return type_name;
        }

        @JSONField(name = "type_name")
        public void setGiftName(String type_name) {
            this.type_name = type_name;
        }

        @JSONField(name = "explain")
        public String getDescription() {
            return explain;
        }

        @JSONField(name = "explain")
        public void setDescription(String explain) {
            this.explain = explain;
        }

        @JSONField(name = "received")
        public int getReceived() {
            return received;
        }

        @JSONField(name = "received")
        public void setReceived(int received) {
            this.received = received;
        }
    }
}
