package Gbt.core.jsonapi;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * @Class Name AbstractJSONPOJO.java
 * @Purpose This is an abstract JSON POJO class is being extended by actual concrete JSON POJO for different 
 *          OpenSMI Rest APIs. All the common methods to invoke usually goes here. This is the {@link JacksonCommonUtil}
 *          class sister.
 */
public abstract class AbstractJSONPOJO {

    /**
     * @MethodName castConcreteJSON
     * @param clazz
     *          type of actual concrete class
     * @return the cast type of the actual concrete class object
     * 
     * @purpose method calling the cast receiving object from class extending this abstract class 
     */
    public final <T extends AbstractJSONPOJO> T castConcreteJSON(final Class<T> clazz) {
        // Matches only the exact runtime class. Passing a superclass or interface of this object
        // returns null, so the cast below cannot fail once the check passes.
        if(getClass() == clazz){
            try {
                return clazz.cast(this);
            } catch(final ClassCastException cce) {
               cce.printStackTrace();
            }
        }
        // Reached whenever the runtime class differs from clazz.
        return null;
    }
    
    /**
     * @MethodName saveAs
     * @param fileName
     *          an absolute path file
     * @return status of output packaging data to JSON file 
     * 
     * @purpose invoke {@link JacksonCommonUtil} class to make destination file and generate data with input data 
     */
    public final boolean saveAs(final File fileName) {
        try {
            // Returns true only when the write completes without an IOException. Other exceptions
            // from the write propagate to the caller.
            JacksonCommonUtil.getUtil().writeJSONFile(fileName, this);
            return true;
        } catch(final IOException ioe) {
            return false;
        }
    }
    
    /**
     * @MethodName parserToFormData
     * @return all the data with JsonProperty annotation value and the corresponding data storage if the input JSON data POJO 
     * 
     * @purpose get all the POJO methods of input class object and use the JsonProperty annotation value as a key, and use 
     *          corresponding method return value as value to represent the JSON data with JsonProperty annotation value 
     *          and data
     */
    public final Map<String, Object> parserToFormData() {
        final Map<String, Object> formDataMap = new HashMap<>();
        // getMethods returns public methods, including inherited ones, in no particular order. The
        // order of the entries collected therefore varies.
        final Method[] methods = getClass().getMethods();
        for(final Method method : methods) {
            if(method.isAnnotationPresent(JsonProperty.class)) {
                String jsonPropertyName = method.getAnnotation(JsonProperty.class).value();
                // A getter is read only when its name contains the annotation value, ignoring
                // case. For example, "getUserName" matches @JsonProperty("userName").
                if(method.getParameterTypes().length == 0
                        && method.getName().toLowerCase().contains(jsonPropertyName.toLowerCase())) {
                    try {
                        Object dataValue = method.invoke(this);
                        // Null values are left out, so an absent key means the getter returned
                        // null.
                        if(dataValue != null) {
                            formDataMap.put(jsonPropertyName, dataValue);
                        }
                    } catch (IllegalAccessException | InvocationTargetException ie) {
                        // A failing getter ends the whole scan. Entries already put stay in the
                        // map, and the remaining getters are not read.
                        break;
                    }
                }
            }
        }
        return formDataMap;
    }
    
    /**
     * @MethodName parserToFormData
     * @param propertyName
     *          JsonProperty annotation value used to select the certain data
     * @return certain input data
     * 
     * @purpose find the specific JsonProperty annotation value to get it's corresponding data
     */
    public final Map<String, Object> parserToFormData(final String propertyName){
        final Map<String, Object> formDataMap = new HashMap<>();
        final Method[] methods = getClass().getMethods();
        for(final Method method : methods) {
            if(method.isAnnotationPresent(JsonProperty.class)) {
                String jsonPropertyName = method.getAnnotation(JsonProperty.class).value();
                if(method.getParameterTypes().length == 0
                        && method.getName().toLowerCase().contains(jsonPropertyName.toLowerCase())) {
                    try {
                        Object dataValue = method.invoke(this);
                        // The match is exact and case-sensitive. Every matching getter is still
                        // invoked, and the map holds at most one entry. It is empty when no
                        // annotation equals propertyName or the value is null.
                        if(dataValue != null && jsonPropertyName.equals(propertyName)) {
                            formDataMap.put(jsonPropertyName, dataValue);
                        }
                    } catch (IllegalAccessException | InvocationTargetException ie) {
                        break;
                    }
                }
            }
        }
        return formDataMap;
    }
    
    /**
     * @MethodName checkFieldsFullNull
     * @return check all the JsonProperty void data method return null or not 
     * 
     * @purpose check all the JsonProperty void data method return null or not to decide this input data has
     *          any information or not
     */
    public final boolean checkFieldsFullNull() {
        // getterCount counts every annotated no-argument method. nullCount counts only those whose name matches and
        // that return null, so an annotated method with a non-matching name makes the result
        // false.
        final Method[] methods = getClass().getMethods();
        int getterCount = 0;
        int nullCount = 0;
        for(final Method method : methods) {
            if (method.isAnnotationPresent(JsonProperty.class) && method.getParameterTypes().length == 0) {
                getterCount++;
                String jsonPropertyName = method.getAnnotation(JsonProperty.class).value();
                if(method.getName().toLowerCase().contains(jsonPropertyName.toLowerCase())) {
                    try {
                        Object dataValue = method.invoke(this);
                        if(dataValue == null) {
                            nullCount++;
                        }
                    } catch (IllegalAccessException | InvocationTargetException ie) {
                        break;
                    }
                }
            }
        }
        // With no annotated methods both counts are 0, so the result is true. After a break the
        // counts cover only the methods scanned so far.
        if(nullCount == getterCount) {
            return true;
        }
        return false;
    }
    
    /**
     * @MethodName parseJavaType
     * @return correspond java type of actual class type
     *  
     * @purpose get correspond java type via {@link JacksonCommonUtil} instance
     */
    public final JavaType parseJavaType() {
        // Built from the runtime class, so a subclass instance yields the subclass type.
        return JacksonCommonUtil.getUtil().getTypeFactory().constructType(getClass());
    }
    
    /**
     * @MethodName parseJsonNode
     * @return JsonNode format of Original or subclass JSON data
     * 
     * @purpose get correspond JsonNode format Original or subclass JSON data via {@link JacksonCommonUtil} instance
     */
    public final JsonNode parseJsonNode() {
        return JacksonCommonUtil.getUtil().readRootNode(this);
    }
    
    @Override
    public String toString() {
        return JacksonCommonUtil.getUtil().getPrettyPrintString(this);
    }
}
