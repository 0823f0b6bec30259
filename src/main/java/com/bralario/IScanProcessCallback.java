/*
 * Callback interface for a junk scan, with a start signal, one JunkInfo per progress step, and
 * either a result list or an error signal.
 */
package com.bralario;

import com.bralario.Junk.JunkInfo;

import java.util.ArrayList;

public interface IScanProcessCallback {
    void onBegin();

    void onFinish(ArrayList<JunkInfo> result);

    void onProgress(JunkInfo junkInfo);

    void onFinishWithError();
}
