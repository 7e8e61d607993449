/*
 * Formats numbers with exactly two decimal places and '.' as the decimal separator, using a
 * DecimalFormat built lazily on a process-wide singleton. Other symbols come from the default
 * locale.
 */
package app.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NumberFormatter {
    private static NumberFormatter instance;
    private DecimalFormat decimalFormat;

    public static NumberFormatter getInstance() {
        synchronized (NumberFormatter.class) {
            if (instance == null) {
                instance = new NumberFormatter();
            }
        }
        return instance;
    }

    private NumberFormatter() {

    }

    public String format(Object number) {
        if (decimalFormat == null) {
            // The "#.00" pattern drops a zero integer part, so 0.5 gives ".50" and 12 gives
            // "12.00". A non-Number argument makes format throw IllegalArgumentException.
            decimalFormat = new DecimalFormat("#.00");
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(symbols);
        }

        return decimalFormat.format(number);
    }
}
