/*
 * Shows a text field for speech-bubble text and returns what the user typed to the caller. The int
 * extra issong picks the mode: some values make the field single-line, and values 7, 47 and 1
 * prefill it from prjname.txt, prtname.txt or srfcnt.txt under the app's data directory. Pressing
 * OK stores the field text in the result intent under fkds_str with RESULT_OK, then finishes the
 * activity.
 */
package mmmd.cmc.smplmker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FkdsActivity extends Activity {
    /**
     * File names are appended directly to this path, so it has to end with a slash.
     */
    String dataPath = "/data/data/mmmd.cmc.smplmker/";
    EditText textField = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fkds);
        textField = (EditText)findViewById(R.id.fkdstxt);
        // Used only when rebuilding srfcnt.txt, so that each line read keeps a line ending.
        String cLine = System.getProperty("line.separator");

        //  呼び出し種別によっては1行入力にする
        Intent intent = getIntent();
        // A missing extra gives 0, which matches no case below and no prefill, leaving an empty
        // multi-line field.
        int requestCode = intent.getIntExtra("issong",0);
        switch (requestCode) {
            case 7:
            case 11:
            case 12:
            case 20:
            case 41:
            case 42:
            case 47:
                textField.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                break;
            default:
                break;
        }

        //  prjname.txt の1行目を表示する
        if(requestCode == 7) {
            String firstLine = null;
            String filename = dataPath + "prjname.txt";
            BufferedReader br = null;
            FileReader fr = null;
            File dataFile = new File(filename);
            // If the file is missing, reading fails or the file is empty, firstLine stays null and
            // the field is left empty.
            if (dataFile.exists()) {
                try{
                    fr = new FileReader(dataFile);
                    br = new BufferedReader(fr);
                    firstLine = br.readLine();
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                } finally {
                    try {
                        // Failures while closing are ignored, so they never stop the screen from
                        // opening.
                        if (br != null) br.close();
                        if (fr != null) fr.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (firstLine != null) {
                textField.setText(firstLine.toCharArray(),0,firstLine.length());
            }
        }


        //  prtname.txt の1行目を表示する
        if(requestCode == 47) {
            String firstLine = null;
            String filename = dataPath + "prtname.txt";
            BufferedReader br = null;
            FileReader fr = null;
            File dataFile = new File(filename);
            // Same steps as the project-name case, but only the first line of prtname.txt is read.
            if (dataFile.exists()) {
                try{
                    fr = new FileReader(dataFile);
                    br = new BufferedReader(fr);
                    firstLine = br.readLine();
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                } finally {
                    try {
                        if (br != null) br.close();
                        if (fr != null) fr.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (firstLine != null) {
                textField.setText(firstLine.toCharArray(),0,firstLine.length());
            }
        }

        //  srfcnt.txt の全行を表示する
        if(requestCode == 1) {

            StringBuilder sb = new StringBuilder();
            String wbuffer;
            String filecount = dataPath + "srfcnt.txt";
            File fc = new File (filecount);
            if (fc.exists()) {
                try {
                    BufferedReader br;
                    FileReader fr = new FileReader (fc);
                    br = new BufferedReader (fr);
                    while ((wbuffer = br.readLine()) != null) {
                        // Every line, including the last, gets a separator, so a two-line file
                        // with lines x and y becomes x, separator, y, separator.
                        sb.append(wbuffer + cLine);
                    }
                    fr.close();
                }catch (IOException e) {
                }
            }
            // If the file is missing or a read fails, whatever was read so far, possibly nothing,
            // still replaces the field text.
            wbuffer = sb.toString() ;

            textField.setText(wbuffer.toCharArray(),0,wbuffer.length());
        }


        ImageButton okButton = (ImageButton)findViewById(R.id.fkdsok);
        okButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                //  フキダシ入力値をインテントに登録
                String fkds_str = textField.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("fkds_str",fkds_str);

                //  フキダシ入力値をリザルト値に登録
                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }
}
