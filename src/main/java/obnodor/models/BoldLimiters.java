package obnodor.models;

/**
 * Bold start and end markers, put into the receipt text and replaced by the printer's commands in
 * FormattedSegment.replace. Every instance gives the same markers, since one instance
 * inserts them and another replaces them. Each is a single ASCII control character: no regex
 * metacharacter, never a line break, untouched by Printer.tratarAcentos, and TextDivider cannot
 * split it across two lines.
 */
public class BoldLimiters {

    private static final String START = "\u0002";
    private static final String END = "\u0003";

    private BoldLimiters() {
    }

    public static BoldLimiters newInstance() {
        return new BoldLimiters();
    }

    public String getStart() {
        return START;
    }

    public String getEnd() {
        return END;
    }

}
