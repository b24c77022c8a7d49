/*
 * Inflates a pager and a row of dots, fills both from drawable ids, and every three seconds moves
 * one page on through a Handler, wrapping from the last page to the first. The page listener keeps
 * one dot focused. Cycling needs two or more images, stops on detach and resumes on attach.
 */
package cn.dorleno.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorleno.R;
import cn.dorleno.adapter.adaper;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: shows its images in adv_pager with a dot for each in viewGroup, moves on to the next
 * image every few seconds, and tells its listener which image was tapped.
 */
public class ImageCycleView extends LinearLayout {
    private static final long CYCLE_DELAY = 3000;

    private ViewPager pager;
    private LinearLayout dotGroup;
    private ImageView[] dots;
    /**
     * Bound to the looper of the thread that builds the view, so cycle runs on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            // Wraps by the dot count, which equals the page count: with 3 images, page 2 goes to
            // (2+1)%3 = 0; then it reposts itself.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % dots.length);
            handler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
        pager = (ViewPager) findViewById(R.id.adv_pager);
        dotGroup = (LinearLayout) findViewById(R.id.viewGroup);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /**
     * Shows the images (drawable ids), each titled by the title at its index where there is one,
     * and starts cycling. stype is the caller's banner type; both callers pass 1, the only type.
     */
    public void setImageResources(ArrayList<Integer> imageIdList, ArrayList<String> imageTitle,
            final ImageCycleViewListener imageCycleViewListener, int stype) {
        // Clears the old dots so a second call leaves only the new ones.
        dotGroup.removeAllViews();
        List<View> pages = new ArrayList<View>();
        dots = new ImageView[imageIdList.size()];
        // 8 dp in pixels: at density 2.0 each dot is 16 px with 8 px margins on each side.
        int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < imageIdList.size(); i++) {
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(imageIdList.get(i));
            // A shorter title list leaves the remaining images without a description.
            if (i < imageTitle.size()) {
                image.setContentDescription(imageTitle.get(i));
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageCycleViewListener.onImageClick(position, v);
                }
            });
            pages.add(image);
            dots[i] = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(dotSize, dotSize);
            lp.setMargins(dotSize / 2, 0, dotSize / 2, 0);
            dotGroup.addView(dots[i], lp);
        }
        pager.setAdapter(new adaper(pages));
        pager.setCurrentItem(0);
        // Focuses the first dot directly rather than waiting for the page listener.
        showDot(0);
        startCycle();
    }

    private void startCycle() {
        // Drops any pending run first, so calls from attach and setImageResources never stack two
        // cycles.
        handler.removeCallbacks(cycle);
        // No cycle for a single image, or before any images are set.
        if (dots != null && dots.length > 1) {
            handler.postDelayed(cycle, CYCLE_DELAY);
        }
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(i == position ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the pending run so the pager of a detached view is not moved.
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    /**
     * Told of a tap on a banner image.
     */
    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);
    }
}
