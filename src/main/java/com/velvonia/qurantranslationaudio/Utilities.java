/*
 * Converts media positions between milliseconds, display strings and 0–100 progress values for a
 * player screen; each method works on its arguments alone and no state is kept.
 */
package com.velvonia.qurantranslationaudio;

public class Utilities {
     public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";
        // Example: 3,725,000 ms gives 1 hour, and the remaining 125,000 ms give 2 minutes and 5
        // seconds, formatted as "1:2:05". Minutes are not zero-padded, and the hour part appears
        // only when nonzero.
        int hours = (int) ( milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if(hours > 0){
            finalTimerString = hours + ":";
        }
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        return finalTimerString;
    }
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;
        // Both values are cut to whole seconds first: 30,500 of 120,999 ms becomes 30 of 120,
        // giving 25. A total under 1000 ms makes the divisor 0; the double division then yields
        // NaN or Infinity, which intValue turns into 0 or Integer.MAX_VALUE.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        percentage =(((double)currentSeconds / totalSeconds) * 100);
        return percentage.intValue();
    }
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration;
        // The work is done in whole seconds. Progress 50 of 245,500 ms uses 245 s, giving 122.5,
        // which is truncated to 122 and returned as 122,000 ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);
        return currentDuration * 1000;
    }
}
