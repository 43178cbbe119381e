/*
 * Stand-in for the image host that shared network images (Unity's netImageUrl) come from:
 * GET share.example/images/<width>x<height>.png (or .jpg) draws the picture of that size, in the colour
 * of ?color=rrggbb (grey otherwise). Any other name is not found.
 */
package localbackend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class ShareEndpoints {
	private static final Pattern IMAGE = Pattern.compile("/images/(\\d{1,4})x(\\d{1,4})\\.(png|jpg)");

	private ShareEndpoints() {
	}

	public static void register() {
		LocalBackend.route("share.example", "/images/", request -> {
			Matcher m = IMAGE.matcher(request.path);
			if (!m.matches()) {
				return LocalBackend.Response.status(404, "no image " + request.path);
			}
			String color = request.query().getOrDefault("color", "808080");
			BufferedImage image = new BufferedImage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					BufferedImage.TYPE_INT_RGB);
			int rgb = Color.decode("#" + color).getRGB();
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			String format = m.group(3).equals("jpg") ? "jpeg" : "png";
			ImageIO.write(image, format, out);
			return LocalBackend.Response.bytes("image/" + format, out.toByteArray());
		});
	}
}
