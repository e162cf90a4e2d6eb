/*
 * Copies resources bundled in the application package out to files on the device, after building
 * the directory tree they go into. A caller constructs the installer with a Context and then calls
 * installAssets. That method first creates folders under the three root paths held in fields, then
 * runs two table-driven copy loops. In each loop a switch on the loop index picks a destination
 * path and opens the matching resource stream, and a shared block streams it to the file in
 * 1024-byte chunks. The first table rewrites its targets on every run, while the second writes a
 * target only when nothing exists at that path yet.
 */
package mmmd.cmc.smplmker;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds three root paths and a Context, and does its work in installAssets. Calling installAssets
 * again repeats the same steps: existing directories are left as they are, first-table files are
 * rewritten, and second-table files are written only where they are missing.
 */
public class ResourceInstaller {

    /**
     * Root for the first group of folders, read once when the object is built from the external
     * storage directory. The trailing slash matters because every path below is formed by plain
     * string concatenation, e.g. workDir+"bg/", with no separator added.
     */
    String workDir=Environment.getExternalStorageDirectory().getPath()+"/mhmkr/";
    /**
     * Fixed absolute path for the second group, not derived from the Context. The mdl, vmddnc,
     * menu, pen, pose, hand and kkmj subfolders hang off it, and a few files such as cp932a.bin
     * and art_ok.png are written straight into it.
     */
    String dataDir="/data/data/mmmd.cmc.smplmker/";
    /**
     * Third root, also under external storage, holding models/kano/ and models/naka/. Like workDir
     * it is a field initializer, so it is evaluated once at construction and later calls reuse
     * that string.
     */
    String modelDir=Environment.getExternalStorageDirectory().getPath()+"/mmpmd/";
    /**
     * Used only to reach the package Resources in installAssets. The constructor stores whatever
     * is passed, so a null here surfaces as a NullPointerException at getResources, after all the
     * directories have already been made.
     */
    private Context context;

    /**
     * Stores the Context and does nothing else; the three path fields are already set by their
     * initializers when this body runs, and no directory or file is touched until installAssets is
     * called.
     */
    public ResourceInstaller(Context context)
    {
        this.context=context;
    }
    
    /**
     * Builds the folder tree and then copies two fixed tables of resources, returning nothing and
     * catching every I/O exception, so the caller gets no signal of which files were written. All
     * work runs in order on the calling thread and covers at most 411 copies (285 plus 126), so
     * the call lasts as long as the whole copy.
     */
    public void installAssets()
    {
        // Loop index shared by both tables. In each it doubles as the switch selector, so its
        // value is an entry number and is not tied to the numbers inside the file names.
        int i;
        String fname;
        // One 1024-byte chunk shared by every copy. A read may fill less than the whole buffer,
        // which is why each write passes n as the length rather than buffer.length.
        byte[] buffer=new byte[1024];
        // Count from the last read: positive for data, zero possible, and -1 at end of stream,
        // which is the only value that ends a copy.
        int n;
        // Stream of the resource chosen by the current switch case. Each case opens a fresh one,
        // and it is closed at the end of its entry or just before an entry is skipped.
        InputStream istr;
        // Starts as null and is reassigned on each copied entry: a new stream when the target
        // opens, or null when it does not. That value is what both the copy loop and the close
        // step test.
        FileOutputStream ostr=null;
        Resources res;
        
        // Reused handle. Each pair of statements makes one File and calls mkdir on it. mkdir
        // creates a single level and returns false when the folder exists or its parent is
        // missing. The result is ignored, so repeated calls do no harm, but a parent must be made
        // before any of its children.
        File dd_dir;
        
        // workDir itself goes first because every folder created after it sits inside it.
        dd_dir=new File(workDir);
        dd_dir.mkdir();
        // PiCooker/, like prjdt2/ and TaleCooker/ further down, receives no file from either
        // table; it is only created here.
        dd_dir=new File(workDir+"PiCooker/");
        dd_dir.mkdir();
        dd_dir=new File(workDir+"poselist/");
        dd_dir.mkdir();
        dd_dir=new File(workDir+"kkmjlist/");
        dd_dir.mkdir();
        dd_dir=new File(workDir+"objmodels/");
        dd_dir.mkdir();
        dd_dir=new File(workDir+"bg/");
        dd_dir.mkdir();
        // Made only after bg/; swapping the two would leave bg/comic/ uncreated, and the later
        // writes of the comic backgrounds into it would fail to open and be skipped.
        dd_dir=new File(workDir+"bg/comic/");
        dd_dir.mkdir();
        dd_dir=new File(workDir+"prjdat/");
        dd_dir.mkdir();
        dd_dir=new File(workDir+"handlist/");
        dd_dir.mkdir();
        // The second-level folders pose0, kkmj0, hand0, sign0, effect and baseball all come after
        // their first-level parents, which keeps the one-level mkdir working.
        dd_dir=new File(workDir+"poselist/pose0/");
        dd_dir.mkdir();
        dd_dir=new File(workDir+"kkmjlist/kkmj0/");
        dd_dir.mkdir();
        dd_dir=new File(workDir+"handlist/hand0/");
        dd_dir.mkdir();
        dd_dir=new File(workDir+"kkmjlist/sign0/");
        dd_dir.mkdir();
        dd_dir=new File(workDir+"objmodels/effect/");
        dd_dir.mkdir();
        dd_dir=new File(workDir+"poselist/baseball/");
        dd_dir.mkdir();

        // sample/ under prjdat/ receives three .gnp files and the sample.cmp, .cms and .cmt files
        // from the first table, entries 262 to 267.
        dd_dir=new File(workDir+"prjdat/sample/");
        dd_dir.mkdir();

        // prjdt2/ and TaleCooker/ are created but neither table writes into them, so they start
        // out empty.
        dd_dir=new File(workDir+"prjdt2/");
        dd_dir.mkdir();

        dd_dir=new File(workDir+"TaleCooker/");
        dd_dir.mkdir();

        // Subfolders of dataDir. This method never calls mkdir on dataDir itself, so these calls
        // succeed only when that folder already exists.
        dd_dir=new File(dataDir+"mdl/");
        dd_dir.mkdir();
        dd_dir=new File(dataDir+"vmddnc/");
        dd_dir.mkdir();
        dd_dir=new File(dataDir+"menu/");
        dd_dir.mkdir();
        dd_dir=new File(dataDir+"pen/");
        dd_dir.mkdir();
        dd_dir=new File(dataDir+"pose/");
        dd_dir.mkdir();
        dd_dir=new File(dataDir+"hand/");
        dd_dir.mkdir();
        dd_dir=new File(dataDir+"kkmj/");
        dd_dir.mkdir();
        // modelDir is made before models/, and models/ before kano/ and naka/, following the same
        // one-level ordering as the workDir tree.
        dd_dir=new File(modelDir);
        dd_dir.mkdir();
        dd_dir=new File(modelDir+"models/");
        dd_dir.mkdir();
        dd_dir=new File(modelDir+"models/kano/");
        dd_dir.mkdir();
        dd_dir=new File(modelDir+"models/naka/");
        dd_dir.mkdir();

        // Taken once and used by every openRawResource call in both tables.
        res=context.getResources();
        // These initial values give fname and istr a definite assignment, which Java requires
        // because the default branch of each switch assigns neither. Case 0 of the first table
        // replaces both before any copy runs.
        fname=dataDir+"le_check";
        istr=res.openRawResource(R.raw.cp932a);

        // Bundled files that are always overwritten
        for(i=0;i<285;i++){
            // The bound of 285 must equal the number of cases, indices 0 to 284. Each case sets
            // the destination from one of the three roots and opens its resource. A new entry
            // needs the next index and the bound raised by one, since an index with no case falls
            // to default and keeps the previous entry's path and stream.
            switch(i){
                // Entries 0 and 1 land directly in dataDir rather than in a subfolder, so they
                // depend on that folder existing and on none of the mkdir calls above.
                case  0: fname=dataDir+"cp932a.bin";istr=res.openRawResource(R.raw.cp932a);break;
                case  1: fname=dataDir+"cp932b.bin";istr=res.openRawResource(R.raw.cp932b);break;
                // Each case opens the resource named on the right and writes it under the name on
                // the left, and the two names need not match: R.raw.koiha2 becomes
                // vmddnc/koiha_kitto.vmd.
                case  2: fname=dataDir+"vmddnc/koiha_kitto.vmd";istr=res.openRawResource(R.raw.koiha2);break;
                // openRawResource returns the stored bytes of a drawable without decoding it, so
                // these menu images are copied byte for byte. The extension on disk comes only
                // from the destination name.
                case  3: fname=dataDir+"menu/menu_main1.png";istr=res.openRawResource(R.drawable.menu_main1);break;
                case  4: fname=dataDir+"menu/menu_main2.png";istr=res.openRawResource(R.drawable.menu_main2);break;
                case  5: fname=dataDir+"menu/menu_file.jpg";istr=res.openRawResource(R.drawable.menu_file);break;
                case  6: fname=dataDir+"menu/menu_pen.jpg";istr=res.openRawResource(R.drawable.menu_pen);break;
                case  7: fname=dataDir+"menu/menu_col.jpg";istr=res.openRawResource(R.drawable.menu_col);break;
                case  8: fname=dataDir+"menu/menu_fkds.jpg";istr=res.openRawResource(R.drawable.menu_fkds);break;
                case  9: fname=dataDir+"menu/menu_lyr.jpg";istr=res.openRawResource(R.drawable.menu_lyr);break;
                case 10: fname=dataDir+"menu/menu_face.jpg";istr=res.openRawResource(R.drawable.menu_face);break;
                case 11: fname=dataDir+"menu/menu_pose.jpg";istr=res.openRawResource(R.drawable.menu_pose);break;
                case 12: fname=dataDir+"menu/menu_mdl.jpg";istr=res.openRawResource(R.drawable.menu_mdl);break;
                case 13: fname=dataDir+"menu/sub_pen.jpg";istr=res.openRawResource(R.drawable.sub_pen);break;
                case 14: fname=dataDir+"menu/lbox_cursor.jpg";istr=res.openRawResource(R.drawable.lbox_cursor);break;
                case 15: fname=dataDir+"menu/menua.png";istr=res.openRawResource(R.drawable.menua);break;
                case 16: fname=dataDir+"menu/menub.png";istr=res.openRawResource(R.drawable.menub);break;
                case 17: fname=dataDir+"menu/menu_hand.jpg";istr=res.openRawResource(R.drawable.menu_hand);break;
                // Pen images go to dataDir pen/. More pen files appear much later, at entries 137
                // to 139 and 261, and hatch images at 105 to 114, so the table is ordered by entry
                // number, not grouped by folder.
                case 18: fname=dataDir+"pen/mpen0.jpg";istr=res.openRawResource(R.drawable.mpen0);break;
                case 19: fname=dataDir+"pen/mpen1.jpg";istr=res.openRawResource(R.drawable.mpen1);break;
                case 20: fname=dataDir+"pen/mpen2.jpg";istr=res.openRawResource(R.drawable.mpen2);break;
                case 21: fname=dataDir+"pen/mpen3.jpg";istr=res.openRawResource(R.drawable.mpen3);break;
                case 22: fname=dataDir+"pen/mpen4.jpg";istr=res.openRawResource(R.drawable.mpen4);break;
                case 23: fname=dataDir+"pen/mpen5.jpg";istr=res.openRawResource(R.drawable.mpen5);break;
                case 24: fname=dataDir+"pen/fkds0.png";istr=res.openRawResource(R.drawable.fkds0);break;
                case 25: fname=dataDir+"pen/fkds1.png";istr=res.openRawResource(R.drawable.fkds1);break;
                case 26: fname=dataDir+"pen/fkds2.png";istr=res.openRawResource(R.drawable.fkds2);break;
                case 27: fname=dataDir+"pen/fkds3.png";istr=res.openRawResource(R.drawable.fkds3);break;
                case 28: fname=dataDir+"pen/fkds4.png";istr=res.openRawResource(R.drawable.fkds4);break;
                case 29: fname=dataDir+"pen/fkds5.png";istr=res.openRawResource(R.drawable.fkds5);break;
                case 30: fname=dataDir+"pen/fkds6.png";istr=res.openRawResource(R.drawable.fkds6);break;
                case 31: fname=dataDir+"pen/fkds7.png";istr=res.openRawResource(R.drawable.fkds7);break;
                case 32: fname=dataDir+"pen/iryuu0.png";istr=res.openRawResource(R.drawable.iryuu0);break;
                case 33: fname=dataDir+"pen/iryuu1.png";istr=res.openRawResource(R.drawable.iryuu1);break;
                case 34: fname=dataDir+"menu/sub_fkds.jpg";istr=res.openRawResource(R.drawable.sub_fkds);break;
                case 35: fname=dataDir+"menu/sub2_fkds.jpg";istr=res.openRawResource(R.drawable.sub2_fkds);break;
                case 36: fname=dataDir+"menu/sub3_fkds.jpg";istr=res.openRawResource(R.drawable.sub3_fkds);break;
                case 37: fname=dataDir+"menu/sub_shuu.jpg";istr=res.openRawResource(R.drawable.sub_shuu);break;
                case 38: fname=dataDir+"menu/sub2_shuu.jpg";istr=res.openRawResource(R.drawable.sub2_shuu);break;
                case 39: fname=dataDir+"pen/ryuu0.jpg";istr=res.openRawResource(R.drawable.ryuu0);break;
                case 40: fname=dataDir+"menu/sub_ryuu.jpg";istr=res.openRawResource(R.drawable.sub_ryuu);break;
                case 41: fname=dataDir+"menu/menu_eye.jpg";istr=res.openRawResource(R.drawable.menu_eye);break;
                case 42: fname=dataDir+"menu/menu_kkmj.jpg";istr=res.openRawResource(R.drawable.menu_kkmj);break;
                case 43: fname=dataDir+"menu/defo_mdlname.jpg";istr=res.openRawResource(R.drawable.defo_mdlname);break;
                // Entries 44 to 46, plus 91 and 92, put one model and its textures in dataDir
                // mdl/. Entries 93 to 97 write the same five resources again under modelDir. Since
                // each case opens a fresh stream, one resource can be copied to several paths.
                case 44: fname=dataDir+"mdl/kano.pmd";istr=res.openRawResource(R.raw.kano);break;
                case 45: fname=dataDir+"mdl/kano_cloth_c.tga";istr=res.openRawResource(R.raw.kano_cloth_c);break;
                case 46: fname=dataDir+"mdl/kano_eyes_c.tga";istr=res.openRawResource(R.raw.kano_eyes_c);break;
                case 47: fname=dataDir+"menu/mkpos.png";istr=res.openRawResource(R.drawable.mkpos);break;
                case 48: fname=dataDir+"pose/no_thumb.jpg";istr=res.openRawResource(R.drawable.no_thumb);break;
                // hand0 images for numbers 001 to 019, with 007 and 014 left out here. Those two,
                // and 020 to 024, are added at entries 235 to 248, so a file's number cannot be
                // worked out from its entry index.
                case 49: fname=workDir+"handlist/hand0/rpose001.gpj";istr=res.openRawResource(R.drawable.tpose001);break;
                case 50: fname=workDir+"handlist/hand0/rpose002.gpj";istr=res.openRawResource(R.drawable.tpose002);break;
                case 51: fname=workDir+"handlist/hand0/rpose003.gpj";istr=res.openRawResource(R.drawable.tpose003);break;
                case 52: fname=workDir+"handlist/hand0/rpose004.gpj";istr=res.openRawResource(R.drawable.tpose004);break;
                case 53: fname=workDir+"handlist/hand0/rpose005.gpj";istr=res.openRawResource(R.drawable.tpose005);break;
                case 54: fname=workDir+"handlist/hand0/rpose006.gpj";istr=res.openRawResource(R.drawable.tpose006);break;
                case 55: fname=workDir+"handlist/hand0/rpose008.gpj";istr=res.openRawResource(R.drawable.tpose008);break;
                case 56: fname=workDir+"handlist/hand0/rpose009.gpj";istr=res.openRawResource(R.drawable.tpose009);break;
                case 57: fname=workDir+"handlist/hand0/rpose010.gpj";istr=res.openRawResource(R.drawable.tpose010);break;
                case 58: fname=workDir+"handlist/hand0/rpose011.gpj";istr=res.openRawResource(R.drawable.tpose011);break;
                case 59: fname=workDir+"handlist/hand0/rpose012.gpj";istr=res.openRawResource(R.drawable.tpose012);break;
                case 60: fname=workDir+"handlist/hand0/rpose013.gpj";istr=res.openRawResource(R.drawable.tpose013);break;
                case 61: fname=workDir+"handlist/hand0/rpose015.gpj";istr=res.openRawResource(R.drawable.tpose015);break;
                case 62: fname=workDir+"handlist/hand0/rpose016.gpj";istr=res.openRawResource(R.drawable.tpose016);break;
                case 63: fname=workDir+"handlist/hand0/rpose017.gpj";istr=res.openRawResource(R.drawable.tpose017);break;
                case 64: fname=workDir+"handlist/hand0/rpose018.gpj";istr=res.openRawResource(R.drawable.tpose018);break;
                case 65: fname=workDir+"handlist/hand0/rpose019.gpj";istr=res.openRawResource(R.drawable.tpose019);break;
                // Each .gpj written above gets a same-named .vpd partner here from a separate raw
                // resource: entry 49 writes rpose001.gpj from tpose001, and entry 66 writes
                // rpose001.vpd from rpose001.
                case 66: fname=workDir+"handlist/hand0/rpose001.vpd";istr=res.openRawResource(R.raw.rpose001);break;
                case 67: fname=workDir+"handlist/hand0/rpose002.vpd";istr=res.openRawResource(R.raw.rpose002);break;
                case 68: fname=workDir+"handlist/hand0/rpose003.vpd";istr=res.openRawResource(R.raw.rpose003);break;
                case 69: fname=workDir+"handlist/hand0/rpose004.vpd";istr=res.openRawResource(R.raw.rpose004);break;
                case 70: fname=workDir+"handlist/hand0/rpose005.vpd";istr=res.openRawResource(R.raw.rpose005);break;
                case 71: fname=workDir+"handlist/hand0/rpose006.vpd";istr=res.openRawResource(R.raw.rpose006);break;
                case 72: fname=workDir+"handlist/hand0/rpose008.vpd";istr=res.openRawResource(R.raw.rpose008);break;
                case 73: fname=workDir+"handlist/hand0/rpose009.vpd";istr=res.openRawResource(R.raw.rpose009);break;
                case 74: fname=workDir+"handlist/hand0/rpose010.vpd";istr=res.openRawResource(R.raw.rpose010);break;
                case 75: fname=workDir+"handlist/hand0/rpose011.vpd";istr=res.openRawResource(R.raw.rpose011);break;
                case 76: fname=workDir+"handlist/hand0/rpose012.vpd";istr=res.openRawResource(R.raw.rpose012);break;
                case 77: fname=workDir+"handlist/hand0/rpose013.vpd";istr=res.openRawResource(R.raw.rpose013);break;
                case 78: fname=workDir+"handlist/hand0/rpose015.vpd";istr=res.openRawResource(R.raw.rpose015);break;
                case 79: fname=workDir+"handlist/hand0/rpose016.vpd";istr=res.openRawResource(R.raw.rpose016);break;
                case 80: fname=workDir+"handlist/hand0/rpose017.vpd";istr=res.openRawResource(R.raw.rpose017);break;
                case 81: fname=workDir+"handlist/hand0/rpose018.vpd";istr=res.openRawResource(R.raw.rpose018);break;
                case 82: fname=workDir+"handlist/hand0/rpose019.vpd";istr=res.openRawResource(R.raw.rpose019);break;
                // art_ng.png and art_ok.png go into dataDir itself, as do art_err.png at entry 268
                // and export5_ok.glf at entry 284.
                case 83: fname=dataDir+"art_ng.png";istr=res.openRawResource(R.drawable.dummy_album_art_slim_gray);break;
                case 84: fname=dataDir+"art_ok.png";istr=res.openRawResource(R.drawable.dummy_album_art_slim);break;
                case 85: fname=dataDir+"menu/menu_bkg.jpg";istr=res.openRawResource(R.drawable.menu_bkg);break;
                case 86: fname=dataDir+"menu/menu_tgl.png";istr=res.openRawResource(R.drawable.menu_tgl);break;
                case 87: fname=dataDir+"menu/lbox_cursor2.jpg";istr=res.openRawResource(R.drawable.lbox_cursor2);break;
                case 88: fname=dataDir+"menu/error_mes.png";istr=res.openRawResource(R.drawable.error_mes);break;
                case 89: fname=dataDir+"menu/menu_skin.jpg";istr=res.openRawResource(R.drawable.menu_skin);break;
                case 90: fname=dataDir+"menu/menu_yn.jpg";istr=res.openRawResource(R.drawable.menu_yn);break;
                case 91: fname=dataDir+"mdl/kano_hair_c.tga";istr=res.openRawResource(R.raw.kano_hair_c);break;
                case 92: fname=dataDir+"mdl/kano_head_c.tga";istr=res.openRawResource(R.raw.kano_head_c);break;
                // Second copy of the resources from entries 44 to 46, 91 and 92, now under
                // modelDir/models/kano/. Because this table rewrites its targets each run, any
                // change made to these files in external storage is replaced on the next call.
                case 93: fname=modelDir+"models/kano/kano.pmd";istr=res.openRawResource(R.raw.kano);break;
                case 94: fname=modelDir+"models/kano/kano_cloth_c.tga";istr=res.openRawResource(R.raw.kano_cloth_c);break;
                case 95: fname=modelDir+"models/kano/kano_eyes_c.tga";istr=res.openRawResource(R.raw.kano_eyes_c);break;
                case 96: fname=modelDir+"models/kano/kano_hair_c.tga";istr=res.openRawResource(R.raw.kano_hair_c);break;
                case 97: fname=modelDir+"models/kano/kano_head_c.tga";istr=res.openRawResource(R.raw.kano_head_c);break;
                // The naka set appears only under modelDir, unlike kano, which also has copies in
                // dataDir mdl/.
                case 98: fname=modelDir+"models/naka/naka.pmd";istr=res.openRawResource(R.raw.naka);break;
                case 99: fname=modelDir+"models/naka/naka_cloth_c.tga";istr=res.openRawResource(R.raw.naka_cloth_c);break;
                case 100: fname=modelDir+"models/naka/naka_eyes_c.tga";istr=res.openRawResource(R.raw.naka_eyes_c);break;
                case 101: fname=modelDir+"models/naka/naka_hair_c.tga";istr=res.openRawResource(R.raw.naka_hair_c);break;
                case 102: fname=modelDir+"models/naka/naka_head_c.tga";istr=res.openRawResource(R.raw.naka_head_c);break;
                case 103: fname=dataDir+"menu/menu_sel.jpg";istr=res.openRawResource(R.drawable.menu_sel);break;
                case 104: fname=dataDir+"menu/menu_fltr.jpg";istr=res.openRawResource(R.drawable.menu_fltr);break;
                // Ten hatch images, hatch00 to hatch09, at entries 105 to 114, all under dataDir
                // pen/.
                case 105: fname=dataDir+"pen/hatch00.jpg";istr=res.openRawResource(R.drawable.hatch00);break;
                case 106: fname=dataDir+"pen/hatch01.jpg";istr=res.openRawResource(R.drawable.hatch01);break;
                case 107: fname=dataDir+"pen/hatch02.jpg";istr=res.openRawResource(R.drawable.hatch02);break;
                case 108: fname=dataDir+"pen/hatch03.jpg";istr=res.openRawResource(R.drawable.hatch03);break;
                case 109: fname=dataDir+"pen/hatch04.jpg";istr=res.openRawResource(R.drawable.hatch04);break;
                case 110: fname=dataDir+"pen/hatch05.jpg";istr=res.openRawResource(R.drawable.hatch05);break;
                case 111: fname=dataDir+"pen/hatch06.jpg";istr=res.openRawResource(R.drawable.hatch06);break;
                case 112: fname=dataDir+"pen/hatch07.jpg";istr=res.openRawResource(R.drawable.hatch07);break;
                case 113: fname=dataDir+"pen/hatch08.jpg";istr=res.openRawResource(R.drawable.hatch08);break;
                case 114: fname=dataDir+"pen/hatch09.jpg";istr=res.openRawResource(R.drawable.hatch09);break;
                // kkmj0 entries run from fa000 to fa016 here, then continue at entries 140 to 167
                // with fa017, fa018 and fa100 to fa125; no entry writes fa019 to fa099.
                case 115: fname=workDir+"kkmjlist/kkmj0/fa000.gnp";istr=res.openRawResource(R.drawable.fa000);break;
                case 116: fname=workDir+"kkmjlist/kkmj0/fa001.gnp";istr=res.openRawResource(R.drawable.fa001);break;
                case 117: fname=workDir+"kkmjlist/kkmj0/fa002.gnp";istr=res.openRawResource(R.drawable.fa002);break;
                case 118: fname=workDir+"kkmjlist/kkmj0/fa003.gnp";istr=res.openRawResource(R.drawable.fa003);break;
                case 119: fname=workDir+"kkmjlist/kkmj0/fa004.gnp";istr=res.openRawResource(R.drawable.fa004);break;
                case 120: fname=workDir+"kkmjlist/kkmj0/fa005.gnp";istr=res.openRawResource(R.drawable.fa005);break;
                case 121: fname=workDir+"kkmjlist/kkmj0/fa006.gnp";istr=res.openRawResource(R.drawable.fa006);break;
                case 122: fname=workDir+"kkmjlist/kkmj0/fa007.gnp";istr=res.openRawResource(R.drawable.fa007);break;
                case 123: fname=workDir+"kkmjlist/kkmj0/fa008.gnp";istr=res.openRawResource(R.drawable.fa008);break;
                case 124: fname=workDir+"kkmjlist/kkmj0/fa009.gnp";istr=res.openRawResource(R.drawable.fa009);break;
                case 125: fname=workDir+"kkmjlist/kkmj0/fa010.gnp";istr=res.openRawResource(R.drawable.fa010);break;
                case 126: fname=workDir+"kkmjlist/kkmj0/fa011.gnp";istr=res.openRawResource(R.drawable.fa011);break;
                case 127: fname=workDir+"kkmjlist/kkmj0/fa012.gnp";istr=res.openRawResource(R.drawable.fa012);break;
                case 128: fname=workDir+"kkmjlist/kkmj0/fa013.gnp";istr=res.openRawResource(R.drawable.fa013);break;
                case 129: fname=workDir+"kkmjlist/kkmj0/fa014.gnp";istr=res.openRawResource(R.drawable.fa014);break;
                case 130: fname=workDir+"kkmjlist/kkmj0/fa015.gnp";istr=res.openRawResource(R.drawable.fa015);break;
                case 131: fname=workDir+"kkmjlist/kkmj0/fa016.gnp";istr=res.openRawResource(R.drawable.fa016);break;
                // Back to dataDir menu/ after the kkmj0 block. menu_inv.tga comes from R.raw
                // rather than R.drawable, but the copy is the same for both resource kinds.
                case 132: fname=dataDir+"menu/shadow1.jpg";istr=res.openRawResource(R.drawable.shadow1);break;
                case 133: fname=dataDir+"menu/shadow2.jpg";istr=res.openRawResource(R.drawable.shadow2);break;
                case 134: fname=dataDir+"menu/menu_inv.tga";istr=res.openRawResource(R.raw.menu_inv);break;
                case 135: fname=dataDir+"menu/menu_blrtgt.png";istr=res.openRawResource(R.drawable.menu_blrtgt);break;
                case 136: fname=dataDir+"menu/menu_camon.png";istr=res.openRawResource(R.drawable.menu_camon);break;
                case 137: fname=dataDir+"pen/fkds8.png";istr=res.openRawResource(R.drawable.fkds8);break;
                case 138: fname=dataDir+"pen/mpen6.jpg";istr=res.openRawResource(R.drawable.mpen6);break;
                case 139: fname=dataDir+"pen/mpen7.jpg";istr=res.openRawResource(R.drawable.mpen7);break;
                // fa017 and fa018 continue the kkmj0 numbering from entry 131 after a run of menu
                // and pen entries, showing that related files need not be adjacent in the table.
                case 140: fname=workDir+"kkmjlist/kkmj0/fa017.gnp";istr=res.openRawResource(R.drawable.fa017);break;
                case 141: fname=workDir+"kkmjlist/kkmj0/fa018.gnp";istr=res.openRawResource(R.drawable.fa018);break;
                case 142: fname=workDir+"kkmjlist/kkmj0/fa100.gnp";istr=res.openRawResource(R.drawable.fa100);break;
                case 143: fname=workDir+"kkmjlist/kkmj0/fa101.gnp";istr=res.openRawResource(R.drawable.fa101);break;
                case 144: fname=workDir+"kkmjlist/kkmj0/fa102.gnp";istr=res.openRawResource(R.drawable.fa102);break;
                case 145: fname=workDir+"kkmjlist/kkmj0/fa103.gnp";istr=res.openRawResource(R.drawable.fa103);break;
                case 146: fname=workDir+"kkmjlist/kkmj0/fa104.gnp";istr=res.openRawResource(R.drawable.fa104);break;
                case 147: fname=workDir+"kkmjlist/kkmj0/fa105.gnp";istr=res.openRawResource(R.drawable.fa105);break;
                case 148: fname=workDir+"kkmjlist/kkmj0/fa106.gnp";istr=res.openRawResource(R.drawable.fa106);break;
                case 149: fname=workDir+"kkmjlist/kkmj0/fa107.gnp";istr=res.openRawResource(R.drawable.fa107);break;
                case 150: fname=workDir+"kkmjlist/kkmj0/fa108.gnp";istr=res.openRawResource(R.drawable.fa108);break;
                case 151: fname=workDir+"kkmjlist/kkmj0/fa109.gnp";istr=res.openRawResource(R.drawable.fa109);break;
                case 152: fname=workDir+"kkmjlist/kkmj0/fa110.gnp";istr=res.openRawResource(R.drawable.fa110);break;
                case 153: fname=workDir+"kkmjlist/kkmj0/fa111.gnp";istr=res.openRawResource(R.drawable.fa111);break;
                case 154: fname=workDir+"kkmjlist/kkmj0/fa112.gnp";istr=res.openRawResource(R.drawable.fa112);break;
                case 155: fname=workDir+"kkmjlist/kkmj0/fa113.gnp";istr=res.openRawResource(R.drawable.fa113);break;
                case 156: fname=workDir+"kkmjlist/kkmj0/fa114.gnp";istr=res.openRawResource(R.drawable.fa114);break;
                case 157: fname=workDir+"kkmjlist/kkmj0/fa115.gnp";istr=res.openRawResource(R.drawable.fa115);break;
                case 158: fname=workDir+"kkmjlist/kkmj0/fa116.gnp";istr=res.openRawResource(R.drawable.fa116);break;
                case 159: fname=workDir+"kkmjlist/kkmj0/fa117.gnp";istr=res.openRawResource(R.drawable.fa117);break;
                case 160: fname=workDir+"kkmjlist/kkmj0/fa118.gnp";istr=res.openRawResource(R.drawable.fa118);break;
                case 161: fname=workDir+"kkmjlist/kkmj0/fa119.gnp";istr=res.openRawResource(R.drawable.fa119);break;
                case 162: fname=workDir+"kkmjlist/kkmj0/fa120.gnp";istr=res.openRawResource(R.drawable.fa120);break;
                case 163: fname=workDir+"kkmjlist/kkmj0/fa121.gnp";istr=res.openRawResource(R.drawable.fa121);break;
                case 164: fname=workDir+"kkmjlist/kkmj0/fa122.gnp";istr=res.openRawResource(R.drawable.fa122);break;
                case 165: fname=workDir+"kkmjlist/kkmj0/fa123.gnp";istr=res.openRawResource(R.drawable.fa123);break;
                case 166: fname=workDir+"kkmjlist/kkmj0/fa124.gnp";istr=res.openRawResource(R.drawable.fa124);break;
                case 167: fname=workDir+"kkmjlist/kkmj0/fa125.gnp";istr=res.openRawResource(R.drawable.fa125);break;
                // sign0 takes ma000 to ma016 and then ma030 to ma048; no entry writes ma017 to
                // ma029.
                case 168: fname=workDir+"kkmjlist/sign0/ma000.gnp";istr=res.openRawResource(R.drawable.ma000);break;
                case 169: fname=workDir+"kkmjlist/sign0/ma001.gnp";istr=res.openRawResource(R.drawable.ma001);break;
                case 170: fname=workDir+"kkmjlist/sign0/ma002.gnp";istr=res.openRawResource(R.drawable.ma002);break;
                case 171: fname=workDir+"kkmjlist/sign0/ma003.gnp";istr=res.openRawResource(R.drawable.ma003);break;
                case 172: fname=workDir+"kkmjlist/sign0/ma004.gnp";istr=res.openRawResource(R.drawable.ma004);break;
                case 173: fname=workDir+"kkmjlist/sign0/ma005.gnp";istr=res.openRawResource(R.drawable.ma005);break;
                case 174: fname=workDir+"kkmjlist/sign0/ma006.gnp";istr=res.openRawResource(R.drawable.ma006);break;
                case 175: fname=workDir+"kkmjlist/sign0/ma007.gnp";istr=res.openRawResource(R.drawable.ma007);break;
                case 176: fname=workDir+"kkmjlist/sign0/ma008.gnp";istr=res.openRawResource(R.drawable.ma008);break;
                case 177: fname=workDir+"kkmjlist/sign0/ma009.gnp";istr=res.openRawResource(R.drawable.ma009);break;
                case 178: fname=workDir+"kkmjlist/sign0/ma010.gnp";istr=res.openRawResource(R.drawable.ma010);break;
                case 179: fname=workDir+"kkmjlist/sign0/ma011.gnp";istr=res.openRawResource(R.drawable.ma011);break;
                case 180: fname=workDir+"kkmjlist/sign0/ma012.gnp";istr=res.openRawResource(R.drawable.ma012);break;
                case 181: fname=workDir+"kkmjlist/sign0/ma013.gnp";istr=res.openRawResource(R.drawable.ma013);break;
                case 182: fname=workDir+"kkmjlist/sign0/ma014.gnp";istr=res.openRawResource(R.drawable.ma014);break;
                case 183: fname=workDir+"kkmjlist/sign0/ma015.gnp";istr=res.openRawResource(R.drawable.ma015);break;
                case 184: fname=workDir+"kkmjlist/sign0/ma016.gnp";istr=res.openRawResource(R.drawable.ma016);break;
                case 185: fname=workDir+"kkmjlist/sign0/ma030.gnp";istr=res.openRawResource(R.drawable.ma030);break;
                case 186: fname=workDir+"kkmjlist/sign0/ma031.gnp";istr=res.openRawResource(R.drawable.ma031);break;
                case 187: fname=workDir+"kkmjlist/sign0/ma032.gnp";istr=res.openRawResource(R.drawable.ma032);break;
                case 188: fname=workDir+"kkmjlist/sign0/ma033.gnp";istr=res.openRawResource(R.drawable.ma033);break;
                case 189: fname=workDir+"kkmjlist/sign0/ma034.gnp";istr=res.openRawResource(R.drawable.ma034);break;
                case 190: fname=workDir+"kkmjlist/sign0/ma035.gnp";istr=res.openRawResource(R.drawable.ma035);break;
                case 191: fname=workDir+"kkmjlist/sign0/ma036.gnp";istr=res.openRawResource(R.drawable.ma036);break;
                case 192: fname=workDir+"kkmjlist/sign0/ma037.gnp";istr=res.openRawResource(R.drawable.ma037);break;
                case 193: fname=workDir+"kkmjlist/sign0/ma038.gnp";istr=res.openRawResource(R.drawable.ma038);break;
                case 194: fname=workDir+"kkmjlist/sign0/ma039.gnp";istr=res.openRawResource(R.drawable.ma039);break;
                case 195: fname=workDir+"kkmjlist/sign0/ma040.gnp";istr=res.openRawResource(R.drawable.ma040);break;
                case 196: fname=workDir+"kkmjlist/sign0/ma041.gnp";istr=res.openRawResource(R.drawable.ma041);break;
                case 197: fname=workDir+"kkmjlist/sign0/ma042.gnp";istr=res.openRawResource(R.drawable.ma042);break;
                case 198: fname=workDir+"kkmjlist/sign0/ma043.gnp";istr=res.openRawResource(R.drawable.ma043);break;
                case 199: fname=workDir+"kkmjlist/sign0/ma044.gnp";istr=res.openRawResource(R.drawable.ma044);break;
                case 200: fname=workDir+"kkmjlist/sign0/ma045.gnp";istr=res.openRawResource(R.drawable.ma045);break;
                case 201: fname=workDir+"kkmjlist/sign0/ma046.gnp";istr=res.openRawResource(R.drawable.ma046);break;
                case 202: fname=workDir+"kkmjlist/sign0/ma047.gnp";istr=res.openRawResource(R.drawable.ma047);break;
                case 203: fname=workDir+"kkmjlist/sign0/ma048.gnp";istr=res.openRawResource(R.drawable.ma048);break;
                // The effect folder gets one gradient image, two material files and twelve mesh
                // files at entries 207 to 218: red and blue versions of six shapes.
                case 204: fname=workDir+"objmodels/effect/effect_grad.png";istr=res.openRawResource(R.raw.effect_grad);break;
                case 205: fname=workDir+"objmodels/effect/effect_red.mtl";istr=res.openRawResource(R.raw.effect_red);break;
                case 206: fname=workDir+"objmodels/effect/effect_blue.mtl";istr=res.openRawResource(R.raw.effect_blue);break;
                case 207: fname=workDir+"objmodels/effect/bnr_corn_red.obj";istr=res.openRawResource(R.raw.bnr_corn_red);break;
                case 208: fname=workDir+"objmodels/effect/bnr_corn_blue.obj";istr=res.openRawResource(R.raw.bnr_corn_blue);break;
                case 209: fname=workDir+"objmodels/effect/bnr_cyl_red.obj";istr=res.openRawResource(R.raw.bnr_cyl_red);break;
                case 210: fname=workDir+"objmodels/effect/bnr_cyl_blue.obj";istr=res.openRawResource(R.raw.bnr_cyl_blue);break;
                case 211: fname=workDir+"objmodels/effect/exp_corn_red.obj";istr=res.openRawResource(R.raw.exp_corn_red);break;
                case 212: fname=workDir+"objmodels/effect/exp_corn_blue.obj";istr=res.openRawResource(R.raw.exp_corn_blue);break;
                case 213: fname=workDir+"objmodels/effect/run_red.obj";istr=res.openRawResource(R.raw.run_red);break;
                case 214: fname=workDir+"objmodels/effect/run_blue.obj";istr=res.openRawResource(R.raw.run_blue);break;
                case 215: fname=workDir+"objmodels/effect/slash_red.obj";istr=res.openRawResource(R.raw.slash_red);break;
                case 216: fname=workDir+"objmodels/effect/slash_blue.obj";istr=res.openRawResource(R.raw.slash_blue);break;
                case 217: fname=workDir+"objmodels/effect/wind_red.obj";istr=res.openRawResource(R.raw.wind_red);break;
                case 218: fname=workDir+"objmodels/effect/wind_blue.obj";istr=res.openRawResource(R.raw.wind_blue);break;
                // Entries 219 to 232 are the pmk_ menu images, all under dataDir menu/ except the
                // two at entries 229 and 230.
                case 219: fname=dataDir+"menu/menu_pmkr.png";istr=res.openRawResource(R.drawable.menu_pmkr);break;
                case 220: fname=dataDir+"menu/pmk_cbone.jpg";istr=res.openRawResource(R.drawable.pmk_cbone);break;
                case 221: fname=dataDir+"menu/pmk_lbone.jpg";istr=res.openRawResource(R.drawable.pmk_lbone);break;
                case 222: fname=dataDir+"menu/pmk_rbone.jpg";istr=res.openRawResource(R.drawable.pmk_rbone);break;
                case 223: fname=dataDir+"menu/pmk_addpose.jpg";istr=res.openRawResource(R.drawable.pmk_addpose);break;
                case 224: fname=dataDir+"menu/pmk_ikdsp.png";istr=res.openRawResource(R.drawable.pmk_ikdsp);break;
                case 225: fname=dataDir+"menu/pmk_grnd.png";istr=res.openRawResource(R.drawable.pmk_grnd);break;
                case 226: fname=dataDir+"menu/pmk_xyz1.jpg";istr=res.openRawResource(R.drawable.pmk_xyz1);break;
                case 227: fname=dataDir+"menu/pmk_xyz2.jpg";istr=res.openRawResource(R.drawable.pmk_xyz2);break;
                case 228: fname=dataDir+"menu/pmk_xyz3.jpg";istr=res.openRawResource(R.drawable.pmk_xyz3);break;
                // pmk_bgmdl.pmd and pmk_bgtex.jpg go to dataDir mdl/, next to the kano files,
                // although their neighbours in the table go to menu/.
                case 229: fname=dataDir+"mdl/pmk_bgmdl.pmd";istr=res.openRawResource(R.raw.pmk_bgmdl);break;
                case 230: fname=dataDir+"mdl/pmk_bgtex.jpg";istr=res.openRawResource(R.drawable.pmk_bgtex);break;
                case 231: fname=dataDir+"menu/pmk_bgcol.jpg";istr=res.openRawResource(R.drawable.pmk_bgcol);break;
                case 232: fname=dataDir+"menu/pmk_yn.jpg";istr=res.openRawResource(R.drawable.pmk_yn);break;
                // dpose000.gpj and dpose000.vpd are written to dataDir pose/ on every run. The
                // same two resources also appear in the second table for poselist/pose0/ and
                // poselist/baseball/, where they are written only when missing.
                case 233: fname=dataDir+"pose/dpose000.gpj";istr=res.openRawResource(R.drawable.dpose000);break;
                case 234: fname=dataDir+"pose/dpose000.vpd";istr=res.openRawResource(R.raw.ipose000);break;
                // The hand0 numbers missing from the earlier block, 007 and 014, plus 020 to 024,
                // are added here as .gpj images and, at entries 242 to 248, as the matching .vpd
                // files.
                case 235: fname=workDir+"handlist/hand0/rpose007.gpj";istr=res.openRawResource(R.drawable.tpose007);break;
                case 236: fname=workDir+"handlist/hand0/rpose014.gpj";istr=res.openRawResource(R.drawable.tpose014);break;
                case 237: fname=workDir+"handlist/hand0/rpose020.gpj";istr=res.openRawResource(R.drawable.tpose020);break;
                case 238: fname=workDir+"handlist/hand0/rpose021.gpj";istr=res.openRawResource(R.drawable.tpose021);break;
                case 239: fname=workDir+"handlist/hand0/rpose022.gpj";istr=res.openRawResource(R.drawable.tpose022);break;
                case 240: fname=workDir+"handlist/hand0/rpose023.gpj";istr=res.openRawResource(R.drawable.tpose023);break;
                case 241: fname=workDir+"handlist/hand0/rpose024.gpj";istr=res.openRawResource(R.drawable.tpose024);break;
                case 242: fname=workDir+"handlist/hand0/rpose007.vpd";istr=res.openRawResource(R.raw.rpose007);break;
                case 243: fname=workDir+"handlist/hand0/rpose014.vpd";istr=res.openRawResource(R.raw.rpose014);break;
                case 244: fname=workDir+"handlist/hand0/rpose020.vpd";istr=res.openRawResource(R.raw.rpose020);break;
                case 245: fname=workDir+"handlist/hand0/rpose021.vpd";istr=res.openRawResource(R.raw.rpose021);break;
                case 246: fname=workDir+"handlist/hand0/rpose022.vpd";istr=res.openRawResource(R.raw.rpose022);break;
                case 247: fname=workDir+"handlist/hand0/rpose023.vpd";istr=res.openRawResource(R.raw.rpose023);break;
                case 248: fname=workDir+"handlist/hand0/rpose024.vpd";istr=res.openRawResource(R.raw.rpose024);break;
                // bg/comic/ receives eleven backgrounds, entries 249 to 259. The resource names
                // carry a bg_ prefix that the file names drop: R.drawable.bg_cloud becomes
                // cloud.jpg.
                case 249: fname=workDir+"bg/comic/cloud.jpg";istr=res.openRawResource(R.drawable.bg_cloud);break;
                case 250: fname=workDir+"bg/comic/efline1.jpg";istr=res.openRawResource(R.drawable.bg_efline1);break;
                case 251: fname=workDir+"bg/comic/efline2.jpg";istr=res.openRawResource(R.drawable.bg_efline2);break;
                case 252: fname=workDir+"bg/comic/fire.jpg";istr=res.openRawResource(R.drawable.bg_fire);break;
                case 253: fname=workDir+"bg/comic/flower.jpg";istr=res.openRawResource(R.drawable.bg_flower);break;
                case 254: fname=workDir+"bg/comic/grd1.jpg";istr=res.openRawResource(R.drawable.bg_grd1);break;
                case 255: fname=workDir+"bg/comic/grd2.jpg";istr=res.openRawResource(R.drawable.bg_grd2);break;
                case 256: fname=workDir+"bg/comic/light.jpg";istr=res.openRawResource(R.drawable.bg_light);break;
                case 257: fname=workDir+"bg/comic/polka.jpg";istr=res.openRawResource(R.drawable.bg_polka);break;
                case 258: fname=workDir+"bg/comic/swirl.jpg";istr=res.openRawResource(R.drawable.bg_swirl);break;
                case 259: fname=workDir+"bg/comic/wave.jpg";istr=res.openRawResource(R.drawable.bg_wave);break;
                // vabn.jpg is read from R.raw, not R.drawable; openRawResource handles both the
                // same way.
                case 260: fname=dataDir+"menu/vabn.jpg";istr=res.openRawResource(R.raw.vabn);break;
                case 261: fname=dataDir+"pen/fkds9.png";istr=res.openRawResource(R.drawable.fkds9);break;
                // Six entries, 262 to 267, fill prjdat/sample/, the folder made for them among the
                // workDir directories.
                case 262: fname=workDir+"prjdat/sample/1.gnp";istr=res.openRawResource(R.drawable.smpl1);break;
                case 263: fname=workDir+"prjdat/sample/2.gnp";istr=res.openRawResource(R.drawable.smpl2);break;
                case 264: fname=workDir+"prjdat/sample/3.gnp";istr=res.openRawResource(R.drawable.smpl3);break;
                case 265: fname=workDir+"prjdat/sample/sample.cmp";istr=res.openRawResource(R.raw.samplecmp);break;
                case 266: fname=workDir+"prjdat/sample/sample.cms";istr=res.openRawResource(R.raw.samplecms);break;
                case 267: fname=workDir+"prjdat/sample/sample.cmt";istr=res.openRawResource(R.raw.samplecmt);break;
                case 268: fname=dataDir+"art_err.png";istr=res.openRawResource(R.drawable.dummy_err_art);break;
                case 269: fname=dataDir+"menu/menu_scale.jpg";istr=res.openRawResource(R.drawable.menu_scale);break;
                case 270: fname=dataDir+"menu/menu_scltgt.png";istr=res.openRawResource(R.drawable.menu_scltgt);break;
                case 271: fname=dataDir+"menu/menu_poseedt.jpg";istr=res.openRawResource(R.drawable.menu_poseedt);break;
                // kano_face.gpj, and kano_bone.gpj at entry 283, join the model files in dataDir
                // mdl/.
                case 272: fname=dataDir+"mdl/kano_face.gpj";istr=res.openRawResource(R.raw.kano_face);break;
                // Nine tale_ menu images, entries 273 to 281, all under dataDir menu/.
                case 273: fname=dataDir+"menu/tale_menu.jpg";istr=res.openRawResource(R.drawable.tale_menu);break;
                case 274: fname=dataDir+"menu/tale_file.jpg";istr=res.openRawResource(R.drawable.tale_file);break;
                case 275: fname=dataDir+"menu/tale_flm.jpg";istr=res.openRawResource(R.drawable.tale_flm);break;
                case 276: fname=dataDir+"menu/tale_scl.jpg";istr=res.openRawResource(R.drawable.tale_scl);break;
                case 277: fname=dataDir+"menu/tale_edt.jpg";istr=res.openRawResource(R.drawable.tale_edt);break;
                case 278: fname=dataDir+"menu/tale_lyr.jpg";istr=res.openRawResource(R.drawable.tale_lyr);break;
                case 279: fname=dataDir+"menu/tale_flmmes.jpg";istr=res.openRawResource(R.drawable.tale_flmmes);break;
                case 280: fname=dataDir+"menu/tale_dot.png";istr=res.openRawResource(R.drawable.tale_dot);break;
                case 281: fname=dataDir+"menu/tale_dot2.png";istr=res.openRawResource(R.drawable.tale_dot2);break;
                case 282: fname=dataDir+"menu/pmk_deep.jpg";istr=res.openRawResource(R.drawable.pmk_deep);break;
                case 283: fname=dataDir+"mdl/kano_bone.gpj";istr=res.openRawResource(R.raw.kano_bone);break;
                // Last entry, index 284, which is why the loop bound is 285. As with every case,
                // the destination name and extension come from the path on this line, not from the
                // resource.
                case 284: fname=dataDir+"export5_ok.glf";istr=res.openRawResource(R.drawable.menu_ok);break;
                // Not reached while the bound matches the case count; if it were, fname and istr
                // would keep the values from the entry before.
                default:break;
            }
            
            // Opening a FileOutputStream on an existing path truncates the file to zero length
            // before anything is written. That truncation is what makes this table overwrite
            // previous contents. A path that cannot be opened is skipped.
            try{
                // A FileNotFoundException here covers a missing parent folder as well as a path
                // that cannot be written. An example is a write into bg/comic/ when that folder
                // was not created above.
                ostr=new FileOutputStream(fname);
            }catch(FileNotFoundException e){
                // Null tells the copy loop to run zero times and the close step to leave the
                // output alone; the resource stream is still closed below.
                ostr=null;
            }
            // Trace for entry 44: fname is dataDir+"mdl/kano.pmd". For a 2500-byte resource the
            // loop reads 1024, 1024 and 452 bytes and writes each with its own n. The next read
            // returns -1 and ends the loop, leaving a 2500-byte file.
            while(ostr!=null){
                try{
                    n=istr.read(buffer);
                }catch(IOException e){
                    // When read throws, n becomes 0. That value neither ends the loop through the
                    // n<0 test nor writes any bytes, so the loop reads again.
                    n=0;
                }
                // Only a negative count ends the copy; a zero count, from read or from the catch
                // above, just goes round again.
                if(n<0)break;
                try{
                    // Writes exactly n bytes from the front of the buffer, so a short final chunk
                    // carries no leftover bytes from the previous read. A failed write is dropped
                    // and the loop moves on to the next read.
                    ostr.write(buffer, 0, n);
                }catch(IOException e){
                }
            }
            // Closing happens for every entry, whether or not the target opened, so the resource
            // stream opened by the switch is released even when nothing was written.
            try{
                istr.close();
                // The null check covers an entry whose target could not be opened, where ostr was
                // set to null.
                if(ostr!=null)ostr.close();
            }catch(IOException e){
            }
        }
        
        // Pose presets: only copied when not already present
        for(i=0;i<126;i++){
            // 126 cases, indices 0 to 125, so the bound is 126. The same rule applies as in the
            // first table: an index with no case keeps the previous path and stream.
            switch(i){
                // pose0 gets the .gpj files dpose000 to dpose036, 37 files at entries 0 to 36, and
                // then the matching .vpd files from the ipose resources at entries 37 to 73.
                case   0: fname=workDir+"poselist/pose0/dpose000.gpj";istr=res.openRawResource(R.drawable.dpose000);break;
                case   1: fname=workDir+"poselist/pose0/dpose001.gpj";istr=res.openRawResource(R.drawable.dpose001);break;
                case   2: fname=workDir+"poselist/pose0/dpose002.gpj";istr=res.openRawResource(R.drawable.dpose002);break;
                case   3: fname=workDir+"poselist/pose0/dpose003.gpj";istr=res.openRawResource(R.drawable.dpose003);break;
                case   4: fname=workDir+"poselist/pose0/dpose004.gpj";istr=res.openRawResource(R.drawable.dpose004);break;
                case   5: fname=workDir+"poselist/pose0/dpose005.gpj";istr=res.openRawResource(R.drawable.dpose005);break;
                case   6: fname=workDir+"poselist/pose0/dpose006.gpj";istr=res.openRawResource(R.drawable.dpose006);break;
                case   7: fname=workDir+"poselist/pose0/dpose007.gpj";istr=res.openRawResource(R.drawable.dpose007);break;
                case   8: fname=workDir+"poselist/pose0/dpose008.gpj";istr=res.openRawResource(R.drawable.dpose008);break;
                case   9: fname=workDir+"poselist/pose0/dpose009.gpj";istr=res.openRawResource(R.drawable.dpose009);break;
                case  10: fname=workDir+"poselist/pose0/dpose010.gpj";istr=res.openRawResource(R.drawable.dpose010);break;
                case  11: fname=workDir+"poselist/pose0/dpose011.gpj";istr=res.openRawResource(R.drawable.dpose011);break;
                case  12: fname=workDir+"poselist/pose0/dpose012.gpj";istr=res.openRawResource(R.drawable.dpose012);break;
                case  13: fname=workDir+"poselist/pose0/dpose013.gpj";istr=res.openRawResource(R.drawable.dpose013);break;
                case  14: fname=workDir+"poselist/pose0/dpose014.gpj";istr=res.openRawResource(R.drawable.dpose014);break;
                case  15: fname=workDir+"poselist/pose0/dpose015.gpj";istr=res.openRawResource(R.drawable.dpose015);break;
                case  16: fname=workDir+"poselist/pose0/dpose016.gpj";istr=res.openRawResource(R.drawable.dpose016);break;
                case  17: fname=workDir+"poselist/pose0/dpose017.gpj";istr=res.openRawResource(R.drawable.dpose017);break;
                case  18: fname=workDir+"poselist/pose0/dpose018.gpj";istr=res.openRawResource(R.drawable.dpose018);break;
                case  19: fname=workDir+"poselist/pose0/dpose019.gpj";istr=res.openRawResource(R.drawable.dpose019);break;
                case  20: fname=workDir+"poselist/pose0/dpose020.gpj";istr=res.openRawResource(R.drawable.dpose020);break;
                case  21: fname=workDir+"poselist/pose0/dpose021.gpj";istr=res.openRawResource(R.drawable.dpose021);break;
                case  22: fname=workDir+"poselist/pose0/dpose022.gpj";istr=res.openRawResource(R.drawable.dpose022);break;
                case  23: fname=workDir+"poselist/pose0/dpose023.gpj";istr=res.openRawResource(R.drawable.dpose023);break;
                case  24: fname=workDir+"poselist/pose0/dpose024.gpj";istr=res.openRawResource(R.drawable.dpose024);break;
                case  25: fname=workDir+"poselist/pose0/dpose025.gpj";istr=res.openRawResource(R.drawable.dpose025);break;
                case  26: fname=workDir+"poselist/pose0/dpose026.gpj";istr=res.openRawResource(R.drawable.dpose026);break;
                case  27: fname=workDir+"poselist/pose0/dpose027.gpj";istr=res.openRawResource(R.drawable.dpose027);break;
                case  28: fname=workDir+"poselist/pose0/dpose028.gpj";istr=res.openRawResource(R.drawable.dpose028);break;
                case  29: fname=workDir+"poselist/pose0/dpose029.gpj";istr=res.openRawResource(R.drawable.dpose029);break;
                case  30: fname=workDir+"poselist/pose0/dpose030.gpj";istr=res.openRawResource(R.drawable.dpose030);break;
                case  31: fname=workDir+"poselist/pose0/dpose031.gpj";istr=res.openRawResource(R.drawable.dpose031);break;
                case  32: fname=workDir+"poselist/pose0/dpose032.gpj";istr=res.openRawResource(R.drawable.dpose032);break;
                case  33: fname=workDir+"poselist/pose0/dpose033.gpj";istr=res.openRawResource(R.drawable.dpose033);break;
                case  34: fname=workDir+"poselist/pose0/dpose034.gpj";istr=res.openRawResource(R.drawable.dpose034);break;
                case  35: fname=workDir+"poselist/pose0/dpose035.gpj";istr=res.openRawResource(R.drawable.dpose035);break;
                case  36: fname=workDir+"poselist/pose0/dpose036.gpj";istr=res.openRawResource(R.drawable.dpose036);break;
                // The index runs 37 ahead of the file number here: entry 37 writes dpose000.vpd
                // and entry 73 writes dpose036.vpd.
                case  37: fname=workDir+"poselist/pose0/dpose000.vpd";istr=res.openRawResource(R.raw.ipose000);break;
                case  38: fname=workDir+"poselist/pose0/dpose001.vpd";istr=res.openRawResource(R.raw.ipose001);break;
                case  39: fname=workDir+"poselist/pose0/dpose002.vpd";istr=res.openRawResource(R.raw.ipose002);break;
                case  40: fname=workDir+"poselist/pose0/dpose003.vpd";istr=res.openRawResource(R.raw.ipose003);break;
                case  41: fname=workDir+"poselist/pose0/dpose004.vpd";istr=res.openRawResource(R.raw.ipose004);break;
                case  42: fname=workDir+"poselist/pose0/dpose005.vpd";istr=res.openRawResource(R.raw.ipose005);break;
                case  43: fname=workDir+"poselist/pose0/dpose006.vpd";istr=res.openRawResource(R.raw.ipose006);break;
                case  44: fname=workDir+"poselist/pose0/dpose007.vpd";istr=res.openRawResource(R.raw.ipose007);break;
                case  45: fname=workDir+"poselist/pose0/dpose008.vpd";istr=res.openRawResource(R.raw.ipose008);break;
                case  46: fname=workDir+"poselist/pose0/dpose009.vpd";istr=res.openRawResource(R.raw.ipose009);break;
                case  47: fname=workDir+"poselist/pose0/dpose010.vpd";istr=res.openRawResource(R.raw.ipose010);break;
                case  48: fname=workDir+"poselist/pose0/dpose011.vpd";istr=res.openRawResource(R.raw.ipose011);break;
                case  49: fname=workDir+"poselist/pose0/dpose012.vpd";istr=res.openRawResource(R.raw.ipose012);break;
                case  50: fname=workDir+"poselist/pose0/dpose013.vpd";istr=res.openRawResource(R.raw.ipose013);break;
                case  51: fname=workDir+"poselist/pose0/dpose014.vpd";istr=res.openRawResource(R.raw.ipose014);break;
                case  52: fname=workDir+"poselist/pose0/dpose015.vpd";istr=res.openRawResource(R.raw.ipose015);break;
                case  53: fname=workDir+"poselist/pose0/dpose016.vpd";istr=res.openRawResource(R.raw.ipose016);break;
                case  54: fname=workDir+"poselist/pose0/dpose017.vpd";istr=res.openRawResource(R.raw.ipose017);break;
                case  55: fname=workDir+"poselist/pose0/dpose018.vpd";istr=res.openRawResource(R.raw.ipose018);break;
                case  56: fname=workDir+"poselist/pose0/dpose019.vpd";istr=res.openRawResource(R.raw.ipose019);break;
                case  57: fname=workDir+"poselist/pose0/dpose020.vpd";istr=res.openRawResource(R.raw.ipose020);break;
                case  58: fname=workDir+"poselist/pose0/dpose021.vpd";istr=res.openRawResource(R.raw.ipose021);break;
                case  59: fname=workDir+"poselist/pose0/dpose022.vpd";istr=res.openRawResource(R.raw.ipose022);break;
                case  60: fname=workDir+"poselist/pose0/dpose023.vpd";istr=res.openRawResource(R.raw.ipose023);break;
                case  61: fname=workDir+"poselist/pose0/dpose024.vpd";istr=res.openRawResource(R.raw.ipose024);break;
                case  62: fname=workDir+"poselist/pose0/dpose025.vpd";istr=res.openRawResource(R.raw.ipose025);break;
                case  63: fname=workDir+"poselist/pose0/dpose026.vpd";istr=res.openRawResource(R.raw.ipose026);break;
                case  64: fname=workDir+"poselist/pose0/dpose027.vpd";istr=res.openRawResource(R.raw.ipose027);break;
                case  65: fname=workDir+"poselist/pose0/dpose028.vpd";istr=res.openRawResource(R.raw.ipose028);break;
                case  66: fname=workDir+"poselist/pose0/dpose029.vpd";istr=res.openRawResource(R.raw.ipose029);break;
                case  67: fname=workDir+"poselist/pose0/dpose030.vpd";istr=res.openRawResource(R.raw.ipose030);break;
                case  68: fname=workDir+"poselist/pose0/dpose031.vpd";istr=res.openRawResource(R.raw.ipose031);break;
                case  69: fname=workDir+"poselist/pose0/dpose032.vpd";istr=res.openRawResource(R.raw.ipose032);break;
                case  70: fname=workDir+"poselist/pose0/dpose033.vpd";istr=res.openRawResource(R.raw.ipose033);break;
                case  71: fname=workDir+"poselist/pose0/dpose034.vpd";istr=res.openRawResource(R.raw.ipose034);break;
                case  72: fname=workDir+"poselist/pose0/dpose035.vpd";istr=res.openRawResource(R.raw.ipose035);break;
                case  73: fname=workDir+"poselist/pose0/dpose036.vpd";istr=res.openRawResource(R.raw.ipose036);break;
                
                // baseball gets dpose001 to dpose025 from the epose drawables at entries 74 to 98,
                // then the .vpd files from the jpose raw resources at entries 99 to 123.
                case  74: fname=workDir+"poselist/baseball/dpose001.gpj";istr=res.openRawResource(R.drawable.epose001);break;
                case  75: fname=workDir+"poselist/baseball/dpose002.gpj";istr=res.openRawResource(R.drawable.epose002);break;
                case  76: fname=workDir+"poselist/baseball/dpose003.gpj";istr=res.openRawResource(R.drawable.epose003);break;
                case  77: fname=workDir+"poselist/baseball/dpose004.gpj";istr=res.openRawResource(R.drawable.epose004);break;
                case  78: fname=workDir+"poselist/baseball/dpose005.gpj";istr=res.openRawResource(R.drawable.epose005);break;
                case  79: fname=workDir+"poselist/baseball/dpose006.gpj";istr=res.openRawResource(R.drawable.epose006);break;
                case  80: fname=workDir+"poselist/baseball/dpose007.gpj";istr=res.openRawResource(R.drawable.epose007);break;
                case  81: fname=workDir+"poselist/baseball/dpose008.gpj";istr=res.openRawResource(R.drawable.epose008);break;
                case  82: fname=workDir+"poselist/baseball/dpose009.gpj";istr=res.openRawResource(R.drawable.epose009);break;
                case  83: fname=workDir+"poselist/baseball/dpose010.gpj";istr=res.openRawResource(R.drawable.epose010);break;
                case  84: fname=workDir+"poselist/baseball/dpose011.gpj";istr=res.openRawResource(R.drawable.epose011);break;
                case  85: fname=workDir+"poselist/baseball/dpose012.gpj";istr=res.openRawResource(R.drawable.epose012);break;
                case  86: fname=workDir+"poselist/baseball/dpose013.gpj";istr=res.openRawResource(R.drawable.epose013);break;
                case  87: fname=workDir+"poselist/baseball/dpose014.gpj";istr=res.openRawResource(R.drawable.epose014);break;
                case  88: fname=workDir+"poselist/baseball/dpose015.gpj";istr=res.openRawResource(R.drawable.epose015);break;
                case  89: fname=workDir+"poselist/baseball/dpose016.gpj";istr=res.openRawResource(R.drawable.epose016);break;
                case  90: fname=workDir+"poselist/baseball/dpose017.gpj";istr=res.openRawResource(R.drawable.epose017);break;
                case  91: fname=workDir+"poselist/baseball/dpose018.gpj";istr=res.openRawResource(R.drawable.epose018);break;
                case  92: fname=workDir+"poselist/baseball/dpose019.gpj";istr=res.openRawResource(R.drawable.epose019);break;
                case  93: fname=workDir+"poselist/baseball/dpose020.gpj";istr=res.openRawResource(R.drawable.epose020);break;
                case  94: fname=workDir+"poselist/baseball/dpose021.gpj";istr=res.openRawResource(R.drawable.epose021);break;
                case  95: fname=workDir+"poselist/baseball/dpose022.gpj";istr=res.openRawResource(R.drawable.epose022);break;
                case  96: fname=workDir+"poselist/baseball/dpose023.gpj";istr=res.openRawResource(R.drawable.epose023);break;
                case  97: fname=workDir+"poselist/baseball/dpose024.gpj";istr=res.openRawResource(R.drawable.epose024);break;
                case  98: fname=workDir+"poselist/baseball/dpose025.gpj";istr=res.openRawResource(R.drawable.epose025);break;
                case  99: fname=workDir+"poselist/baseball/dpose001.vpd";istr=res.openRawResource(R.raw.jpose001);break;
                case 100: fname=workDir+"poselist/baseball/dpose002.vpd";istr=res.openRawResource(R.raw.jpose002);break;
                case 101: fname=workDir+"poselist/baseball/dpose003.vpd";istr=res.openRawResource(R.raw.jpose003);break;
                case 102: fname=workDir+"poselist/baseball/dpose004.vpd";istr=res.openRawResource(R.raw.jpose004);break;
                case 103: fname=workDir+"poselist/baseball/dpose005.vpd";istr=res.openRawResource(R.raw.jpose005);break;
                case 104: fname=workDir+"poselist/baseball/dpose006.vpd";istr=res.openRawResource(R.raw.jpose006);break;
                case 105: fname=workDir+"poselist/baseball/dpose007.vpd";istr=res.openRawResource(R.raw.jpose007);break;
                case 106: fname=workDir+"poselist/baseball/dpose008.vpd";istr=res.openRawResource(R.raw.jpose008);break;
                case 107: fname=workDir+"poselist/baseball/dpose009.vpd";istr=res.openRawResource(R.raw.jpose009);break;
                case 108: fname=workDir+"poselist/baseball/dpose010.vpd";istr=res.openRawResource(R.raw.jpose010);break;
                case 109: fname=workDir+"poselist/baseball/dpose011.vpd";istr=res.openRawResource(R.raw.jpose011);break;
                case 110: fname=workDir+"poselist/baseball/dpose012.vpd";istr=res.openRawResource(R.raw.jpose012);break;
                case 111: fname=workDir+"poselist/baseball/dpose013.vpd";istr=res.openRawResource(R.raw.jpose013);break;
                case 112: fname=workDir+"poselist/baseball/dpose014.vpd";istr=res.openRawResource(R.raw.jpose014);break;
                case 113: fname=workDir+"poselist/baseball/dpose015.vpd";istr=res.openRawResource(R.raw.jpose015);break;
                case 114: fname=workDir+"poselist/baseball/dpose016.vpd";istr=res.openRawResource(R.raw.jpose016);break;
                case 115: fname=workDir+"poselist/baseball/dpose017.vpd";istr=res.openRawResource(R.raw.jpose017);break;
                case 116: fname=workDir+"poselist/baseball/dpose018.vpd";istr=res.openRawResource(R.raw.jpose018);break;
                case 117: fname=workDir+"poselist/baseball/dpose019.vpd";istr=res.openRawResource(R.raw.jpose019);break;
                case 118: fname=workDir+"poselist/baseball/dpose020.vpd";istr=res.openRawResource(R.raw.jpose020);break;
                case 119: fname=workDir+"poselist/baseball/dpose021.vpd";istr=res.openRawResource(R.raw.jpose021);break;
                case 120: fname=workDir+"poselist/baseball/dpose022.vpd";istr=res.openRawResource(R.raw.jpose022);break;
                case 121: fname=workDir+"poselist/baseball/dpose023.vpd";istr=res.openRawResource(R.raw.jpose023);break;
                case 122: fname=workDir+"poselist/baseball/dpose024.vpd";istr=res.openRawResource(R.raw.jpose024);break;
                case 123: fname=workDir+"poselist/baseball/dpose025.vpd";istr=res.openRawResource(R.raw.jpose025);break;
                // Entries 124 and 125 put dpose000 into baseball/ from the same resources as
                // entries 0 and 37 of this table. Each opens its own stream, so reusing a resource
                // across folders needs no extra handling.
                case 124: fname=workDir+"poselist/baseball/dpose000.gpj";istr=res.openRawResource(R.drawable.dpose000);break;
                case 125: fname=workDir+"poselist/baseball/dpose000.vpd";istr=res.openRawResource(R.raw.ipose000);break;
                // Not reached while the bound matches the case count; fname and istr would
                // otherwise hold the previous entry's values.
                default:break;
            }
            // The existence test runs before any FileOutputStream is opened, because opening would
            // truncate an existing file to zero length. This order is what leaves existing files
            // in this table untouched.
            File target=new File(fname);
            // exists is true for a folder as well as a file, so a directory at this path also
            // skips the entry. On a second run dpose000.gpj in pose0/ already exists, so entry 0
            // is skipped; deleting that file and calling again writes only that entry.
            if(target.exists()){
                try{
                    // The resource stream was already opened in the switch, so it is closed here.
                    // The continue below would otherwise bypass the close step at the end of the
                    // loop body.
                    istr.close();
                }catch(IOException e){
                }
                // Moves to the next entry. ostr may still refer to an earlier entry's closed
                // stream, but the open or the null assignment below replaces it before it is
                // tested.
                continue;
            }
            
            // From here the steps match the first table: open the target, copy in 1024-byte chunks
            // until read returns -1, then close.
            try{
                ostr=new FileOutputStream(fname);
            }catch(FileNotFoundException e){
                ostr=null;
            }
            // Only reached for paths where nothing existed, so the truncation done by this open
            // never removes existing data.
            while(ostr!=null){
                try{
                    n=istr.read(buffer);
                }catch(IOException e){
                    n=0;
                }
                // As in the first table, only -1 from read ends the copy; a zero count goes round
                // again without writing anything.
                if(n<0)break;
                try{
                    ostr.write(buffer, 0, n);
                }catch(IOException e){
                }
            }
            // Closes the resource and, when the target was opened, the new file, so each entry
            // releases its streams before the next case opens another.
            try{
                istr.close();
                if(ostr!=null)ostr.close();
            }catch(IOException e){
            }
        }
        
    }
}
