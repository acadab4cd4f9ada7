/*
 * Shows a FAQ page in a WebView, with load progress in the window's progress bar and an up button
 * in the action bar. Up starts Settings with FLAG_ACTIVITY_CLEAR_TOP and then, like back, closes
 * this activity with a slide animation. onDestroy stops, detaches and destroys the WebView.
 */
package com.meltevel.flashblink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.meltevel.flashblink.personalize.Settings;

public class InfoWebActivity extends SherlockFragmentActivity {
	
	WebView webView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before any content is set, so this comes before
    	// setContentView.
    	requestWindowFeature((long) Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
       ActionBar actionbar = getSupportActionBar();
       actionbar.setDisplayUseLogoEnabled(false);
       actionbar.setDisplayHomeAsUpEnabled(true);
       actionbar.setTitle(getResources().getString(R.string.FAQ));
        setContentView(R.layout.activity_info_web);                
        webView = (WebView)findViewById(R.id.info_web_html_view);
        webView.loadUrl("http://203.0.113.10/androidadvchat/apps/faq.html");  
        webView.setWebChromeClient(new WebChromeClient() {
              public void onProgressChanged(WebView view, int progress) {
                // WebChromeClient reports 0 to 100, while the window progress bar runs to 10000;
                // multiplying by 100 maps 50 to 5000, a half-full bar.
                InfoWebActivity.this.setSupportProgress(progress * 100);
              }
            });
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	boolean ret;

    	switch (item.getItemId()) {
    	
    	case android.R.id.home:
    		startActivityAfterCleanup(Settings.class);
    		ret = true;
    		break;
    		
    	default:
    		ret = super.onOptionsItemSelected(item);
    	}

    	return ret;
    	}
 
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	try {
	           webView.stopLoading();
	           // The WebView is taken out of its parent before destroy(), as the platform expects.
	           ViewGroup parent = (ViewGroup)webView.getParent();
	           parent.removeView(webView);
	           webView.clearCache(true);
	           webView.destroy();
	          } catch (Exception e) {
	           Log.e("web","clear webView fail");
	           e.printStackTrace();
	          }
    }
    
    /**
     * CLEAR_TOP brings an existing Settings instance in the task to the front and finishes the
     * activities above it; onBackPressed then closes this one.
     */
    protected void startActivityAfterCleanup(Class<? extends Activity> cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        onBackPressed();
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		 finish();	
	}
}
