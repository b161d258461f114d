// Stand-in for Android-PickerView's IPickerViewData: an option that gives its own text; other
// options are shown by toString.
package w1;

public interface IPickerViewData {
    String getPickerViewText();
}
