/*
 * Part of the servers' stand-in: draws roads from the data file in their traffic colours, into a
 * picture of a lon/lat box or into a standard web map tile, as PNG bytes.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

class RoadPainter {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** Maps a lon/lat to a pixel. */
	interface Projection {
		double x(double lng);

		double y(double lat);
	}

	private static Font labelFont;

	/** A font that shows Chinese names (the logical fonts may not), 13 px. */
	static synchronized Font labelFont() {
		if (labelFont == null) {
			labelFont = new Font(Font.SANS_SERIF, Font.PLAIN, 13);
			for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
				if (font.canDisplayUpTo("路况") < 0) {
					labelFont = font.deriveFont(Font.PLAIN, 13f);
					break;
				}
			}
		}
		return labelFont;
	}

	static Color colour(String state) {
		if ("堵".equals(state)) {
			return new Color(0xE0, 0x20, 0x20);
		}
		if ("缓".equals(state)) {
			return new Color(0xF0, 0xB0, 0x00);
		}
		return new Color(0x20, 0xA0, 0x40);
	}

	/** A box projection: the roads' bounds (plus a margin) fill a width x height picture. */
	static Projection box(final double minLng, final double minLat, final double maxLng, final double maxLat,
			final int width, final int height) {
		final double scale = Math.min((width - 40) / Math.max(maxLng - minLng, 1e-6),
				(height - 40) / Math.max(maxLat - minLat, 1e-6));
		return new Projection() {
			@Override
			public double x(double lng) {
				return width / 2.0 + (lng - (minLng + maxLng) / 2) * scale;
			}

			@Override
			public double y(double lat) {
				return height / 2.0 - (lat - (minLat + maxLat) / 2) * scale;
			}
		};
	}

	/** The projection of the standard web map tile x, y at zoom z (256 pixels). */
	static Projection tile(final int x, final int y, final int z) {
		final double n = 256 * Math.pow(2, z);
		return new Projection() {
			@Override
			public double x(double lng) {
				return (lng + 180) / 360 * n - x * 256;
			}

			@Override
			public double y(double lat) {
				double r = Math.toRadians(lat);
				return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * n - y * 256;
			}
		};
	}

	/** The box projection fitting these roads' points into width x height. */
	static Projection fit(List<JSONObject> roads, int width, int height) {
		double minLng = 180, minLat = 90, maxLng = -180, maxLat = -90;
		for (JSONObject road : roads) {
			JSONArray points = road.optJSONArray("points");
			for (int i = 0; i < points.length(); i++) {
				minLng = Math.min(minLng, points.optJSONArray(i).optDouble(0));
				maxLng = Math.max(maxLng, points.optJSONArray(i).optDouble(0));
				minLat = Math.min(minLat, points.optJSONArray(i).optDouble(1));
				maxLat = Math.max(maxLat, points.optJSONArray(i).optDouble(1));
			}
		}
		return box(minLng, minLat, maxLng, maxLat, width, height);
	}

	/**
	 * Draws each road's stretches in the colour of its state (the road's "traffic" list, or the
	 * list under stateKey), with names at the points when named is set; background may be null.
	 */
	static byte[] png(List<JSONObject> roads, String stateKey, Projection p, int width, int height,
			Color background, boolean named, float lineWidth) throws IOException {
		return png(roads, stateKey, p, width, height, background, named, lineWidth, null);
	}

	/** As above, with a dot at marker {lng, lat} (e.g. a driver's position) when it is not null. */
	static byte[] png(List<JSONObject> roads, String stateKey, Projection p, int width, int height,
			Color background, boolean named, float lineWidth, double[] marker) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, width, height);
		}
		g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		for (JSONObject road : roads) {
			JSONArray points = road.optJSONArray("points");
			JSONArray states = road.optJSONArray(stateKey);
			for (int i = 0; i + 1 < points.length(); i++) {
				g.setColor(colour(states == null ? "" : states.optString(i)));
				g.drawLine((int) p.x(points.optJSONArray(i).optDouble(0)), (int) p.y(points.optJSONArray(i).optDouble(1)),
						(int) p.x(points.optJSONArray(i + 1).optDouble(0)), (int) p.y(points.optJSONArray(i + 1).optDouble(1)));
			}
			if (named) {
				g.setColor(Color.DARK_GRAY);
				g.setFont(labelFont());
				JSONArray names = road.optJSONArray("names");
				for (int i = 0; names != null && i < names.length() && i < points.length(); i++) {
					g.drawString(names.optString(i), (int) p.x(points.optJSONArray(i).optDouble(0)) + 4,
							(int) p.y(points.optJSONArray(i).optDouble(1)) - 4);
				}
			}
		}
		if (marker != null) {
			int x = (int) p.x(marker[0]);
			int y = (int) p.y(marker[1]);
			g.setColor(Color.WHITE);
			g.fillOval(x - 9, y - 9, 18, 18);
			g.setColor(new Color(0x1E, 0x88, 0xE5));
			g.fillOval(x - 7, y - 7, 14, 14);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
