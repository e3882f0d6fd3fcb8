package com.jd.common.filter;

/**
 * Mutable holder shared with FilterHandler hooks around a filtered call, carrying its key, the
 * handler argument string, the call arguments and the call's result.
 */
public class FilterContext {
    private String key;
    private String handlerArgs;
    private Object[] methodArgs;
    private Object methodResult;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHandlerArgs() {
        return handlerArgs;
    }

    public void setHandlerArgs(String handlerArgs) {
        this.handlerArgs = handlerArgs;
    }

    public Object[] getMethodArgs() {
        return methodArgs;
    }

    public void setMethodArgs(Object[] methodArgs) {
        this.methodArgs = methodArgs;
    }

    public Object getMethodResult() {
        return methodResult;
    }

    public void setMethodResult(Object methodResult) {
        this.methodResult = methodResult;
    }

}
