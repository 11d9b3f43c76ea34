/*
 * Holds one request's outcome: the status code, a success or error body stream, or the thrown
 * exception.
 */
package com.common.lib.http;

import java.io.InputStream;

/**
 * @Description:http 响应类
 */
public class HttpResponse {
    public int responseCode;
    /**
     * 输入流
     */
    public InputStream inputStream;
    /**
     * 异常信息
     */
    public InputStream errorStream;
    /**
     * 异常类
     */
    public Exception exception;
}
