package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.RequiresApi;
import android.support.graphics.drawable.VectorDrawableCompat;

/**
 * Wraps a platform {@link Drawable.ConstantState} so that every new drawable it creates
 * is returned as a {@link VectorDrawableCompat} delegating to the platform VectorDrawable.
 */
@RequiresApi(24)
public class VectorDrawableStateWrapper extends Drawable.ConstantState {

    /** The base {@link Drawable.ConstantState} that everything is being delegated to */
    private final Drawable.ConstantState baseState;

    public VectorDrawableStateWrapper(Drawable.ConstantState baseState) {
        this.baseState = baseState;
    }

    /**
     * Builds a compat drawable whose mDelegateDrawable is the given platform drawable.
     */
    private VectorDrawableCompat createNewVectorDrawableCompat(android.graphics.drawable.VectorDrawable base) {
        VectorDrawableCompat compat = new VectorDrawableCompat();
        compat.mDelegateDrawable = base;
        return compat;
    }

    //region ConstantState methods

    @Override
    public Drawable newDrawable() {
        // The cast assumes baseState belongs to a platform VectorDrawable. Any other drawable type
        // throws ClassCastException.
        return createNewVectorDrawableCompat((android.graphics.drawable.VectorDrawable)
                baseState.newDrawable());
    }

    @Override
    public Drawable newDrawable(Resources res) {
        return createNewVectorDrawableCompat((android.graphics.drawable.VectorDrawable)
                baseState.newDrawable(res));
    }

    @Override
    public Drawable newDrawable(Resources res, Resources.Theme theme) {
        // This is the theme-aware variant. The class-level API 24 requirement already covers its
        // platform minimum.
        return createNewVectorDrawableCompat((android.graphics.drawable.VectorDrawable)
                baseState.newDrawable(res, theme));
    }

    /**
     * Theming and configuration changes are reported straight from the base state, so they match
     * the platform drawable.
     */
    @Override
    public boolean canApplyTheme() {
        return baseState.canApplyTheme();
    }

    @Override
    public int getChangingConfigurations() {
        return baseState.getChangingConfigurations();
    }

    //endregion ConstantState methods

}
