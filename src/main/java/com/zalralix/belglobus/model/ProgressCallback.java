/*
 * Single-method callback that receives a status message with a progress percentage.
 */
package com.zalralix.belglobus.model;

public interface ProgressCallback {
    void onProgress(String message, float progressPercentage);
}
