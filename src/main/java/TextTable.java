/** A table of the game's texts: resource id.txt, one entry a line, the index being the line number. */
public final class TextTable {

	private final String[] texts;

	public TextTable(int id) {
		texts = ResourceLoader.loadLines(id);
	}

	public String getText(int index) {
		return texts[index];
	}
}
