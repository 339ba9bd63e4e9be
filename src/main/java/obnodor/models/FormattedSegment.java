package obnodor.models;

import java.util.Objects;

/**
 * A piece of receipt text written in the given font, with one printer model's formatting
 * commands. Subclasses are created through their static newInstance(PrinterFont).
 */
public abstract class FormattedSegment {

    private final PrinterFont font;

    protected FormattedSegment(PrinterFont font) {
        this.font = Objects.requireNonNull(font);
    }

    public PrinterFont getFont() {
        return font;
    }

    /**
     * The text in this segment's font; a trailing line break stays outside the formatting.
     */
    public abstract String print(String text);

    /**
     * The text with the bold markers of boldLimiters replaced by this segment's bold commands.
     */
    public abstract String replace(String text, BoldLimiters boldLimiters);

    /**
     * Commands that turn off any formatting left on: the bold end of this segment (nothing for
     * plain text).
     */
    public String resetFormatting() {
        final BoldLimiters boldLimiters = BoldLimiters.newInstance();
        return replace(boldLimiters.getEnd(), boldLimiters);
    }

}
