/*
 * Arranges child views in wrapping rows (HORIZONTAL) or wrapping columns (VERTICAL), and works out
 * every placement while measuring. measureHorizontal or measureVertical walks the children in
 * index order and appends each index to a current row or column held in fields. When a child does
 * not fit, fills the rest, or carries a different lineNum, it calls finishLine or finishColumn and
 * then startLine or startColumn. Finishing a group hands its leftover space to zero-size weighted
 * children and records its indices, size and extent in parallel lists. A second pass turns those
 * lists into pixel positions stored in each child's LayoutParam, and onLayout only copies them, so
 * a measure pass must come before each layout.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are expected to carry LayoutParam, because the measure and layout code casts each
 * child's params to it.
 */
public class FlowLayout extends ViewGroup {

	/**
	 * generateDefaultLayoutParams uses this for children added without params, so they fill this
	 * view in both directions; in HORIZONTAL mode each such child then takes a whole row.
	 */
	protected LayoutParam newDefaultLayoutParams() {
		return new LayoutParam(LayoutParam.FILL_PARENT,
				LayoutParam.FILL_PARENT);
	}

	/**
	 * Only what the given params carry is copied; the extra fields keep their declared defaults:
	 * weight -1, lineNum UNSET_LINE, spacing overrides 0 and positions -1.
	 */
	protected LayoutParam newLayoutParams(
			ViewGroup.LayoutParams layoutParams) {
		return new LayoutParam(layoutParams);
	}

	/**
	 * GRAVITY_BOTTOM is same as GRAVITY_END
	 */
	public static final int UNSPECIFIED     = -1;
	/**
	 * Values for the flgravity attribute, which shift each row (or column) as a whole along the
	 * flow direction; GRAVITY_TOP matches no switch case and so acts like GRAVITY_START.
	 */
	public static final int GRAVITY_START   = 1;
	public static final int GRAVITY_CENTER  = 2;
	public static final int GRAVITY_END     = 3;
	public static final int GRAVITY_TOP     = 4;
	public static final int GRAVITY_BOTTOM  = 5;
	/**
	 * Values for the florientation attribute; any other value leaves onMeasure with only the
	 * superclass size and no child positions. HORIZONTAL equals GRAVITY_CENTER numerically, but
	 * the two are read from different attributes.
	 */
	public static final int HORIZONTAL      = 2;
	public static final int VERTICAL        = 3;
	/**
	 * Marks a spacing that was not given: the spacing helpers read it as 0 for the container
	 * value, and as "use the container value" for a child override.
	 */
	private static final int UNSET_VALUE    = -1;


	/**
	 * Running x offset inside the row being built, counting each placed child's margins and
	 * spacing; the positioning pass reuses it as an absolute x.
	 */
	private int cursorX = 0;
	/**
	 * Tallest child in the current row, plus its vertical margins and spacing; stored into
	 * lineHeights when the row finishes.
	 */
	private int lineHeight = 0;
	/**
	 * Widest row seen, taken from cursorX at each finishLine and used as the content width when
	 * the width spec is not EXACTLY.
	 */
	private int maxLineWidth = 0;
	/**
	 * Column counterparts of lineHeight, cursorX and maxLineWidth, used only by measureVertical
	 * and its helpers.
	 */
	private int columnWidth = 0;
	private int cursorY = 0;
	private int maxColumnHeight = 0;
	/**
	 * Sum of weights in the current row or column; startLine and startColumn clear it, and the
	 * weight helpers divide by it.
	 */
	private float totalWeight = 0;
	private int orientation = HORIZONTAL;
	private int gravity = UNSPECIFIED;
	/**
	 * lineNum of the last child handled; measureHorizontal resets it to UNSET_LINE, so leading
	 * children without a lineNum break only by size.
	 */
	private int lastLineNum = LayoutParam.UNSET_LINE;
	/**
	 * Container spacing in pixels; it is public, but a change only takes effect on the next
	 * measure.
	 */
	public int horizontalSpacing = 0;
	public int verticalSpacing = 0;
	private boolean reserved = false;

	/**
	 * Width inside the padding that a row may fill, set at the start of measureHorizontal.
	 */
	private int availableWidth;
	/**
	 * Parallel lists filled by finishLine: entry j of each holds row j's child indices, height,
	 * and summed measured child width (without margins or spacing).
	 */
	private List<List<Integer>> horizontalLines;
	private List<Integer> lineHeights;
	private List<Integer> lineWidths;
	/**
	 * Row under construction; startLine replaces it, so it must run before the first add.
	 */
	private List<Integer> currentLine;
	/**
	 * Indices of weighted children waiting for a size; the weight helpers empty it each time a row
	 * or column finishes.
	 */
	private List<Integer> weightedChildren;
	
	
	/**
	 * Vertical counterparts: availableHeight bounds each column, and finishColumn fills columns,
	 * columnWidths and columnHeights in step.
	 */
	private int availableHeight;
	private List<List<Integer>> columns;
	private List<Integer> columnWidths;
	private List<Integer> columnHeights;
	private List<Integer> currentColumn;

	/**
	 * The other two constructors chain to this one, so the attributes are read once on every
	 * construction path.
	 */
	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * @see android.view.View#View(Context)
	 */
	public FlowLayout(Context context) {
		this(context, null);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * @see android.view.View#View(Context, AttributeSet)
	 */
	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads orientation, gravity and both spacings from the FlowLayout styleable; a missing
	 * spacing attribute gives UNSET_VALUE.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FlowLayout, defStyle, 0);
		try {
			orientation = a.getInt(R.styleable.FlowLayout_florientation,
					HORIZONTAL);
			gravity = a.getInt(R.styleable.FlowLayout_flgravity, UNSPECIFIED);
			verticalSpacing = a.getDimensionPixelSize(
					R.styleable.FlowLayout_verticalSpacing, UNSET_VALUE);
			horizontalSpacing = a.getDimensionPixelSize(
					R.styleable.FlowLayout_horizontalSpacing, UNSET_VALUE);
		} finally {
			// Recycled in finally so the TypedArray is returned even if a read throws.
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass sets a default size first; the orientation branch then overwrites it with
		// setMeasuredDimension.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		switch (orientation) {
		case HORIZONTAL:
			measureHorizontal(widthMeasureSpec, heightMeasureSpec);
			break;
		case VERTICAL:
			measureVertical(widthMeasureSpec, heightMeasureSpec);
			break;
		}
	}

	private void measureHorizontal(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		availableWidth = widthSize - getPaddingLeft() - getPaddingRight();

		// Fresh lists on each pass keep rows from an earlier measure out of this one; startLine
		// then opens the first row.
		horizontalLines = new ArrayList<List<Integer>>();
		lineHeights = new ArrayList<Integer>();
		lineWidths = new ArrayList<Integer>();
		weightedChildren = new ArrayList<Integer>();
		maxLineWidth = 0;
		lastLineNum = LayoutParam.UNSET_LINE;
		startLine();

		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			final LayoutParam lp = (LayoutParam) child.getLayoutParams();
			// By default a child gets an exact height from lp.height. Negative heights
			// (MATCH_PARENT, WRAP_CONTENT), and zero heights under an unspecified parent, fall
			// back to UNSPECIFIED, with size 0 for the negative ones.
			int heightSpec = MeasureSpec.EXACTLY;
			int childWidth = lp.width;
			int childHeight = lp.height;
			// These locals shadow the fields and already include the per-child override.
			final int horizontalSpacing = horizontalSpacingOf(child);
			final int verticalSpacing = verticalSpacingOf(child);
			if (heightMode == MeasureSpec.UNSPECIFIED
					&& lp.height == 0) {
				heightSpec = MeasureSpec.UNSPECIFIED;
			}
			if (childHeight < 0) {
				heightSpec = MeasureSpec.UNSPECIFIED;
				childHeight = 0;
			}
			// A child whose lineNum differs from the previous one closes the current row, handing
			// its leftover width to weights, and starts a new row even if it would have fit.
			if (lp.lineNum != lastLineNum) {
				finishLine(availableWidth - cursorX);
				startLine();
				lastLineNum = lp.lineNum;
			}
			// A FILL_PARENT child takes the rest of the row. It is measured exactly to the
			// remaining width, and the row is closed at once, so the next child starts a new row.
			if (lp.width == LayoutParams.FILL_PARENT) {
				// Example: availableWidth 300, cursorX 120, zero margins and spacing 10 give 130,
				// which fits, so fullwidth is 170. If even the margins and spacing do not fit, the
				// row is closed first and the child gets the whole row width.
				if (cursorX + lp.leftMargin + lp.rightMargin
						+ horizontalSpacing <= availableWidth) {
					int fullwidth = availableWidth - cursorX - lp.leftMargin
							- lp.rightMargin - horizontalSpacing;
					currentLine.add(i);
					cursorX = availableWidth;
					if (lp.width != LayoutParams.WRAP_CONTENT) {
						child.measure(MeasureSpec.makeMeasureSpec(fullwidth,
								MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
								childHeight, heightSpec));
						childHeight = child.getMeasuredHeight();
					}
					lineHeight = Math.max(lineHeight, childHeight
							+ lp.topMargin + lp.bottomMargin
							+ verticalSpacing);
					// Closing with 0 leftover gives any weighted children earlier in this row a
					// width of 0.
					finishLine(0);
					startLine();
				} else {
					finishLine(availableWidth - cursorX);
					startLine();
					int fullwidth = availableWidth - lp.leftMargin
							- lp.rightMargin - horizontalSpacing;
					currentLine.add(i);
					cursorX = availableWidth;
					if (lp.width != LayoutParams.WRAP_CONTENT) {
						child.measure(MeasureSpec.makeMeasureSpec(fullwidth,
								MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
								childHeight, heightSpec));
						childHeight = child.getMeasuredHeight();
					}
					lineHeight = Math.max(lineHeight, childHeight
							+ lp.topMargin + lp.bottomMargin
							+ verticalSpacing);
					finishLine(0);
					startLine();
				}
			} else {
				// A weighted child with zero width is not measured now and adds nothing to
				// cursorX; its width comes from the row's leftover when the row finishes.
				if (lp.width == 0 && lp.weight != 0) {
					totalWeight += lp.weight;
					weightedChildren.add(i);
					currentLine.add(i);
				} else {
					int childW = childWidth;
					// A WRAP_CONTENT width is first measured against an unspecified width, so the
					// natural width can be tested against the space left.
					if (childWidth == LayoutParams.WRAP_CONTENT) {
						int witdhSpec = MeasureSpec.makeMeasureSpec(0,
								MeasureSpec.UNSPECIFIED);
						int heighSpec = MeasureSpec.makeMeasureSpec(
								childHeight, heightSpec);
						child.measure(witdhSpec, heighSpec);
						childW = child.getMeasuredWidth();
						childHeight = child.getMeasuredHeight();
					}
					// Example: availableWidth 300, cursorX 250, a child 40 wide with 4px margins
					// each side and spacing 10 gives 308, which exceeds 300, so a new row starts
					// with cursorX 58.
					if (cursorX + lp.leftMargin + childW + lp.rightMargin
							+ horizontalSpacing <= availableWidth) {
						currentLine.add(i);
						cursorX += lp.leftMargin + childW + lp.rightMargin
								+ horizontalSpacing;
						int w1 = childW;
						int h1 = childHeight;
						// A fixed width is measured exactly only after placement; the fit test
						// above used lp.width directly.
						if (lp.width != LayoutParams.WRAP_CONTENT) {
							child.measure(MeasureSpec.makeMeasureSpec(childWidth,
									MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(childHeight,
											heightSpec));
							w1 = child.getMeasuredWidth();
							h1 = child.getMeasuredHeight();
						}
						// Children that take no horizontal space do not raise the row height.
						if ((lp.leftMargin + w1 + lp.rightMargin) != 0) {
							lineHeight = Math.max(lineHeight, h1 + lp.topMargin
									+ lp.bottomMargin + verticalSpacing);
						}
					} else {
						// The row overflowed, so its leftover width goes to its weighted children
						// before this child opens the next row.
						finishLine(availableWidth - cursorX);
						startLine();
						currentLine.add(i);
						cursorX = lp.leftMargin + childW + lp.rightMargin
								+ horizontalSpacing;
						int h1 = childHeight;
						if (lp.width != LayoutParams.WRAP_CONTENT) {
							child.measure(MeasureSpec.makeMeasureSpec(childWidth,
									MeasureSpec.EXACTLY),
									MeasureSpec.makeMeasureSpec(childHeight,
											heightSpec));
							h1 = child.getMeasuredHeight();
						}
						lineHeight = Math.max(lineHeight, h1 + lp.topMargin
								+ lp.bottomMargin + verticalSpacing);
					}
				}
			}
		}
		// The loop never closes the last row, so it is finished here.
		finishLine(availableWidth - cursorX);
		// Second pass: each stored row becomes child positions, and rows are stacked by their
		// recorded heights.
		int currentY = getPaddingTop();
		for (int j = 0; j < horizontalLines.size(); j++) {
			List<Integer> line = horizontalLines.get(j);
			lineHeight = lineHeights.get(j);
			int currentLineW = lineWidths.get(j);
			// The offset uses lineWidths, which counts only measured child widths. Example:
			// availableWidth 300, a row 200 wide and GRAVITY_CENTER start the row 50px right of
			// the left padding.
			switch (gravity) {
			case GRAVITY_CENTER:
				cursorX = getPaddingLeft()
						+ (availableWidth - currentLineW) / 2;
				break;
			case GRAVITY_END:
			case GRAVITY_BOTTOM:
				cursorX = getPaddingLeft() + availableWidth - currentLineW;
				break;
			case GRAVITY_START:
			default:
				cursorX = getPaddingLeft();
				break;
			}
			for (Integer childIndex : line) {
				final View child = getChildAt(childIndex);
				final LayoutParam lp = (LayoutParam) child.getLayoutParams();
				int width = child.getMeasuredWidth();
				// Half of each spacing goes before the child: with spacing 10 and leftMargin 4,
				// the child sits at cursorX + 9, and the cursor then moves past the full slot.
				lp.positionY = currentY + lp.topMargin
						+ verticalSpacingOf(child) / 2;
				lp.positionX = cursorX + lp.leftMargin
						+ horizontalSpacingOf(child) / 2;
				cursorX += lp.leftMargin + width + lp.rightMargin
						+ horizontalSpacingOf(child);
			}
			currentY += lineHeight;
		}
		// EXACTLY keeps the given size; AT_MOST and UNSPECIFIED use the content, which is the
		// widest row plus horizontal padding, and the stacked row heights plus top and bottom
		// padding.
		setMeasuredDimension(widthMode != MeasureSpec.UNSPECIFIED
				&& widthMode != MeasureSpec.AT_MOST ? widthSize : maxLineWidth
				+ getPaddingRight() + getPaddingLeft(),
				heightMode != MeasureSpec.UNSPECIFIED
						&& heightMode != MeasureSpec.AT_MOST ? heightSize
						: currentY + getPaddingBottom());
	}

	/**
	 * Closes the current row. It sizes the weighted children from the leftover width passed in,
	 * which shadows the field, then appends the row's indices, summed child width and height to
	 * the parallel lists. currentLine is stored by reference, so startLine must follow before more
	 * children are added.
	 */
	private void finishLine(int availableWidth) {
		applyHorizontalWeights(weightedChildren, availableWidth, totalWeight);
		int currentLW = 0;
		for (Integer childIndex : currentLine) {
			View view = getChildAt(childIndex);
			currentLW += view.getMeasuredWidth();
		}
		lineWidths.add(currentLW);
		horizontalLines.add(currentLine);
		lineHeights.add(lineHeight);
		// cursorX includes margins and spacing, so maxLineWidth can exceed the row's lineWidths
		// entry.
		maxLineWidth = Math.max(cursorX, maxLineWidth);
	}

	/**
	 * Clearing totalWeight here keeps weights from carrying into the next row.
	 */
	private void startLine() {
		currentLine = new ArrayList<Integer>();
		lineHeight = 0;
		cursorX = 0;
		totalWeight = 0;
	}

	/**
	 * Each queued child gets part = weight / totalWeight × leftover, truncated, and is measured
	 * exactly with lp.height as its height. Example: leftover 90 and weights 1 and 2 give 30 and
	 * 60. Removing from the front empties the shared list for the next row.
	 */
	private void applyHorizontalWeights(List<Integer> weighted,
			int totalWidthDivied, float totalWeight) {
		while (weighted.size() > 0) {
			View child = getChildAt(weighted.get(0));
			LayoutParam lp = (LayoutParam) child.getLayoutParams();
			int part = (int) ((lp.weight / totalWeight) * totalWidthDivied);
			int height = lp.height;
			// The row height grows only for children that take some width, and no spacing is added
			// here.
			if ((lp.leftMargin + part + lp.rightMargin) != 0) {
				lineHeight = Math.max(lineHeight, height + lp.topMargin
						+ lp.bottomMargin);
			}
			child.measure(
					MeasureSpec.makeMeasureSpec(part, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			weighted.remove(0);
		}
	}
	
	/**
	 * Mirrors measureHorizontal with the axes swapped: children fill columns top to bottom,
	 * columns run left to right, and availableHeight limits each column.
	 */
	private void measureVertical(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		availableHeight = heightSize - getPaddingTop() - getPaddingBottom();


		weightedChildren = new ArrayList<Integer>();
		columns = new ArrayList<List<Integer>>();
		columnWidths = new ArrayList<Integer>();
		columnHeights = new ArrayList<Integer>();
		maxColumnHeight = 0;
		startColumn();

		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			final LayoutParam lp = (LayoutParam) child.getLayoutParams();
			int widthSpec = MeasureSpec.EXACTLY;
			int childWidth = lp.width;
			int childHeight = lp.height;
			final int horizontalSpacing = horizontalSpacingOf(child);
			final int verticalSpacing = verticalSpacingOf(child);
			if (widthMode == MeasureSpec.UNSPECIFIED
					&& lp.width == 0) {
				widthSpec = MeasureSpec.UNSPECIFIED;
			}
			// Negative widths (MATCH_PARENT, WRAP_CONTENT) are measured against an unspecified
			// width of size 0.
			if (childWidth < 0) {
				widthSpec = MeasureSpec.UNSPECIFIED;
				childWidth = 0;
			}
			if (lp.lineNum != lastLineNum) {
				finishColumn(availableHeight - cursorY);
				startColumn();
				lastLineNum = lp.lineNum;
			}
			// A FILL_PARENT height is measured exactly to the rest of the column, and the column
			// is closed at once.
			if (lp.height == LayoutParams.FILL_PARENT) {
				if (cursorY + lp.topMargin + lp.height + lp.bottomMargin
						+ verticalSpacing <= availableHeight) {
					int fullheight = availableHeight - cursorY - lp.topMargin
							- lp.bottomMargin - verticalSpacing;
					int childW = childWidth;
					currentColumn.add(i);
					cursorY = availableHeight;
					if (lp.height != LayoutParams.WRAP_CONTENT) {
						child.measure(MeasureSpec.makeMeasureSpec(
								childWidth, widthSpec),
								MeasureSpec.makeMeasureSpec(fullheight,
										MeasureSpec.EXACTLY));
						childW = child.getMeasuredWidth();
					}
					columnWidth = Math.max(columnWidth, childW
							+ lp.leftMargin + lp.rightMargin
							+ horizontalSpacing);
					finishColumn(0);// 就排自己
					startColumn();
				} else {
					finishColumn(availableHeight - cursorY);
					startColumn();
					int fullheight = availableHeight - lp.topMargin
							- lp.bottomMargin - verticalSpacing;
					int childW = childWidth;
					currentColumn.add(i);
					cursorY = availableHeight;
					if (lp.height != LayoutParams.WRAP_CONTENT) {
						child.measure(MeasureSpec.makeMeasureSpec(
								childWidth, widthSpec),
								MeasureSpec.makeMeasureSpec(fullheight,
										MeasureSpec.EXACTLY));
						childW = child.getMeasuredWidth();
					}

					columnWidth = Math.max(columnWidth, childW
							+ lp.leftMargin + lp.rightMargin
							+ horizontalSpacing);
					finishColumn(0);// 就排自己
					startColumn();
				}
			} else {
				// A weighted child with zero height waits for the column's leftover height in
				// finishColumn.
				if (lp.height == 0 && lp.weight != 0) {
					currentColumn.add(i);
					totalWeight += lp.weight;
					weightedChildren.add(i);
				} else {
					int childW = childWidth;
					// A WRAP_CONTENT height is first measured against an unspecified height, to
					// learn the natural height before the fit test.
					if (childHeight == LayoutParams.WRAP_CONTENT) {
						int witdhSpec = MeasureSpec.makeMeasureSpec(childWidth,
								widthSpec);
						int heighSpec = MeasureSpec.makeMeasureSpec(
								0, MeasureSpec.UNSPECIFIED);
						child.measure(witdhSpec, heighSpec);
						childW = child.getMeasuredWidth();
						childHeight = child.getMeasuredHeight();
					}
					// Example: availableHeight 400, cursorY 350, a child 60 tall with no margins
					// or spacing gives 410, which exceeds 400, so a new column starts with cursorY
					// 60.
					if (cursorY + lp.topMargin + childHeight + lp.bottomMargin
							+ verticalSpacing <= availableHeight) {
						currentColumn.add(i);
						cursorY += lp.topMargin + childHeight + lp.bottomMargin
								+ verticalSpacing;
						int w1 = childW;
						int h1 = childHeight;
						if (lp.height != LayoutParams.WRAP_CONTENT) {
							child.measure(MeasureSpec.makeMeasureSpec(
									childWidth, widthSpec),
									MeasureSpec.makeMeasureSpec(childHeight,
											MeasureSpec.EXACTLY));
							w1 = child.getMeasuredWidth();
							h1 = child.getMeasuredHeight();
						}
						// Children that take no vertical space do not widen the column.
						if ((lp.topMargin + h1 + lp.bottomMargin) != 0) {
							columnWidth = Math.max(columnWidth, w1
									+ lp.leftMargin + lp.rightMargin
									+ horizontalSpacing);
						}
					} else {
						finishColumn(availableHeight - cursorY);// 多余的要按weight分掉
						startColumn();
						currentColumn.add(i);
						cursorY = lp.topMargin + childHeight + lp.bottomMargin
								+ verticalSpacing;
						int w1 = childW;
						if (lp.height != LayoutParams.WRAP_CONTENT) {
							child.measure(MeasureSpec.makeMeasureSpec(
									childWidth, widthSpec),
									MeasureSpec.makeMeasureSpec(childHeight,
											MeasureSpec.EXACTLY));
							w1 = child.getMeasuredWidth();
						}
						columnWidth = Math.max(columnWidth, w1 + lp.leftMargin
								+ lp.rightMargin + horizontalSpacing);
					}
				}
			}
		}
		// The last column is closed here, since the loop only closes a column when a later child
		// forces it.
		finishColumn(availableHeight - cursorY);
		// Second pass: columns are placed left to right from currentX, which advances by each
		// column's recorded width.
		int currentX = getPaddingLeft();
		for (int j = 0; j < columns.size(); j++) {
			List<Integer> column = columns.get(j);
			columnWidth = columnWidths.get(j);
			int currentColW = columnHeights.get(j);
			// The offset uses columnHeights, which sums measured child heights only; GRAVITY_END
			// and GRAVITY_BOTTOM both push a column to the bottom.
			switch (gravity) {
			case GRAVITY_CENTER:
				cursorY = getPaddingTop()
						+ (availableHeight - currentColW) / 2;
				break;
			case GRAVITY_END:
			case GRAVITY_BOTTOM:
				cursorY = getPaddingTop() + availableHeight - currentColW;
				break;
			case GRAVITY_START:
			default:
				cursorY = getPaddingTop();
			}
			for (Integer childIndex : column) {
				final View child = getChildAt(childIndex);
				final LayoutParam lp = (LayoutParam) child.getLayoutParams();
				int height = child.getMeasuredHeight();
				lp.positionY = cursorY + lp.topMargin + verticalSpacingOf(child)
						/ 2;
				lp.positionX = currentX + lp.leftMargin
						+ horizontalSpacingOf(child) / 2;
				cursorY += lp.topMargin + height + lp.bottomMargin
						+ verticalSpacingOf(child);
			}
			currentX += columnWidth;
		}

		// Account for the padding
		setMeasuredDimension(widthMode != MeasureSpec.UNSPECIFIED
				&& widthMode != MeasureSpec.AT_MOST ? widthSize : currentX
				+ getPaddingRight(),
				heightMode != MeasureSpec.UNSPECIFIED
						&& heightMode != MeasureSpec.AT_MOST ? heightSize
						: maxColumnHeight + getPaddingTop()
								+ getPaddingBottom());
	}

	/**
	 * Column counterpart of finishLine: it sizes the weighted children from the leftover height,
	 * then records the column's indices, summed child height and width.
	 */
	private void finishColumn(int availableHeight) {
		applyVerticalWeights(weightedChildren, availableHeight, totalWeight);
		int currentH = 0;
		for (Integer i : currentColumn) {
			View v = getChildAt(i);
			currentH += v.getMeasuredHeight();
		}
		columnHeights.add(currentH);
		columns.add(currentColumn);
		columnWidths.add(columnWidth);
		// cursorY includes margins and spacing, so maxColumnHeight can exceed the column's
		// columnHeights entry.
		maxColumnHeight = Math.max(cursorY, maxColumnHeight);
	}

	private void startColumn() {
		currentColumn = new ArrayList<Integer>();
		columnWidth = 0;
		cursorY = 0;
		totalWeight = 0;
	}

	/**
	 * part = weight / totalWeight × leftover height, truncated, and lp.width is the exact width.
	 * Example: leftover 100 and weights 1, 1 and 2 give 25, 25 and 50.
	 */
	private void applyVerticalWeights(List<Integer> wights, int height,
			float totalWeight) {
		while (wights.size() > 0) {
			View child = getChildAt(wights.get(0));
			LayoutParam lp = (LayoutParam) child.getLayoutParams();
			int part = (int) ((lp.weight / totalWeight) * height);
			int width = lp.width;
			if ((lp.topMargin + part + lp.bottomMargin) != 0) {
				columnWidth = Math.max(columnWidth, width + lp.leftMargin
						+ lp.rightMargin );
			}
			child.measure(MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(part,
					MeasureSpec.EXACTLY));
			wights.remove(0);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren(changed, l, t, r, b);
	}

	/**
	 * Places each non-GONE child at the positionX and positionY saved by the last measure. Those
	 * positions already include padding and are relative to this view, as child.layout expects, so
	 * the l, t, r and b bounds are not needed.
	 */
	private void layoutChildren(boolean changed, int l, int t, int r, int b) {

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final LayoutParam lp = (LayoutParam) child.getLayoutParams();

				int childLeft = lp.positionX;
				int childTop = lp.positionY;

				child.layout(childLeft, childTop, childLeft
						+ child.getMeasuredWidth(), childTop
						+ child.getMeasuredHeight());
			}
		}
	}
	
	/**
	 * Gravity is applied in the positioning pass of measure, so a change needs requestLayout;
	 * setting the same value does nothing.
	 */
	public void setGravity(int gravity) {
		boolean changed = gravity != this.gravity;
		this.gravity = gravity;
		if (changed) {
			requestLayout();
		}
	}

	/**
	 * A child override wins over the container spacing, and an unset container spacing counts as
	 * 0. Params built in code keep childHorizontalSpacing at 0 rather than UNSET_VALUE, so those
	 * children use 0 whatever the container sets.
	 */
	private int horizontalSpacingOf(View view) {
		final LayoutParam lp = (LayoutParam) view.getLayoutParams();
		int spacing = horizontalSpacing == UNSET_VALUE ? 0 : horizontalSpacing;
		if (lp.childHorizontalSpacing != UNSET_VALUE) {
			spacing = lp.childHorizontalSpacing;
		}
		return spacing;
	}

	/**
	 * Same rule as horizontalSpacingOf, applied to vertical spacing.
	 */
	private int verticalSpacingOf(View view) {
		final LayoutParam lp = (LayoutParam) view.getLayoutParams();
		int spacing = verticalSpacing == UNSET_VALUE ? 0 : verticalSpacing;
		if (lp.childVerticalSpacing != UNSET_VALUE) {
			spacing = lp.childVerticalSpacing;
		}
		return spacing;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return newDefaultLayoutParams();
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams layoutParams) {
		return newLayoutParams(layoutParams);
	}

	/**
	 * Rejecting other params makes the framework convert them through generateLayoutParams when a
	 * child is added, so the casts in measure and layout find a LayoutParam.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParam;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
		return newLayoutParams(attributeSet);
	}

	public LayoutParam newLayoutParams(AttributeSet attributeSet) {
		return new LayoutParam(getContext(), attributeSet);
	}

	/**
	 * Per-child settings read from the FlowLayout styleable, plus the positions that the measure
	 * pass writes for onLayout.
	 */
	public static class LayoutParam extends ViewGroup.MarginLayoutParams {
		public static final int UNSET_LINE = Integer.MIN_VALUE;

		/**
		 * It is UNSET_VALUE when built in code, but the XML constructor gives 0 when no weight is
		 * set. A child is treated as weighted only if its size along the flow is 0 and its weight
		 * is not 0.
		 */
		public float weight = UNSET_VALUE;
		/**
		 * Consecutive children with the same lineNum can share a row or column; a change in value
		 * forces a break.
		 */
		public int lineNum = UNSET_LINE;
		public int childHorizontalSpacing = 0;
		public int childVerticalSpacing = 0;
		/**
		 * Filled by measure relative to this view, with padding, margins and half the spacing
		 * already added.
		 */
		public int positionX = UNSET_VALUE; // this is for layout
		public int positionY = UNSET_VALUE; // this is for layout

		public LayoutParam(int w, int h) {
			super(w, h);
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public LayoutParam(Context context, AttributeSet attributeSet) {
			super(context, attributeSet);
			TypedArray a = context.obtainStyledAttributes(attributeSet,
					R.styleable.FlowLayout, 0, 0);
			try {
				weight = a.getInt(R.styleable.FlowLayout_weight, 0);
				lineNum = a.getInt(R.styleable.FlowLayout_lineNum, UNSET_LINE);
				// A missing override reads as UNSET_VALUE, so the container spacing applies.
				childHorizontalSpacing = a
						.getDimensionPixelSize(
								R.styleable.FlowLayout_childHorizontalSpacing,
								UNSET_VALUE);
				childVerticalSpacing = a
						.getDimensionPixelSize(
								R.styleable.FlowLayout_childVerticalSpacing,
								UNSET_VALUE);
			} finally {
				a.recycle();
			}
		}

		public LayoutParam(ViewGroup.LayoutParams lp) {
			super(lp);
		}
	}
}
