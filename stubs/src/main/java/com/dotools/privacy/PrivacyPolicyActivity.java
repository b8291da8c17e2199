// Stand-in for the privacy library's policy screen: shows the app's privacy policy text.
package com.dotools.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.misilerj.mslapp.R;

public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText(this, R.string.privacy_policy, R.string.privacy_policy_text);
    }

    static void showText(Activity activity, int title, int text) {
        activity.setTitle(title);
        TextView textView = new TextView(activity);
        textView.setPadding(48, 48, 48, 48);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(textView);
        activity.setContentView(scrollView);
    }
}
