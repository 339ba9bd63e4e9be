package obnodor.models;

/**
 * Fonte com que um trecho da comanda é impresso.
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
