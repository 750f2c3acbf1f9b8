// Stand-in for the lite-http client, written from this app's calls: marks a bean whose fields
// become the query parameters of a request.
package com.litesuits.http.request.param;

public interface HttpParamModel {
}
