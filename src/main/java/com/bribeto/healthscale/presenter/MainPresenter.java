/*
 * Drives the main weighing screen. It keeps the current weight in kilograms, its time and a
 * baseline record, and pushes them to the fragment converted into the chosen unit. Weights arrive
 * by typing, from sound codes decoded by ComAir5Helper, or from an accepted bubble. A two-state
 * receive mode decides what a decoded weight does: in auto it replaces the shown weight, and in
 * edit it only pops a bubble; a timer returns edit to auto after a delay. Starting a measurement
 * saves a new record only after a weight was received or typed, and skips near-duplicates.
 */
package com.bribeto.healthscale.presenter;

import android.os.Handler;
import android.os.Message;

import com.bribeto.healthscale.datamodel.ScaleRecord;
import com.bribeto.healthscale.model.AppShareData;
import com.bribeto.healthscale.model.HistoryRecordModel;
import com.bribeto.healthscale.model.ScaleRecordModel;
import com.bribeto.healthscale.model.ScaleUnitModel;
import com.bribeto.healthscale.model.UserInfoModel;
import com.bribeto.healthscale.utilities.ComAir5Helper;
import com.bribeto.healthscale.utilities.OurLog;
import com.bribeto.healthscale.utilities.OurUtilities;
import com.bribeto.healthscale.view.MainPageFragment;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainPresenter implements ComAir5Helper.ComAir5Listener {

    /**
     * Auto lets decoded weights overwrite the shown value. Edit is entered when the user starts
     * typing; it keeps the typed value and offers decoded weights only as bubbles.
     */
    private enum WmReceiveState {
        WmReceiveStateAuto,
        WmReceiveStateEdit,
    }

    private MainPageFragment view;

    private HistoryRecordModel historyModel;
    private UserInfoModel userModel;
    private ScaleUnitModel unitModel;

    private float curWeightKg;
    private Date curDate;
    private float weightChangeKg; //kg

    /**
     * Set by updateLastRecord when a weight is typed or auto-received, and cleared on return from
     * the measurement page. While false, starting a measurement reuses the newest stored record
     * instead of saving one.
     */
    private boolean isEditWeightScore;
    /**
     * Baseline for the shown change; while it is null the change shows 0 and the record time is
     * cleared.
     */
    private ScaleRecord lastRecord;

    private ComAir5Helper soundCodeHelper = new ComAir5Helper(this);
    /**
     * Static, so every presenter instance shares the decoding flag; startReceiveSoundCode does
     * nothing while it is true.
     */
    private static boolean isDecodeing = false;

    private WmReceiveState wmReceiveState = WmReceiveState.WmReceiveStateAuto;
    /**
     * Both intervals are seconds; resetEnterWMStateAutoTimer multiplies by 1000, so 8 becomes 8000
     * ms.
     */
    private static final int TIME_INTERVAL_WM_STATE_EDIT_START_TO_AUTO = 8;      //wm从edit到auto的延时
    private static final int TIME_INTERVAL_WM_STATE_EDIT_DELAY = 2;              //edit下，延迟多长时间不更新
    /**
     * Replaced on every reset, because a cancelled java.util.Timer cannot schedule tasks again.
     */
    private Timer timer = new Timer();
    /**
     * The no-argument Handler binds to the looper of the thread that creates it, so the timer
     * thread's message runs enterWMStateAuto back on that thread, where the view calls are made.
     */
    private Handler handlerEnterWMStateAutoTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            enterWMStateAuto();
        }
    };


    public MainPresenter(MainPageFragment view) {
        this.view = view;
        this.historyModel = AppShareData.shared().getHistoryModel();
        this.userModel = AppShareData.shared().getUserModel();
        this.unitModel = AppShareData.shared().getUnitModel();

        isEditWeightScore = false;
        ScaleRecord last = historyModel.lastScaleRecord();
        if (last == null) {  //没有体重记录
            this.lastRecord = null;
            this.curWeightKg = 0;
            this.curDate = null;
        }else {
            this.curWeightKg = last.getWeightKg();
            this.curDate = last.getWeightDate();
            // The change baseline comes from lastScaleRecordBeforeRecord(last), not from last
            // itself. updateLastRecord later replaces it with the latest record.
            this.lastRecord = historyModel.lastScaleRecordBeforeRecord(last);
        }
    }

    //更新界面
    public void handleViewUiCreate() {
        view.initUI();
        view.showUnsaveDot(isEditWeightScore);
    }

    public void handleViewWillAppear() {
        viewRefreshUi();
        startReceiveSoundCode();
    }

    public void handleViewDisappear() {
        stopReceiveSoundCode();
    }

    //ui事件处理
    public void handleBeforeEditWeightScore() {
        // A shown 0 is cleared so the user types into an empty field.
        if (OurUtilities.floatEquals(view.getWeightScoreText(), 0)) {
            view.clearWeightScoreText();
        }

        // Marks a weight as pending save and takes the newest stored record as baseline before
        // edit starts.
        updateLastRecord();
        enterWMStateEdit();
    }

    public void handleAfterEditWeightScore() {
        float weightUnit = view.getWeightScoreText();
        curWeightKg = unitModel.convertWeightUnitToKg(weightUnit);
        curDate = new Date();

        viewRefreshWeightChangeText();

        // Only while still in edit, the return to auto is shortened to 2 seconds once the edit
        // finishes.
        if (wmReceiveState == WmReceiveState.WmReceiveStateEdit) {
            resetEnterWMStateAutoTimer(TIME_INTERVAL_WM_STATE_EDIT_DELAY);
        }
        view.showUnsaveDot(true);
    }

    public void handleScoreEditTextAfterTextChanged() {
        // Each text change restarts the full 8-second countdown, so auto resumes only after the
        // field has been idle that long.
        resetEnterWMStateAutoTimer(TIME_INTERVAL_WM_STATE_EDIT_START_TO_AUTO);
    }

    public void handleBgClick() {
        view.resignWeightScoreFocus();
    }

    public void handleButtonStartHealthMeasure() {
        float weightUnit = view.getWeightScoreText();
        //特殊数值用于开关调试模式
        if (OurUtilities.floatEquals(weightUnit, -222.21F)) {
            view.debugSwitch(true);
            return;
        }else if (OurUtilities.floatEquals(weightUnit, -222.22F)) {
            view.debugSwitch(false);
            return;
        }

        float weightKg = unitModel.convertWeightUnitToKg(weightUnit);
        curWeightKg = weightKg;
        curDate = new Date();

        // Checked before the record is built, because createScaleRecord takes the user's info.
        if (!userModel.isFinishUserInfo()) {
            view.showDialogFinishUserInfo();
            return;
        }

        ScaleRecord record = ScaleRecordModel.createScaleRecord(weightKg, userModel.getUserInfo());
        // A null record means createScaleRecord rejected the weight.
        if (record == null) {
            view.showDialogUnvalidWeight();
            return;
        }

        //不是编辑所接收的新体重
        if (!isEditWeightScore) {
            // Nothing new was received or typed, so the newest stored record and the change last
            // computed by viewRefreshWeightChangeText are shown instead of the record just built.
            record = historyModel.lastScaleRecord();
            view.goToHealthMeasure(record, this.weightChangeKg);
            return;
        }
        float weightChangeKg = 0;
        //与上一条记录相同且在3分钟内，则不重复保存
        if (lastRecord != null) {
            weightChangeKg = weightKg - lastRecord.getWeightKg();
            boolean isSameWithLastWeight = record.getWeightKg() == lastRecord.getWeightKg();
            boolean isSameWithLastHeight = record.getHeightM() == lastRecord.getHeightM();
            // 180000 ms is 3 minutes: the same weight and height recorded 150000 ms after the
            // baseline is not saved again.
            boolean isInLast3Minute = record.getWeightDate().getTime() - lastRecord.getWeightDate().getTime() < 180000;
            if (isSameWithLastWeight && isSameWithLastHeight && isInLast3Minute) {
                view.goToHealthMeasure(record, weightChangeKg);
                return;
            }
        }
        historyModel.addScaleRecord(record);
        view.goToHealthMeasure(record, weightChangeKg);
    }

    public void handleButtonBubble(String bubbleNum) {
        // The bubble label is parsed as a weight in the display unit and converted back to
        // kilograms.
        float weightUnit = OurUtilities.safeParseFloat(bubbleNum);
        curWeightKg = unitModel.convertWeightUnitToKg(weightUnit);
        curDate = new Date();

        viewRefreshWeightScoreText();
        viewRefreshWeightChangeText();
        view.clearWmBubbleButton();
    }

    public void handleBackFromHealthMeasure() {
        // With the flag cleared, the next start reuses the stored record until a new weight
        // arrives.
        isEditWeightScore = false;
        view.showUnsaveDot(false);
    }

    //声音解码完成
    @Override
    public void handleSoundCodeReceived(int code, int whichPart, boolean isFullCode, int fullCodeNum) {
        int curCode = code;
        view.animateWmDataSignal();

        // The helper assembles the parts; only a completed code is acted on.
        boolean codeComplete = isFullCode;
        String debugLog = soundCodeHelper.getDebugString().toString();
        OurLog.debugLog(debugLog);
        view.debugAppend(debugLog);

        if (codeComplete) {  //获取到完整的体重数值码 单位:0.1kg
            float fullCode = fullCodeNum;
            // The full code counts 0.1 kg steps, so 653 becomes 65.3 kg.
            float weightKgReceived = fullCode / 10;

            if (wmReceiveState == WmReceiveState.WmReceiveStateAuto) {
                // The baseline becomes the newest stored record before the shown weight is
                // replaced, so the change is measured against it.
                updateLastRecord();
                curWeightKg = weightKgReceived;
                curDate = new Date();

                viewRefreshWeightScoreText();
                viewRefreshWeightChangeText();
                return;
            }
            if (wmReceiveState == WmReceiveState.WmReceiveStateEdit) {
                popBubble(weightKgReceived);
                return;
            }
        }
    }

    private void startReceiveSoundCode() {
        if (!isDecodeing) {
            String debugLog = String.format("--wm start--\n");
            OurLog.debugLog(debugLog);
            view.debugAppend(debugLog);
            int result = soundCodeHelper.startDecode();
            // A startDecode result of 0 counts as running; any other result leaves the flag false,
            // so the next appearance tries again.
            isDecodeing = result == 0;
            enterWMStateAuto();
        }
    }

    private void stopReceiveSoundCode() {
        isDecodeing = true;
        String debugLog = String.format("--wm stop--\n");
        OurLog.debugLog(debugLog);
        view.debugAppend(debugLog);
        int result = soundCodeHelper.stopDecode();
        // A nonzero stopDecode result leaves the flag true, which makes startReceiveSoundCode skip
        // starting again.
        isDecodeing = (result != 0);
    }

    private void enterWMStateAuto() {
        OurLog.debugLog("enter wm state auto");
        // Cancels any countdown still pending when auto is entered directly rather than by the
        // timer.
        timer.cancel();
        view.clearWmIconButton();
        view.resignWeightScoreFocus();
        wmReceiveState = WmReceiveState.WmReceiveStateAuto;
    }

    private void enterWMStateEdit() {
        wmReceiveState = WmReceiveState.WmReceiveStateEdit;
        resetEnterWMStateAutoTimer(TIME_INTERVAL_WM_STATE_EDIT_START_TO_AUTO);
        view.animateWmIconEdit();
    }

    /**
     * Cancels any pending countdown and schedules a fresh one; internal is in seconds.
     */
    private void resetEnterWMStateAutoTimer(long internal) {
        timer.cancel();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerEnterWMStateAutoTimer.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(task, internal * 1000);
    }

    private boolean isPlayingBubble = false;
    private void popBubble(float weightKg) {
        if (isPlayingBubble) {
            return;
        }
        isPlayingBubble = true;
        float weightUnit = unitModel.convertWeightKgToUnit(weightKg);
        view.animateBubble(weightUnit);
        isPlayingBubble = false;
    }

    private void updateLastRecord() {
        isEditWeightScore = true;
        lastRecord = historyModel.lastScaleRecord();
    }

    //更新界面
    private void viewRefreshUi() {
        viewRefreshWeightChangeText();
        viewRefreshWeightScoreText();
        viewRefreshWeightUnitText();
    }

    private void viewRefreshWeightScoreText() {
        float weightUnit = unitModel.convertWeightKgToUnit(curWeightKg);
        view.refreshWeightScoreText(weightUnit);
    }

    private void viewRefreshWeightChangeText() {
        float weightKg = curWeightKg;

        if (lastRecord == null) {
            view.refreshWeightChangeText(0);
            weightChangeKg = 0;
            view.clearLastRecordTime();
        } else {
            // For example, a current 70.0 kg against a 71.5 kg baseline gives -1.5 kg, shown in
            // the display unit. The kg value is kept in weightChangeKg for a later measurement
            // start.
            float weightChangeUnit = unitModel.convertWeightKgToUnit(weightKg - lastRecord.getWeightKg());
            view.refreshWeightChangeText(weightChangeUnit);
            weightChangeKg = weightKg - lastRecord.getWeightKg();
            // curDate is null only when no record existed at construction and no weight has come
            // in since.
            if (curDate != null) {
                view.refreshLastRecordTime(curDate);
            }
        }
    }

    private void viewRefreshWeightUnitText() {
        ScaleUnitModel unitService = unitModel;
        view.refreshWeightUnitText(unitService.describeWeightUnitInEnglish());
    }

}
