/*
 * Sends two kinds of requests through fields a and b, which the constructor builds once and every
 * call then reuses. The first method posts a JSON string to a URL and wraps the reply in a c_2.
 * That c_2 holds the reply's headers as a map, the body (only on code 200), the code, and the
 * value of e(). The second method fetches a URL with field b and streams the body into a
 * caller-given sink. Any failure there is rethrown as a RuntimeException.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.i;

import com.bytedance.sdk.component.a.b.aa;
import com.bytedance.sdk.component.a.b.r_2;
import com.bytedance.sdk.component.a.b.u_2;
import com.bytedance.sdk.component.a.b.v_2;
import com.bytedance.sdk.component.a.b.y_2;
import com.bytedance.sdk.component.a.b.z_2;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class a_2 implements b_2 {

    protected v_2 a; // httpclient for normal request
    protected v_2 b; // httpclient for long request

    public a_2() {
        // Field a gets 10 seconds for all three settings, while b gets 10, 30 and 30; only the
        // download uses b.
        a = new v_2.a_2().a(10, TimeUnit.SECONDS)
                .b(10, TimeUnit.SECONDS).c(10, TimeUnit.SECONDS).a();
        b = new v_2.a_2().a(10, TimeUnit.SECONDS)
                .b(30, TimeUnit.SECONDS).c(30, TimeUnit.SECONDS).a();
    }

    @Override
    public c_2 a(String url, String jsonParams)
            throws Exception {
        z_2 body = z_2.a(u_2.a("application/json; charset=utf-8"), jsonParams);
        y_2 request = new y_2.a_2().a(url).a(body).d();
        aa response = a.a(request).a();
        // The body is read only when the code is 200; any other code yields a null body next to
        // the code.
        return new c_2(a(response.g()),
                response.c() == 200 ? response.h().f() : null, response.c(),
                response.e());

    }

    @Override
    public void a(String url, long range, com.bytedance.sdk.openadsdk.preload.geckox.buffer.a.b_2 outputSink) throws Exception {
        int code = 0;
        BufferedInputStream bin = null;

        try {
            y_2 request = new y_2.a_2().a().a(url).d();
            aa response = b.a(request).a();
            code = response.c();
            // The stream is wrapped before the status check, so the finally block closes it on the
            // non-200 path too.
            bin = new BufferedInputStream(response.h().c());
            // Only a 200 answer is the file; any other status fails the download.
            if (code != 200) {
                throw new Exception("status " + code);
            }
            // Copies in 2048-byte chunks until read returns -1, writing exactly len bytes each
            // time, so a short last chunk is not padded.
            byte[] buffer = new byte[2048];
            int len = 0;

            while ((len = bin.read(buffer, 0, buffer.length)) != -1) {
                outputSink.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // Every failure, including a non-200 code, surfaces here with the code (still 0 if no
            // response was read) and the URL.
            throw new RuntimeException("downloadFile failed, code: " + code + ", url:" + url + ", caused by:" + e.getMessage(), e);
        } finally {
            com.bytedance.sdk.openadsdk.preload.geckox.utils.b_2.a(bin);
        }
    }

    /**
     * Returns null for null headers. Otherwise each name from b() maps to a(name), so a repeated
     * name keeps a single entry.
     */
    private Map<String, String> a(r_2 headers) {
        if (headers == null) {
            return null;
        } else {
            Map<String, String> map = new HashMap();
            Iterator it = headers.b().iterator();

            while (it.hasNext()) {
                String name = (String) it.next();
                map.put(name, headers.a(name));
            }

            return map;
        }
    }

}
