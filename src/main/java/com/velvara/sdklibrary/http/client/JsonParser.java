/*
 * Parses a JSON string into an instance of the bean class given at construction, using fastjson.
 * Only when getJsonType reports BaseParserJSONObject is parsing done; any other result makes parse
 * return null.
 */
package com.velvara.sdklibrary.http.client;

import com.alibaba.fastjson.JSON;
import com.velvara.sdklibrary.http.parser.BaseParser;

public class JsonParser<T> extends BaseParser<T> {

    private Class<T> beanClass;

    public JsonParser(Class<T> beanClass) {
        this.beanClass = beanClass;
    }

    @Override
    public T parse(String json) {
        T t = null;
        switch (getJsonType(json)) {
            case BaseParserJSONObject:
                t = JSON.parseObject(json, beanClass);
                break;
            default:
                break;
        }
        return t;
    }
}
