// Small replacement for the zhy percent layouts (com.zhy.android.percent.support.PercentLayoutHelper), written for
// this project from its callers.
// Reads the percent attributes of a child's XML (by name, in any non-android namespace, so no attrs resource is
// needed) and applies them while the parent measures:
//   layout_widthPercent, layout_heightPercent, layout_marginPercent, layout_marginLeftPercent,
//   layout_marginTopPercent, layout_marginRightPercent, layout_marginBottomPercent, layout_marginStartPercent,
//   layout_marginEndPercent, layout_textSizePercent, layout_paddingPercent, layout_paddingLeftPercent,
//   layout_paddingTopPercent, layout_paddingRightPercent, layout_paddingBottomPercent,
//   layout_minWidthPercent, layout_minHeightPercent, layout_maxWidthPercent, layout_maxHeightPercent.
// Values are "N%w" / "N%h" (of the parent's width / height inside its padding), "N%sw" / "N%sh" (of the screen),
// or "N%" (width for horizontal things, height for vertical ones and text size); a @string reference is resolved.
// When the parent's size is not given (UNSPECIFIED, e.g. inside a ScrollView) the screen size stands in.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PercentLayoutHelper {
    private static final Pattern VALUE = Pattern.compile("^\\s*(-?\\d+(?:\\.\\d+)?)\\s*%\\s*(w|h|sw|sh)?\\s*$",
            Pattern.CASE_INSENSITIVE);

    /** LayoutParams of a percent layout. */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /** One percent value: a fraction of a base (w, h, sw, sh). */
    public static final class PercentVal {
        public final float percent;
        public final String basis;

        PercentVal(float percent, String basis) {
            this.percent = percent;
            this.basis = basis;
        }

        int resolve(int parentWidth, int parentHeight, DisplayMetrics dm) {
            int base;
            if ("w".equals(basis)) {
                base = parentWidth;
            } else if ("h".equals(basis)) {
                base = parentHeight;
            } else if ("sw".equals(basis)) {
                base = dm.widthPixels;
            } else {
                base = dm.heightPixels;
            }
            return Math.round(base * percent);
        }
    }

    /** The percent attributes of one child, and its own values while they are replaced. */
    public static final class PercentLayoutInfo {
        PercentVal width, height;
        PercentVal marginLeft, marginTop, marginRight, marginBottom, marginStart, marginEnd;
        PercentVal textSize;
        PercentVal paddingLeft, paddingTop, paddingRight, paddingBottom;
        PercentVal minWidth, minHeight, maxWidth, maxHeight;

        private boolean adjusted;
        private int origWidth, origHeight;
        private int origLeft, origTop, origRight, origBottom, origStart, origEnd;

        boolean isEmpty() {
            return width == null && height == null && marginLeft == null && marginTop == null && marginRight == null
                    && marginBottom == null && marginStart == null && marginEnd == null && textSize == null
                    && paddingLeft == null && paddingTop == null && paddingRight == null && paddingBottom == null
                    && minWidth == null && minHeight == null && maxWidth == null && maxHeight == null;
        }
    }

    /** The percent info in a child's XML attributes, or null when it has none. */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        PercentLayoutInfo info = new PercentLayoutInfo();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name == null || !name.endsWith("Percent") || !name.startsWith("layout_")) {
                continue;
            }
            String raw = attrs.getAttributeValue(i);
            if (raw != null && raw.startsWith("@")) {
                int res = attrs.getAttributeResourceValue(i, 0);
                if (res != 0) {
                    try {
                        raw = context.getResources().getString(res);
                    } catch (RuntimeException e) {
                        raw = null;
                    }
                }
            }
            String key = name.substring("layout_".length(), name.length() - "Percent".length());
            boolean vertical = key.equals("height") || key.endsWith("Top") || key.endsWith("Bottom")
                    || key.equals("minHeight") || key.equals("maxHeight") || key.equals("textSize");
            PercentVal v = parse(raw, vertical);
            if (v == null) {
                continue;
            }
            switch (key) {
                case "width": info.width = v; break;
                case "height": info.height = v; break;
                case "margin":
                    info.marginLeft = parse(raw, false);
                    info.marginRight = parse(raw, false);
                    info.marginTop = parse(raw, true);
                    info.marginBottom = parse(raw, true);
                    break;
                case "marginLeft": info.marginLeft = v; break;
                case "marginTop": info.marginTop = v; break;
                case "marginRight": info.marginRight = v; break;
                case "marginBottom": info.marginBottom = v; break;
                case "marginStart": info.marginStart = v; break;
                case "marginEnd": info.marginEnd = v; break;
                case "textSize": info.textSize = v; break;
                case "padding":
                    info.paddingLeft = parse(raw, false);
                    info.paddingRight = parse(raw, false);
                    info.paddingTop = parse(raw, true);
                    info.paddingBottom = parse(raw, true);
                    break;
                case "paddingLeft": info.paddingLeft = v; break;
                case "paddingTop": info.paddingTop = v; break;
                case "paddingRight": info.paddingRight = v; break;
                case "paddingBottom": info.paddingBottom = v; break;
                case "minWidth": info.minWidth = v; break;
                case "minHeight": info.minHeight = v; break;
                case "maxWidth": info.maxWidth = v; break;
                case "maxHeight": info.maxHeight = v; break;
                default: break;
            }
        }
        return info.isEmpty() ? null : info;
    }

    static PercentVal parse(String raw, boolean vertical) {
        if (raw == null) {
            return null;
        }
        Matcher m = VALUE.matcher(raw);
        if (!m.matches()) {
            return null;
        }
        float percent = Float.parseFloat(m.group(1)) / 100f;
        String basis = m.group(2) == null ? (vertical ? "h" : "w") : m.group(2).toLowerCase(Locale.ROOT);
        return new PercentVal(percent, basis);
    }

    /** Before the host measures: puts the percent sizes into the children's LayoutParams. */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics dm = host.getResources().getDisplayMetrics();
        int parentWidth = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                ? dm.widthPixels
                : View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int parentHeight = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                ? dm.heightPixels
                : View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        parentWidth = Math.max(0, parentWidth);
        parentHeight = Math.max(0, parentHeight);
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null) {
                continue;
            }
            apply(child, params, info, parentWidth, parentHeight, dm);
        }
    }

    private static void apply(View child, ViewGroup.LayoutParams params, PercentLayoutInfo info,
                              int pw, int ph, DisplayMetrics dm) {
        ViewGroup.MarginLayoutParams mp = params instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) params : null;
        if (!info.adjusted) {
            info.origWidth = params.width;
            info.origHeight = params.height;
            if (mp != null) {
                info.origLeft = mp.leftMargin;
                info.origTop = mp.topMargin;
                info.origRight = mp.rightMargin;
                info.origBottom = mp.bottomMargin;
                if (info.marginStart != null) {
                    info.origStart = mp.getMarginStart();
                }
                if (info.marginEnd != null) {
                    info.origEnd = mp.getMarginEnd();
                }
            }
            info.adjusted = true;
        }
        if (info.width != null) {
            params.width = info.width.resolve(pw, ph, dm);
        }
        if (info.height != null) {
            params.height = info.height.resolve(pw, ph, dm);
        }
        if (mp != null) {
            if (info.marginLeft != null) {
                mp.leftMargin = info.marginLeft.resolve(pw, ph, dm);
            }
            if (info.marginTop != null) {
                mp.topMargin = info.marginTop.resolve(pw, ph, dm);
            }
            if (info.marginRight != null) {
                mp.rightMargin = info.marginRight.resolve(pw, ph, dm);
            }
            if (info.marginBottom != null) {
                mp.bottomMargin = info.marginBottom.resolve(pw, ph, dm);
            }
            if (info.marginStart != null) {
                mp.setMarginStart(info.marginStart.resolve(pw, ph, dm));
            }
            if (info.marginEnd != null) {
                mp.setMarginEnd(info.marginEnd.resolve(pw, ph, dm));
            }
        }
        if (info.paddingLeft != null || info.paddingTop != null || info.paddingRight != null || info.paddingBottom != null) {
            int l = info.paddingLeft != null ? info.paddingLeft.resolve(pw, ph, dm) : child.getPaddingLeft();
            int t = info.paddingTop != null ? info.paddingTop.resolve(pw, ph, dm) : child.getPaddingTop();
            int r = info.paddingRight != null ? info.paddingRight.resolve(pw, ph, dm) : child.getPaddingRight();
            int b = info.paddingBottom != null ? info.paddingBottom.resolve(pw, ph, dm) : child.getPaddingBottom();
            if (l != child.getPaddingLeft() || t != child.getPaddingTop() || r != child.getPaddingRight() || b != child.getPaddingBottom()) {
                child.setPadding(l, t, r, b);
            }
        }
        if (child instanceof TextView) {
            TextView tv = (TextView) child;
            if (info.textSize != null) {
                float px = info.textSize.resolve(pw, ph, dm);
                if (px > 0 && Math.abs(tv.getTextSize() - px) >= 0.5f) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                }
            }
            if (info.minWidth != null) {
                tv.setMinWidth(info.minWidth.resolve(pw, ph, dm));
            }
            if (info.maxWidth != null) {
                tv.setMaxWidth(info.maxWidth.resolve(pw, ph, dm));
            }
            if (info.minHeight != null) {
                tv.setMinHeight(info.minHeight.resolve(pw, ph, dm));
            }
            if (info.maxHeight != null) {
                tv.setMaxHeight(info.maxHeight.resolve(pw, ph, dm));
            }
        } else {
            if (info.minWidth != null) {
                child.setMinimumWidth(info.minWidth.resolve(pw, ph, dm));
            }
            if (info.minHeight != null) {
                child.setMinimumHeight(info.minHeight.resolve(pw, ph, dm));
            }
        }
    }

    /** After the host laid out: gives the children their own LayoutParams values back. */
    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info == null || !info.adjusted) {
                continue;
            }
            params.width = info.origWidth;
            params.height = info.origHeight;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                mp.leftMargin = info.origLeft;
                mp.topMargin = info.origTop;
                mp.rightMargin = info.origRight;
                mp.bottomMargin = info.origBottom;
                if (info.marginStart != null) {
                    mp.setMarginStart(info.origStart);
                }
                if (info.marginEnd != null) {
                    mp.setMarginEnd(info.origEnd);
                }
            }
            info.adjusted = false;
        }
    }
}
