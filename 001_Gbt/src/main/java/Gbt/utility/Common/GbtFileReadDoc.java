package Gbt.utility.Common;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hwpf.extractor.WordExtractor;

/**
 * Reads the text of an older Word (.doc) document, such as a firmware release note. An
 * unreadable file gives no lines.
 */
public final class GbtFileReadDoc {

    private GbtFileReadDoc() {
    }

    public static final List<String> getReadList(final String path) {
        return new ArrayList<>(Arrays.asList(getReadText(path).split("\\r?\\n")));
    }

    public static final String getReadText(final String path) {
        try (WordExtractor extractor = new WordExtractor(new FileInputStream(path))) {
            return extractor.getText();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
