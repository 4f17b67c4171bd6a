/*
 * Shows the FAQ screen by inflating its layout when the activity is created.
 */
package linh.nguyenthaitung.dota2livewallpapers;

import android.app.Activity;
import android.os.Bundle;

public class FAQActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_faq);
	}
}
