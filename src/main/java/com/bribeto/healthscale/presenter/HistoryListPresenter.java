/*
 * Builds the page's flat list of every stored scale record and handles deleting one by long press.
 * The long press only remembers the record's date and asks the view for a confirm dialog. The
 * delete handler later removes by that date and rebuilds the whole list.
 */
package com.bribeto.healthscale.presenter;

import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.datamodel.ViewScaleRecord;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.HistoryRecordModel;
import com.bribeto.healthscale.model.ScaleRecordModel;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.view.HistoryListFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryListPresenter {
    private HistoryListFragment view;
    private HistoryRecordModel historyModel;
    private ScaleUnitModel unitModel;
    private UserInfoModel userModel;

    /**
     * Date of the record picked by long press; it is set before the dialog opens and read when
     * deletion is confirmed.
     */
    private Date deleteRecordDate;


    public HistoryListPresenter(HistoryListFragment view) {
        this.view = view;
        historyModel = AppShareData.shared().getHistoryModel();
        unitModel = AppShareData.shared().getUnitModel();
        userModel = AppShareData.shared().getUserModel();
    }

    public void handleViewUiCreate() {
        view.initUI();
    }

    public void handleViewWillAppear() {
        viewRefreshList();
        view.refreshPageTitle();
    }

    public void handleListCellLongClick(Date date) {
        deleteRecordDate = date;
        view.showDeleteSugguestDialog();
    }

    public void handleDeleteListCell() {
       // Relies on handleListCellLongClick having run first, since that is the only place
       // deleteRecordDate is set.
       historyModel.deleteScaleRecordByDate(deleteRecordDate);
        viewRefreshList();
    }

    private void viewRefreshList() {

        List<ViewScaleRecord> dataList = new ArrayList<>();
        List<ScaleRecord> historyRecords = historyModel.getAllRecord();

        int length = historyRecords.size();

        for (int i=0; i<length;i++) {

            ScaleRecord scaleRecord = historyRecords.get(i);

            ScaleRecordModel recordModel = new ScaleRecordModel(scaleRecord);

            ViewScaleRecord viewModel = new ViewScaleRecord();
            viewModel.setBmilevel(recordModel.getBmiLevel());
            viewModel.setWeightValue(unitModel.convertWeightKgToUnit(scaleRecord.getWeightKg()));
            viewModel.setWeightUnitString(unitModel.describeWeightUnit());
            viewModel.setBmiNum(recordModel.getBmiNum());
            viewModel.setFatNum(recordModel.getBodyFat(userModel.getUserInfo()));
            viewModel.setWeightDate(scaleRecord.getWeightDate());

            // Each entry's change is its weight minus the next entry's, in the order getAllRecord
            // returns. For example, 70.5 kg followed by 71.0 kg gives -0.5 kg before unit
            // conversion. The final entry has no next entry and shows 0.
            if(i < length -1) {
                float weightChangeKg = scaleRecord.getWeightKg() - historyRecords.get(i+1).getWeightKg();
                viewModel.setWeightChange(unitModel.convertWeightKgToUnit(weightChangeKg));
            }else {
                viewModel.setWeightChange(0);
            }

            dataList.add(viewModel);
        }

        view.refreshList(dataList);
    }
}
