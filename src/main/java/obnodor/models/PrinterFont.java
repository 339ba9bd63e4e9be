package obnodor.models;

/**
 * The font a piece of the receipt is printed in.
 */
public class PrinterFont {

    private final boolean bold;

    public PrinterFont(boolean bold) {
        this.bold = bold;
    }

    public boolean isBold() {
        return bold;
    }

}
