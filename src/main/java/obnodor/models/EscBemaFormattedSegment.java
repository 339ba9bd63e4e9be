/*
 * Formats printer text for the EscBema command set by wrapping bold text, or text between bold
 * markers, in the bold-on and bold-off sequences. Instances come only from newInstance, and the
 * font passed in decides in print whether bold is applied.
 */
package obnodor.models;

public class EscBemaFormattedSegment extends FormattedSegment {

    private static final char[] BOLD_BEGINNING = new char[] { 0x1B, 0x45, 0x01 };
    private static final char[] BOLD_END = new char[] { 0x1B, 0x45, 0x00 };

    private EscBemaFormattedSegment(PrinterFont font) {
        super(font);
    }

    public static EscBemaFormattedSegment newInstance(PrinterFont font) {
        return new EscBemaFormattedSegment(font);
    }

    @Override
    public String print(String text) {
        if (text == null) {
            throw new IllegalArgumentException("Text null.");
        }

        final StringBuilder sb = new StringBuilder();

        if (getFont().isBold()) {
            sb.append(BOLD_BEGINNING);
        }

        sb.append(text);

        if (getFont().isBold()) {
            if (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
                // close bold before the trailing line break
                sb.insert(sb.length() - 1, BOLD_END);
            } else {
                sb.append(BOLD_END);
            }
        }

        return sb.toString();
    }

    @Override
    public String replace(String text, BoldLimiters boldLimiters) {
        if (text == null) {
            throw new IllegalArgumentException("Text null.");
        }

        return text.replaceAll(boldLimiters.getStart(), new String(EscBemaFormattedSegment.BOLD_BEGINNING))
                .replaceAll(boldLimiters.getEnd(), new String(EscBemaFormattedSegment.BOLD_END));
    }

}
