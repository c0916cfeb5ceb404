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
        final String text = getReadText(path);
        if (text.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(text.split("\\r?\\n")));
    }

    public static final String getReadText(final String path) {
        try (FileInputStream in = new FileInputStream(path);
                WordExtractor extractor = new WordExtractor(in)) {
            return extractor.getText();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
