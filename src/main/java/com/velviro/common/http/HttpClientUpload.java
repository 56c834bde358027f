/*
 * Uploads files as a blocking multipart/form-data POST through OkHttp and returns the response
 * body as a string. uploadFile does the work: it adds the params as text fields, then one file
 * part per path under the same field name fileKey, each holding the file's whole contents read by
 * noCompressImage. The URL passes through ServerAddress.rewrite and the session cookie comes from
 * BaseApplication.addSessionCookie; the other upload methods forward to uploadFile.
 */
package com.velviro.common.http;

import com.velviro.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

/**
 * 文件上传（multipart/form-data，同步，在调用者的后台线程执行）：params 为文本字段，
 * 每个文件是一个名为 fileKey 的文件字段（filename 为文件名），返回响应正文。
 * 请求带上 JSESSIONID cookie。
 */
public class HttpClientUpload {

    /**
     * Every file part is sent with this generic binary type, whatever the file's real format.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    /**
     * One client shared by all uploads, so they reuse its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 上传多个文件
     */
    public static String uploadFile(String url, List<String> filePaths, Map<String, String> params, String fileKey) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        for (String path : filePaths) {
            File file = new File(path);
            // The part's filename is the last path segment, e.g. "/a/b/p.jpg" is sent as "p.jpg";
            // an empty list sends only the text fields.
            builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(FILE_TYPE, noCompressImage(path)));
        }
        Map<String, String> headers = new HashMap<String, String>();
        BaseApplication.getInstance().addSessionCookie(headers);
        Request request = new Request.Builder().url(ServerAddress.rewrite(url)).headers(Headers.of(headers))
                .post(builder.build()).build();
        // execute() blocks until the response arrives and throws IOException on network failure;
        // an HTTP error status returns normally, so that body is returned like a success.
        Response response = client.newCall(request).execute();
        try {
            return response.body().string();
        } finally {
            // Closing in finally releases the connection even when reading the body throws.
            response.close();
        }
    }

    /**
     * 上传裁剪后的头像
     */
    public static String uploadFileByCrop(String url, List<String> filePaths, Map<String, String> params, String fileKey) throws IOException {
        return uploadFile(url, filePaths, params, fileKey);
    }

    /**
     * 上传单个文件
     */
    public static String uploadFileSingle(String url, String filePath, Map<String, String> params, String fileKey) throws IOException {
        return uploadFile(url, Collections.singletonList(filePath), params, fileKey);
    }

    /**
     * 读取文件原始字节（不压缩）
     */
    public static byte[] noCompressImage(String path) throws IOException {
        BufferedSource source = Okio.buffer(Okio.source(new File(path)));
        try {
            return source.readByteArray();
        } finally {
            source.close();
        }
    }
}
