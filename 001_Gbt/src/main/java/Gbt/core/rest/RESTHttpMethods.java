package Gbt.core.rest;

/**
 * HTTP methods of the REST requests; the name is sent as the method.
 */
public enum RESTHttpMethods {
    GET, POST, PUT, DELETE, PATCH
}
