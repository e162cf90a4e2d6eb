/*
 * Opens the text input activity with each "issong" code and checks which file prefills its field,
 * whether the field is single-line, and what OK returns. Each test starts from a fresh install,
 * writes or blocks the name files in AppHost.DATA, then builds the activity through open().
 */
package mmmd.cmc.smplmker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.SingleLineTransformationMethod;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The text input, its single-line codes and its prefills. */
@RunWith(RobolectricTestRunner.class)
public class TextInputTest {

    @Before
    public void setUp() throws Exception {
        AppHost.freshInstall();
    }

    private static FkdsActivity open(Integer code) {
        Intent intent = new Intent(AppHost.app(), FkdsActivity.class);
        // A null code leaves the extra out entirely, the plain case checked last.
        if (code != null) {
            intent.putExtra("issong", code);
        }
        return Robolectric.buildActivity(FkdsActivity.class, intent).setup().get();
    }

    private static EditText field(FkdsActivity input) {
        return input.findViewById(R.id.fkdstxt);
    }

    @Test
    public void projectNameIsPrefilledOnOneLineAndOkReturnsTheText() throws Exception {
        AppHost.write(new File(AppHost.DATA + "prjname.txt"), "Picnic\nsecond line\n");
        FkdsActivity input = open(7);
        // Code 7 prefills from prjname.txt and keeps only its first line.
        assertEquals("Picnic", field(input).getText().toString());
        assertTrue(field(input).getTransformationMethod() instanceof SingleLineTransformationMethod);

        field(input).setText("Picnic 2");
        // OK finishes with RESULT_OK and returns the edited field text under "fkds_str".
        input.findViewById(R.id.fkdsok).performClick();
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals("Picnic 2", shadowOf(input).getResultIntent().getStringExtra("fkds_str"));
    }

    @Test
    public void aNameFileThatCannotBeOpenedLeavesTheFieldEmpty() {
        // A folder under the file's name exists but opens as no file.
        new File(AppHost.DATA + "prjname.txt").mkdirs();
        // Code 47 reads prtname.txt, so both files are blocked the same way.
        new File(AppHost.DATA + "prtname.txt").mkdirs();
        assertEquals("", field(open(7)).getText().toString());
        assertEquals("", field(open(47)).getText().toString());
    }

    @Test
    public void eachCodePrefillsFromItsOwnFileOrLeavesTheFieldEmpty() throws Exception {
        AppHost.write(new File(AppHost.DATA + "prtname.txt"), "arm\n");
        AppHost.write(new File(AppHost.DATA + "srfcnt.txt"), "one\ntwo\n");
        String newline = System.getProperty("line.separator");

        assertEquals("arm", field(open(47)).getText().toString());
        FkdsActivity title = open(1);
        // Code 1 reads srfcnt.txt in full, ending each line with the platform's line separator, so
        // the expected text differs between systems; this field stays multi-line.
        assertEquals("one" + newline + "two" + newline, field(title).getText().toString());
        assertNotEquals(SingleLineTransformationMethod.getInstance(), field(title).getTransformationMethod());
        // prjname.txt was not written in this test, so code 7 finds nothing.
        assertEquals("", field(open(7)).getText().toString());
        FkdsActivity save = open(11);
        assertEquals("", field(save).getText().toString());
        // Code 11 prefills nothing but still makes the field single-line.
        assertTrue(field(save).getTransformationMethod() instanceof SingleLineTransformationMethod);
        FkdsActivity plain = open(null);
        assertEquals("", field(plain).getText().toString());
        assertNotEquals(SingleLineTransformationMethod.getInstance(), field(plain).getTransformationMethod());
    }
}
