/*
 * Lets the user pick a color by touching an image and sends that color, with a size from a
 * vertical seek bar, to the controller held by MainActivity. A press reads the pixel under the
 * finger into selectedColor and, unless the color is excluded, draws a translucent circle there;
 * releasing that press sends the command and removes the circle. Releasing the seek bar thumb also
 * sends, so both paths share selectedColor and brushSize and send whatever was set last.
 * onResume() uses sizeSeekBar, so onCreateView() must have run first.
 */
package com.torrifen.jojo.dinomip;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues;

public class ColorFragment extends Fragment {



	public ColorFragment() {
	}

	/**
	 * Starts at 25, the same value onResume() writes back into the seek bar.
	 */
	int brushSize = 25;
	/**
	 * Holds the color read by the last press on the image; it is 0 before any press, and 0 is on
	 * the excluded list.
	 */
	int selectedColor = 0;

	SeekBar.OnSeekBarChangeListener sizeChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only records the value; nothing is sent until the thumb is released.
			brushSize = progress;

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {


			DebugLog.log(ColorFragment.class.getName(), "onStartTrackingTouch "+seekBar.getProgress());
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			DebugLog.log(ColorFragment.class.getName(), "onStopTrackingTouch "+seekBar.getProgress());

			// Also sends the current selectedColor, so changing the size re-sends the last color
			// picked, or 0 if there was none.
			sendColorCommand();

		}
	};

	View.OnTouchListener colorTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A press on an excluded color draws no circle and falls through to return true, so
			// this listener still receives the rest of the gesture.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				selectedColor = pixelColorAt(v,event);
				DebugLog.log(ColorFragment.class.getName(), "colorOnTouchListener mPixel="+selectedColor);
                
                if(!isExcludedColor(selectedColor)) {
                    showCircle(v,event);
                    return true;
                }

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
                
                // selectedColor still holds the value read on the press, so the release sends
                // exactly that color, and only when the press drew a circle.
                if(!isExcludedColor(selectedColor)) {

                    sendColorCommand();

                    ViewGroup p = v.getRootView().findViewById(R.id.colorFragment);
                    p.removeView(touchCircle);
                    
                }
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				// A cancelled press sends nothing, but its circle goes too
				((ViewGroup) v.getRootView().findViewById(R.id.colorFragment)).removeView(touchCircle);
			}
            
			return true;
		}
	};
    
    VerticalSeekBar sizeSeekBar;
    
    private MipController controller;
    
	TouchCircle touchCircle;

    /**
     * Maps the touch from view coordinates into bitmap pixels through the inverse of the image
     * matrix, undoing the ImageView's scaling and offset; with a matrix that only scales by 2, a
     * touch at (100, 60) reads pixel (50, 30).
     */
    private int pixelColorAt(View v, MotionEvent event) {
        ImageView iv = (ImageView)v;
	    
		BitmapDrawable drawable = (BitmapDrawable)iv.getDrawable();
		Bitmap bitmap = drawable.getBitmap();
        
        // Touch coordinate mapped into the bitmap
        Matrix inverse = new Matrix();
        iv.getImageMatrix().invert(inverse);
        float[] touchPoint = new float[] { event.getX(), event.getY() };
        inverse.mapPoints(touchPoint);
		
		int color;
		
		// getPixel throws IllegalArgumentException for a point outside the bitmap; the 0 used then
		// is on the excluded list, so such a touch sends nothing.
		try {
			color = bitmap.getPixel((int)touchPoint[0],(int)touchPoint[1]);
		}
		catch(IllegalArgumentException e) {
			color = 0;
		}
		
		DebugLog.log(ColorFragment.class.getName(), "getColor() color="+color);
        
        return color;
    }
    
    /**
     * The controller is fetched again on every send; with none, nothing is sent.
     */
    private void sendColorCommand() {
        controller = ((MainActivity)getActivity()).getMipController();
		
        if(controller != null) {
			controller.setLedColor(selectedColor,brushSize);
		    controller.playSound(MiposaurCommandValues.sequence77);
		}
    }
    
    /**
     * Adding the view's left and top offsets turns view-relative coordinates into parent
     * coordinates: a touch at (10, 20) on a view placed at (100, 50) becomes (110, 70).
     */
    private void showCircle(View v, MotionEvent event) { 
        // Touch position in the parent's coordinates
        float tx = event.getX()+v.getLeft();
        float ty = event.getY()+v.getTop();
        
        ViewGroup p = v.getRootView().findViewById(R.id.colorFragment);
        
        touchCircle = new TouchCircle(selectedColor,tx,ty,getActivity());
        p.addView(touchCircle);
    }

	// Colors picked outside the color wheel, which send no command
	private static final int[] excludedColors = {0,0xFF2B0000,0xFF2A0000,0xE84A4A4A,0x473D3D3D,0xE34A4A4A,
                                0xFF100000,0xAB454545,0xFF2C0000,0xB8474747,0x10303030,0x02000000,
                                0x58BABABB,0x7E434343,0xEC4C4B4B,0xD6494949,0x6B404040};
    /**
     * Exact match over the table, so a color differing only in alpha is not excluded.
     */
    private boolean isExcludedColor(int color) {
        for(int i = 0; i < excludedColors.length; i++) {
            if(color == excludedColors[i]) return true;
        }

        return false;
    }

    private class TouchCircle extends View {

		float centerX, centerY;

		int color;

		public TouchCircle(int col, float x, float y, Context context) {
			super(context);
			centerX = x;
			centerY = y;
			color = col;
		}

		Paint paint = new Paint();

		@Override
		public void onDraw(Canvas canvas) {
			paint.setColor(color);
			// Replaces the picked color's own alpha with 160 of 255, so every circle is equally
			// translucent.
			paint.setAlpha(160);
			canvas.drawCircle(centerX, centerY, 80, paint);
		}
	}

	/**
	 * Returns false, so the button still gets its own handling. Only DOWN, UP and CANCEL change
	 * the alpha.
	 */
	View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float alpha;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				alpha = 0.5f;

			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				alpha = 1;
			}
			else return false;
			v.setAlpha(alpha);
			return false;
		}
	};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_color, container, false);

        ImageView iv = v.findViewById(R.id.colorImageView);
		iv.setOnTouchListener(colorTouchListener);
        
        sizeSeekBar = v.findViewById(R.id.colorSeekBar);
        sizeSeekBar.setOnSeekBarChangeListener(sizeChangeListener);

		ImageButton ib = v.findViewById(R.id.BoutonColor);
		ib.setOnTouchListener(buttonTouchListener);

        return v;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     }
    
    @Override
    public void onDestroyView() {
        DebugLog.log(ColorFragment.class.getName(), "onDestroyView");
        super.onDestroyView();
    }
    
    @Override
	public void onResume() {
		super.onResume();

        // Fetched again on each resume; the sound plays only when a controller is present.
        controller = ((MainActivity)getActivity()).getMipController();
        if(controller != null)
            controller.playSound(MiposaurCommandValues.sequence35);
        
        // Any size chosen before the fragment paused is replaced here.
        sizeSeekBar.setProgress(25);

	}

}
