import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's resources by numeric id. Each is one file under the resource root named by its
 * id: an image is /id.png, a table or text is /id.txt, a sound is /id.mid. A frame set is both: the
 * PNG and a table of its rectangles, one line "x y width height" a frame. A missing resource loads
 * as null.
 */
public final class ResourceLoader {

	/** Images decoded since the last release, by id. */
	private static final Hashtable images = new Hashtable();

	private ResourceLoader() {
	}

	/** Opens the file of a resource, or gives null where there is none. */
	static InputStream open(int id, String type) {
		return ResourceLoader.class.getResourceAsStream("/" + id + "." + type);
	}

	public static Image loadImage(int id) {
		Integer key = new Integer(id);
		Image image = (Image) images.get(key);
		if (image == null) {
			InputStream in = open(id, "png");
			if (in == null) {
				return null;
			}
			try {
				image = Image.createImage(in);
			} catch (IOException e) {
				return null;
			} finally {
				close(in);
			}
			images.put(key, image);
		}
		return image;
	}

	public static Frame[] loadFrames(int id) {
		Image image = loadImage(id);
		int[][] rects = loadTable(id);
		if (image == null || rects == null) {
			return null;
		}
		Frame[] frames = new Frame[rects.length];
		for (int i = 0; i < rects.length; i++) {
			int[] r = rects[i];
			frames[i] = new Frame(image, r[0], r[1], r[2], r[3]);
		}
		return frames;
	}

	/** The sheet's table: one line a facing, one frame index a mood. */
	public static SpriteSheet loadSheet(int id) {
		int[][] poses = loadTable(id);
		return poses == null ? null : new SpriteSheet(poses);
	}

	/** Frees what the loader holds. */
	public static void release() {
		images.clear();
	}

	/** The lines of a UTF-8 text resource, or null where there is none. */
	static String[] loadLines(int id) {
		InputStream in = open(id, "txt");
		if (in == null) {
			return null;
		}
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		try {
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			int c;
			while ((c = reader.read()) != -1) {
				if (c == '\n') {
					lines.addElement(line.toString());
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			}
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/** A table of whole numbers, one row a line, the numbers split at spaces. */
	private static int[][] loadTable(int id) {
		String[] lines = loadLines(id);
		if (lines == null) {
			return null;
		}
		int[][] rows = new int[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			Vector cells = new Vector();
			String line = lines[i].trim();
			int start = 0;
			while (start < line.length()) {
				int end = line.indexOf(' ', start);
				if (end < 0) {
					end = line.length();
				}
				if (end > start) {
					cells.addElement(line.substring(start, end));
				}
				start = end + 1;
			}
			rows[i] = new int[cells.size()];
			for (int j = 0; j < rows[i].length; j++) {
				rows[i][j] = Integer.parseInt((String) cells.elementAt(j));
			}
		}
		return rows;
	}

	private static void close(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
		}
	}
}
