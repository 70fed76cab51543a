/*
 * Time helpers for the downloaded-track player: they turn milliseconds into "m:ss" or "h:m:ss"
 * text and convert between positions and 0–100 progress values, with no shared state.
 */
package com.velvonia.qurantranslationaudio.downloadedtracks;

public class Utilities {
     public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";
        // Example: 65,000 ms gives 0 hours, 1 minute and 5 seconds, shown as "1:05"; the hour part
        // is added only when nonzero.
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
        // Durations are truncated to whole seconds before dividing: 59,999 of 180,000 ms becomes
        // 59 of 180, which gives 32 after intValue drops the fraction. A total below 1000 ms
        // divides by zero in double arithmetic, giving NaN or Infinity.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        percentage =(((double)currentSeconds / totalSeconds) * 100);
        return percentage.intValue();
    }

    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration;
        // Example: progress 25 of 200,999 ms uses 200 s, giving 50 s, which is returned as 50,000
        // ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);
        return currentDuration * 1000;
    }


}
