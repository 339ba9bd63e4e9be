/*
 * Accepts a text field's content when it is blank or a non-negative integer, such as "" or "15";
 * "abc" and "-3" are rejected.
 */
package obnodor;

import obnodor.util.IntegerUtils;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class DeliveryAndCounterTimeInputVerifier extends InputVerifier {

    @Override
    public boolean verify(JComponent component) {
        String text = ((JTextField) component).getText();

        return (!text.trim().isEmpty() && !IntegerUtils.isParsable(text)) ||
                (IntegerUtils.isParsable(text) && Integer.parseInt(text) < 0) ? false : true;
    }

}
