package com.velvara.sdklibrary.http.parser;

/**
 * Turns a response body into T.
 */
public abstract class BaseParser<T> {

    public enum JsonType {
        BaseParserJSONObject, BaseParserJSONArray, BaseParserString
    }

    public abstract T parse(String json);

    /**
     * Tells a JSON object or array from any other text by its first non-blank character.
     */
    protected JsonType getJsonType(String json) {
        String text = json == null ? "" : json.trim();
        if (text.startsWith("{")) {
            return JsonType.BaseParserJSONObject;
        }
        if (text.startsWith("[")) {
            return JsonType.BaseParserJSONArray;
        }
        return JsonType.BaseParserString;
    }
}
