/*
 * Base for response parsers: a subclass implements parse, and getJsonType lets it branch on
 * whether the body is a JSON object.
 */
package com.velvara.sdklibrary.http.parser;

/**
 * Turns a response body into T.
 */
public abstract class BaseParser<T> {

    public enum JsonType {
        BaseParserJSONObject, BaseParserString
    }

    public abstract T parse(String json);

    /**
     * Tells a JSON object from any other text by its first non-blank character.
     */
    protected JsonType getJsonType(String json) {
        // null is treated as empty text, so it is classed as BaseParserString instead of throwing;
        // a body starting with [ is also BaseParserString.
        String text = json == null ? "" : json.trim();
        if (text.startsWith("{")) {
            return JsonType.BaseParserJSONObject;
        }
        return JsonType.BaseParserString;
    }
}
