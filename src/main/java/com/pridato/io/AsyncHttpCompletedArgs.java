package com.pridato.io;

/**
 * Result of an AsyncHttp request: the fields of com.pridato.fotmob.data.AsyncHttpCompletedArgs
 * (HttpCode, data, Url, Etag, error).
 */
public class AsyncHttpCompletedArgs extends com.pridato.fotmob.data.AsyncHttpCompletedArgs {
}
