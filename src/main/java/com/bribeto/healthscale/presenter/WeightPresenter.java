/*
 * Drives the weight page: it keeps the current weight, the time it was set and the baseline record
 * it is compared with, shows them in the chosen unit, and saves a record to history when health
 * measure starts. A weight comes from one of three places: the user types it, the user taps a
 * bubble, or the scale sends a full code through ComAir5Helper, which calls
 * handleSoundCodeReceived. A two-state switch decides where a scale reading goes. In auto state it
 * replaces the shown weight; in edit state it only appears as a bubble, and a timer brings edit
 * back to auto after 2 or 8 seconds. The fragment must call the lifecycle handlers, so that
 * decoding starts when the page appears and stops when it disappears.
 */
package com.bribeto.healthscale.presenter;

import android.annotation.SuppressLint;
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
import com.bribeto.healthscale.view.WeightPageFragment;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WeightPresenter implements ComAir5Helper.ComAir5Listener
{
    private WeightPageFragment view;
    private HistoryRecordModel historyModel;
    private UserInfoModel userModel;
    private ScaleUnitModel unitModel;
    /**
     * True once the shown weight has been changed by typing, a bubble or the scale and not yet
     * saved. It drives the unsaved dot, and handleButtonStartHealthMeasure uses it to decide
     * whether a new record is stored.
     */
    private boolean isEditWeightScore;      // ui状态
    private boolean isPlayingBubble;
    private ComAir5Helper soundCodeHelper;  // 模块实例
    /**
     * Static, so the flag is shared by every presenter instance. Start and stop in this class call
     * the library only when the flag says they are needed.
     */
    private static boolean isDecodeing = false;     // whether soundCodeHelper is decoding
    /**
     * The last full code from the scale and its arrival time, both static. They tell a repeated
     * transmission from new data, so the signal icon flashes only for new data.
     */
    static int lastFullCode = -1;
    static Date lastFullCodeTime = null;
    private final long SIGNAL_FLASH_MAX_SILENT_TIME = 10000;       // after this silence a repeated code flashes the signal again

    /**
     * Difference in kg between the current weight and lastRecord. viewRefreshWeightChangeText sets
     * it, and it is reused when health measure reopens an existing record.
     */
    private float weightChangeKg;
    private float curWeightKg;
    private ScaleRecord lastRecord; // history record before current input

    private Date curDate;

    // wm: weight machine
    private enum WmReceiveState
    {
        WmReceiveStateAuto, WmReceiveStateEdit
    }

    /**
     * Auto lets scale readings overwrite the weight. Edit, entered when the user focuses the
     * weight field, shows them only as bubbles.
     */
    private WmReceiveState wmReceiveState;
    /**
     * A cancelled Timer cannot schedule again, so each reset replaces this one with a new Timer.
     */
    private Timer wmStateTimer;

    /**
     * The delay after editing ends, versus the delay from the start of editing or the last
     * keystroke, before the page returns to auto.
     */
    private static final int TIME_INTERVAL_WM_STATE_EDIT_DELAY = 2;       // seconds
    private static final int TIME_INTERVAL_WM_STATE_EDIT_START_TO_AUTO = 8; // seconds

    /**
     * Seeds the display from history. The newest record gives the weight and time, and the record
     * before it becomes the baseline, so the change text compares the two newest records. With
     * empty history the weight shows 0, with no time and no change.
     */
    public WeightPresenter(WeightPageFragment fragment)
    {
        view = fragment;

        historyModel = AppShareData.shared().getHistoryModel();
        userModel = AppShareData.shared().getUserModel();
        unitModel = AppShareData.shared().getUnitModel();
        isEditWeightScore = false;
        isPlayingBubble = false;
        soundCodeHelper = new ComAir5Helper(this);
        wmReceiveState = WmReceiveState.WmReceiveStateAuto;
        wmStateTimer = new Timer();

        //当前显示的体重等数据从最近的一条历史记录中获取
        ScaleRecord last = historyModel.lastScaleRecord();
        if (last == null) {
            lastRecord = null;
            curWeightKg = 0;
            curDate = null;
        } else {
            curWeightKg = last.getWeightKg();
            curDate = last.getWeightDate();
            lastRecord = historyModel.lastScaleRecordBeforeRecord(last);
        }
    }

    /********************************************
     * 生命周期消息
     *********************************************/
    /**
     * 活动第一次被创建
     */
    public void whenPageCreate()
    {
        // Without a theme set, the user is sent to the activation page instead.
        if (!userModel.isSetTheme()) {
            view.gotoActivationPage();
            return;
        }
    }

    public void handleViewUiCreate()
    {
        view.initUi();
        // Restores the unsaved dot from the presenter's state when the view's UI is built.
        view.showUnsaveDot(isEditWeightScore);
    }

    public void handleViewWillAppear()
    {
        // Redraws all texts first, then shows the warning panel if the microphone is off.
        viewRefreshUi();

        boolean isMicrophoneOpen = view.isMicrophoneOpen();
        if (isMicrophoneOpen == false) {
            view.animateWarningPanel();
        }

        // Starting decoding also forces auto state, so scale readings update the weight at once.
        startReceiveSoundCode();
    }

    public void handleViewDisappear()
    {
        stopReceiveSoundCode();
    }

    /********************************************
     * 输入回调
     *********************************************/

    //选中单位栏，准备编辑体重值
    public void handleBeforeEditWeightScore()
    {
        // A shown weight of 0 is cleared so that the user types into an empty field.
        if (OurUtilities.floatEquals(view.getWeightScoreText(), 0f))
            view.clearWeightScoreText();
        enterWMStateEdit();
    }

    //结束编辑体重值
    public void handleAfterEditWeightScore()
    {
        // The typed value is in the display unit, so it is converted to kg before it becomes the
        // current weight. The change and time texts are redrawn, but the field keeps the text that
        // was typed.
        float theScore = view.getWeightScoreText();     //get the inputed score in current unit
        float theWeight = unitModel.convertWeightUnitToKg(theScore);
        didUpdateWeightScore(theWeight);
        viewRefreshWeightChangeText();
        viewRefreshRecordTime();

        //延迟关闭检测模式
        if (wmReceiveState == WmReceiveState.WmReceiveStateEdit)
            resetEnterWMStateAutoTimer(TIME_INTERVAL_WM_STATE_EDIT_DELAY);
    }

    //开始编辑体重值
    public void handleScoreEditTextBeforeTextChanged()
    {
        // Each keystroke restarts the 8-second countdown, so auto state returns only after the
        // user stops typing.
        resetEnterWMStateAutoTimer(TIME_INTERVAL_WM_STATE_EDIT_START_TO_AUTO);
    }

    //点击背景处，取消输入焦点
    public void handleBgClick()
    {
        view.resignWeightScoreFocus();
    }

    /********************************************
     * 功能处理
     *********************************************/

    //切换到测量模式
    public void handleButtonStartHealthMeasure()
    {
        float theWeightScore = view.getWeightScoreText();     //get the inputed score in current unit

        // debug security code
        if (OurUtilities.floatEquals(theWeightScore, 222.21f)) {
            view.debugSwitch(true);
        }
        else if (OurUtilities.floatEquals(theWeightScore, 222.22f)) {
            view.debugSwitch(false);
        } else {
            view.resignWeightScoreFocus();
            // Uses the stored kg weight rather than the field text.
            float theWeight = curWeightKg;

            // Enter health measure only when the user profile is complete,
            // otherwise ask the user to finish the user info.
            if (userModel.isFinishUserInfo()) {
                // Enter health measure.
                ScaleRecord aNewRecord = ScaleRecordModel.createScaleRecord(theWeight, userModel.getUserInfo());
                if (aNewRecord != null) {
                    float weightChangeKg = 0;   //used for Health Measure

                    // If nothing changed since the last save and history exists, the newest record
                    // is shown again with the stored change, and nothing is added.
                    if (isEditWeightScore == false) { //no modify，直接显示最近一条历史记录
                        ScaleRecord lastRecord = historyModel.lastScaleRecord();
                        if (lastRecord != null) {       //already has record
                            // The "this." is needed because the local weightChangeKg hides the
                            // field.
                            weightChangeKg = this.weightChangeKg; //change against the previous history record
                            view.goToHealthMeasure(lastRecord, weightChangeKg);
                            return;
                        }
                    } else {    //记录这一次手动/自动更改的体重值
                        // Clearing the flag marks the weight as saved; the record itself is stored
                        // below.
                        isEditWeightScore = false;
                    }

                    // This is the field lastRecord, the baseline captured when editing started,
                    // because the local of that name lives only in the block above. For example, a
                    // baseline of 70.0 kg and a current weight of 68.5 kg give -1.5.
                    if (lastRecord != null)
                        weightChangeKg = theWeight - lastRecord.getWeightKg();

                    // Also reached without edits when history is empty, in which case the current
                    // weight is stored as the first record.
                    historyModel.addScaleRecord(aNewRecord);
                    view.showUnsaveDot(false);
                    view.goToHealthMeasure(aNewRecord, weightChangeKg);
                } else {
                    view.showDialogUnvalidWeight();
                }
            } else {
                view.showDialogFinishUserInfo();
            }
        }
    }

    //選中气泡中的体重值
    public void handleButtonBubble(String theBubbleString)
    {
        // The bubble text is in the display unit. It takes the same path as a typed value, but the
        // field is then rewritten from the kg value.
        float theNum = OurUtilities.safeParseFloat(theBubbleString);
        float theWeightKg = unitModel.convertWeightUnitToKg(theNum);
        didUpdateWeightScore(theWeightKg);
        viewRefreshWeightScoreText();
        viewRefreshWeightChangeText();
        viewRefreshRecordTime();
        view.clearWmBubbleButton();
    }

    //點擊警告，跳轉到更改音頻設置
    public void handleButtonWarningPanel()
    {
        view.gotoMicrophoneSetting();
    }

    // 体重机讯号回调
    @Override
    public void handleSoundCodeReceived(int curCode, int whichPart, boolean isFullCode, int fullCode)
    {

        // The helper rebuilt debugString for this code before calling here, so this logs the trace
        // of the current code.
        String debugLog = soundCodeHelper.getDebugString().toString();
        OurLog.debugLog(debugLog);
        view.debugAppend(debugLog);

        // A part matches when it equals the matching slice of the last full code. For example,
        // last full code 252 has first part 3 and second part 12.
        boolean isSameCode = soundCodeHelper.isCodePartOfFullCode(curCode, whichPart, lastFullCode);
        // With no full code yet, the interval is the whole epoch time, which exceeds 10 s, so the
        // first signal always flashes.
        long interval = new Date().getTime();
        if (lastFullCodeTime != null) {
            interval -= lastFullCodeTime.getTime();
        }
        if ((isSameCode == false) || (interval > SIGNAL_FLASH_MAX_SILENT_TIME)) {     //a new code
            OurLog.debugLog(String.format("lastFullCode= %d,  newCode= %d part=%d", lastFullCode, curCode, whichPart));

            view.animateWmDataSignal();
        }

        // Only a full code is remembered and turned into a weight; partial codes only animate the
        // signal.
        if (isFullCode)
        {
            lastFullCode = fullCode;
            lastFullCodeTime = new Date();
        }

        if (!isFullCode) {
            return;
        }

        // The code is the weight in tenths of a kilogram, so 252 becomes 25.2 kg.
        final float metreWeightKg = fullCode / 10.0f;        //get Weight

        // Auto state takes the reading as the new weight and marks it unsaved. Edit state leaves
        // the user's input alone and offers the reading as a bubble.
        if (wmReceiveState == WmReceiveState.WmReceiveStateAuto) {
            didUpdateWeightScore(metreWeightKg);
            viewRefreshWeightScoreText();
            viewRefreshWeightChangeText();
            viewRefreshRecordTime();
        } else if (wmReceiveState == WmReceiveState.WmReceiveStateEdit) {
            popBubble(metreWeightKg);
        }
    }

    /********************************************
     * 语音模块
     *********************************************/
    //start hadle signal from weigh machine
    private void startReceiveSoundCode()
    {
        // The flag is set only when the library returns 0, so a failed start is tried again on the
        // next appear.
        if (isDecodeing == false) {
            String debugLog = String.format("--wm start--\n");
            OurLog.debugLog(debugLog);
            view.debugAppend(debugLog);
            int result = soundCodeHelper.startDecode();
            isDecodeing = (result == 0);
            enterWMStateAuto();
        }
    }

    //stop hadle signal from weigh machine
    private void stopReceiveSoundCode()
    {
        if (isDecodeing == true) {
            String debugLog = String.format("--wm stop--\n");
            OurLog.debugLog(debugLog);
            view.debugAppend(debugLog);
            int result = soundCodeHelper.stopDecode();
            // Stays true if stopping fails, so the next disappear tries again and the next appear
            // skips the restart.
            isDecodeing = (result != 0);
        }
    }

    /********************************************
     * Timer Handler
     *********************************************/
    @SuppressLint("HandlerLeak")
    private Handler handlerEnterWMStateAutoTimer = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            enterWMStateAuto();
        }
    };


    /********************************************
     * 逻辑处理
     *********************************************/

    //处理信号输入
    private void enterWMStateAuto()
    {
        OurLog.debugLog("enter wm state auto");

        // Cancels any pending countdown so that a late timer cannot fire after this point; the
        // next edit schedules on a new Timer.
        wmStateTimer.cancel();
        view.clearWmIconButton();
        view.resignWeightScoreFocus();  //重量栏取消选中
        wmReceiveState = WmReceiveState.WmReceiveStateAuto;
    }

    //手动输入模式，超时后回到自动模式
    private void enterWMStateEdit()
    {
        // The 8-second countdown starts as soon as the field gains focus, so auto state returns
        // even if the user never types.
        wmReceiveState = WmReceiveState.WmReceiveStateEdit;
        resetEnterWMStateAutoTimer(TIME_INTERVAL_WM_STATE_EDIT_START_TO_AUTO);
        view.animateWmIconEdit();
    }

    private void resetEnterWMStateAutoTimer(long seconds)
    {
        // The old timer is cancelled and a new one is made on each call, so only the most recent
        // delay is pending.
        wmStateTimer.cancel();

        TimerTask task = new TimerTask() {
            public void run()
            {
                Message message = new Message();
                message.what = 1;
                handlerEnterWMStateAutoTimer.sendMessage(message);
            }
        };
        wmStateTimer = new Timer();
        // Converts seconds to milliseconds, so 8 becomes 8000 ms.
        wmStateTimer.schedule(task, seconds * 1000);
    }

    private void popBubble(float weightKg)
    {
        // The flag is set and cleared around a single call, so it blocks only re-entry during
        // animateBubble itself.
        if (!isPlayingBubble) {
            isPlayingBubble = true;
            float num = unitModel.convertWeightKgToUnit(weightKg);
            view.animateBubble(num);
            isPlayingBubble = false;
        }
    }

    /********************************************
     * 重量模型操作（不额外处理view）
     *********************************************/
    private void didUpdateWeightScore(float theWeightKg)
    {
        // The baseline is taken only on the first change after a save, so repeated edits all
        // compare against the same record: the newest history record shown before editing began.
        if (isEditWeightScore == false) {
            lastRecord = historyModel.lastScaleRecord();
        }

        // curDate becomes now, so the record time shows when the weight was entered.
        curWeightKg = theWeightKg;
        curDate = new Date();

        isEditWeightScore = true;
        view.showUnsaveDot(true);
    }

    /********************************************
     * Local View Refresh Method
     *********************************************/
    private void viewRefreshUi()
    {
        viewRefreshWeightChangeText();
        viewRefreshWeightScoreText();
        viewRefreshRecordTime();
        viewRefreshWeightUnitText();
    }

    private void viewRefreshWeightScoreText()
    {
        float num = unitModel.convertWeightKgToUnit(curWeightKg);
        view.refreshWeightScoreText(num);
    }

    private void viewRefreshWeightChangeText()
    {
        float theWeightKg = curWeightKg;
        // Without a baseline the change is hidden and set to 0. Otherwise it is shown in the
        // display unit while the field stores kg; for example, 80.0 kg against 81.2 kg stores
        // -1.2.
        if (lastRecord == null) {
            view.isShowWeightChangeText(false);
            view.refreshWeightChangeText(0f);
            weightChangeKg = 0f;
        } else {
            view.isShowWeightChangeText(true);
            float num = unitModel.convertWeightKgToUnit(theWeightKg - lastRecord.getWeightKg());
            view.refreshWeightChangeText(num);
            weightChangeKg = theWeightKg - lastRecord.getWeightKg();
        }
    }

    private void viewRefreshRecordTime()
    {
        // curDate is null only when history was empty at construction and no weight has been
        // entered since.
        if (curDate != null) {
            view.refreshLastRecordTime(curDate);
        } else {
            view.clearLastRecordTime();
        }
    }

    private void viewRefreshWeightUnitText()
    {
        view.refreshWeightUnitText(unitModel.describeWeightUnitInEnglish());
    }

}
