/*
 * Makes the Caldroid calendar build each month grid with CaldroidHistoryCustomAdapter, passing on
 * extraData so the day cells can read that month's records.
 */
package com.bribeto.healthscale.view;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

public class CaldroidHistoryCustomFragment extends CaldroidFragment {

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        CaldroidGridAdapter customAdapter = new CaldroidHistoryCustomAdapter(getActivity(), month, year,
                getCaldroidData(), extraData);

        return customAdapter;
    }

}
