// Stand-in for the customer's HR server: serves the company logo at the logo_url of its user-info answer.
package com.renvalor.stub.hrserver;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * GET of the path of company.logo_url (relative to the site URL, or absolute) answers a small
 * solid-colour PNG; nothing is served when logo_url is empty.
 */
final class LogoServices {
  private static final int WIDTH = 160;
  private static final int HEIGHT = 48;
  private static final int COLOR = 0x1565C0;

  private LogoServices() {
  }

  static void register(HttpServer server, Map<String, Object> seed) {
    String logoUrl = (String) ((Map<?, ?>) seed.get("company")).get("logo_url");
    if (logoUrl == null || logoUrl.isEmpty()) return;
    String path = URI.create(logoUrl).getPath();
    String context = path.startsWith("/") ? path : "/" + path;
    byte[] png = png();
    server.createContext(context, ex -> {
      try {
        boolean found = "GET".equals(ex.getRequestMethod()) && context.equals(ex.getRequestURI().getPath());
        ex.getResponseHeaders().set("Content-Type", found ? "image/png" : "text/plain");
        byte[] body = found ? png : ("no logo at " + ex.getRequestURI().getPath()).getBytes();
        ex.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = ex.getResponseBody()) {
          out.write(body);
        }
      } finally {
        ex.close();
      }
    });
  }

  private static byte[] png() {
    BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < HEIGHT; y++)
      for (int x = 0; x < WIDTH; x++)
        img.setRGB(x, y, COLOR);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(img, "png", out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }
}
