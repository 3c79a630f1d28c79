/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.web.servlet;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Draws a random code into a PNG and keeps it in the session attribute "verifyCode", which the
 * sign-in handler checks.
 */
public class VerifyCodeServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** Session attribute holding the code last drawn. */
	public static final String SESSION_KEY = "verifyCode";

	/** Letters and digits that are hard to mistake for one another. */
	private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

	private static final int LENGTH = 4;

	private static final int WIDTH = 90;

	private static final int HEIGHT = 30;

	private final SecureRandom random = new SecureRandom();

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		StringBuilder code = new StringBuilder(LENGTH);
		for (int i = 0; i < LENGTH; i++) {
			code.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		request.getSession().setAttribute(SESSION_KEY, code.toString());

		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(new Color(240, 240, 240));
			g.fillRect(0, 0, WIDTH, HEIGHT);
			// Noise lines behind the code.
			g.setStroke(new BasicStroke(1f));
			for (int i = 0; i < 8; i++) {
				g.setColor(randomColor(150, 220));
				g.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT));
			}
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
			int step = (WIDTH - 10) / LENGTH;
			for (int i = 0; i < LENGTH; i++) {
				g.setColor(randomColor(20, 120));
				double angle = (random.nextDouble() - 0.5) * 0.5;
				int x = 8 + i * step;
				int y = 23;
				g.rotate(angle, x, y);
				g.drawString(String.valueOf(code.charAt(i)), x, y);
				g.rotate(-angle, x, y);
			}
		} finally {
			g.dispose();
		}

		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache, no-store");
		response.setDateHeader("Expires", 0);
		response.setContentType("image/png");
		OutputStream out = response.getOutputStream();
		ImageIO.write(image, "png", out);
		out.flush();
	}

	private Color randomColor(int low, int high) {
		return new Color(low + random.nextInt(high - low), low + random.nextInt(high - low), low + random.nextInt(high - low));
	}
}
