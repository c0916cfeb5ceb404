/*
 * Keeps one lazily made instance that owns one ObjectMapper and routes every JSON read, write,
 * tree and pretty print through it, so all callers share the same inclusion and unknown-property
 * settings. Reads and writes pass IOException to their caller; the pretty printer instead turns a
 * failure into a small error object.
 */
package Gbt.core.jsonapi;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The one Jackson mapper of the utility: pretty printing, JSON files and trees. The sister of
 * {@link AbstractJSONPOJO}.
 */
public final class JacksonCommonUtil {

    /**
     * volatile so the double-checked locking in getUtil never hands out a half-built instance.
     */
    private static volatile JacksonCommonUtil util;

    /**
     * Null fields are left out: the web server stores these documents, and a null "_id" would be
     * kept as a value.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Private, so getUtil is the only way in.
     */
    private JacksonCommonUtil() {
    }

    public static JacksonCommonUtil getUtil() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each making one.
        if (util == null) {
            synchronized (JacksonCommonUtil.class) {
                if (util == null) {
                    util = new JacksonCommonUtil();
                }
            }
        }
        return util;
    }

    /**
     * Never falls back to toString(): {@link AbstractJSONPOJO#toString()} calls this method.
     */
    public String getPrettyPrintString(Object obj) {
        try {
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(obj);
        } catch (JsonProcessingException jpe) {
            // getOriginalMessage leaves out the location details that getMessage appends.
            return "{ \"error\" : \"" + jpe.getOriginalMessage() + "\" }";
        }
    }

    public TypeFactory getTypeFactory() {
        return mapper.getTypeFactory();
    }

    public <T> T readJSONFile(File file, Class<T> clazz) throws IOException {
        // Properties in the file that the class does not have are ignored rather than failing the
        // read, as the mapper is configured.
        return mapper.readValue(file, clazz);
    }

    public <T> T readJSONFile(File file, JavaType type) throws IOException {
        // For generic targets built with getTypeFactory, such as a list of a given element type.
        return mapper.readValue(file, type);
    }

    public <T> List<T> readJSONArrayFile(File file, CollectionType type) throws IOException {
        // Each element is read as the collection type's content type; an empty JSON array gives an
        // empty list.
        return mapper.readValue(file, type);
    }

    public void writeJSONFile(File file, Object obj) throws IOException {
        // Writes the same pretty printed form as getPrettyPrintString, but here a failure is
        // thrown instead of returned as text.
        mapper.writerWithDefaultPrettyPrinter().writeValue(file, obj);
    }

    public JsonNode readRootNode(InputStream in) throws IOException {
        return mapper.readTree(in);
    }

    public JsonNode readRootNode(String json) throws IOException {
        return mapper.readTree(json);
    }

    public JsonNode readRootNode(Object obj) {
        // valueToTree converts in memory, with no JSON text in between.
        return mapper.valueToTree(obj);
    }

    public <T> T jsonNodeToPojo(JsonNode node, Class<T> clazz) throws JsonProcessingException {
        // Ignores unknown fields just as readJSONFile does, and throws JsonProcessingException
        // when the node does not fit clazz.
        return mapper.treeToValue(node, clazz);
    }
}
