/*
 * Turns a Volley error into a short Chinese message. With an HTTP response attached, the status
 * code picks a fixed message, and codes not listed get a message that includes the number. Without
 * a response, the error's message text is matched by exception class prefix. A null error yields
 * "OK!".
 */
package com.oblazo.kernel.network;

import com.android.volley.VolleyError;

public class VolleyErrorMsg {
    public static String getMessage(VolleyError error) {
        String msg;
        if (error != null) {
            // When a response is attached, only its status code decides the text.
            if (error.networkResponse != null) {
                switch (error.networkResponse.statusCode) {
                    case 400: {
                        msg = "服务器请求无效";
                        break;
                    }
                    case 403: {
                        msg = "服务器禁止访问";
                        break;
                    }
                    case 404: {
                        msg = "HTTP请求无法找到";
                        break;
                    }
                    case 500: {
                        msg = "服务器内部错误";
                        break;
                    }
                    case 502: {
                        msg = "网关错误";
                        break;
                    }
                    // Unlisted codes fall through here; for example 503 gives the generic failure
                    // text ending in 503.
                    default: {
                        msg = "请求失败，错误代码为:" + error.networkResponse.statusCode;
                    }
                }
            } else {
                // A message that matches none of the prefixes below is returned unchanged.
                msg = error.getMessage();
                // A null message gets the same timeout text as a connection failure.
                if (msg == null) {
                    msg = "网络请求超时";
                } else if (msg.startsWith("java.net.ConnectException:")) {
                    msg = "网络请求超时";
                } else if (msg.startsWith("java.lang.RuntimeException:")) {
                    msg = "错误的URL地址";
                } else if (msg.startsWith("java.net.UnknownHostException:")) {
                    msg = "无法找到主机";
                } else if (msg.startsWith("java.lang.IllegalArgumentException:")) {
                    msg = "不正确的请求参数";
                } else if (msg.startsWith("java.net.SocketException:")) {
                    msg = "网络连接失败";
                }
            }
        } else {
            // A null error is not treated as a failure.
            msg = "OK!";
        }
        return msg;
    }
}
