// Stand-in for the push SDK's HTTP client helper (obfuscated names kept): nyx(params) makes a client,
// bpn.nza(request) executes a request. Built on Apache HttpClient.
package com.push.duowan.mobile.httpservice;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class bpl {
    public static bpn nyx(HttpParams params) {
        return new bpn(params);
    }

    public static class bpn extends DefaultHttpClient {
        public bpn(HttpParams params) {
            super(params);
        }

        public HttpResponse nza(HttpUriRequest request) throws IOException {
            return execute(request);
        }
    }
}
