/*
 * Parses two binary model layouts from a file and draws the names found in them onto JPEG images
 * written next to the model. loadModel walks a layout of variable-width records, reading strings
 * through readString and the shared file field. It keeps only the entry names and the morph names
 * with their categories. loadModelBinary walks a layout of fixed-size records, seeking past
 * constant-size sections and filling skinWeights as well. Both loaders then call saveFaceNames
 * before saveBoneNames, which draws as many names as the loader counted in stringIndex, and return
 * 0 or a negative code for the section that failed.
 */
package mmmd.cmc.smplmker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * All scratch buffers, counts and the file handle are instance fields reused across calls, so each
 * load overwrites the state left by the previous one.
 */
public class ModelLoader{

	/**
	 * Filled only by loadModelBinary: one array per morph, holding four floats per entry (index
	 * converted to float, then three floats).
	 */
	float [][]skinWeights ;
	int []skinVertexCounts ;
	ByteBuffer buffer;
	int vertexCount=0;
	int faceCount=0;
	int materialCount=0;
	int morphCount=0;
	long ikBytes=0;
	/**
	 * Number of names stored by the last loader; saveBoneNames draws exactly this many entries of
	 * the array it is given.
	 */
	int stringIndex=0;
	/**
	 * Size of the fixed header that loadModelBinary reads first and uses as its starting offset.
	 */
	byte[] header=new byte[283];
	byte[] boneBuffer=new byte[39];
	byte[] skinNameBytes=new byte[20];
	byte[] vertexCountBytes=new byte[4];
	byte[] intBytes=new byte[4];
	byte[] shortBytes=new byte[2];
	byte[] byteBuf=new byte[1];
	byte[] materialBytes=new byte[46];
	byte[] skinHeaderBytes=new byte[14];
	long offset=0;
	/**
	 * Kept so the save methods can derive output file names from the model path.
	 */
	String path="";
	ByteBuffer intBuffer=ByteBuffer.allocate(4);
	RandomAccessFile file=null;
	int stringBufferSize = 1024;
	byte[] stringBuffer = new byte[stringBufferSize];
	/**
	 * The nine one-byte header fields read by loadModel, in file order; their unsigned values go
	 * into texType through flagW.
	 */
	byte [] flagF = new byte[1];
	byte [] flagG = new byte[1];
	byte [] flagH = new byte[1];
	byte [] flagI = new byte[1];
	byte [] flagJ = new byte[1];
	byte [] flagK = new byte[1];
	byte [] flagL = new byte[1];
	byte [] flagM = new byte[1];
	byte [] flagN = new byte[1];
	int texType = 0;
	int encodingFlag = 0;
	int extraCount = 0;
	int faceIndexSize = 0;
	int boneBlockIndexSize = 0;
	int materialIndexSize = 0;
	int weightIndexSize = 0;
	int morphIndexSize = 0;
	int flagW = 0;
	/**
	 * Upper bound applied to most counts read from the file, so a corrupt count is rejected before
	 * any large array is allocated.
	 */
	int maxCount = 10000000;

	/**
	 * Reads sequentially with no seeks, so each read must consume exactly the bytes of its record
	 * or every later section is misread. Returns -1 on a failed first read, a wrong version or an
	 * IOException, and -2 to -8 for an out-of-range count in each later section.
	 */
	int loadModel(String filepath){
		path = filepath;
		offset=8;

		try {
			file = new RandomAccessFile(path,"r");

			// magic
			if (file.read(intBytes) <= 0) {
				Log.w("VineJava","magic_load_error");
				return -1;
			}

			// version
			file.read(intBytes);
			// Wrapping intBytes shares the array, so a fresh little-endian buffer is built after
			// each read to decode the new bytes.
			buffer=ByteBuffer.wrap(intBytes);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			float version = buffer.getFloat();
			// Only the exact float value 2.0 is accepted; any other version returns -1 without
			// reading further.
			if(version != 2.0f){
				return -1;
			}
			// model_info
			file.read(flagF);
			file.read(flagG);
			file.read(flagH);
			file.read(flagI);
			file.read(flagJ);
			file.read(flagK);
			file.read(flagL);
			file.read(flagM);
			file.read(flagN);

			texType = flagF[0] & 0xFF;
			encodingFlag = flagG[0] & 0xFF;
			extraCount = flagH[0] & 0xFF;
			faceIndexSize = flagI[0] & 0xFF;
			boneBlockIndexSize = flagJ[0] & 0xFF;
			materialIndexSize = flagK[0] & 0xFF;
			weightIndexSize = flagL[0] & 0xFF;
			morphIndexSize = flagM[0] & 0xFF;
			flagW = flagN[0] & 0xFF;

			// The 8 bytes of magic and version plus these 9 flag bytes; offset is only tallied in
			// this method, never used to seek.
			offset += 9;

			// four header strings
			readString();
			readString();
			readString();
			readString();

			// vertex_data
			byte[]  mbVertex;
			// Each extra vector adds 16 bytes to the fixed 32-byte vertex record, e.g. extraCount
			// 2 gives 64 bytes per vertex.
			if(extraCount == 0){
				mbVertex = new byte[32];
			}else{
				int extraPayload = extraCount * 16;
				mbVertex = new byte[extraPayload + 32];
			}
			// Sized by the header's weightIndexSize and reused later as a general index buffer in
			// the entry and morph sections.
			byte [] mbVtxIdx = new byte[weightIndexSize];
			byte [] mbVtxUv = new byte[16];
			byte [] mbVtxWeight = new byte[40];

			// vertex_count
			// vertex
			file.read(intBytes);
			buffer = ByteBuffer.wrap(intBytes);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int vertexCount = buffer.getInt();
			offset += 4;
			if (vertexCount < 0 || vertexCount > maxCount) {
				return -2;
			}
			for (int i = 0; i < vertexCount; i++) {
				// fixed-size vertex block
				file.read(mbVertex);
				offset += mbVertex.length;
				// deform type
				file.read(byteBuf);
				offset += 1;
				// The deform type decides how much follows: 0 reads one index, 1 two indices and 4
				// bytes, 2 four indices and 16 bytes, 3 two indices and 40 bytes; any other value
				// reads nothing extra.
				int wTablen = byteBuf[0] & 0xFF;
				switch (wTablen) {
					case 0:
						file.read(mbVtxIdx);
						offset += mbVtxIdx.length;
						break;
					case 1:
						file.read(mbVtxIdx);
						file.read(mbVtxIdx);
						file.read(intBytes);
						offset += mbVtxIdx.length * 2;
						offset += 4;
						break;
					case 2:
						file.read(mbVtxIdx);
						file.read(mbVtxIdx);
						file.read(mbVtxIdx);
						file.read(mbVtxIdx);
						file.read(mbVtxUv);
						offset += mbVtxIdx.length * 4;
						offset += mbVtxUv.length;
						break;
					case 3:
						file.read(mbVtxIdx);
						file.read(mbVtxIdx);
						file.read(mbVtxWeight);
						offset += mbVtxIdx.length * 2;
						offset += mbVtxWeight.length;
						break;
				}
				// trailing 4 bytes
				file.read(intBytes);
				offset += 4;
			}

			// faces
			byte [] mbFaceIdx = new byte[faceIndexSize];
			// face index count
			file.read(intBytes);
			buffer=ByteBuffer.wrap(intBytes);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int faceIndexCount = buffer.getInt();
			offset += 4;
			if (faceIndexCount < 0 || faceIndexCount > maxCount) {
				return -3;
			}
			// Three indices of faceIndexSize bytes are read per triangle, e.g. a count of 300
			// gives 100 triangles and 300 reads.
			int triangleCount = faceIndexCount/3;
			for( int i=0; i< triangleCount; ++i){
				// three indices per face
				file.read(mbFaceIdx);
				file.read(mbFaceIdx);
				file.read(mbFaceIdx);
			}

			// string table
			file.read(intBytes);
			buffer=ByteBuffer.wrap(intBytes);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int extroCount = buffer.getInt();
			offset += 4;
			if (extroCount < 0 || extroCount > maxCount) {
				return -4;
			}
			// These strings are read only to advance past them; their values are dropped.
			for (int i = 0; i < extroCount; i++) {
				readString();
			}

			byte [] mbBone = new byte[44];
			byte [] mbBoneIkA = new byte[20];
			byte [] mbBoneIkB = new byte[boneBlockIndexSize];

			file.read(intBytes);
			buffer=ByteBuffer.wrap(intBytes);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int boneCount = buffer.getInt();
			offset += 4;
			if (boneCount < 0 || boneCount > maxCount) {
				return -5;
			}
			for (int i = 0; i < boneCount; i++) {
				// strings
				readString();
				readString();
				// block
				file.read(mbBone);
				file.read(byteBuf);
				file.read(mbBoneIkA);
				file.read(mbBoneIkB);
				file.read(mbBoneIkB);
				file.read(byteBuf);
				file.read(byteBuf);
				// a flag of 1 is followed by one byte, otherwise by an index
				if ((byteBuf[0] & 0xFF) == 1) {
					file.read(byteBuf);
				} else {
					file.read(mbBoneIkB);
				}
				readString();
				file.read(intBytes);
			}

			byte [] mbRotLimitA = new byte[12];
			byte [] mbRotLimitB = new byte[24];

			// named entries
			file.read(intBytes);
			buffer=ByteBuffer.wrap(intBytes);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int ikGroupCount = buffer.getInt();
			if (ikGroupCount < 0 || ikGroupCount > maxCount) {
				return -6;
			}
			String[] names = new String[ikGroupCount];
			// Reset so that stringIndex ends equal to ikGroupCount; saveBoneNames relies on this
			// count matching the filled slots of names.
			stringIndex = 0;
			for (int i = 0; i < ikGroupCount; i++) {
				String name = readString();
				// Keeps every slot a non-null string so the drawing loop never measures a null.
				if (name == null) {
					name = "";
				}
				readString();
				file.read(mbRotLimitA);
				file.read(mbVtxIdx);
				file.read(intBytes);
				file.read(byteBuf);
				byte lowFlags = byteBuf[0];
				int lowBit0 = lowFlags & 1;
				// Each bit is isolated by mask and divide; masks stay below 0x80, so the sign of
				// the byte does not matter, e.g. 0x21 gives lowBit0 = 1 and lowBit5 = 1.
				int lowBit1 = (lowFlags & 2) / 2;
				int lowBit2 = (lowFlags & 4) / 4;
				int lowBit3 = (lowFlags & 8) / 8;
				int lowBit4 = (lowFlags & 0x10) / 16;
				int lowBit5 = (lowFlags & 0x20) / 32;
				file.read(byteBuf);
				byte highFlags = byteBuf[0];
				int highBit0 = highFlags & 1;
				int highBit1 = (highFlags & 2) / 2;
				int highBit2 = (highFlags & 4) / 4;
				int highBit3 = (highFlags & 8) / 8;
				int highBit4 = (highFlags & 0x10) / 16;
				int highBit5 = (highFlags & 0x20) / 32;
				names[stringIndex] = name;
				stringIndex++;

				// optional blocks selected by the flag bits
				if (lowBit0 == 0) {
					file.read(mbRotLimitA);
				} else {
					file.read(mbVtxIdx);
				}
				if (highBit0 == 1 || highBit1 == 1) {
					file.read(mbVtxIdx);
					file.read(intBytes);
				}
				if (highBit2 == 1) {
					file.read(mbRotLimitA);
				}
				if (highBit3 == 1) {
					file.read(mbRotLimitB);
				}
				if (highBit5 == 1) {
					file.read(intBytes);
				}
				if (lowBit5 == 1) {
					file.read(mbVtxIdx);
					file.read(intBytes);
					file.read(intBytes);
					file.read(intBytes); // link count
					buffer=ByteBuffer.wrap(intBytes);
					buffer.order(ByteOrder.LITTLE_ENDIAN);
					// Each link is an index and a flag byte; a flag of 1 adds a 24-byte block, and
					// a non-positive count reads no links.
					int ikLinkCount = buffer.getInt();
					for (int j = 0; j < ikLinkCount; j++) {
						file.read(mbVtxIdx);
						file.read(byteBuf);
						if ((byteBuf[0] & 0xFF) == 1) {
							file.read(mbRotLimitB);
						}
					}
				}
			}

			// Per-morph record buffers sized from the header, so each morph type consumes the
			// index widths the file declared.
			byte [] mbMorphLgcl = new byte[materialIndexSize];
			byte [] mbMorphDummy = new byte[morphIndexSize];
			byte [] mbMorphMtrl = new byte[112];
			// morph count
			file.read(intBytes);
			buffer=ByteBuffer.wrap(intBytes);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int morphGroupCount = buffer.getInt();
			if (morphGroupCount < 0 || morphGroupCount > maxCount) {
				return -7;
			}
			String[] morphNames = new String[morphGroupCount];
			int[] morphGroupTypes = new int[morphGroupCount];
			for(int i=0; i<morphGroupCount; ++i){
				// names
				morphNames[i] = readString();
				readString();
				// cat
				file.read(byteBuf);
				int morphCat = byteBuf[0] & 0xFF;
				// types
				file.read(byteBuf);
				int morphType = byteBuf[0] & 0xFF;
				// data_count
				file.read(intBytes);
				buffer=ByteBuffer.wrap(intBytes);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				int morphDataCount = buffer.getInt();
				if (morphDataCount < 0 || morphDataCount > maxCount) {
					return -8;
				}
				// The category byte, not the type, is stored; saveFaceNames uses it to choose the
				// drawing column.
				morphGroupTypes[i] = morphCat;
				// morph variants
				for(int j=0; j<morphDataCount; ++j){
					// The type fixes the record size, e.g. type 2 reads weightIndexSize + 12 + 16
					// bytes per entry; unknown types read nothing, so later records are read from
					// wherever the pointer stands.
					switch(morphType){
					case 0:
						file.read(mbMorphDummy);
						file.read(intBytes);
						break;
					case 1:
						file.read(mbFaceIdx);
						file.read(mbRotLimitA);
						break;
					case 2:
						file.read(mbVtxIdx);
						file.read(mbRotLimitA);
						file.read(mbVtxUv);
						break;
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						file.read(mbFaceIdx);
						file.read(mbVtxUv);
						break;
					case 8:
						file.read(mbMorphLgcl);
						file.read(byteBuf);
						file.read(mbMorphMtrl);
						break;
					default:
						break;
					}
				}
			}

			// The file is closed before drawing; the finally block closes it again, which has no
			// effect on an already closed RandomAccessFile.
			file.close();
			
			saveFaceNames(morphNames, morphGroupTypes);
			saveBoneNames( names);

		} catch (IOException e) {
			return -1;
		} finally {
			try {
				if (file != null) file.close();
			} catch (IOException e) {
			}
		}


		return 0;
	}

	/**
	 * Reads from the field file, so it works only while loadModel has that handle open. A negative
	 * length returns "" without reading a body, and lengths of 1024 or more are skipped by
	 * seeking, also yielding "". An IOException also yields "".
	 */
	String readString(){
		String str = "";
		try {
			file.read(intBytes); // string length
			buffer=ByteBuffer.wrap(intBytes);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int sLen= buffer.getInt();
			if(sLen < 0){
				return str;
			}
			offset += 4 + sLen;
			if(sLen >= stringBufferSize){
				file.seek(file.getFilePointer() + sLen);
				str="";
			}else{
				byte[] strBytes = new byte[sLen];
				file.read(strBytes);
				buffer=ByteBuffer.wrap(strBytes);
				buffer.order(ByteOrder.LITTLE_ENDIAN);

				// get terminating position
				int tPos=0;
				while (tPos < sLen) {
					// A UTF-16 terminator starts on a character boundary.
					if (strBytes[tPos] == 0 && tPos < sLen-1 && strBytes[tPos + 1] == 0 && (encodingFlag != 0 || tPos % 2 == 0)) {
						break;
					}
					tPos++;
				}
				// If no terminator is found, tPos equals sLen and the whole body is decoded.
				byte []namestring = new byte[tPos];
				buffer.get(namestring);
				// encodingFlag 0 decodes the bytes as UTF-16LE; any other value decodes them as
				// UTF-8.
				if(encodingFlag == 0){
					byte[] ansi = new String(namestring,"UTF-16LE").getBytes("UTF-8");
					str = new String(ansi,"UTF-8");
				}else{
					str = new String(namestring,"UTF-8");	
				}
			}
		}catch(IOException e){

		}
		return str;
	}
	/**
	 * Writes nothing when the path has no dot. Draws black 12-pixel text on a light cyan 384x2048
	 * canvas (256*6/4 = 384), shortening the caller's array entries in place.
	 */
	public void saveBoneNames(String [] names){
		int pos = path.lastIndexOf(".");
		if(pos == -1){
			return;
		}
		String modelPath = path.substring(0,pos);
		Bitmap b2 = Bitmap.createBitmap(256*6/4,2048,Bitmap.Config.ARGB_8888);

		// Draws on a mutable copy and recycles the first bitmap.
		Bitmap bitmap = b2.copy(b2.getConfig(), true);
		b2.recycle();
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setARGB(255, 0, 0, 0);
		Canvas c = new Canvas(bitmap);
		c.drawRGB(145, 255, 255);
		p.setTextSize(12);

		for(int i=0; i<stringIndex; ++i){
			if(names[i] == null){
				continue;
			}
			Rect bounds=new Rect();
			// 成功の可能性が強い文字数を求めて削る
			for(int j=0; j<50; ++j){
				p.getTextBounds(names[i], 0, names[i].length(), bounds);
				if(bounds.width() <= 112){
					break;
				}
				if(names[i].length() <= 4){
					break;
				}
				names[i] = names[i].substring(0,names[i].length()-1);
			}
			// Names flow down 128 rows of 16 pixels, then into the next 128-pixel column, e.g.
			// index 130 lands at column 1, row 2, drawn at x 138, y 46; the canvas width holds
			// three columns.
			int col = i/128;
			int row = i%128;
			c.drawText(names[i], col*128+10, row*16+14, p);
		}
		try{
			// Output is the model path with its extension replaced by "_bone.gpj", JPEG-encoded at
			// quality 100; any write failure is swallowed.
			FileOutputStream out = new FileOutputStream(new File(modelPath+"_bone.gpj"));

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			out.flush();
			out.close();
		}catch(Exception e){

		}
		if(bitmap != null ){
			bitmap.recycle();
		}
	}
	/**
	 * Draws white 24-pixel text on a cleared 512x1024 canvas, one 128-pixel column per category 1
	 * to 4; names of other categories are trimmed but not drawn.
	 */
	public void saveFaceNames(String [] names, int [] cat){
		int pos = path.lastIndexOf(".");
		if(pos == -1){
			return;
		}
		String modelPath = path.substring(0,pos);

		Bitmap b2 = Bitmap.createBitmap(512,1024,Bitmap.Config.ARGB_8888);

		Bitmap bitmap = b2.copy(b2.getConfig(), true);
		b2.recycle();
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setARGB(255, 255, 255, 255);
		Canvas c = new Canvas(bitmap);
		c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		p.setTextSize(24);

		// Separate row counters per column, so each category fills its own column from the top,
		// e.g. the third category-2 name is drawn at x 138, y 94.
		int iPos=0;
		int iPos2=0;
		int iPos3=0;
		int iPos4=0;
		for(int i=0; i<names.length; ++i){
			Rect bounds=new Rect();
			for(int j=0; j<50; ++j){
				p.getTextBounds(names[i], 0, names[i].length(), bounds);
				if(bounds.width() <= 112){
					break;
				}
				if(names[i].length() <= 4){
					break;
				}
				names[i] = names[i].substring(0,names[i].length()-1);
			}
			switch(cat[i]){
			case 1:
				c.drawText(names[i], 10, iPos*32+30, p);
				iPos ++;
				break;
			case 2:
				c.drawText(names[i], 10+128, iPos2*32+30, p);
				iPos2 ++;
				break;
			case 3:
				c.drawText(names[i], 10+128+128, iPos3*32+30, p);
				iPos3 ++;
				break;
			case 4:
				c.drawText(names[i], 10+128+128+128, iPos4*32+30, p);
				iPos4 ++;
				break;
			}
		}
		try{
			// Same naming rule as the bone image, with the suffix "_face.gpj".
			FileOutputStream out = new FileOutputStream(new File(modelPath+"_face.gpj"));

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			out.flush();
			out.close();
		}catch(Exception e){

		}
		if(bitmap != null ){
			bitmap.recycle();
		}
	}

	/**
	 * Uses its own try-with-resources handle, which shadows the field file, so readString cannot
	 * be used here. Returns -1 on an empty header read or an IOException, and -2 to -8 for the
	 * failing section.
	 */
	int loadModelBinary(String filepath){
		path = filepath;
		offset=283;

		try (RandomAccessFile file=new RandomAccessFile(filepath,"r")) {
			// header
			if(file.read(header) <=0){
				Log.w("VineJava","header_load_error");
				return -1;
			}
			// vertex
			if(file.read(vertexCountBytes) <=0){
				Log.w("VineJava","vtxnum_load_error");
				return -2;
			}
			buffer=ByteBuffer.wrap(vertexCountBytes);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			vertexCount = buffer.getInt();
			// Vertex records are a fixed 38 bytes and are skipped by seek, e.g. 1000 vertices move
			// offset to 283 + 4 + 38000 = 38287.
			if( vertexCount < 0 || vertexCount > 0x00010000) {
				return -2;
			}
			offset += 4 + (vertexCount*38);
			file.seek(offset);
			// face
			if(file.read(intBytes) <=0){
				Log.w("VineJava","facenum_load_error");
				return -3;
			}
			// Assembles a little-endian int by hand, masking each shifted byte so sign extension
			// cannot spill into higher bytes.
			faceCount = (intBytes[0] & 0xFF);
			faceCount|= (( intBytes[1] << 8 ) & 0xFF00);
			faceCount|= (( intBytes[2] << 16 ) & 0xFF0000);
			faceCount|= (( intBytes[3] << 24 ) & 0xFF000000);

			offset += 4+(faceCount*2);
			file.seek(offset);
			if(faceCount < 0 || faceCount>maxCount) {
				return -3;
			}

			// material
			if(file.read(intBytes) <= 0){
				Log.w("VineJava","mtrlnum_load_error");
				return -4;
			}
			materialCount = (intBytes[0] & 0xFF);
			materialCount|= (( intBytes[1] << 8 ) & 0xFF00);
			materialCount|= (( intBytes[2] << 16 ) & 0xFF0000);
			materialCount|= (( intBytes[3] << 24 ) & 0xFF000000);

			// Material records are skipped as fixed 70-byte blocks.
			offset += 4 + (materialCount*70);//0x46
			file.seek(offset);
			if(materialCount < 0 || materialCount>maxCount) {
				return -4;
			}

			// bone
			if(file.read(shortBytes) <= 0){
				Log.w("VineJava","bone_load_error");
				return -5;
			}
			buffer=ByteBuffer.wrap(shortBytes);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			short boneCount=buffer.getShort();
			if(boneCount < 0) {
				return -5;
			}
			stringIndex=0;

			String names[] = new String[boneCount];
			for(int i=0; i<boneCount; ++i){
				if(file.read(skinNameBytes) <=0){
					Log.w("VineJava","skinname_load_error");
				}
				buffer=ByteBuffer.wrap(skinNameBytes);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				int pos=0;
				// Names sit in a 20-byte field; the scan stops at the first zero within the first
				// 19 bytes, so a name without a zero keeps 19 bytes.
				while(pos<19){
					if(skinNameBytes[pos]==0){
						break;
					}
					pos++;
				}
				byte []namestring=new byte[pos];
				buffer.get(namestring);

				// Decodes the name bytes with the Shift_JIS charset and round-trips them through
				// UTF-8 into a Java string.
				byte[] dbytes = new String(namestring,"SJIS").getBytes("UTF-8");
				String name = new String(dbytes,"UTF-8");

				// parent/child
				file.read(intBytes);
				file.read(byteBuf);
				names[stringIndex] = name;
				stringIndex++;

				if(file.read(skinHeaderBytes) <=0){
					Log.w("VineJava","bone_load_error");
					return -5;
				}
			}
			// Each bone record is 20 + 4 + 1 + 14 = 39 bytes, so this seek lands where the
			// sequential reads already ended.
			offset += 2+(boneCount*0x27);
			file.seek(offset);
			if(boneCount < 0 || boneCount>maxCount) {
				return -5;
			}

			// ik
			if(file.read(shortBytes) <= 0){
				Log.w("VineJava","ik_load_error");
				return -6;
			}
			buffer=ByteBuffer.wrap(shortBytes);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			short ikNum=buffer.getShort();
			if(ikNum < 0 || ikNum>maxCount) {
				return -6;
			}

			// IK entries are read rather than skipped, since each has a chain length byte: 2 + 2 +
			// 1 + 2 + 4 = 11 fixed bytes plus two bytes per chain link, the sum added to ikBytes.
			for(int i=0; i<ikNum; ++i){

				if(file.read(shortBytes) <=0){
					Log.w("VineJava","IkData_load_error");
				}
				if(file.read(shortBytes) <=0){
					Log.w("VineJava","IkData_load_error");
				}
				if(file.read(byteBuf) <=0){
					Log.w("VineJava","IkData_load_error");
				}
				int loop = byteBuf[0] & 0xFF;
				if(file.read(shortBytes) <=0){
					Log.w("VineJava","IkData_load_error");
				}
				if(file.read(intBytes) <=0){
					Log.w("VineJava","IkData_load_error");
				}
				for(int j=0; j<loop; ++j){
					if(file.read(shortBytes) <=0){
						Log.w("VineJava","ik_chain_load_error");
					}
				}
				ikBytes += 11+(loop*2);
			}

			if(file.read(shortBytes) <= 0){
				Log.w("VineJava","morph_load_error");
				return -7;
			}
			buffer=ByteBuffer.wrap(shortBytes);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			morphCount=buffer.getShort();
			if(morphCount < 0 || morphCount>maxCount) {
				return -7;
			}
			skinWeights = new float[morphCount][];
			skinVertexCounts = new int[morphCount];
			String mnames[] = new String[morphCount];
			int mtypes[] = new int[morphCount];
			for(int i=0; i<morphCount; ++i){
				if(file.read(skinNameBytes) <=0){
					Log.w("VineJava","skinname_load_error");
				}
				buffer=ByteBuffer.wrap(skinNameBytes);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				int pos=0;
				while(pos<19){
					if(skinNameBytes[pos]==0){
						break;
					}
					pos++;
				}
				byte []namestring=new byte[pos];
				buffer.get(namestring);

				byte[] dbytes = new String(namestring,"SJIS").getBytes("UTF-8");
				String name = new String(dbytes,"UTF-8");
				mnames[i] = name;
				if(file.read(intBytes) <=0){
					Log.w("VineJava","skinvtx_load_error");
					return -8;
				}
				buffer=ByteBuffer.wrap(intBytes);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				skinVertexCounts[i] = buffer.getInt();

				if( skinVertexCounts[i] < 0 || skinVertexCounts[i] > maxCount) {
					return -8;
				}
				// Four floats per morph vertex: the int read first is converted to float, followed
				// by three floats, e.g. entry 2 fills elements 8 to 11.
				skinWeights[i] = new float[skinVertexCounts[i]*4];

				if(file.read(byteBuf) <=0){
					Log.w("VineJava","skinvtx_load_error");
				}
				int mtype = byteBuf[0] & 0xFF;
				mtypes[i] = mtype;

				for(int j=0; j<skinVertexCounts[i]; ++j){
					if(file.read(intBytes) <=0){
						Log.w("VineJava","skinvtx2_load_error");
					}
					buffer=ByteBuffer.wrap(intBytes);
					buffer.order(ByteOrder.LITTLE_ENDIAN);

					skinWeights[i][j*4+0] = buffer.getInt();
					if(file.read(intBytes) <=0){
						Log.w("VineJava","skinvtx2_load_error");
					}
					buffer=ByteBuffer.wrap(intBytes);
					buffer.order(ByteOrder.LITTLE_ENDIAN);

					skinWeights[i][j*4+1] = buffer.getFloat();
					if(file.read(intBytes) <=0){
						Log.w("VineJava","skinvtx2_load_error");
					}
					buffer=ByteBuffer.wrap(intBytes);
					buffer.order(ByteOrder.LITTLE_ENDIAN);

					skinWeights[i][j*4+2] = buffer.getFloat();
					if(file.read(intBytes) <=0){
						Log.w("VineJava","skinvtx2_load_error");
					}
					buffer=ByteBuffer.wrap(intBytes);
					buffer.order(ByteOrder.LITTLE_ENDIAN);

					skinWeights[i][j*4+3] = buffer.getFloat();
				}
			}
			file.close();
			
			// The morph type byte serves as the face image category, so only types 1 to 4 appear
			// in it.
			saveFaceNames(mnames, mtypes);
			saveBoneNames( names);
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}
}
