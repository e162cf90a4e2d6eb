/*
 * Builds small PMD and PMX files byte by byte with ModelBytes and feeds them to ModelLoader. A
 * good file returns 0 and writes "<base>_bone.gpj" and "<base>_face.gpj" beside it. ModelBytes
 * records where each count was written, so save can overwrite one count with an out-of-range
 * value. Each such file must give its own negative code and write no sheet. A PMX with another
 * version, or a text file, gives -1 from loadModel.
 */
package mmmd.cmc.smplmker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** PMD and PMX models give bone and face name sheets; bad files give negative codes. */
@RunWith(RobolectricTestRunner.class)
public class ModelLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Little-endian model bytes that remember where each count was written. */
    static class ModelBytes {
        /**
         * out holds the bytes in write order. counts holds the offsets of the count fields in the
         * order they were written, and save indexes into it.
         */
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final List<Integer> counts = new ArrayList<Integer>();

        ModelBytes bytes(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        ModelBytes zeros(int n) {
            return bytes(new byte[n]);
        }

        ModelBytes i32(int v) {
            return bytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
        }

        ModelBytes i16(int v) {
            return bytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) v).array());
        }

        ModelBytes count32(int v) {
            // The offset is taken before the write, so it points at the count's first byte.
            counts.add(out.size());
            return i32(v);
        }

        ModelBytes count16(int v) {
            counts.add(out.size());
            return i16(v);
        }

        /**
         * Zero-pads the encoded text to exactly length bytes. The text must fit, or arraycopy
         * throws.
         */
        ModelBytes fixed(String s, Charset charset, int length) {
            byte[] b = new byte[length];
            byte[] text = s.getBytes(charset);
            System.arraycopy(text, 0, b, 0, text.length);
            return bytes(b);
        }

        ModelBytes text(String s) {
            // The length prefix counts bytes, not characters: "model" gives 10.
            byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
            return i32(b.length).bytes(b);
        }

        /** The file, with the count at the given place replaced. */
        File save(File file, int countIndex, int value) throws Exception {
            byte[] data = out.toByteArray();
            // A negative countIndex leaves the bytes as they were written.
            if (countIndex >= 0) {
                // Always writes four little-endian bytes. At a 16-bit count, the low half becomes
                // the count and the high half lands on the next two bytes, so 0xffff gives ff ff
                // 00 00.
                ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).putInt(counts.get(countIndex), value);
            }
            Files.write(file.toPath(), data);
            return file;
        }
    }

    /** A PMD with one vertex, two bones, one IK and two morphs. */
    static ModelBytes pmd() {
        Charset sjis = Charset.forName("SJIS");
        // The header is the magic, four version bytes, a 20-byte name and a 256-byte comment.
        ModelBytes m = new ModelBytes().bytes("Pmd".getBytes()).bytes(new byte[]{0, 0, (byte) 0x80, 0x3f})
                .fixed("model", sjis, 20).zeros(256);
        // One 38-byte vertex, three 2-byte face indices and zero materials. These are counts 0, 1
        // and 2.
        m.count32(1).zeros(38).count32(3).zeros(6).count32(0);
        // The bone count is count 3; each bone is a 20-byte name and 19 more bytes.
        m.count16(2);
        for (String bone : new String[]{"センター", "頭"}) {
            m.fixed(bone, sjis, 20).zeros(19);
        }
        // One IK record, whose 16-bit count is count 4.
        m.count16(1).zeros(4).bytes(new byte[]{1}).zeros(6).zeros(2);
        // The morph count is count 5. The first morph's vertex count, written inside the loop,
        // becomes count 6.
        m.count16(2);
        for (String morph : new String[]{"base", "まばたき"}) {
            m.fixed(morph, sjis, 20).count32(1).bytes(new byte[]{1}).zeros(16);
        }
        return m;
    }

    /** A PMX 2.0 with one vertex, one face, two bones (one IK) and two morphs. */
    static ModelBytes pmx() {
        ModelBytes m = new ModelBytes().bytes("PMX ".getBytes()).bytes(new byte[]{0, 0, 0, 0x40})
                .bytes(new byte[]{8, 0, 0, 1, 1, 1, 1, 1, 1});
        // Four length-prefixed UTF-16LE texts: the name, then three empty ones.
        m.text("model").text("").text("").text("");
        // The recorded counts follow the section order: vertices (0), faces (1), textures (2),
        // materials (3), bones (4), morphs (5) and the first morph's data count (6).
        m.count32(1).zeros(32).bytes(new byte[]{0, 0}).zeros(4);
        m.count32(3).zeros(3);
        m.count32(1).text("tex.png");
        m.count32(1).text("skin").text("").zeros(44).bytes(new byte[]{0}).zeros(20).bytes(new byte[]{0, 0, 0, 1, 0})
                .text("").i32(3);
        m.count32(2);
        m.text("center").text("").zeros(12).bytes(new byte[]{-1}).i32(0).bytes(new byte[]{0, 0}).zeros(12);
        m.text("leg IK").text("").zeros(12).bytes(new byte[]{0}).i32(0).bytes(new byte[]{0x21, 0}).bytes(new byte[]{0})
                .bytes(new byte[]{0}).i32(40).i32(0).i32(1).bytes(new byte[]{0, 1}).zeros(24);
        m.count32(2);
        m.text("smile").text("").bytes(new byte[]{3, 1}).count32(1).bytes(new byte[]{0}).zeros(12);
        m.text("move").text("").bytes(new byte[]{4, 2}).count32(1).bytes(new byte[]{0}).zeros(28);
        return m;
    }

    @Test
    public void pmdAndPmxModelsGiveBoneAndFaceNameSheets() throws Exception {
        ModelLoader loader = new ModelLoader();
        // Passing -1 saves the file unchanged.
        File pmd = pmd().save(folder.newFile("girl.pmd"), -1, 0);
        assertEquals(0, loader.loadModelBinary(pmd.getPath()));
        // stringIndex ends at 2, one for each bone name written, and morphCount at 2 for the two
        // morphs.
        assertEquals(2, loader.stringIndex);
        assertEquals(2, loader.morphCount);
        // The sheets take the model file's base name and go into the same folder.
        assertTrue(new File(folder.getRoot(), "girl_bone.gpj").length() > 0);
        assertTrue(new File(folder.getRoot(), "girl_face.gpj").length() > 0);

        File pmx = pmx().save(folder.newFile("robot.pmx"), -1, 0);
        loader = new ModelLoader();
        // PMX files go through loadModel rather than loadModelBinary.
        assertEquals(0, loader.loadModel(pmx.getPath()));
        assertEquals(2, loader.stringIndex);
        assertTrue(new File(folder.getRoot(), "robot_bone.gpj").length() > 0);
        assertTrue(new File(folder.getRoot(), "robot_face.gpj").length() > 0);
    }

    @Test
    public void pmdCountsOutOfRangeGiveTheirCodes() throws Exception {
        // Vertices over 65536, then negative faces, materials, bones, IKs, morphs and morph vertices.
        int[][] cases = {{0, 0x20000, -2}, {1, -1, -3}, {2, -1, -4}, {3, 0xffff, -5}, {4, 0xffff, -6}, {5, 0xffff, -7}, {6, -1, -8}};
        for (int[] c : cases) {
            // Each case gets its own file, so the sheet check can look for that file's base name.
            File bad = pmd().save(folder.newFile("bad" + c[0] + ".pmd"), c[0], c[1]);
            assertEquals("count " + c[0], c[2], new ModelLoader().loadModelBinary(bad.getPath()));
            assertFalse(new File(folder.getRoot(), "bad" + c[0] + "_bone.gpj").exists());
        }
        File text = Files.write(folder.newFile("notes.pmd").toPath(), "not a model".getBytes()).toFile();
        // A text file named .pmd is rejected with -2, the same code as an oversized vertex count.
        assertEquals(-2, new ModelLoader().loadModelBinary(text.getPath()));
    }

    @Test
    public void pmxCountsOutOfRangeAndOtherVersionsGiveTheirCodes() throws Exception {
        // Vertices, faces, textures, materials, bones, morphs, then a morph's data count.
        for (int i = 0; i < 7; i++) {
            File bad = pmx().save(folder.newFile("bad" + i + ".pmx"), i, -1);
            // -1 written into each 32-bit count in turn gives codes from -2 for vertices down to
            // -8 for the morph data count.
            assertEquals("count " + i, -2 - i, new ModelLoader().loadModel(bad.getPath()));
            assertFalse(new File(folder.getRoot(), "bad" + i + "_bone.gpj").exists());
        }
        byte[] newer = Files.readAllBytes(pmx().save(folder.newFile("newer.pmx"), -1, 0).toPath());
        // Overwrites the version bytes at offsets 4 to 6 with a different version, which loadModel
        // must refuse with -1.
        newer[4] = 0x66;
        newer[5] = 0x66;
        newer[6] = 0x06;
        File v21 = Files.write(folder.newFile("v21.pmx").toPath(), newer).toFile();
        assertEquals(-1, new ModelLoader().loadModel(v21.getPath()));
        File text = Files.write(folder.newFile("notes.pmx").toPath(), "not a model at all".getBytes()).toFile();
        assertEquals(-1, new ModelLoader().loadModel(text.getPath()));
    }
}
