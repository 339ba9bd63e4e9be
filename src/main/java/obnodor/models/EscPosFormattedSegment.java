/*
 * Wraps receipt text in ESC/POS emphasis commands for one font: print brackets a whole segment
 * when the font is bold, and replace turns inline bold markers into the same commands.
 */
package obnodor.models;

/**
 * Bold through ESC/POS (ESC E n: emphasized on/off).
 */
public class EscPosFormattedSegment extends FormattedSegment {

    private static final String BOLD_BEGINNING = new String(new char[] { 0x1B, 0x45, 0x01 });
    private static final String BOLD_END = new String(new char[] { 0x1B, 0x45, 0x00 });

    /**
     * Instances are created only through newInstance.
     */
    private EscPosFormattedSegment(PrinterFont font) {
        super(font);
    }

    public static EscPosFormattedSegment newInstance(PrinterFont font) {
        return new EscPosFormattedSegment(font);
    }

    @Override
    public String print(String text) {
        if (text == null) {
            throw new IllegalArgumentException("Text null.");
        }
        // A font that is not bold adds no commands, so the text comes back unchanged.
        if (false == getFont().isBold()) {
            return text;
        }
        // close bold before a single trailing '\n'
        if (text.endsWith("\n")) {
            // For "Total\n" the output is the begin command, "Total", the end command, then "\n".
            return BOLD_BEGINNING + text.substring(0, text.length() - 1) + BOLD_END + "\n";
        }
        return BOLD_BEGINNING + text + BOLD_END;
    }

    @Override
    public String replace(String text, BoldLimiters boldLimiters) {
        if (text == null) {
            throw new IllegalArgumentException("Text null.");
        }
        // Each marker is replaced on its own, so the lone end marker from resetFormatting becomes
        // just the emphasis-off command.
        return text.replace(boldLimiters.getStart(), BOLD_BEGINNING).replace(boldLimiters.getEnd(), BOLD_END);
    }

}
