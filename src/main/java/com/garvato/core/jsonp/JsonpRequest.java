package com.garvato.core.jsonp;

/**
 * A JSONP message: the path on the server it goes to or comes from.
 */
public interface JsonpRequest {
    String getUri();
}
