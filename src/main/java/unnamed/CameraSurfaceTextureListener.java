/*
 * Forwards a TextureView's surface callbacks to the camera fragment, passing on only the width and
 * height when the surface appears or is resized; frame updates are ignored.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import kr.cylevia.documentrecognition_en_pro.camera2basic.Camera2BasicFragment;

public class CameraSurfaceTextureListener implements TextureView.SurfaceTextureListener {
	final Camera2BasicFragment fragment;

	public CameraSurfaceTextureListener(Camera2BasicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		Camera2BasicFragment.invokeSurfaceAvailable(fragment, width, height);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
		Camera2BasicFragment.invokeSurfaceSizeChanged(fragment, width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		// Returning true lets TextureView release the SurfaceTexture itself; nothing is released
		// or notified here.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}
}
