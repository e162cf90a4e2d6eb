/*
 * Holds a fixed table that gives a rotation value and an x and y offset for individual characters,
 * and looks up an entry by its character string. The table covers full-width punctuation and
 * brackets, small kana, the long vowel mark, and ASCII letters and symbols. findBySymbol scans
 * TABLE from the start and returns the first entry whose symbol equals the argument, or null if
 * none does. Every field is final, so entries never change after the table is built.
 */
package mmmd.cmc.smplmker;

class GlyphInfo {
	/**
	 * Each entry is (symbol, rotation, offsetX, offsetY). In the entries shown, rotation is always
	 * 0, 90 or -90, and the offsets fall between -1.00 and 1.20. Entry order matters only to
	 * findBySymbol, which stops at the first match.
	 */
	public static final GlyphInfo[] TABLE = {
		new GlyphInfo("、",0.0f,0.70f,-0.60f),
		new GlyphInfo("。",0.0f,0.70f,-0.60f),
		new GlyphInfo("，",0.0f,0.70f,-0.60f),
		new GlyphInfo("．",0.0f,0.70f,-0.60f),
		new GlyphInfo("「",90.0f,-1.00f,-0.30f),
		new GlyphInfo("」",90.0f,-0.70f,0.00f),
		new GlyphInfo("『",90.0f,-1.00f,-0.30f),
		new GlyphInfo("』",90.0f,-0.70f,0.00f),
		new GlyphInfo("（",90.0f,-0.80f,-0.13f),
		new GlyphInfo("）",90.0f,-0.80f,-0.13f),
		new GlyphInfo("【",90.0f,-0.80f,-0.13f),
		new GlyphInfo("】",90.0f,-0.80f,-0.13f),
		new GlyphInfo("［",90.0f,-0.80f,-0.13f),
		new GlyphInfo("］",90.0f,-0.80f,-0.13f),
		new GlyphInfo("〔",90.0f,-0.80f,-0.13f),
		new GlyphInfo("〕",90.0f,-0.80f,-0.13f),
		new GlyphInfo("〈",90.0f,-0.80f,-0.13f),
		new GlyphInfo("〉",90.0f,-0.80f,-0.13f),
		new GlyphInfo("《",90.0f,-0.80f,-0.13f),
		new GlyphInfo("》",90.0f,-0.80f,-0.13f),
		new GlyphInfo("＜",90.0f,-0.80f,-0.13f),
		new GlyphInfo("＞",90.0f,-0.80f,-0.13f),
		new GlyphInfo("：",90.0f,-0.40f,-0.10f),
		new GlyphInfo("；",90.0f,1.20f,-0.10f),
		new GlyphInfo("／",90.0f,-0.90f,-0.10f),
		new GlyphInfo("｜",90.0f,-0.80f,-0.10f),
		new GlyphInfo("＝",90.0f,-0.80f,-0.10f),
		new GlyphInfo("÷",90.0f,-0.80f,-0.10f),
		new GlyphInfo("“",0.0f,-0.00f,0.60f),
		new GlyphInfo("”",0.0f,-0.00f,0.10f),
		new GlyphInfo("゛",0.0f,0.90f,-1.00f),
		new GlyphInfo("゜",0.0f,0.90f,-1.00f),
		new GlyphInfo("〜",90.0f,-0.80f,-0.10f),
		new GlyphInfo("〜",90.0f,-0.80f,-0.10f),
		new GlyphInfo("─",90.0f,-0.80f,-0.10f),
		new GlyphInfo("—",90.0f,-0.80f,-0.10f),
		new GlyphInfo("—",90.0f,-0.80f,-0.10f),
		new GlyphInfo("—",90.0f,-0.80f,-0.10f),
		new GlyphInfo("−",90.0f,-0.80f,-0.10f),
		new GlyphInfo("(",90.0f,-0.30f,-0.15f),
		new GlyphInfo(")",90.0f,-0.30f,-0.15f),
		new GlyphInfo("[",90.0f,-0.20f,-0.13f),
		new GlyphInfo("]",90.0f,-0.20f,-0.13f),
		new GlyphInfo("{",90.0f,-0.30f,-0.13f),
		new GlyphInfo("}",90.0f,-0.30f,-0.13f),
		new GlyphInfo("…",90.0f,-0.80f,-0.10f),
		new GlyphInfo("ぁ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ぃ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ぅ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ぇ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ぉ",0.0f,0.10f,-0.10f),
		new GlyphInfo("っ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ゃ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ゅ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ょ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ァ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ィ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ゥ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ェ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ォ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ッ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ャ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ュ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ョ",0.0f,0.10f,-0.10f),
		new GlyphInfo("ー",-90.0f,-0.05f,0.90f),
		new GlyphInfo("a",0.0f,0.20f,-0.10f),
		new GlyphInfo("b",0.0f,0.30f,-0.10f),
		new GlyphInfo("c",0.0f,0.30f,-0.10f),
		new GlyphInfo("d",0.0f,0.20f,-0.10f),
		new GlyphInfo("e",0.0f,0.20f,-0.10f),
		new GlyphInfo("f",0.0f,0.30f,-0.00f),
		new GlyphInfo("g",0.0f,0.20f,-0.10f),
		new GlyphInfo("h",0.0f,0.20f,-0.10f),
		new GlyphInfo("i",0.0f,0.30f,-0.00f),
		new GlyphInfo("j",0.0f,0.30f,-0.10f),
		new GlyphInfo("k",0.0f,0.20f,-0.10f),
		new GlyphInfo("l",0.0f,0.20f,-0.10f),
		new GlyphInfo("m",0.0f,0.20f,-0.10f),
		new GlyphInfo("n",0.0f,0.30f,-0.10f),
		new GlyphInfo("o",0.0f,0.20f,-0.10f),
		new GlyphInfo("p",0.0f,0.20f,-0.10f),
		new GlyphInfo("q",0.0f,0.20f,-0.10f),
		new GlyphInfo("r",0.0f,0.30f,-0.10f),
		new GlyphInfo("s",0.0f,0.20f,-0.10f),
		new GlyphInfo("t",0.0f,0.30f,-0.10f),
		new GlyphInfo("u",0.0f,0.20f,-0.10f),
		new GlyphInfo("v",0.0f,0.30f,-0.10f),
		new GlyphInfo("w",0.0f,0.10f,-0.10f),
		new GlyphInfo("x",0.0f,0.30f,-0.10f),
		new GlyphInfo("y",0.0f,0.20f,-0.10f),
		new GlyphInfo("z",0.0f,0.30f,-0.10f),
		new GlyphInfo("A",0.0f,0.20f,-0.10f),
		new GlyphInfo("B",0.0f,0.20f,-0.10f),
		new GlyphInfo("C",0.0f,0.20f,-0.10f),
		new GlyphInfo("D",0.0f,0.20f,-0.10f),
		new GlyphInfo("E",0.0f,0.20f,-0.10f),
		new GlyphInfo("F",0.0f,0.25f,-0.10f),
		new GlyphInfo("G",0.0f,0.15f,-0.10f),
		new GlyphInfo("H",0.0f,0.15f,-0.10f),
		new GlyphInfo("I",0.0f,0.40f,-0.10f),
		new GlyphInfo("J",0.0f,0.20f,-0.10f),
		new GlyphInfo("K",0.0f,0.20f,-0.10f),
		new GlyphInfo("L",0.0f,0.20f,-0.10f),
		new GlyphInfo("M",0.0f,0.10f,-0.10f),
		new GlyphInfo("N",0.0f,0.20f,-0.10f),
		new GlyphInfo("O",0.0f,0.20f,-0.10f),
		new GlyphInfo("P",0.0f,0.20f,-0.10f),
		new GlyphInfo("Q",0.0f,0.10f,-0.10f),
		new GlyphInfo("R",0.0f,0.20f,-0.10f),
		new GlyphInfo("S",0.0f,0.20f,-0.10f),
		new GlyphInfo("T",0.0f,0.20f,-0.10f),
		new GlyphInfo("U",0.0f,0.20f,-0.10f),
		new GlyphInfo("V",0.0f,0.20f,-0.10f),
		new GlyphInfo("W",0.0f,0.00f,-0.10f),
		new GlyphInfo("X",0.0f,0.20f,-0.10f),
		new GlyphInfo("Y",0.0f,0.20f,-0.10f),
		new GlyphInfo("Z",0.0f,0.20f,-0.10f),
		new GlyphInfo("/",0.0f,0.20f,-0.10f),
		new GlyphInfo("~",0.0f,0.40f,-0.10f),
		new GlyphInfo("^",0.0f,0.40f,-0.10f),
		new GlyphInfo("@",0.0f,0.00f,-0.00f),
		new GlyphInfo("*",0.0f,0.30f,0.10f),
		new GlyphInfo("!",0.0f,0.30f,0.10f),
		new GlyphInfo("$",0.0f,0.20f,0.10f),
		new GlyphInfo(",",0.0f,0.35f,0.10f),
		new GlyphInfo(".",0.0f,0.35f,0.10f),
		new GlyphInfo("`",0.0f,0.35f,0.10f),
		new GlyphInfo("'",0.0f,0.35f,0.10f),
		new GlyphInfo("|",0.0f,0.35f,0.00f),
		new GlyphInfo("?",0.0f,0.20f,-0.10f),
		new GlyphInfo("_",0.0f,0.30f,-0.10f),
		new GlyphInfo("<",90.0f,-0.40f,-0.10f),
		new GlyphInfo(">",90.0f,-0.40f,-0.10f),
		new GlyphInfo(":",90.0f,-0.30f,-0.20f),
		new GlyphInfo(";",90.0f,-0.30f,-0.20f),
		new GlyphInfo("=",90.0f,-0.40f,-0.10f),
		new GlyphInfo("-",90.0f,-0.40f,-0.20f),
		new GlyphInfo("+",90.0f,-0.50f,-0.10f),
		new GlyphInfo("¥",0.0f,1.00f,0.10f),
		new GlyphInfo("\"",0.0f,0.20f,0.10f),
		new GlyphInfo("",90.0f,0.00f,-0.10f)};
	
	/**
	 * Holds the two full-width stops and the two corner brackets, each of which also has its own
	 * TABLE entry.
	 */
	private static final String[] quoteChars = {"、", "。","「","」"};

	/**
	 * Lookup compares this with String.equals, so only an identical string matches; half-width "("
	 * and full-width "（" are separate entries with different values (-0.30/-0.15 against
	 * -0.80/-0.13).
	 */
	public final String symbol;
	/**
	 * Among the table entries, 90 goes to brackets, colons, dashes and similar marks, and -90 goes
	 * only to "ー"; every other entry has 0.
	 */
	public final float rotation;
	/**
	 * Signs are chosen per character, not per rotation: "；" has offsetX 1.20 while "：" has -0.40,
	 * even though both are rotated by 90.
	 */
	public final float offsetX, offsetY;
	
	/**
	 * Stores the four values with no checks, so a symbol that already has an entry is accepted as
	 * well.
	 */
	public GlyphInfo(String symbol,
			float rotation, float offsetX, float offsetY) {
		this.symbol = symbol;
		this.rotation = rotation;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * The cost grows with the table length because every entry may be compared. The repeated "〜"
	 * and "—" entries can never be returned, because the earlier copy always matches first. A null
	 * argument returns null, because String.equals(null) is false for every entry.
	 */
	public static GlyphInfo findBySymbol(String symbol) {
		for(int i = 0; i < TABLE.length; i++) {
			if(TABLE[i].symbol.equals(symbol))
				return TABLE[i];
		}
		// Characters without an entry, such as "あ", end here, so callers must check for null
		// before reading the fields.
		return null;
	}
}
