/*
 * Slides a view in or out by animating one margin, from minus its height to zero when showing or
 * from zero to minus its height when hiding. Each constructor reads the start and end margins from
 * the view's current height. applyTransformation writes the interpolated margin into the layout
 * params chosen by mMarginSide and requests a new layout. A showing animation makes the view
 * VISIBLE as soon as it is built, and a hiding one sets it GONE on its last frame.
 */
package com.sydetia.app.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AnimationUtils extends Animation {
	 private View mAnimatedView;  
	 private int mMarginStart, mMarginEnd;  
	 private boolean  mCreateMode =false;  
	 private LinearLayout.LayoutParams mViewLayoutParams;  
	 private RelativeLayout.LayoutParams RViewLayoutParams;
	 private String mMarginSide="";
	 /**
	  * Needs LinearLayout params. It leaves the margin side empty, so the bottom margin is the one animated.
	  */
	 public AnimationUtils(View view, int duration, boolean createMode) {  
	        setDuration(duration);  
	        mAnimatedView = view;  
	        mViewLayoutParams = (LinearLayout.LayoutParams) view  
	                .getLayoutParams();

	        mCreateMode = createMode;  
	        if(createMode){  
	        	// The view must already be measured; with a height of 0 both margins are 0 and
	        	// nothing moves.
	        	mMarginStart=view.getHeight()*-1;  
	            mMarginEnd=0;  
	            mAnimatedView.setVisibility(View.VISIBLE);  
	        }else  
	        {   
	        	mMarginStart=0;  
	            mMarginEnd=view.getHeight()*-1;  
	        }  
	    }  
	 /**
	  * Needs RelativeLayout params. A margin side of "UP" animates topMargin, and "R" animates
	  * bottomMargin. The duration is fixed at 500 ms.
	  */
	 public AnimationUtils(View view, boolean createMode,String marginSide) {
		    setDuration(500);
	        mAnimatedView = view;  
	        RViewLayoutParams = (RelativeLayout.LayoutParams) view  
	                .getLayoutParams();  
	        mCreateMode = createMode;
	        mMarginSide=marginSide;
	        if(createMode){  
	        	mMarginStart=view.getHeight()*-1;  
	            mMarginEnd=0;  
	            mAnimatedView.setVisibility(View.VISIBLE);  
	        }else  
	        {   
	        	mMarginStart=0;  
	            mMarginEnd=view.getHeight()*-1;  
	        }  
	    }  

	    @Override  
	    protected void applyTransformation(float interpolatedTime, Transformation t) {  
	        // mMarginSide must not be null, since equals is called on it. A value other than "UP",
	        // "" or "R" changes nothing.
	        super.applyTransformation(interpolatedTime, t);  
	        if(mMarginSide.equals("UP")){
		        // For a showing animation with height 200, start is -200 and end is 0, so at
		        // interpolatedTime 0.5 the margin is -200 + (int)(200 × 0.5) = -100.
		        RViewLayoutParams.topMargin =  
		        		mMarginStart+(int)((mMarginEnd-mMarginStart)*interpolatedTime);
		        
		        mAnimatedView.requestLayout();  
		        if(interpolatedTime==1&&!mCreateMode){  
		            mAnimatedView.setVisibility(View.GONE);  
		        }	       
	        }
	        if(mMarginSide.equals("")){
		        mViewLayoutParams.bottomMargin =  
		        		mMarginStart+(int)((mMarginEnd-mMarginStart)*interpolatedTime);
		        
		        mAnimatedView.requestLayout();  
		        if(interpolatedTime==1&&!mCreateMode){  
		            mAnimatedView.setVisibility(View.GONE);  
		        }	       
	        }
	        if(mMarginSide.equals("R")){
		        RViewLayoutParams.bottomMargin =  
		        		mMarginStart+(int)((mMarginEnd-mMarginStart)*interpolatedTime);
		        
		        mAnimatedView.requestLayout();  
		        if(interpolatedTime==1&&!mCreateMode){  
		            mAnimatedView.setVisibility(View.GONE);  
		        }	       
	        }
	    } 
}
