/*
 * Shows a notice whose image and Japanese and English messages depend on the int extra ewhy. The
 * values are 0 for a server connection error, 1 for a newer app version, 2 for a failed sound
 * library download and 3 for an unreadable SD card.
 */
package mmmd.cmc.smplmker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class FnsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prefns);

        Intent intent = getIntent();
        // A missing extra gives 0 and shows the server error. Values other than 0 to 3 match no
        // case, leaving the layout's own image and text.
        int reason = intent.getIntExtra("ewhy", 0);
        ImageView image = (ImageView)findViewById(R.id.fnsimg);
        TextView text1 = (TextView)findViewById(R.id.svtext1);
        TextView text2 = (TextView)findViewById(R.id.svtext2);

        // Only case 0 uses the network-error image, and cases 1 to 3 reuse the launcher icon.
        switch(reason) {
            case 0:
                image.setImageResource(R.drawable.net_err);
                text1.setText("サーバーが見つかりません。\nネット接続をチェックし、再起動願います。");
                text2.setText("Not found PiCooker server.\nPlease check Internet connection, \nand, please restart App.");
                break;
            case 1:
                image.setImageResource(R.drawable.ic_launcher);
                text1.setText("新しいバージョンがあります。\nバージョンアップ願います。");
                text2.setText("There is a new version.\nPlease version up.");
                break;
            case 2:
                image.setImageResource(R.drawable.ic_launcher);
                text1.setText("サウンドライブラリダウンロードに失敗しました。\nネット接続をチェックし、再起動願います。");
                text2.setText("Failed in the download sound lib.\nPlease check Internet connection, \nand, please restart App.");
                break;
            case 3:
                image.setImageResource(R.drawable.ic_launcher);
                text1.setText("SDカードを認識できませんでした。\nSDカードマウントをチェックし、再起動願います。");
                text2.setText("Failed in the check SDcard.\nPlease check SDcard mount, \nand, please restart App.");
                break;
        }
    }
}
