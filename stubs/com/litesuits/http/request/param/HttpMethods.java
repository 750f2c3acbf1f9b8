// Stand-in for the lite-http client, written from this app's calls: the request method (GET by default).
package com.litesuits.http.request.param;

public enum HttpMethods {
    Get, Post
}
