package Gbt.utility.Common;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Reads the text of a PDF document, such as a firmware release note. An unreadable file gives no
 * lines.
 */
public final class GbtFileReadPDF {

    private GbtFileReadPDF() {
    }

    public static final List<String> getReadList(final String path) {
        final String text = getReadText(path);
        if (text.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(text.split("\\r?\\n")));
    }

    public static final String getReadText(final String path) {
        try (PDDocument document = PDDocument.load(new File(path))) {
            return new PDFTextStripper().getText(document);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }
}
