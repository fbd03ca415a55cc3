/*
 * Shows the about screen, with an AppHelper interstitial on open, and replaces the default back
 * action with a confirm dialog. Confirming opens MainActivity and finishes this screen; cancelling
 * shows another interstitial and closes the dialog.
 */
package love.tester.zodiacs.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import love.tester.zodiacs.R;
import love.tester.zodiacs.utils.AppHelper;

public class AboutActivity extends AppCompatActivity {
    /**
     * Created in onCreate and reused by the dialog's cancel handler.
     */
    private AppHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        helper = new AppHelper(this);
        helper.showInterstitialAd(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so leaving happens only through the dialog's ok
        // button.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.back_pressed, null);
        final AlertDialog alertDialog = dialogBuilder.create();
        // Window features must be requested before the dialog is shown.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(true);
        // A transparent background leaves only the inflated back_pressed layout visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.rateMenuStyle;
        alertDialog.setView(dialogView);
        ImageButton yesBt = (ImageButton) dialogView.findViewById(R.id.ok);
        ImageButton noBt = (ImageButton) dialogView.findViewById(R.id.cancel);
        noBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.showInterstitialAd(AboutActivity.this);
                alertDialog.cancel();
            }
        });

        yesBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this, MainActivity.class);
                startActivity(intent);
                alertDialog.cancel();
                // Finishing after the start removes this screen instead of leaving it under
                // MainActivity.
                finish();
            }
        });

        alertDialog.show();
    }
}
