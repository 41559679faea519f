/*
 * Carries the HTTP status, body, URL, ETag and error of a finished request.
 */
package com.pridato.fotmob.data;

public class AsyncHttpCompletedArgs {
    public int HttpCode;
    public String data;
    public String Url;
    public String Etag;
    public Exception error;
}
