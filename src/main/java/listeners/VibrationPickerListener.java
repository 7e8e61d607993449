package listeners;

/**
 * The answer of the key-press vibration duration picker.
 */
public interface VibrationPickerListener {
    void onDurationChosen(int duration);

    void onCancel();
}
