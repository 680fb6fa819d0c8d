/*
 * Fetches the update descriptor from ScopeHelper.getUpdateUrl() on an AsyncTask and reports a
 * newer version to a listener on the main thread. doInBackground runs a plain HTTP GET and returns
 * the body as text, or null on a non-200 status or an I/O error. onPostExecute parses the body as
 * JSON with code, url, desc and version fields, and calls the listener only when code is above the
 * installed version code.
 */
package com.ss.berris.updates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.ss.berris.helper.ScopeHelper;
import com.ss.common.Logger;
import com.ss.common.util.VersionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import constants.UrlConstants;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

class UpdateFetcher {

    /**
     * The anonymous task keeps the context until it finishes; lint's static-field-leak warning is
     * suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    void checkForUpdates(final Context context, final UpdateListener listener) {
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected void onPostExecute(String s) {
                handleResult(s);
            }

            protected String fetch(String... urls) {
                HttpClient client = new DefaultHttpClient();
                // Only the first URL passed to execute is used.
                HttpGet httpGet = new HttpGet(urls[0]);

                String json = null;
                try {
                    HttpResponse response = client.execute(httpGet);
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        response.getEntity().writeTo(out);
                        // The bytes are decoded with the platform default charset.
                        json = out.toString();
                        out.close();

                    } else {
                        // The entity is closed and the status turned into an IOException, which
                        // the catch below swallows, so the method returns null.
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }
                } catch (ClientProtocolException pe) {
                } catch (IOException e) {

                }
                return json;
            }

            protected void handleResult(String s) {
                super.onPostExecute(s);

                Logger.d("UpdateImpl", s);
                // A null body or a missing field throws here and is caught below, so a failed
                // fetch reports nothing.
                try {
                    JSONObject object = new JSONObject(s);
                    int code = object.getInt("code");

                    // For example, a reply code of 43 against installed 42 notifies; 42 or lower
                    // is ignored.
                    if (code > VersionInfo.getCurrentVersionCode().intValue()) {
                        String url = object.getString("url");
                        // Falls back to the store page of this app
                        if(url.isEmpty()) url = UrlConstants.INSTANCE.prefix() + context.getPackageName();

                        String desc = object.getString("desc");

                        listener.onUpdateAvailable(object.getString("version"), code, desc, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(String... urls) {
                return fetch(urls);
            }
        };
        // The request runs off the main thread, and the listener is called later from
        // onPostExecute.
        task.execute(ScopeHelper.getUpdateUrl());
    }

    interface UpdateListener {
        void onUpdateAvailable(String version, int code, String desc, String url);
    }
}
