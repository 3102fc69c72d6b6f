package com.galvomex.agent.vr.network;

/**
 * Told by HttpConnector.takePicture how a shot goes.
 */
public interface HttpEventListener {
    /** The shot is still in progress (true) or has ended (false). */
    void onCheckStatus(boolean newStatus);

    /** The camera has stored a new file under this id (its URL). */
    void onObjectChanged(String latestCapturedFileId);

    void onCompleted();

    void onError(String errorMessage);
}
