/*
 * Decides whether to show a share prompt, picks a target app, and builds the prompt in code.
 * startShare opens the system share chooser and sends an EventReport. showShareDialog applies a
 * share_* preference throttle and bails out through closeListener when share_text is empty. It
 * then scans share_with for the first launchable package and stores it in the static shareChannel
 * and sharePackage, which startShare reads later. showDelayed can defer showShareDialog through a
 * Handler.
 */
package rate.drarivio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

public class ShareDialog {
	/**
	 * Keyed and looked up like RateDialog's map: language plus country, then language, then "en".
	 * Entries are cast to DialogText.
	 */
	static Map textsByLocale = new ShareLocaleMap();
	/**
	 * Set by showShareDialog to "list" or to the chosen channel name, and read by startShare as
	 * the report's click value. Because it is static, the latest showShareDialog call that gets
	 * past its checks decides it.
	 */
	static String shareChannel = "";
	/**
	 * Empty means no target package, and startShare then leaves the chooser unrestricted.
	 */
	static String sharePackage = "";
	
	public static void showDelayed(Context c, long delayMillis)
	{
		// A zero or negative delay shows the dialog at once, with the counter on and no callbacks.
		// Otherwise DelayedShareRunnable is posted on a new Handler bound to the calling thread's
		// looper, so the caller needs a looper.
		if(delayMillis <= 0){
			showShareDialog(c, true, null, null, null);
		}else{	// 延迟调用显示
			(new Handler()).postDelayed(new DelayedShareRunnable(c), delayMillis);		
		}
	}
	
	// 打开系统分享，并上报分享事件
	static void startShare(Context c, String title, String text)
	{
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		// With a package set, only that app is offered the share.
		if(!sharePackage.equals("")){
			intent.setPackage(sharePackage);
		}
		// A stored backslash followed by n becomes a real newline here, so one stored line can
		// display as two.
		intent.putExtra("android.intent.extra.TEXT", text.replace("\\n", "\n"));
		// The event is reported right after the chooser is launched, whether or not the user
		// completes a share.
		c.startActivity(Intent.createChooser(intent, title));
		EventReport report = new EventReport();
		report.put("type", "share");
		report.put("click", shareChannel);
		report.send(c);
	}
	
	public static void showShareDialog(Context c, boolean counter, 
			SSButtonPressListener closeListener, SSButtonPressListener shareCallback, SSButtonPressListener cancelCallback)
	{
		if(counter){
			// Unlike the rate prompt, share_show defaults to "off", so the prompt stays hidden
			// until it is set to "on". share_times defaults to 3.
			String show = PrefsUtil.getString(c, "share_show", "off");
			int times = Integer.parseInt(PrefsUtil.getString(c, "share_times", "3"), 10);
			int counts = PrefsUtil.getInt(c, "share_counts", 0);
			// With times 3, the stored counts go 1, 2, 0, so every third call gets through. A
			// share_times of 0 throws ArithmeticException.
			counts = (++counts) % times;
			PrefsUtil.putInt(c, "share_counts", counts);
			
			String clicked = PrefsUtil.getString(c, "share_click", "");
			if(!show.equals("on") || clicked.equals("yes") || counts != 0){
				if(closeListener != null){
					closeListener.onPress(null);
				}
				return ;
			}
		}
		// This check runs after the throttle, so a call with empty share_text still advances
		// share_counts before closeListener is called with null.
		String text = PrefsUtil.getString(c, "share_text", "");
		if(text.equals(""))
		{	// 没有要分享的内容
			if(closeListener != null){
				closeListener.onPress(null);
			}			
			return ;
		}
		
		// 环境ok，可以分享，检查要分享到的目标
		String with = PrefsUtil.getString(c, "share_with", "gplus,com.google.android.apps.plus|fb,com.facebook.katana");
		// Reset on every call so an earlier target does not carry over. If no pair matches, the
		// channel stays "list" and the package stays empty.
		shareChannel = "list";
		sharePackage = "";
		if(!with.equals("")){
			PackageManager pm = c.getPackageManager(); 
			String[] channels = with.split("\\|");
			for(int i=0; i<channels.length; i++)
			{
				String cc = channels[i];
				String[] csplit = cc.split(",");
				// Entries that do not split into exactly two parts on the comma are skipped.
				if(csplit.length != 2)
					continue;
				// getLaunchIntentForPackage returns null for a package that is not installed or
				// has no launcher activity. The first launchable package therefore wins and ends
				// the loop.
				Intent in = pm.getLaunchIntentForPackage(csplit[1]);
				if(in != null){
					shareChannel = csplit[0];
					sharePackage = csplit[1];
					break;
				}
			}
		}
		String key = PrefsUtil.getLanguage(c).toLowerCase();
		key += PrefsUtil.getCountry(c).toLowerCase();
		
		if(!textsByLocale.containsKey(key)){
			key = PrefsUtil.getLanguage(c).toLowerCase();
		}
		if(!textsByLocale.containsKey(key)){
			key = "en";
		}

		// Created before its views so the button and close listeners get this same instance.
		Dialog d = new Dialog(c);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        FrameLayout fl = new FrameLayout(c);
        
        RelativeLayout rl = new RelativeLayout(c);
        rl.setBackgroundColor(Color.argb(0x5A, 0x0, 0x0, 0x0));
        rl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                
        LinearLayout ll = new LinearLayout(c);
        RelativeLayout.LayoutParams ll_r_lp = new RelativeLayout.LayoutParams(PrefsUtil.dpToPx(c, 350.0f), FrameLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(ll_r_lp);
        ll.setOrientation(LinearLayout.VERTICAL);
        
        // Reuses the rate prompt's background, separator, button and close images.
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
		// The button receives the locale key and raw text so the touch listener can start the
		// share; shareCallback goes to the same listener.
		btn_yes.setOnTouchListener(new ShareTouchListener(btn_yes, c, key, text, d, shareCallback));
        ll_lb.addView(btn_yes);        
        
        ll.addView(ll_lb);      
                       
        rl.addView(ll);
                    
        fl.addView(rl);
                    
        // Added after the content so it draws above it: a 30dp square in the top right corner with
        // an 8dp right margin.
        ImageView iv_close = new ImageView(c);
        final int closeWidth = PrefsUtil.dpToPx(c, 30.0f);
        iv_close.setImageDrawable(DialogText.loadDrawable(c, "mbappss_share_close.png"));
        FrameLayout.LayoutParams iv_close_lp = new FrameLayout.LayoutParams(closeWidth, closeWidth);
        iv_close_lp.gravity = Gravity.RIGHT | Gravity.TOP;
        iv_close_lp.rightMargin = PrefsUtil.dpToPx(c, 8.0f);
        iv_close.setLayoutParams(iv_close_lp);
        // The close icon runs cancelCallback, as the rate prompt's runs its noCallback.
        iv_close.setOnClickListener(new ShareCloseListener(d, cancelCallback, c));
        
        fl.addView(iv_close);
        
        d.setContentView(fl);
        // Neither outside touches nor the back key cancel the dialog by themselves. Key events
        // still reach ShareKeyListener.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        d.setOnKeyListener(new ShareKeyListener());
        d.show();
	}
}
