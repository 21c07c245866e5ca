/*
 * Sets the camera fragment's focus indicator image from the fragment's current focus state. It
 * reaches the fragment through the loop object it is built with and reads the state with
 * Camera2BasicFragment.getFocusState. It calls setImageResource on a view, so it has to run on the
 * thread that owns that view.
 */
package unnamed;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

class FocusIndicatorRunnable implements Runnable {
    /**
     * Only its fragment field is read, both for the focus state and for the indicator view.
     */
    final FocusIndicatorLoopRunnable loop;

    FocusIndicatorRunnable(FocusIndicatorLoopRunnable loop) {
        this.loop = loop;
    }

    @Override
    public void run() {
        // Focus states 1 to 4 and 6 share one image, while 5 and 7 each have their own. Any other
        // value, including 0, leaves the current image. getFocusState is read again for each
        // comparison.
        if (Camera2BasicFragment.getFocusState(this.loop.fragment) == 1) {
            this.loop.fragment.focusIndicator.setImageResource(2131165311);
        } else if (Camera2BasicFragment.getFocusState(this.loop.fragment) == 2) {
            this.loop.fragment.focusIndicator.setImageResource(2131165311);
        } else if (Camera2BasicFragment.getFocusState(this.loop.fragment) == 3) {
            this.loop.fragment.focusIndicator.setImageResource(2131165311);
        } else if (Camera2BasicFragment.getFocusState(this.loop.fragment) == 4) {

            this.loop.fragment.focusIndicator.setImageResource(2131165311);
        }
        else if(Camera2BasicFragment.getFocusState(this.loop.fragment) == 5){
            this.loop.fragment.focusIndicator.setImageResource(2131165310);
        }
        else if(Camera2BasicFragment.getFocusState(this.loop.fragment) == 6){
            this.loop.fragment.focusIndicator.setImageResource(2131165311);
        }
        else if(Camera2BasicFragment.getFocusState(this.loop.fragment) == 7)
        {
            // State 7 gets a third image, different from the image of state 5 and from the shared
            // one.
            this.loop.fragment.focusIndicator.setImageResource(2131165309);
        }
    }
}
