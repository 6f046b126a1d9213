/*
 * Sends a string body to a URL with an HTTP POST and returns the response body as text. test opens
 * the connection, writes and closes the request body, then hands the connection to readContents,
 * which joins the response lines; any failure yields null, and an opened connection is
 * disconnected in every case.
 */
package com.torrelor.mobile.pay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Payutil {
    //应该是post请求

    public static String test(final String urlStr, final String params) {


        URL url = null;
        HttpURLConnection con = null;
        String resp = null;
        try {
            url = new URL(urlStr);
            con = (HttpURLConnection) url.openConnection();
            // The header says text/html whatever params holds, and params is encoded with the
            // platform default charset.
            con.setRequestProperty("content-type", "text/html");
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.getOutputStream().write(params.getBytes());
            con.getOutputStream().flush();
            con.getOutputStream().close();
            // The status code is requested but not checked; an error status makes getInputStream
            // throw in readContents, which then returns null.
            con.getResponseCode();
            resp = readContents(con);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return resp;
    }

    /**
     * 读取http请求返回的内容
     *
     * @param con
     * @return
     * @throws IOException
     */
    private static String readContents(HttpURLConnection con) throws IOException {
        BufferedReader reader = null;
        String lines = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    con.getInputStream()));
            StringBuffer temp = new StringBuffer();
            // Lines are appended without separators, so a body with lines "a" and "b" comes back
            // as "ab".
            String line = reader.readLine();
            while (line != null) {
                temp.append(line);
                line = reader.readLine();
            }
            lines = temp.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return lines;
    }


}
