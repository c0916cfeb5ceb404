package Gbt.utility.Common;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Reads the text of a Word (.docx) document, such as a firmware release note. Table cells keep
 * their tab separators; an unreadable file gives no lines.
 */
public final class GbtFileReadDocx {

    private GbtFileReadDocx() {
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
                XWPFWordExtractor extractor = new XWPFWordExtractor(new XWPFDocument(in))) {
            return extractor.getText();
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
