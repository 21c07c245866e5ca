package kr.cylevia.documentrecognition_en_pro.util;

/**
 * Listener for broadcast events.
 */
public interface IabBroadcastReceiver$IabBroadcastListener {
    /**
     * Called on every broadcast the receiver gets. No details are passed.
     */
    public void receivedBroadcast();
}
