/*
 * Loads a tile map resource into two width-by-height grids indexed [x][y]: readMapData splits the
 * stream into a size header, tile bytes and flag bytes, then the constructor decodes the size and
 * fills the grids.
 */
import java.io.IOException;
import java.io.InputStream;

public class TileMap {
	public int width;
	public int height;
	public int[][] tiles;
	public int[][] flags;
	private byte[] mapBytes;
	private byte[] flagBytes;
	public String name;
	public int offsetX;
	public int offsetY;
	
	private TileMap() {
	}
	
	public TileMap(String mapFile) {
		/* Read the entire map file */
		InputStream is = null;
		try{
		is = getClass().getResourceAsStream(mapFile);
		if (null != is) {
			readMapData(is);
			is.close();
		} else {
			System.out.println("Could not find map ");
		}
		} catch (IOException e) {
		}
		
		/* Parse our first two bytes, which are width and height */
		if (mapBytes[0] < 0) {
			// A size above 127 is read back negative; for 200, stored as -56, (-56 & 0x7F) + 128
			// restores 200.
			width = (mapBytes[0] & 0x7F) + 128;
		} else {
			width = mapBytes[0];
		}
		if (mapBytes[1] < 0) {
			height = (mapBytes[1] & 0x7F) + 128;
		} else {
			height = mapBytes[1];
		}

		/* Allocate our arrays */
		tiles = new int[width][height];
		flags = new int[width][height];
		
		/* Set our name */
		name = mapFile.substring(0, mapFile.length() - 4);
		
		/* Remaining bytes are map data, stored as interleaved tile and flag bytes. */
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Cell (x, y) is at row-major offset y*width + x, shifted by 2 for the size bytes
				// in mapBytes.
				tiles[x][y] = mapBytes[(y * width) + x + 2];
				flags[x][y] = flagBytes[(y * width) + x];
			}
		}
	}

	private void readMapData(InputStream is) {
		int i = 0, j = 0;
		int width = 0;
		int height = 0;
		mapBytes = null;

		try {
			while ((i = is.read()) != -1) {
				j++;
				if (j == 1) {
					width = i;
				} else if (j == 2) {
					height = i;
					mapBytes = new byte[(width * height) + 2];
					flagBytes = new byte[width * height];
					mapBytes[0] = (byte) width;
					mapBytes[1] = (byte) height;
				} else if (j > 4 && j < (width * height * 2) + 5) {
					if (j % 2 == 1) {
						mapBytes[((j - 5) / 2) + 2] = (byte) i;
					} else {
						flagBytes[(j - 6) / 2] = (byte) i;
					}
				}
			}
		} catch (IOException e) {
			System.out.println("ft");
		}
	}
}
