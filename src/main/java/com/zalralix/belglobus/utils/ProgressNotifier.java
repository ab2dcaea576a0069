/*
 * Counts finished units out of total and passes the fraction to the callback only when it has
 * moved by at least step since the last report, which limits how often progress is sent.
 */
package com.zalralix.belglobus.utils;

import com.zalralix.belglobus.model.Callback;

public class ProgressNotifier {
    private Callback<Float> progressCallback;
    private int total;
    private int counter;
    private float currentProgress = 0f;
    private float step;

    public ProgressNotifier(int total, float step, Callback<Float> progressCallback) {
        this.total = total;
        this.step = step;
        this.progressCallback = progressCallback;
        counter = 0;
    }

    /**
     * Example: total 200 and step 0.01 give a report on every second call: 0.01, 0.02 and so on.
     */
    public void onProgress() {
        counter++;
        if (progressCallback != null) {
            float newProgress = (float) counter / (float) total;
            if (Math.abs(newProgress - currentProgress) >= step) {
                currentProgress = newProgress;
                progressCallback.onResult(currentProgress);
            }
        }
    }
}
