/*
 * Common base that gives every response type, including ErrorEntity and InitInfo, the state and
 * msg fields.
 */
package com.velvara.sdklibrary.http.response;

public class BaseResponse {

    private String state;
    private String msg;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass prints as, for example,
        // LoginResponse{state=..., msg=...}, without its own fields.
        return getClass().getSimpleName() + "{state=" + state + ", msg=" + msg + "}";
    }
}
