/*
 * Image view that draws its image clipped to a rounded rectangle, with an optional stroked border
 * and centre-crop fitting. Each of the three setImage overrides reduces its input to a Bitmap.
 * updateShader then wraps it in a BitmapShader, prepares both paints and the inner rect, and
 * updateMatrix scales and centres the shader so the bitmap covers that rect. onDraw only paints
 * two round rects with those paints. While the superclass constructor runs, this class's field
 * initializers have not executed yet, so updateShader defers through the initialized and
 * pendingSetup flags until a constructor finishes.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.mobile.framework.R;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.log.Logger2;

/**
 * The round conner {@link ImageView} support to display image by 
 * {@link #setImageBitmap(Bitmap)},
 * {@link #setImageDrawable(Drawable)},
 * {@link #setImageResource(int)}.
 * <br>The scale type of RoundConerPressedImageView is ScaleType.CENTER_CROP.<br>
 * Attributions:
 * <br>border_width<br>
 * Set the stroke width, default value is 0.
 * <br>border_color<br>
 * Set the stroke color, default is #000000.
 * <br>The round conner radius defaults to 4dp.
 */
public class RoundConerPressedImageView extends PressedRecycleImageView {

	private static final int MIN_BORDER_WIDTH = 1;
	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
	private static final int DEFAULT_ROUND_RADIUS = 4;
	private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

	/**
	 * Used only for bitmaps that toBitmap renders itself.
	 */
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private final RectF drawRect = new RectF();
	private final RectF viewRect = new RectF();
	private final Matrix shaderMatrix = new Matrix();
	private final Paint bitmapPaint = new Paint();
	private final Paint borderPaint = new Paint();

	private int borderColor = DEFAULT_BORDER_COLOR;
	private int borderWidth = DEFAULT_BORDER_WIDTH;
	/**
	 * Held in pixels, as drawRoundRect expects.
	 */
	private int roundConerRadius = DensityUtils.dipToPx(getContext(), DEFAULT_ROUND_RADIUS);

	private RectF roundRect = new RectF();
	private Bitmap bitmap;
	private BitmapShader bitmapShader;
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * Stays false while the superclass constructor runs; an updateShader call in that window only
	 * sets pendingSetup, which each constructor then replays.
	 */
	private boolean initialized;
	private boolean pendingSetup;

	public RoundConerPressedImageView(Context context) {
		super(context);
		pressedDrawable = getContext().getResources().getDrawable(R.drawable.pressed_recycle_round_corner_pressed_selector);
		initialized = true;
		if (pendingSetup) {
			updateShader();

			pendingSetup = false;
		}
	}

	public RoundConerPressedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Calls the superclass setter directly because this class's override only validates and
		// never forwards.
		super.setScaleType(DEFAULT_SCALE_TYPE);

		pressedDrawable = getContext().getResources().getDrawable(R.drawable.pressed_recycle_round_corner_pressed_selector);

		// The border attributes come from the CircleImageView styleable.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);

		a.recycle();
		
		initialized = true;

		if (pendingSetup) {
			updateShader();

			pendingSetup = false;
		}
	}

	public RoundConerPressedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
		// By now the three-argument constructor has already loaded this drawable and replayed any
		// pending setup, so pendingSetup is false here.
		pressedDrawable = getContext().getResources().getDrawable(R.drawable.pressed_recycle_round_corner_pressed_selector);
		
		initialized = true;

		if (pendingSetup) {
			updateShader();

			pendingSetup = false;
		}
	}

	@Override
	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Only CENTER_CROP passes; it is not forwarded, since the attribute constructor already
		// applied it.
		if (scaleType != DEFAULT_SCALE_TYPE) {
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// The superclass onDraw is never called, so the image reaches the canvas only through
			// bitmapPaint's shader. When toBitmap yields null, the paint keeps whatever shader it
			// had before.
			if (getDrawable() != null) {
				// The round rect spans the whole view, while the shader is fitted to the inset
				// drawRect. A stroke is centred on this edge, so about half its width falls
				// outside the view.
				roundRect.set(0, 0, getWidth(), getHeight());
				canvas.drawRoundRect(roundRect, roundConerRadius, roundConerRadius, bitmapPaint);

				if (borderWidth != 0) {
					canvas.drawRoundRect(roundRect, roundConerRadius, roundConerRadius, borderPaint);
				}
			}
		} catch (Throwable e) {
			Logger2.logThrowable(this, e);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size changes viewRect and drawRect, so the matrix must be rebuilt here; before the
		// first layout the view measures 0 by 0.
		updateShader();
	}

	/**
	 * Return the border color, default is DEFAULT_BORDER_COLOR.
	 */
	public int getBorderColor() {
		return borderColor;
	}

	/**
	 * Set the border color.
	 */
	public void setBorderColor(int borderColor) {
		if (borderColor == this.borderColor) {
			return;
		}

		this.borderColor = borderColor;
		// Only the stroke colour changes, so invalidate suffices without rebuilding the shader.
		borderPaint.setColor(this.borderColor);

		invalidate();
	}

	/**
	 * Return the border width, default is {@value #DEFAULT_BORDER_WIDTH}.
	 */
	public int getBorderWidth() {
		return borderWidth;
	}

	/**
	 * Set the border width, default is {@value #DEFAULT_BORDER_WIDTH}.
	 */
	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}

		this.borderWidth = borderWidth;

		// Width moves drawRect and the shader offset, so the full setup is redone.
		updateShader();
	}

	/**
	 * Return the round conner radius, default is {@value #DEFAULT_ROUND_RADIUS}dp.
	 */
	public int getRoundConerRadius() {
		return roundConerRadius;
	}

	/**
	 * Set the round conner radius, default is {@value #DEFAULT_ROUND_RADIUS}dp.
	 */
	public void setRoundConerRadius(int roundConerRadius) {
		if (roundConerRadius == this.roundConerRadius) {
			return;
		}

		this.roundConerRadius = roundConerRadius;
		// The radius never enters the matrix; updateShader is called for its closing invalidate,
		// which it skips when no bitmap is set.
		updateShader();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// The given bitmap is kept as is, with no conversion.
		bitmap = bm;
		updateShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = toBitmap(drawable);
		updateShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		bitmap = toBitmap(getDrawable());
		updateShader();
	}

	/**
	 * Sources are tried in order: a BitmapDrawable's own bitmap, then ImageLoader.toBitmap, then
	 * layer 1 of a TransitionDrawable, and last, rendering into a new bitmap. Returns null for
	 * null input, for a drawable without intrinsic size, or when allocation runs out of memory.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable)drawable).getBitmap();
		} else {
			bitmap = ImageLoader.toBitmap(drawable);

			if (bitmap != null) {
				return bitmap;
			} else if (drawable instanceof TransitionDrawable) {
				try {

					TransitionDrawable transitionDrawable = (TransitionDrawable)drawable;

					// Layer 1 is the second layer, the one the transition fades to. A drawable
					// with fewer layers throws here, which is logged, and the code falls through
					// to rendering.
					Drawable innerDrawable = transitionDrawable.getDrawable(1);

					if (innerDrawable instanceof BitmapDrawable) {
						return ((BitmapDrawable)innerDrawable).getBitmap();
					}

					bitmap = ImageLoader.toBitmap(innerDrawable);

					if (bitmap != null) {
						return bitmap;
					}
				} catch (Exception e) {
					Logger2.error(this, "Get TransitionDrawable error.", e);
				}
			}
		}

		try {
			// Try get value by Canvas
			if (drawable instanceof ColorDrawable) {
				// A ColorDrawable reports no intrinsic size, so a 1 by 1 bitmap holds its single
				// colour, which the matrix then scales across the view.
				bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
			}

			Canvas canvas = new Canvas(bitmap);

			// setBounds changes the passed drawable itself, the same instance the view shows;
			// bounds must match the canvas or draw would paint at the old bounds.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

			drawable.draw(canvas);
		} catch (OutOfMemoryError e) {
			bitmap = null;
		} catch (IllegalArgumentException e) {
			// A drawable without intrinsic size reports -1, which createBitmap rejects.
			bitmap = null;
		}

		return bitmap;
	}

	private void updateShader() {
		if (!initialized) {
			pendingSetup = true;
			return;
		}

		if (bitmap == null) {
			return;
		}

		// CLAMP repeats edge pixels, so if rounding leaves the scaled bitmap a pixel short of the
		// rect, the edge colour fills the gap instead of tiling.
		bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setShader(bitmapShader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		// Before layout both rects are empty, which gives a zero scale until onSizeChanged calls
		// this again.
		viewRect.set(0, 0, getWidth(), getHeight());

		// The view is inset by borderWidth on each side: a 100 by 80 view with border 2 gives a 96
		// by 76 area.
		drawRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);

		updateMatrix();
		invalidate();
	}

	private void updateMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;

		shaderMatrix.set(null);

		// Cross-multiplying compares aspect ratios without division. A relatively wider bitmap is
		// matched by height and its excess width centred through dx; otherwise width is matched
		// and dy centres it. Example: a 200 by 100 bitmap in 96 by 76 gives 15200 > 9600, scale
		// 0.76, scaled width 152, dx = (96 - 152) / 2 = -28.
		if (bitmapWidth * drawRect.height() > drawRect.width() * bitmapHeight) {
			scale = drawRect.height() / (float)bitmapHeight;
			dx = (drawRect.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = drawRect.width() / (float)bitmapWidth;
			dy = (drawRect.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		// Offsets are rounded with (int)(d + 0.5), which truncates toward zero, then shifted
		// inside the border. For dx -28 and border 2: (int)(-27.5) is -27, plus 2 gives -25.
		shaderMatrix.postTranslate((int)(dx + 0.5f) + borderWidth, (int)(dy + 0.5f) + borderWidth);

		bitmapShader.setLocalMatrix(shaderMatrix);
	}
}
