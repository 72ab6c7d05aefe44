package com.valrimex.library.widgets.pickers.time;

import java.util.Calendar;

/**
 * What the time header and the dial ask of their dialog: the shared calendar, the mode (0 hour,
 * 1 minute) and the colours.
 */
interface TimePickerController {
    /**
     * Mode 0 puts hours on the dial, 1 puts minutes.
     */
    void setCurrentMode(int mode);

    int getInitialMode();

    boolean is24HourMode();

    Calendar getCalendar();

    /**
     * Called after the shared calendar changes so the header and the dial redraw from it.
     */
    void onValueChanged();

    int getBackgroundColor();

    int getSelectedTextColor();

    int getUnselectedTextColor();

    int getHandColor();
}
