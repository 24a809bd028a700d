/*
 * Turns a SeekBar on its side so it runs from bottom to top. onMeasure() and onSizeChanged() hand
 * the superclass swapped width and height, onDraw() rotates the canvas to match, and
 * onTouchEvent() turns the touch's y position into progress. The change listener is kept in this
 * class and called directly from onTouchEvent() and setProgress().
 */
package com.torrifen.jojo.dinomip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar
{
	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VerticalSeekBar(Context context)
	{
		super(context);
	}

	protected int width;
	protected int height;
	protected int oldWidth;
	protected int oldHeight;
	
	protected OnSeekBarChangeListener changeListener;

	@Override
	protected void onDraw(Canvas c)
	{
		// routine de rotation nécessaire sur SDK 23
		c.rotate(-90);
		// Shifts the rotated drawing back into the view's bounds by the view height.
		c.translate(-getHeight(), 0);
        
		// Only on API 23 is the thumb drawn once more, turned 90 degrees about its own center,
		// before the normal drawing.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
		{
			drawRotatedThumb(c);
		}
		
		super.onDraw(c);
	}
	
	void drawRotatedThumb(Canvas canvas) 
	{
	      Drawable thumbDrawable = getThumb();
	      if(thumbDrawable!=null)
	      {
	        Rect bounds = thumbDrawable.getBounds();
	        canvas.save();

	        // rotate the thumb around its own center
	        canvas.rotate(90, bounds.exactCenterX(), bounds.exactCenterY()); 
	        thumbDrawable.draw(canvas);
	        canvas.restore();
	      }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Measured with swapped specs, then the result is swapped back, so a bar the superclass
		// measures 400 wide by 40 tall reports 40 by 400.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh){
	    // The superclass gets the swapped size, and the unswapped values are saved for
	    // setProgress().
	    super.onSizeChanged(h, w, oldh, oldw);
	    width = w;
	    height = h;
	    oldWidth = oldw;
	    oldHeight = oldh;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled()) 
		{
			return false;
		}

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				setSelected(true);
				setPressed(true);
				if (changeListener != null)
				{
					changeListener.onStartTrackingTouch(this);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Y grows downward, so the top maps to max and the bottom to 0. With max 100,
				// height 400 and y 100, progress is 100 - 25 = 75.
				// The superclass keeps it within 0..max, and the listener is told once, below.
				int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
				super.setProgress(progress);
				// Re-runs the swapped size handling with the current dimensions after each change.
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				if (changeListener != null)
				{
					changeListener.onProgressChanged(this, getProgress(), true);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				setSelected(false);
				setPressed(false);
				if (changeListener != null)
				{
					changeListener.onStopTrackingTouch(this);
				}
				break;

			default:
				break;
		}
		// Every event is consumed while the bar is enabled, so the superclass's own touch handling
		// never runs.
		return true;
	}

	// --------------------------------------------------------
	// nécessaire pour pouvoir changer le listener

	@Override
	public synchronized void setOnSeekBarChangeListener(OnSeekBarChangeListener listener)
	{
		// Kept here instead of being passed to the superclass, so the superclass does not call it;
		// every call comes from this class.
		changeListener = listener;
	}

    @Override
    public synchronized void setProgress(int progress) {
    	// Negative values are clamped to 0, and the listener is told with fromUser false.
    	if (progress >= 0)  super.setProgress(progress);
    	else super.setProgress(0);
        onSizeChanged(width, height, oldWidth, oldHeight);
        if (changeListener != null)
        {
			changeListener.onProgressChanged(this, getProgress(), false);
        }
    }

}
