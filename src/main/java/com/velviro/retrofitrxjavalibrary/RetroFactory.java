/*
 * Holds one process-wide Retrofit, built by init, whose OkHttp client passes every outgoing URL
 * through ServerAddress.rewrite before sending. It hands out service proxies through create and
 * keeps a settable RetryLoginI that RxUtil reads when a response reports a dead session. init must
 * run before getInstance is used, because getInstance returns null until then. Calling init again
 * replaces the instance and drops any RetryLoginI set on the old one.
 */
package com.velviro.retrofitrxjavalibrary;

import com.velviro.common.http.ServerAddress;
import com.velviro.retrofitrxjavalibrary.http.bean.RetryLoginI;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 工厂：okhttp + Gson 解析 + RxJava2 适配。应用启动时 init(baseUrl)，
 * 每个请求的地址（包括 @Url 给出的完整地址）发送前都经过 ServerAddress.rewrite。
 */
public class RetroFactory {

    private static RetroFactory instance;

    private final Retrofit retrofit;

    private RetryLoginI retryLoginImpl;

    private RetroFactory(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String url = request.url().toString();
                        String target = ServerAddress.rewrite(url);
                        // The request is rebuilt only when the rewrite changed the string;
                        // otherwise the original request object goes on unchanged.
                        if (!target.equals(url)) {
                            request = request.newBuilder().url(target).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // Retrofit rejects a base URL whose path does not end in "/", so init fails for such a
        // value.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static void init(String baseUrl) {
        instance = new RetroFactory(baseUrl);
    }

    public static RetroFactory getInstance() {
        return instance;
    }

    /**
     * Each call asks Retrofit for a proxy of the service interface; all its requests go through
     * the client above and so get the rewrite.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public RetryLoginI getRetryLoginImpl() {
        return retryLoginImpl;
    }

    public void setRetryLoginImpl(RetryLoginI retryLoginImpl) {
        this.retryLoginImpl = retryLoginImpl;
    }
}
