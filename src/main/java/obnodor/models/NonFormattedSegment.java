/*
 * Plain-text segment: print passes the text through unchanged, and replace removes the bold start
 * and end markers instead of turning them into formatting. Instances come only from newInstance
 * because the constructor is private.
 */
package obnodor.models;

/**
 * Plain text, for generic text printers: no control bytes; bold markers are removed.
 */
public class NonFormattedSegment extends FormattedSegment {

    private NonFormattedSegment(PrinterFont font) {
        super(font);
    }

    public static NonFormattedSegment newInstance(PrinterFont font) {
        return new NonFormattedSegment(font);
    }

    @Override
    public String print(String text) {
        if (text == null) {
            throw new IllegalArgumentException("Text null.");
        }
        return text;
    }

    @Override
    public String replace(String text, BoldLimiters boldLimiters) {
        if (text == null) {
            throw new IllegalArgumentException("Text null.");
        }
        return text.replace(boldLimiters.getStart(), "").replace(boldLimiters.getEnd(), "");
    }

}
