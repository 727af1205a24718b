/*
 * Builds and shows a rate prompt entirely in code. showRateDialog can first apply a throttle
 * driven by preferences, which may skip the dialog and notify closeListener instead. It then picks
 * localized text and lays out a title, a separator, a message and one button, with a close icon
 * over the top right corner. The button's touches go to RateTouchListener with yesCallback, the
 * close icon to CloseClickListener with noCallback, and key events to BackKeyListener.
 */
package rate.drarivio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

public class RateDialog {
	/**
	 * Keyed by lowercase locale strings. Values are cast to DialogText when read, so every entry
	 * has to be one.
	 */
	private static Map textsByLocale = new LocaleMap();
	
	public static void showRateDialog(Context c, boolean counter, 
			SSButtonPressListener closeListener, SSButtonPressListener noCallback, SSButtonPressListener yesCallback)
	{
		// With counter false, the throttle and the rate_click check are skipped and the dialog is
		// always shown.
		if(counter){
			String show = PrefsUtil.getString(c, "rate_show", "on");
			// rate_times is stored as a decimal string. A non-numeric value throws
			// NumberFormatException, and 0 makes the modulo below throw ArithmeticException.
			int times = Integer.parseInt(PrefsUtil.getString(c, "rate_times", "2"), 10);
			int counts = PrefsUtil.getInt(c, "rate_counts", 0);
			// counts cycles from 0 to times-1 and is saved before the decision. With the default
			// times of 2, the stored counts go 1, 0, 1, 0, so the dialog shows on every second
			// call.
			counts = (++counts) % times;
			PrefsUtil.putInt(c, "rate_counts", counts);
			
			String clicked = PrefsUtil.getString(c, "rate_click", "");
			// Skipped when rate_show is anything but "on", when rate_click is "yes", or when the
			// cycle is not at 0. closeListener is then called with a null argument.
			if(!show.equals("on") || clicked.equals("yes") || counts != 0){
				if(closeListener != null){
					closeListener.onPress(null);
				}
				return ;
			}
		}
		// Lookup order is language plus country with no separator (for example "en" + "us" gives
		// "enus"), then language alone, then "en". An "en" entry must therefore exist for the
		// casts below.
		String key = PrefsUtil.getLanguage(c).toLowerCase();
		key += PrefsUtil.getCountry(c).toLowerCase();
		
		if(!textsByLocale.containsKey(key)){
			key = PrefsUtil.getLanguage(c).toLowerCase();
		}
		if(!textsByLocale.containsKey(key)){
			key = "en";
		}
		
		// The Dialog is created before its views so this same instance can be handed to the button
		// and close listeners.
		Dialog d = new Dialog(c);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		FrameLayout fl = new FrameLayout(c);
		
		RelativeLayout rl = new RelativeLayout(c);
		// Alpha 0x5A on black gives a translucent dark backdrop behind the 350dp content column.
		rl.setBackgroundColor(Color.argb(0x5A, 0, 0, 0));
		rl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	
		LinearLayout ll = new LinearLayout(c);
		RelativeLayout.LayoutParams ll_r_lp = new RelativeLayout.LayoutParams(PrefsUtil.dpToPx(c, 350.0f), FrameLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(ll_r_lp);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundDrawable(DialogText.loadNinePatch(c, "mbappss_share_dialog_bg.9.png"));
		
		LinearLayout ll_t = new LinearLayout(c);
		LinearLayout.LayoutParams ll_r_t_lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, PrefsUtil.dpToPx(c, 45.0f));
		ll_r_t_lp.gravity = Gravity.CENTER;
		ll_t.setLayoutParams(ll_r_t_lp);
		ll_t.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv_lt = new TextView(c);
		tv_lt.setText(((DialogText)textsByLocale.get(key)).title);
		tv_lt.setTextSize(20.0f);
		tv_lt.setTextColor(Color.argb(255, 0x77, 0x77, 0x77));
		LinearLayout.LayoutParams tv_lt_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tv_lt_lp.gravity = Gravity.CENTER;
		tv_lt.setLayoutParams(tv_lt_lp);
		tv_lt.setGravity(Gravity.CENTER);
		ll_t.addView(tv_lt);
		ll.addView(ll_t);
		
		ImageView iv_lsep = new ImageView(c);
		LinearLayout.LayoutParams iv_lsep_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		iv_lsep_lp.setMargins(PrefsUtil.dpToPx(c, 2.0f), 0, PrefsUtil.dpToPx(c, 2.0f), 0);
		iv_lsep.setLayoutParams(iv_lsep_lp);
		iv_lsep.setBackgroundDrawable(DialogText.loadScaledDrawable(c, "mbappss_share_sep_line.png", PrefsUtil.dpToPx(c, 1.0f), PrefsUtil.dpToPx(c, 2.0f)));
		ll.addView(iv_lsep);
		
		TextView tv_c = new TextView(c);
		tv_c.setText(((DialogText)textsByLocale.get(key)).message);
		tv_c.setTextSize(18.0f);
		tv_c.setTextColor(Color.argb(255, 0x76, 0x76, 0x76));
		tv_c.setLineSpacing(3.0f, 1.2f);
		LinearLayout.LayoutParams tv_c_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_c_lp.gravity = Gravity.CENTER_VERTICAL;
		tv_c_lp.setMargins(PrefsUtil.dpToPx(c, 6.0f), PrefsUtil.dpToPx(c, 5.0f), 0, PrefsUtil.dpToPx(c, 5.0f));
		tv_c.setLayoutParams(tv_c_lp);
		tv_c.setPadding(PrefsUtil.dpToPx(c, 14.0f), PrefsUtil.dpToPx(c, 14.0f), PrefsUtil.dpToPx(c, 14.0f), PrefsUtil.dpToPx(c, 14.0f));
		ll.addView(tv_c);
		
		LinearLayout ll_lb = new LinearLayout(c);
		LinearLayout.LayoutParams ll_lb_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_lb_lp.gravity = Gravity.CENTER_VERTICAL;
		ll_lb_lp.topMargin = PrefsUtil.dpToPx(c, 5.0f);
		ll_lb.setLayoutParams(ll_lb_lp);
		ll_lb.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_lb.setPadding(0, 0, 0, PrefsUtil.dpToPx(c, 10.0f));
		ll_lb.setOrientation(LinearLayout.HORIZONTAL);

		Button btn_yes = new Button(c);
		btn_yes.setTextSize(18.0f);
		btn_yes.setTextColor(Color.WHITE);
		btn_yes.setText(((DialogText)textsByLocale.get(key)).buttonText);
		LinearLayout.LayoutParams btn_yes_lp = new LinearLayout.LayoutParams(PrefsUtil.dpToPx(c, 150.0f), PrefsUtil.dpToPx(c, 50.0f));
		btn_yes.setLayoutParams(btn_yes_lp);
		btn_yes.setGravity(Gravity.CENTER);
		btn_yes.setBackgroundDrawable(DialogText.loadNinePatch(c, "mbappss_rate_btn_yes.9.png"));
		// A touch listener, not a click listener, handles the button. It receives the button, the
		// context, this dialog and yesCallback.
		btn_yes.setOnTouchListener(new RateTouchListener(btn_yes, c, d, yesCallback));
		ll_lb.addView(btn_yes);
		
		ll.addView(ll_lb);
		
		rl.addView(ll);
		
		fl.addView(rl);
		
		// Added to the FrameLayout after the RelativeLayout, so it draws on top: a 30dp square
		// pinned top right with an 8dp right margin.
		ImageView iv_close = new ImageView(c);
		final int closeWidth = PrefsUtil.dpToPx(c, 30.0f);
		iv_close.setImageDrawable(DialogText.loadDrawable(c, "mbappss_share_close.png"));
		FrameLayout.LayoutParams iv_close_lp = new FrameLayout.LayoutParams(closeWidth, closeWidth);
		iv_close_lp.gravity = Gravity.RIGHT | Gravity.TOP;
		iv_close_lp.rightMargin = PrefsUtil.dpToPx(c, 8.0f);
		iv_close.setLayoutParams(iv_close_lp);
		iv_close.setOnClickListener(new CloseClickListener(d, noCallback, c));
		
		fl.addView(iv_close);
		
		d.setContentView(fl);
        // Outside touches do not dismiss the dialog. Unlike ShareDialog, setCancelable is left at
        // its default here, and key events go to BackKeyListener.
        d.setCanceledOnTouchOutside(false);
        d.setOnKeyListener(new BackKeyListener());
        d.show();
	}
}
