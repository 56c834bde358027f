package com.velviro.retrofitrxjavalibrary.http.bean;

/**
 * ApiService 接口统一的返回结构（由 Gson 按字段名解析）：
 * <pre>
 * {"code": 1, "result": ...}
 * </pre>
 * code：1 成功，0 失败（code error），-1 session 失效（先重新登录再重发一次请求，见 RxUtil），
 * 其它值为各接口自己的业务码（如 2、3、4），交给 BaseObserver.onOtherCode；
 * result：接口的数据，类型即 T。与 Volley 接口的 code/result 约定相同。
 */
public class JsonResultModel<T> {

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = 0;
    public static final int CODE_SESSION_DEAD = -1;

    private int code;
    private T result;

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }
}
