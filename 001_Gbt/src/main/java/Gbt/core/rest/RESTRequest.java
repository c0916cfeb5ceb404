package Gbt.core.rest;

import Gbt.core.jsonapi.AbstractJSONPOJO;
import Gbt.utility.rest.models.AMIRestSessionData;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.Cookie;

/**
 * @Class Name RESTRequest.java
 * @Purpose RESTRequest is being extended by each type of REST request and procided the way to combine the rest message
 *          For example: POST REST request only need hostname, port, POST http method and input data.
 */
public abstract class RESTRequest {
    /**
     * Header name under which setCookies stores the session's CSRF token.
     */
    private final static String CSRF_TOKEN_KEY = "x-csrftoken";
    
    protected RESTProtocolHeaders   protocolHeader;
    protected String                hostname;
    protected int                   port;
    protected RESTHttpMethods       httpMethods;
    protected String                contentType;
    protected Map<String, String>   queryPair;
    protected Map<String, Object>   formData;
    protected Object                rawJsonData;
    protected Map<String, Cookie>   cookies;
    protected Map<String, String>   headers;
    
    /**
     * @MethodName RESTRequest
     * @param builder
     *          Need to be implemented by the concrete class 
     * 
     * @Purpose RESTRequest constructor doing real action to storage data in to the corresponding data member
     */
    protected <T extends Builder<T>> RESTRequest(final Builder<T> builder) {
        protocolHeader = builder.protocolHeader;
        hostname       = builder.hostname;
        port           = builder.port;
        httpMethods    = builder.httpMethods;
        contentType    = builder.contentType;
        queryPair      = builder.queryPair;
        headers        = builder.headers;
        formData       = builder.formData;
        rawJsonData    = builder.rawJsonData;
        cookies        = builder.cookies;
    }
    
    /**
     * Self-referencing type parameter: each concrete builder returns itself from getThis(), so
     * chained setters keep the subclass type and its extra setters.
     */
    public static abstract class Builder<T extends Builder<T>> {
        /**
         * Protocol defaults to HTTPS. Port defaults to 0 and the other scalar fields to null until
         * set.
         */
        private RESTProtocolHeaders         protocolHeader = RESTProtocolHeaders.HTTPS;
        private String                      hostname;
        private int                         port;
        private RESTHttpMethods             httpMethods;
        private String                      contentType;
        private final Map<String, String>   queryPair = new HashMap<>();
        private final Map<String, String>   headers   = new HashMap<>();
        private final Map<String, Object>   formData  = new HashMap<>();
        private Object                      rawJsonData;
        private final Map<String, Cookie>   cookies   = new HashMap<>();
        
        protected abstract T getThis();
        public abstract RESTRequest build();
        
        /**
         * @MethodName setProtocolHeader
         * @param protocolHeader
         *          default is HTTPS
         * @Return return builder itself
         */
        public T setProtocolHeader(final RESTProtocolHeaders protocolHeader) {
            this.protocolHeader = protocolHeader;
            return getThis();
        }
        
        /**
         * @MethodName setHostname
         * @param hostname
         *          REST server ipv4(or ipv6) address
         * @Return return builder itself
         */
        public T setHostname(final String hostname) {
           this.hostname = hostname;
           return getThis();
        }
        
        /**
         * @MethodName setPort
         * @param port
         *          REST server rest port
         * @Return return builder itself
         */
        public T setPort(final int port) {
            this.port = port;
            return getThis();
        }
        
        /**
         * @MethodName setHttpMethods
         * @param httpMethods
         *          REST request http method
         * @Return return builder itself
         */
        public T setHttpMethods(final RESTHttpMethods httpMethods) {
            this.httpMethods = httpMethods;
            return getThis();
        }
        
        /**
         * @MethodName setContentType
         * @param contentType
         *          REST request content type
         * @Return return builder itself
         */
        public T setContentType(final String contentType) {
            this.contentType = contentType;
            return getThis();
        }
        
        /**
         * @MethodName setQueryPair
         * @param name
         *          query pair parameter name
         * @param value
         *          query pair parameter value.
         * @Return return builder itself
         */
        public T setQueryPair(final String name, final String value) {
            // A null or blank name or value is silently ignored and does not throw. A repeated
            // name overwrites the earlier value.
            if(!isValidString(name)){
                return getThis();
            }
            
            if(!isValidString(value)){
                return getThis();
            }
            
            queryPair.put(name, value);
            return getThis();
        }
        
        /**
         * @MethodName setQueryPair
         * @param queryPair
         *          query pair parameter key name and value.
         * @Return return builder itself
         */
        public T setQueryPair(final Map<String, String> queryPair) {
            // The bulk form skips the blank-string checks, so blank keys or values from the given
            // map are kept.
            this.queryPair.putAll(queryPair);
            return getThis();
        }
        
        /**
         * @MethodName setHeaders
         * @param name
         *          REST request headers key
         * @param value
         *          REST request headers value.
         * @Return return builder itself
         */
        public T setHeaders(final String name, final String value) {
            if(!isValidString(name)){
                return getThis();
            }
            
            if(!isValidString(value)){
                return getThis();
            }
            
            headers.put(name, value);
            return getThis();
        }
        
        /**
         * @MethodName setHeaders
         * @param headers
         *          REST request headers key and value.
         * @Return return builder itself
         */
        public T setHeaders(final Map<String, String> headers) {
            // No validation here, unlike the single-pair form. Existing keys, including the CSRF
            // header, are overwritten.
            this.headers.putAll(headers);
            return getThis();
        }
        
        /**
         * @MethodName setFormData
         * @param key
         *          REST request POST form data key
         * @param data
         *          REST request POST form data value.
         * @Return return builder itself
         */
        public T setFormData(final String key, final Object data) {
            if(!isValidString(key))   return getThis();
            // A null value is dropped, so a key can never map to null through this setter.
            if(data == null) return getThis();
            
            formData.put(key, data);
            return getThis();
        }
        
        /**
         * @MethodName setFormData
         * @param formData
         *          REST request POST form data key and value
         * @Return return builder itself
         */
        public T setFormData(final Map<String, Object> formData) {
            this.formData.putAll(formData);
            return getThis();
        }
        
        
        /**
         * @MethodName setRawJsonData
         * @param rawJsonData
         *          REST request Request Body POST JSON data
         * @Return return builder itself
         */
        public T setRawJsonData(final Object rawJsonData) {
            this.rawJsonData = rawJsonData;
            return getThis();
        }
        
        /**
         * @MethodName setCookies
         * @param sessionData
         *          session data providing the CSRF token header and the cookies
         * @Return return builder itself
         */
        public T setCookies(final AMIRestSessionData sessionData) {
            // A null session leaves headers and cookies unchanged. Otherwise the token replaces
            // any earlier x-csrftoken header, and the cookies are merged by name.
            if(sessionData == null) return getThis();
            headers.put(CSRF_TOKEN_KEY, sessionData.getCSRFToken());
            cookies.putAll(sessionData.getCookies());
            return getThis();
        }
    }
    
    /**
     * @MethodName getRestURI
     * @return REST request URI
     */
    public abstract String getRestURI();
    
    /**
     * @MethodName getHostname
     * @return hostname
     */
    public String getHostname() {
        return hostname;
    }
    
    /**
     * @MethodName getHttpMethod
     * @return RESTHttpMethods
     */
    public RESTHttpMethods getHttpMethod(){
        return httpMethods;
    }
    
    /**
     * @MethodName getContentType
     * @return content type
     */
    public String getContentType(){
        return contentType;
    }
    
    /**
     * @MethodName setRawJsonAsFormData
     * @param inputData
     * @return the request itself
     * 
     * @purpose Some OpenSMI Rest APIs need raw json data as POST http method form data so this method will be used in this case
     */
    public final RESTRequest setRawJsonAsFormData(final AbstractJSONPOJO inputData) {
        // Annotated values from the POJO are merged into formData. Same-named keys overwrite
        // earlier form fields, and null values are not added.
        formData.putAll(inputData.parserToFormData());
        return this;
    }
    
    /**
     * @MethodName setRawJsonAsFormData
     * @param inputData
     * @param allowTag
     *              JsonProperty annotation value,
     * @return the request itself
     * 
     * @purpose Some OpenSMI Rest APIs need raw json data as POST http method form data so this method will be used in this case
     */
    public final RESTRequest setRawJsonAsFormData(final AbstractJSONPOJO inputData, final String allowTag) {
        // Adds at most the one property whose annotation value equals allowTag. Nothing is added
        // when none matches or its value is null.
        formData.putAll(inputData.parserToFormData(allowTag));
        return this;
    }
    
    
    /**
     * Entry point for a RESTRequestImpl builder.
     */
    public static final RESTRequestImpl.Builder create() {
        return new RESTRequestImpl.Builder();
    }
    
    /**
     * Whitespace-only strings count as invalid, e.g. "  " is rejected.
     */
    private final static boolean isValidString(final String arg){
        if(arg == null)  return false;
        if(arg.trim().isEmpty())  return false;
        return true;
    }
    
    /**
     * These getters return the live maps. Changes made by callers alter the request.
     */
    public Map<String, String> getQueryPair() {
        return queryPair;
    }
    
    public Map<String, String> getHeaders() {
        return headers;
    }
    
    public Map<String, Object> getFormData() {
        return formData;
    }
    
    public Object getRawJsonData() {
        return rawJsonData;
    }
    
    public Map<String, Cookie> getCookies() {
        return cookies;
    }
    
}
