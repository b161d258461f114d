// Stand-in for MPAndroidChart's Legend: when enabled, the chart shows each data set's colour and
// label under the x labels.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
