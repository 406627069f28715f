/*
 * Builds a dialog for choosing one of four text sizes. create() inflates the layout and marks the
 * size stored in ChannelConfig. Each row is wired so that a tap updates the radio icons and at
 * once posts the new size through EventPoster as a preview. Done stores the chosen size in
 * ChannelConfig and dismisses the dialog. Back reposts the stored size, undoing any previewed
 * choice, and leaves the rest to the dialog's normal key handling.
 */
package com.cmcm.onews.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.util.ChannelConfig;

public class FontSizeDialog extends Dialog{

    /**
     * Size codes 1-4: the values read from and written to ChannelConfig and posted through
     * EventPoster.
     */
    public static final int SIZE_SMALL = 1;
    public static final int SIZE_NORMAL = 2;
    public static final int SIZE_LARGE = 3;
    public static final int SIZE_X_LARGE = 4;
    
    public FontSizeDialog(Context context) {
        super(context);
    }

    public FontSizeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the open dialog's current choice and its view references. The listeners set up in
     * create() read and write these fields, so a later create() on the same Builder reassigns
     * them.
     */
    public static class Builder {
        private Context context;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener,  negativeListener;
        /**
         * Choice in the open dialog: create() overwrites it with the stored size, and Done saves
         * it.
         */
        private int fontSize = SIZE_NORMAL;//1-4

        private LinearLayout smallLayout;
        private LinearLayout normalLayout;
        private LinearLayout largeLayout;
        private LinearLayout xLargeLayout;
        private ImageView smallIcon;
        private ImageView normalIcon;
        private ImageView largeIcon;
        private ImageView xLargeIcon;
        
        private Button doneButton;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setTitle(String title) {

            return this;
        }


        public Builder setPositiveButton(int positiveText, DialogInterface.OnClickListener listener) {
        	// context.getText returns a CharSequence, so the cast expects a plain string resource
        	// without styling.
        	this.positiveText = (String) context.getText(positiveText);
        	this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
        	this.positiveText = positiveText;
        	this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeText, DialogInterface.OnClickListener listener) {
        	// context.getText returns a CharSequence, so the cast expects a plain string resource
        	// without styling.
        	this.negativeText = (String) context.getText(negativeText);
        	this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
        	this.negativeText = negativeText;
        	this.negativeListener = listener;
            return this;
        }
        
		public Builder setFontSize(int size) {
            return this;
        }
        /**
         * Shows the checked drawable on the one row matching size and the unchecked drawable on
         * the other three. A size outside 1-4 leaves every icon as it was.
         */
        private void updateChecked(Context context,int size) {
            int checkedId = R.drawable.onews_sdk_radio_checked;
            int unCheckedId = R.drawable.onews_sdk_radio_unchecked;
            switch(size){
            case SIZE_SMALL://small 
                smallIcon.setImageResource(checkedId);
                normalIcon.setImageResource(unCheckedId);
                largeIcon.setImageResource(unCheckedId);
                xLargeIcon.setImageResource(unCheckedId);
                break;
            case SIZE_NORMAL://normal 
                smallIcon.setImageResource(unCheckedId);
                normalIcon.setImageResource(checkedId);
                largeIcon.setImageResource(unCheckedId);
                xLargeIcon.setImageResource(unCheckedId);
                break;
            case SIZE_LARGE://large 
                smallIcon.setImageResource(unCheckedId);
                normalIcon.setImageResource(unCheckedId);
                largeIcon.setImageResource(checkedId);
                xLargeIcon.setImageResource(unCheckedId);
                break;
            case SIZE_X_LARGE://x large 
                smallIcon.setImageResource(unCheckedId);
                normalIcon.setImageResource(unCheckedId);
                largeIcon.setImageResource(unCheckedId);
                xLargeIcon.setImageResource(checkedId);
                break;
            }
        }
        
        @SuppressLint("Override")
		public FontSizeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Uses the SDK dialog style, and the layout fills the dialog window.
            final FontSizeDialog dialog = new FontSizeDialog(context, R.style.Sdk_Dialog);
            View layout = inflater.inflate(R.layout.onews__dialog_font_choose,null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            smallLayout = layout.findViewById(R.id.ll_small);
            normalLayout = layout.findViewById(R.id.ll_normal);
            largeLayout = layout.findViewById(R.id.ll_large);
            xLargeLayout = layout.findViewById(R.id.ll_x_large);
            
            smallIcon = layout.findViewById(R.id.iv_small);
            normalIcon = layout.findViewById(R.id.iv_normal);
            largeIcon = layout.findViewById(R.id.iv_large);
            xLargeIcon = layout.findViewById(R.id.iv_x_large);
            
            // Each row stores its size, updates the icons and posts the size at once. Nothing is
            // saved until Done, which lets Back revert the preview.
            smallLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fontSize = SIZE_SMALL;
                    updateChecked(context,fontSize);
                    EventPoster.postWebViewSetFontStyle(fontSize);
                }
            });
            normalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fontSize = SIZE_NORMAL;
                    updateChecked(context, fontSize);
                    EventPoster.postWebViewSetFontStyle(fontSize);
                }
            });
            largeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fontSize = SIZE_LARGE;
                    updateChecked(context,fontSize);
                    EventPoster.postWebViewSetFontStyle(fontSize);
                }
            });
            xLargeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fontSize = SIZE_X_LARGE;
                    updateChecked(context,fontSize);
                    EventPoster.postWebViewSetFontStyle(fontSize);
                }
            });

            // Marks the saved size when the dialog opens. A stored value outside 1-4 matches no
            // case, so all icons keep their state from the layout, while fontSize keeps that value
            // for Done.
            fontSize = ChannelConfig.getInstance(context).getFontSize();
            switch(fontSize){
            case SIZE_SMALL://small 
               updateChecked(context,SIZE_SMALL);
                break;
            case SIZE_NORMAL://normal 
                updateChecked(context,SIZE_NORMAL);
                break;
            case SIZE_LARGE://large 
                updateChecked(context,SIZE_LARGE);
                break;
            case SIZE_X_LARGE://x-large 
                updateChecked(context,SIZE_X_LARGE);
                break;
            }
            doneButton = layout.findViewById(R.id.btn_done);
            // Saves whichever row was tapped last, or the value loaded at open, before dismissing.
            doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog != null) {
					    ChannelConfig.getInstance(context).setFontSize(fontSize);
						dialog.dismiss();
					}
					
				}
			});
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acts on key release only, so the revert is posted once per press. Returning
                    // false in both branches lets the dialog's default key handling run.
                    if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){

                        SdkLog.log("dialog---->come on!");
                        // Reposts the saved size, so a previewed but unsaved choice is undone.
                        EventPoster.postWebViewSetFontStyle(ChannelConfig.getInstance(context).getFontSize());
                        return false;
                    }else{
                        return false;
                    }
                }
            });

            dialog.setContentView(layout);

            return dialog;
        }
    }
}
