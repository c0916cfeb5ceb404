package com.zalberex.common;

import com.zalberex.log.GSMLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * CheckPolicy class is a set of policy check functions.
 * 
 * 
 */
public class CheckPolicy {

    /**
     * Checking time is between two time.
     *
     * @param initialTime             Initial time
     * @param finalTime               Final time
     * @param nowTime                 The checking time,  it must be between 
     *                                Initial time and final time
     * @return                        True: This time is between Initial time and
     *                                final time; False: This time is not between 
     *                                Initial time and final time;
     */
    public static boolean isTimeBetweenTwoTime(String initialTime, String finalTime, String nowTime) {
        boolean result = false;
        try {
            // Only the time of day is parsed, so all three values fall on the same date and
            // compare by time alone.
            Date startTime = new SimpleDateFormat("HH:mm:ss").parse(initialTime);
            Calendar StartTime = Calendar.getInstance();
            StartTime.setTime(startTime);

            Date currentTime = new SimpleDateFormat("HH:mm:ss").parse(nowTime);
            Calendar CurrentTime = Calendar.getInstance();
            CurrentTime.setTime(currentTime);

            Date stopTime = new SimpleDateFormat("HH:mm:ss").parse(finalTime);
            Calendar StopTime = Calendar.getInstance();
            StopTime.setTime(stopTime);

            //when start time and stop time cross to the next day
            if (stopTime.compareTo(startTime) < 0) {
                if (CurrentTime.compareTo(StopTime) < 0) {
                    CurrentTime.add(Calendar.DATE, 1);
                }
                StopTime.add(Calendar.DATE, 1);
            }

            // Start is inclusive and stop exclusive, so equal start and stop always gives false.
            result = CurrentTime.compareTo(StartTime) >= 0 && CurrentTime.compareTo(StopTime) < 0;
        } catch (Exception e) {
            GSMLogger.print("[Gbt.common.CheckPolicy]: Check time between two time fail");
            GSMLogger.print(e);
        }

        return result;
    }

}
