package com.renvalor.commonobjects.ntp;

import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.zobjects.app.ZPrefsContext;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;

/**
 * Offset of the device clock from an NTP server (SNTP, RFC 4330), asked once per start on a
 * background thread. Null until an answer arrives, e.g. offline. The server is the host of the
 * site URL that the settings hold.
 */
public class NTPTimeProvider {
  private static final long SECONDS_1900_TO_1970 = 2208988800L;
  private static NTPTimeProvider instance;

  private volatile Long offsetMillis;
  private Thread thread;

  public static synchronized NTPTimeProvider get() {
    if (instance == null)
      instance = new NTPTimeProvider();
    return instance;
  }

  public synchronized void start() {
    if (thread != null && thread.isAlive())
      return;
    thread = new Thread(this::query, "ntp");
    thread.setDaemon(true);
    thread.start();
  }

  public synchronized void stop() {
    if (thread != null)
      thread.interrupt();
    thread = null;
  }

  /** NTP time minus device time in milliseconds, or null when unknown. */
  public Long getOffsetMillis() {
    return offsetMillis;
  }

  private void query() {
    try (DatagramSocket socket = new DatagramSocket()) {
      socket.setSoTimeout(5000);
      byte[] buf = new byte[48];
      buf[0] = 0x1B; // version 3, client mode
      long t0 = System.currentTimeMillis();
      socket.send(new DatagramPacket(buf, buf.length, InetAddress.getByName(new URL(ZPrefsContext.get().getSiteUrl()).getHost()), 123));
      DatagramPacket reply = new DatagramPacket(buf, buf.length);
      socket.receive(reply);
      long t3 = System.currentTimeMillis();
      long t1 = readTime(buf, 32), t2 = readTime(buf, 40);
      offsetMillis = ((t1 - t0) + (t2 - t3)) / 2;
    } catch (Exception e) {
      Logger.Log(e);
    }
  }

  private static long readTime(byte[] b, int at) {
    long sec = 0, frac = 0;
    for (int i = 0; i < 4; i++) {
      sec = (sec << 8) | (b[at + i] & 0xFF);
      frac = (frac << 8) | (b[at + 4 + i] & 0xFF);
    }
    return (sec - SECONDS_1900_TO_1970) * 1000L + frac * 1000L / 0x100000000L;
  }
}
