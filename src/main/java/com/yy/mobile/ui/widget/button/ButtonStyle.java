/*
 * Extends Button with press feedback built from stored colors and images. Setters record a normal
 * and a pressed background color, background image and text color, and a touch listener swaps
 * between them on press and release. Each color can be given as an int or as a string for
 * Color.parseColor; a nonzero int wins over the string, and 0 or the empty string counts as unset.
 * When fillet is on, background colors go into one shared GradientDrawable carrying shape and
 * corner radius; otherwise they go straight to the view background. The stored shape reaches the
 * drawable only when setFillet(true) runs.
 */
package com.yy.mobile.ui.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class ButtonStyle extends Button {

	/**背景颜色**/
	private String backColorStr = "";
	
	/**
	 * Zero means unset, in which case backColorStr is used on release.
	 */
	private int backColorInt = 0;
	
	/**Pressed时的背景颜色**/
	private String selectedBackColorStr = "";
	
	private int selectedBackColorInt = 0;
	
	/**默认时的**/
	private int backImageRes = 0;
	
	/**
	 * When nonzero it is applied after the pressed color on ACTION_DOWN, so the image replaces
	 * that color as the background.
	 */
	private int selectedBackImageRes = 0;
	
	private String textColorStr = "";
	
	private int textColorInt = 0;
	
	/**
	 * Captured in the constructor right after super(), so it holds the text colors resolved from
	 * attributes and style.
	 */
	private ColorStateList defaultTextColors;
	
	private String selectedTextColorStr = "";
	
	private int selectedTextColorInt = 0;

	/**圆角**/
	private float cornerRadius = 3;
	
	/**形状**/
	private int shape = 0;
	
	/**是否圆角**/
	private Boolean fillet = false;
	
	/**
	 * Becomes the view's background only through setFillet(true) or on release in the rounded
	 * case; the color setters still update it while fillet is on.
	 */
	private GradientDrawable background ;
	/**desc:初始化**/
	
	
	public ButtonStyle(Context context, AttributeSet attrs, int defStyleAttr) {
		
		super(context, attrs, defStyleAttr);
		// Must be read before initDefaults or any setter changes the text color, or the release
		// path would restore the wrong colors.
		defaultTextColors = getTextColors();
		initDefaults();
	}

	public ButtonStyle(Context context, AttributeSet attrs){
		this(context,attrs,0);	
	}
	public ButtonStyle(Context context){
		this(context,null);	
	}
	
	/**
	 * Runs from the constructor while fillet still holds its initial false, so the first branch is
	 * not reached there and the view's background becomes transparent.
	 */
	private void initDefaults(){
		if(fillet){
			if(background == null){
				background = new GradientDrawable();
			}
			background.setColor(0x00000000);;
		}else{
			setBackgroundColor(0x00000000);
		}
		setGravity(Gravity.CENTER);
		
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setColor(event.getAction());
				// Returning false leaves the event unconsumed, so Button's own press state and
				// click handling still run after the colors change.
				return false;
			}
		});
	}	
	
	 /**
	  * i is a MotionEvent action; only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change anything.
	  */
	 private void setColor(int i) {	        
	      // Pressed colors apply only if set; with neither the int nor the string set, the current
	      // background and text color stay as they are.
	      if (i == MotionEvent.ACTION_DOWN ) {  
	    	  if(selectedBackColorInt != 0){
	    		  if(fillet){
						if(background == null){
							background = new GradientDrawable();
						}
						background.setColor(selectedBackColorInt);
					}else{
						setBackgroundColor(selectedBackColorInt);
					}
	    	  }else if(!selectedBackColorStr.equals("")){
	    		  if(fillet){
						if(background == null){
							background = new GradientDrawable();
						}
						background.setColor(Color.parseColor(selectedBackColorStr));
					}else{
						setBackgroundColor(Color.parseColor(selectedBackColorStr));
					}
	    	  }
	    	  
	    	  if(selectedTextColorInt != 0){
	    		  setTextColor(selectedTextColorInt);
	    	  }else if(!selectedTextColorStr.equals("")){
	    		  setTextColor(Color.parseColor(selectedTextColorStr));
	    	  }
	    	  if(selectedBackImageRes != 0){
	    		  setBackgroundResource(selectedBackImageRes);
	    	  }
	      }
	      if(i == MotionEvent.ACTION_UP || i == MotionEvent.ACTION_CANCEL){
	    	  // With no normal color set, release resets the background to transparent rather than
	    	  // keeping the pressed color.
	    	  if(backColorInt == 0 && backColorStr.equals("")){
	    		  if(fillet){
						if(background == null){
							background = new GradientDrawable();
						}
						background.setColor(0x00000000);;
					}else{
						setBackgroundColor(0x00000000);
					}
	    	  }else{
	    		  if(backColorInt != 0){
		    		  if(fillet){
							if(background == null){
								background = new GradientDrawable();
							}
							background.setColor(backColorInt);
						}else{
							setBackgroundColor(backColorInt);
						}
		    	  }else{
		    		  if(fillet){
							if(background == null){
								background = new GradientDrawable();
							}
							background.setColor(Color.parseColor(backColorStr));
						}else{
							setBackgroundColor(Color.parseColor(backColorStr));
						}
		    	  }
	    	  }
	    	  // With no default text color set, release restores the text colors the view was
	    	  // created with.
	    	  if(textColorInt == 0 && textColorStr.equals("")){
	    		  setTextColor(defaultTextColors);
	    	  }else{
	    		  if(textColorInt != 0){
	    			  setTextColor(textColorInt);
	    		  }else{
	    			  setTextColor(Color.parseColor(textColorStr));
	    		  }
	    	  }
	    	  
	    	  // A pressed image replaced the GradientDrawable as background on press, so in the
	    	  // rounded case it is put back here; a normal image set below then replaces it again.
	    	  if(fillet && selectedBackImageRes != 0){
	    		  this.setBackgroundDrawable(background);
	    	  }
	    	  if(backImageRes != 0){
	    		  setBackgroundResource(backImageRes);
	    	  }
	      }
	 } 
	
	/**desc:设置颜色支持透明度**/
	 public void setBackColor(String backColorStr){
		// The empty string clears to transparent; any other string must parse, or Color.parseColor
		// throws IllegalArgumentException.
		this.backColorStr = backColorStr;
		if(backColorStr.equals("")){
			 if(fillet){
					if(background == null){
						background = new GradientDrawable();
					}
					background.setColor(0x00000000);;
				}else{
					setBackgroundColor(0x00000000);
				}
		}else{
			 if(fillet){
					if(background == null){
						background = new GradientDrawable();
					}
					background.setColor(Color.parseColor(backColorStr));
				}else{
					setBackgroundColor(Color.parseColor(backColorStr));
				}
		}
	 }
	 
	 public void setBackColor(int backColorInt){
			this.backColorInt = backColorInt;
			// Applies at once; 0 clears the background to transparent, which release also does
			// while no string color is stored.
			if(this.backColorInt == 0){
				 if(fillet){
						if(background == null){
							background = new GradientDrawable();
						}
						background.setColor(0x00000000);;
					}else{
						setBackgroundColor(0x00000000);
					}
			}else{
				 if(fillet){
						if(background == null){
							background = new GradientDrawable();
						}
						background.setColor(backColorInt);
					}else{
						setBackgroundColor(backColorInt);
					}
			}
		 }
	 public void setBackColorSelected(int selectedBackColorInt){
			// Only stored; read on the next ACTION_DOWN.
			this.selectedBackColorInt = selectedBackColorInt;
		 }
	 /**desc:按钮按下的颜色,支持透明度**/
	 public void setBackColorSelected(String selectedBcakColorStr){
		 this.selectedBackColorStr = selectedBcakColorStr;
	 }
	 
	 /** desc:默认背景**/
	 public void setBackGroundImage(int backImageRes){
		this.backImageRes = backImageRes;
		// A value of 0 is stored, so release no longer applies an image, but the current
		// background is left untouched.
		if(backImageRes != 0){
	    	setBackgroundResource(backImageRes);
	    }
	 }
	 /** desc:按钮按下后的背景**/
	 public void setBackGroundImageSeleted(int selectedBcackImageRes){
		 this.selectedBackImageRes = selectedBcackImageRes;
	 }
	 /**
	  * Changes the GradientDrawable and stores the radius for a later setFillet(true).
	  */
	 public void setRadius(float cornerRadius){
		 this.cornerRadius = cornerRadius;
		 if(background == null){
				background = new GradientDrawable();
			}
		 background.setCornerRadius(cornerRadius);
	 }
	 /**默认字体颜色**/
	 public void setTextColors(String textColorStr){
		 this.textColorStr = textColorStr;
		 // Applies immediately and is also restored on release; an empty or malformed string makes
		 // Color.parseColor throw.
		 setTextColor(Color.parseColor(textColorStr));
	 }
	 /**默认字体颜色*/
	 public void setTextColori(int textColorInt){
		 this.textColorInt = textColorInt;
		 setTextColor(textColorInt);
	 }
	 /**desc:按钮按下的颜色**/
	 public void setTextColorSelected(String selectedTextColorStr){
		 this.selectedTextColorStr = selectedTextColorStr;
	 }
	 
	 public void setTextColorSelected(int selectedTextcolorInt){
		 this.selectedTextColorInt = selectedTextcolorInt;
	}
	 
	 public void setShape(int shape){
		 // Stored only; setFillet(true) passes it to GradientDrawable.setShape.
		 this.shape = shape;
	 }
	 /**相当于重新设置**/
	 public void setFillet(Boolean fillet){
		 this.fillet = fillet;
		 // Only true has an effect here; false stores the flag but leaves the current background,
		 // so later color changes go to setBackgroundColor.
		 if(fillet){
			 if(background == null){
					background = new GradientDrawable();
				}
			 background.setShape(shape);
			 background.setCornerRadius(cornerRadius);
			 // With no normal color set, the drawable keeps whatever color it last had.
			 if(backColorInt != 0){
				 background.setColor(backColorInt);
			 }else if(!backColorStr.equals("")){
				 background.setColor(Color.parseColor(backColorStr));
			 }
			 this.setBackgroundDrawable(background);
		 }
	 }
}
