/*
 * Phone-binding result that carries only the base state and msg.
 */
package com.velvara.sdklibrary.http.response;

public class BindPhoneNumberResponse extends BaseResponse {
}
