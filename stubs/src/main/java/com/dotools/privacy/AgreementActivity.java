// Stand-in for the privacy library's agreement screen: shows the app's user agreement text.
package com.dotools.privacy;

import android.app.Activity;
import android.os.Bundle;

import com.misilerj.mslapp.R;

public class AgreementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyPolicyActivity.showText(this, R.string.user_agreement, R.string.user_agreement_text);
    }
}
