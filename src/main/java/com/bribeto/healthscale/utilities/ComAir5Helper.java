/*
 * Turns raw command values from the ComAir5Wrapper sound decoder into full codes and reports each
 * value to a ComAir5Listener. The library callback packs the value and its arrival time into a
 * Message, and ComAirHandler delivers it on the thread that built the helper. There decodeNewCode
 * assembles the parts according to codeMode. The partial state (fullCode, fullCodeTag,
 * firstTimestamp) carries over between values, and a finished or bad code resets the code and tag.
 * In both modes each value rebuilds debugString, which the listener can read during its callback.
 */
package com.bribeto.healthscale.utilities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

import generalplus.com.GPComAir5Lib.ComAir5Wrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ComAir5Helper {



    // 时间参数
    public static final String KEY_NUM = "command"; //码字
    public static final String KEY_TIME = "time";   //时间（以毫秒为单位）
    /**
     * Passed as the central frequency for both decoding and encoding.
     */
    public static final int FREQUENT_NUM = 17000;   //音频频率
    public static final int TIME_CODE_DURATION = 1150;
    public static final int TIME_CODE_FLUCTUATE = 200;
    public static final int TIME_INTERVAL_1 = 0;
    public static final int TIME_INTERVAL_2 = 500;
    public static final int DECODE_MODE_THREE_CODE = 3;
    public static final int DECODE_MODE_TWO_CODE = 2;

    private final int COMAIR5_FULLCODE_FRAMENT_DURATION = 1000;
    private final int COMAIR5_FULLCODE_FRAMENT_COUNT = 3;
    /**
     * With a count of 1, peak selection keeps only the newest full code.
     */
    private final int COMAIR5_FULLCODE_SAMPLE_COUNT = 1;   //峰值统计保留的采样数

    private ComAir5Wrapper ourComAir5;
    ComAir5Wrapper.DisplayCommandValueHelper displayCommandHelper;
    private ComAirHandler wmHandler;

    private ComAir5Listener comairListener;


    /**
     * 码字解码过程状态参数
     */
    private int fullCode;                   //完整码字
    private int fullCodeTag;                //码字状态(c3c2c1)
    /**
     * The finished code handed to the listener; it is set just before resetReceivedCode clears the
     * partial state.
     */
    private int outputFullCode;
    /**
     * In two-code mode this is the time of the last accepted part; in three-code mode it is the
     * time of the first part. It starts at 0, so the first value looks like a long gap and is
     * taken as a first part.
     */
    private long firstTimestamp;            //第一个码的时间戳
    private StringBuffer debugString;                 //debug所显示的原始值
    /**
     * Recent full codes within a 3 s window, used for peak selection; startFullCodeSampleTimestamp
     * marks when that window began.
     */
    List<Integer> arrayFullCodeSamples;
    long startFullCodeSampleTimestamp;
    /**
     * The constructor sets two-code mode, and nothing in this class changes it.
     */
    private int codeMode;


    public ComAir5Helper(ComAir5Listener listener)
    {
        comairListener = listener;
        codeMode = 2;

        ourComAir5 = new ComAir5Wrapper();

        //设置码字参数
        ourComAir5.SetComAir5Property(ComAir5Wrapper.eComAir5PropertyTarget.eComAir5PropertyTarget_Decode
                .ordinal(), ComAir5Wrapper.eComAir5Property.eComAir5Property_CentralFreq.ordinal(), FREQUENT_NUM);
        ourComAir5.SetComAir5Property(ComAir5Wrapper.eComAir5PropertyTarget.eComAir5PropertyTarget_Encode
                .ordinal(), ComAir5Wrapper.eComAir5Property.eComAir5Property_CentralFreq.ordinal(), FREQUENT_NUM);

        //回调接口
        displayCommandHelper = new ComAir5Wrapper.DisplayCommandValueHelper() {
            @Override
            public void getCommand(int count, int cmdValue)
            {
                Message msg = new Message();

                Bundle bundle = new Bundle();
                bundle.putInt(KEY_NUM, cmdValue);

                Date curDateTime = new Date();
                long time = curDateTime.getTime();
                bundle.putLong(KEY_TIME, time);
                msg.setData(bundle);

                wmHandler.sendMessage(msg);
            }
        };
        ourComAir5.SetDisplayCommandValueHelper(displayCommandHelper);

        // Created on the constructing thread, so decoding and listener calls run on that thread's
        // Looper.
        wmHandler = new ComAirHandler();

        debugString = new StringBuffer();
        arrayFullCodeSamples = new ArrayList<Integer>();
        startFullCodeSampleTimestamp = 0;

        resetReceivedCode();
    }

    public static interface ComAir5Listener {
        void handleSoundCodeReceived(int curCode, int whichPart, boolean isFullCode, int fullCode);
    }

    /**
     * In two-code mode a full code is first*80 + second. For 252, part 1 is 252/80 = 3 and part 2
     * is 252%80 = 12. Any other part number, and any call in three-code mode, returns false.
     */
    public boolean isCodePartOfFullCode(int code, int whichPart, int fullCode)
    {
        boolean bRet = false;
        if (codeMode == DECODE_MODE_TWO_CODE) {
            if (whichPart == 1) {
                int theCode = fullCode / 80;
                bRet = (theCode == code) ? true : false;
            } else if (whichPart == 2) {
                int theCode = fullCode % 80;
                bRet = (theCode == code) ? true : false;
            }
        } else if (codeMode == DECODE_MODE_THREE_CODE) {
            if (whichPart == 1) {

            }
        }
        return bRet;
    }

    public int startDecode()
    {
        // Returns the library's result, which the presenter reads as started when it is 0.
        int result = ourComAir5.StartComAir5DecodeProcess();
        return result;
    }

    public int stopDecode()
    {
        int result = ourComAir5.StopComAir5DecodeProcess();
        return result;
    }

    public StringBuffer getDebugString()
    {
        return debugString;
    }


    /**
     * Handler for Send Message
     */
    private class ComAirHandler extends Handler {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int receivedNum = bundle.getInt(KEY_NUM);
            long timeStampLong = bundle.getLong(KEY_TIME);
            // Decodes the value with the timestamp taken at arrival, in the mode set at that
            // moment.
            decodeNewCode(receivedNum, codeMode, timeStampLong);
        }
    }

    /**
     * Feeds one value to the assembler for the current mode and reports it. A completed code is
     * reported as full with outputFullCode; anything else, including a bad value, is reported as
     * part 1 with a full code of 0. In any other mode nothing is reported and true is returned.
     */
    private boolean decodeNewCode(int newCode, int mode, long curTampLong)
    {
        boolean isSuccess = true;
        if (mode == DECODE_MODE_THREE_CODE) {
            isSuccess = getFullCodeInThreeCodeMode(newCode);
            if (isSuccess) {
                comairListener.handleSoundCodeReceived(newCode, 3, true, outputFullCode);      //cur code is part 3, bFullCode=true, is led to the max repetition code.
                resetReceivedCode();
            } else {
                comairListener.handleSoundCodeReceived(newCode, 1, false, 0);
            }
        } else if (mode == DECODE_MODE_TWO_CODE) {
            isSuccess = getFullCodeInTwoCodeMode(newCode, curTampLong);
            if (isSuccess) {
                // Reports part 2, which is the value of DECODE_MODE_TWO_CODE, so the presenter
                // compares the value with the second part.
                comairListener.handleSoundCodeReceived(newCode, DECODE_MODE_TWO_CODE, true, outputFullCode);
                resetReceivedCode();
            } else {
                comairListener.handleSoundCodeReceived(newCode, 1, false, 0);
            }

        } else       // other mode no handle
        {

        }
        return isSuccess;
    }

    /**
     * Bits 4-5 of a value select its part: index 0 or 1 starts a code, and 2 and then 3 must
     * follow within 3000 ms of the start. For example, 0x05, 0x23, 0x31 give 5, then 5 + (3<<5) =
     * 101, then 101 + (1<<9) = 613.
     */
    private boolean getFullCodeInThreeCodeMode(int newCode)
    {
        debugString = new StringBuffer();
        // Working copies; the stored state changes only when a value is accepted and the code is
        // still incomplete.
        int lastFullCode = fullCode;
        int lastFullCodeTag = fullCodeTag;
        String debugLine;

        OurLog.debugLog(String.format("newCode = %s", Integer.toBinaryString(newCode)));

        boolean isBadCode = false;
        // Only values up to six bits wide are accepted.
        if (newCode > 0x3F) {
            isBadCode = true;
        } else {
            Date currentTimeDate = new Date();
            long currentTimestamp = currentTimeDate.getTime();
            long interval = 3000;       // consider as discontinuous exceeding this time
            int codeIndex = (newCode & 0x30) / 0x10;
            switch (codeIndex) {
                case 0: case 1: {
                    // A first part always starts over. After the reset fullCode is 0, so the code
                    // becomes the value's low 5 bits and the tag becomes 1.
                    resetReceivedCode();
                    firstTimestamp = currentTimestamp;
                    lastFullCode = (fullCode & (~0x1f)) + (newCode & 0x1F);
                    lastFullCodeTag = fullCodeTag | 1;
                    debugLine = String.format("0x%x,(c1),(%d,%d,%d)\n", newCode,
                            (lastFullCodeTag & 0x1), (lastFullCodeTag & 0x2), (lastFullCodeTag & 0x4));
                    debugString.append(debugLine);
                    break;
                }

                case 2: {
                    long timeInterval = currentTimestamp - firstTimestamp;
                    // Requires that only the first part is held (tag exactly 1) and that it
                    // arrived no more than 3000 ms ago.
                    if ((lastFullCodeTag == 0x01) && (timeInterval >= 0) && (timeInterval <= interval)) {
                        // Keeps bits 0-4 and 9-12, and writes the low 4 bits of the value into
                        // bits 5-8.
                        lastFullCode = (lastFullCode & 0x1e1f) + ((newCode & 0xf) << 5);
                        lastFullCodeTag = lastFullCodeTag | 2;
                        debugLine = String.format("0x%x,(c2),(%d,%d,%d)\n", newCode,
                                (lastFullCodeTag & 0x1), (lastFullCodeTag & 0x2), (lastFullCodeTag & 0x4));
                        debugString.append(debugLine);
                        break;
                    }else
                    {
                        isBadCode = true;
                        break;
                    }
                }

                case 3: {
                    long timeInterval = currentTimestamp - firstTimestamp;
                    if ((lastFullCodeTag == 0x03) && (timeInterval >= 0) && (timeInterval <= interval)) {
                        // Keeps bits 0-8 and writes the low 4 bits into bits 9-12.
                        lastFullCode = (lastFullCode & 0x1ff) + ((newCode & 0xf) << 9);
                        lastFullCodeTag = lastFullCodeTag | 4;
                        debugLine = String.format("0x%x,(c3),(%d,%d,%d)\n", newCode,
                                (lastFullCodeTag & 0x1), (lastFullCodeTag & 0x2), (lastFullCodeTag & 0x4));
                        debugString.append(debugLine);
                        break;
                    }else
                    {
                        isBadCode = true;
                        break;
                    }
                }

                default: {
                    isBadCode = true;
                    break;
                }
            }
        }

        OurLog.debugLog("fullcode = " + lastFullCode + "     fullCodeTag = " + lastFullCodeTag);
        // A bad value drops any partial code, so the next code must start again from its first
        // part.
        if (isBadCode) {
            OurLog.debugLog("Error: bad code, " + newCode);
            resetReceivedCode();
            return false;
        } else {
            if (lastFullCodeTag != 0x07) {    //has not get full code
                fullCode = lastFullCode;
                fullCodeTag = lastFullCodeTag;
                return false;
            } else {                        //get full code
                // A complete code passes through peak selection before it is output.
                int sampleFullCode = selectMaxTimesSamples(lastFullCode);
                lastFullCode = sampleFullCode;
                outputFullCode = lastFullCode;
                resetReceivedCode();
                return true;
            }
        }
    }

    /**
     * Parts are told apart by timing alone. A value more than 1450 ms after the last accepted part
     * starts a code, and one less than 1350 ms after a first part completes it. A gap from 1350 to
     * 1450 ms, or one that is zero or negative, is bad. The result is first*0x50 + second; for
     * example, 3 then 12 gives 252.
     */
    private boolean getFullCodeInTwoCodeMode(int newCode, long curTampLong)
    {
        int lastFullCode = fullCode;
        int lastFullCodeTag = fullCodeTag;
        long lastTimestamp = firstTimestamp;
        long currentTimestamp = curTampLong;
        long timeInterval = currentTimestamp - lastTimestamp;
        String debugLine;
        long TIME_21_INTERVAL_MIN = 1450;
        long TIME_12_INTERVAL_MAX = 1350;


        debugString = new StringBuffer();
        debugLine = String.format("start 0x%x,(%d,%d) time(%d)\n" + "interval(%d) 21min(%d), 12max(%d)\n ",
                newCode, lastFullCodeTag & 0x1, lastFullCodeTag & 0x2, currentTimestamp,
                timeInterval, TIME_21_INTERVAL_MIN, TIME_12_INTERVAL_MAX);
        debugString.append(debugLine);

        boolean isBadCode = false;
        // Keeping each value at 79 or less keeps the second part below 80, so the sum splits back
        // apart with /80 and %80.
        if (newCode > 0x4F) {     //the max is 4F
            isBadCode = true;
        } else {
            if (timeInterval > TIME_21_INTERVAL_MIN)    // first part
            {
                // Two first parts in a row are only logged; the newer one replaces the old partial
                // code.
                if (lastFullCodeTag == 0x1)     //discontinuous, last code is a first part too
                {
                    debugLine = String.format("Bad Code!!!!!! last code is 1(%d), current code also 1(%d)!!!!\n",
                            lastFullCode, newCode);
                    debugString.append(debugLine);
                }
                resetReceivedCode();
                firstTimestamp = currentTimestamp;
                lastFullCode = 0x50 * newCode;
                // fullCodeTag is 0 after the reset, so the tag becomes 1.
                lastFullCodeTag = fullCodeTag | 0x1;
                debugLine = String.format("0x%x,(c1),(%d,%d)(%d)\n", newCode,
                        lastFullCodeTag & 0x1, lastFullCodeTag & 0x2, lastFullCode);
                debugString.append(debugLine);
            } else if ((timeInterval < TIME_12_INTERVAL_MAX) && (timeInterval > 0))  // second part
            {
                // A second part with no first part held is bad.
                if (lastFullCodeTag != 0x1) {
                    isBadCode = true;
                } else {
                    // Moving the timestamp here means the next value must arrive more than 1450 ms
                    // later to start a new code.
                    firstTimestamp = currentTimestamp;
                    lastFullCode = lastFullCode + newCode;
                    lastFullCodeTag = lastFullCodeTag | 0x2;
                    debugLine = String.format("0x%x,(c2),(%d,%d)(%d)\n", newCode,
                            lastFullCodeTag & 0x1, lastFullCodeTag & 0x2, lastFullCode);
                    debugString.append(debugLine);
                }
            } else     // wrong
            {
                isBadCode = true;
            }
        }

        OurLog.debugLog("fullcode = " + lastFullCode + "     fullCodeTag = " + lastFullCodeTag);
        if (isBadCode) {
            OurLog.debugLog("Error: bad code, " + newCode);
            resetReceivedCode();
            return false;
        } else {
            if (lastFullCodeTag != 0x3) {    //has not get full code
                fullCode = lastFullCode;
                fullCodeTag = lastFullCodeTag;
                return false;
            } else {                        //get full code
                // This mode has no peak selection; the sum is output as it is.
                int sampleFullCode = lastFullCode;
                lastFullCode = sampleFullCode;
                outputFullCode = lastFullCode;
                resetReceivedCode();
                return true;
            }
        }
    }

    /**
     * Clears only the partial code and tag; timestamps, samples and outputFullCode are kept.
     */
    private void resetReceivedCode()
    {
        fullCode = 0;
        fullCodeTag = 0;
    }

    /**
     * 码字与时间采样频峰提取
     */
    private Integer selectMaxTimesSamples(int curCode)
    {
        int lastFullCode = curCode;
        int returnFullCode = 0;
        int maxTimesFullCode = 0;

        long FULLCODE_SAMPLE_RESET_INVERVAL = 3000;
        Date nowDate = new Date();
        long nowFullCodeDuration = nowDate.getTime();
        long resetCompareInterval = nowFullCodeDuration - startFullCodeSampleTimestamp;
        if ((resetCompareInterval <= 0) || (resetCompareInterval > FULLCODE_SAMPLE_RESET_INVERVAL)) {
            arrayFullCodeSamples.clear();
            Date curDate = new Date();
            startFullCodeSampleTimestamp = curDate.getTime();
        }

        while (arrayFullCodeSamples.size() >= COMAIR5_FULLCODE_SAMPLE_COUNT) {
            arrayFullCodeSamples.remove(0);
        }

        arrayFullCodeSamples.add(lastFullCode);

        int maxTimes = 0;
        SparseIntArray timeIntMap = new SparseIntArray();
        StringBuffer strDebug = new StringBuffer();
        for (int i = 0; i < arrayFullCodeSamples.size(); i++) {
            int num = arrayFullCodeSamples.get(i);
            // SparseIntArray.get returns 0 for a missing key, so the first sighting counts as 1.
            int times = timeIntMap.get(num) + 1;
            timeIntMap.put(num, times);
            // The >= comparison lets a later code win a tie.
            if (times >= maxTimes) {
                maxTimes = times;
                maxTimesFullCode = num;
            }

            strDebug.append(num + ", ");
        }

        String debugLog = String.format("---[%s]=%d\n", strDebug, maxTimesFullCode);
        // Appends the samples and the chosen code to this code's debug trace.
        debugString.append(debugLog);

        returnFullCode = maxTimesFullCode;

        return returnFullCode;
    }

}
