package com.bravotra.recharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout of two children: the main content, then a panel that slides up over it. Collapsed, the
 * panel shows only its top panelHeight pixels at the bottom; expanded, it covers the layout;
 * anchored, it covers the share given by slideOffset (the anchor point, 1 = full); hidden, it is
 * off screen. A tap on the panel toggles it (SlidingPanelClickListener).
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN
    }

    /**
     * onPanelSlideStart comes before every state change, then the callback of the new state;
     * onPanelSlideEnd is the one for HIDDEN.
     */
    public interface PanelSlideListener {
        void onPanelSlideStart();

        void onPanelCollapsed();

        void onPanelExpanded();

        void onPanelAnchored();

        void onPanelSlideEnd();
    }

    PanelState panelState = PanelState.COLLAPSED;
    /** Anchor point: the share of the height the panel covers when ANCHORED. */
    float slideOffset = 1.0f;
    private boolean slidingEnabled = true;
    private int panelHeight;
    private PanelSlideListener panelSlideListener;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        panelHeight = (int) (48 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            getChildAt(1).setOnClickListener(new SlidingPanelClickListener(this));
        }
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setPanelState(PanelState state) {
        if (state == null || state == panelState) {
            return;
        }
        panelState = state;
        requestLayout();
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlideStart();
            switch (state) {
                case EXPANDED:
                    panelSlideListener.onPanelExpanded();
                    break;
                case COLLAPSED:
                    panelSlideListener.onPanelCollapsed();
                    break;
                case ANCHORED:
                    panelSlideListener.onPanelAnchored();
                    break;
                case HIDDEN:
                    panelSlideListener.onPanelSlideEnd();
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = i == 0 ? height - panelHeight : height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = 0;
            if (i == 1) {
                switch (panelState) {
                    case EXPANDED:
                        top = 0;
                        break;
                    case ANCHORED:
                        top = (int) (height * (1 - slideOffset));
                        break;
                    case HIDDEN:
                        top = height;
                        break;
                    default:
                        top = height - panelHeight;
                        break;
                }
            }
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
        }
    }
}
