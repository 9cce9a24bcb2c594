package com.dorvifen.ui.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvifen.R;

/**
 * Creates a expandable group for list items.
 */
public final class ListItemSettingsGroup
    extends FrameLayout
    implements View.OnClickListener {

    /**
     * Current expansion state.
     */
    private boolean expanded;

    /**
     * Constructor.
     *
     * @param context Application context.
     * @param attrs Attribute set to use.
     * @param defStyleAttr Style attributes to use.
     */
    public ListItemSettingsGroup(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor.
     *
     * @param context Application context.
     * @param attrs Attribute set to use.
     */
    public ListItemSettingsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context Application context.
     */
    public ListItemSettingsGroup(Context context) {
        super(context);
    }

    /**
     * Called automatically when a view is clicked.
     *
     * @param view View that was clicked.
     */
    @Override
    public void onClick(View view) {
        // Taps on the group header flip the state with animation.
        setExpanded(!expanded, true);
    }

    /**
     * Sets the expansion state. When <i>animate</i> is set, the change is
     * animated.
     *
     * @param expanded Target expansion state.
     * @param animate Whether to animate the view.
     */
    public void setExpanded(boolean expanded, boolean animate) {
        this.expanded = expanded;
        Context context = getContext();

        final View listHolder = findViewById(R.id.list_holder);

        // Rotating the expand indicator to 180 degrees marks the open state; 0 marks the closed
        // state.
        if(expanded) {
            if(animate) {
                findViewById(R.id.compand).startAnimation(AnimationUtils.
                    loadAnimation(context, R.anim.rotate_vertical));
                // setAnimation, unlike startAnimation, only starts when the view is next drawn,
                // which happens here once it is made visible.
                listHolder.setAnimation(AnimationUtils.loadAnimation(context,
                    android.R.anim.slide_in_left));
            } else {
                findViewById(R.id.compand).setRotation(180);
            }

            listHolder.setVisibility(View.VISIBLE);
        } else {
            if(animate) {
                // The rotation is reset to 0 before the closing rotate animation plays on the
                // indicator.
                findViewById(R.id.compand).setRotation(0);

                Animation animation = AnimationUtils.loadAnimation(context,
                    android.R.anim.slide_out_right);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The holder is hidden only when the slide-out ends, so the animation
                        // stays visible until then.
                        listHolder.setVisibility(View.GONE);
                    }
                });

                findViewById(R.id.compand).startAnimation(AnimationUtils.
                    loadAnimation(context, R.anim.rotate_horizontal));
                listHolder.startAnimation(animation);
            } else {
                findViewById(R.id.compand).setRotation(0);
                listHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds a view to the group.
     *
     * @param view View to add.
     */
    @Override
    public void addView(View view) {
        // Children are redirected into the inner list holder, so only this one-argument overload
        // is rerouted.
        final ViewGroup listHolder = (ViewGroup)findViewById(R.id.list_holder);
        listHolder.addView(view);
    }

    /**
     * Called automatically after inflation when a view is fully created;
     * instantiates the  view's event handlers.
     */
    @Override
    public void onFinishInflate() {
        // The click listener is set after inflation so the header responds once its children
        // exist.
        setOnClickListener(this);
    }

    /**
     * Sets the title of this group.
     *
     * @param title Group title.
     */
    public void setTitle(String title) {
        final TextView titleCtrl = (TextView)findViewById(R.id.title);
        titleCtrl.setText(title);
    }
}
