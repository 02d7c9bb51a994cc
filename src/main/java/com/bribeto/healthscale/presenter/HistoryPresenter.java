/*
 * Forwards the history page's create event and its two mode buttons to the fragment, which
 * switches between calendar and list display; it holds no state of its own.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.view.HistoryPageFragment;

public class HistoryPresenter {
    private HistoryPageFragment view;
    public HistoryPresenter(HistoryPageFragment view) {
        this.view = view;
    }
    public void handleViewUiCreate() {
        view.initUI();
    }
    public void handleButtonShowModeCalendar() {
        view.showModeCalendar();
    }
    public void handleButtonShowModeList() {
        view.showModeList();
    }

}
