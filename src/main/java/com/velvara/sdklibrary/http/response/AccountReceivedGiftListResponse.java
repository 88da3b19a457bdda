/*
 * Response holding a list of gift entries received by an account, each with an id, name,
 * explanation, uid and code, all kept as strings. @JSONField sits only on the setters, so parsing
 * reads type_id, type_name, explain and code, while fastjson writing JSON would use the getter
 * names giftId, giftName, description and activationCode.
 */
package com.velvara.sdklibrary.http.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AccountReceivedGiftListResponse extends BaseResponse {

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
        private String type_id;//&nbsp;&nbsp;礼包ID
        private String type_name;//&nbsp;&nbsp;礼包名
        private String explain;//&nbsp;&nbsp;礼包说明
        /**
         * No annotation is needed because the property name uid matches the JSON key.
         */
        private String uid;
        private String code;//&nbsp;&nbsp;激活码

        /**
         * Not annotated, so on serialisation this value goes out as giftId, not type_id.
         */
        public String getGiftId() {
            return type_id;
        }

        @JSONField(name = "type_id")
        public void setGiftId(String type_id) {
            this.type_id = type_id;
        }

        public String getGiftName() {
            return type_name;
        }

        @JSONField(name = "type_name")
        public void setGiftName(String type_name) {
            this.type_name = type_name;
        }

        public String getDescription() {
            return explain;
        }

        @JSONField(name = "explain")
        public void setDescription(String explain) {
            this.explain = explain;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Not annotated, so on serialisation this value goes out as activationCode, not code.
         */
        public String getActivationCode() {
            return code;
        }

        @JSONField(name = "code")
        public void setActivationCode(String code) {
            this.code = code;
        }
    }
}
