/*
 * Advances the fragment's numeric capture state from each camera2 result and, in state 0, feeds
 * the auto-focus state to the focus indicator. Both onCaptureProgressed and onCaptureCompleted
 * pass the result to processAfResult. That method reads the current state and inspects
 * CONTROL_AF_STATE or CONTROL_AE_STATE. It may then set a new state, run the precapture sequence
 * or take the picture. State 4 falls to the default branch, so once a branch sets it before
 * takePicture, later results do nothing.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.support.annotation.NonNull;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

/**
 * Drives the focus indicator and the still-capture sequence from camera2 results. Results are only
 * handled while isStillCaptureSent returns false.
 */
public class AutoFocusCaptureCallback extends CameraCaptureSession.CaptureCallback {
    final Camera2BasicFragment fragment;

    public AutoFocusCaptureCallback(Camera2BasicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
        // Partial results go through the same state handling, so a lock reported early can move
        // the state before the full result arrives.
        if (!Camera2BasicFragment.isStillCaptureSent(this.fragment)) {
            processAfResult(partialResult);
        }
    }

    @Override
    public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
        if (!Camera2BasicFragment.isStillCaptureSent(this.fragment)) {
            processAfResult(result);
        }
    }

    /**
     * Every read uses result.get, which yields null when the key is absent; each branch treats
     * null as a case of its own.
     */
    private void processAfResult(CaptureResult result) {
        switch (Camera2BasicFragment.getState(this.fragment)) {
            case 0:
                // Maps the auto-focus state to the focus indicator state
                Integer state = result.get(CaptureResult.CONTROL_AF_STATE);
                // A null AF state leaves the indicator as it was. Example: PASSIVE_SCAN sets focus
                // state 6, FOCUSED_LOCKED sets 3.
                if (state != null) {
                    switch (state.intValue()) {
                        case CaptureResult.CONTROL_AF_STATE_INACTIVE:
                            Camera2BasicFragment.setFocusState(this.fragment, 1);
                            return;
                        case CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN:
                            Camera2BasicFragment.setFocusState(this.fragment, 6);
                            return;
                        case CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED:
                            Camera2BasicFragment.setFocusState(this.fragment, 7);
                            return;
                        case CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN:
                            Camera2BasicFragment.setFocusState(this.fragment, 2);
                            return;
                        case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
                            Camera2BasicFragment.setFocusState(this.fragment, 3);
                            return;
                        case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                            Camera2BasicFragment.setFocusState(this.fragment, 4);
                            return;
                        case CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED:
                            Camera2BasicFragment.setFocusState(this.fragment, 5);
                            return;
                        // An AF state not listed above leaves the indicator unchanged.
                        default:
                            return;
                    }
                }
                return;
            // State 1 waits for auto-focus to lock; a result with an unlocked AF state returns,
            // and the next result is checked.
            case 1:
                state = result.get(CaptureResult.CONTROL_AF_STATE);
                // With no AF state reported, the picture is taken at once and the state is not
                // changed.
                if (state == null) {
                    Camera2BasicFragment.takePicture(this.fragment);
                    return;
                }
                if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == state.intValue() || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == state.intValue()) {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // A null AE state counts as converged. The state becomes 4 before takePicture,
                    // so results that arrive meanwhile hit the default branch and cannot start a
                    // second capture.
                    if (aeState == null || aeState.intValue() == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        Camera2BasicFragment.setState(this.fragment, 4);
                        Camera2BasicFragment.takePicture(this.fragment);
                        return;
                    }
                    // Exposure has not converged yet, so runPrecaptureSequence takes over; no
                    // state is set here.
                    Camera2BasicFragment.runPrecaptureSequence(this.fragment);
                    return;
                }
                return;
            case 2:
                state = result.get(CaptureResult.CONTROL_AE_STATE);
                // State 2 moves to 3 once AE reports PRECAPTURE or FLASH_REQUIRED, or reports
                // nothing; any other AE state keeps waiting.
                if (state == null || state.intValue() == CaptureResult.CONTROL_AE_STATE_PRECAPTURE || state.intValue() == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
                    Camera2BasicFragment.setState(this.fragment, 3);
                    return;
                }
                return;
            case 3:
                state = result.get(CaptureResult.CONTROL_AE_STATE);
                // State 3 ends when AE leaves PRECAPTURE or reports nothing. For example,
                // CONVERGED sets state 4 and takes the picture, while PRECAPTURE keeps waiting.
                if (state == null || state.intValue() != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                    Camera2BasicFragment.setState(this.fragment, 4);
                    Camera2BasicFragment.takePicture(this.fragment);
                    return;
                }
                return;
            // State 4 and any other value ignore the result.
            default:
                return;
        }
    }
}
