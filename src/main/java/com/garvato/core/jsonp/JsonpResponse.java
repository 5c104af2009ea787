package com.garvato.core.jsonp;

/**
 * Base of the typed JSONP responses that EntJSONPManager maps a request class or a channel and type
 * pair to.
 */
public abstract class JsonpResponse {
}
