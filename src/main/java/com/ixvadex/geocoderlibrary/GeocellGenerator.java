package com.ixvadex.geocoderlibrary;

/**
 * Encodes a point as a 13-character geocell. Each character narrows the current box to one cell of
 * a 4x4 grid.
 */
public class GeocellGenerator {

	public static String compute(Point pt) {
		StringBuilder cellstring = new StringBuilder();
		double width;
		double height;
		double x_min = -180, y_min = -90;
		double x_max = 180, y_max = 90;
		while (cellstring.length() < 13) {
			width = (x_max - x_min) / 4;
			height = (y_max - y_min) / 4;

			// Math.min keeps the edge values (longitude 180, latitude 90) in column or row 3
			// instead of 4.
			int x = Math.min(
					(int) (4 * (Double.parseDouble(pt.getLongitude()) - x_min) / (x_max - x_min)), 3);
			int y = Math.min(
					(int) (4 * (Double.parseDouble(pt.getLatitude()) - y_min)
							/ (y_max - y_min)), 3);

			int[] xy = new int[2];
			xy[0] = x;
			xy[1] = y;
			// Example for longitude 0, latitude 0: x = 2 and y = 2 give 'c'. The box then becomes
			// longitude 0..90 and latitude 0..45.
			char digit = subdivChar(xy);
			cellstring.append(digit);

			y_min += height * y;
			y_max = y_min + height;

			x_min += width * x;
			x_max = x_min + width;
		}

		return cellstring.toString();
	}

	/**
	 * xy[0] is the column x and xy[1] is the row y. The hex index takes y's high bit as 8, x's
	 * high bit as 4, y's low bit as 2 and x's low bit as 1.
	 */
	public static char subdivChar(int[] xy) {
		String subdiv_alphabet = "0123456789abcdef";
		return subdiv_alphabet.charAt(((xy[1] & 2) << 2) | ((xy[0] & 2) << 1)
				| (xy[1] & 1) << 1 | (xy[0] & 1) << 0);
	}

}
