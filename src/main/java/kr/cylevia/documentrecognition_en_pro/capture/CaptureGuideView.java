package kr.cylevia.documentrecognition_en_pro.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import static android.graphics.Paint.Style.FILL;
import static android.graphics.Path.FillType.WINDING;

/**
 * 카메라 프리뷰 가장자리를 반투명하게 가리는 촬영 가이드 view.
 */

class CaptureGuideView extends View {

    /**
     * 마스킹 처리용 사각형을 생성하기 위한 Path.
     */
    private Path maskPath;
    /**
     * 마스킹 처리를 위한 Paint.
     */
    private Paint paint;
    /**
     * 마스킹 처리할 면적 색의 반투명.
     */
    private final int shadeColor = 0xB0000000;
    /**
     * 마스킹 처리시, 가로 세로 각각 적용할 마스킹 비율.
     */
    private final float maskRatio = 0.9f;
    /**
     * view 내부 구성 완료 여부.
     */
    private boolean pathReady = false;

    /**
     * maskPath 구성 완료를 표시한다.
     */
    private void markPathReady() {
        this.pathReady = true;
    }

    /**
     * maskPath 구성 완료 여부를 반환한다.
     *
     * @return maskPath 가 완료 되었는지 여부를 변환한다.
     */
    private boolean isPathReady() {
        return pathReady;
    }



    public CaptureGuideView(Context context) {
        super(context);

        initPaint();
    }


    public CaptureGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public CaptureGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint();
    }


    /**
     * 마스킹 처리용 paint를 구성한다.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(shadeColor);
        paint.setStyle(FILL);
    }

    /**
     * 마스킹할 영역 path를 구성한다.
     */
    private void buildMaskPath() {
        final float width = getWidth();
        final float height = getHeight();
        // The same band is used on all four sides, taken from the shorter side. At 1080x1920 this
        // is min(108, 192) = 108 px.
        final float paddingSize = Math.min(width * (1 - maskRatio), height * (1 - maskRatio));

        maskPath = new Path();
        // 상단 마스킹 처리할 영역.
        maskPath.addRect(new RectF(0, 0, width, paddingSize), Direction.CW);
        // 좌측 마스킹 처리할 영역.
        maskPath.addRect(new RectF(0, 0, paddingSize, height), Direction.CW);
        // 우측 마스킹 처리할 영역.
        maskPath.addRect(new RectF(width-paddingSize, 0, width, height), Direction.CW);
        // 하단 마스킹 처리할 영역.
        maskPath.addRect(new RectF(0, height-paddingSize, width, height), Direction.CW);
        // All four rectangles are clockwise, so WINDING keeps the overlapping corners filled.
        // EVEN_ODD would turn those corners into holes.
        maskPath.setFillType(WINDING);

        markPathReady();
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        // 마스킹 처리할 영역 생성이 안된 경우에만 영역을 생성한다.
        if (!isPathReady()) {
            // The path is built once, from the size at the first focus change. A later size change
            // does not rebuild it, and a size of 0 at that moment leaves nothing shaded. The view is
            // drawn again so that the shade shows at once.
            buildMaskPath();
            invalidate();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 마스킹 처리할 영역 생성이 됬을 때 Canvas에 그린다.
        if (isPathReady()) {
            // Until the path is ready, nothing is shaded.
            canvas.drawPath(maskPath, paint);
        }

        super.onDraw(canvas);

    }

}
